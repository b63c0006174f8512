/*
 * Shows the line items of one bill for a user and date taken from the launching intent, and lets
 * the user print the bill or record a payment against its debt. onCreate reads the extras and
 * calls iniView, which binds the header and action views and builds a BillDetailController around
 * the list view. onStart then sets the query on that controller and loads the details, so the list
 * reloads each time the activity starts again. In portrait, six header columns are hidden after
 * iniView has bound them. Print and pay clicks read the isMarket, isOuser and debt state that the
 * controller holds.
 */
package com.solsavo.ecai.ui.user;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.BillDetailController;
import com.solsavo.ecai.third.self.view.LxfListView;
import com.solsavo.ecai.ui.PayDialogFragment;
import com.solsavo.ecai.ui.PrintActivity;
import com.solsavo.ecai.util.PrintItem;
import com.solsavo.ecai.util.PrintParam;
import com.solsavo.ecai.util.PrintStyle;

public class BillDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private BillDetailController controller;

    private TextView sizeText;
    private TextView unitText;
    private TextView lackText;
    private TextView backText;
    private TextView memoText;
    private TextView ouserText;

    private ImageView payImg;
    private ImageView printImg;
    private ImageView shareImg;

    private String dtime = "";
    private Integer userId = 0;
    private boolean isPort = true;
    private boolean isUser = true;

    public BillDetailController getController() {
        return controller;
    }

    public void setController(BillDetailController controller) {
        this.controller = controller;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //沉浸式
        Window window = getWindow();
        View decorView = window.getDecorView();
        int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(option);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.low_green_2));
        setContentView(R.layout.activity_bill_detail);

        Intent intent = getIntent();
        Bundle data = intent.getExtras();
        // The launching intent must carry an extras Bundle. A missing userId reads as 0, a missing
        // isUser reads as false, and a missing dtime reads as null.
        this.userId = data.getInt("userId");
        this.dtime = data.getString("dtime");
        this.isUser = data.getBoolean("isUser");

        // isPort and isUser are set before iniView, because iniView constructs the controller with
        // isPort and then gives it isUser. setViewInVisible must come after iniView, since iniView
        // assigns the views it hides.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.isPort = true;
            iniView();
            setViewInVisible();
        } else {
            this.isPort = false;
            iniView();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, not only the first, so the list is queried again from page 1
        // whenever the activity comes back into view.
        listDetail();
    }

    @Override
    public void onClick(View v) {
        // The print parameter comes from the controller's two flags. Market with ouser gives
        // ON_MARKET_OUSER, market alone gives ON_MARKET, ouser alone gives ON_OUSER, and neither
        // gives ON_OTHER. It is worked out on every click, but only the print branch uses it.
        PrintParam printParam;
        if (this.controller.isMarket()) {
            if (this.controller.isOuser()) {
                printParam = PrintParam.ON_MARKET_OUSER;
            } else {
                printParam = PrintParam.ON_MARKET;
            }
        } else if (this.controller.isOuser()) {
            printParam = PrintParam.ON_OUSER;
        } else {
            printParam = PrintParam.ON_OTHER;
        }
        if (v.getId() == R.id.sale_im_print) {
            Intent intent = new Intent(this, PrintActivity.class);
            intent.putExtra("printStyle", PrintStyle.PRINT_SALE);
            intent.putExtra("isUser",isUser);
            // The same screen prints under one of two fixed titles, depending on isUser.
            if(isUser){
                intent.putExtra("printTitle", "销售明细");
            }else{
                intent.putExtra("printTitle", "采购明细");
            }
            intent.putExtra("printItem", PrintItem.ON_SALE_DETAIL);
            intent.putExtra("printParam", printParam);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (v.getId() == R.id.sale_im_share) {
        } else if (v.getId() == R.id.sale_im_pay) {
            // The dialog shows the controller's current debt as text. Its callback receives the
            // four entered amounts and a close flag, and passes them to payDebt with close moved
            // to the front. It also passes the debt read again at callback time, this bill's dtime
            // and the controller's debt id.
            PayDialogFragment payDialogFragment = new PayDialogFragment(controller.getUserTitle(), String.valueOf(controller.getPayDebt()), isPort);
            payDialogFragment.setCallback((wx, zfb, xj, qt, close) -> {
                controller.payDebt(close, wx, zfb, xj, qt, controller.getPayDebt(), dtime,controller.getDebtId());
            });
            payDialogFragment.show(getSupportFragmentManager(), "收款");
        }
    }

    private void iniView() {
        this.sizeText = (TextView) findViewById(R.id.sale_tv_head_size);
        this.unitText = (TextView) findViewById(R.id.sale_tv_head_unit);
        this.lackText = (TextView) findViewById(R.id.sale_tv_head_lack);
        this.backText = (TextView) findViewById(R.id.sale_tv_head_back);
        this.memoText = (TextView) findViewById(R.id.sale_tv_head_memo);
        this.ouserText = (TextView) findViewById(R.id.sale_tv_head_user);
        this.payImg = (ImageView) findViewById(R.id.sale_im_pay);
        this.payImg.setOnClickListener(this);
        this.printImg = (ImageView) findViewById(R.id.sale_im_print);
        this.printImg.setOnClickListener(this);
        this.shareImg = (ImageView) findViewById(R.id.sale_im_share);
        this.shareImg.setOnClickListener(this);
        // The controller receives this activity and isPort at construction. It then gets its
        // context, user flag and list view, so it is fully set up before onStart calls listDetail.
        this.controller = new BillDetailController(this, isPort);
        this.controller.setContext(this);
        this.controller.setUser(isUser);
        LxfListView lxfListView = (LxfListView) findViewById(R.id.sale_lv_list);
        // The list view gets the refresh listener before it is handed to the controller.
        lxfListView.setOnRefreshLoadingMoreListener(lxfListener);
        this.controller.setListView(lxfListView);
        setController(controller);
    }

    private void setViewInVisible() {
        this.sizeText.setVisibility(View.GONE);
        this.unitText.setVisibility(View.GONE);
        this.lackText.setVisibility(View.GONE);
        this.backText.setVisibility(View.GONE);
        this.memoText.setVisibility(View.GONE);
        this.ouserText.setVisibility(View.GONE);
    }

    /**
     * Refresh and load-more both call listSaleDetails with whatever query listDetail last set.
     * Neither callback changes the page here.
     */
    LxfListView.OnRefreshLoadingMoreListener lxfListener = new LxfListView.OnRefreshLoadingMoreListener() {
        @Override
        public void onRefresh() {
            controller.listSaleDetails();
        }

        @Override
        public void onLoadMore() {
            controller.listSaleDetails();
        }
    };

    /**
     * The query values have to be set before listSaleDetails runs. Each call resets the page to 1
     * with a page size of 500, for the user id and dtime taken from the intent.
     */
    private void listDetail() {
        controller.setCurUser(userId);
        controller.setCurPage(1);
        controller.setPageSize(500);
        controller.setBuytime(this.dtime);
        controller.listSaleDetails();
    }

}
