/*
 * Shows the detail table for one report item. The date range, title and item code come from the
 * launching intent's extras. The controller gets the range in ini and fetches rows with
 * listDailyDetail(item) on each onStart and each pull-to-refresh. ini also matches the item code
 * to choose a table header layout. The same match decides which of five summary columns stay
 * visible: yh, wx, zfb, xj and pay, each with a value and a title text.
 */
package com.solsavo.ecai.ui.report;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.ReportController;
import com.solsavo.ecai.third.self.view.LxfListView;
import com.solsavo.ecai.util.GlobalParam;

public class ReportDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private ReportController controller;
    /**
     * Empty until onCreate copies the matching extras in.
     */
    private String from = "";
    private String to = "";
    private String item = "";
    private String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //状态栏透明和间距处理
        Window window = getWindow();
        View decorView = window.getDecorView();
        int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(option);
        //需要透明状态栏
        window. addFlags(WindowManager. LayoutParams. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this,R.color.low_green_2));

        // The extras are read before setContentView and ini, because ini pushes from and to into
        // the controller and branches on item. from, to and title fall back to empty strings when
        // missing.
        Bundle bundle = getIntent().getExtras();
        from = bundle.getString("from","");
        to = bundle.getString("to","");
        title = bundle.getString("title","");
        item = bundle.getString("item");



        setContentView(R.layout.activity_report_detail);
        ini();
    }

    private void ini() {
        // Always set up as landscape, with false given both to the constructor and to setPort.
        controller = new ReportController(this, (GlobalParam) getApplicationContext(),false);
        controller.setPort(false);
        getSupportFragmentManager();
        controller.setFragmentManager();


        // The range must be on the controller before onStart makes the first listDailyDetail call.
        controller.setFromTime(from);
        controller.setToTime(to);

        LxfListView listView = (LxfListView) findViewById(R.id.report_detail_lv_list);
        listView.setOnRefreshLoadingMoreListener(this.lxfListener);
        controller.setListView(listView);

        TextView titleTextView = findViewById(R.id.report_detail_tv_title);
        // The passed title gets a fixed suffix, so an empty title shows the suffix alone.
        titleTextView.setText(title+"明细表");

        /**表头*/
        TextView yhTitleText = findViewById(R.id.report_detail_tv_yh_title);
        TextView wxTitleText = findViewById(R.id.report_detail_tv_wx_title);
        TextView zfbTitleText = findViewById(R.id.report_detail_tv_zfb_title);
        TextView xjTitleText = findViewById(R.id.report_detail_tv_xj_title);
        TextView payTitleText = findViewById(R.id.report_detail_tv_pay_title);
        TextView yhText = findViewById(R.id.report_detail_tv_yh);
        TextView wxText = findViewById(R.id.report_detail_tv_wx);
        TextView zfbText = findViewById(R.id.report_detail_tv_zfb);
        TextView xjText = findViewById(R.id.report_detail_tv_xj);
        TextView payText = findViewById(R.id.report_detail_tv_pay);

        ImageView backImg = findViewById(R.id.report_detail_img_back);
        backImg.setOnClickListener(this);

        // Each branch inflates with attachToRoot false and then calls addView, so the header takes
        // table_head's layout params and is added once. The code groups are: dmlQt and ddzQt;
        // ddzYs, ddzLd and dmlYh; dmlYs and dmlLd; dmlPd; and everything else.
        LinearLayout table_head = findViewById(R.id.report_detail_ll_list_head);
        //各种表头
        if(item.equals("dmlQt")||item.equals("ddzQt")){
            //其他
            table_head.addView(getLayoutInflater().inflate(R.layout.report_qt_table_head,table_head,false));
            // This group hides all five summary columns, both values and titles.
            payText.setVisibility(View.GONE);
            payTitleText.setVisibility(View.GONE);
            yhText.setVisibility(View.GONE);
            yhTitleText.setVisibility(View.GONE);
            wxText.setVisibility(View.GONE);
            wxTitleText.setVisibility(View.GONE);
            zfbText.setVisibility(View.GONE);
            zfbTitleText.setVisibility(View.GONE);
            xjText.setVisibility(View.GONE);
            xjTitleText.setVisibility(View.GONE);


        }else if(item.equals("ddzYs")|| item.equals("ddzLd")||item.equals("dmlYh")){
            // The only group that keeps all five summary columns visible.
            table_head.addView(getLayoutInflater().inflate(R.layout.report_dz_table_head,table_head,false));


        }else if(item.equals("dmlYs") || item.equals("dmlLd")){
            table_head.addView(getLayoutInflater().inflate(R.layout.report_ml_table_head,table_head,false));
            // Keeps only yh and pay visible.
            wxText.setVisibility(View.GONE);
            wxTitleText.setVisibility(View.GONE);
            zfbText.setVisibility(View.GONE);
            zfbTitleText.setVisibility(View.GONE);
            xjText.setVisibility(View.GONE);
            xjTitleText.setVisibility(View.GONE);

        }else if(item.equals("dmlPd")){
            //盘点
            table_head.addView(getLayoutInflater().inflate(R.layout.report_ml_table_head_pd,table_head,false));
            // The reverse of the dmlYs group: pay and yh are hidden, while wx, zfb and xj stay.
            payText.setVisibility(View.GONE);
            payTitleText.setVisibility(View.GONE);
            yhText.setVisibility(View.GONE);
            yhTitleText.setVisibility(View.GONE);

        }else{
            // Catches every code not matched above, including dmlWs, which gets its own header and
            // a new pay title. All codes here keep only yh and pay visible.
            View child = null;
            if(item.equals("dmlWs")){
                child = getLayoutInflater().inflate(R.layout.report_ml_table_head_ws,table_head,false);
                payTitleText.setText("未收");
            }else{
                child = getLayoutInflater().inflate(R.layout.report_ml_table_head,table_head,false);
            }
            table_head.addView(child);
            wxText.setVisibility(View.GONE);
            wxTitleText.setVisibility(View.GONE);
            zfbText.setVisibility(View.GONE);
            zfbTitleText.setVisibility(View.GONE);
            xjText.setVisibility(View.GONE);
            xjTitleText.setVisibility(View.GONE);

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fetches again each time the activity becomes visible, using the item code fixed in
        // onCreate.
        controller.listDailyDetail(item);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.report_detail_img_back){
            // Closing the activity is the only action of the back icon; other clicks do nothing.
            finish();
        }
    }

    /***************************加载更多*****************************/
    LxfListView.OnRefreshLoadingMoreListener lxfListener = new LxfListView.OnRefreshLoadingMoreListener() {
        @Override
        public void onRefresh() {
            // Refresh repeats the same query as onStart for this item.
            controller.listDailyDetail(item);
        }

        @Override
        public void onLoadMore() {

        }
    };
}
