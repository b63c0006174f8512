/*
 * Runs the stock screen of a shop app, where every load and action talks to the server through the
 * shared HttpManager and then updates the current Activity's views. The list methods build a GET
 * URL from the global shop's id and account time, plus stockDate and curStyle where used. They
 * parse the JSON reply with Gson into dataList, wrap it in a new adapter kept in myAdapter, and
 * install that adapter on listView. The action methods post a form and read a "flag" field: "1"
 * changes which controls are visible and reloads a list, and anything else shows the server's
 * "info" text. The listView, menuView and drawer setters must be called before any reply arrives,
 * because the callbacks use those views directly.
 */
package com.solsavo.ecai.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.solsavo.ecai.R;
import com.solsavo.ecai.model.DailyStyle;
import com.solsavo.ecai.model.Shop;
import com.solsavo.ecai.model.Stock;
import com.solsavo.ecai.model.StockAnaly;
import com.solsavo.ecai.model.StockDetail;
import com.solsavo.ecai.model.StockProduct;
import com.solsavo.ecai.third.self.adapter.DailyStyleAdapter;
import com.solsavo.ecai.third.self.adapter.StockAnalyAdapter;
import com.solsavo.ecai.third.self.adapter.StockDetailAdapter;
import com.solsavo.ecai.third.self.adapter.StockProductAdapter;
import com.solsavo.ecai.third.self.adapter.StockQueryAdapter;
import com.solsavo.ecai.third.self.adapter.StockTodayAdapter;
import com.solsavo.ecai.third.self.view.LxfListView;
import com.solsavo.ecai.util.CommUtil;
import com.solsavo.ecai.util.GlobalParam;
import com.solsavo.ecai.util.HttpManager;
import com.solsavo.ecai.util.StockItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class StockController {
    private final CommUtil commUtil=new CommUtil();
    /**
     * Sent as the "stime" query value. listTodayStock and listStockProduct reset it to empty, so
     * only the query, analysis and stock-detail loads use a date given through setStockDate.
     */
    private String stockDate="";
    private final FragmentManager fragmentManager;
    private final Context context;
    private GlobalParam globalParam;
    /**
     * Raw list whose element type follows the last load: StockProduct, Stock, StockDetail or
     * StockAnaly. Readers must cast it to match the adapter currently shown.
     */
    private List dataList;

    /**
     * A second, separate parse of the same reply, filled only by listQueryStock and
     * listAnalyStock. Until one of them runs it stays an empty list.
     */
    private List originalList=new ArrayList<>();

    private LxfListView listView;

    private boolean hasDo=false;

    /**
     * Style id sent as "&style=". Id 0 is given to the all-types entry that listProdStyle puts
     * first in the menu.
     */
    private int curStyle=0;

    private List<DailyStyle> menuList;
    /**
     * Copied from goStock's "isloss" field. A value of 1 is the case where goStock hides the
     * update and check controls.
     */
    private int isLoss=0;

    /**
     * Adapter built by the latest list load. It is replaced on every load, never reused.
     */
    private android.widget.Adapter myAdapter;

    private DrawerLayout mDrawerLayout;
    private ListView menuView;

    /**
     * Which list the screen shows. styleItemClick uses it to pick which list to reload after a
     * style change. Only listStockProduct and iniStock set it here; other modes come through
     * setStockItem.
     */
    private StockItem stockItem=StockItem.ON_TODAY;

    public List getDataList() {
        return dataList;
    }

    public List getOriginalList() {
        return originalList;
    }

    public void setDataList(List dataList) {
        this.dataList = dataList;
    }

    public LxfListView getListView() {
        return listView;
    }

    public void setListView(LxfListView listView) {
        this.listView = listView;
    }

    public void setMenuView(ListView menuView) {
        this.menuView = menuView;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    public void setStockDate(String stockDate) {
        this.stockDate = stockDate;
    }

    public void setDrawerLayout(DrawerLayout mDrawerLayout) {
        this.mDrawerLayout = mDrawerLayout;
    }

    public android.widget.Adapter getMyAdapter() {
        return myAdapter;
    }

    public List<DailyStyle> getMenuList() {
        return menuList;
    }

    public StockItem getStockItem() {
        return stockItem;
    }

    public void setStockItem(StockItem stockItem) {
        this.stockItem = stockItem;
    }

    public int getIsLoss() {
        return isLoss;
    }

    /**
     * The context is cast to Activity in every callback and its application context to
     * GlobalParam, so it must be an Activity of an app whose Application is GlobalParam.
     */
    public StockController(Context context, FragmentManager fragmentManager) {
        this.fragmentManager=fragmentManager;
        this.context=context;
        this.globalParam=(GlobalParam)context.getApplicationContext();
    }

    /**
     * Handles a tap in the style drawer: closes the drawer, stores the chosen style id, shows its
     * name and reloads the list for the current stockItem. Position indexes menuList directly, so
     * position 0 is the all-types entry with id 0. A stockItem outside the four handled modes only
     * updates the label.
     */
    class styleItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mDrawerLayout.close();
            curStyle=menuList.get(position).getId();
            ((TextView) ((Activity)context).findViewById(R.id.stock_tv_style)).setText(menuList.get(position).getStyle());
            if(stockItem==StockItem.ON_TODAY)
            {
                listTodayStock();
            }else if(stockItem==StockItem.ON_QUERY){
                listQueryStock();
            }else if(stockItem==StockItem.ON_ANALY){
                listAnalyStock();
            }else if(stockItem==StockItem.ON_PRODUCT)
            {
                listStockProduct();
            }
        }
    }

    public void listProdStyle()
    {
        HttpManager httpManager=globalParam.getHttpManager();
        // The shop id goes into the query string as text. menuList stays null until this reply
        // arrives.
        String url=httpManager.getHttpUrl()+ "/ADProductMana_listProdStyle?shop=" + globalParam.getGlobalShop().getShopid().toString();
        httpManager.asyncJsonStringByUrl(url,response -> {
            Gson gson = new Gson();
            Type type = new TypeToken<List<DailyStyle>>() {
            }.getType();
            menuList = gson.fromJson(response, type);
            DailyStyle dailyStyle=new DailyStyle();
            dailyStyle.setId(0);
            dailyStyle.setStyle("全部类型");
            // Puts the all-types entry at index 0, so the drawer's first row selects style 0.
            menuList.add(0,dailyStyle);
            DailyStyleAdapter dailyStyleAdapter=new DailyStyleAdapter(context,R.layout.adapter_daily_style, menuList);
            menuView.setAdapter(dailyStyleAdapter);
            // menuView must already be set, or this callback fails on the null view.
            menuView.setOnItemClickListener(new styleItemClick());
        });
    }

    /**
     * Decides the screen's starting state from the server. With flag 1 and nostock 1 it hides
     * every stock control and tab, then clears stock, which ends on the product list with the init
     * button shown. With flag 1 and stock present it hides the init button and loads today's list,
     * hiding update and check when isLoss is 1. Any other flag shows a network error message.
     */
    public void goStock()
    {
        HttpManager httpManager= globalParam.getHttpManager();
        String url= httpManager.getHttpUrl()+ "/ADStockMana_goStock?shop=" + globalParam.getGlobalShop().getShopid().toString();
        httpManager.asyncJsonStringByUrl(url,s -> {
            JSONObject jsonObject=new JSONObject(s);
            // isLoss is read before the flag check, so it is stored even when the reply reports
            // failure.
            isLoss=jsonObject.getInt("isloss");
            if (jsonObject.getInt("flag")==1)
            {
                if(jsonObject.getInt("nostock")==1)
                {
                    ((Button) ((Activity)context).findViewById(R.id.stock_btn_update)).setVisibility(View.GONE);
                    ((ImageView) ((Activity)context).findViewById(R.id.stock_img_right)).setVisibility(View.GONE);
                    ((Button) ((Activity)context).findViewById(R.id.stock_btn_check)).setVisibility(View.GONE);
                    ((ImageView) ((Activity)context).findViewById(R.id.stock_img_right1)).setVisibility(View.GONE);
                    ((Button) ((Activity)context).findViewById(R.id.stock_btn_done)).setVisibility(View.GONE);
                    ((TextView) ((Activity)context).findViewById(R.id.stock_tv_today)).setVisibility(View.GONE);
                    ((TextView) ((Activity)context).findViewById(R.id.stock_tv_query)).setVisibility(View.GONE);
                    ((TextView) ((Activity)context).findViewById(R.id.stock_tv_analyse)).setVisibility(View.GONE);

                    // Leads on to listStockProduct through clearStock's success branch, which then
                    // shows stock_btn_ini.
                    clearStock();
                }else {
                    ((Button) ((Activity)context).findViewById(R.id.stock_btn_ini)).setVisibility(View.GONE);
                    // Only update, check and their arrows are hidden here; the done button stays
                    // visible.
                    if(isLoss==1) {
                        ((Button) ((Activity) context).findViewById(R.id.stock_btn_update)).setVisibility(View.GONE);
                        ((ImageView) ((Activity) context).findViewById(R.id.stock_img_right)).setVisibility(View.GONE);
                        ((Button) ((Activity) context).findViewById(R.id.stock_btn_check)).setVisibility(View.GONE);
                        ((ImageView) ((Activity) context).findViewById(R.id.stock_img_right1)).setVisibility(View.GONE);
                    }
                    listTodayStock();
                }
            }else
            {
                commUtil.showMessage("网络出错，请联系管理员",context);
            }

        });
    }

    /**
     * Posts the shop id and its account time ("from"). On success it swaps the list header to the
     * product-table head, then loads products, so the header columns match StockProductAdapter
     * rows.
     */
    public void clearStock()
    {
        HttpManager httpManager= globalParam.getHttpManager();
        Map<String,String> map=new HashMap<>();
        map.put("from",String.valueOf(globalParam.getGlobalShop().getAcountime()));
        map.put("shop",String.valueOf(globalParam.getGlobalShop().getShopid()));
        String url= httpManager.getHttpUrl()+ "/ADStockMana_clearStock";
        httpManager.sendComplexForm(url,map,jsonObject -> {
            String flag=jsonObject.getString("flag");

            // The flag is compared as a string, so a reply flag of 1 must come back as "1" through
            // getString.
            if(flag.equals("1"))
            {
                LinearLayout linearLayout=((Activity)context).findViewById(R.id.stock_ll_list_head);
                View view=((Activity)context).getLayoutInflater().inflate(R.layout.stock_product_table_head,linearLayout,false);
                // Removing old children first leaves exactly one header view in the header layout.
                linearLayout.removeAllViews();
                linearLayout.addView(view);

                listStockProduct();
            }else
            {
                String info=jsonObject.getString("info");
                commUtil.showMessage(info,context);
            }

        });
    }

    /**
     * Switches to product mode and clears stockDate, so "stime=" is sent empty. Each completed
     * load shows the init button again. The adapter also receives the server base URL.
     */
    public void listStockProduct()
    {
        stockItem=StockItem.ON_PRODUCT;
        stockDate="";
        HttpManager httpManager= globalParam.getHttpManager();
        Shop globalShop= globalParam.getGlobalShop();
        String url= httpManager.getHttpUrl()+ "/ADStockMana_listStockProduct?shop=" + globalShop.getShopid().toString()+
                "&from="+globalShop.getAcountime()+"&stime="+stockDate+"&style="+curStyle;
        httpManager.asyncJsonStringByUrl(url,response -> {
            // Ends the list view's refresh state before the data is replaced.
            listView.refreshComplete();
            Gson gson=new Gson();
            Type type = new TypeToken<List<StockProduct>>() {}.getType();

            dataList=gson.fromJson(response,type);

            myAdapter=new StockProductAdapter(context,R.layout.adapter_stock_product,
                    (List<StockProduct>) dataList, globalParam.getHttpManager().getHttpUrl());

            listView.setAdapter((StockProductAdapter)myAdapter);

            ((Button)((Activity)context).findViewById(R.id.stock_btn_ini)).setVisibility(View.VISIBLE);
        });
    }

    /**
     * Sends the given stock string unchanged as the "stock" field, together with the shop and
     * account time. On success it reveals all stock controls, hides the init button, swaps in the
     * today-table head, switches to today mode and loads that list. On failure only the message
     * appears, and visibility stays as it was.
     */
    public void iniStock(String stock)
    {
        Dialog dialog = new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("正在初始化库存\u2026\u2026\u2026\u2026")
                .setIcon(R.drawable.logo).create();
        // The progress dialog is shown before the request and is cancelled first thing in the
        // callback, on both the success and failure paths.
        dialog.show();

        HttpManager httpManager= globalParam.getHttpManager();
        Map<String,String> map=new HashMap<>();
        map.put("stock",stock);
        map.put("from",String.valueOf(globalParam.getGlobalShop().getAcountime()));
        map.put("shop",String.valueOf(globalParam.getGlobalShop().getShopid()));
        String url= httpManager.getHttpUrl()+ "/ADStockMana_iniStock";
        httpManager.sendComplexForm(url,map,jsonObject -> {
            dialog.cancel();

            String flag=jsonObject.getString("flag");
            if(flag.equals("1"))
            {
                ((Button)((Activity)context).findViewById(R.id.stock_btn_update)).setVisibility(View.VISIBLE);
                ((ImageView)((Activity)context).findViewById(R.id.stock_img_right)).setVisibility(View.VISIBLE);
                ((Button)((Activity)context).findViewById(R.id.stock_btn_check)).setVisibility(View.VISIBLE);
                ((ImageView)((Activity)context).findViewById(R.id.stock_img_right1)).setVisibility(View.VISIBLE);
                ((Button)((Activity)context).findViewById(R.id.stock_btn_done)).setVisibility(View.VISIBLE);
                ((TextView)((Activity)context).findViewById(R.id.stock_tv_today)).setVisibility(View.VISIBLE);
                ((TextView)((Activity)context).findViewById(R.id.stock_tv_query)).setVisibility(View.VISIBLE);
                ((TextView)((Activity)context).findViewById(R.id.stock_tv_analyse)).setVisibility(View.VISIBLE);

                ((Button)((Activity)context).findViewById(R.id.stock_btn_ini)).setVisibility(View.GONE);

                LinearLayout linearLayout=((Activity)context).findViewById(R.id.stock_ll_list_head);
                View view=((Activity)context).getLayoutInflater().inflate(R.layout.stock_today_table_head,linearLayout,false);
                linearLayout.removeAllViews();
                linearLayout.addView(view);

                // Set before listTodayStock, which does not set the mode itself, so a later style
                // change reloads this list.
                stockItem=StockItem.ON_TODAY;
                listTodayStock();
            }else
            {
                String info=jsonObject.getString("info");
                commUtil.showMessage(info,context);
            }
        });
    }

    /**
     * Posts only the shop and account time to doTodayStock, then reloads today's list on success.
     */
    public void updateStock()
    {
        Dialog dialog = new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("正在更新库存\u2026\u2026\u2026\u2026")
                .setIcon(R.drawable.logo).create();
        dialog.show();

        HttpManager httpManager= globalParam.getHttpManager();
        Map<String,String> map=new HashMap<>();
        map.put("from",String.valueOf(globalParam.getGlobalShop().getAcountime()));
        map.put("shop",String.valueOf(globalParam.getGlobalShop().getShopid()));
        String url= httpManager.getHttpUrl()+ "/ADStockMana_doTodayStock";
        httpManager.sendComplexForm(url,map,jsonObject -> {
            dialog.cancel();
            String flag=jsonObject.getString("flag");
            if(flag.equals("1"))
            {
                listTodayStock();
            }else
            {
                String info=jsonObject.getString("info");
                commUtil.showMessage(info,context);
            }
        });
    }

    /**
     * Unlike the other actions, this one posts only the "stock" field, with no shop or account
     * time.
     */
    public void checkStock(String stock)
    {
        Dialog dialog = new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("正在盘点库存\u2026\u2026\u2026\u2026")
                .setIcon(R.drawable.logo).create();
        dialog.show();

        HttpManager httpManager= globalParam.getHttpManager();
        Map<String,String> map=new HashMap<>();
        map.put("stock",stock);
        String url= httpManager.getHttpUrl()+ "/ADStockMana_saveAllStockNum";
        httpManager.sendComplexForm(url,map,jsonObject -> {
            dialog.cancel();
            String flag=jsonObject.getString("flag");
            if(flag.equals("1"))
            {
                listTodayStock();
            }else
            {
                String info=jsonObject.getString("info");
                commUtil.showMessage(info,context);
            }
        });
    }

    /**
     * On success it hides the same update and check controls that goStock hides when isLoss is 1.
     * The isLoss field itself is not changed here.
     */
    public void lossStock(String stock)
    {
        Dialog dialog = new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("正在报损库存\u2026\u2026\u2026\u2026")
                .setIcon(R.drawable.logo).create();
        dialog.show();

        HttpManager httpManager= globalParam.getHttpManager();
        Map<String,String> map=new HashMap<>();
        map.put("stock",stock);
        map.put("from",String.valueOf(globalParam.getGlobalShop().getAcountime()));
        map.put("shop",String.valueOf(globalParam.getGlobalShop().getShopid()));
        String url= httpManager.getHttpUrl()+ "/ADStockMana_doAllLoss";
        httpManager.sendComplexForm(url,map,jsonObject -> {
            dialog.cancel();
            String flag=jsonObject.getString("flag");
            if(flag.equals("1"))
            {
                ((Button)((Activity)context).findViewById(R.id.stock_btn_update)).setVisibility(View.GONE);
                ((ImageView)((Activity)context).findViewById(R.id.stock_img_right)).setVisibility(View.GONE);
                ((Button)((Activity)context).findViewById(R.id.stock_btn_check)).setVisibility(View.GONE);
                ((ImageView)((Activity)context).findViewById(R.id.stock_img_right1)).setVisibility(View.GONE);
                // Reloads with the style filter in curStyle. stockItem keeps its current value.
                listTodayStock();
            }else
            {
                String info=jsonObject.getString("info");
                commUtil.showMessage(info,context);
            }
        });
    }

    /**
     * Clears stockDate before building the URL, so any date set through setStockDate is dropped
     * and "stime=" goes out empty. stockItem is not changed here.
     */
    public void listTodayStock()
    {
        stockDate="";
        HttpManager httpManager= globalParam.getHttpManager();
        Shop globalShop= globalParam.getGlobalShop();
        String url= httpManager.getHttpUrl()+ "/ADStockMana_listStock?shop=" + globalShop.getShopid().toString()+
                "&from="+globalShop.getAcountime()+"&stime="+stockDate+"&style="+curStyle;
        httpManager.asyncJsonStringByUrl(url,response -> {
            listView.refreshComplete();
            Gson gson=new Gson();
            Type type = new TypeToken<List<Stock>>() {}.getType();

            dataList=gson.fromJson(response,type);

            myAdapter=new StockTodayAdapter(context,R.layout.adapter_stock_today, (List<Stock>) dataList);

            listView.setAdapter((StockTodayAdapter)myAdapter);
        });
    }

    /**
     * Uses stockDate as set by the caller. The reply is parsed twice, so dataList and originalList
     * hold equal contents in distinct lists, and changing one does not change the other.
     */
    public void listQueryStock()
    {
        HttpManager httpManager= globalParam.getHttpManager();
        Shop globalShop= globalParam.getGlobalShop();
        String url= httpManager.getHttpUrl()+ "/ADStockMana_listStock?shop=" + globalShop.getShopid().toString()+
                "&from="+globalShop.getAcountime()+"&stime="+stockDate+"&style="+curStyle;
        httpManager.asyncJsonStringByUrl(url,response -> {
            listView.refreshComplete();
            Gson gson=new Gson();
            Type type = new TypeToken<List<Stock>>() {}.getType();

            dataList=gson.fromJson(response,type);
            originalList=gson.fromJson(response,type);

            myAdapter=new StockQueryAdapter(context,R.layout.adapter_stock_query, (List<Stock>) dataList);

            listView.setAdapter((StockQueryAdapter)myAdapter);

        });
    }

    /**
     * Expects an object whose "num", "casenum" and "amount" fill the summary text views and whose
     * "list" holds the rows. Those summary views must exist in the Activity's current layout. Here
     * isale travels as "isale", together with stockDate.
     */
    public void listStockDetail(int isale,int prodid)
    {
        HttpManager httpManager= globalParam.getHttpManager();
        Shop globalShop= globalParam.getGlobalShop();
        String url= httpManager.getHttpUrl()+ "/ADStockMana_listStockDetail?shop=" + globalShop.getShopid().toString()+
                "&from="+globalShop.getAcountime()+"&stime="+stockDate+"&isale="+isale+"&prodid="+prodid;
        httpManager.asyncJsonStringByUrl(url,response -> {
            JSONObject jsonObject=new JSONObject(response);

            ((TextView)((Activity)context).findViewById(R.id.stock_detail_tv_allnum)).setText(jsonObject.getString("num"));
            ((TextView)((Activity)context).findViewById(R.id.stock_detail_tv_casenum)).setText(jsonObject.getString("casenum"));
            ((TextView)((Activity)context).findViewById(R.id.stock_detail_tv_allcoin)).setText(jsonObject.getString("amount"));

            Gson gson=new Gson();
            Type type = new TypeToken<List<StockDetail>>() {}.getType();

            // getString returns the nested array as JSON text, which Gson then parses a second
            // time into StockDetail rows.
            dataList=gson.fromJson(jsonObject.getString("list"),type);

            myAdapter=new StockDetailAdapter(context,R.layout.adapter_stock_detail, (List<StockDetail>) dataList);

            listView.setAdapter((StockDetailAdapter)myAdapter);

        });
    }

    /**
     * Same reply shape as listStockDetail, but with no "casenum" view and no "stime". Here isale
     * is sent under the name "flag".
     */
    public void listAnalyDetail(int isale,int prodid)
    {
        HttpManager httpManager= globalParam.getHttpManager();
        Shop globalShop= globalParam.getGlobalShop();
        String url= httpManager.getHttpUrl()+ "/ADStockMana_listAnalyDetail?shop=" + globalShop.getShopid().toString()+
                "&from="+globalShop.getAcountime()+"&flag="+isale+"&prodid="+prodid;
        httpManager.asyncJsonStringByUrl(url,response -> {
            JSONObject jsonObject=new JSONObject(response);

            ((TextView)((Activity)context).findViewById(R.id.stock_detail_tv_allnum)).setText(jsonObject.getString("num"));
            ((TextView)((Activity)context).findViewById(R.id.stock_detail_tv_allcoin)).setText(jsonObject.getString("amount"));

            Gson gson=new Gson();
            Type type = new TypeToken<List<StockDetail>>() {}.getType();

            dataList=gson.fromJson(jsonObject.getString("list"),type);
            myAdapter=new StockDetailAdapter(context,R.layout.adapter_stock_detail, (List<StockDetail>) dataList);
            listView.setAdapter((StockDetailAdapter)myAdapter);
        });
    }

    /**
     * Loads analysis rows for stockDate and curStyle and, like the query list, keeps a second
     * independent copy in originalList.
     */
    public void listAnalyStock()
    {
        HttpManager httpManager= globalParam.getHttpManager();
        Shop globalShop= globalParam.getGlobalShop();
        String url= httpManager.getHttpUrl()+ "/ADStockMana_listAnaly?shop=" + globalShop.getShopid().toString()+
                "&from="+globalShop.getAcountime()+"&stime="+stockDate+"&style="+curStyle;
        httpManager.asyncJsonStringByUrl(url,response -> {
            listView.refreshComplete();
            Gson gson=new Gson();
            Type type = new TypeToken<List<StockAnaly>>() {}.getType();

            dataList=gson.fromJson(response,type);
            originalList=gson.fromJson(response,type);

            myAdapter=new StockAnalyAdapter(context,R.layout.adapter_stock_analy, (List<StockAnaly>) dataList);

            listView.setAdapter((StockAnalyAdapter)myAdapter);
        });
    }
}
