/*
 * Daily gross profit report screen with a from/to date range: it loads the report through
 * ReportController on every start, reloads once both dates are chosen, and prints its body through
 * PrintView. Each of six table rows opens ReportDetailActivity with an item key, the current from
 * and to texts, and a title built from the range and the row's label. The two date fields share
 * one picker and one long-press listener, and the view that was clicked tells the picker callback
 * which field to fill. A long press on either field clears both dates and reloads the report with
 * no date filter.
 */
package com.solsavo.ecai.ui.report;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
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
import android.widget.TableRow;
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

public class ReportDailyGrossProfitActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Each holds the chosen date as yyyy-MM-dd text, or is empty when no range is set. The row
     * handlers read these texts directly, so the detail screen gets exactly what is displayed.
     */
    private TextView fromText, toText;
    private TimePickerView pvTime;
    private ReportController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        //状态栏使用深色图标
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        //由窗口绘制状态栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.low_green));
        setContentView(R.layout.activity_report_daily_gross_profit);
        ini();
    }

    private void ini() {
        // The application object must be a GlobalParam, or this cast throws during creation.
        controller = new ReportController(this
                , (GlobalParam) getApplicationContext(), false);
        controller.setPort(false);
        controller.setFragmentManager();
        ImageView print = (ImageView) findViewById(R.id.daily_gross_profit_print);
        print.setOnClickListener(this);
        fromText = (TextView) findViewById(R.id.daily_gross_profit_from);
        // Both date fields share the same tap and long-press listeners; the picker callback tells
        // them apart by view id.
        fromText.setOnClickListener(showSelectTimeListener);
        fromText.setOnLongClickListener(clearTimeListener);
        toText = (TextView) findViewById(R.id.daily_gross_profit_to);
        toText.setOnClickListener(showSelectTimeListener);
        toText.setOnLongClickListener(clearTimeListener);
        // The rows ys, ws, ld, qt, yh and pd each open the detail screen; onClick maps them to the
        // item keys dmlYs through dmlPd.
        TableRow ys = (TableRow) findViewById(R.id.daily_gross_profit_row_ys);
        ys.setOnClickListener(this);
        TableRow ws = (TableRow) findViewById(R.id.daily_gross_profit_row_ws);
        ws.setOnClickListener(this);
        TableRow ld = (TableRow) findViewById(R.id.daily_gross_profit_row_ld);
        ld.setOnClickListener(this);
        TableRow qt = (TableRow) findViewById(R.id.daily_gross_profit_row_qt);
        qt.setOnClickListener(this);
        TableRow yh = (TableRow) findViewById(R.id.daily_gross_profit_row_yh);
        yh.setOnClickListener(this);
        TableRow pd = (TableRow) findViewById(R.id.daily_gross_profit_row_pd);
        pd.setOnClickListener(this);

        initTimePicker();
    }

    /**
     * Each row branch follows one pattern: an item key, the raw from and to texts (possibly empty)
     * and a title. When from equals to, the title is the single date plus the label; otherwise it
     * is from~to plus the label. For example, after a clear both texts are equal empty strings, so
     * the title is only the label, such as 已收账单.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.daily_gross_profit_print) {
            View v1 = findViewById(R.id.daily_gross_profit_print_body);
            // Only the print-body subtree is drawn into the PDF, and its parent's width sets the
            // page width.
            PrintView pv = new PrintView(this, v1);
            pv.startPrint();
        } else if (v.getId() == R.id.daily_gross_profit_row_ys) {
            Intent intent = new Intent(this, ReportDetailActivity.class);
            intent.putExtra("item", "dmlYs");
            intent.putExtra("from", fromText.getText().toString());
            intent.putExtra("to", toText.getText().toString());
            // Equal ends mean a single-day range, so the date appears once instead of as D~D.
            if (fromText.getText().toString().equals(toText.getText().toString())) {
                intent.putExtra("title", fromText.getText().toString() + "已收账单");
            } else {
                intent.putExtra("title", fromText.getText().toString() + "~" + toText.getText().toString() + "已收账单");
            }
            startActivity(intent);
        } else if (v.getId() == R.id.daily_gross_profit_row_ws) {
            // Same pattern as the ys row, using key dmlWs and label 未收账单.
            Intent intent = new Intent(this, ReportDetailActivity.class);
            intent.putExtra("item", "dmlWs");
            intent.putExtra("from", fromText.getText().toString());
            intent.putExtra("to", toText.getText().toString());
            if (fromText.getText().toString().equals(toText.getText().toString())) {
                intent.putExtra("title", fromText.getText().toString() + "未收账单");
            } else {
                intent.putExtra("title", fromText.getText().toString() + "~" + toText.getText().toString() + "未收账单");
            }
            startActivity(intent);
        } else if (v.getId() == R.id.daily_gross_profit_row_ld) {
            // Same pattern, using key dmlLd and label 零单收入.
            Intent intent = new Intent(this, ReportDetailActivity.class);
            intent.putExtra("item", "dmlLd");
            intent.putExtra("from", fromText.getText().toString());
            intent.putExtra("to", toText.getText().toString());
            if (fromText.getText().toString().equals(toText.getText().toString())) {
                intent.putExtra("title", fromText.getText().toString() + "零单收入");
            } else {
                intent.putExtra("title", fromText.getText().toString() + "~" + toText.getText().toString() + "零单收入");
            }
            startActivity(intent);
        } else if (v.getId() == R.id.daily_gross_profit_row_qt) {
            // Same pattern, using key dmlQt and label 其它收入.
            Intent intent = new Intent(this, ReportDetailActivity.class);
            intent.putExtra("item", "dmlQt");
            intent.putExtra("from", fromText.getText().toString());
            intent.putExtra("to", toText.getText().toString());
            if (fromText.getText().toString().equals(toText.getText().toString())) {
                intent.putExtra("title", fromText.getText().toString() + "其它收入");
            } else {
                intent.putExtra("title", fromText.getText().toString() + "~" + toText.getText().toString() + "其它收入");
            }
            startActivity(intent);
        } else if (v.getId() == R.id.daily_gross_profit_row_pd) {
            Intent intent = new Intent(this, ReportDetailActivity.class);
            intent.putExtra("item", "dmlPd");
            intent.putExtra("from", fromText.getText().toString());
            intent.putExtra("to", toText.getText().toString());
            if (fromText.getText().toString().equals(toText.getText().toString())) {
                intent.putExtra("title", fromText.getText().toString() + "盘点差额");
            } else {
                intent.putExtra("title", fromText.getText().toString() + "~" + toText.getText().toString() + "盘点差额");
            }
            startActivity(intent);
        } else if (v.getId() == R.id.daily_gross_profit_row_yh) {
            // Same pattern, using key dmlYh and label 优惠差额.
            Intent intent = new Intent(this, ReportDetailActivity.class);
            intent.putExtra("item", "dmlYh");
            intent.putExtra("from", fromText.getText().toString());
            intent.putExtra("to", toText.getText().toString());
            if (fromText.getText().toString().equals(toText.getText().toString())) {
                intent.putExtra("title", fromText.getText().toString() + "优惠差额");
            } else {
                intent.putExtra("title", fromText.getText().toString() + "~" + toText.getText().toString() + "优惠差额");
            }
            startActivity(intent);
        }
    }

    /**
     * Runs on first show and after returning from a detail screen, reloading with whatever range
     * the controller holds.
     */
    @Override
    protected void onStart() {
        super.onStart();
        controller.getDml();
    }

    /**
     * Produces year-month-day text, the form shown in the fields and passed to the controller.
     */
    private String getTime(Date date) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    private final View.OnClickListener showSelectTimeListener = v -> pvTime.show(v);

    /**
     * Clears both ends together, so the fields and the controller agree on an empty range.
     * Returning true keeps the click listener from also opening the picker.
     */
    private final View.OnLongClickListener clearTimeListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            fromText.setText("");
            toText.setText("");
            controller.setFromTime("");
            controller.setToTime("");
            controller.getDml();
            return true;
        }
    };

    private void initTimePicker() {//Dialog 模式下，在底部弹出
        pvTime = new TimePickerBuilder(this, (date, v) -> {
            // Only the field whose view opened the picker is updated; the other keeps its earlier
            // value.
            if (v.getId() == R.id.daily_gross_profit_from) {
                fromText.setText(getTime(date));
                controller.setFromTime(getTime(date));
            } else if (v.getId() == R.id.daily_gross_profit_to) {
                toText.setText(getTime(date));
                controller.setToTime(getTime(date));
            }
            // The report reloads only when both ends are set. For example, after a clear, choosing
            // a from date leaves toText empty, so getDml waits until a to date is picked.
            if (!TextUtils.isEmpty(fromText.getText()) && !TextUtils.isEmpty(toText.getText())) {
                controller.getDml();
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
