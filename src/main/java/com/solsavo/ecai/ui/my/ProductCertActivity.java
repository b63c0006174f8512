/*
 * Shows the trace certificate for one purchase: onCreate styles the status bar, sets the layout,
 * reads the int extra buyId (0 when absent) and hands it to a TraceCertController built on the
 * application's GlobalParam.
 */
package com.solsavo.ecai.ui.my;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.TraceCertController;
import com.solsavo.ecai.util.GlobalParam;

public class ProductCertActivity extends AppCompatActivity {
    private TraceCertController controller;
    private int buyId = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        //设置状态栏文字颜色及图标为深色
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        //由窗口绘制系统栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        //设置状态栏颜色
        window.setStatusBarColor(ContextCompat.getColor(this,R.color.bar_green));
        setContentView(R.layout.activity_product_cert);
        buyId = getIntent().getIntExtra("buyId", 0);
        ini();
    }

    private void ini(){
        // The application object must be a GlobalParam, or this cast throws ClassCastException.
        GlobalParam gp = (GlobalParam)getApplicationContext();
        controller = new TraceCertController(this, gp);
        controller.showCert(buyId);
    }
}
