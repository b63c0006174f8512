/*
 * Shows a year-over-year report screen whose year is chosen on a year-only wheel dialog and which
 * can be printed. onCreate tints the status bar, inflates the layout and runs ini, which creates
 * the ReportController and attaches the print icon, the date label and the picker. The
 * controller's from and to values hold the chosen year. A pick writes the same year to both ends
 * and reloads through getYdb, a long press blanks both and reloads, and onStart reloads with
 * whatever values are set each time the screen becomes visible.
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

public class ReportYearCompareActivity extends AppCompatActivity implements View.OnClickListener {

    private ReportController controller;

    private TextView dateText;

    private TimePickerView pvTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        View decorView = window.getDecorView();
        int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        // The light-status-bar flag gives dark status icons. The background flag must be added for
        // setStatusBarColor to apply.
        decorView.setSystemUiVisibility(option);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.low_green));
        setContentView(R.layout.activity_report_year_compare);
        ini();
    }

    /***
     * 初始化
     */
    private void ini(){
        // The cast needs GlobalParam to be the app's Application class, otherwise it throws
        // ClassCastException.
        controller = new ReportController(this, (GlobalParam)getApplicationContext(), false);
        controller.setPort(false);
        ImageView img = findViewById(R.id.year_compare_print);
        img.setOnClickListener(this);
        dateText = findViewById(R.id.year_compare_date);
        // A tap shows the year picker and a long press resets the year.
        dateText.setOnClickListener(showSelectTimeListener);
        dateText.setOnLongClickListener(clearTimeListener);
        // The picker is built last because its callback uses dateText, which must already be
        // found.
        initTimePicker();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.year_compare_print) {
            // PrintView receives only the print body view.
            View view = findViewById(R.id.year_compare_print_body);
            PrintView printView = new PrintView(this, view);
            printView.startPrint();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        controller.getYdb();
    }

    /**
     * This initializer runs before onCreate, when pvTime is null. The lambda dereferences pvTime
     * only when tapped, by which time initTimePicker has assigned it.
     */
    private final View.OnClickListener showSelectTimeListener = v -> pvTime.show(v);

    private final View.OnLongClickListener clearTimeListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            dateText.setText("");
            controller.setFromTime("");
            controller.setToTime("");
            controller.getYdb();
            // Returning true consumes the long press, so no tap also opens the picker.
            return true;
        }
    };

    private void initTimePicker() {
        // Only the first type flag is on, leaving a single year wheel that matches the yyyy format
        // used by getTime.
        pvTime = new TimePickerBuilder(this, (date, view) -> {
            if (view.getId() == R.id.year_compare_date) {
                dateText.setText(getTime(date));
                controller.setFromTime(getTime(date));
                // Both range ends get the same year string, so the request spans one year.
                controller.setToTime(getTime(date));
            }
            // A pick on dateText always leaves text here, so the report reloads. It is skipped
            // only when the label is blank.
            if (!TextUtils.isEmpty(dateText.getText())) {
                controller.getYdb();
            }
        }).setTimeSelectChangeListener(date -> Log.i("pvTime", "onTimeSelectChanged")).setType(new boolean[]{true, false, false, false, false, false}).isDialog(true)
                .addOnCancelClickListener(view -> Log.i("pvTime", "onCancelClickListener"))
                .setItemVisibleCount(5)
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true)
                .build();
        Dialog mDialog = pvTime.getDialog();
        // The bottom layout changes are applied only when a dialog was created.
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            // The container fills the width, wraps its height and sticks to the bottom with no
            // side margins.
            pvTime.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                // 0.3 dims the content behind the dialog lightly.
                dialogWindow.setDimAmount(0.3f);
            }
        }
    }

    private String getTime(Date date) {
        // A new formatter per call with the default locale yields a four-digit year. That same
        // text fills the label and both range ends.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        return sdf.format(date);
    }
}
