/*
 * Edits which products are linked to the product passed in the "product" extra. A LinkController
 * loads the candidate products into an LxfListView on every onStart, on pull-to-refresh and on
 * load-more. OK collects the rows ticked in the adapter as comma-separated "supid-id" pairs and
 * hands them, with the edited product's id, to controller.editLinkProduct. Cancel just closes the
 * screen.
 */
package com.solsavo.ecai.ui.my;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.LinkController;
import com.solsavo.ecai.model.LinkProduct;
import com.solsavo.ecai.model.Listproduct;
import com.solsavo.ecai.third.self.adapter.ProductLinkAdapter;
import com.solsavo.ecai.third.self.view.LxfListView;
import com.solsavo.ecai.util.GlobalParam;

import java.util.List;

public class ProductLinkActivity extends AppCompatActivity implements View.OnClickListener{
    private Button okBtn;
    private Button cancelBtn;
    private LxfListView listView;
    private LinkController controller;
    /**
     * Null if the intent has no "product" extra, and it is passed unchecked to every list load.
     */
    private Listproduct curProduct;//当前编辑的商品

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        View decor = window.getDecorView();
        int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(option);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.low_green));
        setContentView(R.layout.activity_product_link);
        curProduct=(Listproduct) getIntent().getSerializableExtra("product");

        this.ini();
    }

    private void ini(){
        GlobalParam globalParam= (GlobalParam) getApplicationContext();
        controller=new LinkController(this,globalParam);
        okBtn=(Button)findViewById(R.id.link_btn_ok);
        okBtn.setOnClickListener(this);
        cancelBtn=(Button)findViewById(R.id.link_btn_cancel);
        cancelBtn.setOnClickListener(this);
        listView=(LxfListView)findViewById(R.id.link_lv_list);
        // The controller must hold the list view before onStart calls listLinkProduct.
        controller.setListView(listView);
        listView.setOnRefreshLoadingMoreListener(lxfListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        controller.listLinkProduct(curProduct);
    }

    LxfListView.OnRefreshLoadingMoreListener lxfListener=new LxfListView.OnRefreshLoadingMoreListener() {
        @Override
        public void onRefresh() {
            controller.listLinkProduct(curProduct);
        }

        @Override
        public void onLoadMore() {
            // Makes the same call as onRefresh and passes no page or offset.
            controller.listLinkProduct(curProduct);
        }
    };

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.link_btn_cancel){
            this.finish();
        }else if(v.getId()==R.id.link_btn_ok){
            // Stays "" when no row is ticked, and editLinkProduct is still called with it.
            String linkId="";
            String listString="";
            List<LinkProduct> tempList=controller.getDataList();
            // The adapter keeps the ticks of every row, also of rows scrolled off the screen.
            ProductLinkAdapter adapter=(ProductLinkAdapter)((HeaderViewListAdapter)listView.getAdapter()).getWrappedAdapter();
            for(int i=0;i<tempList.size();i++){
                if(adapter.isChecked(tempList.get(i))){
                    // For ticked rows with supid 5, id 12 and supid 7, id 3, listString becomes
                    // "5-12,7-3,".
                    listString+=tempList.get(i).getSupid()+"-"+tempList.get(i).getId()+",";
                }
            }
            if(listString.length()>0){
                // Drops the trailing comma, giving "5-12,7-3".
                linkId=listString.substring(0,listString.length()-1);
            }
            // The activity is not finished here.
            controller.editLinkProduct(curProduct.getId(),linkId);
        }
    }
}
