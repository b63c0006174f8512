/*
 * Shows the salary sheet for one month. onCreate reads the month from the launching intent, and
 * ini hands the list view to a SalaryController and hooks up the refresh listener and print
 * button. Both onStart and pull-to-refresh call listSalaryDetail with that same month. The print
 * button passes the shop title, the month and fixed salary print settings to PrintActivity. The
 * month must be read before ini runs, because the title and every query use it.
 */
package com.solsavo.ecai.ui.coin;

import android.content.Intent;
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
import com.solsavo.ecai.ui.PrintActivity;
import com.solsavo.ecai.util.GlobalParam;
import com.solsavo.ecai.util.PrintItem;
import com.solsavo.ecai.util.PrintParam;
import com.solsavo.ecai.util.PrintStyle;

public class SalaryDetailActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Starts empty but is always overwritten in onCreate before ini or onStart can read it.
     */
    private String curMonth="";

    private SalaryController controller;
    private LxfListView listView;
    private Button printBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.low_green_2));
        setContentView(R.layout.activity_salary_detail);
        // The launching intent must carry extras, or getExtras() returns null and this line
        // throws; if "stime" is absent the month becomes null.
        curMonth=getIntent().getExtras().getString("stime");
        ini();
    }

    private void ini(){
        // The controller has to exist before setListView, because the list view is handed to it on
        // the next lines.
        controller=new SalaryController(this,getSupportFragmentManager());

        listView=findViewById(R.id.salary_detail_lv_list);
        controller.setListView(listView);
        listView.setOnRefreshLoadingMoreListener(lxfListener);

        TextView titleText=findViewById(R.id.salary_detail_tv_title);
        // The title is the month followed by a fixed suffix, so an empty month leaves only the
        // suffix.
        titleText.setText(curMonth+"工资表");

        printBtn=findViewById(R.id.salary_detail_btn_print);
        printBtn.setOnClickListener(this);
    }

    /**
     * Refresh reloads the current month's rows; onLoadMore does nothing, so the list never pages.
     */
    LxfListView.OnRefreshLoadingMoreListener lxfListener = new LxfListView.OnRefreshLoadingMoreListener() {

        @Override
        public void onRefresh() {
            controller.listSalaryDetail(curMonth);
        }

        @Override
        public void onLoadMore() {
        }
    };

    /**
     * Runs each time the activity becomes visible, so coming back from PrintActivity reloads the
     * month.
     */
    @Override
    protected void onStart(){
        super.onStart();
        controller.listSalaryDetail(curMonth);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.salary_detail_btn_print) {
            // The cast requires the application object to be a GlobalParam, or it throws
            // ClassCastException.
            GlobalParam globalParam = (GlobalParam) getApplicationContext();
            Intent intent = new Intent(this, PrintActivity.class);
            intent.putExtra("printStyle", PrintStyle.PRINT_SALARY);
            // Built from the shop title, then the month, then the same suffix used for the
            // on-screen title.
            intent.putExtra("printTitle", globalParam.getGlobalShop().getTitle() + curMonth + "工资表");
            intent.putExtra("printItem", PrintItem.ON_SALARY_DETAIL);
            intent.putExtra("printParam", PrintParam.ON_OTHER);
            intent.putExtra("isUser",true);
            // NEW_TASK lets PrintActivity start in its own task rather than on this activity's
            // back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
