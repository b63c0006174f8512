/*
 * Shows the trace certificates for one query: it reads the mode, query id and purchase date from
 * the launching intent and passes them with the screen orientation to TraceProofController, which
 * builds the display. The orientation must be set on the controller before showProof is called.
 */
package com.solsavo.ecai.ui.my;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.TraceProofController;
import com.solsavo.ecai.util.GlobalParam;

/**
 * 追溯证件界面
 */
public class TraceProofActivity extends AppCompatActivity {
    private boolean isPort;
    private TraceProofController controller;
    private int queryId = 0;
    private boolean iShop = true;
    private String buyTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置状态栏颜色及浅色状态栏图标
        Window window=getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this,R.color.bar_green));

        if(getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){  // 横屏
            isPort=false;
        }else if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){  // 竖屏
            isPort=true;
        }

        // Missing extras fall back to queryId 0 and shop mode; getStringExtra returns null when
        // "buyTime" is absent, replacing the "" default.
        queryId = getIntent().getIntExtra("queryId",0);
        iShop = getIntent().getBooleanExtra("byShop",true);
        buyTime = getIntent().getStringExtra("buyTime");

        setContentView(R.layout.activity_trace_proof);
        ini();
    }

    private void ini(){
        GlobalParam param=(GlobalParam)getApplicationContext();
        controller=new TraceProofController(this,param);
        // The orientation is handed over before showProof so the controller can lay out the proof
        // for portrait or landscape.
        controller.setPort(isPort);
        controller.showProof(queryId,iShop,buyTime);
    }
}
