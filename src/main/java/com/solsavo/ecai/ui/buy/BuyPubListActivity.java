/*
 * Lets the user pick products by category and returns the selection to the caller. ini builds a
 * BuyPubListController with 3 columns in portrait or 6 in landscape and wires the back image, add
 * text and search box. onStart loads the categories, hooks the category radio group and lists
 * products for category 0. The add text serializes the adapter's selected ProductImg list with
 * Gson and returns it as the "prodArray" extra with RESULT_OK. An orientation change swaps in a
 * new controller with the other column count while keeping the current category.
 */
package com.solsavo.ecai.ui.buy;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.BuyPubListController;
import com.solsavo.ecai.model.ProductImg;
import com.solsavo.ecai.util.GlobalParam;
import com.google.gson.Gson;

import java.util.List;

//这个类用于供选择商品列表
public class BuyPubListActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Replaced on each orientation change; the listeners read this field, so they always use the
     * newest controller.
     */
    private BuyPubListController controller;
    //事件
    private EditText searchEdit;
    private ImageView backImg;
    private TextView addText;

    /**
     * Has no initial value, so it stays false when the configuration reports neither landscape nor
     * portrait.
     */
    private boolean isPort; //是否是竖屏模式
    //初始化
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        //状态栏沉浸
        Window win = getWindow();
        win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        win.addFlags(WindowManager.LayoutParams. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        win.setStatusBarColor(ContextCompat.getColor(this,R.color.low_green));

        if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
            isPort = false;
        }
        else if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
            isPort = true;
        }
        // One layout serves both orientations; the column count passed to the controller makes the
        // difference.
        setContentView(R.layout.activity_buy_pub_list);

        ini();

    }
    //初始化参数
    private void ini(){
        GlobalParam app = (GlobalParam) this.getApplicationContext();
        //加载控制层
        if(isPort){
            controller = new BuyPubListController(this,app,3);  //竖版显示3列列表
        }
        else{
            controller = new BuyPubListController(this,app,6);  //横版显示6列列表
        }
        controller.setPort(isPort);
        //注册事件
        backImg = findViewById(R.id.buy_pub_list_im_back);
        backImg.setOnClickListener(this);
        addText = findViewById(R.id.buy_pub_list_tv_add);
        addText.setOnClickListener(this);
        searchEdit = findViewById(R.id.buy_pub_list_et_search);
        searchEdit.addTextChangedListener(searchWatcher);
        // A long press clears the search text, which fires the watcher and restores the full list.
        searchEdit.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //更新页面
                searchEdit.setText("");
                return true;
            }
        });
    }
    //搜索框
    private final TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The adapter is refilled from the original list before filtering, so each change
            // filters everything rather than the last result; empty text just restores the full
            // list.
            if(!TextUtils.isEmpty(s) && !s.toString().equals("")){
                controller.getMyAdapter().clearDataList();
                controller.getMyAdapter().addDataList(controller.getOriginalList());
                controller.getMyAdapter().filter(s.toString());
                controller.getListView().notifyDataSetChanged();
            }
            else{
                controller.getMyAdapter().clearDataList();
                controller.getMyAdapter().addDataList(controller.getOriginalList());
                controller.getListView().notifyDataSetChanged();
            }

        }
    };

    //重载:加载商品分类和商品列表
    @Override
    protected void onStart() {
        super.onStart();
        //获取状态分类
        controller.listProdStyle();

        // Runs on every onStart. Setting the listener again replaces the earlier one rather than
        // adding another.
        RadioGroup styleRadioGroup = findViewById(R.id.buy_pub_list_rg_style);
        styleRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //清空一次搜索框
                searchEdit.setText("");
                // The search is cleared first, which refills the adapter. The checked radio
                // button's view id then becomes the current category, and its products are loaded.
                controller.setCurStyle(styleRadioGroup.getCheckedRadioButtonId());
                controller.listProductImg(true);
            }
        });

        //默认显示商品分类
        controller.setCurStyle(0);
        // Category 0 is loaded on each start without changing which radio button is checked.
        controller.listProductImg(true);
    }


    //点击事件
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.buy_pub_list_im_back){//返回界面
            // Finishing without setResult gives the caller RESULT_CANCELED, so BuyPubActivity adds
            // nothing.
            finish();
        }
        else if(v.getId()==R.id.buy_pub_list_tv_add){//产品添加
            if(controller.getMyAdapter().getSelectList().size()>0) {
                //返回选中的商品信息
                List<ProductImg> linfoList = controller.getMyAdapter().getSelectList();
                // Gson serializes the selected ProductImg objects into a JSON array string for the
                // caller's savePubProducts.
                String pArrayStr = new Gson().toJson(linfoList);
                //返回界面
                Intent returnIntent = new Intent();
                returnIntent.putExtra("prodArray",pArrayStr);
                setResult(RESULT_OK, returnIntent);
                //关闭当前页面
                finish();
            }
            else{//未选择任何商品
                AlertDialog.Builder builder1 =  new AlertDialog.Builder(this);
                // With nothing selected, a notice is shown and the screen stays open.
                builder1.setTitle("\u63d0\u793a").setMessage("\u60a8\u672a\u9009\u62e9\u9700\u8981\u6dfb\u52a0\u7684\u5546\u54c1").setIcon(R.drawable.logo).create().show();
            }
        }
    }

    //监听横竖屏切换事件
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        GlobalParam app = (GlobalParam) this.getApplicationContext();
        // The old controller is kept only to carry its current category over to the new one.
        BuyPubListController oldController = controller;
        //重新加载
        if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {
            isPort = false;
            controller = new BuyPubListController(this,app,6);  //横版显示6列列表
        }
        else if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
            isPort = true;
            controller = new BuyPubListController(this,app,3);  //竖版显示3列列表
        }
        controller.setPort(isPort);
        // The layout is not inflated again, so the existing views and listeners stay in place; the
        // new controller takes the old category, and listProductImg(true) then fills it with the
        // matching column count.
        controller.setCurStyle(oldController.getCurStyle());

        //数据显示
        controller.listProductImg(true);

    }
}
