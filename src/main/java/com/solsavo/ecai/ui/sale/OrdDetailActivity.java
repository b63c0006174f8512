/*
 * Lists a member's order lines for one order date. When that date is the shop's current accounting
 * day, it offers a button that opens OrdBatActivity for batch editing. The member id, date and
 * name come from intent extras. iniView builds the views and a new OrdDetailController and tells
 * it whether the date is today; onStart and rotation both load through listDetail. Portrait hides
 * the size and unit header columns.
 */
package com.solsavo.ecai.ui.sale;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.OrdDetailController;
import com.solsavo.ecai.third.self.view.LxfListView;
import com.solsavo.ecai.util.CommUtil;
import com.solsavo.ecai.util.GlobalParam;

public class OrdDetailActivity extends AppCompatActivity implements View.OnClickListener{
    private Integer userId = 0;
    private String ordTime = "";
    private String userTitle="";
    private boolean isPort = true;

    private TextView tipText;
    private TextView unitText;
    private TextView sizeText;

    private Button batBtn;

    private OrdDetailController controller;

    public OrdDetailController getController() {
        return controller;
    }

    public void setController(OrdDetailController controller) {
        this.controller = controller;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this,R.color.low_green_2));
        setContentView(R.layout.activity_ord_detail);
        // Requires extras on the launching intent; a missing memId reads as 0.
        Bundle bundle = this.getIntent().getExtras();
        this.userId = bundle.getInt("memId",0);
        this.ordTime = bundle.getString("ordTime");
        this.userTitle = bundle.getString("userTitle");
        if (this.getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT){
            this.isPort = true;
            this.iniView();
            this.setViewInVisible();
        } else{
            this.isPort = false;
            this.iniView();
        }
    }

    private void iniView(){
        this.tipText = this.findViewById(R.id.ord_detail_user_and_date);
        // Header line shows the name and date as "name | date".
        this.tipText.setText(this.userTitle+" | "+this.ordTime);

        this.sizeText = this.findViewById(R.id.ord_detail_tv_head_size);
        // Made visible on every iniView call, so returning to landscape restores the columns that
        // setViewInVisible hid in portrait.
        this.sizeText.setVisibility(View.VISIBLE);

        this.unitText = this.findViewById(R.id.ord_detail_tv_head_unit);
        this.unitText.setVisibility(View.VISIBLE);

        this.batBtn = this.findViewById(R.id.ord_detail_btn_bat);
        this.batBtn.setOnClickListener(this);
        this.controller = new OrdDetailController(this,this.isPort,this.getSupportFragmentManager());
        this.controller.setContext(this);
        LxfListView lxfListView=findViewById(R.id.ord_detail_lv_list);
        lxfListView.setOnRefreshLoadingMoreListener(this.lxfListener);
        this.controller.setListView(lxfListView);

        this.setController(this.controller);
        CommUtil commUtil=new CommUtil();
        GlobalParam globalParam=(GlobalParam)getApplicationContext();
        // isToday compares the order date with the shop's accounting time. Any other date hides
        // the batch button and marks the controller as not today.
        if (!commUtil.isToday(this.ordTime,globalParam.getGlobalShop().getAcountime())){
            this.batBtn.setVisibility(View.GONE);
            this.controller.setToday(false);
        } else{
            this.controller.setToday(true);
        }
    }

    private void setViewInVisible() {
        this.sizeText.setVisibility(View.GONE);
        this.unitText.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.listDetail();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ord_detail_btn_bat){
            // Forwards the same three extras under the keys OrdBatActivity reads: memId, ordTime
            // and userTitle.
            Intent intent = new Intent(this,OrdBatActivity.class);
            intent.putExtra("memId",this.userId);
            intent.putExtra("ordTime",this.ordTime);
            intent.putExtra("userTitle",this.userTitle);
            startActivity(intent);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT){
            this.isPort = true;
            this.iniView();
            this.setViewInVisible();
        } else{
            this.isPort = false;
            this.iniView();
        }
        this.listDetail();
    }

    //监听事件
    LxfListView.OnRefreshLoadingMoreListener lxfListener=new LxfListView.OnRefreshLoadingMoreListener() {
        @Override
        public void onRefresh() {
            controller.listOrdDetails();
        }

        @Override
        public void onLoadMore() {

        }
    };
    /**
     * Query state must be set before listOrdDetails: this member, this date, page 1 and a page
     * size of 500.
     */
    private void listDetail(){
        this.controller.setCurUser(this.userId);
        this.controller.setCurPage(1);
        this.controller.setPageSize(500);
        this.controller.setOrdtime(this.ordTime);
        this.controller.listOrdDetails();
    }
}
