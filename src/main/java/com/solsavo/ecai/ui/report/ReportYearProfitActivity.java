/*
 * Shows a yearly profit report screen filtered by a year picked on a wheel dialog and by a month
 * count of 1 to 12 picked from a popup menu, and it can print the report. onCreate tints the
 * status bar, inflates the layout and runs ini, which creates the ReportController and wires the
 * print icon, the year label, the month label and the picker. Two pieces of state feed every
 * request. The year is stored in the controller's from and to values, and the month count is held
 * in monthCount. Every reload path (onStart, the year pick, the long press and the menu) calls
 * getYlr with the current monthCount.
 */
package com.solsavo.ecai.ui.report;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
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

public class ReportYearProfitActivity extends AppCompatActivity implements View.OnClickListener {

    private ReportController controller;

    private TextView dateText;

    private TimePickerView pvTime;

    /**
     * The label that opens the month-count menu and shows the chosen count.
     */
    private TextView monthText;

    /**
     * The month count sent with every getYlr call. It starts at 1, so the first load in onStart
     * asks for 1 before the user picks anything.
     */
    private int monthCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        View decorView = window.getDecorView();
        int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        // The light-status-bar flag darkens the status icons. The background flag must be added
        // for setStatusBarColor to work.
        decorView.setSystemUiVisibility(option);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.low_green));
        setContentView(R.layout.activity_report_year_profit);
        ini();
    }

    private void ini(){
        // GlobalParam must be the app's Application class, or this cast throws ClassCastException.
        controller = new ReportController(this, (GlobalParam)getApplicationContext(), false);
        controller.setPort(false);
        ImageView img = findViewById(R.id.year_profit_print);
        img.setOnClickListener(this);
        dateText = findViewById(R.id.year_profit_date);
        dateText.setOnClickListener(showSelectTimeListener);
        // A tap opens the year picker and a long press clears the year.
        dateText.setOnLongClickListener(clearTimeListener);
        monthText = findViewById(R.id.year_profit_rent_month);
        // A new PopupMenu is built on each tap and anchored under monthText.
        monthText.setOnClickListener(v -> {
            // 创建弹出式菜单对象
            PopupMenu popup = new PopupMenu(v.getContext(), monthText); // 第二个参数是绑定的那个view
            //填充菜单
            Menu menu = popup.getMenu();
            // Items 1 to 12 use the number as id, order and title, so the tapped item's id is the
            // month count itself.
            for(int i = 1; i<= 12;i++){
                menu.add(0,i,i,String.valueOf(i));
            }
            //绑定菜单项的点击事件
            popup.setOnMenuItemClickListener(item -> {
                // monthCount is stored before the switch so that later reloads from onStart, the
                // picker or a long press reuse this count. For example, choosing 6 shows "6个月",
                // requests getYlr(6), and keeps 6 for those later calls. The year range is left as
                // it is.
                monthCount = item.getItemId();
                switch (item.getItemId()) {
                    case 1:
                        monthText.setText("1个月");
                        controller.getYlr(1);
                        return true;
                    case 2:
                        monthText.setText("2个月");
                        controller.getYlr(2);
                        return true;
                    case 3:
                        monthText.setText("3个月");
                        controller.getYlr(3);
                        return true;
                    case 4:
                        monthText.setText("4个月");
                        controller.getYlr(4);
                        return true;
                    case 5:
                        monthText.setText("5个月");
                        controller.getYlr(5);
                        return true;
                    case 6:
                        monthText.setText("6个月");
                        controller.getYlr(6);
                        return true;
                    case 7:
                        monthText.setText("7个月");
                        controller.getYlr(7);
                        return true;
                    case 8:
                        monthText.setText("8个月");
                        controller.getYlr(8);
                        return true;
                    case 9:
                        monthText.setText("9个月");
                        controller.getYlr(9);
                        return true;
                    case 10:
                        monthText.setText("10个月");
                        controller.getYlr(10);
                        return true;
                    case 11:
                        monthText.setText("11个月");
                        controller.getYlr(11);
                        return true;
                    case 12:
                        monthText.setText("12个月");
                        controller.getYlr(12);
                        return true;
                }
                // Reached only for ids outside 1 to 12, which the loop above never adds.
                return false;
            });
            //显示
            popup.show();
        });
        // Built after dateText is found because the pick callback writes into it.
        initTimePicker();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.year_profit_print) {
            // PrintView receives only the print body view.
            View view = findViewById(R.id.year_profit_print_body);
            PrintView printView = new PrintView(this, view);
            printView.startPrint();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Requests with the selected month count each time the screen becomes visible, using the
        // current range.
        controller.getYlr(monthCount);
    }

    /**
     * This initializer runs before onCreate, when pvTime is null. The lambda reads pvTime only on
     * tap, after initTimePicker has set it.
     */
    private final View.OnClickListener showSelectTimeListener = v -> pvTime.show(v);

    private final View.OnLongClickListener clearTimeListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // The text and both range ends are cleared, then the report reloads with the selected
            // month count.
            // Returning true keeps a click from following the long press.
            dateText.setText("");
            controller.setFromTime("");
            controller.setToTime("");
            controller.getYlr(monthCount);
            return true;
        }
    };

    private void initTimePicker() {
        // A single year wheel is shown, which matches the yyyy format from getTime.
        pvTime = new TimePickerBuilder(this, (date, view) -> {
            if (view.getId() == R.id.year_profit_date) {
                dateText.setText(getTime(date));
                controller.setFromTime(getTime(date));
                // From and to get the same year string, so the request covers one year.
                controller.setToTime(getTime(date));
            }
            // A reload happens only when a year is shown, and it uses the selected month count.
            if (!TextUtils.isEmpty(dateText.getText())) {
                controller.getYlr(monthCount);
            }
        }).setTimeSelectChangeListener(date -> Log.i("pvTime", "onTimeSelectChanged")).setType(new boolean[]{true, false, false, false, false, false}).isDialog(true)
                .addOnCancelClickListener(view -> Log.i("pvTime", "onCancelClickListener"))
                .setItemVisibleCount(5)
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true)
                .build();
        Dialog mDialog = pvTime.getDialog();
        // The bottom placement is applied only when the picker created a dialog.
        if (mDialog != null) {
            // Full width, wrapped height, bottom gravity and zero side margins pin the picker to
            // the bottom edge.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                // 0.3 dims the screen behind the picker lightly.
                dialogWindow.setDimAmount(0.3f);
            }
        }
    }

    private String getTime(Date date) {
        // Each call creates a default-locale formatter and returns a four-digit year, which is
        // used for the label and both range ends.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        return sdf.format(date);
    }
}
