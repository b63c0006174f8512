/*
 * Pages through the shop's daily records filtered by a style chosen from a drawer menu, and posts
 * new or edited records. listStyle fills the style menu, placing a catch-all entry first. A style
 * click sets curStyleid, closes the drawer and reloads from page one. listDaily(true) rebuilds the
 * list and adapter, while listDaily(false) appends the next page until a short page ends paging.
 * Row clicks open a DailyDialogFragment whose callback calls editDaily, and both addDaily and
 * editDaily reload from page one on success. The list view, style menu and drawer come only from
 * setters and must be set before the calls that use them.
 */
package com.solsavo.ecai.controller;

import com.solsavo.ecai.inter.DailyDialogCallback;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.solsavo.ecai.R;
import com.solsavo.ecai.model.Daily;
import com.solsavo.ecai.model.DailyStyle;
import com.solsavo.ecai.model.Shop;
import com.solsavo.ecai.third.self.adapter.DailyAdapter;
import com.solsavo.ecai.third.self.adapter.DailyStyleAdapter;
import com.solsavo.ecai.third.self.view.LxfListView;
import com.solsavo.ecai.ui.coin.DailyDialogFragment;
import com.solsavo.ecai.util.CommUtil;
import com.solsavo.ecai.util.GlobalParam;
import com.solsavo.ecai.util.HttpManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DailyController {
    private GlobalParam globalParam;
    private CommUtil commUtil=new CommUtil();
    /**
     * curPage is the next page to request; it starts at 1, resets on listDaily(true) and advances
     * only after a full page. pageSize is only read and written through its accessors, because
     * requests and the full-page test use globalParam.getPageSize().
     */
    private int pageSize,curPage=1;
    private List<Daily> dataList;
   private DailyAdapter myAdapter;
    private LxfListView listView;
    private ListView styleMenuView;
    private FragmentManager fragmentManager;

    /**
     * Sent as style=; its initial value 0 equals the id listStyle gives the entry it prepends, so
     * the default state matches that menu entry.
     */
    private int curStyleid=0;
    private List<DailyStyle> styleList;
    /**
     * dataList index of the last clicked row, set by itemDailyClick and read by editDaily to pick
     * the record id.
     */
    private int curPosition=0;
    /**
     * Sent verbatim as isin=; it starts at 2 and changes only through setIn.
     */
    private int isIn=2;
    /**
     * Sent verbatim as from= and to=; while empty, those parameters go out with no value.
     */
    private String fromDate="",toDate="";
    /**
     * When isMore is false, listDaily sends no request and only shows a toast.
     */
    private boolean isPort=true,isMore=true;
    /**
     * Receives the same rows as dataList but is a separate list; listDaily(true) replaces it, so a
     * reference from getOriginalList taken before a reset stops growing.
     */
    private List<Daily> originalList=new ArrayList<>();
    private DrawerLayout mDrawerLayout;
    private boolean hasDo=false;
    private Context context;

    public DailyController(Context context,FragmentManager fragmentManager){
        this.fragmentManager=fragmentManager;
        this.context=context;
        globalParam=(GlobalParam)context.getApplicationContext();
    }

    public GlobalParam getGlobalParam() {
        return globalParam;
    }

    public void setGlobalParam(GlobalParam globalParam) {
        this.globalParam = globalParam;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getCurPage() {
        return curPage;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public List<Daily> getDataList() {
        return dataList;
    }

    public void setDataList(List<Daily> dataList) {
        this.dataList = dataList;
    }

    public LxfListView getListView() {
        return listView;
    }

    public void setListView(LxfListView listView) {
        this.listView = listView;
    }

    public void setStyleMenuView(ListView styleMenuView){
        this.styleMenuView=styleMenuView;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    public void setFromDate(String date){
        this.fromDate=date;
    }

    public void setToDate(String date){
        this.toDate=date;
    }

    public boolean isPort() {
        return isPort;
    }

    public void setPort(boolean port) {
        isPort = port;
    }

    public int getCurStyleid() {
        return curStyleid;
    }

    public void setCurStyleid(int curStyleid) {
        this.curStyleid = curStyleid;
    }

    public int isIn() {
        return isIn;
    }

    public void setIn(int in) {
        isIn = in;
    }

    public void setDrawerLayout(DrawerLayout drawerLayout){
        mDrawerLayout=drawerLayout;
    }
    public List<Daily> getOriginalList(){
        return this.originalList;
    }

    public DailyAdapter getMyAdapter(){
        return this.myAdapter;
    }

    public  List<DailyStyle> getStyleList(){
        return styleList;
    }

    /**
     * The response must be a JSON array of styles; the extra entry goes to index 0, so menu
     * positions map straight to styleList indexes.
     */
    public void listStyle() {
        HttpManager httpManager = globalParam.getHttpManager();

        httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl() + "/ADPayMana_listDailyStyle",
                response -> {

                    Gson gson = new Gson();
                    styleList = gson.fromJson(response, new TypeToken<List<DailyStyle>>(){}.getType());
                    DailyStyle tempStyle=new DailyStyle();
                    tempStyle.setId(0);
                    tempStyle.setStyle("全部");
                    styleList.add(0,tempStyle);
                    DailyStyleAdapter daiStyadapter=new DailyStyleAdapter(context,R.layout.adapter_daily_style,styleList);
                    styleMenuView.setAdapter(daiStyadapter);
                    styleMenuView.setOnItemClickListener(new styleItemClick());

                });
    }

    public void listDaily(boolean reset) {

        // New lists and a new adapter are installed before the request is built, so the identity
        // check in the callback compares against the fresh dataList.
        if(reset){
            curPage=1;
            isMore=true;
            dataList=new ArrayList<>();
            originalList=new ArrayList<>();
            myAdapter=new DailyAdapter(context,R.layout.adapter_daily,dataList,isPort);
            listView.setAdapter(myAdapter);
            listView.setOnItemClickListener(new itemDailyClick());
        }
        HttpManager httpManager = globalParam.getHttpManager();
        Shop curShop = globalParam.getGlobalShop();
        String reqPara = "";

        if(isMore){
            hasDo=false;
            // Captures the list this request is meant to fill.
            final List<Daily> reqList=dataList;
            reqPara = "?shop=" + curShop.getShopid().toString() + "&from=" + fromDate +"&to="+toDate
                    +"&isin="+isIn+"&style="+curStyleid+"&page="+curPage+"&psize="+globalParam.getPageSize();
            httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl() + "/ADPayMana_listDaily" + reqPara,
                    response -> {
                        listView.refreshComplete();
                        // Drops a reply whose list was replaced by a later reset: a page-3 reply
                        // that arrives after a style change must not append to the new page-1
                        // list.
                        if(!hasDo && reqList==dataList){
                            hasDo=true;
                            Gson gson = new Gson();
                            List<Daily> tempList = gson.fromJson(response, new TypeToken<List<Daily>>(){}.getType());
                            dataList.addAll(tempList);
                            originalList.addAll(tempList);
                            // a full page means more pages may follow
                            if(tempList.size()==globalParam.getPageSize()){
                                // With a page size of 20, a reply of 20 rows moves curPage from 1
                                // to 2; a reply of 7 sets isMore false, so the next
                                // listDaily(false) only shows a toast.
                                ++curPage;
                                isMore=true;
                            }
                            else{
                                isMore=false;
                            }
                            myAdapter.notifyDataSetChanged();
                            listView.setOnItemClickListener(new itemDailyClick());
                        }

                    });

        }else{
            Toast.makeText(context,"数据已全部载入",Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * The "from" field comes from the current shop's getAcountime, not from a parameter. On flag
     * "1" the list restarts from page one; otherwise the server's info text is shown.
     */
    public void addDaily(int isIn,int style,int sup,final String content,String wx,String zfb,String xj,String qt){
        HttpManager httpManager = globalParam.getHttpManager();
        Map map=new HashMap();

            map.put("wx",wx);
            map.put("zfb",zfb);
            map.put("xj",xj);
            map.put("qt",qt);
            map.put("content",content);
            map.put("isin",String.valueOf(isIn));
            map.put("sup",String.valueOf(sup));
            map.put("from",globalParam.getGlobalShop().getAcountime());
            map.put("style",String.valueOf(style));
            map.put("manaid",String.valueOf(globalParam.getGlobalShop().getManaid()));
            map.put("shop",String.valueOf(globalParam.getGlobalShop().getShopid()));
            httpManager.sendComplexForm(httpManager.getHttpUrl()+"/ADPayMana_saveDaily",map,
                    response -> {
                      if(response.getString("flag").equals("1")) {
                          listDaily(true);
                      }else{
                          Toast.makeText(context,response.getString("info"),Toast.LENGTH_SHORT).show();
                            }
                    });
    }

    public void editDaily(int isIn,int style,int sup,final String content,String wx,
                          String zfb,String xj,String qt,int active){
        double amount=Double.parseDouble(wx)+Double.parseDouble(zfb)+Double.parseDouble(xj)+Double.parseDouble(qt);

        HttpManager httpManager = globalParam.getHttpManager();
        Map map=new HashMap();

        map.put("wx",wx);
        map.put("zfb",zfb);
        map.put("xj",xj);
        map.put("qt",qt);
        map.put("content",content);
        map.put("isin",String.valueOf(isIn));
        // Relies on curPosition from the last row click; if no row has been clicked, it still
        // holds 0 and the record at index 0 is edited.
        map.put("id",String.valueOf(dataList.get(curPosition).getId()));
        map.put("sup",String.valueOf(sup));
        map.put("from",globalParam.getGlobalShop().getAcountime());
        map.put("style",String.valueOf(style));
        map.put("active",String.valueOf(active));
        map.put("manaid",String.valueOf(globalParam.getGlobalShop().getManaid()));
        httpManager.sendComplexForm(httpManager.getHttpUrl()+"/ADPayMana_editDaily",map,
                response -> {
                    if(response.getString("flag").equals("1")) {
                        listDaily(true);
                    }else{
                        Toast.makeText(context,response.getString("info"),Toast.LENGTH_SHORT).show();
                    }
                });
    }

    class itemDailyClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // Converts the list view position to a dataList index, which editDaily later reads.
            curPosition=position-1;
            DailyDialogFragment dailyDialogFragment=new DailyDialogFragment(dataList.get(position-1),isPort);
            // The dialog gets styleList as last loaded, which stays null until listStyle's
            // response arrives.
            dailyDialogFragment.setStyleList(styleList);
            dailyDialogFragment.setCallback(new DailyDialogCallback() {
                @Override
                public void onSubInfoResult(int isIn,int style,int sup,final String content,String wx,
                                String zfb,String xj,String qt,int active) {
                    editDaily(isIn,style,sup,content,wx,zfb,xj,qt,active);
                }
            });
            dailyDialogFragment.show(fragmentManager,"更改收支");
        }
    }
    class styleItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The style menu is a plain ListView, so position indexes styleList directly, unlike
            // the row listener.
            curStyleid=styleList.get(position).getId();
            mDrawerLayout.close();
            listDaily(true);
        }
    }

}
