/*
 * Daily check report screen: it loads the report through ReportController, filters it to one day
 * chosen in a bottom date picker, opens a side drawer menu, and prints the report body through
 * PrintView. ini hands the controller the drawer and the menu ListView. onStart reloads both the
 * menu list and the report every time the screen becomes visible. Picking a date sets the
 * controller's from and to times to that same day, and a long press on the date clears both and
 * reloads the report with no date filter.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.ReportController;
import com.solsavo.ecai.third.bigkoo.builder.TimePickerBuilder;
import com.solsavo.ecai.third.bigkoo.view.TimePickerView;
import com.solsavo.ecai.util.GlobalParam;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ReportDailyCheckActivity extends AppCompatActivity implements View.OnClickListener {
    private ReportController controller;
    private TextView dateText;
    private LinearLayout mDrawer;
    private DrawerLayout mDrawerLayout;
    private TimePickerView pvTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        //状态栏使用深色图标
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        //由窗口绘制状态栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.low_green));
        setContentView(R.layout.activity_report_daily_check);
        ini();
    }

    private void ini() {
        // The application object must be a GlobalParam, or this cast throws during creation.
        controller = new ReportController(this
                , (GlobalParam) getApplicationContext(), false);
        controller.setPort(false);
        getSupportFragmentManager();
        controller.setFragmentManager();
        mDrawerLayout = (DrawerLayout) findViewById(R.id.daily_check_drawer_layout);
        mDrawer = (LinearLayout) findViewById(R.id.daily_check_drawer);
        controller.setDrawerLayout(mDrawerLayout);
        ImageView manager = (ImageView) findViewById(R.id.daily_check_im_manager);
        manager.setOnClickListener(this);
        ImageView print = (ImageView) findViewById(R.id.daily_check_im_print);
        print.setOnClickListener(this);
        dateText = (TextView) findViewById(R.id.daily_check_tv_date);
        // A tap opens the date picker for this view; a long press removes the filter.
        dateText.setOnClickListener(showSelectTimeListener);
        dateText.setOnLongClickListener(clearTimeListener);
        ListView managerMenu = (ListView) findViewById(R.id.daily_check_lv_menu);
        controller.setManagerMenuView(managerMenu);
        initTimePicker();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.daily_check_im_manager) {
            mDrawerLayout.openDrawer(mDrawer);
        } else if (v.getId() == R.id.daily_check_im_print) {
            // Only the print-body subtree is drawn into the PDF, and its parent's width sets the
            // page width.
            View v1 = findViewById(R.id.daily_check_print_body);
            PrintView pv = new PrintView(this, v1);
            pv.startPrint();
        }
    }

    /**
     * Runs on first show and on every return to this screen, so the menu and report reflect the
     * controller's current time range.
     */
    @Override
    protected void onStart() {
        super.onStart();
        controller.listManager();
        controller.getDdz();
    }

    /**
     * Produces year-month-day text, the form shown in dateText and passed to the controller as
     * both ends of the range.
     */
    private String getTime(Date date) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Passing the clicked view to show lets the selection callback check which view opened the
     * picker.
     */
    private final View.OnClickListener showSelectTimeListener = v -> pvTime.show(v);

    /**
     * Returning true consumes the long press, so the click listener does not also fire and reopen
     * the picker.
     */
    private final View.OnLongClickListener clearTimeListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            dateText.setText("");
            controller.setFromTime("");
            controller.setToTime("");
            controller.getDdz();
            return true;
        }
    };

    /**
     * Only the year, month and day columns are shown (the first three type flags), with five rows
     * visible, as a dialog anchored to the bottom.
     */
    private void initTimePicker() {//Dialog 模式下，在底部弹出
        pvTime = new TimePickerBuilder(this, (date, v) -> {
            if (v.getId() == R.id.daily_check_tv_date) {
                dateText.setText(getTime(date));
                controller.setFromTime(getTime(date));
                controller.setToTime(getTime(date));
            }
            // dateText has just been filled after a pick on the date field, so the reload always
            // follows such a pick.
            if (!TextUtils.isEmpty(dateText.getText())) {
                controller.getDdz();
            }
        }).setTimeSelectChangeListener(date -> Log.i("pvTime", "onTimeSelectChanged"))
                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)
                .addOnCancelClickListener(v -> {
                    Log.i("pvTime", "onCancelClickListener");
                })
                .setItemVisibleCount(5)
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true).build();

        // Stretches the picker across the full width at the bottom with zero side margins, slides
        // it in and dims the screen behind it to 30%.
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
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setDimAmount(0.3f);
            }
        }
    }
}
