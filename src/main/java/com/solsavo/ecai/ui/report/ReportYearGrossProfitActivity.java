/*
 * Shows a yearly gross-profit report screen whose year is chosen on a year-only wheel dialog and
 * which can be printed. onCreate sets the status bar look, inflates the layout and calls ini,
 * which creates the ReportController and hooks up the print icon, the date label and the picker.
 * The chosen year lives in the controller as both from and to. Picking writes it there and reloads
 * through getYml, a long press empties both and reloads, and onStart reloads with the stored
 * values whenever the screen becomes visible.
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

public class ReportYearGrossProfitActivity extends AppCompatActivity implements View.OnClickListener {

    private ReportController controller;

    private TextView dateText;

    private TimePickerView pvTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        View decorView = window.getDecorView();
        int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        // Dark status icons come from the light-status-bar flag. The background flag lets
        // setStatusBarColor paint the bar.
        decorView.setSystemUiVisibility(option);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.low_green));
        setContentView(R.layout.activity_report_year_gross_profit);
        ini();
    }

    /***
     * 初始化
     */
    private void ini(){
        // The application must be a GlobalParam for this cast to succeed, otherwise it throws
        // ClassCastException.
        controller = new ReportController(this, (GlobalParam)getApplicationContext(), false);
        controller.setPort(false);
        ImageView img = findViewById(R.id.year_gross_profit_print);
        img.setOnClickListener(this);
        dateText = findViewById(R.id.year_gross_profit_date);
        // A tap shows the picker and a long press clears the year filter.
        dateText.setOnClickListener(showSelectTimeListener);
        dateText.setOnLongClickListener(clearTimeListener);
        // This call comes last because the pick callback relies on dateText being set.
        initTimePicker();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.year_gross_profit_print) {
            // Only the print body view is passed to PrintView.
            View view = findViewById(R.id.year_gross_profit_print_body);
            PrintView printView = new PrintView(this, view);
            printView.startPrint();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        controller.getYml();
    }

    /**
     * pvTime is null when this field is initialized before onCreate. It is read only at tap time,
     * after initTimePicker assigned it.
     */
    private final View.OnClickListener showSelectTimeListener = v -> pvTime.show(v);

    private final View.OnLongClickListener clearTimeListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            dateText.setText("");
            controller.setFromTime("");
            controller.setToTime("");
            controller.getYml();
            // A true return marks the long press as handled, so the tap listener does not fire as
            // well.
            return true;
        }
    };

    private void initTimePicker() {
        // With only the first type flag set, a single year wheel is shown, matching getTime's yyyy
        // pattern.
        pvTime = new TimePickerBuilder(this, (date, view) -> {
            if (view.getId() == R.id.year_gross_profit_date) {
                dateText.setText(getTime(date));
                controller.setFromTime(getTime(date));
                // The same year goes to both ends, so the request is limited to that one year.
                controller.setToTime(getTime(date));
            }
            // This check blocks a reload only when the label is empty. A pick on dateText always
            // fills it first.
            if (!TextUtils.isEmpty(dateText.getText())) {
                controller.getYml();
            }
        }).setTimeSelectChangeListener(date -> Log.i("pvTime", "onTimeSelectChanged")).setType(new boolean[]{true, false, false, false, false, false}).isDialog(true)
                .addOnCancelClickListener(view -> Log.i("pvTime", "onCancelClickListener"))
                .setItemVisibleCount(5)
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true)
                .build();
        Dialog mDialog = pvTime.getDialog();
        // The layout changes are made only when the picker produced a dialog.
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            // A full-width, wrap-height container with bottom gravity and zero side margins pins
            // the picker to the bottom edge.
            pvTime.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }
    }

    private String getTime(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        // Each call makes a new default-locale formatter and returns a four-digit year.
        return sdf.format(date);
    }
}
