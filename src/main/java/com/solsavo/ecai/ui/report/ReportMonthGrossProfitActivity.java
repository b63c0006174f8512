/*
 * Shows a month-by-month gross profit report for a range of months and can print it. Taps on the
 * from and to fields open one shared month picker. Picked months are stored on the
 * ReportController, and controller.getMml reloads once both are set. getMml also runs on each
 * onStart and after a long press clears both months. The print icon passes the print body view to
 * PrintView.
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

public class ReportMonthGrossProfitActivity extends AppCompatActivity implements View.OnClickListener {


    private ReportController controller;

    //头部
    private TextView fromText;
    private TextView toText;

    private TimePickerView pvTime;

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
        setContentView(R.layout.activity_report_month_gross_profit);
        ini();

    }

    private void ini() {

        // Always set up as landscape, with false given to both the constructor and setPort; the
        // controller must exist before onStart calls getMml.
        controller = new ReportController(this, (GlobalParam) getApplicationContext(),false);
        controller.setPort(false);
        controller.setFragmentManager();


        ImageView printImg = findViewById(R.id.month_gross_profit_print);
        fromText = findViewById(R.id.month_gross_profit_from); //开始时间
        toText = findViewById(R.id.month_gross_profit_to);   //结束时间
        printImg.setOnClickListener(this);
        // Both fields share the tap and long-press listeners; the picker callback tells them apart
        // by view id.
        fromText.setOnClickListener(this.showSelectTimeListener);
        fromText.setOnLongClickListener(this.clearTimeListener);
        toText.setOnClickListener(this.showSelectTimeListener);
        toText.setOnLongClickListener(this.clearTimeListener);

        initTimePicker();
    }




    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.month_gross_profit_print){
            View child = findViewById(R.id.month_gross_profit_print_body);
            // Only the view with id month_gross_profit_print_body is given to PrintView, not the
            // whole screen.
            PrintView printView = new PrintView(this,child);
            printView.startPrint();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible, with whatever range the controller holds,
        // which is empty on first start.
        controller.getMml();
    }

    private final View.OnClickListener showSelectTimeListener = (v) -> {
        // pvTime is read when tapped, after initTimePicker has assigned it during onCreate.
        pvTime.show(v);
    };

    private final View.OnLongClickListener clearTimeListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Clears the labels and the controller together, then reloads with no range; returning
            // true stops a click from following.
            fromText.setText("");
            toText.setText("");
            controller.setFromTime("");
            controller.setToTime("");
            controller.getMml();
            return true;
        }
    };

    private void initTimePicker() {
        // Only the first two of the six type flags are on, matching the yyyy-MM text from getTime;
        // v is the field passed to pvTime.show.
        pvTime = new TimePickerBuilder(this, (date, v) -> {//选中事件回调
            if (v.getId() == R.id.month_gross_profit_from) {
                fromText.setText(getTime(date));
                controller.setFromTime(getTime(date));
            } else if (v.getId() == R.id.month_gross_profit_to) {
                toText.setText(getTime(date));
                controller.setToTime(getTime(date));
            }
            // A reload happens only when both months are filled, so the first pick of a new range
            // is just stored.
            if(!TextUtils.isEmpty(fromText.getText())&&!TextUtils.isEmpty(toText.getText())){
                controller.getMml();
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

        // Guarded because the dialog may be null. The container spans the full width at the bottom
        // with no side margins, and the window behind it is dimmed to 0.3.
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
    private String getTime(Date date) {//可根据需要自行截取数据显示
        // Gives a four-digit year and a zero-padded month joined by a hyphen; this text goes to
        // both the label and the controller.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        return format.format(date);
    }


}
