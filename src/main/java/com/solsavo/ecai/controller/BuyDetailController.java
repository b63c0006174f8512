/*
 * Loads one supplier's purchase detail for a shop and date, shows it in a list with header totals,
 * and moves those purchases into stock. listDetail sends a GET, and its one handled response fills
 * the adapter and the weight, amount and fee TextViews. It also stores the user object and rows in
 * GlobalParam for printing. allToStock posts the given order ids and, on success, asks for
 * confirmation before doTodayStock posts the shop's stock request. The context must be an
 * Activity, because views are looked up by casting it.
 */
package com.solsavo.ecai.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;
import android.widget.Toast;

import com.solsavo.ecai.R;
import com.solsavo.ecai.model.Eord;
import com.solsavo.ecai.third.self.adapter.BuyDetailAdapter;
import com.solsavo.ecai.third.self.view.LxfListView;
import com.solsavo.ecai.util.GlobalParam;
import com.solsavo.ecai.util.HttpManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
* @Description: This is the buy detail controller
*/
public class BuyDetailController {

    /*列表数据*/
    private List<?> dataList;
    public GlobalParam getGlobalParam() {
        return globalParam;
    }

    public void setGlobalParam(GlobalParam globalParam) {
        this.globalParam = globalParam;
    }
    private BuyDetailAdapter buyAdapter;
    /*界面参数*/
    private LxfListView listView;
    /**
     * Holds the same Eord items as dataList, in a separate list. It is cleared and refilled on
     * each handled response, and this is the list handed to GlobalParam for printing.
     */
    private List<Eord> originalList = new ArrayList<>();
    /*横屏或竖屏*/
    private boolean isPort = true;
    /*防止重复请求数据*/
    private boolean hasDo = false;
    /*页面环境信息*/
    private Context context;
    /*全局变量*/
    private GlobalParam globalParam;

    public List<?> getDataList() {
        return dataList;
    }

    public void setDataList(List<?> dataList) {
        this.dataList = dataList;
    }

    public LxfListView getListView() {
        return listView;
    }

    public void setListView(LxfListView listView) {
        this.listView = listView;
    }

    public BuyDetailAdapter getBuyAdapter() {
        return buyAdapter;
    }

    public void setBuyAdapter(BuyDetailAdapter buyAdapter) {
        this.buyAdapter = buyAdapter;
    }

    public List<Eord> getOriginalList() {
        return originalList;
    }

    /**
     * Nothing is requested here. listView and the orientation must be set before listDetail's
     * response arrives.
     */
    public BuyDetailController(Context context, GlobalParam globalParam) {
        this.context = context;
        this.globalParam = globalParam;
    }

    public void setPort(boolean port) {
        isPort = port;
    }

    /**
     * 获取商品列表
     */
    public void listDetail(int sup, String date) {
        /*本次查询未执行*/
        this.hasDo = false;
        HttpManager httpManager = globalParam.getHttpManager();
        String para = "?sup=" + sup;
        para += "&date=" + date;
        para += "&shop=" + this.globalParam.getGlobalShop().getShopid();
        // The page size is fixed at 300, and no page number is sent.
        para += "&psize=" + 300;
        String url = httpManager.getHttpUrl() + "/ADPurchaseMana_listBuyDetail" + para;
        // hasDo is cleared at the start of each listDetail call and set by the first response
        // handled. Any further callbacks for that call are skipped until the next call clears it.
        httpManager.asyncJsonStringByUrl(url, response -> {
            /*如果本次查询已执行则退出*/
            if (!this.hasDo) {
                /*标记已执行，防止重复处理*/
                this.hasDo = true;
                /*关闭加载中*/
                this.listView.refreshComplete();
                // getString returns text whether user is a nested object or a JSON string, and
                // either form is reparsed into a JSONObject here. The totals are read as strings
                // and shown unchanged.
                JSONObject jso = new JSONObject(response);
                JSONObject user = new JSONObject(jso.getString("user"));
                /*合计数据*/
                String weight = jso.getString("weight");
                String amount = jso.getString("amount");
                String agfee = jso.getString("agfee");
                String bafee = jso.getString("bafee");
                Gson gson = new Gson();
                Type type = new TypeToken<List<Eord>>(){}.getType();
                /*填入数据并显示*/
                dataList = gson.fromJson(jso.getString("eord"), type);
                this.originalList.clear();
                this.originalList.addAll((List<Eord>) dataList);
                // The landscape row layout is passed in both orientations, with isPort handed to
                // the adapter.
                buyAdapter = new BuyDetailAdapter(this.context,
                        R.layout.adapter_buy_detail_land, (List<Eord>)dataList,
                        this.isPort);
                this.listView.setAdapter(buyAdapter);
                /*为打印保存数据*/
                this.globalParam.setPrintObject(user);
                this.globalParam.setPrintList(this.originalList);
                /*填写数据*/
                TextView utime = (TextView) ((Activity)this.context).findViewById(R.id.buy_detail_user_and_date);
                utime.setText(user.getString("sutitle") + " | " + date);
                TextView amont = (TextView) ((Activity)this.context).findViewById(R.id.buy_detail_tv_coin);
                amont.setText(amount);
                TextView utw = (TextView) ((Activity)this.context).findViewById(R.id.buy_detail_tv_weight);
                utw.setText(weight);
                /*铺货吨费*/
                TextView bablb = (TextView) ((Activity)this.context).findViewById(R.id.buy_detail_tv_bfee);
                bablb.setText(bafee);
                /*租车费*/
                TextView scost = (TextView) ((Activity)this.context).findViewById(R.id.buy_detail_tv_agfee);
                scost.setText(agfee);
            }
        });
    }

    /**
     * 所有商品记录入库
     *
     * @param eords 订单数据IDS,逗号分割
     */
    public void allToStock(String eords) {
        HttpManager httpManager = globalParam.getHttpManager();
        String url = httpManager.getHttpUrl() + "/ADPurchaseMana_allToStock";
        Map<String, String> params = new HashMap<>();
        params.put("eords", eords);
        httpManager.sendComplexForm(url, params, response -> {
            /*更新成功则询问是否现在入库*/
            if (response.getString("flag").equals("1")) {
                AlertDialog.Builder dlg = new AlertDialog.Builder(this.context);
                dlg.setTitle("确认操作");
                dlg.setMessage("商品已更新，是否要现在入库？");
                dlg.setIcon(R.drawable.logo);
                // Confirming runs doTodayStock. Cancelling only shows a toast and leaves stock
                // untouched.
                dlg.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        /*更新库存*/
                        doTodayStock();
                    }
                });
                dlg.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(context, "您已取消入库", Toast.LENGTH_SHORT).show();
                    }
                });
                 dlg.show();
            } else {
                new AlertDialog.Builder(this.context).setTitle("提示")
                        .setMessage("网络出错，请稍后再试")
                        .setIcon(R.drawable.logo)
                        .create().show();
            }
        });
    }

    /**
     * 执行本店今日入库
     */
    private void doTodayStock() {
        HttpManager httpManager = globalParam.getHttpManager();
        String url = httpManager.getHttpUrl() + "/ADPurchaseMana_doTodayStock";
        Map<String, String> params = new HashMap<>();
        // Only the current shop id is sent; none of the order ids given to allToStock are passed
        // on.
        params.put("shop", this.globalParam.getGlobalShop().getShopid().toString());
        httpManager.sendComplexForm(url, params, response -> {
            new AlertDialog.Builder(this.context).setTitle("提示")
                    .setMessage(response.getString("info"))
                    .setIcon(R.drawable.logo)
                    .create().show();
        });
    }
}
