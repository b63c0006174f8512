/*
 * Lists log notes in a pull-to-refresh list, optionally filtered by a from date and a to date. One
 * date picker serves both date fields: a tap records the tapped field in curTimeText, and the
 * picker's select callback writes the date there and reloads only once both fields hold text. A
 * long press on either field clears both dates, in the fields and in the controller, and reloads.
 * MyController holds the date range, the list view and the loading, and every reload goes through
 * listNotes, with true on refresh and false on load more.
 */
package com.solsavo.ecai.ui.my;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.MyController;
import com.solsavo.ecai.third.bigkoo.builder.TimePickerBuilder;
import com.solsavo.ecai.third.bigkoo.view.TimePickerView;
import com.solsavo.ecai.third.self.view.LxfListView;
import com.solsavo.ecai.util.GlobalParam;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyLogActivity extends AppCompatActivity {
    private TextView fromText;
    private TextView toText;
    /**
     * The field that opened the picker, set just before the picker shows so its callback knows
     * which date to fill.
     */
    private TextView curTimeText;
    private TimePickerView pvTime;
    private MyController controller;
    private LinearLayout styleLl;
    private LxfListView listView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //浅色状态栏并设置状态栏颜色
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this,R.color.low_green));
        setContentView(R.layout.activity_my_log);
        ini();
        // The picker is built here, before any tap can reach showSelectTimeListener, which calls
        // pvTime.show.
        initTimePicker();
    }
    @Override
    protected void onStart() {
        super.onStart();
        // The style row and the list are handed to the controller, then the list reloads with the
        // same true flag used on refresh, each time the activity becomes visible.
        controller.loadLogStyle(styleLl);
        controller.setListView(listView);
        controller.listNotes(true);
    }

    private void ini(){
        controller = new MyController(this,(GlobalParam)getApplicationContext());
        fromText=(TextView)findViewById(R.id.my_log_tv_from);
        fromText.setOnClickListener(showSelectTimeListener);
        fromText.setOnLongClickListener(clearTimeListener);
        toText=(TextView)findViewById(R.id.my_log_tv_to);
        toText.setOnClickListener(showSelectTimeListener);
        toText.setOnLongClickListener(clearTimeListener);
        styleLl=(LinearLayout)findViewById(R.id.my_log_hsv);
        listView=(LxfListView)findViewById(R.id.my_log_lv_list);
        listView.setOnRefreshLoadingMoreListener(lxfListener);
    }

    //时间对话框
    private final View.OnClickListener showSelectTimeListener  =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cast holds because only the two date TextViews use this listener.
            MyLogActivity.this.curTimeText=(TextView) v;
            pvTime.show(v);
        }
    };
    private final View.OnLongClickListener clearTimeListener  =new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Clearing both fields and both controller dates drops the filter entirely, whichever
            // field was pressed.
            fromText.setText("");
            toText.setText("");
            controller.setFromDate("");
            controller.setToDate("");
            controller.listNotes(true);
            // Returning true consumes the long press, so no click, and no picker, follows it.
            return true;
        }
    };
    /**
     * Only the first three of the six setType fields are on, so the picker offers a calendar date
     * with no time, matching the yyyy-MM-dd text from getTime.
     */
    private void initTimePicker() {
        //时间选择器
        pvTime = new TimePickerBuilder(this, (date, v) -> {
            //选中事件回调
            curTimeText.setText(getTime(date));
            // If the other field is still empty, the date is only shown and no reload happens.
            listNotes();
        })
                .setTimeSelectChangeListener(date -> Log.i("pvTime", "onTimeSelectChanged"))
                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)
                .addOnCancelClickListener(v -> Log.i("pvTime", "onCancelClickListener"))
                .setItemVisibleCount(5)
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true)
                .build();

        // The null check guards the dialog setup; when a dialog exists, the picker container is
        // stretched to full width and aligned to the bottom.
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
                // 0.3 dims the screen behind the picker lightly, on a scale where 0 means no dim
                // and 1 fully dark.
                dialogWindow.setDimAmount(0.3f);
            }
        }
    }
    @SuppressLint("SimpleDateFormat")
    private String getTime(Date date) {//可根据需要自行截取数据显示
        // Produces a zero-padded year-month-day with no time part, in the device's default time
        // zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
    /**
     * Pull-down refresh passes true and load-more passes false to the same controller method that
     * the date changes use.
     */
    LxfListView.OnRefreshLoadingMoreListener lxfListener=new LxfListView.OnRefreshLoadingMoreListener() {
        @Override
        public void onRefresh() {
            controller.listNotes(true);
        }

        @Override
        public void onLoadMore() {
            controller.listNotes(false);
        }
    };
    //校验时间后重新加载
    private void listNotes() {
        // TextUtils.isEmpty treats null and empty text alike; both bounds must be set before the
        // controller's range is replaced.
        if(TextUtils.isEmpty(fromText.getText())||TextUtils.isEmpty(toText.getText())){
            return;
        }
        controller.setFromDate(fromText.getText().toString());
        controller.setToDate(toText.getText().toString());
        controller.listNotes(true);
    }

}
