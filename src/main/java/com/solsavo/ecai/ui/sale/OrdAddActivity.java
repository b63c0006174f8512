/*
 * Lets the user pick a member, browse products by style with a live text filter, choose an order
 * date, and then open OrdTextActivity with that selection. Most data loading and list state live
 * in an OrdSaleController. The activity builds the controller with a layout number chosen from
 * orientation and device type, and hands it the drawer, the menu list, the fragment manager and
 * the date; onStart then triggers the loads. In landscape, a left order panel reloads whenever the
 * date changes and offers a save button only on the shop's current accounting day. A rotation
 * rebuilds the controller and copies the selection across.
 */
package com.solsavo.ecai.ui.sale;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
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
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.solsavo.ecai.OrdTextActivity;
import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.OrdSaleController;
import com.solsavo.ecai.model.SaleLeft;
import com.solsavo.ecai.third.bigkoo.builder.TimePickerBuilder;
import com.solsavo.ecai.third.bigkoo.view.TimePickerView;
import com.solsavo.ecai.third.self.view.LxfListView;
import com.solsavo.ecai.util.CommUtil;
import com.solsavo.ecai.util.GlobalParam;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OrdAddActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * True in portrait. It is set in onCreate and onConfigurationChanged, and it decides the
     * controller's layout number and whether the left panel and its save button exist. It stays
     * false if the orientation is reported as neither portrait nor landscape.
     */
    private boolean isPort;
    //controller
    private OrdSaleController controller;
    //菜单
    private DrawerLayout mDrawerLayout;
    private LinearLayout mDrawer;
    private ImageView memImg;//用户头像
    private TextView memText;//用户名称
    private Button reOrdBtn;//再次订货

    /**
     * Copied into the controller in ini. The order button then checks the controller's value,
     * where 0 blocks ordering with a prompt.
     */
    private int curMemId = 0;
    private String curMemTitle = "";

    private EditText searchEdit;
    private CommUtil commUtil = new CommUtil(); //转换日期

    /**
     * Built once in initTimePicker and shown from the date text's click listener.
     */
    private TimePickerView pvTime; //日期
    private TextView dateText;
    private LinearLayout leftLL; //左侧订单列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dark status-bar icons on a green bar.
        final Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.low_green));

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            this.isPort = false;
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            this.isPort = true;
        }
        // Both extras are optional: a missing id reads as 0, and a missing title becomes an empty
        // string so memText never shows null.
        this.curMemId = this.getIntent().getIntExtra("userId",0);
        this.curMemTitle = this.getIntent().getStringExtra("memTitle");
        if (this.curMemTitle==null){
            this.curMemTitle="";
        }
        // The layout must be set before ini, which looks up every view by id.
        setContentView(R.layout.activity_ord_add);
        this.ini();
    }

    /**
     * Wires the controller and views together. The controller receives its layout mode, member id,
     * drawer, menu list, fragment manager and date here, before onStart asks it to load any list.
     */
    private void ini(){
        GlobalParam globalParam = (GlobalParam)getApplicationContext();
        // Layout number passed to the controller: 3 in portrait, 5 on a landscape tablet, 4 on a
        // landscape phone. onConfigurationChanged repeats the same choice.
        if (this.isPort){
            controller = new OrdSaleController(this,globalParam,3, false, false);
        } else{
            if (globalParam.isPad()){
                controller = new OrdSaleController(this,globalParam,5, false, false);
            } else{
                controller = new OrdSaleController(this,globalParam,4, false, false);
            }
        }
        controller.setPort(isPort);
        controller.setCurMemId(this.curMemId);
        this.mDrawerLayout = findViewById(R.id.ord_add_drawer_layout);
        this.mDrawer = findViewById(R.id.ord_add_drawer);
        //把drawerlayout控制交给控制器
        controller.setDrawerLayout(this.mDrawerLayout);
        //菜单的listview
        ListView userView = findViewById(R.id.ord_add_lv_menu);
        controller.setUserMenuView(userView);
        //获取fragment管理器
        FragmentManager fragmentManager = getSupportFragmentManager();
        controller.setFragmentManager(fragmentManager);

        //用户头像和用户名称
        this.memImg = findViewById(R.id.ord_add_im_user);
        this.memImg.setOnClickListener(this);
        this.memText = findViewById(R.id.ord_add_user_name);
        this.memText.setText(curMemTitle);
        this.memText.setOnClickListener(this);

        //搜索
        this.searchEdit = findViewById(R.id.ord_add_et_search);
        this.searchEdit.addTextChangedListener(searchWatcher);
        //搜索框清除
        this.searchEdit.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                searchEdit.setText("");
                return true;
            }
        });
        //日期
        this.dateText = findViewById(R.id.ord_add_tv_date);
        // The starting date comes from the shop's accounting time through getAccountDay. It is
        // written to both the view and the controller so the two agree before the first load.
        String accountime = globalParam.getGlobalShop().getAcountime();
        String dateStr = this.commUtil.getAccountDay(accountime);
        this.dateText.setText(dateStr);
        this.controller.setCurDate(dateStr);
        this.dateText.setOnClickListener(showSelectTimeListener);
        this.initTimePicker();

        //再次订货
        this.reOrdBtn = findViewById(R.id.ord_add_btn_again);
        this.reOrdBtn.setOnClickListener(this);
        //提交订货
        Button ordBtn = findViewById(R.id.ord_add_btn_order);
        ordBtn.setOnClickListener(this);

        //左侧订单列表，仅横屏显示
        showLeftPanel();
    }

    /**
     * Portrait hides the left order panel. Landscape shows it, binds pull-to-refresh to reload the
     * left orders, hands the list to the current controller (this also runs after a rotation
     * rebuilds it), and updates the save button for the shown date.
     */
    private void showLeftPanel() {
        this.leftLL = findViewById(R.id.ord_add_ll_left);
        if (this.isPort){
            this.leftLL.setVisibility(View.GONE);
        } else{
            this.leftLL.setVisibility(View.VISIBLE);
            final LxfListView lxfListView = findViewById(R.id.ord_add_lv_list);
            LxfListView.OnRefreshLoadingMoreListener lxfListener = new LxfListView.OnRefreshLoadingMoreListener() {
                @Override
                public void onRefresh() {
                    controller.listLeftOrds();
                }

                @Override
                public void onLoadMore() {

                }
            };
            lxfListView.setOnRefreshLoadingMoreListener(lxfListener);
            controller.setLefListview(lxfListView);
            this.showSaveButton();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        //查询口感
        this.controller.listProdStyle();
        RadioGroup styleRadioGroup = findViewById(R.id.ord_add_rg_style);
        styleRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Clearing the search first fires searchWatcher, which restores the unfiltered
                // list, so the old filter is not carried over to the new style's products.
                searchEdit.setText("");
                // The checked radio button's view id is used as the style value.
                controller.setCurStyle(styleRadioGroup.getCheckedRadioButtonId());
                controller.listProductImg(true);
            }
        });
        this.controller.setCurStyle(0);
        this.controller.listProductImg(true);
        //查询客户列表
        this.controller.listCustomer();
        if (!this.isPort){
            this.controller.listLeftOrds();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.ord_add_im_user){
            this.mDrawerLayout.openDrawer(this.mDrawer);
        } else if (v.getId()==R.id.ord_add_user_name){
            this.controller.listOrdUser();
        } else if (v.getId()==R.id.ord_add_btn_again){
            this.controller.reOrd();
        } else if (v.getId()==R.id.ord_add_btn_order){
            // Ordering requires a member chosen through the controller. A value of 0 means none,
            // so a prompt is shown and nothing is launched.
            if (this.controller.getCurMemId()==0){
                AlertDialog alertDialog=new AlertDialog.Builder(this).setTitle("提示").setMessage("请选择一个用户").setIcon(R.drawable.logo).create();
                alertDialog.show();
            } else{
                // Passes the member id, the displayed member name, the controller's second member
                // id and the date exactly as displayed.
                Intent intent = new Intent(this, OrdTextActivity.class);
                intent.putExtra("userId",this.controller.getCurMemId());
                intent.putExtra("memTitle",this.memText.getText().toString());
                intent.putExtra("ouserId",this.controller.getCurSecMemId());
                intent.putExtra("ordDate",this.dateText.getText().toString());
                startActivity(intent);
            }

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GlobalParam globalParam = (GlobalParam)getApplicationContext();
        OrdSaleController oldController = controller;
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            this.isPort = false;
            if (globalParam.isPad()){
                controller = new OrdSaleController(this,globalParam,5, false, false);
            } else{
                controller = new OrdSaleController(this,globalParam,4, false, false);
            }
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            this.isPort = true;
            controller = new OrdSaleController(this,globalParam,3, false, false);
        }
        controller.setPort(isPort);
        controller.setCurMemId(oldController.getCurMemId());
        controller.setCurSecMemId(oldController.getCurSecMemId());
        controller.setCurStyle(oldController.getCurStyle());
        controller.setDrawerLayout(this.mDrawerLayout);
        ListView userView = findViewById(R.id.ord_add_lv_menu);
        controller.setUserMenuView(userView);
        controller.setFragmentManager(getSupportFragmentManager());
        controller.setCurDate(this.dateText.getText().toString());
        this.controller.listProductImg(true);
        this.controller.listCustomer();
        showLeftPanel();
        if (!this.isPort){
            this.controller.listLeftOrds();
        }

        this.searchEdit.addTextChangedListener(searchWatcher);
    }

    //文本框被输入事件
    private final TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Each change first refills the adapter from the controller's original list and then
        // filters it, so deleting characters widens the result again instead of narrowing an
        // already filtered list. For example, typing "ab" and then deleting "b" filters the full
        // list by "a". Empty text leaves the full list.
        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s) || s.toString().equals("")){
                controller.getMyAdapter().clearDataList();
                controller.getMyAdapter().addDataList(controller.getOriginalList());
                controller.getListView().notifyDataSetChanged();
            } else{
                controller.getMyAdapter().clearDataList();
                controller.getMyAdapter().addDataList(controller.getOriginalList());
                controller.getMyAdapter().filter(s.toString());
                controller.getListView().notifyDataSetChanged();
            }
        }
    };

    /**
     * Builds the date picker dialog once, keeping only the first three of its six fields enabled,
     * with five visible rows and fading items.
     */
    private void initTimePicker() {
        TimePickerBuilder builder = new TimePickerBuilder(this, (date, v) -> {
            // The callback receives the view given to pvTime.show, which is dateText, so this id
            // check matches. The picked day then replaces the date in both the view and the
            // controller, and in landscape the left orders reload and the save button is
            // re-evaluated.
            if (v.getId() == R.id.ord_add_tv_date){
                OrdAddActivity.this.dateText.setText(getTime(date));
                OrdAddActivity.this.controller.setCurDate(getTime(date));
                if (!isPort){
                    OrdAddActivity.this.controller.listLeftOrds();
                    OrdAddActivity.this.showSaveButton();
                }
            }
        })
                .setTimeSelectChangeListener(date -> Log.i("pvTime", "onTimeSelectChanged"))
                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i("pvTime", "onCancelClickListener");
                    }
                })
                .setItemVisibleCount(5)
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true);



        pvTime = builder.build();

        Dialog mDialog = pvTime.getDialog();
        // The layout and window tweaks below apply only when the picker produced a dialog.
        if (mDialog != null) {

            // Anchors the picker content to the bottom at full width with no side margins.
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
                // Dims the screen behind the picker to 30 percent.
                dialogWindow.setDimAmount(0.3f);
            }
        }
    }



    /**
     * Formats as year-month-day with zero-padded month and day, so month 3 and day 5 give
     * yyyy-03-05.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Resets the date to the shop's accounting day in both the view and the controller, and in
     * landscape reloads the left orders.
     */
    private final View.OnLongClickListener clearTimeListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            String accountime = controller.getGlobalParam().getGlobalShop().getAcountime();
            String dateStr = commUtil.getAccountDay(accountime);
            OrdAddActivity.this.dateText.setText(dateStr);
            OrdAddActivity.this.controller.setCurDate(dateStr);
            if (!isPort){
                OrdAddActivity.this.controller.listLeftOrds();
            }
            return true;
        }
    };



    /**
     * Opens the picker with the clicked view as its source, which the picker callback checks
     * against dateText.
     */
    private final View.OnClickListener showSelectTimeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pvTime.show(v);
        }
    };

    /**
     * Landscape only. The save button is shown and wired when the displayed date is the shop's
     * current accounting day according to isToday, and hidden for any other date.
     */
    private void showSaveButton(){
        if (!this.isPort){
            CommUtil commUtil=new CommUtil();
            GlobalParam globalParam=(GlobalParam)getApplicationContext();
            if (commUtil.isToday(this.dateText.getText().toString(),globalParam.getGlobalShop().getAcountime())){
                Button saveBtn=findViewById(R.id.ord_add_btn_save);
                saveBtn.setVisibility(View.VISIBLE);
                saveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveLeftOrds();
                    }
                });
            } else{
                Button saveBtn=findViewById(R.id.ord_add_btn_save);
                saveBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Serialises every row of the left adapter as a record with single-quoted ordid and num values
     * inside a bracketed, comma-separated list, and passes it to editLeftData. For example, rows
     * with id 7 num 2 and id 9 num 3 give [{'ordid':'7','num':'2'},{'ordid':'9','num':'3'}].
     */
    private void saveLeftOrds(){
        List<SaleLeft> saleLeftList=controller.getLeftAdapter().getDataList();
        String jsonStr="[";
        int ordCount=0;
        for (int i = 0; i < saleLeftList.size(); i++) {
            jsonStr+="{";
            ordCount+=1;
            jsonStr+="'ordid':'"+saleLeftList.get(i).getId()+"',";
            jsonStr+="'num':'"+saleLeftList.get(i).getNum()+"'";
            jsonStr+="},";
        }
        if (ordCount>0){
            // Drops the trailing comma after the last record. The ordCount guard means an empty
            // list sends nothing instead of cutting off the opening bracket.
            jsonStr = jsonStr.substring(0, jsonStr.length() - 1);
            jsonStr+="]";
            controller.editLeftData(jsonStr);
        }
    }
}
