/*
 * Runs a sales screen. One paged list shows either sale/debt rows with totals or order rows, and
 * iSale decides which one a menu pick reloads. listSale and listOrd share dataList, myAdapter,
 * curPage, isMore and hasDo. Each one rebuilds the list and adapter on reload, requests the next
 * page for a member, date range and shop, appends the reply and installs a row click handler that
 * opens a detail activity. listCustomer fills the side menu; picking an entry records its name and
 * ids, closes the drawer and reloads the selected list. payDebt checks that a repayment does not
 * exceed the debt, posts it, and reloads the sale list when the server reports success.
 */
package com.solsavo.ecai.controller;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.solsavo.ecai.R;
import com.solsavo.ecai.model.Listord;
import com.solsavo.ecai.model.Listsale;
import com.solsavo.ecai.model.UserMenu;
import com.solsavo.ecai.third.self.adapter.SaleDebtLandAdapter;
import com.solsavo.ecai.third.self.adapter.SaleDebtPortAdapter;
import com.solsavo.ecai.third.self.adapter.SaleOrdAdapter;
import com.solsavo.ecai.third.self.adapter.UserMenuAdapter;
import com.solsavo.ecai.third.self.view.LxfListView;
import com.solsavo.ecai.ui.sale.OrdDetailActivity;
import com.solsavo.ecai.ui.sale.SaleDetailActivity;
import com.solsavo.ecai.util.GlobalParam;
import com.solsavo.ecai.util.HttpManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SaleController {
    private GlobalParam globalParam;
    /**
     * curPage, isMore and hasDo serve whichever list was loaded last. curMemid and curUserid come
     * from the last menu pick and stay 0 before one.
     */
    private int pageSize, curPage = 1, curMemid = 0, curUserid = 0;  // 用于查询的当前页号
    private String curMemTitle = "";
    /**
     * These hold the totals from the latest sale reply. Each reply overwrites them; they are not
     * summed across pages.
     */
    private double curAmount = 0, curPaynum = 0, curWx = 0, curZfb = 0, curXj = 0, curYh = 0;
    /**
     * dataList holds Listsale rows after a listSale reload and Listord rows after a listOrd
     * reload. The casts in the callbacks and click handlers rely on which list loaded last.
     */
    private List<?> dataList;
    private List<UserMenu> userList;
    private com.solsavo.ecai.third.self.view.LxfListView listView;
    private ListView userMenuView;
    /**
     * Declared as Adapter, so each use casts it to the concrete adapter class for the current
     * mode.
     */
    private Adapter myAdapter;
    private boolean isMore = true;//是否需要再下载
    private boolean iSale = true;//是否是销售模式
    /**
     * Used by the menu click and by payDebt's reload. listSale and listOrd take their own date
     * parameters, which shadow these fields.
     */
    private String fromDate = "", toDate = "";//查询订单的起止日期
    private boolean isPort = true;//纵向的显示方式

    private boolean hasDo = false;//本次操作处理过吗
    private FragmentManager fragmentManager;
    private androidx.drawerlayout.widget.DrawerLayout mDrawerLayout;
    private View view;

    public SaleController(View view, FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        this.view = view;
        globalParam = (GlobalParam) view.getContext().getApplicationContext();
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

    public List<?> getDataList() {
        return dataList;
    }

    public void setDataList(List<?> dataList) {
        this.dataList = dataList;
    }

    public com.solsavo.ecai.third.self.view.LxfListView getListView() {
        return listView;
    }

    public void setListView(com.solsavo.ecai.third.self.view.LxfListView listView) {
        this.listView = listView;
    }

    public ListView getUserMenuView() {
        return userMenuView;
    }

    public void setUserMenuView(ListView userMenuView) {
        this.userMenuView = userMenuView;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public boolean isPort() {
        return isPort;
    }

    public void setPort(boolean port) {
        isPort = port;
    }

    public int getCurMemid() {
        return curMemid;
    }

    public int getCurUserid() {
        return curUserid;
    }

    public boolean isSale() {
        return iSale;
    }

    public void setIsale(boolean isSale) {
        this.iSale = isSale;
    }

    public String getCurMemTitle() {
        return curMemTitle;
    }

    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.mDrawerLayout = drawerLayout;
    }

    /**
     * The request uses the memid, fromDate and toDate arguments, not the fields of the same names.
     */
    public void listSale(boolean isReload, int memid, String fromDate, String toDate) {//获取流水信息
        // 初始化
        if (isReload) {
            curPage = 1;//注意：翻页是从 1 开始的
            isMore = true;
            curAmount = 0;
            curPaynum = 0;
            curWx = 0;
            curZfb = 0;
            curXj = 0;
            curYh = 0;
            dataList = new ArrayList<Listsale>();
            // isPort picks the portrait or landscape adapter. The notify step below casts by the
            // current isPort, so isPort must not change between a reload and later pages.
            if (isPort) {
                myAdapter = new SaleDebtPortAdapter(view.getContext(), R.layout.adapter_sale_debt_port, (List<Listsale>) dataList, this);
                listView.setAdapter((SaleDebtPortAdapter) myAdapter);
            } else {
                myAdapter = new SaleDebtLandAdapter(view.getContext(), R.layout.adapter_sale_debt_land, (List<Listsale>) dataList, this);
                listView.setAdapter((SaleDebtLandAdapter) myAdapter);
            }
        }
        if (isMore) {
            hasDo = false;
            // Captures the list this request belongs to, for the identity check in the callback.
            final List<?> reqList = dataList;
            HttpManager httpManager = globalParam.getHttpManager();
            String url;
            url = "?mem=" + memid;
            url += "&from=" + fromDate;
            url += "&to=" + toDate;
            url += "&shop=" + globalParam.getGlobalShop().getShopid();
            url += "&page=" + curPage;
            url += "&psize=" + globalParam.getPageSize();
            httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl() + "/ADSaleMana_listSale" + url, jsonStr -> {
                // The first reply per request is handled. Later replies to the same request are
                // ignored, as is a reply that arrives after the list was reloaded.
                if (!hasDo && reqList == dataList) {
                    hasDo = true;
                    listView.refreshComplete();
                    // The reply is an object with totals under amount, zfb, wx, xj, debt and yh.
                    // Its "buys" value is read back as JSON text and parsed by Gson into rows.
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    //顶部信息
                    curAmount = jsonObj.getDouble("amount");
                    ((TextView) (view.findViewById(R.id.sale_debt_tv_total))).setText(String.valueOf(curAmount));
                    // Each total is shown with String.valueOf(double), so 12.5 shows as "12.5" and
                    // 3 shows as "3.0".
                    curZfb = jsonObj.getDouble("zfb");
                    ((TextView) (view.findViewById(R.id.sale_debt_tv_zfb))).setText(String.valueOf(curZfb));
                    curWx = jsonObj.getDouble("wx");
                    ((TextView) (view.findViewById(R.id.sale_debt_tv_wx))).setText(String.valueOf(curWx));
                    curXj = jsonObj.getDouble("xj");
                    ((TextView) (view.findViewById(R.id.sale_debt_tv_xj))).setText(String.valueOf(curXj));
                    curPaynum = jsonObj.getDouble("debt");
                    ((TextView) (view.findViewById(R.id.sale_debt_tv_pay))).setText(String.valueOf(curPaynum));
                    curYh = jsonObj.getDouble("yh");
                    ((TextView) (view.findViewById(R.id.sale_debt_tv_yh))).setText(String.valueOf(curYh));
                    //流水明细
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<Listsale>>() {
                    }.getType();
                    List<Listsale> tmpList = gson.fromJson(jsonObj.getString("buys"), listType);
                    ((List<Listsale>) dataList).addAll(tmpList);
                    // Paging continues only when a full page comes back. With psize 20, 20 rows
                    // advance curPage from 1 to 2; 7 rows set isMore to false.
                    if (tmpList.size() == globalParam.getPageSize()) {
                        setCurPage(getCurPage() + 1);
                        isMore = true;
                    } else {
                        isMore = false;
                    }
                    if (isPort) {
                        ((SaleDebtPortAdapter) myAdapter).notifyDataSetChanged();
                    } else {
                        ((SaleDebtLandAdapter) myAdapter).notifyDataSetChanged();
                    }
                    // The click handler is reinstalled after every handled page, so rows resolve
                    // as Listsale while this list is current.
                    listView.setOnItemClickListener(new itemDebtClick());
                }
            });
        } else {
            // With isMore false, no request is sent; only a toast is shown.
            Toast.makeText(view.getContext(), "数据已全部载入", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Works like listSale, but sends the member as "memid" instead of "mem" and expects a plain
     * JSON array with no totals.
     */
    public void listOrd(boolean isReload, int memid, String fromDate, String toDate) {//获取订单信息
        //初始化
        if (isReload) {
            curPage = 1;//注意：翻页是从 1 开始的
            isMore = true;
            dataList = new ArrayList<Listord>();
            // Orders use one adapter whatever isPort is.
            myAdapter = new SaleOrdAdapter(view.getContext(), R.layout.adapter_sale_ord, (List<Listord>) dataList);
            listView.setAdapter((SaleOrdAdapter) myAdapter);
        }
        if (isMore) {
            hasDo = false;
            final List<?> reqList = dataList;
            HttpManager httpManager = globalParam.getHttpManager();
            String url;
            url = "?memid=" + memid;
            url += "&from=" + fromDate;
            url += "&to=" + toDate;
            url += "&shop=" + globalParam.getGlobalShop().getShopid();
            url += "&page=" + curPage;
            url += "&psize=" + globalParam.getPageSize();
            httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl() + "/ADSaleMana_listOrd" + url, jsonStr -> {
                // The same stale-reply rule as listSale: first reply only, and only if no reload
                // replaced dataList since the request.
                if (!hasDo && reqList == dataList) {
                    hasDo = true;
                    listView.refreshComplete();
                    List<Listord> tmpList = new Gson().fromJson(jsonStr, new TypeToken<List<Listord>>() {
                    }.getType());
                    ((List<Listord>) dataList).addAll(tmpList);
                    // Compared against the same page size that was sent as psize. A full page
                    // advances curPage; anything shorter ends paging.
                    if (tmpList.size() == globalParam.getPageSize()) {
                        setCurPage(getCurPage() + 1);
                        isMore = true;
                    } else {
                        isMore = false;
                    }
                    ((SaleOrdAdapter) myAdapter).notifyDataSetChanged();
                    // Reinstalled after each page, so taps resolve as Listord while the order list
                    // is current.
                    listView.setOnItemClickListener(new itemOrdClick());
                }
            });
        } else {
            Toast.makeText(view.getContext(), "数据已全部载入", Toast.LENGTH_SHORT).show();
        }
    }

    public void listCustomer() {//获取客户列表
        HttpManager httpManager = globalParam.getHttpManager();
        String url = "?shop=" + globalParam.getGlobalShop().getShopid().toString();
        // Fetches the shop's customers for the side menu.
        httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl() + "/ADSaleMana_listUser" + url, jsonStr -> {
            userList = new Gson().fromJson(jsonStr, new TypeToken<List<UserMenu>>() {
            }.getType());
            UserMenu userMenu = new UserMenu();
            userMenu.setId(0);
            userMenu.setName("全部");
            // The "全部" entry goes at index 0 with id 0 and no memid set, so menu positions match
            // userList indices.
            userList.add(0, userMenu);
            UserMenuAdapter myAdapter = new UserMenuAdapter(view.getContext(), R.layout.adapter_user_menu, userList, true);
            userMenuView.setAdapter(myAdapter);
            userMenuView.setOnItemClickListener(new userItemClick());
        });
    }
    public void payDebt(boolean close,String wx, String zfb, String xj, String yh, double pay_amount,
                        String date,int myid) {//保存还款信息
        // Compares using BigDecimal.valueOf. For example, wx "0.1", zfb "0.2", xj "0" and yh "0"
        // against a debt of 0.3 sum to exactly 0.3 and pass, while plain double addition would
        // give 0.30000000000000004. A total equal to the debt is allowed. Each string must parse
        // as a number, or Double.parseDouble throws.
        if (BigDecimal.valueOf(Double.parseDouble(wx)).add(BigDecimal.valueOf(Double.parseDouble(zfb)))
                .add(BigDecimal.valueOf(Double.parseDouble(xj))).add(BigDecimal.valueOf(Double.parseDouble(yh)))
                .compareTo(BigDecimal.valueOf(pay_amount)) > 0) {
            // When the total exceeds the debt, only this dialog is shown and nothing is sent.
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            AlertDialog alert = builder.setTitle("提示").setMessage("还款额不能高于欠款额").setIcon(R.drawable.logo).create();
            alert.show();
        } else {
            HttpManager httpManager = globalParam.getHttpManager();
            Map<String, String> params = new HashMap<String, String>();
            params.put("wx", wx);
            params.put("zfb", zfb);
            params.put("xj", xj);
            // yh goes in the qt field.
            params.put("qt", yh);
            params.put("date", date);
            // mode is always "0". close is sent as "true" or "false".
            params.put("mode", "0");
            params.put("close", String.valueOf(close));
            params.put("myid", String.valueOf(myid));
            params.put("manaid", String.valueOf(globalParam.getGlobalShop().getManaid()));
            params.put("shop", String.valueOf(globalParam.getGlobalShop().getShopid()));
            String url = httpManager.getHttpUrl() + "/ADPurchaseMana_payDebt";
            httpManager.sendComplexForm(url, params, jsonObject -> {
                // A flag of "1" reloads page 1 of the sale list with the stored curMemid and date
                // fields. Any other flag only shows the server's info text and leaves the list as
                // it is.
                if (jsonObject.getString("flag").equals("1")) {
                    listSale(true, curMemid, fromDate, toDate);
                } else {
                    Toast.makeText(view.getContext(), jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Handles a tap on the customer menu.
     */
    class userItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            curMemTitle = userList.get(position).getName();
            // curMemid comes from the entry's memid and curUserid from its id. The reload request
            // uses the memid.
            curMemid = userList.get(position).getMemid();
            curUserid = userList.get(position).getId();
            mDrawerLayout.close();
            // iSale decides whether the pick reloads the sale list or the order list.
            if (iSale) {
                listSale(true, userList.get(position).getMemid(), fromDate, toDate);
            } else {
                listOrd(true, userList.get(position).getMemid(), fromDate, toDate);
            }
        }
    }

    /**
     * Opens the order detail for the tapped row.
     */
    class itemOrdClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //查看订单明细
            Intent intent = new Intent(view.getContext(), OrdDetailActivity.class);
            // The tapped position is one ahead of the dataList index, so row 1 maps to element 0.
            intent.putExtra("memId", ((Listord) dataList.get(position - 1)).getMemid());
            intent.putExtra("ordTime", ((Listord) dataList.get(position - 1)).getOrdtime());
            intent.putExtra("userTitle", ((Listord) dataList.get(position - 1)).getTitle());
            view.getContext().startActivity(intent);
        }
    }

    class itemDebtClick implements AdapterView.OnItemClickListener {//查看客户欠款

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //查看欠款明细
            Intent intent = new Intent(view.getContext(), SaleDetailActivity.class);
            // The same one-row offset applies here. The detail activity receives the row's user
            // id, buy time, debt id, debt amount and title.
            intent.putExtra("userId", ((Listsale) dataList.get(position - 1)).getUserid());
            intent.putExtra("dtime", ((Listsale) dataList.get(position - 1)).getBuytime());
            intent.putExtra("debtId", ((Listsale) dataList.get(position - 1)).getDebtid());
            intent.putExtra("paynum", ((Listsale) dataList.get(position - 1)).getDebt());
            intent.putExtra("userTitle", ((Listsale) dataList.get(position - 1)).getTitle());
            view.getContext().startActivity(intent);
        }
    }
}
