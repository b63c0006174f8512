/*
 * Lists the product styles supplied by a StyleController in a refreshable list and saves the
 * user's checked choices. onCreate records the screen orientation and hands it, the list view and
 * the application's GlobalParam to the controller. onStart, pull-to-refresh and load-more all call
 * listEditStyle. OK matches each visible row's checkbox and style text against the controller's
 * data by style name, then passes the updated list to updateEditStyle; cancel closes the screen.
 */
package com.solsavo.ecai.ui.my;

import static android.content.res.Configuration.ORIENTATION_LANDSCAPE;
import static android.content.res.Configuration.ORIENTATION_PORTRAIT;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.StyleController;
import com.solsavo.ecai.model.ProductStyle;
import com.solsavo.ecai.third.self.view.LxfListView;
import com.solsavo.ecai.util.GlobalParam;

import java.util.List;

public class ProductStyleActivity extends AppCompatActivity implements View.OnClickListener {
    private Button okBtn, cancelBtn;
    private StyleController controller;
    private LxfListView listView;
    private boolean isPort = true;//竖屏

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win = getWindow();
        win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        win.setStatusBarColor(ContextCompat.getColor(this, R.color.low_green));
        // Any orientation other than landscape or portrait keeps the default of portrait.
        if (getResources().getConfiguration().orientation == ORIENTATION_LANDSCAPE) {
            isPort = false;
        } else if (getResources().getConfiguration().orientation == ORIENTATION_PORTRAIT) {
            isPort = true;
        }
        setContentView(R.layout.activity_product_style);
        ini();

    }

    private void ini() {
        GlobalParam globalParam = (GlobalParam) getApplicationContext();
        //初始化控制器
        controller = new StyleController(this, globalParam);
        controller.setPort(isPort);
        okBtn = findViewById(R.id.btn_ok);
        okBtn.setOnClickListener(this);
        cancelBtn = findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(this);


        //设置列表控件，及控制器
        listView = (LxfListView) findViewById(R.id.lv_list);
        controller.setListView(listView);
        listView.setOnRefreshLoadingMoreListener(lxfListener);
    }

    /**
     * Refresh and load-more issue the same list request.
     */
    LxfListView.OnRefreshLoadingMoreListener lxfListener = new LxfListView.OnRefreshLoadingMoreListener() {

        public void onRefresh() {
            controller.listEditStyle();
        }

        public void onLoadMore() {
            controller.listEditStyle();
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        controller.listEditStyle();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel) {
            finish();
        } else if (v.getId() == R.id.btn_ok) {
            List<ProductStyle> resultList = controller.getDataList();
            // Only rows that currently exist as child views are read, starting at child index 1.
            // Data entries whose rows are not present keep their previous ishow and shownum.
            for (int i = 1; i < listView.getChildCount(); i++) {
                View view = listView.getChildAt(i);
                CheckBox cb = view.findViewById(R.id.cb_select);
                TextView tv_style = view.findViewById(R.id.tv_style);
                for (int ii = 0; ii < resultList.size(); ii++) {
                    // Every data entry whose style equals the row's text is updated. Its shownum
                    // is its position in the data list plus one whether checked or not; for
                    // example, the entry at index 0 gets 1.
                    if (resultList.get(ii).getStyle().equals(tv_style.getText().toString())) {
                        if (cb.isChecked()) {
                            resultList.get(ii).setIshow(1);
                            resultList.get(ii).setShownum(ii + 1);
                        } else {
                            resultList.get(ii).setIshow(0);
                            resultList.get(ii).setShownum(ii + 1);
                        }
                    }
                }
            }
            controller.updateEditStyle(resultList);
        }
    }
}
