/*
 * Shows detail rows for a single product. onCreate reads prodId, flag, isAnaly, title and
 * stockDate from the launching intent's extras, then ini builds a private StockController with
 * that date and the detail list view. onStart asks that controller for either analysis detail or
 * stock detail, depending on isAnaly, each time the screen becomes visible, so returning to it
 * reloads the list.
 */
package com.solsavo.ecai.ui.stock;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.StockController;
import com.solsavo.ecai.third.self.view.LxfListView;

public class StockDetailActivity extends AppCompatActivity implements View.OnClickListener{
    private TextView titleText,coinText,numText;
    private StockController controller;
    private LxfListView listView;
    private ImageView backImg;
    /**
     * Default to 0, false and empty until onCreate overwrites them with the extras; a missing int
     * or boolean extra keeps its default.
     */
    private int curProdId=0;
    private int flag=0;
    private boolean isAnaly=false;

    private String curTitle="";
    private String stockDate = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//状态栏使用深色图标
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);  //由窗口绘制系统栏背景
        window.setStatusBarColor(ContextCompat.getColor(this,R.color.low_green_2));
        setContentView(R.layout.activity_stock_detail);

        Bundle bundle = this.getIntent().getExtras();
        curProdId = bundle.getInt("prodId",0);
        flag = bundle.getInt("flag",0);
        isAnaly = bundle.getBoolean("isAnaly",false);
        curTitle = bundle.getString("title");
        stockDate = bundle.getString("stockDate");
        ini();
    }
    private void ini(){
        controller = new StockController(this,getSupportFragmentManager());
        // The date has to be set here, before onStart issues the detail query, so that the query
        // uses the date passed from the list screen.
        controller.setStockDate(stockDate);
        backImg = (ImageView) findViewById(R.id.stock_detail_img_back);
        backImg.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.stock_detail_tv_title);
        titleText.setText(curTitle);

        listView = (LxfListView) findViewById(R.id.stock_detail_lv_list);
        controller.setListView(listView);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.stock_detail_img_back){
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // flag and curProdId are passed unchanged to whichever detail query runs.
        if(isAnaly){
            controller.listAnalyDetail(flag,curProdId);
        }else {
            controller.listStockDetail(flag,curProdId);
        }
    }
}
