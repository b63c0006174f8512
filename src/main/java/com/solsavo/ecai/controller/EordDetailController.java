/*
 * Shows the purchase order lines for one supplier and date, and sends edit, delete and date-change
 * requests for them. listDetail remembers the supplier, date and title it was given and parses a
 * JSON object holding today and isdo flags plus the order array. It then builds a
 * BuyOrdDetailAdapter linked back to this controller and toggles views in the hosting activity.
 * delOrd reloads through the remembered values after every reply, and changeOrdDate updates the
 * remembered date on success. The context must be an Activity whose layout holds the referenced
 * views, and setListView must be called before listDetail.
 */
package com.solsavo.ecai.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solsavo.ecai.R;
import com.solsavo.ecai.model.Eord;
import com.solsavo.ecai.third.self.adapter.BuyOrdDetailAdapter;
import com.solsavo.ecai.third.self.view.LxfListView;
import com.solsavo.ecai.util.GlobalParam;
import com.solsavo.ecai.util.HttpManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EordDetailController {

    private GlobalParam globalParam;
    /**
     * Declared as a wildcard list; listDetail assigns the parsed Eord list to it.
     */
    private List<?> dataList;
    private BuyOrdDetailAdapter ordAdapter;
    private Context context;
    private LxfListView listView;
    /**
     * Refilled in place with clear and addAll on each load, so a reference from getOriginalList
     * keeps tracking the latest rows.
     */
    private List<Eord> originalList=new ArrayList<>();
    private boolean isPort=true;
    private boolean hasDo=false;
    private String oldDate="";
    /**
     * Together with curSupTitle and curDate, these hold the arguments of the last listDetail call,
     * which delOrd reuses to reload the same view.
     */
    private int curSup=0;
    private String curSupTitle="";
    private String curDate="";

    public EordDetailController(Context context,GlobalParam globalParam){

        this.context=context;
        this.globalParam=globalParam;
    }

    public GlobalParam getGlobalParam() {
        return globalParam;
    }

    public void setGlobalParam(GlobalParam globalParam) {
        this.globalParam = globalParam;
    }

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

    public BuyOrdDetailAdapter getOrdAdapter() {
        return ordAdapter;
    }

    public void setOrdAdapter(BuyOrdDetailAdapter ordAdapter) {
        this.ordAdapter = ordAdapter;
    }
    public List<Eord> getOriginalList(){
        return this.originalList;
    }
    public String getOldDate() {
        return oldDate;
    }

    public void setOldDate(String oldDate) {
        this.oldDate = oldDate;
    }

    public void setPort(boolean port) {
        isPort = port;
    }

    public void listDetail(int sup,String buyDate,String supName){

        curSup=sup;
        curDate=buyDate;
        curSupTitle=supName;
        // Cleared per request; the callback applies only the first response it sees.
        hasDo=false;

        HttpManager httpManager = globalParam.getHttpManager();
        String reqPara = "?sup=" + sup + "&ordtime=" + buyDate
                +"&shop="+globalParam.getGlobalShop().getShopid();
        httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl() + "/ADPurchaseMana_listOrdDetail" + reqPara,
                response -> {
                    if(!hasDo){
                        hasDo=true;
                        // Here refreshComplete sits inside the guard, so a repeated response does
                        // not call it again.
                        listView.refreshComplete();
                        // The reply must be a JSON object with integer today and isdo and a string
                        // field eord holding the order array; a missing key makes the org.json
                        // getters throw JSONException.
                        JSONObject jsonObject=new JSONObject(response);
                        int today=jsonObject.getInt("today");
                        int isdo=jsonObject.getInt("isdo");
                        Gson gson = new Gson();
                        List<Eord> eordList = gson.fromJson(jsonObject.getString("eord"), new TypeToken<List<Eord>>() {
                        }.getType());
                        dataList = eordList;
                        originalList.clear();
                        originalList.addAll(eordList);
                        ordAdapter = new BuyOrdDetailAdapter(context, R.layout.adapter_purchase_ord_detail, eordList, isPort);
                        // Inside the lambda, this is the enclosing controller, so the adapter can
                        // call back into it.
                        ordAdapter.setController(this);
                        // A today value other than 1 marks the adapter as not today and hides the
                        // edit button; a value of 1 leaves the button's visibility as it was.
                        if(today==1){
                            ordAdapter.setToday(true);
                        }else{
                            ordAdapter.setToday(false);
                            Button tempButton=(Button)(((Activity)context).findViewById(R.id.eord_detail_btn_edit));
                            tempButton.setVisibility(View.GONE);
                        }
                        // An isdo value of 1 hides the date text; other values leave it as it was.
                        if(isdo==1){
                            TextView tempTextView=(TextView)(((Activity)context).findViewById(R.id.eord_detail_tv_date));
                            tempTextView.setVisibility(View.GONE);
                        }
                        listView.setAdapter(ordAdapter);
                        ((TextView) ((Activity) context).findViewById(R.id.eord_detail_user_and_date)).setText(supName+" | "+buyDate);
                    }

                });
    }

    /**
     * The ids go as one string under "eords"; the reply's info is shown and the list is not
     * reloaded.
     */
    public void allToEdit(String eordIds){

        HttpManager httpManager = globalParam.getHttpManager();
        Map map=new HashMap();
        map.put("eords",eordIds);

        httpManager.sendComplexForm(httpManager.getHttpUrl() + "/ADPurchaseMana_allToEditOrd",map,
                response -> {
                    new AlertDialog.Builder(context).setTitle("提示")
                            .setMessage(response.getString("info")).setIcon(R.drawable.logo)
                            .create()
                            .show();
                });


    }
    public void delOrd(int eordId){

        HttpManager httpManager = globalParam.getHttpManager();
        Map map=new HashMap();
        map.put("ordid",String.valueOf(eordId));
        map.put("manaid",String.valueOf(globalParam.getGlobalShop().getManaid()));

        httpManager.sendComplexForm(httpManager.getHttpUrl() + "/ADPurchaseMana_delEord",map,
                response -> {
                    new AlertDialog.Builder(context).setTitle("提示")
                            .setMessage(response.getString("info")).setIcon(R.drawable.logo)
                            .create()
                            .show();
                    // The reload runs whatever the reply's flag, using the remembered supplier,
                    // date and title.
                    listDetail(curSup,curDate,curSupTitle);
                });


    }

    /**
     * curDate changes only on flag "1", so a later delOrd reload uses the new date; the list
     * itself is not reloaded here.
     */
    public void changeOrdDate(int sup,String oldDate,String newDate){

        HttpManager httpManager = globalParam.getHttpManager();
        Map map=new HashMap();
        map.put("shop",globalParam.getGlobalShop().getShopid().toString());
        map.put("sup",String.valueOf(sup));
        map.put("olddate",oldDate);
                map.put("newdate",newDate);
                        httpManager.sendComplexForm(httpManager.getHttpUrl() + "/ADPurchaseMana_changeEOrdDate",map,
                                        response -> {
                                            if(response.getString("flag").equals("1")){
                                                curDate=newDate;
                                            }
                                                    new AlertDialog.Builder(context).setTitle("提示")
                                                            .setMessage(response.getString("info")).setIcon(R.drawable.logo)
                                                            .create()
                                                            .show();
                                        });


    }

}
