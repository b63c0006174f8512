/*
 * Screen that lists daily income and expense entries. The user can narrow them by direction, date
 * range and search text, or add a new entry. It owns the widgets and passes each filter change to
 * a DailyController, which holds the filter state, the original and displayed lists and their
 * adapter; most filter changes end in controller.listDaily(true). The controller is created in ini
 * before any listener can fire, because every listener uses it. Search filtering runs locally over
 * the controller's original list. New entries come back from DailyDialogFragment through its
 * callback into controller.addDaily.
 */
package com.solsavo.ecai.ui.coin;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.DailyController;
import com.solsavo.ecai.model.Daily;
import com.solsavo.ecai.third.bigkoo.builder.TimePickerBuilder;
import com.solsavo.ecai.third.bigkoo.view.TimePickerView;
import com.solsavo.ecai.third.self.view.LxfListView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DailyActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Passes the tapped date label to the picker, so the selection callback in initTimePicker can
     * tell by view id whether the start or the end date was chosen. pvTime is read at tap time, so
     * initTimePicker must have run before any tap.
     */
    private final View.OnClickListener showSelectTimeListener = view -> this.pvTime.show(view);//设置时间监听器
    /**
     * Long-pressing either date label clears the whole range, not just that end. It then reloads
     * from the start with no date filter.
     */
    private final View.OnLongClickListener clearTimeListener = new View.OnLongClickListener() {//长按清除时间
        @Override
        public boolean onLongClick(View view) {
            fromText.setText("");
            toText.setText("");
            controller.setFromDate("");
            controller.setToDate("");
            controller.listDaily(true);
            return true;
        }
    };
    private final TextWatcher searchWatcher = new TextWatcher() {//文本改变监听器
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        // Filters in memory. A non-empty query keeps only entries whose content equals the query
        // exactly: it is case-sensitive and has no partial match, so "rent" matches "rent" but not
        // "rent May". Clearing the box restores the full original list. Both branches rebuild
        // dataList in place and then notify the controller's adapter so the list redraws.
        @Override
        public void afterTextChanged(Editable editable) {
            if (!TextUtils.isEmpty(editable) && !editable.toString().equals("")) {
                controller.getDataList().clear();//先清空再搜索
                for (int i = 0; i < controller.getOriginalList().size(); i++) {
                    if (controller.getOriginalList().get(i).getContent().equals(editable.toString())) {
                        controller.getDataList().add(controller.getOriginalList().get(i));
                    }
                }
                controller.getMyAdapter().notifyDataSetChanged();
            } else {
                controller.getDataList().clear();
                controller.getDataList().addAll(controller.getOriginalList());
                controller.getMyAdapter().notifyDataSetChanged();
            }
        }
    };
    /**
     * True for portrait; it stays false when the orientation is neither portrait nor landscape.
     */
    private boolean isPort;
    private DailyController controller;
    private LinearLayout mDrawer;
    private DrawerLayout mDrawerLayout;
    private TimePickerView pvTime;
    private LxfListView listView;
    private ImageView styleImg;
    private TextView allText;
    private TextView inText;
    private TextView outText;
    private TextView fromText;
    private TextView toText;
    private EditText searchEdit;
    /**
     * Pull-to-refresh reloads with true, the same flag the filter resets use; loading more at the
     * end of the list passes false.
     */
    LxfListView.OnRefreshLoadingMoreListener lxfListener = new LxfListView.OnRefreshLoadingMoreListener() {
        @Override
        public void onRefresh() {
            controller.listDaily(true);
        }

        @Override
        public void onLoadMore() {
            controller.listDaily(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Change the status bar icon and text color
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.low_green));

        // Orientation is read before ini runs, because ini hands isPort to the controller and
        // hides the extra header columns in portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            isPort = false;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            isPort = true;
        }
        setContentView(R.layout.activity_daily);
        ini();
    }

    private void ini() {
        // Created first, because every setter and listener below uses it.
        controller = new DailyController(DailyActivity.this, getSupportFragmentManager());

        controller.setPort(isPort);//设置横竖屏

        mDrawerLayout = findViewById(R.id.daily_drawer_layout);
        mDrawer = findViewById(R.id.daily_drawer);
        controller.setDrawerLayout(mDrawerLayout);
        ListView dailyStyleMenu = findViewById(R.id.daily_lv_style);
        controller.setStyleMenuView(dailyStyleMenu);
        listView = findViewById(R.id.daily_lv_list);
        controller.setListView(listView);
        listView.setOnRefreshLoadingMoreListener(lxfListener);//设置刷新监听器

        styleImg = findViewById(R.id.daily_im_style);
        styleImg.setOnClickListener(this);
        Button addBtn = findViewById(R.id.daily_btn_add);
        addBtn.setOnClickListener(this);
        allText = findViewById(R.id.daily_tv_all);
        allText.setOnClickListener(this);
        inText = findViewById(R.id.daily_tv_in);
        inText.setOnClickListener(this);
        outText = findViewById(R.id.daily_tv_out);
        outText.setOnClickListener(this);

        searchEdit = findViewById(R.id.daily_et_search);
        searchEdit.addTextChangedListener(searchWatcher);//设置文本改变监听器
        searchEdit.setOnLongClickListener(new View.OnLongClickListener() {//设置长按清除
            @Override
            public boolean onLongClick(View view) {
                searchEdit.setText("");
                return true;
            }
        });

        fromText = findViewById(R.id.daily_tv_date_from);
        fromText.setOnClickListener(showSelectTimeListener);
        fromText.setOnLongClickListener(clearTimeListener);
        toText = findViewById(R.id.daily_tv_date_to);
        toText.setOnClickListener(showSelectTimeListener);
        toText.setOnLongClickListener(clearTimeListener);
        // Runs after fromText and toText are found, since the picker callback writes into them.
        initTimePicker();

        // Portrait hides the five header columns that landscape shows.
        if (isPort) {//竖屏
            TextView wxText = findViewById(R.id.daily_tv_head_wx);
            wxText.setVisibility(View.GONE);
            TextView zfbText = findViewById(R.id.daily_tv_head_zfb);
            zfbText.setVisibility(View.GONE);
            TextView xjText = findViewById(R.id.daily_tv_head_xj);
            xjText.setVisibility(View.GONE);
            TextView qtText = findViewById(R.id.daily_tv_head_qt);
            qtText.setVisibility(View.GONE);
            TextView supText = findViewById(R.id.daily_tv_head_sup);
            supText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible. Categories and the first page of entries are
        // therefore refreshed on return from another screen as well as on first launch.
        controller.listStyle();
        controller.listDaily(true);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.daily_tv_in) {
            selectIn();
        } else if (view.getId() == R.id.daily_tv_out) {
            selectOut();
        } else if (view.getId() == R.id.daily_tv_all) {
            selectAll();
        } else if (view.getId() == R.id.daily_im_style) {
            mDrawerLayout.openDrawer(mDrawer);
        } else if (view.getId() == R.id.daily_btn_add) {
            // The dialog gets the current category list for its item menu. Its callback forwards
            // every value except active to addDaily.
            DailyDialogFragment dialog = new DailyDialogFragment(controller.getStyleList(), isPort);
            dialog.setCallback((isIn, styleId, supId, content, wx, zfb, xj, qt, active) -> controller.addDaily(isIn, styleId, supId, content, wx, zfb, xj, qt));
            dialog.show(getSupportFragmentManager(), "添加收支");
        }
    }

    /**
     * 初始化时间选择器
     */
    private void initTimePicker() {
        // Sets only the end that matches the view passed to show(), and mirrors it into the
        // controller as a yyyy-MM-dd string. A reload happens only once both labels hold a date,
        // so picking just the start date updates the label without querying.
        pvTime = new TimePickerBuilder(this, (date, v) -> {//选中事件回调
            if (v.getId() == R.id.daily_tv_date_from) {
                fromText.setText(getTime(date));
                controller.setFromDate(getTime(date));
            } else if (v.getId() == R.id.daily_tv_date_to) {
                toText.setText(getTime(date));
                controller.setToDate(getTime(date));
            }

            if (!TextUtils.isEmpty(fromText.getText()) && !TextUtils.isEmpty(toText.getText())) {
                controller.listDaily(true);
            }
        })
                .setTimeSelectChangeListener(date -> Log.i("pvTime", "onTimeSelectChanged"))
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .isDialog(true) //以对话框形式显示
                .addOnCancelClickListener(view -> Log.i("pvTime", "onCancelClickListener"))
                .setItemVisibleCount(5)
                .setLineSpacingMultiplier(2.0f)//行间线距倍数
                .isAlphaGradient(true)//透明渐变
                .build();
        // The picker shows as a dialog. Its container is stretched to full width and pinned to the
        // bottom, and its window slides up over a light dim. getDialog and getWindow are
        // null-checked before use.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改为底部弹出
                dialogWindow.setDimAmount(0.3f); //改变dialog透明度

            }
        }
    }

    /**
     * Formats with the default locale into a four-digit year, a two-digit month and a two-digit
     * day joined by hyphens. The same string goes to the label and to the controller.
     */
    private String getTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * Filter value 2 shows both directions; selectIn and selectOut use 1 and 0. The three tabs are
     * restyled so only the chosen one is filled, and any date range is cleared before reloading.
     */
    private void selectAll() {
        controller.setIn(2);
        allText.setBackground(ContextCompat.getDrawable(DailyActivity.this, R.drawable.left_round_white));
        allText.setTextColor(ContextCompat.getColor(DailyActivity.this, R.color.bar_green));
        inText.setBackground(ContextCompat.getDrawable(DailyActivity.this, R.drawable.btn_white_border2));
        inText.setTextColor(ContextCompat.getColor(DailyActivity.this, R.color.white));
        outText.setBackground(ContextCompat.getDrawable(DailyActivity.this, R.drawable.right_round_border_white));
        outText.setTextColor(ContextCompat.getColor(DailyActivity.this, R.color.white));

        fromText.setText("");
        toText.setText("");
        controller.setFromDate("");
        controller.setToDate("");
        controller.listDaily(true);
    }

    /**
     * Same reset as selectAll but with value 1; the middle tab gets the filled style.
     */
    private void selectIn() {
        controller.setIn(1);
        allText.setBackground(ContextCompat.getDrawable(DailyActivity.this, R.drawable.left_round_border_white));
        allText.setTextColor(ContextCompat.getColor(DailyActivity.this, R.color.white));
        inText.setBackground(ContextCompat.getDrawable(DailyActivity.this, R.drawable.btn_white2));
        inText.setTextColor(ContextCompat.getColor(DailyActivity.this, R.color.bar_green));
        outText.setBackground(ContextCompat.getDrawable(DailyActivity.this, R.drawable.right_round_border_white));
        outText.setTextColor(ContextCompat.getColor(DailyActivity.this, R.color.white));

        fromText.setText("");
        toText.setText("");
        controller.setFromDate("");
        controller.setToDate("");
        controller.listDaily(true);
    }

    /**
     * Same reset but with value 0; the right tab is filled and the middle one returns to its
     * border style.
     */
    private void selectOut() {
        controller.setIn(0);
        allText.setBackground(ContextCompat.getDrawable(DailyActivity.this, R.drawable.left_round_border_white));
        allText.setTextColor(ContextCompat.getColor(DailyActivity.this, R.color.white));
        outText.setBackground(ContextCompat.getDrawable(DailyActivity.this, R.drawable.right_round_white));
        outText.setTextColor(ContextCompat.getColor(DailyActivity.this, R.color.bar_green));
        inText.setBackground(ContextCompat.getDrawable(DailyActivity.this, R.drawable.btn_white_border2));
        inText.setTextColor(ContextCompat.getColor(DailyActivity.this, R.color.white));

        fromText.setText("");
        toText.setText("");
        controller.setFromDate("");
        controller.setToDate("");
        controller.listDaily(true);
    }
}
