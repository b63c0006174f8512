/*
 * Shows the sale lines for one buyer on one day, and lets the user re-save edits, take payment,
 * print and share a link through the WeChat open SDK. The buyer id, date, debt id, amount and
 * title come in as intent extras, and each action reuses them. iniView binds the views and creates
 * a SaleDetailController. listDetail loads the lines through that controller on every start and
 * after a rotation. Editing is allowed only when the date is the shop's current accounting day;
 * otherwise the save button is hidden and the controller is told it is not today.
 */
package com.solsavo.ecai.ui.sale;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.SaleDetailController;
import com.solsavo.ecai.model.Probuy;
import com.solsavo.ecai.third.self.view.LxfListView;
import com.solsavo.ecai.ui.PayDialogFragment;
import com.solsavo.ecai.ui.PrintActivity;
import com.solsavo.ecai.util.CommUtil;
import com.solsavo.ecai.util.GlobalParam;
import com.solsavo.ecai.util.PrintItem;
import com.solsavo.ecai.util.PrintParam;
import com.solsavo.ecai.util.PrintStyle;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class SaleDetailActivity extends AppCompatActivity implements View.OnClickListener{
    private TextView noText;
    private TextView sizeText;
    private TextView ouserText;

    private TextView unitText;
    private TextView lackText;
    private TextView backText;

    /**
     * These are filled from the intent extras in onCreate and used by loading, payment, printing
     * and sharing.
     */
    private Integer userId = 0;
    private Integer debtId = 0;
    private String dtime = "";
    private String userTitle = "";
    private double payNum = 0.0;

    private ImageView payImg;
    private ImageView printImg;
    private ImageView shareImg;
    private IWXAPI wxApi;
    private Button saveBtn;

    private boolean isPort = true;
    private SaleDetailController controller;

    /**
     * A pull-to-refresh reloads the details through whichever controller is current at the time.
     */
    LxfListView.OnRefreshLoadingMoreListener lxfListener = new LxfListView.OnRefreshLoadingMoreListener() {
        @Override
        public void onRefresh() {
            controller.listSaleDetails();
        }

        @Override
        public void onLoadMore() {

        }
    };

    public SaleDetailController getController() {
        return controller;
    }

    public void setController(SaleDetailController controller) {
        this.controller = controller;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(SaleDetailActivity.this,R.color.low_green_2));
        setContentView(R.layout.activity_sale_detail);

        //微信注册
        String appId = "YOUR_WECHAT_APP_ID"; // 填写你的 AppID
        // The API object is created and registered once per activity, before any share can call
        // sendReq.
        wxApi = WXAPIFactory.createWXAPI(this, appId, true);
        wxApi.registerApp("com.solsavo.ecai");

        Bundle bundle = this.getIntent().getExtras();
        userId = bundle.getInt("userId",0);
        dtime =  bundle.getString("dtime");
        debtId = bundle.getInt("debtId",0);
        payNum = bundle.getDouble("paynum",0);
        userTitle = bundle.getString("userTitle");
        // Both orientations bind the same views. Portrait then hides the extra header columns.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            isPort = true;
            iniView();
            setViewInVisible();
        }else{
            isPort = false;
            iniView();
        }


    }
    /**
     * Each call creates a new controller and replaces the old one, so a rotation leaves no state
     * in the previous controller. The list view and its refresh listener are bound again as well.
     */
    private void iniView(){
        noText = this.findViewById(R.id.sale_detail_tv_head_no);
        noText.setVisibility(View.VISIBLE);
        sizeText = this.findViewById(R.id.sale_detail_tv_head_size);
        sizeText.setVisibility(View.VISIBLE);
        unitText = this.findViewById(R.id.sale_detail_tv_head_unit);
        unitText.setVisibility(View.VISIBLE);
        lackText = this.findViewById(R.id.sale_detail_tv_head_lack);
        lackText.setVisibility(View.VISIBLE);
        backText = this.findViewById(R.id.sale_detail_tv_head_back);
        backText.setVisibility(View.VISIBLE);
        ouserText = this.findViewById(R.id.sale_detail_tv_head_user);
        ouserText.setVisibility(View.VISIBLE);
        payImg = this.findViewById(R.id.sale_detail_im_pay);
        payImg.setOnClickListener(this);
        printImg = this.findViewById(R.id.sale_detail_im_print);
        printImg.setOnClickListener(this);
        shareImg = this.findViewById(R.id.sale_detail_im_share);
        shareImg.setOnClickListener(this);
        saveBtn = findViewById(R.id.sale_detail_btn_save);
        saveBtn.setOnClickListener(this);
        controller = new SaleDetailController(SaleDetailActivity.this,isPort, getSupportFragmentManager());
        controller.setContext(SaleDetailActivity.this);
        controller.setUser(true);
        LxfListView detailListView = findViewById(R.id.sale_detail_lv_list);
        detailListView.setOnRefreshLoadingMoreListener(lxfListener);
        controller.setListView(detailListView);
        setController(controller);
        //非当日不可编辑
        CommUtil commUtil = new CommUtil();
        GlobalParam globalParam = (GlobalParam)getApplicationContext();
        // When dtime is not the shop's accounting day, the save button is hidden and the
        // controller is marked not-today.
        if(!commUtil.isToday(dtime,globalParam.getGlobalShop().getAcountime())){
            saveBtn.setVisibility(View.GONE);
            controller.setToday(false);
        }else{
            controller.setToday(true);
        }
    }
    private void setViewInVisible(){
        noText.setVisibility(View.GONE);
        sizeText.setVisibility(View.GONE);
        unitText.setVisibility(View.GONE);
        lackText.setVisibility(View.GONE);
        backText.setVisibility(View.GONE);
        ouserText.setVisibility(View.GONE);
    }

    /**
     * Details reload on every start with the fixed paging set in listDetail.
     */
    @Override
    protected void onStart() {
        super.onStart();
        listDetail();
    }

    @Override
    public void onClick(View v) {
        // The print parameter becomes ON_OUSER only when the controller reports isOuser. It is
        // worked out before the click is dispatched, though only printing uses it.
        PrintParam printParam = PrintParam.ON_OTHER;
        if(controller.isOuser()){
            printParam = PrintParam.ON_OUSER;
        }
        if(v.getId() == R.id.sale_detail_im_print){
            Intent printIntent = new Intent(SaleDetailActivity.this, PrintActivity.class);
            printIntent.putExtra("printStyle", PrintStyle.PRINT_SALE);
            printIntent.putExtra("printTitle", dtime+"销售明细");
            printIntent.putExtra("printItem",PrintItem.ON_SALE_DETAIL);
            printIntent.putExtra("printParam",printParam);
            printIntent.putExtra("isUser",true);
            printIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(printIntent);
        }else if(v.getId() == R.id.sale_detail_im_share){
            getPopupMenu().show();
        }else if(v.getId() == R.id.sale_detail_im_pay){
            //付款弹窗
            PayDialogFragment payDialogFragment = new PayDialogFragment(userTitle,String.valueOf(payNum),isPort);
            // The dialog hands back the amounts for each payment method and a close flag. These go
            // to payDebt together with the full amount, the day and the debt id from the extras.
            payDialogFragment.setCallback((wx,zfb,xj,qt,close)->{
                controller.payDebt(close,wx,zfb,xj,qt,payNum,dtime,debtId);
            });
            payDialogFragment.show(getSupportFragmentManager(), "收款");
        }else if(v.getId() == R.id.sale_detail_btn_save ){
            //保存编辑
            saveAllEdit();
        }
    }

    /**
     * Views and controller are rebuilt for the new orientation, then the details load again
     * because the new controller holds no data.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            isPort = true;
            iniView();
            setViewInVisible();
        }else{
            isPort = false;
            iniView();
        }
        listDetail();
    }
    /**
     * Always asks for page 1 with a page size of 500 for this buyer and day.
     */
    private void listDetail(){
        controller.setCurUser(userId);
        controller.setCurPage(1);
        controller.setPageSize(500);
        controller.setBuytime(dtime);
        controller.listSaleDetails();
    }

    /**
     * Serialises every row of the detail adapter into the same single-quoted list form as the sale
     * screen, with ouid and mfee fixed at 0 and a memo. The trailing comma is removed when there
     * are rows, and nothing is sent when the list is empty.
     */
    private void saveAllEdit(){
        List<Probuy> mList = controller.getDetailAdapter().getDataList();
        String prodInfoStr = "[";
        int num = 0;
        for(int j = 0; j < mList.size(); j++){

            prodInfoStr += "{";
            num ++;
            prodInfoStr += "'buyid':'"+ mList.get(j).getId() +"',";
            prodInfoStr += "'price':'"+ mList.get(j).getPrice() +"',";
            prodInfoStr += "'num':'"+ mList.get(j).getNum() +"',";
            prodInfoStr += "'ouid':'0',";
            prodInfoStr += "'mfee':'0',";
            // Backslashes are doubled before quotes are escaped. Otherwise the backslash added
            // before a quote would itself be doubled: a memo of it's becomes it\'s. A null memo
            // becomes the text "null" through String.valueOf.
            prodInfoStr += "'memo':'"+ String.valueOf(mList.get(j).getMemo()).replace("\\", "\\\\").replace("'", "\\'") +"'";
            prodInfoStr +="},";
        }
        if(num > 0) {
            prodInfoStr =  prodInfoStr.substring(0,prodInfoStr.length() - 1);
        }
        prodInfoStr += "]";
        if(num > 0) {
           controller.saveAllEdit(prodInfoStr);
        }
    }

    /**
     * The menu is anchored to the share icon. The web item shares a link built from the day, the
     * shop id and the buyer id, with the shop title and the buyer title as text.
     */
    private  PopupMenu getPopupMenu(){
        PopupMenu popupMenu = new PopupMenu(SaleDetailActivity.this,shareImg);
        popupMenu.inflate(R.menu.wx_share_menu);
        popupMenu.setOnMenuItemClickListener(item -> {
            GlobalParam globalParam = (GlobalParam)getApplicationContext();
            String strTitle = globalParam.getGlobalShop().getTitle() + "销售清单";
            String strContent = "【"+ userTitle +"】 "+ dtime;
            Bitmap bmp = BitmapFactory.decodeResource(getResources() ,R.drawable.logo);
            String h5 = "https://sale.example/SaleMana_listUserPrice?pdate="+dtime+"&shop="+globalParam.getGlobalShop().getShopid()+"&buyer="+userId;
            if (item.getItemId() == R.id.wx_share_web) {
                System.out.println("发送网页");
                shareToWeChat(h5,strTitle,strContent);
            } else if (item.getItemId() == R.id.wx_share_app) {
            }
            return true;
        });
        popupMenu.setGravity(Gravity.TOP);
        return popupMenu;
    }
    /**
     * Sends a webpage message with the given title and description to a single chat session.
     */
    private void shareToWeChat(String url, String title, String description) {
        // 构造一个WXWebpageObject对象，设置网页的URL地址
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        // 构造一个WXMediaMessage对象，设置消息的标题和描述
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // 构造一个Req对象，发送消息
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds tags the request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession; // 设置为发送给好友
        wxApi.sendReq(req);
    }
}
