/*
 * Loads one user's debt detail rows for the current shop into a list view and records repayments
 * against them. listDetail fetches JSON rows, builds a new adapter and installs a row click
 * listener. A row click opens a PayDialogFragment, and its callback feeds payDebt, which posts the
 * amounts and, on success, adjusts that row in place. payAllDebt posts a bulk repayment and then
 * calls listDetail again. The context, list view and fragment manager come only from setters, so
 * they must be set before loading or clicking.
 */
package com.solsavo.ecai.controller;

import com.solsavo.ecai.inter.PayDialogCallback;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.solsavo.ecai.R;
import com.solsavo.ecai.model.Listsale;
import com.solsavo.ecai.model.Shop;
import com.solsavo.ecai.third.self.adapter.CoinSumDetailAdapter;
import com.solsavo.ecai.third.self.view.LxfListView;
import com.solsavo.ecai.ui.PayDialogFragment;
import com.solsavo.ecai.util.GlobalParam;
import com.solsavo.ecai.util.HttpManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoinSumDetailController {

    /**
     * Application object cast from the activity's application context; it supplies the HTTP
     * manager and the current shop for every request.
     */
    private GlobalParam globalParam;
    /**
     * Replaced wholesale by each listDetail response and edited in place by payDebt, so adapter
     * rows and list indexes stay aligned.
     */
    private List<Listsale> dataList;
    private CoinSumDetailAdapter detailAdapter;
    private Context context;
    private boolean isIn=true;
    private LxfListView listView;
    /**
     * Cleared before each detail request and set once a response is applied, so only the first
     * callback after a request rebuilds the adapter.
     */
    private boolean hasDo=false;
    private boolean isPort=true;
    private FragmentManager fragmentManager;
    Activity activity;
    public CoinSumDetailController(Activity activity,boolean isIn,boolean isPort){

        globalParam=(GlobalParam)(activity.getApplicationContext());
        this.activity=activity;
        this.isIn=isIn;
        this.isPort=isPort;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
    public List<Listsale> getDataList() {
        return dataList;
    }

    public void setDataList(List<Listsale> dataList) {
        this.dataList = dataList;
    }


    public LxfListView getListView() {
        return listView;
    }

    public void setListView(LxfListView listView) {
        this.listView = listView;
    }

    public CoinSumDetailAdapter getDetailAdapter(){
        return detailAdapter;
    }

    public void setFragmentManager(FragmentManager fragmentManager){
        this.fragmentManager=fragmentManager;
    }



    public void listDetail(int userid) {
        HttpManager httpManager = globalParam.getHttpManager();
        Shop curShop = globalParam.getGlobalShop();
        String reqPara = "";
        hasDo=false;
        // The two branches differ only in the isin value: for shop 5, user 12 and isIn true the
        // query reads "?shop=5&isin=1&userid=12".
        if(this.isIn){
            reqPara = "?shop=" + curShop.getShopid().toString() + "&isin=1&userid="+userid;
        }else{
            reqPara = "?shop=" + curShop.getShopid().toString() + "&isin=0&userid="+userid;
        }

        httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl() + "/ADPayMana_listSumDetail"+ reqPara,
                response -> {
                    // This runs on every response, even one skipped by the guard below, so the
                    // refresh indicator stops either way.
                    listView.refreshComplete();
                    if(!hasDo){
                        hasDo=true;
                        Gson gson = new Gson();
                        dataList = gson.fromJson(response, new TypeToken<List<Listsale>>(){}.getType());
                        // A new adapter is built on each load, so a reference taken earlier from
                        // getDetailAdapter no longer drives the list after a reload.
                        detailAdapter=new CoinSumDetailAdapter(context,R.layout.adapter_coin_sum_detail,dataList);
                        listView.setAdapter(detailAdapter);
                        listView.setOnItemClickListener(new itemClick());
                    }

                });


    }

    /**
     * Each of the four amount strings must parse as a double, or parseDouble throws
     * NumberFormatException before anything is sent; debtAmount is the row's outstanding debt.
     */
    public void payDebt(boolean close,String wx,String zfb,String xj,String qt,double debtAmount,String ordTime,int debtId,final int index){

        // Plain double sum used only to patch the row after success; the limit check below redoes
        // the sum in BigDecimal.
        double tempSum=Double.parseDouble(wx)+Double.parseDouble(zfb)+Double.parseDouble(xj)+Double.parseDouble(qt);
        // With amounts "10.5", "0", "0", "0" against a debt of 10, the sum compares greater, so an
        // alert is shown and nothing is posted; a total equal to the debt passes.
        if(BigDecimal.valueOf(Double.parseDouble(wx)).add(BigDecimal.valueOf(Double.parseDouble(zfb)))
                .add(BigDecimal.valueOf(Double.parseDouble(xj))).add(BigDecimal.valueOf(Double.parseDouble(qt)))
                .compareTo(BigDecimal.valueOf(debtAmount))>0){
            new AlertDialog.Builder(context).setTitle("提示")
                    .setMessage("还款额不能高于欠款额").setIcon(R.drawable.logo)
                    .create()
                    .show();
            return;
        }
        HttpManager httpManager = globalParam.getHttpManager();
        Map map=new HashMap();

        // A non-zero debtId posts to payDebt with the order date, the close flag and mode "0"; a
        // zero debtId posts to payInidebt keyed by the row's userid, with no date, close or mode.
        if(debtId!=0){
            map.put("wx",wx);
            map.put("zfb",zfb);
            map.put("xj",xj);
            map.put("qt",qt);
            map.put("date",ordTime);
            map.put("mode","0");
            map.put("close",String.valueOf(close));
            map.put("myid",String.valueOf(debtId));
            map.put("manaid",String.valueOf(globalParam.getGlobalShop().getManaid()));
            map.put("shop",String.valueOf(globalParam.getGlobalShop().getShopid()));

            httpManager.sendComplexForm(httpManager.getHttpUrl() + "/ADSaleMana_payDebt",map,
                    response -> {
                        Toast.makeText(context,response.getString("info"),Toast.LENGTH_SHORT).show();
                        if(response.getString("flag").equals("1")) {
                            // On flag "1" the row is patched locally instead of reloaded: paying
                            // 30 on a row with camount 50 and debt 80 leaves camount 80 and debt
                            // 50.
                            dataList.get(index).setCamount(dataList.get(index).getCamount()+tempSum);
                            dataList.get(index).setDebt(dataList.get(index).getDebt()-tempSum);
                            detailAdapter.notifyDataSetChanged();

                        }
                    });

        }else{

            map.put("wx",wx);
            map.put("zfb",zfb);
            map.put("xj",xj);
            map.put("qt",qt);
            map.put("userid",String.valueOf(dataList.get(index).getUserid()));
            map.put("manaid",String.valueOf(globalParam.getGlobalShop().getManaid()));

            httpManager.sendComplexForm(httpManager.getHttpUrl() + "/ADUserMana_payInidebt",map,
                    response -> {
                        Toast.makeText(context,response.getString("info"),Toast.LENGTH_SHORT).show();
                        if(response.getString("flag").equals("1")) {
                            dataList.get(index).setCamount(dataList.get(index).getCamount()+tempSum);
                            dataList.get(index).setDebt(dataList.get(index).getDebt()-tempSum);
                            detailAdapter.notifyDataSetChanged();
                        }
                    });

        }
    }

    /**
     * Bulk repayment for userid with mode "1"; it applies the same over-limit check against the
     * caller's debtAmount.
     */
    public void payAllDebt(String wx,String zfb,String xj,String qt, double debtAmount, final int userid){
        if(BigDecimal.valueOf(Double.parseDouble(wx)).add(BigDecimal.valueOf(Double.parseDouble(zfb)))
                .add(BigDecimal.valueOf(Double.parseDouble(xj))).add(BigDecimal.valueOf(Double.parseDouble(qt)))
                .compareTo(BigDecimal.valueOf(debtAmount))>0){
            new AlertDialog.Builder(context).setTitle("提示")
                    .setMessage("还款额不能高于欠款额").setIcon(R.drawable.logo)
                    .create()
                    .show();
            return;
        }
        HttpManager httpManager = globalParam.getHttpManager();
        Map map=new HashMap();

        map.put("wx",wx);
        map.put("zfb",zfb);
        map.put("xj",xj);
        map.put("qt",qt);
        map.put("mode","1");
        map.put("userid",String.valueOf(userid));
        map.put("manaid",String.valueOf(globalParam.getGlobalShop().getManaid()));

        httpManager.sendComplexForm(httpManager.getHttpUrl() + "/ADPayMana_payAllDebt",map,
                response -> {
                    Toast.makeText(context,response.getString("info"),Toast.LENGTH_SHORT).show();
                    if(response.getString("flag").equals("1")) {
                        // Unlike payDebt, success reloads the whole list, which also resets hasDo.
                        listDetail(userid);
                    }
                });
    }

    /**
     * Installed by listDetail; the click position is one greater than the matching dataList index,
     * hence every position-1.
     */
    class itemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try{
                PayDialogFragment payDialogFragment=new PayDialogFragment(dataList.get(position-1).getTitle(),
                        String.valueOf(dataList.get(position-1).getDebt()),isPort);
                payDialogFragment.setCallback(new PayDialogCallback() {
                    @Override
                    public void onSubInfoResult(String wx,String zfb,String xj,String qt, boolean close) {
                        // Debt, buy time and debt id are read when the dialog reports, not when it
                        // opens, so a row already patched by an earlier payment supplies its
                        // current debt.
                        payDebt(close,wx,zfb,xj,qt,dataList.get(position-1).getDebt(),dataList.get(position-1).getBuytime(),
                                dataList.get(position-1).getDebtid(),position-1);
                    }
                });
                payDialogFragment.show(fragmentManager,"收款");
            } catch(Exception e){
                e.printStackTrace();
            }

        }
    }

}
