/*
 * Runs the screen for entering sales, with layout choices made from the screen orientation.
 * onCreate reads the member passed in the intent, and ini builds an OrdSaleController and hands it
 * the drawer, the member list, the fragment manager and the starting dates. Later steps (onStart,
 * the search watcher, the date picker, saving) all work through that controller. When the device
 * rotates, onConfigurationChanged swaps in a new controller and copies the selections over from
 * the old one. In landscape a left panel lists existing sales, and it can be saved only when the
 * order date is the shop's current accounting day.
 */
package com.solsavo.ecai.ui.sale;

import android.app.AlertDialog;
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
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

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

public class SaleAddActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Set from the current orientation; it stays false when the orientation is neither landscape
     * nor portrait. It chooses the controller's third constructor argument, whether the left panel
     * shows, and whether the left-panel sales are listed.
     */
    private boolean isPort;
    private LinearLayout leftLL;
    private DrawerLayout mDrawerLayout;
    private LinearLayout mDrawer;
    private OrdSaleController controller;
    /**
     * Both come from intent extras. The id defaults to 0 when absent, and a missing title becomes
     * an empty string so setText never gets null.
     */
    private int curUserId = 0;
    private String curMemTitle = "";
    private ImageView memImg;
    private EditText searchEdit;
    private TextView memText;
    private TextView secMemText;
    private TextView dateText ;
    private TextView dateDoText ;
    private TimePickerView pvTime;
    private CommUtil commUtil = new CommUtil();
    /**
     * The content view is set only after the intent extras are read, and ini must run after
     * setContentView because it looks up views by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(SaleAddActivity.this,R.color.low_green));
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            isPort = false;
        }else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            isPort = true;
        }
        curUserId = getIntent().getIntExtra("userId",0);
        curMemTitle = getIntent().getStringExtra("memTitle");
        if(curMemTitle == null){
            curMemTitle = "";
        }
        setContentView(R.layout.activity_sale_add);
        ini();
    }
    private void ini(){
        // The application context is cast to GlobalParam, which supplies the pad flag and the shop
        // whose account time gives the default day.
        GlobalParam globalParam = (GlobalParam) getApplicationContext();
        // The third argument is 3 in portrait, 6 in landscape on a pad and 5 in other landscape
        // cases. The same choice is repeated in onConfigurationChanged.
        if(isPort){
            controller = new OrdSaleController(SaleAddActivity.this,globalParam,3,true,false);
        }else{
            if(globalParam.isPad()){
                controller = new OrdSaleController(SaleAddActivity.this,globalParam,6,true,false);
            }else {
                controller = new OrdSaleController(SaleAddActivity.this, globalParam, 5, true, false);
            }
        }
        controller.setPort(isPort);
        controller.setCurMemId(curUserId);
        mDrawerLayout = findViewById(R.id.sale_add_drawer_layout);
        mDrawer = findViewById(R.id.sale_add_drawer);
        controller.setDrawerLayout(mDrawerLayout);
        ListView memListView = findViewById(R.id.sale_add_lv_menu);
        controller.setUserMenuView(memListView);
        FragmentManager qFragmentManager = getSupportFragmentManager();
        controller.setFragmentManager(qFragmentManager);
        memImg = findViewById(R.id.sale_add_im_user);
        memImg.setOnClickListener(this);
        memText = findViewById(R.id.sale_add_user_name);
        memText.setText(curMemTitle);
        memText.setOnClickListener(this);
        secMemText = findViewById(R.id.sale_add_second_user_name);
        searchEdit = findViewById(R.id.sale_add_et_search);
        searchEdit.addTextChangedListener(searchWatcher);
        // A long press empties the search box. The watcher then restores the unfiltered list.
        searchEdit.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                searchEdit.setText("");
                return true;
            }
        });
        dateText = findViewById(R.id.sale_add_tv_date);
        dateDoText = findViewById(R.id.sale_add_tv_do_date);
        // The shop's accounting day seeds both the order date and the sorting date, in the views
        // and in the controller, so both begin equal and pass the picker's later checks.
        String shopDay = commUtil.getAccountDay(globalParam.getGlobalShop().getAcountime());
        dateText.setText(shopDay);
        dateDoText.setText(shopDay);
        controller.setCurDate(shopDay);
        controller.setCurDoDate(shopDay);
        dateText.setOnClickListener(showSelectTimeListener);
        dateDoText.setOnClickListener(showSelectTimeListener);
        // The picker must exist before any date view is clicked, since the click listener calls
        // pvTime.show directly.
        initTimePicker();
        showLeftPanel();
    }

    /**
     * In portrait the left panel is hidden and nothing is bound to it. In landscape its list is
     * given to the controller, a pull-to-refresh reloads the left sales, and the save button
     * visibility is set.
     */
    private void showLeftPanel() {
        leftLL = findViewById(R.id.sale_add_ll_left);
        if(isPort){
            leftLL.setVisibility(View.GONE);
        }else{
            leftLL.setVisibility(View.VISIBLE);
            LxfListView lefListView = findViewById(R.id.sale_add_lv_list);
            lefListView.setOnRefreshLoadingMoreListener(new LxfListView.OnRefreshLoadingMoreListener() {
                @Override
                public void onRefresh() {
                    controller.listLeftSales();
                }

                @Override
                public void onLoadMore() {

                }
            });
            controller.setLefListview(lefListView);
            showSaveButton();
        }
    }
    /**
     * This runs on every start, so product styles, products, customers and (in landscape) left
     * sales reload each time the screen becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        controller.listProdStyle();
        RadioGroup styleRadioGroup = findViewById(R.id.sale_add_rg_style);
        styleRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Clearing the search first lets the watcher reset the list before products of the
                // newly checked style load.
                searchEdit.setText("");
                controller.setCurStyle(styleRadioGroup.getCheckedRadioButtonId());
                controller.listProductImg(true);
            }
        });
        // Style 0 is the initial selection before any radio button is checked.
        controller.setCurStyle(0);
        controller.listProductImg(true);
        controller.listCustomer();
        if(!isPort){
            controller.listLeftSales();
        }
    }
    /**
     * The user icon opens the member drawer, and the member name asks the controller to list order
     * users.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.sale_add_im_user){
            mDrawerLayout.openDrawer(mDrawer);
        }else if(v.getId() == R.id.sale_add_user_name){
            controller.listOrdUser();
        }
    }
    /**
     * Rotation is handled here without recreating the activity, so views keep their state. A new
     * controller is built for the new orientation and takes the member, second member and style
     * from the old one. The dates are read back from the date views, since those hold the user's
     * latest picks.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GlobalParam globalParam =(GlobalParam)getApplicationContext();
        OrdSaleController oldController = controller;
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            isPort = false;
            if(globalParam.isPad()){
                controller = new OrdSaleController(SaleAddActivity.this,globalParam,6,true,false);
            }else {
                controller = new OrdSaleController(SaleAddActivity.this, globalParam, 5, true, false);
            }

        }else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            isPort = true;
            controller = new OrdSaleController(SaleAddActivity.this,globalParam,3,true,false);
        }
        controller.setPort(isPort);
        controller.setCurMemId(oldController.getCurMemId());
        controller.setCurSecMemId(oldController.getCurSecMemId());
        controller.setCurStyle(oldController.getCurStyle());
        controller.setDrawerLayout(mDrawerLayout);
        ListView memListView = findViewById(R.id.sale_add_lv_menu);
        controller.setUserMenuView(memListView);
        controller.setFragmentManager(getSupportFragmentManager());
        controller.setCurDate(dateText.getText().toString());
        controller.setCurDoDate(dateDoText.getText().toString());
        showLeftPanel();
        if(!isPort){
            controller.listLeftSales();
        }
        controller.listCustomer();
        controller.listProductImg(true);
        // The watcher reads the controller field on each call, so it talks to the new controller.
        searchEdit.addTextChangedListener(searchWatcher);
    }

    /**
     * On every edit the adapter is refilled from the controller's original list before any
     * filtering. Typing "ab" after "a" therefore filters the full list again, not the already
     * narrowed one. An empty box leaves the full list unfiltered.
     */
    private final TextWatcher searchWatcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before,int count) {

        }

        public void afterTextChanged(Editable s) {
            if(!TextUtils.isEmpty(s) && !s.toString().equals("")) {
                controller.getMyAdapter().clearDataList();
                controller.getMyAdapter().addDataList(controller.getOriginalList());
                controller.getMyAdapter().filter(s.toString());
                controller.getListView().notifyDataSetChanged();
            }else{
                controller.getMyAdapter().clearDataList();
                controller.getMyAdapter().addDataList(controller.getOriginalList());
                controller.getListView().notifyDataSetChanged();
            }
        }
    };

    /**
     * The clicked view is passed to show so the selection callback can tell which date field
     * opened the picker.
     */
    private final View.OnClickListener showSelectTimeListener = v -> pvTime.show(v);

    private void initTimePicker() {//Dialog 模式下，在底部弹出
        pvTime = new TimePickerBuilder(this, (date, v) -> {//选中事件回调
            GlobalParam globalParam = (GlobalParam)this.getApplicationContext();
            // For the order date, the picked day is checked against the shop's accounting day.
            // When compareDay returns true, only an alert is shown and neither the view nor the
            // controller changes. Otherwise, in landscape, the left sales reload for the new date
            // and the save button visibility is worked out again.
            if(v.getId() == R.id.sale_add_tv_date) {
                String shopDay = commUtil.getAccountDay(globalParam.getGlobalShop().getAcountime());
                if(commUtil.compareDay(shopDay,getTime(date))) {
                    new AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage("订单日期不能小于今天")
                            .setIcon(R.drawable.logo).create()
                            .show();
                }else {
                    dateText.setText(getTime(date));
                    controller.setCurDate(getTime(date));
                    if(!isPort){
                        controller.listLeftSales();
                        showSaveButton();
                    }

                }
            }
            // The sorting date is checked against the order date currently shown, not against the
            // shop day. A rejected pick leaves the earlier value in place.
            if(v.getId() == R.id.sale_add_tv_do_date) {
                if(commUtil.compareDay(dateText.getText().toString(),getTime(date))) {
                    new AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage("分拣日期不能小于订单日期")
                            .setIcon(R.drawable.logo).create()
                            .show();
                }else {
                    dateDoText.setText(getTime(date));
                    controller.setCurDoDate(getTime(date));
                }
            }
        })
                .setTimeSelectChangeListener(date -> Log.i("pvTime", "onTimeSelectChanged"))
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .isDialog(true)//是否显示为对话框样式
                .addOnCancelClickListener(v -> Log.i("pvTime", "onCancelClickListener"))
                .setItemVisibleCount(5)
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true)
                .build();
        // When the picker runs as a dialog, its container spans the full width at the bottom. The
        // window gets a slide animation and a 0.3 dim behind it.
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
    /**
     * Formats with the default locale and time zone as yyyy-MM-dd, the same string form that is
     * stored in the views and passed to compareDay and the controller.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
    /**
     * Acts only in landscape. The save button shows, and is wired to saveLeftSales, only when the
     * order date text is the shop's current accounting day. For any other day it is hidden.
     */
    private void showSaveButton(){
       if(!isPort){
           CommUtil commUtil = new CommUtil();
           GlobalParam globalParam = (GlobalParam)this.getApplicationContext();
           if(commUtil.isToday(dateText.getText().toString(),globalParam.getGlobalShop().getAcountime())){
               Button saveBtn = findViewById(R.id.sale_add_btn_save);
               saveBtn.setVisibility(View.VISIBLE);
               saveBtn.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       saveLeftSales();
                   }
               });
           }else{
               Button saveBtn = findViewById(R.id.sale_add_btn_save);
               saveBtn.setVisibility(View.GONE);
           }
        }
    }
    /**
     * Builds a bracketed list with single-quoted keys from the left adapter's rows. Two rows with
     * ids 7 and 9 give "[{'buyid':'7','price':'…','num':'…'},{'buyid':'9',…}]".
     */
    private void saveLeftSales(){
        List<SaleLeft> mList = controller.getLeftAdapter().getDataList();
        String prodInfoStr = "[";
        int num = 0;
        for(int j = 0; j < mList.size(); j++){

            prodInfoStr += "{";
            num ++;
            prodInfoStr += "'buyid':'"+ mList.get(j).getId() +"',";
            prodInfoStr += "'price':'"+ mList.get(j).getPrice() +"',";
            prodInfoStr += "'num':'"+ mList.get(j).getNum() +"'";
            prodInfoStr +="},";
        }
        // Each object ends with a comma, so the last one is cut off when at least one row exists.
        // With no rows the string stays "[]" and nothing is sent to the controller.
        if(num > 0) {
            prodInfoStr =  prodInfoStr.substring(0,prodInfoStr.length() - 1);
        }
        prodInfoStr += "]";
        if(num > 0) {
           controller.editLeftData(prodInfoStr);
        }
    }

}
