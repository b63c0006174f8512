/*
 * Loads and shows a paged sales-detail list for one user and day, and records debt repayments
 * against it. The caller sets curUser, buytime, the page values, the list view and the context,
 * then calls listSaleDetails. Its GET response goes to showDetail, which fills the header
 * TextViews, stores debtId and payDebt, hides the user and fee columns when the flags say so, and
 * binds a BillDetailAdapter. The header object and the parsed rows are also put into GlobalParam
 * for printing. payDebt checks the entered amounts against the debt, posts them, and reloads the
 * list on reply.
 */
package com.solsavo.ecai.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solsavo.ecai.R;
import com.solsavo.ecai.model.Probuy;
import com.solsavo.ecai.third.self.adapter.BillDetailAdapter;
import com.solsavo.ecai.third.self.view.LxfListView;
import com.solsavo.ecai.util.GlobalParam;
import com.solsavo.ecai.util.HttpManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description: 流水控制器
 */
public class BillDetailController {

    /*操作间*/
    Activity activity;
    /*详情数据*/
    private List<Probuy> buyList;
    /*当前查阅用户*/
    private int curUser;
    /*交易时间*/
    private String buytime;
    /*当前用户名*/
    private String userTitle;
    /*查阅用户是否为主账号*/
    private boolean isOuser = false;
    /*查阅用户是否为次级用户或自由模式，及是否显示流水头*/
    private boolean isUser = true;
    /*竖屏或横屏*/
    private boolean isPort = true;
    /*是否显示市场费*/
    private boolean isMarket = false;
    /*分页参数*/
    private int curPage;
    private int pageSize;
    /*欠款编号*/
    private int debtId;
    /**
     * Outstanding amount taken from the response's paynum. When it is nonzero the pay icon is
     * shown, and it is reset to 0 on a parse failure.
     */
    private double payDebt;
    /*文件上下文*/
    private Context context;

    /*界面参数*/
    private LxfListView listView;
    /*全局变量*/
    private final GlobalParam globalParam;

    public int getCurPage() {
        return curPage;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getCurUser() {
        return curUser;
    }

    public void setCurUser(int curUser) {
        this.curUser = curUser;
    }

    public String getBuytime() {
        return buytime;
    }

    public void setBuytime(String buytime) {
        this.buytime = buytime;
    }

    public List<Probuy> getBuyList() {
        return buyList;
    }

    public void setBuyList(List<Probuy> buyList) {
        this.buyList = buyList;
    }

    public LxfListView getListView() {
        return listView;
    }

    public void setListView(LxfListView listView) {
        this.listView = listView;
    }

    public boolean isMarket() {
        return isMarket;
    }

    public void setMarket(boolean market) {
        isMarket = market;
    }

    public boolean isOuser() {
        return isOuser;
    }

    public void setOuser(boolean ouser) {
        isOuser = ouser;
    }

    public boolean isUser() {
        return isUser;
    }

    public void setUser(boolean user) {
        isUser = user;
    }

    public String getUserTitle() {
        return userTitle;
    }

    public double getPayDebt() {
        return payDebt;
    }

    public int getDebtId() {
        return debtId;
    }

    /**
     * Only the activity and orientation are fixed here. Every request parameter, the list view and
     * the context are supplied afterwards through setters.
     */
    public BillDetailController(Activity activity, boolean isPort) {
        this.globalParam = (GlobalParam)activity.getApplicationContext();
        this.activity = activity;
        this.isPort = isPort;
    }

    /**
     * 拉取流水详情
     */
    public void listSaleDetails() {
        HttpManager httpManager = globalParam.getHttpManager();
        // The server receives the isUser flag as 1 or 0. For example, user 5 on page 1 with size
        // 20 gives ?user=5&isuser=1&buytime=...&page=1&psize=20.
        int isuser = 0;
        if(this.isUser) {
            isuser = 1;
        }
        String para = "?user=" + getCurUser();
        para += "&isuser=" + isuser;
        para += "&buytime=" + getBuytime();
        para += "&page=" + getCurPage();
        para += "&psize=" + getPageSize();
        String url = httpManager.getHttpUrl() + "/ADSaleMana_listSaleDetail" + para;
        httpManager.asyncJsonStringByUrl(url, response -> {
            /*关闭加载中*/
            this.listView.refreshComplete();
            showDetail(response);
        });
    }

    /**
     * 数据填充
     *
     * @param response 获取得到的数据
     */
    private void showDetail(String response) {
        // On any parse failure the debt state is cleared, the pay icon hidden and a message shown;
        // other views filled before the failing field keep their new values and the rest stay as they were.
        try {
            JSONObject jso = new JSONObject(response);
            /*得到头部信息并存储*/
            JSONObject head = jso.getJSONObject("user");
            // The header object is kept in GlobalParam so that a later print uses the same user
            // data.
            this.globalParam.setPrintObject(head);
            TextView uv = this.activity.findViewById(R.id.sale_tv_user_and_date);
            /*当前账号是主账号则显示用户名和日期，大账号则显示副账号和日期*/
            if (isUser) {
                uv.setText(head.getString("title") + " | " + getBuytime());
                userTitle = head.getString("title");
            } else {
                uv.setText(head.getString("sutitle") + " | " + getBuytime());
                userTitle = head.getString("sutitle");
            }
            /*欠款数据和操作*/
            this.debtId = Integer.parseInt(jso.getString("debtid"));
            TextView uc = this.activity.findViewById(R.id.sale_tv_coin);
            uc.setText(jso.getString("amount"));
            this.payDebt = Double.parseDouble(jso.getString("paynum"));
            TextView ud = this.activity.findViewById(R.id.sale_tv_debt);
            ud.setText(jso.getString("paynum"));
            /*吨数*/
            TextView uw = this.activity.findViewById(R.id.sale_tv_weight);
            uw.setText(jso.getString("weight"));
            // This is an exact comparison with 0, so any nonzero paynum, including a negative one,
            // shows the pay icon.
            if (this.payDebt != 0) {
                this.activity.findViewById(R.id.sale_im_pay).setVisibility(View.VISIBLE);
            } else {
                this.activity.findViewById(R.id.sale_im_pay).setVisibility(View.GONE);
            }
            /*当前用户是否为大账号,小于或等于1表示为一般用户，不显示分户列*/
            boolean isOuser = false;
            // group values of 1 or less hide the sub-user column header. The local isOuser mirrors
            // the field so the adapter gets the same choice.
            if (jso.getInt("group") <= 1) {
                TextView suser = (TextView) this.activity.findViewById(R.id.sale_tv_head_user);
                suser.setVisibility(View.GONE);
                this.setOuser(false);
            } else {
                isOuser = true;
                this.setOuser(true);
            }
            /*是否启用市场费用，未启用则不显示市场费*/
            boolean isMarket = false;
            // Only a market value of exactly 1 keeps the fee column; 0 or any other value hides
            // it.
            if (jso.getInt("market") != 1) {
                TextView fee = this.activity.findViewById(R.id.sale_tv_head_fee);
                fee.setVisibility(View.GONE);
                this.setMarket(false);
            } else {
                isMarket = true;
                this.setMarket(true);
            }
            /*填入数据并显示*/
            Gson gson = new Gson();
            Type type = new TypeToken<List<Probuy>>(){}.getType();
            // Gson maps the buys array into Probuy objects. An empty array yields an empty list
            // and an empty adapter.
            List<Probuy> dataList = gson.fromJson(jso.getJSONArray("buys").toString(), type);
            this.setBuyList(dataList);
            /*传入打印*/
            this.globalParam.setPrintList(dataList);
            /*配置适配器*/
            BillDetailAdapter listAdapter = new BillDetailAdapter(this.context,
                    R.layout.adapter_bill_detail, dataList,
                    this.isPort, isMarket, isOuser);
            this.listView.setAdapter(listAdapter);
        } catch (Exception e) {
            e.printStackTrace();
            this.debtId = 0;
            this.payDebt = 0;
            this.activity.findViewById(R.id.sale_im_pay).setVisibility(View.GONE);
            Toast.makeText(this.activity, "数据加载失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 欠款操作
     * param debt 订单总欠款额度
     * param myid 欠款编号
     */
    public void payDebt(boolean close, String wx, String zfb, String xj, String qt, double debt, String paydate, int myid) {
        /*计算总额，如果超出则提示*/
        if (BigDecimal.valueOf(Double.parseDouble(wx)).add(BigDecimal.valueOf(Double.parseDouble(zfb)))
                .add(BigDecimal.valueOf(Double.parseDouble(xj))).add(BigDecimal.valueOf(Double.parseDouble(qt)))
                .compareTo(BigDecimal.valueOf(debt)) > 0) {
            // This branch is reached when wx+zfb+xj+qt exceeds debt. The sum uses
            // BigDecimal.valueOf, which goes through each double's shortest decimal string. As a
            // result, 0.1 plus 0.2 is exactly 0.3 and equals a debt of 0.3, where double addition
            // would exceed it. Each string must parse as a double; an empty or non-numeric one
            // throws NumberFormatException before any request is made.
            new AlertDialog.Builder(this.context).setTitle("提示")
                    .setMessage("还款额不能高于欠款额")
                    .setIcon(R.drawable.logo)
                    .create().show();
        } else {
            // The amounts are sent as the original strings, not as the BigDecimal sum.
            HttpManager httpManager = globalParam.getHttpManager();
            String url = httpManager.getHttpUrl() + "/ADSaleMana_payDebt";
            Map<String, String> params = new HashMap<>();
            params.put("wx",wx);
            params.put("zfb",zfb);
            params.put("xj",xj);
            params.put("qt",qt);
            params.put("date",paydate);
            // close travels as the text true or false, and myid as the debt number passed in by
            // the caller.
            params.put("mode","0");
            params.put("close",String.valueOf(close));
            params.put("myid",String.valueOf(myid));
            // manaid and shop come from the shop held in GlobalParam, which must be set before
            // this is called.
            params.put("manaid",String.valueOf(this.globalParam.getGlobalShop().getManaid()));
            params.put("shop",String.valueOf(this.globalParam.getGlobalShop().getShopid()));
            httpManager.sendComplexForm(url, params, response ->{
                // The server's info text is shown. The details are then requested again with the
                // current page settings, which refreshes debtId and payDebt.
                Toast.makeText(context, response.getString("info"), Toast.LENGTH_SHORT).show();
                /*刷新数据*/
                listSaleDetails();
            });
        }
    }
}
