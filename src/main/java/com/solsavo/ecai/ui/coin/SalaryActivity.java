/*
 * Lists salary records through a SalaryController, with an optional month range chosen from two
 * date views. The activity only gathers input and passes it on. Pull-down refresh, each start, a
 * completed range and a cleared range call listSalary(true), while scrolling to the end calls
 * listSalary(false). Two buttons open the current-month and advance-pay screens.
 */
package com.solsavo.ecai.ui.coin;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.SalaryController;
import com.solsavo.ecai.third.bigkoo.builder.TimePickerBuilder;
import com.solsavo.ecai.third.bigkoo.view.TimePickerView;
import com.solsavo.ecai.third.self.view.LxfListView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SalaryActivity extends AppCompatActivity implements View.OnClickListener {
    private SalaryController controller;
    private LxfListView listView;
    private Button curMonthBtn;
    private Button preBtn;

    private TextView fromText;
    private TextView toText;
    private TimePickerView pvTime;

    /**
     * True only when the configuration reports portrait; an undefined orientation keeps the
     * default false.
     */
    private boolean isPort;

    /**
     * 下拉刷新,上拉加载
     */
    LxfListView.OnRefreshLoadingMoreListener lxfListener = new LxfListView.OnRefreshLoadingMoreListener() {
        @Override
        public void onRefresh() {
            // Refresh passes true and load-more passes false; what each means is decided inside
            // the controller.
            controller.listSalary(true);
        }

        @Override
        public void onLoadMore() {
            controller.listSalary(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this,R.color.low_green));
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isPort = false;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPort = true;
        }
        setContentView(R.layout.activity_salary);
        ini();
    }

    private void ini() {
        // The controller gets the orientation flag and the list view before the listener is
        // attached, so any refresh already has both.
        controller = new SalaryController(this, getSupportFragmentManager());
        controller.setPort(isPort);
        listView = findViewById(R.id.salary_lv_list);
        controller.setListView(listView);
        listView.setOnRefreshLoadingMoreListener(lxfListener);

        curMonthBtn = findViewById(R.id.salary_btn_add);
        curMonthBtn.setOnClickListener(this);
        preBtn = findViewById(R.id.salary_btn_pre);
        preBtn.setOnClickListener(this);

        fromText = findViewById(R.id.salary_tv_date_from);
        fromText.setOnClickListener(showSelectTimeListener);
        fromText.setOnLongClickListener(clearTimeListener);
        toText = findViewById(R.id.salary_tv_date_to);
        toText.setOnClickListener(showSelectTimeListener);
        toText.setOnLongClickListener(clearTimeListener);

        initTimePicker();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads on every start, so the list is fetched again whenever the user returns from the
        // screens opened below.
        controller.listSalary(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.salary_btn_add) {
            Intent intent = new Intent(this, SalaryCurrentMonthActivity.class);
            startActivity(intent);

        } else if (v.getId() == R.id.salary_btn_pre) {
            Intent intent = new Intent(this, SalaryPrepayActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Both date views share one picker; its callback tells them apart by id.
     */
    private final View.OnClickListener showSelectTimeListener = v -> pvTime.show(v);

    /**
     * A long press on either date view clears both ends of the range, in the views and in the
     * controller, then reloads. Returning true keeps a normal click from also opening the picker.
     */
    private final View.OnLongClickListener clearTimeListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            fromText.setText("");
            toText.setText("");
            controller.setFromDate("");
            controller.setToDate("");
            controller.listSalary(true);
            return true;
        }
    };

    private void initTimePicker() {
        pvTime = new TimePickerBuilder(this, (date, v) -> {//选中事件回调
            // Each pick writes the same "yyyy-MM" text to its view and to the matching controller
            // date.
            if (v.getId() == R.id.salary_tv_date_from) {
                fromText.setText(getTime(date));
                controller.setFromDate(getTime(date));
            } else if (v.getId() == R.id.salary_tv_date_to) {
                toText.setText(getTime(date));
                controller.setToDate(getTime(date));
            }
            // A new query runs only once both ends are set; picking one end stores it in the
            // controller but leaves the list as it was.
            if (!TextUtils.isEmpty(fromText.getText()) && !TextUtils.isEmpty(toText.getText()))
                controller.listSalary(true);
        }).setTimeSelectChangeListener(date -> Log.i("pvTime", "onTimeSelectChanged"))
                .setType(new boolean[]{true, true, false, false, false, false})
                .isDialog(true)//是否显示为对话框样式
                .addOnCancelClickListener(view -> Log.i("pvTime", "onCancelClickListener"))
                .setItemVisibleCount(5)
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true)
                .build();
        // Same bottom styling as the picker in the advance-pay screen: full width, bottom gravity,
        // 0.3 dim and slide animation, skipped when there is no dialog.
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
                dialogWindow.setDimAmount(0.3f);//设置灰暗度
            }
        }
    }

    private String getTime(Date date) {
        // e.g. a date in March becomes its year followed by "-03".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        return format.format(date);
    }
}
