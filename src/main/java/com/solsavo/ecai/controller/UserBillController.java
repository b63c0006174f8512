/*
 * Loads and shows a paged bill list for one customer or supplier, or for all of them, along with a
 * summary line of opening debt, amount, payment, discount and the balance due. The constructor
 * picks the summary TextViews by bill type and screen orientation, and sets the receive or pay tip
 * labels. loadBill can reset paging and bind a new adapter to a fresh debtList. It then requests
 * one page from the endpoint for that bill type, and the success callback passes the JSON to one
 * of four parsers. Each parser appends rows, moves curPage forward, updates isMore and registers
 * the row click handler. setContext and setListView must be called first, and the first load must
 * pass isLoad true, because only that path creates debtList and myAdapter.
 */
package com.solsavo.ecai.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.solsavo.ecai.R;
import com.solsavo.ecai.model.Listdebt;
import com.solsavo.ecai.model.Shop;
import com.solsavo.ecai.third.self.adapter.BillAdapter;
import com.solsavo.ecai.third.self.adapter.BillFlowAdapter;
import com.solsavo.ecai.third.self.adapter.BillPayAdapter;
import com.solsavo.ecai.third.self.adapter.BillSaleAdapter;
import com.solsavo.ecai.third.self.view.LxfListView;
import com.solsavo.ecai.ui.user.BillDetailActivity;
import com.solsavo.ecai.util.GlobalParam;
import com.solsavo.ecai.util.HttpManager;
import com.solsavo.ecai.util.PrintItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户账单管理
 */
public class UserBillController {
    /**
     * Set only through setContext, not the constructor; used to build adapters, start the detail
     * activity and inflate the payment dialog.
     */
    private Context context;
    /**
     * The application object, cast from the view's context. It supplies the HTTP manager, the
     * shop, the page size, and receives the print object and print list.
     */
    private final GlobalParam globalParam;

    /**
     * Sent as the user query parameter and as the userId extra when a bill row is opened.
     */
    private int curUser;//0表示全部客商
    /**
     * Chooses the title or sutitle field, the tip labels, and isuser=1 or 0 in the request.
     */
    private boolean isUser = true;//区分客商，true（1）为客户
    /**
     * Sent as isup only by the sale and pay requests; order, day and flow requests ignore it.
     */
    private boolean isUpSort = true;//排序方向（排序时使用）
    /**
     * fromDate and toDate are pasted into the query string as they are, with no URL encoding.
     */
    private String fromDate;
    private String toDate;
    /**
     * Sent as psize, but the parsers test for the last page against globalParam.getPageSize(), not
     * this field.
     */
    private int pageSize;
    /**
     * Starts at 1, is reset to 1 on each refresh, and goes up by one after each full page is
     * parsed.
     */
    private int curPage;
    /**
     * Picks the portrait or landscape view ids for order and day bills, the adapter layout, and
     * the last adapter argument.
     */
    private boolean isPort;//横屏与竖屏区分
    /**
     * Becomes false once a short page arrives; loadBill then sends nothing until a refresh sets it
     * true again.
     */
    private boolean isMore = true;

    /**
     * Must be set before loadBill. Callbacks call refreshComplete on it, and click positions are
     * read one off against debtList.
     */
    private LxfListView listView;

    /**
     * A new instance is made on every refresh, and that identity is how callbacks spot and drop
     * responses to older requests.
     */
    private List<Listdebt> debtList;
    private List<?> dataList;
    /**
     * Held as a plain Adapter; each parser casts it to the concrete class that loadBill created
     * for the same bill type.
     */
    private Adapter myAdapter;
    /**
     * The row most recently clicked; read by the click handler to fill the intent or the dialog.
     */
    private Listdebt curDebt;

    /**
     * Requires the view's application context to be a GlobalParam. It sets page 1, all users and
     * the global page size, then finds the summary views present in the layout for printItem.
     */
    public UserBillController(View view,FragmentManager fm,PrintItem printItem,boolean isPort,boolean isUser) {
        this.view = view;
        this.globalParam = (GlobalParam) view.getContext().getApplicationContext();
        this.isPort = isPort;
        this.isUser = isUser;
        setCurPage(1);
        setPageSize(globalParam.getPageSize());
        setFromDate("");
        setToDate("");
        setCurUser(0);//默认为全部客户

        //根据账单类型取得用户信息文本控件，并设置收付款提示
        switch (printItem) {
            // Order and day bills share one set of views and are the only types with separate
            // portrait and landscape ids.
            case ON_ORDER_BILL://订单式账单
            case ON_DAY_BILL://按日合计时同样使用订单式账单界面
                TextView paymentTipText;
                TextView paynumTipText;
                if (isPort) {
                    userText = (TextView) view.findViewById(R.id.user_tv_bill_usertitle);
                    preDebtText = (TextView) view.findViewById(R.id.user_tv_bill_before_debt);
                    coinText = (TextView) view.findViewById(R.id.user_tv_bill_all_debt);
                    paymentText = (TextView) view.findViewById(R.id.user_tv_bill_payment);
                    discountText = (TextView) view.findViewById(R.id.user_tv_bill_discount);
                    paynumText = (TextView) view.findViewById(R.id.user_tv_bill_paynum);
                    paymentTipText = (TextView) view.findViewById(R.id.user_tv_bill_payment_tip);
                    paynumTipText = (TextView) view.findViewById(R.id.user_tv_bill_paynum_tip);
                } else {
                    userText = (TextView) view.findViewById(R.id.user_tv_bill_usertitle_l);
                    preDebtText = (TextView) view.findViewById(R.id.user_tv_bill_before_debt_l);
                    coinText = (TextView) view.findViewById(R.id.user_tv_bill_all_debt_l);
                    paymentText = (TextView) view.findViewById(R.id.user_tv_bill_payment_l);
                    discountText = (TextView) view.findViewById(R.id.user_tv_bill_discount_l);
                    paynumText = (TextView) view.findViewById(R.id.user_tv_bill_paynum_l);
                    paymentTipText = (TextView) view.findViewById(R.id.user_tv_bill_payment_l_tip);
                    paynumTipText = (TextView) view.findViewById(R.id.user_tv_bill_paynum_l_tip);
                }
                // Customer bills show receive and receivable tips; supplier bills show pay and
                // payable tips.
                if (isUser) {
                    paymentTipText.setText("，收款：");
                    paynumTipText.setText("，应收：");
                } else {
                    paymentTipText.setText("，付款：");
                    paynumTipText.setText("，应付：");
                }
                break;
            // Sale bills use a single id set whatever the orientation.
            case ON_SALE_BILL:
                userText = (TextView) view.findViewById(R.id.user_tv_bill_sale_usertitle);
                preDebtText = (TextView) view.findViewById(R.id.user_tv_bill_sale_before_debt);
                coinText = (TextView) view.findViewById(R.id.user_tv_bill_sale_all_debt);
                paymentText = (TextView) view.findViewById(R.id.user_tv_bill_sale_payment);
                discountText = (TextView) view.findViewById(R.id.user_tv_bill_sale_discount);
                paynumText = (TextView) view.findViewById(R.id.user_tv_bill_sale_paynum);
                TextView paymentTipText1 = (TextView) view.findViewById(R.id.user_tv_bill_sale_payment_tip);
                TextView paynumTipText1 = (TextView) view.findViewById(R.id.user_tv_bill_sale_paynum_tip);
                if (isUser) {
                    paymentTipText1.setText("，收款：");
                    paynumTipText1.setText("，应收：");
                } else {
                    paymentTipText1.setText("，付款：");
                    paynumTipText1.setText("，应付：");
                }
                break;
            // Pay bills likewise use a single id set whatever the orientation.
            case ON_PAY_BILL:
                userText = (TextView) view.findViewById(R.id.user_tv_bill_pay_usertitle);
                preDebtText = (TextView) view.findViewById(R.id.user_tv_bill_pay_before_debt);
                coinText = (TextView) view.findViewById(R.id.user_tv_bill_pay_all_debt);
                paymentText = (TextView) view.findViewById(R.id.user_tv_bill_pay_payment);
                discountText = (TextView) view.findViewById(R.id.user_tv_bill_pay_discount);
                paynumText = (TextView) view.findViewById(R.id.user_tv_bill_pay_paynum);
                TextView paymentTipText2 = (TextView) view.findViewById(R.id.user_tv_bill_pay_payment_tip);
                TextView paynumTipText2 = (TextView) view.findViewById(R.id.user_tv_bill_pay_paynum_tip);
                if (isUser) {
                    paymentTipText2.setText("，收款：");
                    paynumTipText2.setText("，应收：");
                } else {
                    paymentTipText2.setText("，付款：");
                    paynumTipText2.setText("，应付：");
                }
                break;
            // ON_FLOW_BILL lands here, so all six summary TextViews stay null; listBillByFlow
            // never touches them.
            default:
                break;

        }
    }

    /************************************页面协调部分begin************************************/
    public LxfListView getListView() {
        return listView;
    }

    public void setListView(LxfListView listView) {
        this.listView = listView;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getCurUser() {
        return curUser;
    }

    /**
     * Filters such as user, dates and sort are read only when loadBill builds a URL. Without a
     * load with isLoad true, the next request keeps the current page number and appends to rows
     * fetched under the old filter.
     */
    public void setCurUser(int curUser) {
        this.curUser = curUser;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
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

    /**
     * The parsers also call this to move to the next page after a full page arrives.
     */
    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public List<Listdebt> getDebtList() {
        return debtList;
    }

    /**
     * Pending callbacks compare their captured list with debtList, so replacing it here makes
     * their responses be ignored.
     */
    public void setDebtList(List<Listdebt> debtList) {
        this.debtList = debtList;
    }

    public boolean isUpSort() {
        return isUpSort;
    }

    /**
     * Takes effect only for sale and pay bills, since only those requests include isup.
     */
    public void setUpSort(boolean upSort) {
        isUpSort = upSort;
    }

    /************************************页面协调部分end************************************/

    View view;
    /**
     * Assigned in the constructor from the layout for the bill type; they stay null for flow
     * bills.
     */
    TextView userText;//用户名称、期初欠款等的文本信息，需要统一加载和初始化
    TextView preDebtText;
    TextView coinText;
    TextView paymentText;
    TextView discountText;
    TextView paynumText;

    /**
     * 加载账单信息
     *
     * @param printItem 账单类型
     * @param isLoad    区分是否刷新加载或者下拉刷新，下拉刷新为true
     */
    public void loadBill(PrintItem printItem, boolean isLoad) {
        // A refresh restarts paging. Page 1 is asked for again and isMore is set true, so a list
        // that had reached its end can load once more.
        if (isLoad) {//下拉刷新
            setCurPage(1);//重置页码，以便正常的下拉刷新
            isMore = true;
            //清空listview，为加载数据作准备
            debtList = new ArrayList<Listdebt>();
            // The adapter class follows the bill type and its layout follows the orientation. Day
            // bills reuse the order adapter, matching how their response is parsed.
            switch (printItem) {
                case ON_SALE_BILL:
                    if (isPort) {
                        myAdapter = new BillSaleAdapter(context, R.layout.adapter_user_bill_sale, debtList, isUser, true);
                    } else {
                        myAdapter = new BillSaleAdapter(context, R.layout.adapter_user_bill_sale_land, debtList, isUser, false);
                    }
                    listView.setAdapter((BillSaleAdapter) myAdapter);
                    break;
                case ON_PAY_BILL:
                    if (isPort) {
                        myAdapter = new BillPayAdapter(context, R.layout.adapter_user_bill_pay, debtList, isUser, true);
                    } else {
                        myAdapter = new BillPayAdapter(context, R.layout.adapter_user_bill_pay_land, debtList, isUser, false);
                    }
                    listView.setAdapter((BillPayAdapter) myAdapter);
                    break;
                case ON_ORDER_BILL:
                case ON_DAY_BILL:
                    if (isPort) {
                        myAdapter = new BillAdapter(context, R.layout.adapter_user_bill_order, debtList, isUser, true);
                    } else {
                        myAdapter = new BillAdapter(context, R.layout.adapter_user_bill_order_land, debtList, isUser, false);
                    }
                    listView.setAdapter((BillAdapter) myAdapter);
                    break;
                case ON_FLOW_BILL:
                    if (isPort) {
                        myAdapter = new BillFlowAdapter(context, R.layout.adapter_user_bill_flow, debtList, isUser, true);
                    } else {
                        myAdapter = new BillFlowAdapter(context, R.layout.adapter_user_bill_flow_land, debtList, isUser, false);
                    }
                    listView.setAdapter((BillFlowAdapter) myAdapter);
                    break;
                default:
                    break;
            }

        }
        // This part runs for both refresh and load-more; the page number comes from curPage as it
        // stands now.
        HttpManager httpManager = globalParam.getHttpManager();
        Shop shop = globalParam.getGlobalShop();
        // The server takes the customer or supplier flag as 1 or 0.
        int isuser = isUser ? 1 : 0;
        // Captures the list current at send time. Example: page 2 is in flight, the user pulls to
        // refresh, debtList is replaced, and when page 2 returns reqList != debtList, so its rows
        // are dropped while refreshComplete still runs.
        final List<Listdebt> reqList = debtList;
        switch (printItem) {
            case ON_SALE_BILL:
                // When isMore is false no request is made, so refreshComplete is not called from
                // this method.
                if (isMore) {
                    String listBillByOrderUrl = "/ADUserMana_listBillBySale";
                    // Example with user 0, customer, empty dates, page 1 and page size 20:
                    // user=0&isuser=1&from=&to=&page=1&psize=20&actime=… followed by &isup=true.
                    String params = "?user=" + getCurUser() + "&isuser=" + isuser + "&from=" + getFromDate() +
                            "&to=" + getToDate() + "&page=" + getCurPage() + "&psize=" + getPageSize() + "&actime=" + shop.getAcountime()+"&isup="+ isUpSort;
                    httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl() + listBillByOrderUrl + params,
                            new HttpManager.VolleyCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    listView.refreshComplete();
                                    if (reqList == debtList) listBillBySale(result);
                                }
                            });

                }
                break;
            case ON_PAY_BILL:
                if (isMore) {
                    // Same parameters as the sale request, isup included, sent to the pay
                    // endpoint.
                    String listBillByOrderUrl = "/ADUserMana_listBillByPay";
                    String params = "?user=" + getCurUser() + "&isuser=" + isuser + "&from=" + getFromDate() +
                            "&to=" + getToDate() + "&page=" + getCurPage() + "&psize=" + getPageSize() + "&actime=" + shop.getAcountime()+"&isup="+ isUpSort;
                    httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl() + listBillByOrderUrl + params,
                            new HttpManager.VolleyCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    listView.refreshComplete();
                                    if (reqList == debtList) listBillByPay(result);
                                }
                            });
                }
                break;
            case ON_ORDER_BILL:
                if (isMore) {
                    String listBillByOrderUrl = "/ADUserMana_listBillByOrder";
                    // Order, day and flow requests send no isup parameter.
                    String params = "?user=" + getCurUser() + "&isuser=" + isuser + "&from=" + getFromDate() +
                            "&to=" + getToDate() + "&page=" + getCurPage() + "&psize=" + getPageSize() + "&actime=" + shop.getAcountime();
                    httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl() + listBillByOrderUrl + params,
                            new HttpManager.VolleyCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    listView.refreshComplete();
                                    if (reqList == debtList) listBillByOrder(result);
                                }
                            });
                }
                break;
            // Has its own endpoint but is parsed by listBillByOrder, since its response fills the
            // same summary views and BillAdapter.
            case ON_DAY_BILL:
                if (isMore) {
                    String listBillByOrderUrl = "/ADUserMana_listBillByDay";
                    String params = "?user=" + getCurUser() + "&isuser=" + isuser + "&from=" + getFromDate() +
                            "&to=" + getToDate() + "&page=" + getCurPage() + "&psize=" + getPageSize() + "&actime=" + shop.getAcountime();
                    httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl() + listBillByOrderUrl + params,
                            new HttpManager.VolleyCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    listView.refreshComplete();
                                    if (reqList == debtList) listBillByOrder(result);
                                }
                            });
                }
                break;
            // Flow responses are parsed without a billinfo block, so the summary line is left as
            // it was.
            case ON_FLOW_BILL:
                if (isMore) {
                    String listBillByOrderUrl = "/ADUserMana_listBillByFlow";
                    String params = "?user=" + getCurUser() + "&isuser=" + isuser + "&from=" + getFromDate() +
                            "&to=" + getToDate() + "&page=" + getCurPage() + "&psize=" + getPageSize() + "&actime=" + shop.getAcountime();
                    httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl() + listBillByOrderUrl + params,
                            new HttpManager.VolleyCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    listView.refreshComplete();
                                    if (reqList == debtList) listBillByFlow(result);
                                }
                            });
                }

                break;
            default:
                break;
        }
    }

    /**
     * Expects the keys user, billinfo and debt. A missing key or a non-string summary value
     * throws, and the catch only prints it. Steps done before the throw stay applied, such as the
     * print object being set.
     */
    private void listBillByOrder(String result) {
        try {
            JSONObject json = new JSONObject(result);
            JSONObject userJson = json.getJSONObject("user");
            globalParam.setPrintObject(userJson);//userJson即为打印对象
            JSONObject billinfo = json.getJSONObject("billinfo");
            //用户信息
            if (isUser) {//false->供应商，true->客户
                // Customers are titled from the title field and suppliers from sutitle.
                userText.setText((String) userJson.get("title"));
            } else {
                userText.setText((String) userJson.get("sutitle"));
            }
            // The four summary values must be JSON strings, because the casts fail on numbers
            // before the arithmetic below is reached.
            preDebtText.setText((String) billinfo.get("predebt"));
            coinText.setText((String) billinfo.get("amount"));
            paymentText.setText((String) billinfo.get("payment"));
            discountText.setText((String) billinfo.get("discount"));
            // Balance due = predebt + amount − payment − discount, rounded to two places. Example:
            // 100 + 50.5 − 30 − 0.25 = 120.25. Because the result is a double, 120 shows as
            // "120.0".
            double num = Double.parseDouble(String.valueOf(billinfo.get("predebt")))
                    + Double.parseDouble(String.valueOf(billinfo.get("amount")))
                    - Double.parseDouble(String.valueOf(billinfo.get("payment")))
                    - Double.parseDouble(String.valueOf(billinfo.get("discount")));
            paynumText.setText(String.valueOf(Math.round(num * 100) / 100.0));

            Gson gson = new Gson();
            // An anonymous TypeToken subclass keeps the generic List<Listdebt> type so Gson can
            // build Listdebt items.
            Type type = new TypeToken<List<Listdebt>>() {
            }.getType();
            JSONArray debtArray = json.getJSONArray("debt");
            List<Listdebt> addList = gson.fromJson(debtArray.toString(), type);
            // New rows go after those from earlier pages; the adapter is notified below, after
            // paging is updated.
            debtList.addAll(addList);//追加Listdebt
            // A full page means more may follow. With page size 20, 20 rows move curPage to 2 and
            // keep isMore true, while 7 rows set isMore false. If the last page is exactly full,
            // one more request returns 0 rows and then stops paging.
            if (addList.size() == globalParam.getPageSize()) {//当前加载数量等于最大显示数时，则加载更多是可选的
                setCurPage(getCurPage() + 1);//增加加载页码
                isMore = true;
            } else {
                isMore = false;//后面无数据则不用加载
            }
            // The print list is the whole list built up so far, not just this page.
            globalParam.setPrintList(debtList);//debtList即为打印对象列表对象
            ((BillAdapter) myAdapter).notifyDataSetChanged();
            // A new listener is set on each page and replaces the last one.
            listView.setOnItemClickListener(new itemClick());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same paging and appending as listBillByOrder, but only the user and debt keys are read and
     * the summary views are not touched.
     */
    private void listBillByFlow(String result) {
        try {
            JSONObject json = new JSONObject(result);
            JSONObject userJson = json.getJSONObject("user");
            globalParam.setPrintObject(userJson);//userJson即为打印对象

            Gson gson = new Gson();
            Type type = new TypeToken<List<Listdebt>>() {
            }.getType();
            JSONArray debtArray = json.getJSONArray("debt");
            List<Listdebt> addList = gson.fromJson(debtArray.toString(), type);
            debtList.addAll(addList);//追加Listdebt
            if (addList.size() == globalParam.getPageSize()) {//当前加载数量等于最大显示数时，则加载更多是可选的
                setCurPage(getCurPage() + 1);//增加加载页码
                isMore = true;
            } else {
                isMore = false;//后面无数据则不用加载
            }
            globalParam.setPrintList(debtList);//debtList即为打印对象列表对象
            ((BillFlowAdapter) myAdapter).notifyDataSetChanged();
            listView.setOnItemClickListener(new itemClick());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Same steps as listBillByOrder, but it notifies the BillSaleAdapter that loadBill creates for
     * sale bills.
     */
    private void listBillBySale(String result) {
        try {
            JSONObject json = new JSONObject(result);
            JSONObject userJson = json.getJSONObject("user");
            globalParam.setPrintObject(userJson);//userJson即为打印对象
            JSONObject billinfo = json.getJSONObject("billinfo");
            //用户信息
            if (isUser) {//false->供应商，true->客户
                userText.setText((String) userJson.get("title"));
            } else {
                userText.setText((String) userJson.get("sutitle"));
            }
            preDebtText.setText((String) billinfo.get("predebt"));
            coinText.setText((String) billinfo.get("amount"));
            paymentText.setText((String) billinfo.get("payment"));
            discountText.setText((String) billinfo.get("discount"));
            // The same balance rule as for order bills: predebt + amount − payment − discount,
            // rounded to two places.
            double num = Double.parseDouble(String.valueOf(billinfo.get("predebt")))
                    + Double.parseDouble(String.valueOf(billinfo.get("amount")))
                    - Double.parseDouble(String.valueOf(billinfo.get("payment")))
                    - Double.parseDouble(String.valueOf(billinfo.get("discount")));
            paynumText.setText(String.valueOf(Math.round(num * 100) / 100.0));

            Gson gson = new Gson();
            Type type = new TypeToken<List<Listdebt>>() {
            }.getType();
            JSONArray debtArray = json.getJSONArray("debt");
            List<Listdebt> addList = gson.fromJson(debtArray.toString(), type);
            debtList.addAll(addList);//追加Listdebt
            if (addList.size() == globalParam.getPageSize()) {//当前加载数量等于最大显示数时，则加载更多是可选的
                setCurPage(getCurPage() + 1);//增加加载页码
                isMore = true;
            } else {
                isMore = false;//后面无数据则不用加载
            }
            globalParam.setPrintList(debtList);//debtList即为打印对象列表对象
            ((BillSaleAdapter) myAdapter).notifyDataSetChanged();
            listView.setOnItemClickListener(new itemClick());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same steps as listBillByOrder, but it notifies the BillPayAdapter that loadBill creates for
     * pay bills.
     */
    private void listBillByPay(String result) {
        try {
            JSONObject json = new JSONObject(result);
            JSONObject userJson = json.getJSONObject("user");
            globalParam.setPrintObject(userJson);//userJson即为打印对象
            JSONObject billinfo = json.getJSONObject("billinfo");
            //用户信息
            if (isUser) {//false->供应商，true->客户
                userText.setText((String) userJson.get("title"));
            } else {
                userText.setText((String) userJson.get("sutitle"));
            }
            preDebtText.setText((String) billinfo.get("predebt"));
            coinText.setText((String) billinfo.get("amount"));
            paymentText.setText((String) billinfo.get("payment"));
            discountText.setText((String) billinfo.get("discount"));
            // The same balance rule as for order bills, applied to the pay summary.
            double num = Double.parseDouble(String.valueOf(billinfo.get("predebt")))
                    + Double.parseDouble(String.valueOf(billinfo.get("amount")))
                    - Double.parseDouble(String.valueOf(billinfo.get("payment")))
                    - Double.parseDouble(String.valueOf(billinfo.get("discount")));
            paynumText.setText(String.valueOf(Math.round(num * 100) / 100.0));

            Gson gson = new Gson();
            Type type = new TypeToken<List<Listdebt>>() {
            }.getType();
            JSONArray debtArray = json.getJSONArray("debt");
            List<Listdebt> addList = gson.fromJson(debtArray.toString(), type);
            debtList.addAll(addList);//追加Listdebt
            if (addList.size() == globalParam.getPageSize()) {//当前加载数量等于最大显示数时，则加载更多是可选的
                setCurPage(getCurPage() + 1);//增加加载页码
                isMore = true;
            } else {
                isMore = false;//后面无数据则不用加载
            }
            globalParam.setPrintList(debtList);//debtList即为打印对象列表对象
            ((BillPayAdapter) myAdapter).notifyDataSetChanged();
            listView.setOnItemClickListener(new itemClick());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * listView单项点击监听事件
     */
    class itemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // List positions are one ahead of debtList, so position 1 maps to index 0.
            curDebt = debtList.get(position - 1);
            // Rows with ispay 0 open the bill detail screen for the current user filter and the
            // row's dtime; any other value shows the row's four payment amounts in a dialog.
            if (curDebt.getIspay() == 0) {//非款项流水则打开账单明细
                Intent intent = new Intent(context, BillDetailActivity.class);
                // Passes the user filter, not the user of the row, so with curUser 0 the detail
                // screen receives 0.
                intent.putExtra("userId", getCurUser());
                intent.putExtra("dtime", curDebt.getDtime());
                intent.putExtra("isUser", isUser);
                context.startActivity(intent);
            } else {
                //直接显示款项明细
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                //设置对话框布局
                final View payView = LayoutInflater.from(context).inflate(R.layout.pay_style_detail, null);
                // The dialog is built from payView, so the TextViews filled below after create()
                // are the ones it shows.
                builder.setView(payView);
                builder.setTitle("款项明细");
                builder.setIcon(R.drawable.logo);
                final AlertDialog dialog = builder.create();
                TextView paywx = (TextView) payView.findViewById(R.id.pay_wx_num);
                paywx.setText(curDebt.getWx());
                TextView payzfb = (TextView) payView.findViewById(R.id.pay_zfb_num);
                payzfb.setText(curDebt.getZfb());
                TextView payxj = (TextView) payView.findViewById(R.id.pay_xj_num);
                payxj.setText(curDebt.getXj());
                TextView payqt = (TextView) payView.findViewById(R.id.pay_qt_num);
                payqt.setText(curDebt.getQt());
                // The dialog has no buttons set here and is not kept after it is shown.
                dialog.show();
            }
        }
    }
}
