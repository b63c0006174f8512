/*
 * Screen for tracing purchases and sales, where the user switches between shop mode and product
 * mode, picks a date, and chooses a customer or supplier from a side drawer. The activity styles
 * the views and forwards each choice to a TraceController, which keeps the current date, current
 * menu item and query id and fills both the trace list and the drawer's menu list. Picking a date
 * or clearing it with a long press reloads the trace using the current mode, menu id and date. The
 * certificate button passes the same mode, query id and date to TraceProofActivity.
 */
package com.solsavo.ecai.ui.my;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.solsavo.ecai.controller.TraceController;
import com.solsavo.ecai.third.bigkoo.builder.TimePickerBuilder;
import com.solsavo.ecai.third.bigkoo.view.TimePickerView;
import com.solsavo.ecai.third.self.view.LxfListView;
import com.solsavo.ecai.util.CommUtil;
import com.solsavo.ecai.util.GlobalParam;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 采购销售追溯界面
 *
 */
public class ProductTraceActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * True while the shop tab is active and false on the product tab; the flag is passed to
     * controller.setShop, to listTrace and to the proof screen as "byShop".
     */
    private boolean isShop=true;
    /**
     * True lists customers and false lists suppliers; trace_im_select flips it and setUser stores
     * the new value so the next tap flips from there.
     */
    private boolean isUser =true;
    private TextView dateText,shopText,prodText;
    private LinearLayout mDrawer;
    private DrawerLayout drawerLayout;
    private ImageView selectImg,objImg;
    private LxfListView listView;
    private TimePickerView pvTime;
    private TraceController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置状态栏颜色及浅色状态栏图标
        Window window=getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this,R.color.low_green));
        setContentView(R.layout.activity_product_trace);
        ini();
    }

    /**
     * The controller is built first because the later steps hand it the drawer, list views and
     * starting date; the views must exist, so this runs after setContentView.
     */
    private void ini(){
        GlobalParam param=(GlobalParam)getApplicationContext();
        controller=new TraceController(this,param);

        drawerLayout=(DrawerLayout)findViewById(R.id.trace_drawer_layout);
        mDrawer=(LinearLayout)findViewById(R.id.trace_drawer);
        controller.setDrawerLayout(drawerLayout);

        shopText=(TextView)findViewById(R.id.trace_tv_shop);
        shopText.setOnClickListener(this);
        prodText=(TextView)findViewById(R.id.trace_tv_product);
        prodText.setOnClickListener(this);

        dateText=(TextView)findViewById(R.id.trace_tv_date);
        CommUtil util=new CommUtil();
        // The shown date and the controller's current date start from the global shop's account
        // time, and every later change (picker or long press) updates both together.
        String day=util.getAccountDay(param.getGlobalShop().getAcountime());
        dateText.setText(day);
        controller.setCurDate(day);
        dateText.setOnClickListener(showSelectTimeListener);
        dateText.setOnLongClickListener(clearTimeListener);

        TextView appraisal = findViewById(R.id.trace_tv_corp);
        appraisal.setOnClickListener(this);
        appraisal = findViewById(R.id.trace_tv_cert);
        appraisal.setOnClickListener(this);

        selectImg=(ImageView)findViewById(R.id.trace_im_select);
        selectImg.setOnClickListener(this);
        selectImg=(ImageView)findViewById(R.id.trace_im_select);
        selectImg.setOnClickListener(this);
        objImg=(ImageView)findViewById(R.id.trace_im_obj);
        objImg.setOnClickListener(this);

        listView=(LxfListView)findViewById(R.id.trace_lv_list);
        controller.setListView(listView);
        listView.setOnRefreshLoadingMoreListener(lxfListener);
        ListView menuList=(ListView)findViewById(R.id.trace_lv_menu);
        controller.setMenuListView(menuList);

        initTimePicker();

        // The first load asks for customers, which matches the defaults isShop=true and
        // isUser=true.
        controller.listUser(true);
    }

    @Override
    public void onClick(View view) {
        // Shop mode swaps the tab styling and icons, then setUser(true) resets the list to
        // customers and reloads it, whatever the user/supplier toggle was before.
        if(view.getId()==R.id.trace_tv_shop){// 店铺被选
            shopText.setBackground(ContextCompat.getDrawable(this,R.drawable.left_round_white));
            shopText.setTextColor(ContextCompat.getColor(this,R.color.bar_green));
            prodText.setBackground(ContextCompat.getDrawable(this,R.drawable.right_round_border_white));
            prodText.setTextColor(ContextCompat.getColor(this,R.color.white));
            selectImg.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.customer1));
            objImg.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.user3));
            // 查客户列表
            isShop=true;
            controller.setShop(true);
            setUser(true);
        }else if(view.getId()==R.id.trace_tv_product){// 产品被选
            prodText.setBackground(ContextCompat.getDrawable(this,R.drawable.right_round_white));
            prodText.setTextColor(ContextCompat.getColor(this,R.color.bar_green));
            shopText.setBackground(ContextCompat.getDrawable(this,R.drawable.left_round_border_white));
            shopText.setTextColor(ContextCompat.getColor(this,R.color.white));
            selectImg.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.leaf));
            objImg.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.leaf1));
            // 查产品名称
            isShop=false;
            controller.setShop(false);
            controller.listProduct();
        }else if(view.getId()==R.id.trace_im_obj){// 选择客户/供应商
            drawerLayout.openDrawer(mDrawer);
        }else if(view.getId()==R.id.trace_tv_corp){
            Intent intent = new Intent(this,CheckCorpActivity.class);
            startActivity(intent);
        }else if (view.getId()==R.id.trace_tv_cert){
            Bundle bundle = new Bundle();
            bundle.putBoolean("byShop",isShop);
            bundle.putInt("queryId",controller.getQueryId());
            bundle.putString("buyTime",controller.getCurDate());
            Intent intent = new Intent(this,TraceProofActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }else if(view.getId()==R.id.trace_im_select){
            // Each tap flips between customers and suppliers and reloads the list through setUser.
            isUser=!isUser;
            setUser(isUser);
        }
    }

    // 选择查看日期
    private final View.OnClickListener showSelectTimeListener = view -> {
        // The clicked view is the date field itself, so the picker's callback later writes the
        // chosen date into this same TextView.
        dateText = (TextView) view;
        pvTime.show(view);
    };

    // 清除查看日期
    private final View.OnLongClickListener clearTimeListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            dateText.setText("");
            controller.setCurDate("");
            controller.listTrace(isShop,
                    controller.getCurMenu().getId(),
                    dateText.getText().toString());
            return true;
        }
    };

    /**
     * Both pull-to-refresh and load-more only end the list's loading indicator; no data is fetched
     * here.
     */
    LxfListView.OnRefreshLoadingMoreListener lxfListener=new LxfListView.OnRefreshLoadingMoreListener() {
        @Override
        public void onRefresh() {
            listView.refreshComplete();
        }

        @Override
        public void onLoadMore() {
            listView.refreshComplete();
        }
    };

    // 初始化时间选择控件
    private void initTimePicker() {
        // The picker shows year, month and day only, as a dialog. On confirm the chosen date is
        // formatted, written to the field and the controller, and the trace is reloaded with the
        // current mode and menu id.
        pvTime = new TimePickerBuilder(this, (date, v) -> {
                    // 选中事件回调
                    dateText.setText(getTime(date));
                    controller.setCurDate(getTime(date));
                    controller.listTrace(isShop,
                            controller.getCurMenu().getId(),
                            dateText.getText().toString());
                })
                .setTimeSelectChangeListener(date -> Log.i("pvTime", "onTimeSelectChanged")) // 滚轮变化
                .setType(new boolean[]{true, true, true, false, false, false}).isDialog(true) // 年、月、日
                .addOnCancelClickListener(v -> Log.i("pvTime", "onCancelClickListener"))
                .setItemVisibleCount(5) // 滚轮显示的项数
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true)
                .build();

        // The dialog exists only because isDialog(true) was set; its container is stretched to
        // full width, pinned to the bottom and given a slide animation and a 0.3 dim.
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
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);// 修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);// 改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);// 设置背景暗度
            }
        }
    }

    /**
     * Gives a 10-character text of zero-padded four-digit year, month and day joined by dashes,
     * using the default locale and time zone; a new formatter is made on each call.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Stores the flag, shows the customer icon for true or the supplier icon for false, then asks
     * the controller to reload the matching list.
     */
    private void setUser(boolean isUser){
        this.isUser =isUser;
        if(isUser){
            selectImg.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.customer1));
        }else{
            selectImg.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.supplier1));
        }
        controller.listUser(isUser);
    }
}
