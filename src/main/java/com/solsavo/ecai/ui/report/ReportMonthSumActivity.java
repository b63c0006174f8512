/*
 * Shows a monthly report screen whose period is picked on a year-and-month wheel dialog and which
 * can be printed. onCreate styles the status bar, inflates the layout and calls ini, which creates
 * the ReportController and wires the print icon, the date label and the picker. The controller's
 * from and to values are the shared state. Picking a month sets both to the same text and reloads
 * through getMhz, a long press clears both and reloads, and onStart reloads with the current
 * values each time the screen becomes visible.
 */
package com.solsavo.ecai.ui.report;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.ReportController;
import com.solsavo.ecai.third.bigkoo.builder.TimePickerBuilder;
import com.solsavo.ecai.third.bigkoo.view.TimePickerView;
import com.solsavo.ecai.util.GlobalParam;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ReportMonthSumActivity extends AppCompatActivity implements View.OnClickListener {

    private ReportController controller;

    private TextView dateText;

    private TimePickerView pvTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        View decorView = window.getDecorView();
        // The light-status-bar flag switches the status bar icons to a dark tint.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor to take effect.
        int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(option);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.low_green));
        setContentView(R.layout.activity_report_month_sum);
        ini();
    }

    /**
     * 初始化
     */
    private void ini() {
        // The application object is cast to GlobalParam, so the app's Application class must be
        // GlobalParam or this line throws ClassCastException.
        controller = new ReportController(this, (GlobalParam) getApplicationContext(), false);
        controller.setPort(false);
        getSupportFragmentManager();
        controller.setFragmentManager();
        ImageView img = findViewById(R.id.month_sum_img_print);
        img.setOnClickListener(this);
        dateText = findViewById(R.id.month_sum_tv_date);
        // A tap opens the picker and a long press clears the chosen period.
        dateText.setOnClickListener(showSelectTimeListener);
        dateText.setOnLongClickListener(clearTimeListener);
        // The picker is built after dateText is found because its callback writes into dateText.
        initTimePicker();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.month_sum_img_print) {
            // Only the print body view is handed to PrintView, not the whole window.
            View view = findViewById(R.id.month_sum_print_body);
            PrintView printView = new PrintView(this, view);
            printView.startPrint();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        controller.getMhz();
    }

    /**
     * Field initializers run before onCreate, while pvTime is still null. The lambda reads pvTime
     * only at tap time, after initTimePicker has set it. Passing v lets the pick callback check
     * which view opened the picker.
     */
    private final View.OnClickListener showSelectTimeListener = v -> pvTime.show(v);

    private final View.OnLongClickListener clearTimeListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            dateText.setText("");
            controller.setFromTime("");
            controller.setToTime("");
            controller.getMhz();
            // Returning true consumes the long press, so the tap listener does not also open the
            // picker.
            return true;
        }
    };

    private void initTimePicker() {
        // The type flags leave only the year and month wheels, matching the yyyy-MM format.
        // isDialog(true) is what makes getDialog below return a dialog.
        pvTime = new TimePickerBuilder(this, (date, view) -> {
            if (view.getId() == R.id.month_sum_tv_date) {
                dateText.setText(getTime(date));
                // From and to get the same month string, so the request covers one month.
                controller.setFromTime(getTime(date));
                controller.setToTime(getTime(date));
            }
            // After a pick on dateText the label is never empty, so this reloads. It skips the
            // reload only while the label is empty.
            if (!TextUtils.isEmpty(dateText.getText())) {
                controller.getMhz();
            }
        }).setTimeSelectChangeListener(date -> Log.i("pvTime", "onTimeSelectChanged")).setType(new boolean[]{true, true, false, false, false, false}).isDialog(true)
                .addOnCancelClickListener(view -> Log.i("pvTime", "onCancelClickListener"))
                .setItemVisibleCount(5)
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true)
                .build();
        // getDialog can be null, so the layout changes below are applied only when a dialog
        // exists.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {
            // Full width, wrapped height, bottom gravity and zero side margins make the picker sit
            // as a strip along the bottom edge.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                // 0.3 dims the screen behind the picker only lightly.
                dialogWindow.setDimAmount(0.3f);
            }
        }
    }

    private String getTime(Date date) {
        // A new formatter is made on each call with the default locale. The result has a
        // four-digit year, a dash and a two-digit month, and it is both shown and sent.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        return sdf.format(date);
    }
}
