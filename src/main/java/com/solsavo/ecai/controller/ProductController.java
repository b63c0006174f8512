/*
 * Drives a shop's paged product grid and its category radio buttons, and sends product actions to
 * the server, all through the shared HTTP helper and the current shop from the global parameters.
 * The constructor binds to views of the hosting Activity, and its pull and load-more gestures call
 * listProduct, which either starts over at page 1 with a new adapter or appends the next page.
 * curStyle, iShow, curPage and pageSize are read into each list query, so setters take effect on
 * the next call. Each status change (move, down, up, lock, unlock) reloads the list from page 1
 * only when the server answers with flag "1".
 */
package com.solsavo.ecai.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.solsavo.ecai.R;
import com.solsavo.ecai.model.Listproduct;
import com.solsavo.ecai.model.Shop;
import com.solsavo.ecai.third.self.adapter.ProductListAdapter;
import com.solsavo.ecai.third.self.view.LxfRecyclerView;
import com.solsavo.ecai.third.self.view.MessageRelativeLayout;
import com.solsavo.ecai.util.GlobalParam;
import com.solsavo.ecai.util.HttpManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductController {

    /**
     * Supplies the HTTP helper, the current shop and the default page size for every request.
     */
    private final GlobalParam globalParam;
    private Context context;
    private LxfRecyclerView listView;
    /**
     * Built in the constructor with gridSize columns; listProduct also uses it to keep the scroll
     * position after appending.
     */
    GridLayoutManager layoutManager;
    /**
     * Replaced on every refresh; listProduct compares against it to drop replies meant for an
     * earlier adapter.
     */
    ProductListAdapter myAdapter;
    private int pageSize;
    /**
     * One-based page to request next; set to 1 on refresh and advanced only after a full page
     * arrives.
     */
    private int curPage;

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

    /**
     * Holds only the most recently received page, since each reply replaces it; originalList is
     * the one that accumulates.
     */
    private List<Listproduct> dataList;

    /**
     * Returns the latest page only, not everything loaded so far.
     */
    public List<?> getDataList() {
        return dataList;
    }

    public void setDataList(List<Listproduct> dataList) {
        this.dataList = dataList;
    }

    public LxfRecyclerView getListView() {
        return listView;
    }

    public void setListView(LxfRecyclerView listView) {
        this.listView = listView;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    private int curStyle =0;// 当前分类

    public int getCurStyle() {
        return curStyle;
    }

    public void setCurStyle(int curStyle) {
        this.curStyle = curStyle;
    }

    /**
     * Set to false once a reply is shorter than a page; a load-more then only shows a toast and
     * sends no request.
     */
    private boolean isMore = true; //是否继续刷新 (true-刷新;false-禁止)

    private boolean iShow = true; //是否在线商品 (true-在线;false-下架)

    public boolean isShow() {
        return iShow;
    }

    public void setShow(boolean show) {
        iShow = show;
    }

    private boolean isPort = true; //是否纵斜(true-纵向;false-横向)

    public boolean isPort() {
        return isPort;
    }

    public void setPort(boolean port) {
        isPort = port;
    }

    private final MessageRelativeLayout listMessageContent; //提示组件
    /**
     * The context must be an Activity whose layout is already set, because it is cast and searched
     * for the list and message views by id.
     */
    public ProductController(Context context,GlobalParam param,int gridSize ) {
        this.context = context;
        this.globalParam = param;
        this.pageSize = param.getPageSize();
        this.listView = ((Activity) context).findViewById(R.id.product_rv_list);
        this.listMessageContent = ((Activity) context).findViewById(R.id.pullRefresh_article_message_RelativeLayout);
        layoutManager = new GridLayoutManager(context, gridSize);
        this.listView.setLayoutManager(layoutManager);
        // Both handlers stop the spinner after a fixed 200 ms, whether or not the request has
        // answered by then.
        this.listView.setOnRefreshListener(new LxfRecyclerView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                listProduct(true);
                new Handler().postDelayed(() -> listView.stopRefresh(), 200);
            }

            @Override
            public void onLoadMore() {
                listProduct(false);
                new Handler().postDelayed(() -> listView.stopLoadMore(), 200);
            }
        });
    }

    /**
     * Gathers every product received since the last refresh, page after page.
     */
    private List<Listproduct> originalList = new ArrayList<>();

    public ProductListAdapter getMyAdapter() {
        return myAdapter;
    }

    public List<Listproduct> getOriginalList() {
        return originalList;
    }

    /**
     * With isRefresh true, clears both lists, goes back to page 1 and attaches a fresh adapter
     * before requesting, so the old rows vanish at once. Paging is judged by size: with pageSize
     * 20, a reply of 20 items moves curPage from 1 to 2 and leaves more to load, while a reply of
     * 7 marks the list finished.
     */
    public void listProduct(boolean isRefresh) {
        String result;
        if (isRefresh) {
            setCurPage(1);
            this.isMore = true;
            dataList = new ArrayList<>();
            this.originalList = new ArrayList<>();
            myAdapter = new ProductListAdapter(context, globalParam.getHttpManager().getHttpUrl(),this);
            this.listView.setAdapter(myAdapter);
        }
        if (this.isMore) {
            HttpManager httpManager = globalParam.getHttpManager();
            Shop curShop = globalParam.getGlobalShop();
            int shopid = curShop.getShopid();
            // The server expects the online flag as 1 or 0, not as true or false.
            int ishow = this.iShow ? 1 : 0;
            result ="?shop="+ String.valueOf(shopid)
                    +"&ishow="+ ishow
                    +"&page=" + this.getCurPage()
                    +"&psize=" + this.getPageSize()
                    +"&style="  +curStyle;
            // Captured so that a reply arriving after a newer refresh swapped the adapter is
            // ignored instead of being added to the new list.
            ProductListAdapter requestAdapter = myAdapter;
            httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl() + "/ADProductMana_listProduct"+result, s -> {
                if (requestAdapter != myAdapter) {
                    return;
                }
                Gson gson = new Gson();
                dataList = gson.fromJson(s, new TypeToken<List<Listproduct>>() {}.getType());
                originalList.addAll(dataList);
                listMessageContent.setMessage("刷新了" + dataList.size() + "记录" );
                // Read before the rows are added, and then restored in a post so the scroll runs
                // after the grid has laid out the new items.
                int lastItemPositon = layoutManager.findLastVisibleItemPosition();
                myAdapter.addDataList(dataList);
                this.listView.notifyDataSetChanged();
                listView.post(() -> {
                    layoutManager.scrollToPosition(lastItemPositon);
                });
                if (dataList.size() == this.getPageSize()) {
                    this.isMore = true;
                    this.setCurPage(this.getCurPage()+1);
                    this.listView.setDataFinished(false);
                } else {
                    isMore = false;
                    this.listView.setDataFinished(true);
                }
            });
        } else {
            Toast.makeText(context, "数据已全部载入",  Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Labels from the server, in reply order; the built-in "全部" button is not included.
     */
    private String[] styleMenu; //商品分类

    public String[] getStyleMenu() {
        return styleMenu;
    }

    /**
     * Parallel to styleMenu: styleIds[i] is the id of the category named styleMenu[i].
     */
    private int[] styleIds; // 商品分类对应的ID

    public int[] getStyleIds() {
        return styleIds;
    }

    /**
     * Clears and rebuilds the category RadioGroup from the server reply, always putting a "全部"
     * button with view id 0 first and then one button per category, whose view id is the category
     * id. A RadioGroup check listener can therefore pass the checked id straight to setCurStyle.
     */
    public void listProdStyle() {
        HttpManager httpManager = globalParam.getHttpManager();
        int shopid = globalParam.getGlobalShop().getShopid();
        String result = "?shop=" + shopid;
        httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl() + "/ADProductMana_listProdStyle"+result, s -> {
            RadioGroup rgStyle = ((Activity) context).findViewById(R.id.product_rg_style);
            rgStyle.removeAllViews();

            // 添加全部选项
            int margin = 4; // 间距(dp)
            RadioButton rbStyleA = new RadioButton(context);
            rbStyleA.setText("全部");
            rbStyleA.setId(0);
            rbStyleA.setButtonDrawable(null); // 单独设置
            rbStyleA.setBackground(ContextCompat.getDrawable(context, R.drawable.green_radio_selector)); // 应用自定义背景
            rbStyleA.setPadding(dip2px(context, margin), dip2px(context, margin), dip2px(context, margin), dip2px(context, margin));
            rbStyleA.setTextColor(ContextCompat.getColor(context, R.color.white));
            rbStyleA.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14); // 设置文本大小为14sp
            rgStyle.addView(rbStyleA);
            // The cast works only after addView, because that is when the RadioGroup assigns its
            // own layout params, which are margin params.
            ViewGroup.MarginLayoutParams paramsA = (ViewGroup.MarginLayoutParams) rbStyleA.getLayoutParams();
            paramsA.leftMargin = dip2px(context, 16);
            paramsA.width = RadioGroup.LayoutParams.WRAP_CONTENT; // 根据内容自适应
            paramsA.height = RadioGroup.LayoutParams.WRAP_CONTENT; // 根据内容自适应
            rbStyleA.setLayoutParams(paramsA);

            JSONArray jsonArray = new JSONArray(s);
            styleMenu = new String[jsonArray.length()];
            styleIds = new int[jsonArray.length()];

            for (int i = 0, size = jsonArray.length(); i < size; i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                RadioButton rbStyle = new RadioButton(context);
                rbStyle.setText(item.getString("style"));
                rbStyle.setId(Integer.parseInt(item.getString("id")));
                rbStyle.setButtonDrawable(null); // 单独设置
                rbStyle.setBackground(ContextCompat.getDrawable(context, R.drawable.green_radio_selector)); // 应用自定义背景
                rbStyle.setPadding(dip2px(context, margin), dip2px(context, margin), dip2px(context, margin), dip2px(context, margin));
                rbStyle.setTextColor(ContextCompat.getColor(context, R.color.white));
                rbStyle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14); // 设置文本大小为14sp
                rgStyle.addView(rbStyle);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rbStyle.getLayoutParams();
                params.leftMargin = dip2px(context, 16);
                params.width = RadioGroup.LayoutParams.WRAP_CONTENT;
                params.height = RadioGroup.LayoutParams.WRAP_CONTENT;
                rbStyle.setLayoutParams(params);

                styleIds[i] = Integer.parseInt(item.getString("id"));
                styleMenu[i] = item.getString("style");
            }
        });
    }

    // dp转换为pixel的工具方法
    private int dip2px(Context context, int dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Sends the product ids as one comma-joined string, for example {3, 8, 12} becomes "3,8,12",
     * while null or an empty array sends an empty string. isall goes as "1" or "0". On success the
     * list switches to selectStyle and reloads from page 1.
     */
    public void moveToStyle(boolean isAll, int []selectIds,int selectStyle,int targetStyle) {
        HttpManager httpManager = globalParam.getHttpManager();
        Map<String,String> map = new HashMap<>();
        String productIds="";
        if (selectIds != null) {
            StringBuilder idsString = new StringBuilder();
            // 遍历数组并拼接成字符串
            for (int i = 0; i < selectIds.length; i++) {
                idsString.append(selectIds[i]);
                if (i != selectIds.length - 1) { // 不是最后一个元素，添加逗号
                    idsString.append(",");
                }
            }
            productIds = idsString.toString();
        }

        if (isAll) {
            map.put("isall", "1");
        } else {
            map.put("isall", "0");
        }
        map.put("moveids", productIds);
        map.put("style",String.valueOf(selectStyle));
        map.put("target",String.valueOf(targetStyle));
        map.put("shop", globalParam.getGlobalShop().getShopid().toString());
        httpManager.sendComplexForm(httpManager.getHttpUrl()+"/ADProductMana_moveStyle", map, contents -> {
            if (contents.getString("flag").equals("1")) {
                setCurStyle(selectStyle);
                listProduct(true);
            } else {
                Toast.makeText(context,"网络错误，请稍后再试",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts the product id with the shop's manager id; on flag "1" it reloads page 1 of the
     * current category and online filter, otherwise it shows a network error toast.
     */
    public void downProduct(int prodId) {
        HttpManager httpManager = globalParam.getHttpManager();
        Map<String,String> map = new HashMap<>();
        map.put("prodid",String.valueOf(prodId));
        map.put("manager", String.valueOf(globalParam.getGlobalShop().getManaid()));
        httpManager.sendComplexForm(httpManager.getHttpUrl()+"/ADProductMana_downProduct", map, contents -> {
            if (contents.getString("flag").equals("1")) {
                setCurStyle(curStyle);
                listProduct(true);
            } else {
                Toast.makeText(context,"网络错误，请稍后再试",Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Same request and reply handling as downProduct, sent to the up endpoint.
     */
    public void upProduct(int prodId) {
        HttpManager httpManager = globalParam.getHttpManager();
        Map<String,String> map = new HashMap<>();
        map.put("prodid",String.valueOf(prodId));
        map.put("manager", String.valueOf(globalParam.getGlobalShop().getManaid()));
        httpManager.sendComplexForm(httpManager.getHttpUrl()+"/ADProductMana_upProduct", map, contents -> {
            if (contents.getString("flag").equals("1")) {
                setCurStyle(curStyle);
                listProduct(true);
            } else {
                Toast.makeText(context,"网络错误，请稍后再试",Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Same request and reply handling as downProduct, sent to the lock endpoint.
     */
    public void lockProduct(int prodId) {
        HttpManager httpManager = globalParam.getHttpManager();
        Map<String,String> map = new HashMap<>();
        map.put("prodid",String.valueOf(prodId));
        map.put("manager", String.valueOf(globalParam.getGlobalShop().getManaid()));
        httpManager.sendComplexForm(httpManager.getHttpUrl()+"/ADProductMana_lockProduct", map, contents -> {
            if (contents.getString("flag").equals("1")) {
                setCurStyle(curStyle);
                listProduct(true);
            } else {
                Toast.makeText(context,"网络错误，请稍后再试",Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Same request and reply handling as downProduct, sent to the unlock endpoint.
     */
    public void unlockProduct(int prodId) {
        HttpManager httpManager = globalParam.getHttpManager();
        Map<String,String> map = new HashMap<>();
        map.put("prodid",String.valueOf(prodId));
        map.put("manager", String.valueOf(globalParam.getGlobalShop().getManaid()));
        httpManager.sendComplexForm(httpManager.getHttpUrl()+"/ADProductMana_unlockProduct", map, contents -> {
            if (contents.getString("flag").equals("1")) {
                setCurStyle(curStyle);
                listProduct(true);
            } else {
                Toast.makeText(context,"网络错误，请稍后再试",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the caller's JSON unchanged along with the shop id, then shows the server's info text
     * whatever the outcome. The list is not reloaded afterwards.
     */
    public void saveProducts(String json) {
        HttpManager httpManager = globalParam.getHttpManager();
        Map<String,String> map = new HashMap<>();
        map.put("products",json);
        map.put("shop",globalParam.getGlobalShop().getShopid().toString());
        httpManager.sendComplexForm(httpManager.getHttpUrl()+"/ADProductMana_saveProducts", map, contents -> {
            Toast.makeText(context,contents.getString("info"),Toast.LENGTH_SHORT).show();
        });
    }

}
