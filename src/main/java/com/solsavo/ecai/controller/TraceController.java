/*
 * Drives a trace screen for the current shop: it loads a menu of users or products into a drawer
 * list, and for the chosen entry loads trace records into the main list. listUser or listProduct
 * fills menuList and menuListView; choosing an entry, by tap or automatically for the first one,
 * sets curMenu, updates the title and calls listTrace, which stores queryId, replaces dataList and
 * wires taps to open a certificate screen. The isShop and curDate fields feed every trace query
 * started from a menu choice. The context must be an Activity, and the list views, drawer and
 * global shop must be set before any HTTP result arrives, because the callbacks use them directly.
 */
package com.solsavo.ecai.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.solsavo.ecai.R;
import com.solsavo.ecai.model.ProductTrace;
import com.solsavo.ecai.model.Shop;
import com.solsavo.ecai.model.UserMenu;
import com.solsavo.ecai.third.self.adapter.ProductMenuAdapter;
import com.solsavo.ecai.third.self.adapter.TraceAdapter;
import com.solsavo.ecai.third.self.adapter.UserMenuAdapter;
import com.solsavo.ecai.third.self.view.LxfListView;
import com.solsavo.ecai.ui.my.ProductCertActivity;
import com.solsavo.ecai.util.GlobalParam;
import com.solsavo.ecai.util.HttpManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class TraceController {

    /**
     * Cast to Activity in every method that looks up title views, so it must be an Activity.
     */
    private final Context context;
    private final GlobalParam globalParam;
    /**
     * Replaced as a whole by each listTrace response; traceClick indexes into it.
     */
    private List<ProductTrace> dataList;
    private LxfListView listView;
    private ListView menuListView;
    /**
     * Null until a menu entry is chosen, either by tap or by listProduct picking the first entry.
     */
    private UserMenu curMenu;
    /**
     * Decides byshop=1 or byshop=0 for queries started from itemClick and listProduct; listTrace
     * itself takes its own flag.
     */
    private boolean isShop = true;
    /**
     * Only read and written through its accessors; listUser takes its own flag instead.
     */
    private boolean isUser = true;
    /**
     * Holds the id of the last listTrace call, 0 before any query.
     */
    private Integer queryId = 0;
    /**
     * Sent as the buytime parameter as it stands; an empty string leaves that parameter blank.
     */
    private String curDate = "";
    private List<UserMenu> menuList;
    private DrawerLayout mDrawerLayout;


    public TraceController(Context context, GlobalParam globalParam) {
        this.context = context;
        this.globalParam = globalParam;
    }

    public List<ProductTrace> getDataList() {
        return dataList;
    }

    public void setDataList(List<ProductTrace> dataList) {
        this.dataList = dataList;
    }

    public LxfListView getListView() {
        return listView;
    }

    public void setListView(LxfListView listView) {
        this.listView = listView;
    }


    public void setMenuListView(ListView menuListView) {
        this.menuListView = menuListView;
    }


    public UserMenu getCurMenu() {
        return curMenu;
    }


    public boolean isShop() {
        return isShop;
    }

    public void setShop(boolean shop) {
        isShop = shop;
    }

    public boolean isUser() {
        return isUser;
    }

    public void setUser(boolean user) {
        isUser = user;
    }

    public Integer getQueryId() {
        return queryId;
    }

    public String getCurDate() {
        return curDate;
    }

    public void setCurDate(String curDate) {
        this.curDate = curDate;
    }


    public void setDrawerLayout(DrawerLayout mDrawerLayout) {
        this.mDrawerLayout = mDrawerLayout;
    }


    /**
     * For example, isShop true, id 5 and an empty date give "?shop=<shop
     * id>&queryid=5&byshop=1&buytime=", and the column header names products; with isShop false it
     * names shops.
     */
    public void listTrace(boolean isShop, int id, String date) {
        queryId = id;
        HttpManager httpManager = globalParam.getHttpManager();
        Shop shop = globalParam.getGlobalShop();
        TextView textView = ((Activity) context).findViewById(R.id.trace_tv_head_title);
        String params;
        if (isShop) {
            params = "?shop=" + shop.getShopid().toString() + "&queryid=" + id + "&byshop=1&buytime=" + date;
            textView.setText("产品名称");
        } else {
            params = "?shop=" + shop.getShopid().toString() + "&queryid=" + id + "&byshop=0&buytime=" + date;
            textView.setText("商铺名称");
        }
        String url = httpManager.getHttpUrl() + "/ADProductMana_listTrace" + params;
        // Runs when the response arrives: it ends the pull-to-refresh state, parses the JSON into
        // a new list and builds a new adapter, so earlier records are discarded.
        httpManager.asyncJsonStringByUrl(url, result -> {
            listView.refreshComplete();
            com.google.gson.Gson gson = new com.google.gson.Gson();
            Type listType = new TypeToken<List<ProductTrace>>() {
            }.getType();
            dataList = gson.fromJson(result, listType);
            TraceAdapter adapter = new TraceAdapter(context, R.layout.adapter_trace, dataList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new traceClick());
            TextView cert = ((Activity) context).findViewById(R.id.trace_tv_cert);
            // The certificate label is shown only when at least one record came back.
            if (!dataList.isEmpty()) {
                cert.setVisibility(View.VISIBLE);
            } else {
                cert.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Asks for the menu with isuser=1 or isuser=0, and passes the same flag to the adapter so rows
     * can be drawn to match.
     */
    public void listUser(boolean isUser) {
        HttpManager httpManager = globalParam.getHttpManager();
        Shop shop = globalParam.getGlobalShop();
        String params = "?shop=" + shop.getShopid().toString();
        if (isUser) {
            params += "&isuser=1";
        } else {
            params += "&isuser=0";
        }
        String url = httpManager.getHttpUrl() + "/ADProductMana_listUser" + params;
        httpManager.asyncJsonStringByUrl(url, result -> {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            Type listType = new TypeToken<List<UserMenu>>() {
            }.getType();
            menuList = gson.fromJson(result, listType);
            UserMenuAdapter adapter = new UserMenuAdapter(context, R.layout.adapter_user_menu, menuList, isUser);
            menuListView.setAdapter(adapter);
            menuListView.setOnItemClickListener(new itemClick());
            if (!menuList.isEmpty()) {
                // Simulating a click on row 0 sends it through itemClick, so the first entry is
                // selected, the drawer closes and its traces load as if the user had tapped it.
                menuListView.performItemClick(menuListView.getChildAt(0), 0,
                        menuListView.getItemIdAtPosition(0));
            }
        });
    }

    /**
     * Fills the same drawer with products, replacing any user menu, and opens the first product
     * directly instead of simulating a click, so the drawer is not closed here.
     */
    public void listProduct() {
        HttpManager httpManager = globalParam.getHttpManager();
        Shop shop = globalParam.getGlobalShop();
        String params = "?shop=" + shop.getShopid().toString();
        String url = httpManager.getHttpUrl() + "/ADProductMana_listCheckProduct" + params;
        httpManager.asyncJsonStringByUrl(url, result -> {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            Type listType = new TypeToken<List<UserMenu>>() {
            }.getType();
            menuList = gson.fromJson(result, listType);
            ProductMenuAdapter adapter = new ProductMenuAdapter(context, R.layout.adapter_product_menu, menuList);
            menuListView.setAdapter(adapter);
            menuListView.setOnItemClickListener(new itemClick());
            if (!menuList.isEmpty()) {
                curMenu = menuList.get(0);
                TextView textView = ((Activity) context).findViewById(R.id.trace_tv_title);
                textView.setText(curMenu.getName());
                listTrace(isShop, curMenu.getId(), curDate);
            }
        });
    }

    /**
     * Menu rows have no header, so the position indexes menuList directly.
     */
    class itemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            curMenu = menuList.get(position);
            TextView textView = ((Activity) context).findViewById(R.id.trace_tv_title);
            textView.setText(curMenu.getName());
            // Closing the drawer before the query returns the user to the trace list while it
            // loads.
            mDrawerLayout.close();
            listTrace(isShop, curMenu.getId(), curDate);
        }
    }


    /**
     * Opens the certificate screen for the tapped trace record, passing its id as "buyId".
     */
    class traceClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            Intent intent = new Intent(context, ProductCertActivity.class);
            // list position counts the header row
            intent.putExtra("buyId", dataList.get(i - 1).getId());
            context.startActivity(intent);
        }
    }

}
