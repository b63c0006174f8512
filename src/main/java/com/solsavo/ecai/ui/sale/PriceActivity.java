/*
 * Shows the price list through OrdSaleController, which it wires to the drawer, the menu list and
 * the fragment manager, and which loads styles, prices and suppliers. Screen orientation sets
 * isPort, which decides whether the header columns are shown and is passed on to the controller. A
 * rotation updates the flag, the header and the list without recreating the controller. Save turns
 * the adapter's Price rows into one quoted list string for the controller, and print opens
 * PrintActivity for the price sheet.
 */
package com.solsavo.ecai.ui.sale;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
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
import com.solsavo.ecai.model.Price;
import com.solsavo.ecai.ui.PrintActivity;
import com.solsavo.ecai.util.CommUtil;
import com.solsavo.ecai.util.GlobalParam;
import com.solsavo.ecai.util.PrintItem;
import com.solsavo.ecai.util.PrintParam;
import com.solsavo.ecai.util.PrintStyle;

import java.util.List;

public class PriceActivity extends AppCompatActivity implements View.OnClickListener {
    private OrdSaleController controller;
    /**
     * Stays false if the orientation is neither landscape nor portrait.
     */
    private boolean isPort;
    private DrawerLayout mDrawerLayout;
    private LinearLayout mDrawer;
    private ImageView supImg,printImg;
    private CommUtil commUtil = new CommUtil();
    private LinearLayout priceLL;
    private TextView sizeText;
    private TextView tpriceText;
    private TextView ypriceText;
    private TextView stockText;
    private Button saveBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        //设置状态栏颜色
        View decorView = window.getDecorView();
        // Dark status bar icons, placed on the coloured bar set below.
        int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(option);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.low_green));

        if(getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
            isPort =false;
        }else if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
            isPort =true;
        }

        setContentView(R.layout.activity_price);
        ini();
    }

    private void ini() {
        GlobalParam globalParam = (GlobalParam) getApplicationContext();
        // The third argument is 3 in portrait and 4 in landscape and is fixed for this
        // controller's lifetime.
        if(isPort){
            controller = new OrdSaleController(this, globalParam, 3,true,true);
        }else{
            controller = new OrdSaleController(this, globalParam, 4,true,true);
        }
        controller.setPort(isPort);
        mDrawerLayout=findViewById(R.id.price_drawer_layout);
        mDrawer=findViewById(R.id.price_drawer);
        // The controller needs these views before onStart asks it to load data.
        controller.setDrawerLayout(mDrawerLayout);
        ListView userMenuView=findViewById(R.id.price_lv_menu);
        controller.setUserMenuView(userMenuView);
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        controller.setFragmentManager(fragmentManager);

        supImg=findViewById(R.id.price_im_sup);
        supImg.setOnClickListener(this);
        printImg=findViewById(R.id.price_im_print);
        printImg.setOnClickListener(this);

        saveBtn=findViewById(R.id.price_btn_save);
        saveBtn.setOnClickListener(this);

        //HEAD
        showTableHead();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs every time the screen becomes visible, so styles, prices and suppliers are
        // fetched again after returning from another screen.
        controller.listProdStyle();

        RadioGroup priceRadioGroup=findViewById(R.id.price_rg_style);
        // Changing the style passes the checked button's id to the controller and reloads the
        // prices for it.
        priceRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                controller.setCurStyle(priceRadioGroup.getCheckedRadioButtonId());
                controller.listPrice() ;
            }
        });
        // The list first loads with style 0, before any button is checked.
        controller.setCurStyle(0);
        controller.listPrice() ;

        controller.listSupplier() ;

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.price_im_sup) {
            mDrawerLayout.openDrawer(mDrawer);
        }else if (v.getId() == R.id.price_btn_save) {
            saveAllPrice();
        }else if (v.getId() == R.id.price_im_print) {
            //打印
            GlobalParam globalParam = (GlobalParam) getApplicationContext();
            Intent intent=new Intent(PriceActivity.this, PrintActivity.class);
            intent.putExtra("printStyle", PrintStyle.PRINT_PRICE);
            intent.putExtra("printTitle", "价格预定单");
            intent.putExtra("printItem", PrintItem.ON_PRICE);
            intent.putExtra("printParam", PrintParam.ON_OTHER);
            intent.putExtra("isUser", true);
            // Starts the print screen as a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * The controller is kept: in price mode it uses no column count, so only the orientation
     * flag, the header and the price list follow the rotation.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // With this callback the activity is not recreated, so the fields and the controller
        // survive the rotation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            isPort =false;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            isPort =true;
        }
        controller.setPort(isPort);
        showTableHead();
        controller.listPrice();
    }

    /**
     * Looks the header views up again on each call and hides these five in portrait, shows them in
     * landscape.
     */
    private void showTableHead() {
        //HEAD
        priceLL=findViewById(R.id.price_ll_head_yesterday_price);
        sizeText=findViewById(R.id.price_tv_head_size);//规格
        tpriceText=findViewById(R.id.price_tv_head_tprice);
        ypriceText=findViewById(R.id.price_tv_head_yprice);
        stockText=findViewById(R.id.price_tv_head_today_stock);//库存

        if(isPort){
            priceLL.setVisibility(View.GONE);
            sizeText.setVisibility(View.GONE);
            tpriceText.setVisibility(View.GONE);
            ypriceText.setVisibility(View.GONE);
            stockText.setVisibility(View.GONE);
        }else{
            priceLL.setVisibility(View.VISIBLE);
            sizeText.setVisibility(View.VISIBLE);
            tpriceText.setVisibility(View.VISIBLE);
            ypriceText.setVisibility(View.VISIBLE);
            stockText.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Builds a list string with single-quoted keys and values from the adapter's current rows.
     * Example: one row with prodid 7, tzjj "3" and the other fields empty gives
     * [{'prodid':'7','zj':'3','zjd':'0.0','xb':'0.0','xbd':'0.0','sz':'0.0'}].
     */
    private void saveAllPrice() {
        List<Price> prices=controller.getPriceAdapter().getDataList();
        String priceString="" ;
        int count=0;
        priceString+="[";
        for (int i=0;i<prices.size();i++){
            priceString+="{";
            count++;

            priceString+="'prodid':"+"'"+prices.get(i).getProdid()+"',";

            // An empty or null field is sent as '0.0', so every row carries all six keys.
            if(!TextUtils.isEmpty(prices.get(i).getTzjj())){
                priceString+="'zj':"+"'"+prices.get(i).getTzjj()+"',";
            }else{
                priceString+="'zj':"+"'0.0',";
            }
            if(!TextUtils.isEmpty(prices.get(i).getTzjd())){
                priceString+="'zjd':"+"'"+prices.get(i).getTzjd()+"',";
            }else{
                priceString+="'zjd':"+"'0.0',";
            }
            if(!TextUtils.isEmpty(prices.get(i).getTbzj())){
                priceString+="'xb':"+"'"+prices.get(i).getTbzj()+"',";
            }else{
                priceString+="'xb':"+"'0.0',";
            }
            if(!TextUtils.isEmpty(prices.get(i).getTbzd())){
                priceString+="'xbd':"+"'"+prices.get(i).getTbzd()+"',";
            }else{
                priceString+="'xbd':"+"'0.0',";
            }
            if(!TextUtils.isEmpty(prices.get(i).getTszj())){
                // sz is the last key, so it takes no trailing comma.
                priceString+="'sz':"+"'"+prices.get(i).getTszj()+"'";
            }else{
                priceString+="'sz':"+"'0.0'";
            }

            priceString+="},";

        }
        // count equals the number of rows, and with an empty list nothing is sent. Otherwise the
        // last "," left by the loop is cut before "]" is added.
        if(count>0){
            priceString=priceString.substring(0,priceString.length()-1);
            priceString+="]";
            controller.saveAllPrice(priceString);
        }

    }


}
