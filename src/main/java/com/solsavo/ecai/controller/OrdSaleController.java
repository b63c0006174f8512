/*
 * Drives one Android screen in one of three modes chosen at construction: a paged product grid for
 * entering sales, the same grid for entering orders, or a supplier price list. Each query method
 * builds a URL or form from the shared selection state (current style, user, secondary user,
 * supplier and the two dates) and sends it through HttpManager. Its callback then rebuilds an
 * adapter or updates views found in the hosting Activity. Picking a user in the drawer, a product
 * in the grid or a payment in the dialog leads to further requests that reuse the same state. The
 * drawer, user menu list, fragment manager and left list view arrive through setters, so they must
 * be set before the callbacks that use them run.
 */
package com.solsavo.ecai.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;

import com.solsavo.ecai.R;
import com.solsavo.ecai.model.Price;
import com.solsavo.ecai.model.ProductImg;
import com.solsavo.ecai.model.SaleLeft;
import com.solsavo.ecai.model.Shop;
import com.solsavo.ecai.model.UserMenu;
import com.solsavo.ecai.third.self.adapter.OrdSaleAdapter;
import com.solsavo.ecai.third.self.adapter.PriceAdapter;
import com.solsavo.ecai.third.self.adapter.SaleLeftAdapter;
import com.solsavo.ecai.third.self.adapter.UserMenuAdapter;
import com.solsavo.ecai.third.self.view.LxfListView;
import com.solsavo.ecai.third.self.view.LxfRecyclerView;
import com.solsavo.ecai.third.self.view.MessageRelativeLayout;
import com.solsavo.ecai.ui.PayDialogFragment;
import com.solsavo.ecai.ui.sale.SaleOrdFragment;
import com.solsavo.ecai.util.CommUtil;
import com.solsavo.ecai.util.GlobalParam;
import com.solsavo.ecai.util.HttpManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrdSaleController {
    private GlobalParam globalParam;
    /**
     * pageSize comes from GlobalParam; curPage is 1-based, is reset to 1 on a first load and
     * advances only after a full page arrives.
     */
    private int pageSize, curPage;
    /**
     * Zero is the "nothing chosen" value for each id. curStyle 0 matches the "all" style button.
     * curMemId 0 blocks goSaleProduct and reOrd. curSupId 0 matches the "all" supplier row that
     * listSupplier inserts.
     */
    private int curStyle = 0, curMemId = 0, curSecMemId = 0, curSupId = 0;
    /**
     * isMore gates further paging requests. isPort is handed to adapters and dialogs, and when
     * false the left list reloads after each save. iSale picks the sale rather than the order
     * layout ids and endpoints. isPrice switches the whole controller to the price screen.
     */
    private boolean isMore = true, isPort = true, iSale = false, isPrice = false;

    private LxfRecyclerView listView;
    private LxfListView priceListview, lefListview;
    private MessageRelativeLayout listMessageContent;
    private Context context;
    GridLayoutManager layoutManager;
    /**
     * Holds only the page most recently received, while originalList accumulates every page since
     * the last first load.
     */
    private List<ProductImg> dataList;
    private DrawerLayout mDrawerLayout;
    private ListView userMenuView;
    private FragmentManager fragmentManager;
    /**
     * Filled by listProdStyle in parallel with styleIds, so index i of each array refers to the
     * same style.
     */
    private String[] styleMenu;
    private int[] styleIds;
    PriceAdapter priceAdapter;
    OrdSaleAdapter myAdapter;
    SaleLeftAdapter leftAdapter;

    private List<UserMenu> userList;
    private List<Price> priceList;
    /**
     * curDate is sent as ordtime and curDoDate as buytime when saving, and curDate alone filters
     * the left order and sale lists.
     */
    private String curDate = "", curDoDate = "";
    private String curMemTitle = "";

    /**
     * Replaced wholesale by each left-list query rather than appended to.
     */
    private List<SaleLeft> leftList= new ArrayList<SaleLeft>();
    private List<ProductImg> originalList = new ArrayList<ProductImg>();
    private  CommUtil commUtil;

    /**
     * The context must be an Activity, because every view is looked up through a cast to Activity.
     * spanCount sets the number of grid columns. ord picks the sale layout over the order layout,
     * and price picks the price list instead of a grid.
     */
    public OrdSaleController(Context context, GlobalParam globalParam,
                             int spanCount,boolean ord, boolean price){
        this.context=context;
        this.globalParam=globalParam;
        this.commUtil=new CommUtil();
        this.pageSize =globalParam.getPageSize();
        this.iSale=ord;
        this.isPrice=price;
       // layoutManager and listMessageContent are assigned only in this branch, and listProductImg
       // depends on both of them.
       if(!isPrice){
           if(ord) {
               listView = (LxfRecyclerView) ((Activity)context).findViewById(R.id.sale_add_rv_list);
               listMessageContent = (MessageRelativeLayout) ((Activity) context).findViewById(R.id.sale_add_article_message);
           }else{
               listView = (LxfRecyclerView) ((Activity)context).findViewById(R.id.ord_add_rv_list);
               listMessageContent = (MessageRelativeLayout) ((Activity) context).findViewById(R.id.ord_add_article_message);
           }
           layoutManager=new GridLayoutManager(context,spanCount);
           listView.setLayoutManager(layoutManager);
           // A pull-down reloads from page 1 and a pull-up appends the next page. In both cases
           // the indicator is stopped on a fixed 200 ms delay, whether or not the request has
           // returned by then.
           listView.setOnRefreshListener(new LxfRecyclerView.OnRefreshListener() {
               @Override
               public void onRefresh() {
                   // 执行下拉刷新操作
                   listProductImg(true);
                   new Handler().postDelayed(new Runnable() {
                       public void run() {
                           listView.stopRefresh();
                       }
                   }, 200);
               }

               @Override
               public void onLoadMore() {
                   // 执行加载更多数据操作(上拉)
                   listProductImg(false);
                   new Handler().postDelayed(new Runnable() {
                       public void run() {
                           listView.stopLoadMore();
                       }
                   }, 200);
               }
           });
       }else{
          priceListview = (LxfListView) ((Activity) context).findViewById(R.id.price_lv_list);
          // In price mode a pull on the list reloads prices through lxfListener.
          priceListview.setOnRefreshLoadingMoreListener(lxfListener);
       }
    }

    public int getPageSize() {
        return pageSize;
    }
    public int getCurPage() {
        return curPage;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }
    /**
     * Returns only the last page received, not the whole loaded list.
     */
    public List<?> getDataList() {
        return dataList;
    }
    public void setDataList(List<ProductImg>  dataList) {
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
    public void setPort(boolean isPort) {
        this.isPort = isPort;
    }
    public void setPrice(boolean price) {
        isPrice = price;
    }
    public OrdSaleAdapter getMyAdapter() {
        return myAdapter;
    }
    public List<ProductImg> getOriginalList() {
        return originalList;
    }
    public void setDrawerLayout(DrawerLayout mDrawerLayout) {
        this.mDrawerLayout = mDrawerLayout;
    }
    public void setCurMemId(int curMemId) {
        this.curMemId = curMemId;
    }
    public void setCurSecMemId(int curSecMemId) {
        this.curSecMemId = curSecMemId;
    }
    public int getCurStyle() {
        return curStyle;
    }
    public int getCurMemId() {
        return curMemId;
    }
    public int getCurSecMemId() {
        return curSecMemId;
    }
    public String getCurMemTitle() {
        return curMemTitle;
    }
    public GlobalParam getGlobalParam() {
        return globalParam;
    }
    public void setUserMenuView(ListView userMenuView) {
        this.userMenuView = userMenuView;
    }
    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }
    public void setCurDate(String curDate) {
        this.curDate = curDate;
    }
    public void setCurDoDate(String curDoDate) {
        this.curDoDate = curDoDate;
    }
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
    public void setLefListview(LxfListView lefListview) {
        this.lefListview = lefListview;
    }
    public PriceAdapter getPriceAdapter() {
        return priceAdapter;
    }

    public SaleLeftAdapter getLeftAdapter() {
        return leftAdapter;
    }

    /**
     * With first true it resets paging to page 1, makes fresh lists and attaches a new adapter
     * before requesting. Otherwise it requests the next page into the existing adapter. When
     * isMore is already false, no request is sent and only a toast appears.
     */
    public void listProductImg(boolean first){
        if(first){
            setCurPage(1);
            this.isMore=true;
            dataList=new ArrayList<>();
            originalList=new ArrayList<ProductImg>();
            myAdapter=new OrdSaleAdapter(context,globalParam.getHttpManager().getHttpUrl(),this);
            this.listView.setAdapter(myAdapter);
        }

        if(isMore){
            HttpManager httpManager=this.globalParam.getHttpManager();
            Shop shop=globalParam.getGlobalShop();
            String param="?"+
                    "&page="+this.getCurPage()+
                    "&psize="+this.getPageSize()+
                    "&style="+this.curStyle+
                    "&shop="+shop.getShopid();
            // The adapter in use when the request is sent is captured here. If a refresh replaces
            // myAdapter before the response arrives, the old page is dropped instead of being
            // appended to the new list.
            final OrdSaleAdapter requestAdapter = myAdapter;
            //查询数据方法
            httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl() + "/ADProductMana_listPreProduct" + param,
                    value -> {
                        if(requestAdapter!=myAdapter) return;
                        Gson gson=new Gson();
                        Type type = new TypeToken<List<ProductImg>>(){}.getType();
                        //字符串转化集合
                        List<ProductImg> list =gson.fromJson(value,type);
                        dataList=list;
                        originalList.addAll(list);
                        listMessageContent.setMessage("刷新了"+list.size()+"记录");
                        //1、获取最后一个可见的ItemPosition
                        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                        myAdapter.addDataList(dataList);
                        listView.notifyDataSetChanged();
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                layoutManager.scrollToPosition(lastVisibleItemPosition);
                            }
                        });

                        // 判断数据是否已经全部完成
                         if(list.size()==this.getPageSize()){
                             isMore=true;
                             this.setCurPage(this.getCurPage()+1);
                             //还原加载更多
                             listView.setDataFinished(false);
                         }else{
                             isMore=false;
                             //没有更多数据
                             listView.setDataFinished(true);
                         }
                    });
        }else {
            Toast.makeText(context, "数据已全部载入",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds the style filter buttons in the radio group for the current mode. An "all" button
     * with id 0 comes first, then one button per style, using the server id as the view id. The
     * style names and ids are also kept in styleMenu and styleIds.
     */
    public void listProdStyle() {
        HttpManager httpManager=globalParam.getHttpManager();
        String param="?"+
                "shop="+globalParam.getGlobalShop().getShopid().toString();
        httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl() + "/ADProductMana_listProdStyle" + param,
                value -> {
                    RadioGroup rgLayout;
                    if(!isPrice) {
                        if(iSale) {
                             rgLayout = (RadioGroup) ((Activity)context).findViewById(R.id.sale_add_rg_style);
                        }else {
                             rgLayout = (RadioGroup) ((Activity)context).findViewById(R.id.ord_add_rg_style);
                        }
                    }else{
                        rgLayout = (RadioGroup) ((Activity)context).findViewById(R.id.price_rg_style);
                    }
                    // Clearing first keeps repeated calls from stacking duplicate buttons.
                    rgLayout.removeAllViews();
                    // dip2px converts 4 dp to pixels. At density 2.0 this gives (int)(4 * 2.0 +
                    // 0.5) = 8 px.
                    int padding = dip2px(context, 4);
                    RadioButton radioButton;
                    radioButton = new RadioButton(context);
                    radioButton.setText("全部");
                    // Id 0 lines up with the default curStyle of 0, so the "all" button stands for
                    // no style filter.
                    radioButton.setId(0);
                    radioButton.setButtonDrawable(null);
                    radioButton.setBackground(ContextCompat.getDrawable(context, R.drawable.green_radio_selector));
                    radioButton.setPadding(padding, padding, padding, padding);
                    radioButton.setTextColor(ContextCompat.getColor(context, R.color.white));
                    radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    rgLayout.addView(radioButton);
                    // Layout params are read only after addView, because the RadioGroup assigns
                    // its default params, which are MarginLayoutParams, when the child is added.
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) radioButton.getLayoutParams();
                    params.leftMargin = dip2px(context, 16);
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    radioButton.setLayoutParams(params);

                    JSONArray array = new JSONArray(value);
                    styleMenu=new String[array.length()];
                    styleIds=new int[array.length()];
                    for(int i=0;i < array.length() ;i++) {
                        JSONObject object = array.getJSONObject(i);
                        radioButton = new RadioButton(context);
                        radioButton.setText(object.getString("style"));
                        // The server id, given as a string, is parsed to an int and becomes the
                        // button's view id.
                        radioButton.setId(Integer.parseInt(object.getString("id")));
                        radioButton.setButtonDrawable(null);
                        radioButton.setBackground(ContextCompat.getDrawable(context, R.drawable.green_radio_selector));
                        radioButton.setPadding(padding, padding, padding, padding);
                        radioButton.setTextColor(ContextCompat.getColor(context, R.color.white));
                        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        rgLayout.addView(radioButton);
                        params = (ViewGroup.MarginLayoutParams) radioButton.getLayoutParams();
                        params.leftMargin = dip2px(context, 16);
                        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        radioButton.setLayoutParams(params);
                        styleIds[i]=Integer.parseInt(object.getString("id"));
                        styleMenu[i]=object.getString("style");
                    }
        });
    }

    /**
     * 查询用户
     */
    public void listCustomer() {
        // Needs setUserMenuView to have been called. The parsed list replaces userList, which the
        // click handler indexes by row position.
        HttpManager httpManager=globalParam.getHttpManager();
        String param="?"+
                "shop="+globalParam.getGlobalShop().getShopid().toString();
        //查询数据方法
        httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl() + "/ADSaleMana_listUser" + param,
                value -> {
                    Gson gson=new Gson();
                    Type type = new TypeToken<List<UserMenu>>(){}.getType();
                    //字符串转化集合
                    userList=gson.fromJson(value,type);
                    UserMenuAdapter userMenuAdapter = new UserMenuAdapter(context, R.layout.adapter_user_menu, userList,true);
                    userMenuView.setAdapter(userMenuAdapter);
                    userMenuView.setOnItemClickListener(new userItemClick());
                });
    }

    /**
     * 查询供应商
     */
    public void listSupplier() {
        // Shares userList and the click handler with listCustomer, so whichever list loaded last
        // decides what a click selects.
        HttpManager httpManager=globalParam.getHttpManager();
        String param="?"+
                "shop="+globalParam.getGlobalShop().getShopid().toString();
        //查询数据方法
        httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl() + "/ADPurchaseMana_listSupplier" + param,
                value -> {
                    Gson gson=new Gson();
                    Type type = new TypeToken<List<UserMenu>>(){}.getType();
                    //字符串转化集合
                    userList=gson.fromJson(value,type);
                    // A synthetic "all" entry with id 0 is put at position 0, so tapping the first
                    // row sets curSupId to 0.
                    UserMenu sup=new UserMenu();
                    sup.setId(0);sup.setName("全部");
                    userList.add(0,sup);
                    UserMenuAdapter userMenuAdapter = new UserMenuAdapter(context, R.layout.adapter_user_menu, userList,true);
                    userMenuView.setAdapter(userMenuAdapter);
                    userMenuView.setOnItemClickListener(new userItemClick());
                });
    }

    /**
     * Each click reads userList at the clicked position, which assumes the adapter rows follow
     * userList order. It closes the drawer, so setDrawerLayout must have been called. curMemId and
     * curMemTitle are set in every mode.
     */
    class userItemClick implements AdapterView.OnItemClickListener {
        //点击后跳转到列表页
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            curMemTitle =userList.get(position).getName();
            curMemId =userList.get(position).getId();
            mDrawerLayout.close();
            if(!isPrice){
                if(iSale){
                    TextView textView=(TextView) ((Activity)context).findViewById(R.id.sale_add_user_name);
                    textView.setText(curMemTitle);
                    // Picking a new user clears any secondary user in both state and label before
                    // the left list reloads, so the query never mixes a new user with the old
                    // secondary.
                    curSecMemId=0;
                    TextView textView2=(TextView) ((Activity)context).findViewById(R.id.sale_add_second_user_name);
                    textView2.setText("");
                    listLeftSales();
                }else{
                    TextView textView=(TextView) ((Activity)context).findViewById(R.id.ord_add_user_name);
                    textView.setText(curMemTitle);
                    curSecMemId=0;
                    TextView textView2=(TextView) ((Activity)context).findViewById(R.id.ord_add_second_user_name);
                    textView2.setText("");
                    listLeftOrds();
                }
            }else{
                // In price mode the same row becomes the supplier filter, and prices reload for
                // it.
                TextView textView=(TextView) ((Activity)context).findViewById(R.id.price_tv_sup);
                textView.setText(userList.get(position).getName());
                curSupId =userList.get(position).getId();
                listPrice();
            }
        }
    }

    /**
     * 根据用户下的二级用户列表
     */
    public  void listOrdUser(){
        // Asks for the secondary users under curMemId. Only when at least one comes back does a
        // popup open, anchored at the user name label of the current mode. An empty reply leaves
        // curSecMemId unchanged.
        HttpManager httpManager=globalParam.getHttpManager();
        String param="?"+
                "userid="+curMemId;
        //查询数据方法
        httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl() + "/ADUserMana_showOrduser" + param,
                value -> {
                    JSONArray array;

                    array =new JSONArray(value);
                    if(array.length()>0){
                        TextView textView;
                        if(iSale) {
                            textView = (TextView) ((Activity) context).findViewById(R.id.sale_add_user_name);
                        }else {
                            textView = (TextView) ((Activity) context).findViewById(R.id.ord_add_user_name);
                        }
                        PopupMenu popup = new PopupMenu(context,  textView);

                        Menu menu = popup.getMenu();
                        // The first entry has order 0, so choosing it resets curSecMemId to 0.
                        menu.add(Menu.NONE, Menu.NONE, 0, "无");
                        // 菜单项的order存放二级用户id
                        for(int i=0;i<array.length();i++) {
                            JSONObject object = (JSONObject) array.get(i);
                            // The popup sorts items by their order value, so the secondary users
                            // appear in ascending id order. For example, an entry with id 57 has
                            // order 57, and picking it sets curSecMemId to 57.
                            menu.add(Menu.NONE, Menu.NONE, object.getInt("id"), object.getString("name"));
                        }
                        popup.setOnMenuItemClickListener(item -> {
                            // 获得一个二级用户lable
                            TextView textView2;
                            if(iSale){
                                textView2 =(TextView) ((Activity)context).findViewById(R.id.sale_add_second_user_name);
                            }else{
                                textView2=(TextView) ((Activity)context).findViewById(R.id.ord_add_second_user_name);
                            }
                            textView2.setText(item.getTitle());
                            curSecMemId = item.getOrder();
                            return true;
                        });

                        popup.show();
                    }
                });
    }

    /**
     * 调用新增销售单
     * @param prodid
     */
    public void goSaleProduct(int prodid) {
       // Stops before any request when no user is chosen.
       if(curMemId==0){
           new AlertDialog.Builder(context)
                   .setTitle("提示")
                   .setMessage("请选择一个用户")
                   .setIcon(R.drawable.logo)
                   .create().show();
           return;
       }
        //订单日期大于分拣日期
        if(commUtil.compareDay(curDate,curDoDate)){
            new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("订单日期不能大于分拣日期")
                    .setIcon(R.drawable.logo)
                    .create().show();
            return;
        }
        HttpManager httpManager=globalParam.getHttpManager();
        String param="?"+
                "prodid="+prodid;
        //查询数据方法
        httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl() + "/ADProductMana_findSaleProduct" + param,
                value -> {
                    JSONObject object=new JSONObject(value);
                    SaleOrdFragment fragment;
                    if(iSale){
                        fragment= new SaleOrdFragment("添加销售",object,true,isPort);
                    }else{
                        fragment= new SaleOrdFragment("添加订单",object,false,isPort);
                    }
                    fragment.setCallback((sizeid,unit, price, num,casenum,bnum,snum) -> {
                        addSale(sizeid,unit, price, num,casenum,bnum,snum);
                    });
                    fragment.show(fragmentManager, "添加");
                });
    }

    /**
     * 保存销售单
     * @param sizeid
     * @param price
     * @param num
     */
    public void addSale(int sizeid, String unit, double price, double num,double casenum,double bnum,double snum) {
        // Posts one line to the order or the sale endpoint, depending on iSale. The order form
        // carries num, casenum, unit, dates, user, size, secondary user, shop and manaid. The sale
        // form adds price, bnum and snum and does not carry shop. Numbers are sent through
        // String.valueOf, so 2 becomes "2.0".
        HttpManager httpManager=this.getGlobalParam().getHttpManager();
        Map<String, String> params=new HashMap<String, String>();
        if(!this.iSale){
            //订单
            params.put("num",String.valueOf(num));
            params.put("casenum", String.valueOf(casenum));
            params.put("unit",unit);
            params.put("ordtime",this.curDate);
            params.put("buytime",this.curDoDate);
            params.put("userid", String.valueOf(this.curMemId));
            params.put("sizeid",String.valueOf(sizeid));
            params.put("ouser",String.valueOf(this.curSecMemId));
            params.put("shop",String.valueOf(this.globalParam.getGlobalShop().getShopid()));
            params.put("manaid", String.valueOf(this.globalParam.getGlobalShop().getManaid()));
            httpManager.sendComplexForm(httpManager.getHttpUrl()+"/ADSaleMana_saveOrd",params,value-> {
                // UI组件显示返回信息
                Toast.makeText(context, value.getString("info"),   Toast.LENGTH_SHORT).show();
                // With isPort false, the left order list is reloaded to show the new line.
                // Otherwise only the toast appears.
                if(!isPort) {
                    this.listLeftOrds();
                }
            });
        }else{
            //销售
            params.put("num",String.valueOf(num));
            params.put("casenum", String.valueOf(casenum));
            params.put("price",String.valueOf(price));
            params.put("unit",unit);
            params.put("ordtime",this.curDate);
            params.put("buytime",this.curDoDate);
            params.put("bnum", String.valueOf(bnum));
            params.put("snum", String.valueOf(snum));
            params.put("userid", String.valueOf(this.curMemId));
            params.put("sizeid",String.valueOf(sizeid));
            params.put("ouser",String.valueOf(this.curSecMemId));
            params.put("manaid", String.valueOf(this.globalParam.getGlobalShop().getManaid()));
            httpManager.sendComplexForm(httpManager.getHttpUrl()+"/ADSaleMana_saveSale",params,value-> {
                // UI组件显示返回信息
                Toast.makeText(context, value.getString("info"),   Toast.LENGTH_SHORT).show();
                if(!isPort){
                    this.listLeftSales();
                }
            });
        }
    }

    /**
     * 查询商家订单信息
     */
    public void listLeftOrds(){
        // Loads the selected user's orders for curDate in this shop. It ends the pull indicator
        // and rebuilds the left adapter, which gets this controller through setController. It then
        // selects the last row so the newest entries show. Needs setLefListview to have been
        // called.
        HttpManager httpManager=globalParam.getHttpManager();
        String param="?"+
                "shop="+globalParam.getGlobalShop().getShopid().toString()+
                "&user="+this.curMemId+
                "&ordtime="+this.curDate;
        //查询数据方法
        httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl() + "/ADSaleMana_listOrdLeft" + param,
                value -> {
                    this.lefListview.refreshComplete();
                    Gson gson=new Gson();
                    Type type = new TypeToken<List<SaleLeft>>(){}.getType();
                    //字符串转化集合
                    leftList=gson.fromJson(value,type);
                    leftAdapter=new SaleLeftAdapter(context,R.layout.adapter_sale_left,leftList,isPort,iSale);
                    leftAdapter.setController(this);
                    this.lefListview.setAdapter(leftAdapter);
                    //让listview定位到底部
                    this.lefListview.setSelection(leftList.size() - 1);
        });
    }

    /**
     * 查询销售信息
     */
    public void listLeftSales(){
        // The reply is an object, not an array. It holds the flags ishow and close, the values
        // debtid, paynum and title, and a buys string that is parsed separately into the left
        // rows.
        HttpManager httpManager=globalParam.getHttpManager();
        String param="?"+
                "userid="+this.curMemId+
                "&buydate="+this.curDate+
                "&ouser="+this.curSecMemId;
        //查询数据方法
        httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl() + "/ADSaleMana_listSaleLeft" + param,
                value -> {
                    this.lefListview.refreshComplete();
                    //字符串转化集合
                    JSONObject object = new JSONObject(value);
                    int ishow=object.getInt("ishow");
                    int debtid=object.getInt("debtid");
                    int close=object.getInt("close");
                    double paynum=object.getDouble("paynum");
                    String title=object.getString("title");

                    Gson gson=new Gson();
                    Type type = new TypeToken<List<SaleLeft>>(){}.getType();
                    leftList=gson.fromJson(object.getString("buys"),type);
                    leftAdapter=new SaleLeftAdapter(context,R.layout.adapter_sale_left,leftList,isPort,iSale);
                    this.lefListview.setAdapter(leftAdapter);
                    //让listview定位到底部
                    this.lefListview.setSelection(leftList.size() - 1);

                    //根据条件判断是否显示付款按钮
                    Button btnPay=(Button)((Activity) context).findViewById(R.id.sale_add_btn_pay);
                    // The pay button shows only when ishow is 1, at least one row exists and close
                    // is 0. The click handler captures title, paynum and debtid from this reply.
                    // The next reload replaces the listener, so stale values are not reused.
                    if(ishow==1&&leftList.size()>0&&close==0){
                        btnPay.setVisibility(View.VISIBLE);
                        btnPay.setOnClickListener(v -> {
                            PayDialogFragment payFragment= new PayDialogFragment(title, String.valueOf(paynum),isPort);
                            payFragment.setCallback((wx,zfb, xj, qt,close2) -> {
                                // paynum becomes the upper limit that payDebt checks the entered
                                // amounts against, and curDate is sent as the payment date.
                                payDebt(close2,wx, zfb, xj, qt,paynum, curDate, debtid);
                            });
                            payFragment.show(fragmentManager, "销售收款");
                        });
                    }else{
                        btnPay.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 上传更改的数据
     * @param data
     */
    public void editLeftData(String data){
        // Sends the edited left rows as one opaque string, under ords for orders or probuys for
        // sales. Only the sale branch reloads its list afterwards. The order branch shows the
        // reply message and nothing more.
        HttpManager httpManager=this.getGlobalParam().getHttpManager();
        Map<String, String> params=new HashMap<String, String>();
        if(!this.iSale){
            params.put("ords",data);
            httpManager.sendComplexForm(httpManager.getHttpUrl()+"/ADSaleMana_saveAllLeftOrd",params,
                    value-> Toast.makeText(context, value.getString("info"),Toast.LENGTH_SHORT).show());
        }else {
            params.put("probuys", data);
            httpManager.sendComplexForm(httpManager.getHttpUrl() + "/ADSaleMana_saveAllLeftSale", params,
                    value -> {
                        Toast.makeText(context, value.getString("info"), Toast.LENGTH_SHORT).show();
                        this.listLeftSales();
                    });
        }
    }


    /**
     * 根据订单id，删除订单信息
     * @param ordid
     */
    public void delOrd(int ordid){
        HttpManager httpManager=this.getGlobalParam().getHttpManager();
        Map<String, String> params=new HashMap<String, String>();
        params.put("ordid", String.valueOf(ordid));
        params.put("manaid",String.valueOf(globalParam.getGlobalShop().getManaid()));
        //查询数据方法
        httpManager.sendComplexForm(httpManager.getHttpUrl()+"/ADSaleMana_delOrd",params,
                value -> {
                    // The order list reloads only when the server returns flag 1. Any other flag
                    // leaves the list as it was and shows nothing.
                    if(value.getInt("flag")==1){
                        this.listLeftOrds();
                    }
                });
    }

    /**
     * Resubmits the selected user's orders for curDate after checking that curDate is not earlier
     * than the first date still open for ordering.
     */
    public void reOrd(){
        if(curMemId ==0){
            new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("请选择一个用户")
                    .setIcon(R.drawable.logo)
                    .create().show();
            return;
        }

        // Both formatters are fixed to GMT+08:00, so "today" and the cutoff are computed in that
        // zone whatever the device's zone is.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf2.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        Date today=new Date();
        String myPlanTime=this.curDate+" 00:00:01";
        String acountime=globalParam.getGlobalShop().getAcountime();
        // acountime is used as the hour part of the cutoff. For example, "18" gives a cutoff of
        // 18:00:01.
        String cutOffT=acountime+":00:01";
        Calendar ca=Calendar.getInstance();
        try {
            String minTime;
            // The value "0" turns off the cutoff, and today always stays orderable.
            if(acountime.equals("0")){
                minTime=sdf.format(today)+" 00:00:01";
            }else{
                //当前时间在截单时间之前
                if(today.getTime()<=sdf2.parse(sdf.format(today)+" "+cutOffT).getTime()){
                    minTime=sdf.format(today)+" 00:00:01";
                }else{
                    // Past the cutoff, the earliest allowed date moves to the next day. For
                    // example, with acountime "18" and the time now 19:30, an order dated today is
                    // refused while one dated tomorrow passes.
                    ca.clear();ca.setTime(today);ca.add(Calendar.DATE, 1);
                    minTime=sdf.format(ca.getTime())+" 00:00:01";
                }
            }

            //早于最早可下单日期 返回
            if(sdf2.parse(myPlanTime).getTime()<sdf2.parse(minTime).getTime()){
                new AlertDialog.Builder(context)
                        .setTitle("提示")
                        .setMessage("订单时间不能小于今天")
                        .setIcon(R.drawable.logo)
                        .create().show();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        HttpManager httpManager=this.getGlobalParam().getHttpManager();
        Map<String, String> params=new HashMap<String, String>();
        params.put("ordtime",this.curDate);
        params.put("userid", String.valueOf(this.curMemId));
        params.put("ouser",String.valueOf(this.curSecMemId));
        //查询数据方法
        httpManager.sendComplexForm(httpManager.getHttpUrl()+"/ADSaleMana_reOrd",params,value-> {
            Toast.makeText(context, value.getString("info"),   Toast.LENGTH_SHORT).show();
            this.listLeftOrds();
        });
    }

    /**
     * Uses the same cutoff rule as reOrd, but the user ids and date come from the arguments rather
     * than the controller state. The free-text content is sent along, and the reply is only shown
     * as a toast.
     */
    public void PubOrdByText(int fuserid,int cuserid,String ordTime,String content) {
        if(fuserid ==0){
            new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("请选择一个用户")
                    .setIcon(R.drawable.logo)
                    .create().show();
            return;
        }

        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf2.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        Date today=new Date();
        String myPlanTime=ordTime+" 00:00:01";
        String acountime=globalParam.getGlobalShop().getAcountime();
        String cutOffT=acountime+":00:01";
        Calendar ca=Calendar.getInstance();
        try {
            String minTime;
            if(acountime.equals("0")){
                minTime=sdf.format(today)+" 00:00:01";
            }else{
                //当前时间在截单时间之前
                if(today.getTime()<=sdf2.parse(sdf.format(today)+" "+cutOffT).getTime()){
                    minTime=sdf.format(today)+" 00:00:01";
                }else{
                    ca.clear();ca.setTime(today);ca.add(Calendar.DATE, 1);
                    minTime=sdf.format(ca.getTime())+" 00:00:01";
                }
            }

            //早于最早可下单日期 返回
            if(sdf2.parse(myPlanTime).getTime()<sdf2.parse(minTime).getTime()){
                new AlertDialog.Builder(context)
                        .setTitle("提示")
                        .setMessage("订单时间不能小于今天")
                        .setIcon(R.drawable.logo)
                        .create().show();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        HttpManager httpManager=this.getGlobalParam().getHttpManager();
        Map<String, String> params=new HashMap<String, String>();
        params.put("ordtime",ordTime);
        params.put("userid", String.valueOf(fuserid));
        params.put("ouser",String.valueOf(cuserid));
        params.put("content",content);

        //查询数据方法
        httpManager.sendComplexForm(httpManager.getHttpUrl()+"/ADSaleMana_pubOrdByText",params,
                value-> Toast.makeText(context, value.getString("info"),   Toast.LENGTH_SHORT).show());
    }


    public void listPrice() {
        // Loads prices for the current style and supplier. A supplier of 0 is the "all" row. The
        // list is also stored in GlobalParam through setPrintList before a fresh adapter is
        // attached.
        HttpManager httpManager=globalParam.getHttpManager();
        Shop shop=globalParam.getGlobalShop();
        String para="?"+
                "style="+curStyle+
                "&shop="+shop.getShopid()+
                "&sup="+curSupId;
        //查询数据方法
        httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl() + "/ADSaleMana_listPrice" + para,
                value -> {
                    Gson gson=new Gson();
                    Type type = new TypeToken<List<Price>>(){}.getType();
                    //字符串转化集合
                    this.priceListview.refreshComplete();
                    priceList =gson.fromJson(value,type);
                    globalParam.setPrintList(priceList);
                    priceAdapter=new PriceAdapter(context,R.layout.adapter_price, priceList ,isPort);
                    priceListview.setAdapter(priceAdapter);
                });
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. For example, 16 dp at density 1.5
     * gives (int)(24.5) = 24.
     */
    private  int dip2px(Context context, int dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 保存销售价格
     * @param json
     */
    public void saveAllPrice(String json){
        // Posts the whole price set as one JSON string and shows the server's message in a dialog.
        HttpManager httpManager=this.getGlobalParam().getHttpManager();
        Map<String, String> params=new HashMap<String, String>();
        params.put("prices",json);
        httpManager.sendComplexForm(httpManager.getHttpUrl()+"/ADSaleMana_defineAllPrice",params,
                value->{
                    new AlertDialog.Builder(context)
                            .setTitle("提示")
                            .setMessage(value.getString("info"))
                            .setIcon(R.drawable.logo)
                            .create().show();
                });
    }

    /**
     * 关闭订单款项
     * @param wx
     * @param zfb
     * @param xj
     * @param qt
     * @param accmount
     * @param dateStr
     * @param dbId
     */
    public void  payDebt(boolean closeDebt ,String wx,String zfb,String xj,String qt,double accmount,String dateStr,int dbId){
        //检查付款金额
        if(BigDecimal.valueOf(Double.parseDouble(wx)).add(BigDecimal.valueOf(Double.parseDouble(zfb)))
                .add(BigDecimal.valueOf(Double.parseDouble(xj))).add(BigDecimal.valueOf(Double.parseDouble(qt)))
                .compareTo(BigDecimal.valueOf(accmount))>0){

            new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("还款额不能高于欠款额")
                    .setIcon(R.drawable.logo)
                    .create().show();
            return ;
        }

        HttpManager httpManager=this.getGlobalParam().getHttpManager();
        Map<String, String> params=new HashMap<String, String>();
        params.put("wx",wx);
        params.put("zfb",zfb);
        params.put("xj",xj);
        params.put("qt",qt);
        params.put("date",dateStr);
        // mode is always "0" from this controller. close is sent as the text "true" or "false".
        params.put("mode","0");
        params.put("close", String.valueOf(closeDebt));
        params.put("myid", String.valueOf(dbId));
        params.put("manaid", String.valueOf(globalParam.getGlobalShop().getManaid()));
        params.put("shop", String.valueOf(globalParam.getGlobalShop().getShopid()));
        //查询数据方法
        httpManager.sendComplexForm(httpManager.getHttpUrl()+"/ADPurchaseMana_payDebt",params,
                value->{
                    // flag is compared as a string. Success reloads the sale list, which also
                    // re-evaluates whether the pay button stays visible. Any other flag shows the
                    // server's message.
                    if(value.getString("flag").equals("1")){
                        listLeftSales();
                    }else{
                        Toast.makeText(context, value.getString("info"), Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Attached only in price mode. A pull reloads the whole price list, and load-more does nothing
     * because prices are fetched in a single request rather than paged.
     */
    LxfListView.OnRefreshLoadingMoreListener lxfListener = new LxfListView.OnRefreshLoadingMoreListener() {
        @Override
        public void onRefresh() {
            listPrice();
        }

        @Override
        public void onLoadMore() {
        }
    };
}
