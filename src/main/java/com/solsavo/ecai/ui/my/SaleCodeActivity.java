/*
 * Shows the shop's sales code or purchase code image, depending on the "iSale" extra, and lets the
 * user share it. The title colour and text are set here, while MyController loads the image into
 * the ImageView and handles sharing for the same mode.
 */
package com.solsavo.ecai.ui.my;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.MyController;
import com.solsavo.ecai.util.GlobalParam;

/**
 * 销售码界面
 */
public class SaleCodeActivity extends AppCompatActivity {
    private boolean iSale =true;
    private MyController controller;
    private ImageView shareImg;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置状态栏颜色及浅色状态栏图标
        Window window=getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this,R.color.low_green));

        // The launching intent must carry extras or getExtras() returns null; if extras exist but
        // "iSale" is absent, getBoolean gives false and the purchase code is shown.
        iSale =getIntent().getExtras().getBoolean("iSale");
        setContentView(R.layout.activity_my_sale_code);
        ini();
    }

    @Override
    protected void onStart() {  // 加载销售码
        super.onStart();
        showCode(iSale);
    }

    private void ini(){
        controller=new MyController(this,(GlobalParam)getApplicationContext());
        Button shareBtn=(Button)findViewById(R.id.my_btn_code_share);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.shareCode(iSale);
            }
        });

        shareImg=(ImageView) findViewById(R.id.my_im_sale_code);
        titleText=(TextView)findViewById(R.id.my_tv_sale_title);
    }

    /**
     * True gives a green "销售码" title, false an orange "采购码" title; the same flag tells the
     * controller which image to load.
     */
    private void showCode(boolean isSale){
        if(isSale){  // 显示销售码
            titleText.setTextColor(ContextCompat.getColor(this,R.color.text_green));
            titleText.setText("销售码");
        }else{  // 显示采购码
            titleText.setTextColor(ContextCompat.getColor(this,R.color.main_orange));
            titleText.setText("采购码");
        }
        controller.showCode(shareImg,isSale);
    }
}
