/*
 * Report menu screen: it tints the status bar, loads a landscape or portrait layout, and opens one
 * report screen for each tapped entry, while the back icon closes it. ini registers this activity
 * as the click listener for nine report entries and the back icon, and onClick tells them apart by
 * view id. Both layouts therefore need all ten ids, because a missing one leaves findViewById
 * returning null and the listener call then throws.
 */
package com.solsavo.ecai.ui.report;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.solsavo.ecai.R;

public class ReportActivity extends AppCompatActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Window window = this.getWindow();
        //状态栏使用深色图标
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        //由窗口绘制状态栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The bar colour only shows because the window was flagged above to draw the bar
        // background.
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.low_green));

        // The layout follows the orientation at creation time, so each orientation has its own
        // layout file with the same ids.
        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.activity_report_land);
        } else if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.activity_report);
        }
        ini();
    }

    /**
     * Each entry is cast to the view type used here, so the layout element behind each id must be
     * of that type or the cast throws.
     */
    private void ini() {
        ImageView back = (ImageView) findViewById(R.id.report_img_back);
        back.setOnClickListener(this);
        LinearLayout ddj = (LinearLayout) findViewById(R.id.report_ll_ddj);
        ddj.setOnClickListener(this);
        LinearLayout ddz = (LinearLayout) findViewById(R.id.report_ll_ddz);
        ddz.setOnClickListener(this);
        LinearLayout dml = (LinearLayout) findViewById(R.id.report_ll_dml);
        dml.setOnClickListener(this);
        LinearLayout yhz = (LinearLayout) findViewById(R.id.report_ll_yhz);
        yhz.setOnClickListener(this);
        LinearLayout yml = (LinearLayout) findViewById(R.id.report_ll_yml);
        yml.setOnClickListener(this);
        LinearLayout ylr = (LinearLayout) findViewById(R.id.report_ll_ylr);
        ylr.setOnClickListener(this);
        LinearLayout nhz = (LinearLayout) findViewById(R.id.report_ll_nhz);
        nhz.setOnClickListener(this);
        LinearLayout nlr = (LinearLayout) findViewById(R.id.report_ll_nlr);
        nlr.setOnClickListener(this);
        LinearLayout ndb = (LinearLayout) findViewById(R.id.report_ll_ndb);
        ndb.setOnClickListener(this);
    }

    /**
     * Each entry starts its report screen on top of this one, so pressing back there returns here;
     * only the back icon finishes this screen.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.report_ll_ddj) {
            startActivity(new Intent(this, ReportDailySaleActivity.class));
        } else if (v.getId() == R.id.report_ll_ddz) {
            startActivity(new Intent(this, ReportDailyCheckActivity.class));
        } else if (v.getId() == R.id.report_ll_dml) {
            startActivity(new Intent(this, ReportDailyGrossProfitActivity.class));
        } else if (v.getId() == R.id.report_ll_yhz) {
            startActivity(new Intent(this, ReportMonthSumActivity.class));
        } else if (v.getId() == R.id.report_ll_yml) {
            startActivity(new Intent(this, ReportMonthGrossProfitActivity.class));
        } else if (v.getId() == R.id.report_ll_ylr) {
            startActivity(new Intent(this, ReportMonthProfitActivity.class));
        } else if (v.getId() == R.id.report_ll_nhz) {
            startActivity(new Intent(this, ReportYearGrossProfitActivity.class));
        } else if (v.getId() == R.id.report_ll_nlr) {
            startActivity(new Intent(this, ReportYearProfitActivity.class));
        } else if (v.getId() == R.id.report_ll_ndb) {
            startActivity(new Intent(this, ReportYearCompareActivity.class));
        } else if (v.getId() == R.id.report_img_back) {
            finish();
        }
    }
}
