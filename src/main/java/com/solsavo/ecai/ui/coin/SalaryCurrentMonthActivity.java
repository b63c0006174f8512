/*
 * Shows the current month's salary rows through a SalaryController and saves them back. Each start
 * and each pull-down refresh call showCurrentMonthSalary. The save button serialises the
 * controller's data list with Gson and passes that JSON to saveSalary. In portrait five header
 * columns are hidden, and the orientation flag is also handed to the controller.
 */
package com.solsavo.ecai.ui.coin;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.SalaryController;
import com.solsavo.ecai.third.self.view.LxfListView;
import com.google.gson.Gson;

public class SalaryCurrentMonthActivity extends AppCompatActivity {
    private SalaryController controller;
    private LxfListView listView;
    private Button saveBtn;
    /**
     * Defaults to portrait, so an undefined orientation keeps the narrow header.
     */
    private boolean isPort = true;

    /**
     * 下拉刷新,上拉加载
     */
    LxfListView.OnRefreshLoadingMoreListener lxfListener = new LxfListView.OnRefreshLoadingMoreListener() {
        @Override
        public void onRefresh() {
            controller.showCurrentMonthSalary();
        }

        // Load-more is left empty, so only refresh and onStart reload the list.
        @Override
        public void onLoadMore() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this,R.color.low_green));
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isPort = false;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPort = true;
        }
        setContentView(R.layout.activity_salary_current_month);
        ini();
    }

    private void ini() {
        controller = new SalaryController(this, getSupportFragmentManager());
        controller.setPort(isPort);
        listView = findViewById(R.id.current_month_lv_list);
        controller.setListView(listView);
        listView.setOnRefreshLoadingMoreListener(lxfListener);

        saveBtn = findViewById(R.id.current_month_btn_save);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Gson gson = new Gson();
                // The data list is read at tap time, so the JSON holds whatever the controller has
                // at that moment.
                controller.saveSalary(gson.toJson(controller.getDataList()));
            }
        });
        // In portrait the header views whose ids end in fee, pre, acfee, memo and pay are removed
        // from the layout with GONE; landscape keeps them.
        if (isPort) {
            TextView feeText = findViewById(R.id.current_month_tv_fee);
            feeText.setVisibility(View.GONE);
            TextView preText = findViewById(R.id.current_month_tv_pre);
            preText.setVisibility(View.GONE);
            TextView acText = findViewById(R.id.current_month_tv_acfee);
            acText.setVisibility(View.GONE);
            TextView memoText = findViewById(R.id.current_month_tv_memo);
            memoText.setVisibility(View.GONE);
            TextView payText = findViewById(R.id.current_month_tv_pay);
            payText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        controller.showCurrentMonthSalary();
    }
}
