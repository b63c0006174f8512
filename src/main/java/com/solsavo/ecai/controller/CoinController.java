/*
 * Drives the money screens of the app: amounts owed by order, owed totals per person, and recorded
 * payments. It also fills the side drawer with customers or suppliers. Every loader sends a
 * request through the shared HttpManager with the current shop id. Its callback swaps or extends
 * the single shared dataList and tells the matching adapter to redraw. The isIn flag picks the
 * receivable or payable endpoints and labels. payDebt, editPayDebt and backPayDebt post changes
 * and then patch rows of dataList in place. The views, drawer and selected item must be set before
 * any loader or click handler runs.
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
import com.solsavo.ecai.model.Listsale;
import com.solsavo.ecai.model.Pay;
import com.solsavo.ecai.model.Shop;
import com.solsavo.ecai.model.Sumdebt;
import com.solsavo.ecai.model.UserMenu;
import com.solsavo.ecai.third.self.adapter.CoinOrderAdapter;
import com.solsavo.ecai.third.self.adapter.CoinPayDetailAdapter;
import com.solsavo.ecai.third.self.adapter.CoinSumAdapter;
import com.solsavo.ecai.third.self.adapter.UserMenuAdapter;
import com.solsavo.ecai.third.self.view.LxfListView;
import com.solsavo.ecai.ui.coin.CoinSumDetailActivity;
import com.solsavo.ecai.ui.coin.PayEditFragment;
import com.solsavo.ecai.ui.user.BillDetailActivity;
import com.solsavo.ecai.util.CoinItem;
import com.solsavo.ecai.util.CommUtil;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One controller is bound to one screen view. Its mutable fields hold the state shared between the
 * loaders, their async callbacks and the click listeners.
 */
public class CoinController {
    /**
     * Drawer entries from the last customer or supplier load, with a synthetic "全部" entry at index
     * 0. userItemClick reads it by the clicked position.
     */
    private List<UserMenu> userList;
    private GlobalParam globalParam;
    private int pageSize;
    private final CommUtil commUtil = new CommUtil();
    private int curPage = 1;
    /**
     * Holds Listsale, Sumdebt or Pay rows, depending on which loader ran last. Its element type
     * must match the adapter in myAdapter, because callbacks and listeners cast both without
     * checking.
     */
    private List<?> dataList;
    /**
     * Recreated together with dataList, so a notifyDataSetChanged call always targets the adapter
     * that wraps the current list.
     */
    private Adapter myAdapter;
    /**
     * Person filter for the order list. It is sent as memid for receivables and as supid for
     * payables, and set from the drawer selection.
     */
    private int curMemid = 0;
    /**
     * Person filter for the payment list, sent as userid. Drawer clicks set it from the entry id.
     */
    private int curUserid = 0;
    /**
     * False once a page came back shorter than the page size. Further non-new loads then only show
     * a toast.
     */
    private boolean isMore = true;
    /**
     * True selects the receivable (customer) side of every endpoint and label; false selects the
     * payable (supplier) side.
     */
    private boolean isIn = true;
    private String fromDate = "";
    private String toDate = "";
    /**
     * Passed to the order and payment adapters and to PayEditFragment; it is used only by them.
     */
    private boolean isPort = true;
    /**
     * Reset to false before each request and set true by the first callback that applies its
     * result. A second delivery for the same request is therefore ignored.
     */
    private boolean hasDo = false;
    private LxfListView listView;
    private ListView userMenuView;
    private final FragmentManager fragmentManager;
    private final View view;
    private DrawerLayout mDrawerLayout;
    /**
     * Decides which list a drawer click reloads and whether the title bar user name changes.
     */
    private CoinItem selectItem;

    public CoinController(View view, FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        this.view = view;
        // The application object must be a GlobalParam, or this cast throws. The shop, page size
        // and HttpManager all come from it.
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

    public LxfListView getListView() {
        return listView;
    }

    public void setListView(LxfListView listView) {
        this.listView = listView;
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

    public void setIn(boolean in) {
        isIn = in;
    }

    public void setCurMemid(int curMemid) {
        this.curMemid = curMemid;
    }

    public void setCurUserid(int curUserid) {
        this.curUserid = curUserid;
    }

    public void setDrawerLayout(DrawerLayout mDrawerLayout) {
        this.mDrawerLayout = mDrawerLayout;
    }

    /**
     * Must be set before a drawer click. If it is neither ON_ORDER nor ON_DETAIL, a click only
     * updates the filters and closes the drawer.
     */
    public void setSelectItem(CoinItem selectItem) {
        this.selectItem = selectItem;
    }

    /**
     * 获取客户列表
     */
    public void listCustomer() {
        // Fills the drawer with customers. Sending true to the adapter is the only difference from
        // listSupplier apart from the endpoint.
        HttpManager httpManager = globalParam.getHttpManager();
        String par = "?shop=" + globalParam.getGlobalShop().getShopid().toString();
        httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl() + "/ADSaleMana_listUser" + par, resp -> {
            Gson gson1 = new Gson();
            Type type = new TypeToken<List<UserMenu>>() {
            }.getType();
            userList = gson1.fromJson(resp, type);
            UserMenu user = new UserMenu();
            user.setId(0);
            user.setName("全部");
            // A synthetic entry with id 0 and the name "全部" is put first, so row 0 of the drawer
            // stands for no single person.
            userList.add(0, user);
            UserMenuAdapter userMenuAdapter = new UserMenuAdapter(view.getContext(), R.layout.adapter_user_menu, userList, true);
            userMenuView.setAdapter(userMenuAdapter);
            // The listener is set after the adapter, so it always reads the freshly loaded
            // userList.
            userMenuView.setOnItemClickListener(new userItemClick());
        });
    }

    /**
     * 获取供应商列表
     */
    public void listSupplier() {
        // Same flow as listCustomer, but against the purchase endpoint and with false passed to
        // the adapter.
        HttpManager httpManager = globalParam.getHttpManager();
        String par = "?shop=" + globalParam.getGlobalShop().getShopid().toString();
        httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl() + "/ADPurchaseMana_listUser" + par, resp -> {
            Gson gson1 = new Gson();
            Type type = new TypeToken<List<UserMenu>>() {
            }.getType();
            userList = gson1.fromJson(resp, type);
            UserMenu user = new UserMenu();
            user.setId(0);
            user.setName("全部");
            userList.add(0, user);
            UserMenuAdapter userMenuAdapter = new UserMenuAdapter(view.getContext(), R.layout.adapter_user_menu, userList, false);
            userMenuView.setAdapter(userMenuAdapter);
            userMenuView.setOnItemClickListener(new userItemClick());
        });
    }

    /**
     * 分单列出客户应收款
     */
    public void listDebtByOrder(boolean isNew) {
        // A new load resets paging and installs a fresh list and adapter. Any response still in
        // flight for the old list then fails the identity check below.
        if (isNew) {
            curPage = 1;
            isMore = true;
            dataList = new ArrayList<Listsale>();
            myAdapter = new CoinOrderAdapter(view.getContext(), R.layout.adapter_coin_order, (List<Listsale>) dataList, this, isPort, isIn);
            listView.setAdapter((CoinOrderAdapter) myAdapter);
        }
        HttpManager httpManager = globalParam.getHttpManager();
        Shop shop = globalParam.getGlobalShop();
        // When a previous page was short, nothing is requested; a toast saying all data is loaded
        // is shown instead.
        if (isMore) {
            hasDo = false;
            // Captured so the callback can tell whether dataList was replaced while the request
            // was pending. A stale response is then dropped rather than appended to the wrong
            // list.
            final List<?> reqList = dataList;
            if (isIn) {
                String par = "?shop=" + shop.getShopid().toString() + "&from=" + fromDate + "&to=" + toDate + "&memid=" + curMemid + "&page=" + curPage + "&psize=" + globalParam.getPageSize();
                httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl() + "/ADPayMana_listDebtByOrder" + par, resp -> {
                    // In this branch refreshComplete runs only when the response is applied. The
                    // payable branch below calls it for every response.
                    if (!hasDo && reqList == dataList) {
                        hasDo = true;
                        listView.refreshComplete();
                        List<Listsale> res = processData(resp);
                        ((List<Listsale>) dataList).addAll(res);
                        // A full page means there may be more. For example, with page size 20, 20
                        // rows advance curPage to 2 and keep isMore true, while 7 rows set isMore
                        // false.
                        if (res.size() == globalParam.getPageSize()) {
                            setCurPage(getCurPage() + 1);
                            isMore = true;
                        } else {
                            isMore = false;
                        }
                        ((CoinOrderAdapter) myAdapter).notifyDataSetChanged();
                        listView.setOnItemClickListener(new itemDebtClick());
                    }
                });
            } else {
                // Payable side: the same paging and filters, but the person id is sent as supid to
                // the supplier endpoint.
                String par = "?shop=" + shop.getShopid().toString() + "&from=" + fromDate + "&to=" + toDate + "&supid=" + curMemid + "&page=" + curPage + "&psize=" + globalParam.getPageSize();
                httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl() + "/ADPayMana_listEDebtByOrder" + par, resp -> {
                    // The pull-to-refresh indicator is cleared even when the response is then
                    // discarded as stale.
                    listView.refreshComplete();
                    if (!hasDo && reqList == dataList) {
                        hasDo = true;
                        List<Listsale> res = processData(resp);
                        ((List<Listsale>) dataList).addAll(res);
                        if (res.size() == globalParam.getPageSize()) {
                            curPage++;
                            isMore = true;
                        } else {
                            isMore = false;
                        }
                        ((CoinOrderAdapter) myAdapter).notifyDataSetChanged();
                        listView.setOnItemClickListener(new itemDebtClick());
                    }
                });
            }
        } else {
            // Reached only when a non-new load follows a short page.
            Toast.makeText(view.getContext(), "数据已全部载入", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 按客户汇总
     */
    public void listDebtBySum() {
        HttpManager httpManager = globalParam.getHttpManager();
        Shop shop = globalParam.getGlobalShop();
        // Summary totals are not paged. Every call replaces dataList and the adapter, so there is
        // no curPage, isMore or stale-list check here.
        hasDo = false;
        String uri = "/ADPayMana_listSumDebt";
        // The payable summary uses a separate endpoint; the query is the same shop-only string.
        if (!isIn) uri = "/ADPayMana_listSumEDebt";
        String par = "?shop=" + shop.getShopid().toString();
        httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl() + uri + par, resp -> {
            listView.refreshComplete();
            if (!hasDo) {
                hasDo = true;
                // The response is an object holding paynum for the bar text and list for the rows.
                // A malformed body makes JSONObject or getString throw JSONException.
                JSONObject jObj = new JSONObject(resp);
                TextView tv = view.findViewById(R.id.coin_tv_bar_amount);
                if (isIn) tv.setText("未收：" + jObj.getString("paynum"));
                else tv.setText("未付：" + jObj.getString("paynum"));
                Gson gson1 = new Gson();
                Type type = new TypeToken<List<Sumdebt>>() {
                }.getType();
                // The whole list is replaced rather than appended, unlike the paged loaders.
                dataList = gson1.fromJson(jObj.getString("list"), type);
                myAdapter = new CoinSumAdapter(view.getContext(), R.layout.adapter_coin_sum, (List<Sumdebt>) dataList, this, isIn);
                listView.setAdapter((CoinSumAdapter) myAdapter);
                listView.setOnItemClickListener(new itemDebtSumClick());
            }
        });
    }

    /**
     * Parses one page of order rows. The shape of the response depends on curPage, which still
     * holds the page that was requested, because it is advanced only after this returns.
     */
    private List<Listsale> processData(String resp) throws JSONException {
        Gson gson1 = new Gson();
        Type type = new TypeToken<List<Listsale>>() {
        }.getType();
        List<Listsale> res;
        // The first page arrives as an object with a list plus totals, and the totals are written
        // into the six summary TextViews. Those views must exist in the bound view, or setText
        // fails on null.
        if (curPage == 1) {
            JSONObject jObj = new JSONObject(resp);
            res = gson1.fromJson(jObj.getString("list"), type);
            TextView tvTotal = view.findViewById(R.id.coin_tv_sum_total);
            TextView tvPay = view.findViewById(R.id.coin_tv_sum_pay);
            TextView tvWx = view.findViewById(R.id.coin_tv_sum_wx);
            TextView tvZfb = view.findViewById(R.id.coin_tv_sum_zfb);
            TextView tvXj = view.findViewById(R.id.coin_tv_sum_xj);
            TextView tvYh = view.findViewById(R.id.coin_tv_sum_yh);
            tvTotal.setText(jObj.getString("amount"));
            tvPay.setText(jObj.getString("paynum"));
            tvWx.setText(jObj.getString("wx"));
            tvZfb.setText(jObj.getString("zfb"));
            tvXj.setText(jObj.getString("xj"));
            tvYh.setText(jObj.getString("yh"));
        } else {
            // Pages after the first are a bare JSON array of rows, with no totals.
            res = gson1.fromJson(resp, type);
        }
        return res;
    }

    /**
     * 列出已支付款项
     */
    public void listPayDetail(boolean isNew) {
        // Same reset pattern as listDebtByOrder, but the list holds Pay rows and the adapter is
        // CoinPayDetailAdapter.
        if (isNew) {
            curPage = 1;
            isMore = true;
            dataList = new ArrayList<Pay>();
            myAdapter = new CoinPayDetailAdapter(view.getContext(), R.layout.adapter_coin_pay_detail, (List<Pay>) dataList, isPort);
            listView.setAdapter((CoinPayDetailAdapter) myAdapter);
        }
        HttpManager httpManager = globalParam.getHttpManager();
        Shop shop = globalParam.getGlobalShop();
        if (isMore) {
            hasDo = false;
            // Same stale-response guard as the order list: only a response for the current
            // dataList is applied.
            final List<?> reqList = dataList;
            String par;
            if (isIn) {
                // The two queries differ only in isin=1 or isin=0, and both filter by curUserid
                // rather than curMemid.
                par = "?shop=" + shop.getShopid().toString() + "&from=" + fromDate + "&to=" + toDate + "&userid=" + curUserid + "&page=" + curPage + "&psize=" + globalParam.getPageSize() + "&isin=1";
            } else {
                par = "?shop=" + shop.getShopid().toString() + "&from=" + fromDate + "&to=" + toDate + "&userid=" + curUserid + "&page=" + curPage + "&psize=" + globalParam.getPageSize() + "&isin=0";
            }
            httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl() + "/ADPayMana_listPay" + par, resp -> {
                listView.refreshComplete();
                if (!hasDo && reqList == dataList) {
                    hasDo = true;
                    Gson gson1 = new Gson();
                    Type type = new TypeToken<List<Pay>>() {
                    }.getType();
                    // The payment endpoint returns a bare array for every page. No totals are
                    // parsed here, unlike processData.
                    List<Pay> res = gson1.fromJson(resp, type);
                    ((List<Pay>) dataList).addAll(res);
                    // Same short-page rule as the order list: fewer rows than the page size ends
                    // paging.
                    if (res.size() == globalParam.getPageSize()) {
                        curPage++;
                        isMore = true;
                    } else {
                        isMore = false;
                    }
                    ((CoinPayDetailAdapter) myAdapter).notifyDataSetChanged();
                    listView.setOnItemClickListener(new itemDetailClick());
                }
            });
        } else {
            Toast.makeText(view.getContext(), "数据已全部载入", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 收款抵消应收款或付款抵消应付款
     */
    public void payDebt(boolean isClose, String wxAmount, String zfbAmount, String xjAmount, String qtAmount, double allDebt, String date, int myid, int count) {
        // A double sum is kept for updating the row. The limit check below uses BigDecimal
        // instead. Every amount string must parse as a number, or parseDouble throws before any
        // request.
        double debt = Double.parseDouble(wxAmount) + Double.parseDouble(zfbAmount) + Double.parseDouble(xjAmount) + Double.parseDouble(qtAmount);
        // Over-payment is rejected locally. For example, 10 + 0 + 5 + 0 = 15 against allDebt 12
        // shows the dialog and sends nothing, while against allDebt 20 the request is sent.
        if (BigDecimal.valueOf(Double.parseDouble(wxAmount)).add(BigDecimal.valueOf(Double.parseDouble(zfbAmount)))
                .add(BigDecimal.valueOf(Double.parseDouble(xjAmount))).add(BigDecimal.valueOf(Double.parseDouble(qtAmount)))
                .compareTo(BigDecimal.valueOf(allDebt)) > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            AlertDialog dialog = builder.setTitle("提示").setMessage("还款额不能高于欠款额").setIcon(R.drawable.logo).create();
            dialog.show();
        } else {
            HttpManager httpManager = globalParam.getHttpManager();
            Map<String, String> par = new HashMap<>();
            par.put("wx", wxAmount);
            par.put("zfb", zfbAmount);
            par.put("xj", xjAmount);
            par.put("qt", qtAmount);
            par.put("date", date);
            par.put("mode", "0");
            // Sent as the string "true" or "false". mode is always "0" from this method.
            par.put("close", String.valueOf(isClose));
            par.put("myid", String.valueOf(myid));
            par.put("manaid", String.valueOf(globalParam.getGlobalShop().getManaid()));
            par.put("shop", String.valueOf(globalParam.getGlobalShop().getShopid()));
            httpManager.sendComplexForm(httpManager.getHttpUrl() + "/ADPurchaseMana_payDebt", par, object -> {
                String res = object.getString("flag");
                if (res.equals("1")) {
                    // count must index a Listsale in dataList, so this only holds while the order
                    // list is the loaded one.
                    Listsale sale = (Listsale) dataList.get(count);
                    // The remaining debt is computed locally. With allDebt 20 and a payment of 15,
                    // the row shows 5 without a reload.
                    double oldDebt = allDebt - debt;
                    sale.setDebt(oldDebt);
                    //如果为全部已还或者余额为0，则标着为已还
                    if (isClose || (oldDebt == 0)) {
                        ((Listsale) dataList.get(count)).setIsclose(1);
                        ((Listsale) dataList.get(count)).setDebt(0.0);
                    }
                    ((CoinOrderAdapter) myAdapter).notifyDataSetChanged();
                } else {
                    // On any flag other than "1" the row is left unchanged and the server's info
                    // text is shown.
                    Toast.makeText(view.getContext(), object.getString("info"), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 调整支付信息
     */
    public void editPayDebt(boolean isOnline, boolean isClose, String wxAmount, String zfbAmount, String xjAmount, String qtAmount, int count) {
        // The new total of the four amounts, stored as the row's debt only when the online edit
        // succeeds.
        double debt = Double.parseDouble(wxAmount) + Double.parseDouble(zfbAmount) + Double.parseDouble(xjAmount) + Double.parseDouble(qtAmount);
        // The flag from PayEditFragment picks the path. True overwrites the recorded amounts on
        // the server; false sends them as a refund through backPayDebt.
        if (isOnline) {
            HttpManager httpManager = globalParam.getHttpManager();
            Map<String, String> par = new HashMap<>();
            par.put("wx", wxAmount);
            par.put("zfb", zfbAmount);
            par.put("xj", xjAmount);
            par.put("qt", qtAmount);
            par.put("close", String.valueOf(isClose));
            // count must index a Pay row in dataList, so this path assumes the payment list is
            // loaded.
            par.put("debtid", String.valueOf(((Pay) dataList.get(count)).getDebtid()));
            par.put("manaid", String.valueOf(globalParam.getGlobalShop().getManaid()));
            httpManager.sendComplexForm(httpManager.getHttpUrl() + "/ADPayMana_editDebt", par, object -> {
                String res = object.getString("flag");
                if (res.equals("1")) {
                    ((Pay) dataList.get(count)).setDebt(String.valueOf(debt));
                    ((Pay) dataList.get(count)).setWx(wxAmount);
                    ((Pay) dataList.get(count)).setZfb(zfbAmount);
                    ((Pay) dataList.get(count)).setXj(xjAmount);
                    ((Pay) dataList.get(count)).setQt(qtAmount);
                    ((CoinPayDetailAdapter) myAdapter).notifyDataSetChanged();
                } else {
                    Toast.makeText(view.getContext(), object.getString("info"), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // In this path isClose is not used.
            backPayDebt(wxAmount, zfbAmount, xjAmount, qtAmount, count);
        }
    }

    /**
     * 对已支付部分进行退款
     */
    public void backPayDebt(String wxAmount, String zfbAmount, String xjAmount, String qtAmount, int count) {
        // The refund total, subtracted from the row's stored debt once the server accepts it.
        double debt = Double.parseDouble(wxAmount) + Double.parseDouble(zfbAmount) + Double.parseDouble(xjAmount) + Double.parseDouble(qtAmount);
        HttpManager httpManager = globalParam.getHttpManager();
        Map<String, String> par = new HashMap<>();
        par.put("wx", wxAmount);
        par.put("zfb", zfbAmount);
        par.put("xj", xjAmount);
        par.put("qt", qtAmount);
        par.put("debtid", String.valueOf(((Pay) dataList.get(count)).getDebtid()));
        par.put("manaid", String.valueOf(globalParam.getGlobalShop().getManaid()));
        httpManager.sendComplexForm(httpManager.getHttpUrl() + "/ADPayMana_backDebt", par, object -> {
            String res = object.getString("flag");
            if (res.equals("1")) {
                // The stored values are strings and are re-parsed before subtracting. For example,
                // an old wx of "30" minus a refund of "10" is stored as "20.0", the String.valueOf
                // form of a double.
                double oldDebt = Double.parseDouble(((Pay) dataList.get(count)).getDebt());
                double oldWx = Double.parseDouble(((Pay) dataList.get(count)).getWx());
                double oldZfb = Double.parseDouble(((Pay) dataList.get(count)).getZfb());
                double oldXj = Double.parseDouble(((Pay) dataList.get(count)).getXj());
                double oldQt = Double.parseDouble(((Pay) dataList.get(count)).getQt());
                ((Pay) dataList.get(count)).setDebt(String.valueOf(oldDebt - debt));
                ((Pay) dataList.get(count)).setWx(String.valueOf(oldWx - Double.parseDouble(wxAmount)));
                ((Pay) dataList.get(count)).setZfb(String.valueOf(oldZfb - Double.parseDouble(zfbAmount)));
                ((Pay) dataList.get(count)).setXj(String.valueOf(oldXj - Double.parseDouble(xjAmount)));
                ((Pay) dataList.get(count)).setQt(String.valueOf(oldQt - Double.parseDouble(qtAmount)));
                ((CoinPayDetailAdapter) myAdapter).notifyDataSetChanged();
            } else {
                Toast.makeText(view.getContext(), object.getString("info"), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Set by both order loaders. It opens the bill detail for the clicked sale's user and purchase
     * time.
     */
    class itemDebtClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //弹出该用户已购清单
            Intent intent = new Intent(CoinController.this.view.getContext(), BillDetailActivity.class);
            // The click position is shifted down by one before indexing dataList, so list row 1
            // maps to the first entry.
            intent.putExtra("userId", ((Listsale) dataList.get(position - 1)).getUserid());
            intent.putExtra("dtime", ((Listsale) dataList.get(position - 1)).getBuytime());
            intent.putExtra("isUser", isIn);
            CoinController.this.view.getContext().startActivity(intent);
        }
    }

    /**
     * Set by listDebtBySum. It opens the per-person detail screen with the person's summed debt.
     */
    class itemDebtSumClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //弹出详情页
            Intent intent = new Intent(CoinController.this.view.getContext(), CoinSumDetailActivity.class);
            intent.putExtra("userId", ((Sumdebt) dataList.get(position - 1)).getUserid());
            intent.putExtra("userTitle", ((Sumdebt) dataList.get(position - 1)).getName());
            // Passes the person's total owed debt to the detail screen, using the same one-row
            // offset as above.
            intent.putExtra("allDebt", ((Sumdebt) dataList.get(position - 1)).getDebt());
            intent.putExtra("isIn", isIn);
            CoinController.this.view.getContext().startActivity(intent);
        }
    }

    /**
     * Set by listPayDetail. It opens the payment editor only when the current shop user is allowed
     * to change that payment.
     */
    class itemDetailClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Editing is allowed when the payment is from today, by the shop's account time, and
            // was made by this manaid, or when isuper is 1. In every other case the click does
            // nothing.
            if ((commUtil.isToday(((Pay) dataList.get(position - 1)).getDtime(), globalParam.getGlobalShop().getAcountime())
                    && (((Pay) dataList.get(position - 1)).getManaid() == globalParam.getGlobalShop().getManaid()))
                    || (globalParam.getGlobalShop().getIsuper() == 1)) {
                //修改支付金额
                PayEditFragment editFragment = new PayEditFragment((((Pay) dataList.get(position - 1)).getName() + " | " + ((Pay) dataList.get(position - 1)).getDtime()),
                        String.valueOf(((Pay) dataList.get(position - 1)).getWx()), String.valueOf(((Pay) dataList.get(position - 1)).getZfb())
                        , String.valueOf(((Pay) dataList.get(position - 1)).getXj()), String.valueOf(((Pay) dataList.get(position - 1)).getQt()), isPort);
                // The clicked index is captured for the callback. If dataList is reloaded before
                // the dialog returns, the edit targets whatever row is then at that index.
                editFragment.setCallback((isOnline, wxAmount, zfbAmount, xjAmount, qtAmount, isClose) -> editPayDebt(isOnline, isClose, wxAmount, zfbAmount, xjAmount, qtAmount, position - 1));
                editFragment.show(fragmentManager, "更改收款");
            }
        }
    }

    /**
     * Applies a drawer choice as the filter for both lists. It then reloads only the list selected
     * by selectItem, from page 1.
     */
    class userItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String userName = userList.get(position).getName();
            // Both ids are copied from the entry, so switching between the order and payment views
            // keeps the same person filter.
            curMemid = userList.get(position).getMemid();
            curUserid = userList.get(position).getId();
            mDrawerLayout.close();
            //替换标题名称
            if ((selectItem == CoinItem.ON_ORDER) || (selectItem == CoinItem.ON_DETAIL)) {
                // The title shows the chosen name, including "全部" for row 0, only on the two
                // person-filtered views.
                TextView textView = CoinController.this.view.findViewById(R.id.coin_tv_bar_user);
                textView.setText(userName);
            }
            // Reloads with isNew true, so results for the previous person are discarded rather
            // than mixed in.
            if (selectItem == CoinItem.ON_ORDER) {
                listDebtByOrder(true);
            } else if (selectItem == CoinItem.ON_DETAIL) {
                listPayDetail(true);
            }
        }
    }

}
