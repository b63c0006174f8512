/*
 * Shows the line items of one purchase, chosen by the supplier id and purchase time passed in the
 * launching Intent, with loading and list state handled by BuyDetailController. The controller
 * owns the list view, its adapter and the original unfiltered rows. The search box rebuilds the
 * adapter from those rows on each edit. The stock button turns the adapter's current rows into a
 * JSON-style string for allToStock, and the print icon opens PrintActivity. Screen orientation
 * decides which header columns are shown; a configuration change rebuilds the controller and
 * reloads.
 */
package com.solsavo.ecai.ui.buy;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.BuyDetailController;
import com.solsavo.ecai.model.Eord;
import com.solsavo.ecai.third.self.view.LxfListView;
import com.solsavo.ecai.ui.PrintActivity;
import com.solsavo.ecai.util.GlobalParam;
import com.solsavo.ecai.util.PrintItem;
import com.solsavo.ecai.util.PrintParam;
import com.solsavo.ecai.util.PrintStyle;

import java.util.List;

public class BuyDetailActivity extends AppCompatActivity {

    private BuyDetailController controller;

    private LxfListView listView;

    private Button stockBtn;

    private EditText searchEdit;

    /**
     * Filled from the "supid" and "buytime" extras; curSup falls back to 0 when the extra is
     * absent, and curDate becomes null if "buytime" is missing. Both are passed unchanged to
     * listDetail on every start and orientation change.
     */
    private int curSup=0;
    private String curDate="";
    private boolean isPort = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        View view = window.getDecorView();
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.low_green_2));

        // Orientation is read before ini runs, so the controller and the header columns get the
        // right isPort value.
        if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
            isPort = false;
        }else{
            isPort = true;
        }
        setContentView(R.layout.activity_buy_detail);

       this.curSup = getIntent().getIntExtra("supid",0);
       this.curDate = getIntent().getStringExtra("buytime");

        // ini must follow setContentView, because every findViewById inside it needs the inflated
        // layout.
        ini();
    }

    /**
     * Each call creates a fresh controller, so after a configuration change the old one is
     * replaced. The cast assumes the application object is a GlobalParam and would throw
     * ClassCastException otherwise.
     */
    private void ini(){

        controller = new BuyDetailController(this, (GlobalParam) getApplicationContext());
        listView = findViewById(R.id.buy_detail_lv_list);
        listView.setOnRefreshLoadingMoreListener(lxfListener);
        controller.setListView(listView);
        controller.setPort(isPort);
        stockBtn = findViewById(R.id.buy_detail_btn_stock);
        stockBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sends whatever the adapter holds now, which the search watcher rebuilds and
                // filters, not necessarily the controller's original list.
                List<Eord> list = controller.getBuyAdapter().getDataList();
                //组json
                String ids = "[";
                // Example: rows (id 5, cnum 3) and (id 7, cnum 1) give
                // [{'buyid':'5','cnum':'3'},{'buyid':'7','cnum':'1'}] once the trailing comma is
                // cut; an empty list gives [].
                for (int i = 0; i < list.size(); i++) {
                    ids += "{'buyid':'" + list.get(i).getId() + "'," +
                            "'cnum':'"+list.get(i).getCnum()+"'},";
                }
                // The trailing comma is only removed when at least one entry was written, so the
                // empty case stays "[]".
                if (list.size() > 0) {
                    ids = ids.substring(0, ids.length() - 1);
                }
                ids += "]";
                controller.allToStock(ids);
            }
        });

        searchEdit = findViewById(R.id.buy_detail_et_search);
        searchEdit.addTextChangedListener(searchWatcher);

        searchEdit.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Clearing the text fires afterTextChanged, which restores the full unfiltered
                // list.
                searchEdit.setText("");
                return true;
            }
        });
        ImageView printImg = findViewById(R.id.buy_detail_im_print);
        printImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPrint();
            }
        });

        TextView noText = findViewById(R.id.sale_tv_head_no);
        TextView stockText = findViewById(R.id.sale_tv_head_stock);
        TextView ordText = findViewById(R.id.sale_tv_head_ord);
        TextView caseText = findViewById(R.id.sale_tv_head_case);
        TextView sizeText = findViewById(R.id.sale_tv_head_size);
        TextView unitText = findViewById(R.id.sale_tv_head_unit);
        TextView backText = findViewById(R.id.sale_tv_head_back);
        TextView memoText = findViewById(R.id.sale_tv_head_memo);
        // In portrait all eight extra header columns are hidden; landscape shows them.
        if(isPort){
            noText.setVisibility(View.GONE);
            stockText.setVisibility(View.GONE);
            ordText.setVisibility(View.GONE);
            caseText.setVisibility(View.GONE);
            sizeText.setVisibility(View.GONE);
            unitText.setVisibility(View.GONE);
            backText.setVisibility(View.GONE);
            memoText.setVisibility(View.GONE);
        }else{
            noText.setVisibility(View.VISIBLE);
            stockText.setVisibility(View.VISIBLE);
            ordText.setVisibility(View.VISIBLE);
            caseText.setVisibility(View.VISIBLE);
            sizeText.setVisibility(View.VISIBLE);
            unitText.setVisibility(View.VISIBLE);
            backText.setVisibility(View.VISIBLE);
            memoText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the foreground, for example after printing, so the detail list
        // is re-queried each time.
        controller.listDetail(this.curSup,this.curDate);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
            isPort = true;
        }else{
            isPort = false;
        }
        // onStart does not run on a configuration change, so the controller is rebuilt with the
        // new isPort value and the list is reloaded here.
        ini();
        controller.listDetail(this.curSup,this.curDate);

    }

    private void startPrint() {
        Intent intent = new Intent(BuyDetailActivity.this, PrintActivity.class);
        intent.putExtra("printStyle", PrintStyle.PRINT_PURCHASE);
        intent.putExtra("printTitle", curDate + "采购单");
        intent.putExtra("printItem", PrintItem.ON_BUY_DETAIL);
        PrintParam param = PrintParam.ON_MARKET;
        intent.putExtra("printParam", param);
        // FLAG_ACTIVITY_NEW_TASK lets PrintActivity start in its own task rather than on top of
        // this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * 搜索，先还原原始数据，如果数据不为空，开始过滤；否则直接使用原始数据
     */
    private final TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Both branches first reset the adapter from the original list, so each edit filters
            // the full data rather than narrowing the previous result.
            if(TextUtils.isEmpty(editable)||editable.toString().equals("")){
                controller.getBuyAdapter().clearDataList();
                controller.getBuyAdapter().addDataList(controller.getOriginalList());
                controller.getBuyAdapter().notifyDataSetChanged();
            }else{
                controller.getBuyAdapter().clearDataList();
                controller.getBuyAdapter().addDataList(controller.getOriginalList());
                controller.getBuyAdapter().filter(editable.toString());
                controller.getBuyAdapter().notifyDataSetChanged();
            }
        }
    };



    /**
     * 刷新加载更多监听器
     */
    LxfListView.OnRefreshLoadingMoreListener lxfListener = new LxfListView.OnRefreshLoadingMoreListener() {
        @Override
        public void onRefresh() {
            // Refresh and load-more only end the list's loading indicator; no data is fetched
            // here.
            controller.getListView().refreshComplete();
        }

        @Override
        public void onLoadMore() {
            controller.getListView().refreshComplete();
        }
    };
}
