/*
 * Shows a paged list of daily sales with a date range, a state filter, a side drawer menu and a
 * print button. All data work goes through one ReportController. The activity hands it the list,
 * menu and drawer views during setup. Each filter change is stored on the controller (from time,
 * to time, current state), and then listDailySale reloads the list. Passing true reloads from the
 * first page; every filter change, long press, pull-to-refresh and onStart does this, while only
 * load-more passes false to ask for the next page. The orientation is read once in onCreate and
 * decides which list header columns appear.
 */
package com.solsavo.ecai.ui.report;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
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
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.ReportController;
import com.solsavo.ecai.third.bigkoo.builder.TimePickerBuilder;
import com.solsavo.ecai.third.bigkoo.view.TimePickerView;
import com.solsavo.ecai.third.self.view.LxfListView;
import com.solsavo.ecai.ui.PrintActivity;
import com.solsavo.ecai.util.GlobalParam;
import com.solsavo.ecai.util.PrintItem;
import com.solsavo.ecai.util.PrintParam;
import com.solsavo.ecai.util.PrintStyle;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ReportDailySaleActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * True for every orientation other than landscape, so an undefined orientation is treated as
     * portrait; it is set only in onCreate and passed on to the controller.
     */
    private boolean isPort;
    private ReportController controller;

    //抽屉
    private DrawerLayout mDrawerLayout;
    private LinearLayout mDrawer;


    //头部
    private TextView fromText;
    private TextView toText;
    private TextView stateText;

    /**
     * One picker is built in initTimePicker and shared by both date fields; the field that opened
     * it comes back to the selection callback.
     */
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
        setContentView(R.layout.activity_report_daily_sale);
        //判断横竖屏
        Resources mResources = getResources();
        Configuration mConfiguration = mResources.getConfiguration();
        int ori = mConfiguration.orientation;
        // Read before ini, because ini passes the flag to the controller and uses it to hide
        // header columns.
        isPort = ori != Configuration.ORIENTATION_LANDSCAPE;
        ini();

    }

    private void ini() {

        // The flag goes in both through the constructor and through setPort. The controller must
        // exist before onStart, which calls it straight away.
        controller = new ReportController(this, (GlobalParam) getApplicationContext(),isPort);
        controller.setPort(isPort);
        controller.setFragmentManager();

        //抽屉菜单
        mDrawerLayout = (DrawerLayout) findViewById(R.id.daily_sale_drawer_layout);
        mDrawer = findViewById(R.id.daily_sale_drawer);
        // The controller keeps the drawer layout; the activity keeps its own reference so the user
        // icon can open mDrawer.
        controller.setDrawerLayout(mDrawerLayout);


        ImageView userImg = findViewById(R.id.daily_sale_im_user);
        ImageView printImg = findViewById(R.id.daily_sale_im_print);
        stateText = findViewById(R.id.daily_sale_tv_state);
        fromText = findViewById(R.id.daily_sale_tv_from); //开始时间
        toText = findViewById(R.id.daily_sale_tv_to);   //结束时间

        userImg.setOnClickListener(this);
        printImg.setOnClickListener(this);
        stateText.setOnClickListener(this);

        // Both date fields share one tap listener and one long-press listener; the picker callback
        // tells them apart by view id.
        fromText.setOnClickListener(this.showSelectTimeListener);
        fromText.setOnLongClickListener(this.clearTimeListener);
        toText.setOnClickListener(this.showSelectTimeListener);
        toText.setOnLongClickListener(this.clearTimeListener);

        //菜单
        ListView listMenu = (ListView) findViewById(R.id.daily_sale_lv_menu);
        controller.setUserMenuView(listMenu);

        //列表
        LxfListView listView = (LxfListView) findViewById(R.id.daily_sale_lv_list);
        listView.setOnRefreshLoadingMoreListener(this.lxfListener);
        controller.setListView(listView);

        // In portrait the four header columns wx, zfb, xj and yh are set to GONE, so they take no
        // space.
        if (isPort){
            TextView wx = findViewById(R.id.daily_sale_tv_head_wx);
            TextView zfb = findViewById(R.id.daily_sale_tv_head_zfb);
            TextView xj = findViewById(R.id.daily_sale_tv_head_xj);
            TextView yh = findViewById(R.id.daily_sale_tv_head_yh);
            wx.setVisibility(View.GONE);
            zfb.setVisibility(View.GONE);
            xj.setVisibility(View.GONE);
            yh.setVisibility(View.GONE);
        }

        // pvTime is assigned only here; the date listeners read it when a field is tapped.
        initTimePicker();
    }




    @Override
    public void onClick(View v) {
        // Only these three ids are handled; a click from any other view does nothing.
        if(v.getId()==R.id.daily_sale_im_user){
            mDrawerLayout.openDrawer(mDrawer);
        }else if(v.getId()==R.id.daily_sale_im_print){
            // Opens PrintActivity as a new task. The style, title, item, param and isUser values
            // travel as extras under these string keys, so renaming a key changes what
            // PrintActivity receives.
            Intent intent = new Intent(this, PrintActivity.class);
            intent.putExtra("printStyle", PrintStyle.PRINT_REPORT);
            intent.putExtra("printTitle", "销售单");
            intent.putExtra("printItem", PrintItem.ON_REPORT_DAILY_SALE);
            intent.putExtra("printParam", PrintParam.ON_OTHER);
            intent.putExtra("isUser", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }else if(v.getId() == R.id.daily_sale_tv_state){
            // A new popup is built on each tap, anchored to stateText.
            this.getStateMenu().show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible again, including the return from
        // PrintActivity, so customers and the first page of sales are fetched again every time.
        controller.listCustomer();//获取客户
        controller.listDailySale(true);
    }

    /**
     * The lambda reads pvTime when the tap happens, not when the field is set up. This is why it
     * works although field initialisers run before onCreate assigns pvTime.
     */
    private final View.OnClickListener showSelectTimeListener = (v) -> {
        pvTime.show(v);
    };

    private final View.OnLongClickListener clearTimeListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Clears the labels and the controller's times together so they stay in step, then
            // reloads with an empty range. Returning true uses up the long press so no click
            // follows.
            fromText.setText("");
            toText.setText("");
            controller.setFromTime("");
            controller.setToTime("");
            controller.listDailySale(true);
            return true;
        }
    };

    private void initTimePicker() {
        // The first three of the six type flags are on, matching the yyyy-MM-dd text from getTime.
        // The callback's v is the view passed to pvTime.show, so its id says which field was
        // picked.
        pvTime = new TimePickerBuilder(this, (date, v) -> {//选中事件回调
            if (v.getId() == R.id.daily_sale_tv_from) {
                fromText.setText(getTime(date));
                controller.setFromTime(getTime(date));
            } else if (v.getId() == R.id.daily_sale_tv_to) {
                toText.setText(getTime(date));
                controller.setToTime(getTime(date));
            }
            // Reloads only when both ends are filled. Picking just the start stores it on the
            // controller and waits; changing either end of a full range reloads at once.
            if(!TextUtils.isEmpty(fromText.getText())&&!TextUtils.isEmpty(toText.getText())){
                controller.listDailySale(true);
            }
        })
                .setTimeSelectChangeListener(date -> {//选中后，shijian改变
                    Log.i("pvTime", "onTimeSelectChanged");
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)
                .addOnCancelClickListener(view -> Log.i("pvTime", "onCancelClickListener"))
                .setItemVisibleCount(5)
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true)
                .build();

        // Guarded because the dialog may be null. The container is stretched full width, anchored
        // at the bottom with zero side margins, and the window below it is dimmed to 0.3.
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
     * A new SimpleDateFormat is made on each call, so no formatter state is shared. Output is a
     * four-digit year, then a zero-padded month and day, separated by hyphens.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * 下拉列表
     */
    private PopupMenu getStateMenu() {
        PopupMenu popupMenu = new PopupMenu(this, stateText);
        popupMenu.inflate(R.menu.daily_sale_state_menu);// 设置弹出菜单
            popupMenu.setOnMenuItemClickListener(item -> {
                stateText.setText(item.getTitle());
                // Menu items map to states 0 to 3 in this order. An unmatched id keeps the
                // previous state, but its title is still shown and the list still reloads.
                if (item.getItemId() == R.id.daily_sale_menu_all){
                    controller.setCurState(0);
                }else if(item.getItemId() == R.id.daily_sale_menu_pay){
                    controller.setCurState(1);
                }else if(item.getItemId() == R.id.daily_sale_menu_unpay){
                    controller.setCurState(2);
                }else if(item.getItemId() == R.id.daily_sale_menu_zero){
                    controller.setCurState(3);
                }
                controller.listDailySale(true);
                return true;
            });
        // Gravity.TOP sets where the popup lines up against stateText.
        popupMenu.setGravity(Gravity.TOP);
        return popupMenu;
    }

    /***************************加载更多*****************************/
    LxfListView.OnRefreshLoadingMoreListener lxfListener = new LxfListView.OnRefreshLoadingMoreListener() {
        @Override
        public void onRefresh() {
            // Pull-to-refresh restarts from the first page, as any filter change does.
            controller.listDailySale(true);
        }

        @Override
        public void onLoadMore() {
            // The only path that passes false, which keeps the current filters and asks for more
            // rows.
            controller.listDailySale(false);
        }
    };
}
