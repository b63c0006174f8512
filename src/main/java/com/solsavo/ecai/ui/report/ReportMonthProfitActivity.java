/*
 * Shows a profit report for one chosen month and can print it. Tapping the date field opens a
 * month picker. The picked month is written to the label and set as both the from and the to time
 * on the ReportController, so the range covers that one month. controller.getMlr loads the report
 * on each onStart, after each pick and after a long press clears the month. The print icon passes
 * the print body view to PrintView.
 */
package com.solsavo.ecai.ui.report;

import android.annotation.SuppressLint;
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

public class ReportMonthProfitActivity extends AppCompatActivity implements View.OnClickListener {


    private ReportController controller;
    private TimePickerView pvTime;

    //头部
    private TextView dateText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //状态栏透明和间距处理
        Window window = getWindow();
        View decorView = window.getDecorView();
        int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(option);
        //需要透明状态栏
        window. addFlags(WindowManager. LayoutParams. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this,R.color.low_green));
        setContentView(R.layout.activity_report_month_profit);
        ini();
    }

    private void ini() {
        // Always set up as landscape, with false given to both the constructor and setPort;
        // onStart relies on this controller being ready.
        controller = new ReportController(this, (GlobalParam) getApplicationContext(),false);
        controller.setPort(false);
        controller.setFragmentManager();


        ImageView printImg = findViewById(R.id.month_profit_print);
        dateText = findViewById(R.id.month_profit_date);
        printImg.setOnClickListener(this);
        // A single field serves as both ends of the range, so tap and long press act on that one
        // date.
        dateText.setOnClickListener(this.showSelectTimeListener);
        dateText.setOnLongClickListener(this.clearTimeListener);

        initTimePicker();
    }




    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.month_profit_print){
            View child = findViewById(R.id.month_profit_print_body);
            // Only the month_profit_print_body view is handed to PrintView for printing.
            PrintView printView = new PrintView(this,child);
            printView.startPrint();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads with the stored month each time the activity becomes visible, and with an empty
        // range before any pick.
        controller.getMlr();
    }

    private final View.OnClickListener showSelectTimeListener = (v) -> {
        // pvTime is read at tap time, after initTimePicker has set it during onCreate.
        pvTime.show(v);
    };

    private final View.OnLongClickListener clearTimeListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Empties the label and both ends of the controller's range, then reloads; returning
            // true uses up the long press.
            dateText.setText("");
            controller.setFromTime("");
            controller.setToTime("");
            controller.getMlr();
            return true;
        }
    };

    private void initTimePicker() {
        pvTime = new TimePickerBuilder(this, (date, v) -> {//选中事件回调
            if (v.getId() == R.id.month_profit_date) {
                dateText.setText(getTime(date));
                // The same yyyy-MM text goes in as from and to, so the query starts and ends on
                // the picked month.
                controller.setFromTime(getTime(date));
                controller.setToTime(getTime(date));
            }
            // After a pick, dateText holds the new month, so the reload runs; if the id does not
            // match, a reload still happens whenever the label already has a month.
            if(!TextUtils.isEmpty(dateText.getText())){
                controller.getMlr();
            }
        })
                .setTimeSelectChangeListener(date -> {//选中后，shijian改变
                    Log.i("pvTime", "onTimeSelectChanged");
                })
                .setType(new boolean[]{true, true, false, false, false, false})
                .isDialog(true)
                .addOnCancelClickListener(view -> Log.i("pvTime", "onCancelClickListener"))
                .setItemVisibleCount(5)
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true)
                .build();

        // Guarded because the dialog may be null. The container is stretched full width at the
        // bottom with zero side margins, and the window is dimmed to 0.3.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }
    }
    /**
     * Gives a four-digit year and a zero-padded month joined by a hyphen; a new formatter is made
     * on each call.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        return format.format(date);
    }
}
