/*
 * Pages a grid of product images from the server into an LxfRecyclerView and builds a row of radio
 * buttons for filtering by image style. The constructor binds the views and a GridLayoutManager,
 * then wires pull-to-refresh to listProductImg(true) and load-more to listProductImg(false). A
 * refresh resets to page 1 with a fresh adapter, and each response appends one page to that
 * adapter and to originalList. curStyle, set through setCurStyle, is sent as the filter on the
 * next request; listImgStyle fills styleMenu and styleIds index for index. Context must be the
 * Activity holding these views.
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
import com.solsavo.ecai.model.ProductImg;
import com.solsavo.ecai.third.self.adapter.ProductImgAdapter;
import com.solsavo.ecai.third.self.view.LxfRecyclerView;
import com.solsavo.ecai.third.self.view.MessageRelativeLayout;
import com.solsavo.ecai.util.GlobalParam;
import com.solsavo.ecai.util.HttpManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductImgController {
    private int pageSize;
    private int curPage;
    /**
     * 0 is the "all" filter, matching the id 0 that listImgStyle gives its first button.
     */
    private int curStyle = 0;
    private List<ProductImg> dataList;
    private final boolean isNew;
    private final MessageRelativeLayout listMessageContent;
    private LxfRecyclerView listView;
    private final GlobalParam globalParam;
    private String[] styleMenu;
    private int[] styleIds;
    ProductImgAdapter myAdapter;
    private Context context;
    /**
     * Turns false once a page comes back shorter than pageSize. After that, load-more only toasts
     * until a refresh sets it true again.
     */
    private boolean isMore = true;
    private boolean isPort = true;
    GridLayoutManager layoutManager;
    /**
     * Holds every item loaded since the last refresh. A refresh swaps in a new list, so a
     * reference taken earlier keeps the old items.
     */
    private List<ProductImg> originalList = new ArrayList<>();

    /**
     * column sets the grid's span count. isNew is passed to every adapter this controller creates.
     */
    public ProductImgController(Context context, GlobalParam globalParam, int column, boolean isNew) {
        this.context = context;
        this.globalParam = globalParam;
        this.pageSize = globalParam.getPageSize();
        this.isNew = isNew;
        listView = ((Activity)context).findViewById(R.id.product_edit_rv_list);
        listMessageContent = ((Activity)context).findViewById(R.id.product_edit_article_message);

        // 网格布局
        layoutManager = new GridLayoutManager(context, column);
        listView.setLayoutManager(layoutManager);
        listView.setOnRefreshListener(new LxfRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listProductImg(true);
                // wait 200ms to hide header
                new Handler().postDelayed((Runnable) () -> listView.stopRefresh(), 200);
            }

            @Override
            public void onLoadMore() {
                listProductImg(false);
                // wait 200ms to hide footer
                new Handler().postDelayed((Runnable) () -> listView.stopLoadMore(), 200);
            }
        });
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

    public List<?> getDataList() {
        return dataList;
    }

    public void setDataList(List<ProductImg> dataList) {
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

    public void setCurStyle(int curStyle) {
        this.curStyle = curStyle;
    }

    public boolean isPort() {
        return isPort;
    }

    public void setPort(boolean port) {
        isPort = port;
    }

    public ProductImgAdapter getMyAdapter() {
        return myAdapter;
    }

    public List<ProductImg> getOriginalList() {
        return originalList;
    }

    public String[] getStyleMenu() {
        return styleMenu;
    }

    public int[] getStyleIds() {
        return styleIds;
    }

    // 获取产品图附件
    public void listProductImg(boolean isRfresh) {
        // A refresh restarts at page 1 and installs a new empty adapter, dropping everything
        // loaded before.
        if(isRfresh) {
            setCurPage(1);
            isMore = true;
            dataList = new ArrayList<>();

            originalList = new ArrayList<>();
            myAdapter = new ProductImgAdapter(context, globalParam.getHttpManager().getHttpUrl(),isNew);
            listView.setAdapter(myAdapter);
        }

        if(isMore){
            HttpManager httpManager = globalParam.getHttpManager();
            // The adapter in use when the request was sent. A response that arrives after a
            // refresh has swapped in a new adapter is dropped below, so stale pages never mix into
            // the new list.
            final ProductImgAdapter requestAdapter = myAdapter;
            String cmdString = "ADProductMana_listProdimg";
            String httpUrl = globalParam.getHttpManager().getHttpUrl();
            StringBuilder entryinfos = new StringBuilder();
            entryinfos.append("?");
            // The query starts with "?&"; page 2, size 20 and style 0 give
            // "?&page=2&psize=20&style=0".
            entryinfos.append("&page=").append(getCurPage());
            entryinfos.append("&psize=").append(getPageSize());
            entryinfos.append("&style=").append(curStyle);

            httpManager.asyncJsonStringByUrl(httpUrl + "/" + cmdString + entryinfos.toString(), new HttpManager.StringCallBack() {
                @Override
                public void onResponse(String string) {
                    Gson gson =new Gson();
                    Type listType = new TypeToken<List<ProductImg>>(){}.getType();
                    System.out.println(string);
                    if (requestAdapter != myAdapter) {
                        return;
                    }
                    dataList =  gson.fromJson(string, listType);
                    originalList.addAll(dataList);
                    listMessageContent.setMessage("刷新了" + dataList.size() + "记录");
                    // 保持位置不变的代码
                    int lastPosition = layoutManager.findLastVisibleItemPosition();
                    myAdapter.addDataList(dataList);

                    listView.notifyDataSetChanged();
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            layoutManager.scrollToPosition(lastPosition);
                        }
                    });

                    // With pageSize 20, a reply of 20 items advances curPage and allows more. A
                    // reply of 7 marks the data finished and stops further loads.
                    if(dataList.size() ==getPageSize()) {
                        isMore = true;
                        setCurPage(getCurPage() + 1);
                        listView.setDataFinished(false);
                    } else {
                        isMore = false;
                        listView.setDataFinished(true);
                    }
                }
            });
        } else {
            Toast.makeText(context, "数据已全部载入", Toast.LENGTH_SHORT).show();
        }
    }


    // 获取产品图类型
    public void listImgStyle() {
        String cmdString = "ADProductMana_listAddProdStyle";
        String httpUrl = globalParam.getHttpManager().getHttpUrl();
        HttpManager httpManager = globalParam.getHttpManager();
        httpManager.asyncJsonStringByUrl(httpUrl + "/" + cmdString, new HttpManager.StringCallBack() {
            @Override
            public void onResponse(String string) throws JSONException {
                // Rebuilds the style buttons from scratch on each call, so repeated calls don't
                // add duplicates.
                RadioGroup radioGroup = ((Activity)context).findViewById(R.id.product_edit_rg_style);
                radioGroup.removeAllViews();
                int pading = dip2px(context,4);

                // 添加全部按钮
                RadioButton rbAll = new RadioButton(context);
                rbAll.setText("全部");
                rbAll.setId(0);
                rbAll.setButtonDrawable(null);
                rbAll.setBackground(ContextCompat.getDrawable(context, R.drawable.green_radio_selector));
                rbAll.setPadding(pading,pading,pading,pading);
                rbAll.setTextColor(ContextCompat.getColor(context, R.color.white));
                rbAll.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                radioGroup.addView(rbAll);

                // Layout params exist only after addView, so margins are set afterward; -2 is
                // WRAP_CONTENT for both width and height.
                ViewGroup.MarginLayoutParams marginLayoutParams0 = (ViewGroup.MarginLayoutParams)rbAll.getLayoutParams();
                marginLayoutParams0.leftMargin = dip2px(context,16);
                marginLayoutParams0.width = -2;
                marginLayoutParams0.height = -2;
                rbAll.setLayoutParams(marginLayoutParams0);

                JSONArray jsonArray = new JSONArray(string);
                // Both arrays are sized to the server list alone, so the "all" button isn't in
                // them. Entry i belongs to the button at group position i + 1.
                styleMenu = new String[jsonArray.length()];
                styleIds = new int[jsonArray.length()];
                for (int i=0;i<jsonArray.length();i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    RadioButton rb = new RadioButton(context);
                    rb.setText(jsonObject.getString("style"));
                    // The button id is the server id parsed from a string, so
                    // getCheckedRadioButtonId gives the style id directly; a non-numeric id makes
                    // parseInt throw.
                    rb.setId(Integer.parseInt(jsonObject.getString("id")));
                    rb.setButtonDrawable(null);
                    rb.setBackground(ContextCompat.getDrawable(context, R.drawable.green_radio_selector));
                    rb.setPadding(pading,pading,pading,pading);
                    rb.setTextColor(ContextCompat.getColor(context, R.color.white));
                    rb.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                    radioGroup.addView(rb);
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)rb.getLayoutParams();
                    marginLayoutParams.leftMargin = dip2px(context,16);
                    marginLayoutParams.width = -2;
                    marginLayoutParams.height = -2;
                    rb.setLayoutParams(marginLayoutParams);
                    styleIds[i] =  Integer.parseInt(jsonObject.getString("id"));
                    styleMenu[i] =  jsonObject.getString("style");
                }
            }
        });

    }
    /**
     * dp转px
     * @param context 上下文
     * @param dpVal dp值
     * @return px值
     */
    private int dip2px(Context context, int dpVal) {
        // Scales by screen density and adds 0.5 before truncating, which rounds to the nearest
        // pixel: 4 dp at density 2.0 gives 8, and 16 dp at 1.5 gives 24.5, truncated to 24.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpVal * scale + 0.5f);
    }
}
