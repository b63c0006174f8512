/*
 * Lists a supplier's pending purchase-order products for the shop and lets the user delete one,
 * pre-store products, or publish the whole order. listOrd fetches a JSON array, binds it to a
 * BuyPubAdapter that is given this controller, and keeps a copy in originalList. delOrd, pubEord
 * and savePubProducts post forms using curSup, which must be set through setCurSup, because
 * listOrd takes the supplier as a parameter and does not store it. Delete and pre-store reload the
 * list with curSup afterwards, while publish finishes the activity.
 */
package com.solsavo.ecai.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.solsavo.ecai.R;
import com.solsavo.ecai.model.EordPub;
import com.solsavo.ecai.third.self.adapter.BuyDetailAdapter;
import com.solsavo.ecai.third.self.adapter.BuyPubAdapter;
import com.solsavo.ecai.third.self.view.LxfListView;
import com.solsavo.ecai.util.CommUtil;
import com.solsavo.ecai.util.GlobalParam;
import com.solsavo.ecai.util.HttpManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @Description: This is the buy publish controller
 */
public class BuyPubController {

    /*列表数据*/
    private List<?> dataList;
    public GlobalParam getGlobalParam() {
        return globalParam;
    }

    public void setGlobalParam(GlobalParam globalParam) {
        this.globalParam = globalParam;
    }
    private BuyPubAdapter myAdapter;
    /*界面参数*/
    private LxfListView listView;
    /**
     * Holds the same EordPub items as dataList, in a separate list, cleared and refilled on every
     * handled listOrd response.
     */
    private List<EordPub> originalList = new ArrayList<>();
    /*防止重复请求数据*/
    private boolean hasDo = false;
    /*横屏或竖屏*/
    private boolean isPort = true;
    /*当前供应商*/
    private int curSup = 0;
    /*页面环境信息*/
    private Context context;
    /*全局变量*/
    private GlobalParam globalParam;
    /*公共方法类*/
    private CommUtil commUtil = new CommUtil();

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

    public BuyPubAdapter getMyAdapter() {
        return myAdapter;
    }

    public void setMyAdapter(BuyDetailAdapter buyAdapter) {
        /*参数类型与列表适配器不符，不作保存*/
    }

    public List<EordPub> getOriginalList() {
        return originalList;
    }

    public int getCurSup() {
        return curSup;
    }

    public void setCurSup(int curSup) {
        this.curSup = curSup;
    }

    /**
     * Nothing is requested here. setListView must be called before listOrd's reply arrives, since
     * refreshComplete is called on it.
     */
    public BuyPubController(Context context, GlobalParam globalParam) {
        this.context = context;
        this.globalParam = globalParam;
        this.commUtil.setLastClickTime(0L);
    }

    public void setPort(boolean port) {
        isPort = port;
    }

    public CommUtil getCommUtil() {
        return commUtil;
    }

    /**
     * 获取订单商品列表
     *
     * @param sup 供应商编号
     */
    public void listOrd(int sup) {
        /*本次查询未执行*/
        this.hasDo = false;
        HttpManager httpManager = globalParam.getHttpManager();
        String para = "?sup=" + sup;
        para += "&shop=" + this.globalParam.getGlobalShop().getShopid();
        String url = httpManager.getHttpUrl() + "/ADPurchaseMana_listEordProduct" + para;
        // This is the same single-response guard as in the purchase detail list: hasDo is cleared
        // on each call and set by the first handled reply.
        httpManager.asyncJsonStringByUrl(url, response -> {
            /*如果本次查询已执行则退出*/
            if (!this.hasDo) {
                /*标记已执行，防止重复处理*/
                this.hasDo = true;
                /*关闭加载中*/
                this.listView.refreshComplete();
                Gson gson = new Gson();
                Type type = new TypeToken<List<EordPub>>(){}.getType();
                /*填入数据并显示*/
                dataList = gson.fromJson(response, type);
                this.originalList.clear();
                this.originalList.addAll((List<EordPub>) dataList);
                // The adapter is given this controller before it is attached to the list, so its
                // rows can call back into it.
                myAdapter = new BuyPubAdapter(this.context,
                        R.layout.adapter_buy_pub, (List<EordPub>)dataList,
                        this.isPort);
                /*上下文*/
                myAdapter.setController(this);
                this.listView.setAdapter(myAdapter);
            }
        });
    }

    /**
     * 删除采购订单
     *
     * @param prodid 订单编号
     */
    public void delOrd(int prodid) {
        // Nothing is sent until the user confirms; cancelling only shows a toast.
        AlertDialog.Builder dlg = new AlertDialog.Builder(this.context);
        dlg.setTitle("确认操作");
        dlg.setMessage("确定要删除本预存条目？");
        dlg.setIcon(R.drawable.logo);
        dlg.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HttpManager httpManager = globalParam.getHttpManager();
                String url = httpManager.getHttpUrl() + "/ADPurchaseMana_delOrdProd";
                Map<String, String> params = new HashMap<>();
                // The prodid argument goes out as ordid and is paired with curSup, not with any
                // supplier passed to listOrd.
                params.put("ordid",String.valueOf(prodid));
                params.put("sup",String.valueOf(curSup));
                httpManager.sendComplexForm(url, params, response ->{
                    // The server's info text is shown and the list is reloaded for curSup,
                    // whatever the outcome.
                    new AlertDialog.Builder(context).setTitle("提示")
                            .setMessage(response.getString("info"))
                            .setIcon(R.drawable.logo)
                            .create().show();
                    /*刷新列表*/
                    listOrd(curSup);
                });
            }
        });
        dlg.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(context, "已取消", Toast.LENGTH_SHORT).show();
            }
        });
        dlg.show();
    }

    /**
     * 发布采购订单
     *
     * @param ispre 是否预存
     * @param date 订单日期
     * @param eds 订单字符串
     */
    public void pubEord(int ispre, String date, String eds) {
        HttpManager httpManager = globalParam.getHttpManager();
        String url = httpManager.getHttpUrl() + "/ADPurchaseMana_saveAllEord";
        Map<String, String> params = new HashMap<>();
        // ispre is sent as its integer text. eds is sent unchanged as the data field, so the
        // caller builds the order string.
        params.put("ispre",String.valueOf(ispre));
        params.put("sup",String.valueOf(curSup));
        params.put("shop",String.valueOf(this.globalParam.getGlobalShop().getShopid()));
        params.put("manaid",String.valueOf(this.globalParam.getGlobalShop().getManaid()));
        params.put("date",date);
        params.put("data",eds);
        httpManager.sendComplexForm(url, params, response ->{
            // The activity is finished right after the result dialog is created, whatever the
            // reply says.
            new AlertDialog.Builder(this.context).setTitle("提示")
                    .setMessage(response.getString("info"))
                    .setIcon(R.drawable.logo)
                    .create().show();
            ((Activity)context).finish();
        });
    }

    /**
     * 预存用户{供应商}商品
     */
    public void savePubProducts(String jstr) throws JSONException {
        // jstr must be a JSON array of objects that each have an id; otherwise a JSONException is
        // thrown before any request. For example, [{"id":"3"},{"id":"8"}] yields pids "3,8", and
        // an empty array yields an empty string.
        JSONArray products = new JSONArray(jstr);
        List<String> pids = new ArrayList<String>();
        for (int i = 0; i < products.length(); i++) {
            pids.add(products.getJSONObject(i).getString("id"));
        }
        String id = String.join(",", pids);
        System.out.println(id);
        HttpManager httpManager = globalParam.getHttpManager();
        String url = httpManager.getHttpUrl() + "/ADPurchaseMana_savePreEord";
        Map<String, String> params = new HashMap<>();
        params.put("pids", id);
        params.put("shop", this.globalParam.getGlobalShop().getShopid().toString());
        params.put("sup",String.valueOf(this.curSup));
        // Only a flag of "1" triggers a reload for curSup, but the info text is shown as a toast
        // in every case.
        httpManager.sendComplexForm(url, params, response -> {
            /*刷新订单*/
            if (response.getString("flag").equals("1")) {
                listOrd(curSup);
            }
            Toast.makeText(context, response.getString("info"), Toast.LENGTH_SHORT).show();
        });
    }
}
