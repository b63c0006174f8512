/*
 * Shows one member's order lines for a single order date and saves all of them in one request,
 * together with two fee amounts. onCreate reads the member id, date and display name from the
 * intent extras and builds the views and an OrdBatController; onStart loads the lines through
 * listDetail. The save button takes every row held in the controller's detail adapter, serialises
 * them, and hands them to the controller with the two fee inputs. Portrait hides seven header
 * columns, and a rotation rebuilds the controller and reloads the list.
 */
package com.solsavo.ecai.ui.sale;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.OrdBatController;
import com.solsavo.ecai.model.Ord;
import com.solsavo.ecai.third.self.view.LxfListView;

import java.util.List;

public class OrdBatActivity extends AppCompatActivity {

    /**
     * Member whose lines are shown, read from the memId extra; 0 if absent.
     */
    private Integer userId = 0;
    private String ordTime = "";
    private String userTitle="";
    private boolean isPort = true;

    private TextView tipText;
    private TextView noText;
    private TextView amountText;
    private TextView isdoText;
    private TextView stockText;
    private TextView unitText;

    private TextView onumText;
    private TextView memoText;

    private EditText agfeeEdit;
    private EditText bafeeEdit;
    private Button saveBtn;

    private OrdBatController controller;

    public OrdBatController getController() {
        return controller;
    }

    public void setController(OrdBatController controller) {
        this.controller = controller;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this,R.color.low_green));
        setContentView(R.layout.activity_ord_bat);

        // Requires extras on the launching intent; memId, ordTime and userTitle are the keys
        // OrdDetailActivity sets.
        Bundle bundle = this.getIntent().getExtras();
        this.userId = bundle.getInt("memId",0);
        this.ordTime = bundle.getString("ordTime");
        this.userTitle = bundle.getString("userTitle");
        // Only portrait hides the header columns at creation.
        if (this.getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT){
            this.isPort = true;
            this.iniView();
            this.setViewInVisible();
        } else{
            this.isPort = false;
            this.iniView();
        }
    }

    /**
     * Looks up the views and creates a fresh OrdBatController for the current orientation. Because
     * it runs again on rotation, the save listener, the list and the controller are rebound each
     * time, and the earlier controller is replaced.
     */
    private void iniView(){
        this.tipText = this.findViewById(R.id.ord_bat_user_and_date);
        this.tipText.setText(this.userTitle+" | "+this.ordTime);
        this.noText = this.findViewById(R.id.ord_bat_tv_head_no);
        this.stockText = this.findViewById(R.id.ord_bat_tv_head_stock);
        this.onumText = this.findViewById(R.id.ord_bat_tv_head_onum);
        this.unitText = this.findViewById(R.id.ord_bat_tv_head_unit);
        this.amountText = this.findViewById(R.id.ord_bat_tv_head_amount);
        this.isdoText = this.findViewById(R.id.ord_bat_tv_head_isdo);
        this.memoText = this.findViewById(R.id.ord_bat_tv_head_memo);

        this.agfeeEdit = this.findViewById(R.id.ord_bat_et_agfee);
        this.bafeeEdit = this.findViewById(R.id.ord_bat_et_bfee);
        this.saveBtn = this.findViewById(R.id.ord_bat_btn_save);
        this.saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAllBuy();
            }
        });
        this.controller = new OrdBatController(this,this.isPort,this.getSupportFragmentManager());
        this.controller.setContext(this);
        LxfListView lxfListView=findViewById(R.id.ord_bat_lv_list);
        lxfListView.setOnRefreshLoadingMoreListener(this.lxfListener);
        this.controller.setListView(lxfListView);

        this.setController(this.controller);
    }

    /**
     * Hides the seven detail header columns for the narrower portrait layout.
     */
    private void setViewInVisible() {
        this.noText.setVisibility(View.GONE);
        this.stockText.setVisibility(View.GONE);
        this.onumText.setVisibility(View.GONE);
        this.unitText.setVisibility(View.GONE);
        this.amountText.setVisibility(View.GONE);
        this.isdoText.setVisibility(View.GONE);
        this.memoText.setVisibility(View.GONE);
    }

    private void setViewVisible() {
        this.noText.setVisibility(View.VISIBLE);
        this.stockText.setVisibility(View.VISIBLE);
        this.onumText.setVisibility(View.VISIBLE);
        this.unitText.setVisibility(View.VISIBLE);
        this.amountText.setVisibility(View.VISIBLE);
        this.isdoText.setVisibility(View.VISIBLE);
        this.memoText.setVisibility(View.VISIBLE);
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
            this.setViewVisible();
        }
        listDetail();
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

    @Override
    protected void onStart() {
        super.onStart();
        this.listDetail();
    }
    /**
     * Sets the query to this member and date, page 1 with a page size of 500, then loads. The
     * list's load-more is empty, so only pull-to-refresh or this call requests data.
     */
    private void listDetail(){
        this.controller.setCurUser(this.userId);
        this.controller.setCurPage(1);
        this.controller.setPageSize(500);
        this.controller.setOrdtime(this.ordTime);
        this.controller.listOrdDetails();
    }

    /**
     * Builds one record per adapter row with ordid, casenum, size, cnum (taken from the row's
     * rnum), mfee and price, each as a single-quoted string inside a bracketed list.
     */
    private void saveAllBuy(){
        List<Ord> ordList=this.controller.getDetailAdapter().getDataList();
        String jsonStr="[";
        int ordCount=0;
        for (int i = 0; i < ordList.size(); i++) {
            jsonStr+="{";
            ordCount+=1;
            jsonStr+="'ordid':'"+ordList.get(i).getId()+"',";
            jsonStr+="'casenum':'"+ordList.get(i).getCasenum()+"',";
            // Size is free text, so backslashes are doubled first and single quotes escaped after.
            // A size of 5'x is written as 5\'x and cannot end the quoted value early.
            jsonStr+="'size':'"+String.valueOf(ordList.get(i).getSize()).replace("\\", "\\\\").replace("'", "\\'")+"',";
            jsonStr+="'cnum':'"+ordList.get(i).getRnum()+"',";
            jsonStr+="'mfee':'"+ordList.get(i).getMfee()+"',";
            jsonStr+="'price':'"+ordList.get(i).getPrice()+"'";
            jsonStr+="},";
        }
        if (ordCount>0){
            // Removes the trailing comma. When there are no rows this block is skipped and nothing
            // is saved.
            jsonStr = jsonStr.substring(0, jsonStr.length() - 1);
            jsonStr+="]";

            // Blank fee fields are sent as "0".
            String agfee = "0";
            String bafee = "0";
            if (!TextUtils.isEmpty(this.agfeeEdit.getText())){
                agfee=this.agfeeEdit.getText().toString();
            }
            if (!TextUtils.isEmpty(this.bafeeEdit.getText())){
                bafee=this.bafeeEdit.getText().toString();
            }

            this.controller.saveAllBuy(jsonStr,agfee,bafee);
        }
    }

}
