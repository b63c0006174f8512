/*
 * Loads shop reports from the server and draws them into the hosting Activity, either as a paged
 * or one-shot list in the shared LxfListView or by rebuilding TableLayouts row by row in code.
 * Callers first pass in views, the date range, the state and the drawer through the setters, then
 * call one report method. That method builds a query string from fromTime/toTime and the shop held
 * by GlobalParam and sends it through GlobalParam's HttpManager. Its callback decodes the reply
 * with Gson or org.json and writes text views found by id. The list methods share dataList,
 * myAdapter, hasDo and the paging fields. The drawer menus filled by listCustomer and listManager
 * set curMemid or curManagerId and re-run listDailySale or getDdz, and inputPdCoin posts a counted
 * amount and rewrites the matching difference cell.
 */
package com.solsavo.ecai.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.solsavo.ecai.R;
import com.solsavo.ecai.model.Account;
import com.solsavo.ecai.model.DailyCheck;
import com.solsavo.ecai.model.DailyDebt;
import com.solsavo.ecai.model.Manager;
import com.solsavo.ecai.model.MonthSum;
import com.solsavo.ecai.model.SaleCert;
import com.solsavo.ecai.model.Shop;
import com.solsavo.ecai.model.UserMenu;
import com.solsavo.ecai.third.self.adapter.ManagerMenuAdapter;
import com.solsavo.ecai.third.self.adapter.ReportDailySaleAdapter;
import com.solsavo.ecai.third.self.adapter.ReportDetailDzAdapter;
import com.solsavo.ecai.third.self.adapter.ReportDetailMlAdapter;
import com.solsavo.ecai.third.self.adapter.ReportDetailMlPdAdapter;
import com.solsavo.ecai.third.self.adapter.ReportDetailMlYhAdapter;
import com.solsavo.ecai.third.self.adapter.ReportDetailQtAdapter;
import com.solsavo.ecai.third.self.adapter.UserMenuAdapter;
import com.solsavo.ecai.third.self.view.LxfListView;
import com.solsavo.ecai.ui.report.ReportDetailActivity;
import com.solsavo.ecai.util.CommUtil;
import com.solsavo.ecai.util.GlobalParam;
import com.solsavo.ecai.util.HttpManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every callback casts context to Activity and looks views up by id, so the context must be an
 * Activity whose current layout holds the ids used by the report method being called. A method
 * that runs against a layout without those ids fails when findViewById returns null.
 */
public class ReportController {
    /**
     * curMemid and curManagerId start at 0 and are only changed by the drawer click handlers;
     * listDailySale sends curMemid as memid, and getDdz and listDailyDetail send curManagerId as
     * manager. curState is sent unchanged as the state parameter of listDailySale.
     */
    private int curMemid = 0, curManagerId = 0,curState=0;
    /**
     * isMore gates listDailySale: while true a call sends the request for curPage; once a short
     * page arrives it turns false and further calls only show a toast until a call with isNew
     * resets it.
     */
    private boolean isMore = true;
    /**
     * hasDo is one flag for both listDailySale and listDailyDetail: each clears it just before
     * sending, and the first accepted response sets it, so later responses are ignored until the
     * next send.
     */
    private boolean hasDo=false;
    /**
     * curPage is the 1-based page number sent as page; it is set to 1 by listDailySale(true) and
     * incremented only after a full page arrives.
     */
    private int curPage;
    /**
     * The LxfListView receives whichever adapter the last list call built, and its refreshComplete
     * is called when a list response arrives; it must be set before listDailySale or
     * listDailyDetail runs.
     */
    private LxfListView listView;
    /**
     * fromTime and toTime are inserted into query strings exactly as given and are read again
     * inside callbacks, so changing them while a request is pending affects titles computed from
     * the response. An empty fromTime makes several reports fall back to a server or current-year
     * value for their title.
     */
    private String fromTime="";
    private String toTime="";
    /**
     * dataList holds the rows behind myAdapter. listDailySale appends to it page by page, while
     * listDailyDetail replaces it with the decoded reply; a new list object is what lets
     * listDailySale drop replies sent for an older list.
     */
    private List<?> dataList = new ArrayList<>();
    private final Context context;
    /**
     * myAdapter is declared as the plain Adapter interface and cast back to the concrete adapter
     * type at each use, so the cast must match the adapter the same method created.
     */
    private Adapter myAdapter;
    /**
     * isPort is only passed to ReportDailySaleAdapter, so a change through setPort affects only
     * adapters created by a later listDailySale(true).
     */
    private boolean isPort;
    private final CommUtil commUtil = new CommUtil();
    private DrawerLayout mDrawerLayout;
    /**
     * userList and managerList keep the server lists with a synthetic first entry inserted, so a
     * click position indexes directly into them; both stay null until listCustomer or listManager
     * receives its reply.
     */
    private List<UserMenu> userList;
    private ListView userMenuView;
    private List<Manager> managerList;
    private ListView managerMenuView;

    /**
     * GlobalParam supplies the HttpManager, the current Shop, the page size and the print slots;
     * every request reads the shop from it when the query string is built.
     */
    private final GlobalParam globalParam;

    /**
     * Only the context, the parameter holder and the orientation flag are taken here; the views,
     * drawer and dates arrive later through setters and must be set before the methods that use
     * them.
     */
    public ReportController(Context context, GlobalParam globalParam, boolean isPort){
        this.context=context;
        this.isPort = isPort;
        this.globalParam =globalParam;

    }
    /**
     * fromTime is the start of the range for the list and range reports, the single day or month
     * or year for getDdz, getMhz, getMlr, getYml, getYlr and getYdb, and the ddzdate sent when a
     * counted amount is saved.
     */
    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }
    public void setToTime(String toTime) {
        this.toTime = toTime;
    }
    public void setListView(LxfListView listView) {
        this.listView = listView;
    }
    /**
     * curState goes into the state parameter of the next listDailySale request; pages already
     * loaded are not refetched, so callers changing it need listDailySale(true) to restart paging.
     */
    public void setCurState(int curState) {
        this.curState = curState;
    }
    /**
     * Only the next ReportDailySaleAdapter picks this up; the adapter already attached keeps the
     * value it was built with.
     */
    public void setPort(boolean port) {
        isPort = port;
    }

    /**
     * Both drawer click handlers close this drawer before reloading, so it must be set whenever
     * listCustomer or listManager is used.
     */
    public void setDrawerLayout(DrawerLayout mDrawerLayout) {
        this.mDrawerLayout = mDrawerLayout;
    }

    /**
     * The view gets its adapter and click handler only when the listCustomer reply arrives, so it
     * must be set before that call.
     */
    public void setUserMenuView(ListView userMenuView) {
        this.userMenuView = userMenuView;
    }
    /**
     * Filled and wired by the listManager callback, which needs the view set before the reply
     * arrives.
     */
    public void setManagerMenuView(ListView managerMenuView) {
        this.managerMenuView = managerMenuView;
    }

    public void setFragmentManager(){

    }
   /**
    * Requests the shop's user list, prepends an entry labelled 全部 with id 0, and binds the result
    * to userMenuView with userItemClick as its click handler.
    */
   public void listCustomer(){
       HttpManager httpManager=this.globalParam.getHttpManager();
       String params="?shop="+this.globalParam.getGlobalShop().getShopid().toString();
       // The shop id is sent as the only query parameter; the whole response body is parsed as a
       // JSON array of UserMenu.
       httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl().concat("/ADSaleMana_listUser").concat(params),response -> {
           Gson gson = new Gson();
           Type userListType = new TypeToken<List<UserMenu>>() {}.getType();
           userList=gson.fromJson(response, userListType);
           UserMenu allUser=new UserMenu();
           allUser.setId(0);
           allUser.setName("全部");
           // Inserting at index 0 shifts every server row down by one, which keeps drawer
           // positions equal to userList indexes for userItemClick.
           userList.add(0,allUser);
           UserMenuAdapter userMenuAdapter=new UserMenuAdapter(context,R.layout.adapter_user_menu,userList,true);
           userMenuView.setAdapter(userMenuAdapter);
           // Attaching the handler here, after userList is assigned, means a click can never read
           // a null list.
           userMenuView.setOnItemClickListener(new ReportController.userItemClick());

       });
   }
   /**
    * Same flow as listCustomer for managers: fetch for the shop, prepend a 所有管理员 entry with id 0,
    * bind ManagerMenuAdapter, and let managerItemClick reload getDdz.
    */
   public void listManager(){
       HttpManager httpManager=this.globalParam.getHttpManager();
       String params="?shop="+this.globalParam.getGlobalShop().getShopid().toString();
       httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl().concat("/ADManagerMana_listManager").concat(params),response -> {
           Gson gson = new Gson();
           Type managerListType = new TypeToken<List<Manager>>() {}.getType();
           managerList=gson.fromJson(response, managerListType);
           Manager allManager=new Manager();
           allManager.setId(0);
           allManager.setTitle("所有管理员");
           // With the synthetic entry first, choosing it sets curManagerId back to 0, the same
           // value the field starts with.
           managerList.add(0,allManager);
           ManagerMenuAdapter managerMenuAdapter=new ManagerMenuAdapter(context,R.layout.adapter_manager_menu,managerList);
           managerMenuView.setAdapter(managerMenuAdapter);
           managerMenuView.setOnItemClickListener(new ReportController.managerItemClick());

       });
   }
    /**
     * Loads the daily sales list one page at a time into the shared list view and fills the total
     * text views from the same reply. isNew starts over at page 1; otherwise the next page is
     * appended while isMore holds.
     */
    public void listDailySale(boolean isNew){
        // A fresh ArrayList and adapter replace the old ones, so rows from an earlier query are
        // not mixed in and any reply still pending for the old list fails the sentList check
        // below.
        if (isNew) {
            curPage=1;
            isMore=true;
            dataList = new ArrayList<>();
            // The raw List cast lets the wildcard-typed dataList be handed to an adapter that
            // expects a concrete element type.
            myAdapter = new ReportDailySaleAdapter(this.context,R.layout.adapter_report_daily_sale,(List) dataList,this.isPort);
            this.listView.setAdapter((ReportDailySaleAdapter)myAdapter);
        }
        // Once isMore is false, further calls without isNew send nothing and only show the toast.
        if (isMore) {
            hasDo=false;
            // Captures the list this request belongs to; the callback compares it by identity with
            // dataList to detect a restart in the meantime.
            final List<?> sentList = dataList;
            HttpManager httpManager=this.globalParam.getHttpManager();
            // All filters travel as query parameters: member, from/to, shop, page number, page
            // size, account time and state. The values are concatenated without URL encoding.
            String params="?memid="+curMemid+"&from="+this.fromTime+"&to="+this.toTime+"&shop="+this.globalParam.getGlobalShop().getShopid()+
                    "&page="+this.curPage+"&psize="+this.globalParam.getPageSize()+"&actime="+this.globalParam.getGlobalShop().getAcountime()+"&state="+curState;
            httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl().concat("/ADReportMana_listDailySale").concat(params),response -> {
                // hasDo is shared by every request this controller sends and is cleared just
                // before sending. So only the first response to arrive after that point for the
                // current list is applied. If a page request overlaps another request, the later
                // response is dropped without touching the list, the totals or the page counter.
                if(!hasDo && sentList == dataList) {
                    hasDo = true;
                    // Called only for an accepted reply, so a dropped duplicate does not end the
                    // pull-to-refresh indicator a second time.
                    this.listView.refreshComplete();
                    // The reply is one object holding the numeric totals amount, zfb, wx, xj,
                    // paynum and yh plus the rows under buys; getDouble throws if any of these
                    // keys is missing.
                    JSONObject obj = new JSONObject(response);
                    ((TextView) ((Activity) context).findViewById(R.id.daily_sale_tv_amount)).setText(obj.getDouble("amount") + "");
                    ((TextView) ((Activity) context).findViewById(R.id.daily_sale_tv_zfb)).setText(obj.getDouble("zfb") + "");
                    ((TextView) ((Activity) context).findViewById(R.id.daily_sale_tv_wx)).setText(obj.getDouble("wx") + "");
                    ((TextView) ((Activity) context).findViewById(R.id.daily_sale_tv_xj)).setText(obj.getDouble("xj") + "");
                    ((TextView) ((Activity) context).findViewById(R.id.daily_sale_tv_debt)).setText(obj.getDouble("paynum") + "");
                    ((TextView) ((Activity) context).findViewById(R.id.daily_sale_tv_yh)).setText(obj.getDouble("yh") + "");
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<SaleCert>>() {
                    }.getType();
                    // buys is stored as a string field and decoded a second time by Gson into
                    // SaleCert rows.
                    List list = gson.fromJson(obj.getString("buys"), listType);
                    // Rows are appended, so after three full pages of 20 the adapter shows 60
                    // rows.
                    dataList.addAll(list);
                    // The print title depends on the range: an empty fromTime asks CommUtil for
                    // the account day from the shop's account time, equal from and to gives that
                    // one value, and a range A to B gives A到B.
                    String title="";
                    if(this.fromTime.isEmpty()){
                        title=commUtil.getAccountDay(this.globalParam.getGlobalShop().getAcountime());
                    }else if(this.fromTime.equals(this.toTime)){
                        title=this.fromTime;
                    }else{
                        title=this.fromTime+"到"+this.toTime;
                    }
                    JSONObject printClass=new JSONObject();
                    // The print header is the shop title with the range text appended directly,
                    // with no separator.
                    printClass.put("shopTitle", this.globalParam.getGlobalShop().getTitle()+title);
                    this.globalParam.setPrintObject(printClass);
                    // The print slot gets the same list object the adapter shows, so later pages
                    // appended to dataList are part of what is printed.
                    this.globalParam.setPrintList(dataList);
                    // A page of exactly page-size rows is taken as a sign of more data. With page
                    // size 20, a reply of 20 moves curPage from 1 to 2; a reply of 7 clears
                    // isMore. If the last page holds exactly 20, one more request returns 0 rows
                    // and clears it then.
                    if (list.size() == this.globalParam.getPageSize()) {
                        curPage++;
                        isMore = true;
                    }else{
                        isMore=false;
                    }
                    ((ReportDailySaleAdapter)myAdapter).notifyDataSetChanged();
                }

            });
        }else{
            // The toast text 数据已全部载入 is shown instead of a request once every page has been
            // received.
            Toast.makeText(context,"数据已全部载入",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Loads one day's reconciliation for fromTime and rebuilds two tables, the income table
     * daily_check_table_in and the spending table daily_check_table_out, then fills the summary
     * cells and the three counted-amount cells. isedit from the reply decides whether those cells
     * open the input dialog.
     */
    public void getDdz(){
        HttpManager httpManager=this.globalParam.getHttpManager();
        // The manager filter and the shop's bcoin, manaid and isuper travel with the day and
        // account time; dtime is fromTime, so it must be set before the call.
        String params="?manager="+this.curManagerId+"&dtime="+this.fromTime+"&shop="+this.globalParam.getGlobalShop().getShopid()+
                "&actime="+this.globalParam.getGlobalShop().getAcountime()+"&bcoin="+this.globalParam.getGlobalShop().getBcoin()+
                "&manaid="+this.globalParam.getGlobalShop().getManaid()+"&isuper="+this.globalParam.getGlobalShop().getIsuper();
                httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl().concat("/ADReportMana_listDdz").concat(params),response -> {
                    JSONObject object = new JSONObject(response);
                    // isedit is read before checks is decoded, so a reply lacking it throws before
                    // anything is drawn.
                    boolean isEdit = object.getBoolean("isedit");
                    Gson gson = new Gson();
                    Type ddzType= new TypeToken<DailyCheck>() {}.getType();
                    DailyCheck dailyCheck = gson.fromJson(object.getString("checks"), ddzType);
                    ((TextView)((Activity) context).findViewById(R.id.daily_check_table_title)).setText(dailyCheck.getDtime() + "日销售对账单");
                    // removeAllViews clears rows from an earlier call; every later addView
                    // rebuilds the table from scratch.
                    TableLayout tableIn = (TableLayout) ((Activity)context).findViewById(R.id.daily_check_table_in);
                    tableIn.removeAllViews();
                    // Body cells are 24 dp high with weight 1 and a 2 dp margin all round; the
                    // gaps between the white cells show the row's black background as grid lines.
                    TableRow.LayoutParams tb = new TableRow.LayoutParams(0, dip2px(context, 24), 1.0f);
                    tb.leftMargin = dip2px(context, 2);
                    tb.topMargin = dip2px(context, 2);
                    tb.rightMargin = dip2px(context, 2);
                    tb.bottomMargin = dip2px(context, 2);
                    // Weight 2 lets one cell span two weight-1 columns, used for the 小计 label of
                    // the debt list so its totals line up under the amount columns.
                    TableRow.LayoutParams tbTitle2 = new TableRow.LayoutParams(0, dip2px(context, 24), 2.0f);
                    tbTitle2.leftMargin = dip2px(context, 4);
                    tbTitle2.topMargin = dip2px(context, 2);
                    tbTitle2.rightMargin = dip2px(context, 4);
                    tbTitle2.bottomMargin = dip2px(context, 2);
                    // Weight 3 gives the first column of the income table three times the width of
                    // each amount column.
                    TableRow.LayoutParams tbTitle3 = new TableRow.LayoutParams(0, dip2px(context, 24), 3.0f);
                    tbTitle3.leftMargin = dip2px(context, 6);
                    tbTitle3.topMargin = dip2px(context, 2);
                    tbTitle3.rightMargin = dip2px(context, 6);
                    tbTitle3.bottomMargin = dip2px(context, 2);
                    // Each row fills the table width and is as tall as its cells.
                    TableRow.LayoutParams tbr = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    TableRow itemRow = new TableRow(context);
                    // The divider is drawn from the colour resource used as a drawable and appears
                    // between cells.
                    itemRow.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
                    // The value 2 is LinearLayout.SHOW_DIVIDER_MIDDLE, so dividers go only between
                    // cells, not before the first or after the last.
                    itemRow.setShowDividers(2);
                    itemRow.setLayoutParams(tbr);
                    // Header row: a wide bold 项目 cell followed by three bold amount column labels,
                    // giving four columns; every income row below keeps that order, with index 0
                    // of each array under 现金.
                    TextView tvShow = new TextView(context);
                    tvShow.setGravity(Gravity.CENTER);
                    tvShow.setSingleLine();
                    tvShow.setLayoutParams(tbTitle3);
                    tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    tvShow.setTextColor(Color.rgb(0, 0, 0));
                    tvShow.setTypeface(null, Typeface.BOLD);
                    tvShow.setText("项目");
                    itemRow.addView(tvShow);
                    tvShow = new TextView(context);
                    tvShow.setGravity(Gravity.CENTER);
                    tvShow.setSingleLine();
                    tvShow.setLayoutParams(tb);
                    tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    tvShow.setTextColor(Color.rgb(0, 0, 0));
                    tvShow.setTypeface(null, Typeface.BOLD);
                    tvShow.setText("现金");
                    itemRow.addView(tvShow);
                    tvShow = new TextView(context);
                    tvShow.setGravity(Gravity.CENTER);
                    tvShow.setSingleLine();
                    tvShow.setLayoutParams(tb);
                    tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    tvShow.setTextColor(Color.rgb(0, 0, 0));
                    tvShow.setTypeface(null, Typeface.BOLD);
                    tvShow.setText("微信");
                    itemRow.addView(tvShow);
                    tvShow = new TextView(context);
                    tvShow.setGravity(Gravity.CENTER);
                    tvShow.setSingleLine();
                    tvShow.setLayoutParams(tb);
                    tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    tvShow.setTextColor(Color.rgb(0, 0, 0));
                    tvShow.setTypeface(null, Typeface.BOLD);
                    tvShow.setText("支付宝");
                    itemRow.addView(tvShow);
                    tableIn.addView(itemRow);
                    // The 备用金 row shows bcoin in the first amount column; the other two columns
                    // are filled with the fixed text 0.0.
                    itemRow = new TableRow(context);
                    itemRow.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
                    itemRow.setShowDividers(2);
                    itemRow.setLayoutParams(tbr);
                    tvShow = new TextView(context);
                    tvShow.setGravity(Gravity.CENTER);
                    tvShow.setSingleLine();
                    tvShow.setLayoutParams(tbTitle3);
                    tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    tvShow.setTextColor(Color.rgb(0, 0, 0));
                    tvShow.setText("备用金");
                    itemRow.addView(tvShow);
                    tvShow = new TextView(context);
                    tvShow.setGravity(Gravity.CENTER);
                    tvShow.setSingleLine();
                    tvShow.setLayoutParams(tb);
                    tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    tvShow.setTextColor(Color.rgb(0, 0, 0));
                    tvShow.setText(String.valueOf(dailyCheck.getBcoin()));
                    itemRow.addView(tvShow);
                    tvShow = new TextView(context);
                    tvShow.setGravity(Gravity.CENTER);
                    tvShow.setSingleLine();
                    tvShow.setLayoutParams(tb);
                    tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    tvShow.setTextColor(Color.rgb(0, 0, 0));
                    tvShow.setText("0.0");
                    itemRow.addView(tvShow);
                    tvShow = new TextView(context);
                    tvShow.setGravity(Gravity.CENTER);
                    tvShow.setSingleLine();
                    tvShow.setLayoutParams(tb);
                    tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    tvShow.setTextColor(Color.rgb(0, 0, 0));
                    tvShow.setText("0.0");
                    itemRow.addView(tvShow);
                    tableIn.addView(itemRow);
                    // Clicking the 已收账单 row opens ReportDetailActivity with item ddzYs, which
                    // listDailyDetail turns into the SaleCert detail list for this day.
                    itemRow = new TableRow(context);
                    itemRow.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
                    itemRow.setShowDividers(2);
                    itemRow.setLayoutParams(tbr);
                    itemRow.setOnClickListener(view -> {
                        Intent intent=new Intent(this.context, ReportDetailActivity.class);
                        intent.putExtra("item","ddzYs");
                        intent.putExtra("title",dailyCheck.getDtime()+"已收账单");
                        // The detail range runs from 00:00:01 to 23:59:59 of dtime, so a record
                        // stamped at exactly midnight falls outside it.
                        intent.putExtra("from",dailyCheck.getDtime()+" 00:00:01");
                        intent.putExtra("to",dailyCheck.getDtime()+" 23:59:59");
                        context.startActivity(intent);
                    });
                    tvShow = new TextView(context);
                    tvShow.setGravity(Gravity.CENTER);
                    tvShow.setSingleLine();
                    tvShow.setLayoutParams(tbTitle3);
                    tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    tvShow.setTextColor(Color.rgb(0, 0, 0));
                    tvShow.setText("已收账单");
                    itemRow.addView(tvShow);
                    tvShow = new TextView(context);
                    tvShow.setGravity(Gravity.CENTER);
                    tvShow.setSingleLine();
                    tvShow.setLayoutParams(tb);
                    tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    tvShow.setTextColor(Color.rgb(0, 0, 0));
                    // getSumHasIn() must hold at least three values; indexes 0, 1 and 2 fill the
                    // three amount columns in header order.
                    tvShow.setText(String.valueOf(dailyCheck.getSumHasIn()[0]));
                    itemRow.addView(tvShow);
                    tvShow = new TextView(context);
                    tvShow.setGravity(Gravity.CENTER);
                    tvShow.setSingleLine();
                    tvShow.setLayoutParams(tb);
                    tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    tvShow.setTextColor(Color.rgb(0, 0, 0));
                    tvShow.setText(String.valueOf(dailyCheck.getSumHasIn()[1]));
                    itemRow.addView(tvShow);
                    tvShow = new TextView(context);
                    tvShow.setGravity(Gravity.CENTER);
                    tvShow.setSingleLine();
                    tvShow.setLayoutParams(tb);
                    tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    tvShow.setTextColor(Color.rgb(0, 0, 0));
                    tvShow.setText(String.valueOf(dailyCheck.getSumHasIn()[2]));
                    itemRow.addView(tvShow);
                    tableIn.addView(itemRow);
                    // The 零单收入 row shows getSumCollect()[0..2] and opens the detail screen with
                    // item ddzLd for the same day.
                    itemRow = new TableRow(context);
                    itemRow.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
                    itemRow.setShowDividers(2);
                    itemRow.setLayoutParams(tbr);
                    itemRow.setOnClickListener(view -> {
                        Intent intent=new Intent(this.context, ReportDetailActivity.class);
                        intent.putExtra("item","ddzLd");
                        intent.putExtra("title",dailyCheck.getDtime()+"零单收入");
                        intent.putExtra("from",dailyCheck.getDtime()+" 00:00:01");
                        intent.putExtra("to",dailyCheck.getDtime()+" 23:59:59");
                        context.startActivity(intent);
                    });
                    tvShow = new TextView(context);
                    tvShow.setGravity(Gravity.CENTER);
                    tvShow.setSingleLine();
                    tvShow.setLayoutParams(tbTitle3);
                    tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    tvShow.setTextColor(Color.rgb(0, 0, 0));
                    tvShow.setText("零单收入");
                    itemRow.addView(tvShow);
                    tvShow = new TextView(context);
                    tvShow.setGravity(Gravity.CENTER);
                    tvShow.setSingleLine();
                    tvShow.setLayoutParams(tb);
                    tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    tvShow.setTextColor(Color.rgb(0, 0, 0));
                    tvShow.setText(String.valueOf(dailyCheck.getSumCollect()[0]));
                    itemRow.addView(tvShow);
                    tvShow = new TextView(context);
                    tvShow.setGravity(Gravity.CENTER);
                    tvShow.setSingleLine();
                    tvShow.setLayoutParams(tb);
                    tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    tvShow.setTextColor(Color.rgb(0, 0, 0));
                    tvShow.setText(String.valueOf(dailyCheck.getSumCollect()[1]));
                    itemRow.addView(tvShow);
                    tvShow = new TextView(context);
                    tvShow.setGravity(Gravity.CENTER);
                    tvShow.setSingleLine();
                    tvShow.setLayoutParams(tb);
                    tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    tvShow.setTextColor(Color.rgb(0, 0, 0));
                    tvShow.setText(String.valueOf(dailyCheck.getSumCollect()[2]));
                    itemRow.addView(tvShow);
                    tableIn.addView(itemRow);
                    // The 其它收入 row opens the detail with item ddzQt; its amounts come from the
                    // separate qtXjIn, qtWxIn and qtZfbIn fields rather than an array.
                    itemRow = new TableRow(context);
                    itemRow.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
                    itemRow.setShowDividers(2);
                    itemRow.setLayoutParams(tbr);
                    itemRow.setOnClickListener(view -> {
                        Intent intent=new Intent(this.context, ReportDetailActivity.class);
                        intent.putExtra("item","ddzQt");
                        intent.putExtra("title",dailyCheck.getDtime()+"其它收入");
                        intent.putExtra("from",dailyCheck.getDtime()+" 00:00:01");
                        intent.putExtra("to",dailyCheck.getDtime()+" 23:59:59");
                        context.startActivity(intent);
                    });
                    tvShow = new TextView(context);
                    tvShow.setGravity(Gravity.CENTER);
                    tvShow.setSingleLine();
                    tvShow.setLayoutParams(tbTitle3);
                    tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    tvShow.setTextColor(Color.rgb(0, 0, 0));
                    tvShow.setText("其它收入");
                    itemRow.addView(tvShow);
                    tvShow = new TextView(context);
                    tvShow.setGravity(Gravity.CENTER);
                    tvShow.setSingleLine();
                    tvShow.setLayoutParams(tb);
                    tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    tvShow.setTextColor(Color.rgb(0, 0, 0));
                    tvShow.setText(String.valueOf(dailyCheck.getQtXjIn()));
                    itemRow.addView(tvShow);
                    tvShow = new TextView(context);
                    tvShow.setGravity(Gravity.CENTER);
                    tvShow.setSingleLine();
                    tvShow.setLayoutParams(tb);
                    tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    tvShow.setTextColor(Color.rgb(0, 0, 0));
                    tvShow.setText(String.valueOf(dailyCheck.getQtWxIn()));
                    itemRow.addView(tvShow);
                    tvShow = new TextView(context);
                    tvShow.setGravity(Gravity.CENTER);
                    tvShow.setSingleLine();
                    tvShow.setLayoutParams(tb);
                    tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    tvShow.setTextColor(Color.rgb(0, 0, 0));
                    tvShow.setText(String.valueOf(dailyCheck.getQtZfbIn()));
                    itemRow.addView(tvShow);
                    tableIn.addView(itemRow);
                    // The bold 小计 row adds the rows above column by column, but the first column
                    // adds getDailyIn() rather than getQtXjIn(), and the other two columns leave
                    // out the 其它收入 values.
                    itemRow = new TableRow(context);
                    itemRow.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
                    itemRow.setShowDividers(2);
                    itemRow.setLayoutParams(tbr);
                    tvShow = new TextView(context);
                    tvShow.setGravity(Gravity.CENTER);
                    tvShow.setSingleLine();
                    tvShow.setLayoutParams(tbTitle3);
                    tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    tvShow.setTextColor(Color.rgb(0, 0, 0));
                    tvShow.setTypeface(null, Typeface.BOLD);
                    tvShow.setText("小计");
                    itemRow.addView(tvShow);
                    tvShow = new TextView(context);
                    tvShow.setGravity(Gravity.CENTER);
                    tvShow.setSingleLine();
                    tvShow.setLayoutParams(tb);
                    tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    tvShow.setTextColor(Color.rgb(0, 0, 0));
                    tvShow.setTypeface(null, Typeface.BOLD);
                    // First-column subtotal, for example bcoin 100, sumHasIn[0] 50, sumCollect[0]
                    // 30 and dailyIn 20 show 200.0.
                    tvShow.setText(String.valueOf(dailyCheck.getBcoin() +
                            dailyCheck.getSumHasIn()[0] +
                            dailyCheck.getSumCollect()[0] +
                            dailyCheck.getDailyIn()));
                    itemRow.addView(tvShow);
                    tvShow = new TextView(context);
                    tvShow.setGravity(Gravity.CENTER);
                    tvShow.setSingleLine();
                    tvShow.setLayoutParams(tb);
                    tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    tvShow.setTextColor(Color.rgb(0, 0, 0));
                    tvShow.setTypeface(null, Typeface.BOLD);
                    // Second and third columns add only the received and collected arrays:
                    // sumHasIn[1] 12.5 plus sumCollect[1] 7.5 shows 20.0.
                    tvShow.setText(String.valueOf(dailyCheck.getSumHasIn()[1] + dailyCheck.getSumCollect()[1]));
                    itemRow.addView(tvShow);
                    tvShow = new TextView(context);
                    tvShow.setGravity(Gravity.CENTER);
                    tvShow.setSingleLine();
                    tvShow.setLayoutParams(tb);
                    tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    tvShow.setTextColor(Color.rgb(0, 0, 0));
                    tvShow.setTypeface(null, Typeface.BOLD);
                    tvShow.setText(String.valueOf(dailyCheck.getSumHasIn()[2] +
                            dailyCheck.getSumCollect()[2]));
                    itemRow.addView(tvShow);
                    tableIn.addView(itemRow);
                    // A one-cell bold 欠单回款 row starts the repayment section; it uses weight 1, so
                    // in the six-column section below it is drawn alone across the row.
                    itemRow = new TableRow(context);
                    itemRow.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
                    itemRow.setShowDividers(2);
                    itemRow.setLayoutParams(tbr);
                    tvShow = new TextView(context);
                    tvShow.setGravity(Gravity.CENTER);
                    tvShow.setSingleLine();
                    tvShow.setLayoutParams(tb);
                    tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    tvShow.setTextColor(Color.rgb(0, 0, 0));
                    tvShow.setTypeface(null, Typeface.BOLD);
                    tvShow.setText("欠单回款");
                    itemRow.addView(tvShow);
                    tableIn.addView(itemRow);
                    // Six bold headers follow, all weight 1: 商户, 日期, 欠款金额 and the three payment
                    // columns; each getQtList() row below fills the same six cells.
                    itemRow = new TableRow(context);
                    itemRow.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
                    itemRow.setShowDividers(2);
                    itemRow.setLayoutParams(tbr);
                    tvShow = new TextView(context);
                    tvShow.setGravity(Gravity.CENTER);
                    tvShow.setSingleLine();
                    tvShow.setLayoutParams(tb);
                    tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    tvShow.setTextColor(Color.rgb(0, 0, 0));
                    tvShow.setTypeface(null, Typeface.BOLD);
                    tvShow.setText("商户");
                    itemRow.addView(tvShow);
                    tvShow = new TextView(context);
                    tvShow.setGravity(Gravity.CENTER);
                    tvShow.setSingleLine();
                    tvShow.setLayoutParams(tb);
                    tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    tvShow.setTextColor(Color.rgb(0, 0, 0));
                    tvShow.setTypeface(null, Typeface.BOLD);
                    tvShow.setText("日期");
                    itemRow.addView(tvShow);
                    tvShow = new TextView(context);
                    tvShow.setGravity(Gravity.CENTER);
                    tvShow.setSingleLine();
                    tvShow.setLayoutParams(tb);
                    tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    tvShow.setTextColor(Color.rgb(0, 0, 0));
                    tvShow.setTypeface(null, Typeface.BOLD);
                    tvShow.setText("欠款金额");
                    itemRow.addView(tvShow);
                    tvShow = new TextView(context);
                    tvShow.setGravity(Gravity.CENTER);
                    tvShow.setSingleLine();
                    tvShow.setLayoutParams(tb);
                    tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    tvShow.setTextColor(Color.rgb(0, 0, 0));
                    tvShow.setTypeface(null, Typeface.BOLD);
                    tvShow.setText("现金");
                    itemRow.addView(tvShow);
                    tvShow = new TextView(context);
                    tvShow.setGravity(Gravity.CENTER);
                    tvShow.setSingleLine();
                    tvShow.setLayoutParams(tb);
                    tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    tvShow.setTextColor(Color.rgb(0, 0, 0));
                    tvShow.setTypeface(null, Typeface.BOLD);
                    tvShow.setText("微信");
                    itemRow.addView(tvShow);
                    tvShow = new TextView(context);
                    tvShow.setGravity(Gravity.CENTER);
                    tvShow.setSingleLine();
                    tvShow.setLayoutParams(tb);
                    tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    tvShow.setTextColor(Color.rgb(0, 0, 0));
                    tvShow.setTypeface(null, Typeface.BOLD);
                    tvShow.setText("支付宝");
                    itemRow.addView(tvShow);
                    tableIn.addView(itemRow);
                    // The four running sums are filled only by the loop below; with an empty
                    // getQtList() the subtotal row shows 0.0 in every column.
                    double qtSumXj = 0, qtSumWx = 0, qtSumZfb = 0, qtSum = 0;
                    // Each repayment entry gives one row of item, style, amount, xj, wx and zfb;
                    // getStyle() is the value shown under the 日期 header.
                    for (int i = 0; i < dailyCheck.getQtList().size(); i++) {
                        itemRow = new TableRow(context);
                        itemRow.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
                        itemRow.setShowDividers(2);
                        itemRow.setLayoutParams(tbr);
                        tvShow = new TextView(context);
                        tvShow.setGravity(Gravity.CENTER);
                        tvShow.setSingleLine();
                        tvShow.setLayoutParams(tb);
                        tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                        tvShow.setTextColor(Color.rgb(0, 0, 0));
                        tvShow.setText(dailyCheck.getQtList().get(i).getItem());
                        itemRow.addView(tvShow);
                        tvShow = new TextView(context);
                        tvShow.setGravity(Gravity.CENTER);
                        tvShow.setSingleLine();
                        tvShow.setLayoutParams(tb);
                        tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                        tvShow.setTextColor(Color.rgb(0, 0, 0));
                        tvShow.setText(dailyCheck.getQtList().get(i).getStyle());
                        itemRow.addView(tvShow);
                        tvShow = new TextView(context);
                        tvShow.setGravity(Gravity.CENTER);
                        tvShow.setSingleLine();
                        tvShow.setLayoutParams(tb);
                        tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                        tvShow.setTextColor(Color.rgb(0, 0, 0));
                        tvShow.setText(String.valueOf(dailyCheck.getQtList().get(i).getAmount()));
                        // The amount sum is taken from getAmount(), which is shown under 欠款金额,
                        // independent of the three payment values.
                        qtSum += dailyCheck.getQtList().get(i).getAmount();
                        itemRow.addView(tvShow);
                        tvShow = new TextView(context);
                        tvShow.setGravity(Gravity.CENTER);
                        tvShow.setSingleLine();
                        tvShow.setLayoutParams(tb);
                        tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                        tvShow.setTextColor(Color.rgb(0, 0, 0));
                        tvShow.setText(String.valueOf(dailyCheck.getQtList().get(i).getXj()));
                        qtSumXj += dailyCheck.getQtList().get(i).getXj();
                        itemRow.addView(tvShow);
                        tvShow = new TextView(context);
                        tvShow.setGravity(Gravity.CENTER);
                        tvShow.setSingleLine();
                        tvShow.setLayoutParams(tb);
                        tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                        tvShow.setTextColor(Color.rgb(0, 0, 0));
                        tvShow.setText(String.valueOf(dailyCheck.getQtList().get(i).getWx()));
                        qtSumWx += dailyCheck.getQtList().get(i).getWx();
                        itemRow.addView(tvShow);
                        tvShow = new TextView(context);
                        tvShow.setGravity(Gravity.CENTER);
                        tvShow.setSingleLine();
                        tvShow.setLayoutParams(tb);
                        tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                        tvShow.setTextColor(Color.rgb(0, 0, 0));
                        tvShow.setText(String.valueOf(dailyCheck.getQtList().get(i).getZfb()));
                        qtSumZfb += dailyCheck.getQtList().get(i).getZfb();
                        itemRow.addView(tvShow);
                        tableIn.addView(itemRow);
                    }
                    // Five cells: the weight-2 label covers the 商户 and 日期 columns, then qtSum,
                    // qtSumXj, qtSumWx and qtSumZfb line up under the remaining four headers.
                    itemRow = new TableRow(context);
                    itemRow.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
                    itemRow.setShowDividers(2);
                    itemRow.setLayoutParams(tbr);
                    tvShow = new TextView(context);
                    tvShow.setGravity(Gravity.CENTER);
                    tvShow.setSingleLine();
                    tvShow.setLayoutParams(tbTitle2);
                    tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    tvShow.setTextColor(Color.rgb(0, 0, 0));
                    tvShow.setTypeface(null, Typeface.BOLD);
                    tvShow.setText("小计");
                    itemRow.addView(tvShow);
                    tvShow = new TextView(context);
                    tvShow.setGravity(Gravity.CENTER);
                    tvShow.setSingleLine();
                    tvShow.setLayoutParams(tb);
                    tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    tvShow.setTextColor(Color.rgb(0, 0, 0));
                    tvShow.setTypeface(null, Typeface.BOLD);
                    tvShow.setText(String.valueOf(qtSum));
                    itemRow.addView(tvShow);
                    tvShow = new TextView(context);
                    tvShow.setGravity(Gravity.CENTER);
                    tvShow.setSingleLine();
                    tvShow.setLayoutParams(tb);
                    tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    tvShow.setTextColor(Color.rgb(0, 0, 0));
                    tvShow.setTypeface(null, Typeface.BOLD);
                    tvShow.setText(String.valueOf(qtSumXj));
                    itemRow.addView(tvShow);
                    tvShow = new TextView(context);
                    tvShow.setGravity(Gravity.CENTER);
                    tvShow.setSingleLine();
                    tvShow.setLayoutParams(tb);
                    tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    tvShow.setTextColor(Color.rgb(0, 0, 0));
                    tvShow.setTypeface(null, Typeface.BOLD);
                    tvShow.setText(String.valueOf(qtSumWx));
                    itemRow.addView(tvShow);
                    tvShow = new TextView(context);
                    tvShow.setGravity(Gravity.CENTER);
                    tvShow.setSingleLine();
                    tvShow.setLayoutParams(tb);
                    tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    tvShow.setTextColor(Color.rgb(0, 0, 0));
                    tvShow.setTypeface(null, Typeface.BOLD);
                    tvShow.setText(String.valueOf(qtSumZfb));
                    itemRow.addView(tvShow);
                    tableIn.addView(itemRow);
                    ((TextView) ((Activity) context).findViewById(R.id.daily_check_in_xj)).setText(String.valueOf(dailyCheck.getBcoin() +
                            dailyCheck.getSumHasIn()[0] + dailyCheck.getSumCollect()[0] + dailyCheck.getSumXjIn()));
                    ((TextView) ((Activity) context).findViewById(R.id.daily_check_in_wx)).setText(String.valueOf(dailyCheck.getSumHasIn()[1]+dailyCheck.getSumCollect()[1] + dailyCheck.getSumWxIn()));
                    ((TextView) ((Activity) context).findViewById(R.id.daily_check_in_zfb)).setText(String.valueOf(dailyCheck.getSumHasIn()[2]+dailyCheck.getSumCollect()[2] + dailyCheck.getSumZfbIn()));

                    // Spending table: a header, the 备用金 row, purchase rows, non-empty spending
                    // rows and a closing line, rebuilt from scratch on each call.
                    TableLayout tableOut = (TableLayout) ((Activity) context).findViewById(R.id.daily_check_table_out);
                    tableOut.removeAllViews();
                    itemRow = new TableRow(context);
                    itemRow.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
                    itemRow.setShowDividers(2);
                    itemRow.setLayoutParams(tbr);
                    tvShow = new TextView(context);
                    tvShow.setGravity(Gravity.CENTER);
                    tvShow.setSingleLine();
                    tvShow.setLayoutParams(tb);
                    tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    tvShow.setTextColor(Color.rgb(0, 0, 0));
                    tvShow.setTypeface(null, Typeface.BOLD);
                    tvShow.setText("项目");
                    itemRow.addView(tvShow);
                    tvShow = new TextView(context);
                    tvShow.setGravity(Gravity.CENTER);
                    tvShow.setSingleLine();
                    tvShow.setLayoutParams(tb);
                    tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    tvShow.setTextColor(Color.rgb(0, 0, 0));
                    tvShow.setTypeface(null, Typeface.BOLD);
                    tvShow.setText("现金");
                    itemRow.addView(tvShow);
                    tvShow = new TextView(context);
                    tvShow.setGravity(Gravity.CENTER);
                    tvShow.setSingleLine();
                    tvShow.setLayoutParams(tb);
                    tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    tvShow.setTextColor(Color.rgb(0, 0, 0));
                    tvShow.setTypeface(null, Typeface.BOLD);
                    tvShow.setText("微信");
                    itemRow.addView(tvShow);
                    tvShow = new TextView(context);
                    tvShow.setGravity(Gravity.CENTER);
                    tvShow.setSingleLine();
                    tvShow.setLayoutParams(tb);
                    tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    tvShow.setTextColor(Color.rgb(0, 0, 0));
                    tvShow.setTypeface(null, Typeface.BOLD);
                    tvShow.setText("支付宝");
                    itemRow.addView(tvShow);
                    tableOut.addView(itemRow);
                    // bcoin is listed again here; the spending total for the first column below
                    // also adds bcoin, so it appears on both sides.
                    itemRow = new TableRow(context);
                    itemRow.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
                    itemRow.setShowDividers(2);
                    itemRow.setLayoutParams(tbr);
                    tvShow = new TextView(context);
                    tvShow.setGravity(Gravity.CENTER);
                    tvShow.setSingleLine();
                    tvShow.setLayoutParams(tb);
                    tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    tvShow.setTextColor(Color.rgb(0, 0, 0));
                    tvShow.setText("备用金");
                    itemRow.addView(tvShow);
                    tvShow = new TextView(context);
                    tvShow.setGravity(Gravity.CENTER);
                    tvShow.setSingleLine();
                    tvShow.setLayoutParams(tb);
                    tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    tvShow.setTextColor(Color.rgb(0, 0, 0));
                    tvShow.setText(String.valueOf(dailyCheck.getBcoin()));
                    itemRow.addView(tvShow);
                    tvShow = new TextView(context);
                    tvShow.setGravity(Gravity.CENTER);
                    tvShow.setSingleLine();
                    tvShow.setLayoutParams(tb);
                    tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    tvShow.setTextColor(Color.rgb(0, 0, 0));
                    tvShow.setText("0.0");
                    itemRow.addView(tvShow);
                    tvShow = new TextView(context);
                    tvShow.setGravity(Gravity.CENTER);
                    tvShow.setSingleLine();
                    tvShow.setLayoutParams(tb);
                    tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    tvShow.setTextColor(Color.rgb(0, 0, 0));
                    tvShow.setText("0.0");
                    itemRow.addView(tvShow);
                    tableOut.addView(itemRow);
                    //采购
                    int col = Color.rgb(0, 0, 0);
                    // With no purchases, one 采购支出 row with three 0.0 values keeps the section
                    // visible; otherwise each purchase gets its own row.
                    if (dailyCheck.getPurList().isEmpty()) {
                        itemRow = new TableRow(context);
                        itemRow.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
                        itemRow.setShowDividers(2);
                        itemRow.setLayoutParams(tbr);
                        tvShow = new TextView(context);
                        tvShow.setGravity(Gravity.CENTER);
                        tvShow.setSingleLine();
                        tvShow.setLayoutParams(tb);
                        tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                        tvShow.setTextColor(Color.rgb(0, 0, 0));
                        tvShow.setText("采购支出");
                        itemRow.addView(tvShow);
                        tvShow = new TextView(context);
                        tvShow.setGravity(Gravity.CENTER);
                        tvShow.setSingleLine();
                        tvShow.setLayoutParams(tb);
                        tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                        tvShow.setTextColor(Color.rgb(0, 0, 0));
                        tvShow.setText("0.0");
                        itemRow.addView(tvShow);
                        tvShow = new TextView(context);
                        tvShow.setGravity(Gravity.CENTER);
                        tvShow.setSingleLine();
                        tvShow.setLayoutParams(tb);
                        tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                        tvShow.setTextColor(Color.rgb(0, 0, 0));
                        tvShow.setText("0.0");
                        itemRow.addView(tvShow);
                        tvShow = new TextView(context);
                        tvShow.setGravity(Gravity.CENTER);
                        tvShow.setSingleLine();
                        tvShow.setLayoutParams(tb);
                        tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                        tvShow.setTextColor(Color.rgb(0, 0, 0));
                        tvShow.setText("0.0");
                        itemRow.addView(tvShow);
                        tableOut.addView(itemRow);
                    } else {
                        // Purchase rows show item, xj, wx and zfb in black, because col still
                        // holds its starting colour at this point.
                        for (int i = 0; i < dailyCheck.getPurList().size(); i++) {
                            itemRow = new TableRow(context);
                            itemRow.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
                            itemRow.setShowDividers(2);
                            itemRow.setLayoutParams(tbr);
                            tvShow = new TextView(context);
                            tvShow.setGravity(Gravity.CENTER);
                            tvShow.setSingleLine();
                            tvShow.setLayoutParams(tb);
                            tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                            tvShow.setTextColor(col);
                            tvShow.setText(dailyCheck.getPurList().get(i).getItem());
                            itemRow.addView(tvShow);
                            tvShow = new TextView(context);
                            tvShow.setGravity(Gravity.CENTER);
                            tvShow.setSingleLine();
                            tvShow.setLayoutParams(tb);
                            tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                            tvShow.setTextColor(col);
                            tvShow.setText(String.valueOf(dailyCheck.getPurList().get(i).getXj()));
                            itemRow.addView(tvShow);
                            tvShow = new TextView(context);
                            tvShow.setGravity(Gravity.CENTER);
                            tvShow.setSingleLine();
                            tvShow.setLayoutParams(tb);
                            tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                            tvShow.setTextColor(col);
                            tvShow.setText(String.valueOf(dailyCheck.getPurList().get(i).getWx()));
                            itemRow.addView(tvShow);
                            tvShow = new TextView(context);
                            tvShow.setGravity(Gravity.CENTER);
                            tvShow.setSingleLine();
                            tvShow.setLayoutParams(tb);
                            tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                            tvShow.setTextColor(col);
                            tvShow.setText(String.valueOf(dailyCheck.getPurList().get(i).getZfb()));
                            itemRow.addView(tvShow);
                            tableOut.addView(itemRow);
                        }
                    }
                    // Spending entries whose xj, wx and zfb are all 0 are skipped; a single
                    // non-zero value is enough to draw the row with all three.
                    for (int i = 0; i < dailyCheck.getOutList().size(); i++) {
                        if(dailyCheck.getOutList().get(i).getZfb()!=0||dailyCheck.getOutList().get(i).getWx()!=0||
                                dailyCheck.getOutList().get(i).getXj()!=0) {
                            itemRow = new TableRow(context);
                            itemRow.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
                            itemRow.setShowDividers(2);
                            itemRow.setLayoutParams(tbr);
                            // col persists across rows: getIsmain() of 1 sets the highlight colour
                            // rgb(216,97,1), any other value resets it to black, and a null keeps
                            // whatever colour the previous drawn row used.
                            if (dailyCheck.getOutList().get(i).getIsmain() != null) {
                                if (dailyCheck.getOutList().get(i).getIsmain() == 1) {
                                    col = Color.rgb(216, 97, 1);
                                } else {
                                    col = Color.rgb(0, 0, 0);
                                }
                            }
                            tvShow = new TextView(context);
                            tvShow.setGravity(Gravity.CENTER);
                            tvShow.setSingleLine();
                            tvShow.setLayoutParams(tb);
                            tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                            tvShow.setTextColor(col);
                            tvShow.setText(dailyCheck.getOutList().get(i).getItem());
                            itemRow.addView(tvShow);
                            tvShow = new TextView(context);
                            tvShow.setGravity(Gravity.CENTER);
                            tvShow.setSingleLine();
                            tvShow.setLayoutParams(tb);
                            tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                            tvShow.setTextColor(col);
                            tvShow.setText(String.valueOf(dailyCheck.getOutList().get(i).getXj()));
                            itemRow.addView(tvShow);
                            tvShow = new TextView(context);
                            tvShow.setGravity(Gravity.CENTER);
                            tvShow.setSingleLine();
                            tvShow.setLayoutParams(tb);
                            tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                            tvShow.setTextColor(col);
                            tvShow.setText(String.valueOf(dailyCheck.getOutList().get(i).getWx()));
                            itemRow.addView(tvShow);
                            tvShow = new TextView(context);
                            tvShow.setGravity(Gravity.CENTER);
                            tvShow.setSingleLine();
                            tvShow.setLayoutParams(tb);
                            tvShow.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                            tvShow.setTextColor(col);
                            tvShow.setText(String.valueOf(dailyCheck.getOutList().get(i).getZfb()));
                            itemRow.addView(tvShow);
                            tableOut.addView(itemRow);
                        }
                    }
                    // A full-width 1 dp black bar closes the spending table; its text size of 1 sp
                    // keeps the text height from growing the row.
                    itemRow = new TableRow(context);
                    itemRow.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
                    itemRow.setShowDividers(2);
                    itemRow.setLayoutParams(tbr);
                    tvShow = new TextView(context);
                    tvShow.setGravity(Gravity.CENTER);
                    tvShow.setSingleLine();
                    tvShow.setLayoutParams(new TableRow.LayoutParams(0, dip2px(context, 1), 1.0f));
                    tvShow.setBackgroundColor(Color.parseColor("#000000"));
                    tvShow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 1);
                    itemRow.addView(tvShow);
                    tableOut.addView(itemRow);
                    ((TextView) ((Activity) context).findViewById(R.id.daily_check_out_xj)).setText(String.valueOf(dailyCheck.getBcoin() + dailyCheck.getSumXjOut()));
                    ((TextView) ((Activity) context).findViewById(R.id.daily_check_out_wx)).setText(String.valueOf(dailyCheck.getSumWxOut()));
                    ((TextView) ((Activity) context).findViewById(R.id.daily_check_out_zfb)).setText(String.valueOf(dailyCheck.getSumZfbOut()));
                    // The three jy cells are the day's balance per column: received plus collected
                    // plus income minus spending. The first column also adds getDailyIn(), while
                    // bcoin is left out.
                    TextView tvJyXj=(TextView) ((Activity) context).findViewById(R.id.daily_check_jy_xj);
                    // For example sumHasIn[0] 300, sumCollect[0] 100, dailyIn 50, sumXjIn 40 and
                    // sumXjOut 10 give 480.0.
                    tvJyXj.setText(String.valueOf(dailyCheck.getSumHasIn()[0] + dailyCheck.getSumCollect()[0] + dailyCheck.getDailyIn() + dailyCheck.getSumXjIn() - dailyCheck.getSumXjOut()));
                    TextView tvJyWx=(TextView) ((Activity) context).findViewById(R.id.daily_check_jy_wx);
                    tvJyWx.setText(String.valueOf( dailyCheck.getSumHasIn()[1] + dailyCheck.getSumCollect()[1] + dailyCheck.getSumWxIn() - dailyCheck.getSumWxOut()));
                    TextView tvJyZfb =(TextView) ((Activity) context).findViewById(R.id.daily_check_jy_zfb);
                    tvJyZfb.setText(String.valueOf(dailyCheck.getSumHasIn()[2] + dailyCheck.getSumCollect()[2] + dailyCheck.getSumZfbIn() - dailyCheck.getSumZfbOut()));
                    // Each ce cell is the counted amount minus the matching jy formula, written
                    // out term by term: pdXj 500 against a balance of 480 gives 20.0, and a
                    // negative value means less was counted than the balance.
                    TextView tvCeXj=(TextView) ((Activity) context).findViewById(R.id.daily_check_ce_xj);
                    tvCeXj.setText(String.valueOf(dailyCheck.getPdXj() -
                            dailyCheck.getSumHasIn()[0] -
                            dailyCheck.getSumCollect()[0] -
                            dailyCheck.getDailyIn() -
                            dailyCheck.getSumXjIn() +
                            dailyCheck.getSumXjOut()));
                    TextView tvCeWx=(TextView) ((Activity) context).findViewById(R.id.daily_check_ce_wx);
                    tvCeWx.setText(String.valueOf(dailyCheck.getPdWx() -
                            dailyCheck.getSumHasIn()[1] -
                            dailyCheck.getSumCollect()[1] -
                            dailyCheck.getSumWxIn() +
                            dailyCheck.getSumWxOut()));
                    TextView tvCeZfb=(TextView) ((Activity) context).findViewById(R.id.daily_check_ce_zfb);
                    tvCeZfb.setText(String.valueOf(dailyCheck.getPdZfb() -
                            dailyCheck.getSumHasIn()[2] -
                            dailyCheck.getSumCollect()[2] -
                            dailyCheck.getSumZfbIn() +
                            dailyCheck.getSumZfbOut()));
                    // sumAll is the sum of the three jy formulas; it is captured once here and
                    // sent as sumcoin with any counted amount saved from this render.
                    final double sumAll = dailyCheck.getSumHasIn()[0] +
                            dailyCheck.getSumCollect()[0] +
                            dailyCheck.getDailyIn() +
                            dailyCheck.getSumXjIn() - dailyCheck.getSumXjOut() +
                            dailyCheck.getSumHasIn()[1] +
                            dailyCheck.getSumCollect()[1] +
                            dailyCheck.getSumWxIn() - dailyCheck.getSumWxOut() +
                            dailyCheck.getSumHasIn()[2] +
                            dailyCheck.getSumCollect()[2] +
                            dailyCheck.getSumZfbIn() - dailyCheck.getSumZfbOut();
                    // A stored count of 0 is treated as not entered: the cell then shows the jy
                    // balance, so an unset count reads as matching the balance while ce shows the
                    // negated balance.
                    TextView tvPdXj=(TextView) ((Activity) context).findViewById(R.id.daily_check_pd_xj);
                    if (dailyCheck.getPdXj() != 0) {
                        tvPdXj.setText(String.valueOf(dailyCheck.getPdXj()));
                    } else {
                        tvPdXj.setText(String.valueOf(dailyCheck.getSumHasIn()[0] +
                                dailyCheck.getSumCollect()[0] +
                                dailyCheck.getDailyIn() +
                                dailyCheck.getSumXjIn() - dailyCheck.getSumXjOut()));
                    }
                    // The layout views are reused between calls, so the old handler is removed
                    // first; without this a reply with isedit false would leave an editable cell
                    // from an earlier day.
                    tvPdXj.setOnClickListener(null);
                    // Only when the server marks the day editable does a click open inputPdCoin;
                    // the balance is read from the jy cell at click time.
                    if (isEdit) {
                        tvPdXj.setOnClickListener(view -> {
                            onGetDdzPdXjClick(tvPdXj,sumAll,tvJyXj,tvCeXj,view);
                        });
                    }
                    //微信
                    TextView tvPdWx=(TextView) ((Activity) context).findViewById(R.id.daily_check_pd_wx);
                    if (dailyCheck.getPdWx() != 0) {
                        tvPdWx.setText(String.valueOf(dailyCheck.getPdWx()));
                    } else {
                        tvPdWx.setText(String.valueOf(dailyCheck.getSumHasIn()[1] +
                                dailyCheck.getSumCollect()[1] +
                                dailyCheck.getSumWxIn() - dailyCheck.getSumWxOut()));
                    }
                    tvPdWx.setOnClickListener(null);
                    if (isEdit) {
                        // The jy text is parsed inside the lambda, so the value is read at click
                        // time, as with the cash cell.
                        tvPdWx.setOnClickListener(view -> inputPdCoin(tvPdWx,sumAll,Double.parseDouble(tvJyWx.getText().toString()),tvCeWx));
                    }
                    //支付宝
                    TextView tvPdZfb=(TextView) ((Activity) context).findViewById(R.id.daily_check_pd_zfb);
                    if (dailyCheck.getPdZfb() != 0) {
                        tvPdZfb.setText(String.valueOf(dailyCheck.getPdZfb()));
                    } else {
                        tvPdZfb.setText(String.valueOf(dailyCheck.getSumHasIn()[2] +
                                dailyCheck.getSumCollect()[2] + dailyCheck.getSumZfbIn() -
                                dailyCheck.getSumZfbOut()));
                    }
                    tvPdZfb.setOnClickListener(null);
                    if (isEdit) {
                        // Same wiring for the third column; a jy cell whose text is not a number
                        // would make Double.parseDouble throw on click.
                        tvPdZfb.setOnClickListener(view -> inputPdCoin(tvPdZfb,sumAll,Double.parseDouble(tvJyZfb.getText().toString()),tvCeZfb));
                    }
                });
    }
    // Cash count click: the current balance is read from the text at click time
    void onGetDdzPdXjClick(TextView tvPdXj,double sumAll,TextView tvJyXj,TextView tvCeXj,View view){
        // The parsed balance becomes the jy argument, the base from which inputPdCoin computes the
        // new difference.
        inputPdCoin(tvPdXj,sumAll,Double.parseDouble(tvJyXj.getText().toString()),tvCeXj);
    }
    /**
     * Loads the gross-profit report for fromTime..toTime: single summary values go into fixed text
     * views, and the purchase and spending lists are rebuilt as two-column tables, ending with the
     * 毛利 line.
     */
    public void getDml(){
        HttpManager httpManager = this.globalParam.getHttpManager();
        // Unlike getDdz, no manager filter is sent; only range, shop and account time.
        String params = "?from=" + this.fromTime + "&to=" + this.toTime + "&shop=" + globalParam.getGlobalShop().getShopid() +
                "&actime=" + globalParam.getGlobalShop().getAcountime();
        httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl().concat("/ADReportMana_listDml").concat(params),response -> {
            Gson gson = new Gson();
            Type checkType = new TypeToken<DailyCheck>() {
            }.getType();
            DailyCheck dailyCheck = gson.fromJson(response, checkType);
            TextView tvTable=(TextView) ((Activity) context).findViewById(R.id.daily_gross_profit_table_title);
            // Equal dates give a one-day title; otherwise the range is joined with ~ and the word
            // 表 is appended.
            if(this.fromTime.equals(this.toTime)) {
                tvTable.setText(this.fromTime + "日销售毛利");
            }else{
                tvTable.setText(this.fromTime+"~"+this.toTime+"日销售毛利表");
            }
            // Weights 9 and 8 split each row into a label column of about 9/17 and an amount
            // column of about 8/17 of the width.
            TableRow.LayoutParams tb1 = new TableRow.LayoutParams(0, dip2px(context, 24), 9);
            tb1.leftMargin = dip2px(context, 2);
            tb1.topMargin = dip2px(context, 2);
            tb1.rightMargin = dip2px(context, 2);
            tb1.bottomMargin = dip2px(context, 2);
            TableRow.LayoutParams tb8 = new TableRow.LayoutParams(0, dip2px(context, 24), 8);
            tb8.leftMargin = dip2px(context, 2);
            tb8.topMargin = dip2px(context, 2);
            tb8.rightMargin = dip2px(context, 2);
            tb8.bottomMargin = dip2px(context, 2);
            TableRow.LayoutParams tb3 = new TableRow.LayoutParams(0, dip2px(context, 24), 3);
            tb3.leftMargin = dip2px(context, 2);
            tb3.topMargin = dip2px(context, 2);
            tb3.rightMargin = dip2px(context, 2);
            tb3.bottomMargin = dip2px(context, 2);
            TableRow.LayoutParams tb4 = new TableRow.LayoutParams(0, dip2px(context, 24), 4);
            tb4.leftMargin = dip2px(context, 2);
            tb4.topMargin = dip2px(context, 2);
            tb4.rightMargin = dip2px(context, 2);
            tb4.bottomMargin = dip2px(context, 2);
            TableRow.LayoutParams tbr = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TableRow.LayoutParams tbl = new TableRow.LayoutParams(0, dip2px(context, 1), 1);
            TextView tv = (TextView) ((Activity) context).findViewById(R.id.daily_gross_profit_ys);
            // Value mapping for this screen: ys is sumHasIn[0], ld is sumCollect[0], qt is
            // sumCollect[2], yh is sumCollect[1], pd is pdXj, ws is sumDebt and in is sumIn. The
            // array indexes follow this report's reply layout, not the column order used in
            // getDdz.
            tv.setText(String.valueOf(dailyCheck.getSumHasIn()[0]));
            tv = (TextView)((Activity) context).findViewById(R.id.daily_gross_profit_ld);
            tv.setText(String.valueOf(dailyCheck.getSumCollect()[0]));
            tv = (TextView)((Activity) context).findViewById(R.id.daily_gross_profit_qt);
            tv.setText(String.valueOf(dailyCheck.getSumCollect()[2]));
            tv = (TextView)((Activity) context).findViewById(R.id.daily_gross_profit_yh);
            tv.setText(String.valueOf(dailyCheck.getSumCollect()[1]));
            tv = (TextView)((Activity) context).findViewById(R.id.daily_gross_profit_pd);
            tv.setText(String.valueOf(dailyCheck.getPdXj()));
            tv = (TextView)((Activity) context).findViewById(R.id.daily_gross_profit_ws);
            tv.setText(String.valueOf(dailyCheck.getSumDebt()));
            tv = (TextView)((Activity) context).findViewById(R.id.daily_gross_profit_in);
            tv.setText(String.valueOf(dailyCheck.getSumIn()));
            //采购
            TableLayout tb = (TableLayout)((Activity) context).findViewById(R.id.daily_check_table_purchase);
            // The purchase table is cleared first so repeated queries do not stack rows.
            tb.removeAllViews();
            TableRow temp = new TableRow(context);
            temp.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
            temp.setShowDividers(2);
            temp.setLayoutParams(tbr);
            TextView t = new TextView(context);
            t.setGravity(Gravity.CENTER);
            t.setSingleLine();
            t.setLayoutParams(tb1);
            t.setBackgroundColor(Color.parseColor("#FFFFFF"));
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            t.setTextColor(Color.rgb(0, 0, 0));
            t.setTypeface(null, Typeface.BOLD);
            t.setText("项目");
            temp.addView(t);
            t = new TextView(context);
            t.setGravity(Gravity.CENTER);
            t.setSingleLine();
            t.setLayoutParams(tb8);
            t.setBackgroundColor(Color.parseColor("#FFFFFF"));
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            t.setTextColor(Color.rgb(0, 0, 0));
            t.setTypeface(null, Typeface.BOLD);
            t.setText("金额");
            temp.addView(t);
            tb.addView(temp);
            int col=Color.rgb(0, 0, 0);
            // An empty purchase list draws a black 1 dp line and then three blank two-cell rows,
            // keeping the table at a steady height.
            if (dailyCheck.getPurList().isEmpty()) {
                temp = new TableRow(context);
                temp.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
                temp.setShowDividers(2);
                temp.setLayoutParams(tbr);
                t = new TextView(context);
                t.setGravity(Gravity.CENTER);
                t.setSingleLine();
                t.setLayoutParams(new TableRow.LayoutParams(0, dip2px(context, 1), 1));
                t.setBackgroundColor(Color.parseColor("#000000"));
                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 1);
                temp.addView(t);
                tb.addView(temp);

                for (int i = 0; i < 3; i++) {
                    temp = new TableRow(context);
                    temp.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
                    temp.setShowDividers(2);
                    temp.setLayoutParams(tbr);
                    t = new TextView(context);
                    t.setGravity(Gravity.CENTER);
                    t.setSingleLine();
                    t.setLayoutParams(tb1);
                    t.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    t.setTextColor(col);
                    t.setText("");
                    temp.addView(t);
                    t = new TextView(context);
                    t.setGravity(Gravity.CENTER);
                    t.setSingleLine();
                    t.setLayoutParams(tb8);
                    t.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    t.setTextColor(col);
                    t.setText("");
                    temp.addView(t);
                    tb.addView(temp);
                }
            } else {
                // Each purchase gets a row with its item and getAmount(); no separate payment
                // columns are shown here.
                for (int i = 0; i < dailyCheck.getPurList().size(); i++) {
                    temp = new TableRow(context);
                    temp.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
                    temp.setShowDividers(2);
                    temp.setLayoutParams(tbr);
                    t = new TextView(context);
                    t.setGravity(Gravity.CENTER);
                    t.setSingleLine();
                    t.setLayoutParams(tb1);
                    t.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    t.setTextColor(col);
                    t.setText(dailyCheck.getPurList().get(i).getItem());
                    temp.addView(t);
                    t = new TextView(context);
                    t.setGravity(Gravity.CENTER);
                    t.setSingleLine();
                    t.setLayoutParams(tb8);
                    t.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    t.setTextColor(col);
                    t.setText(String.valueOf(dailyCheck.getPurList().get(i).getAmount()));
                    temp.addView(t);
                    tb.addView(temp);
                }
            }
            // purTitle gets weight 1 and MATCH_PARENT height, so the label beside the purchase
            // table stretches to the table's height.
            t = (TextView) ((Activity) context).findViewById(R.id.purTitle);
            TableRow.LayoutParams x=new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            t.setLayoutParams(x);
            //支出
            tb = (TableLayout)((Activity) context).findViewById(R.id.daily_check_table_out);
            tb.removeAllViews();
            temp = new TableRow(context);
            temp.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
            temp.setShowDividers(2);
            temp.setLayoutParams(tbr);
            t = new TextView(context);
            t.setGravity(Gravity.CENTER);
            t.setSingleLine();
            t.setLayoutParams(tbl);
            t.setBackgroundColor(Color.parseColor("#000000"));
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 1);
            temp.addView(t);
            tb.addView(temp);
            // The top line is always drawn; an empty spending list adds a second line and no item
            // rows.
            if(dailyCheck.getOutList().isEmpty()){
                temp = new TableRow(context);
                temp.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
                temp.setShowDividers(2);
                temp.setLayoutParams(tbr);
                t = new TextView(context);
                t.setGravity(Gravity.CENTER);
                t.setSingleLine();
                t.setLayoutParams(tbl);
                t.setBackgroundColor(Color.parseColor("#000000"));
                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 1);
                temp.addView(t);
                tb.addView(temp);
            }else {
                for (int i = 0; i < dailyCheck.getOutList().size(); i++) {
                    // The same all-zero filter as getDdz; a drawn row shows the item and the sum
                    // xj + wx + zfb, for example 10 + 5 + 2.5 giving 17.5.
                    if(dailyCheck.getOutList().get(i).getZfb()!=0||dailyCheck.getOutList().get(i).getWx()!=0||
                            dailyCheck.getOutList().get(i).getXj()!=0) {
                        temp = new TableRow(context);
                        temp.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
                        temp.setShowDividers(2);
                        temp.setLayoutParams(tbr);
                        t = new TextView(context);
                        t.setGravity(Gravity.CENTER);
                        t.setSingleLine();
                        t.setLayoutParams(tb1);
                        t.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                        t.setTextColor(col);
                        t.setText(dailyCheck.getOutList().get(i).getItem());
                        temp.addView(t);
                        t = new TextView(context);
                        t.setGravity(Gravity.CENTER);
                        t.setSingleLine();
                        t.setLayoutParams(tb8);
                        t.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                        t.setTextColor(col);
                        t.setText(String.valueOf(dailyCheck.getOutList().get(i).getXj()+dailyCheck.getOutList().get(i).getWx()+dailyCheck.getOutList().get(i).getZfb()));
                        temp.addView(t);
                        tb.addView(temp);
                    }
                }
            }

            // outTitle stretches to the parent's height only when the spending list has more than
            // two entries, counted before the zero filter; three entries of which two are all zero
            // draw one row yet still stretch the title.
            TextView tv1 = (TextView) ((Activity) context).findViewById(R.id.outTitle);
            TableRow.LayoutParams t1 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            if(dailyCheck.getOutList().size()>2){
                TableRow.LayoutParams t2 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                tv1.setLayoutParams(t2);
            }else{
                tv1.setLayoutParams(t1);
            }
            tv = (TextView)((Activity) context).findViewById(R.id.daily_gross_profit_out);
            tv.setText(String.valueOf(dailyCheck.getSumOut()));
            tv = (TextView)((Activity) context).findViewById(R.id.daily_gross_profit_ml);
            // Gross profit is sumIn minus sumOut after the label, for example 1000.0 and 750.5
            // show 毛利：249.5.
            tv.setText("毛利："+(dailyCheck.getSumIn()-dailyCheck.getSumOut()));
        });
    }
    /**
     * Loads one detail list chosen by item and replaces the list view's adapter and rows in one
     * step, with no paging. item must be non-null, since it is compared with equals in the
     * callback and sent as a parameter.
     */
    public void listDailyDetail(String item) {
        HttpManager httpManager = this.globalParam.getHttpManager();
        Shop shop=this.globalParam.getGlobalShop();
        String params = "?shop=" +shop.getShopid().toString()+ "&from=" + this.fromTime + "&to=" +this.toTime+ "&item=" + item +"&actime="+shop.getAcountime()+
                "&manager="+this.curManagerId;
        // Cleared just before sending; the first reply sets it, and any later reply that arrives
        // before the next call is ignored.
        hasDo=false;
        httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl().concat("/ADReportMana_listDetail").concat(params),response -> {
            // refreshComplete runs for every reply, before the hasDo check, so even an ignored
            // reply ends the refresh indicator.
            this.listView.refreshComplete();
            if(!hasDo) {
                hasDo=true;
                Gson gson = new Gson();
                // The item codes pick both the row type and the totals. ddzYs and ddzLd come from
                // the clickable rows built by getDdz; the other codes are passed in by the caller.
                if (item.equals("ddzYs") || item.equals("ddzLd")) {
                    Type listType = new TypeToken<List<SaleCert>>() {
                    }.getType();
                    // The reply replaces dataList entirely; any rows a listDailySale session had
                    // appended are dropped from this list.
                    this.dataList = gson.fromJson(response, listType);
                    // A new adapter is built per reply rather than notifying the old one, because
                    // each item code uses its own adapter class.
                    myAdapter = new ReportDetailDzAdapter(this.context, R.layout.adapter_report_detail_dz, (List) this.dataList);
                    this.listView.setAdapter((ReportDetailDzAdapter) myAdapter);
                    // All rows are summed for the footer; getCuryh() accumulates into yh.
                    double amount=0,wx=0,zfb=0,xj=0,yh=0;
                    for(int i=0;i<this.dataList.size();i++){
                        amount+=((SaleCert)this.dataList.get(i)).getAmount();
                        wx+=((SaleCert)this.dataList.get(i)).getWx();
                        zfb+=((SaleCert)this.dataList.get(i)).getZfb();
                        xj+=((SaleCert)this.dataList.get(i)).getXj();
                        yh+=((SaleCert)this.dataList.get(i)).getCuryh();
                    }
                    TextView tv=(TextView)((Activity) context).findViewById(R.id.report_detail_tv_pay_title);
                    // The pay title and value are hidden in this branch; they stay hidden for
                    // later loads, since only setVisibility(GONE) is ever called here.
                    tv.setVisibility(View.GONE);
                    tv=(TextView)((Activity) context).findViewById(R.id.report_detail_tv_pay);
                    tv.setVisibility(View.GONE);
                    tv=(TextView)((Activity) context).findViewById(R.id.report_detail_tv_total);
                    tv.setText(String.valueOf(amount));
                    tv=(TextView)((Activity) context).findViewById(R.id.report_detail_tv_wx);
                    tv.setText(String.valueOf(wx));
                    tv=(TextView)((Activity) context).findViewById(R.id.report_detail_tv_zfb);
                    tv.setText(String.valueOf(zfb));
                    tv=(TextView)((Activity) context).findViewById(R.id.report_detail_tv_xj);
                    tv.setText(String.valueOf(xj));
                    tv=(TextView)((Activity) context).findViewById(R.id.report_detail_tv_yh);
                    tv.setText(String.valueOf(yh));
                }
                else if (item.equals("ddzQt")||item.equals("dmlQt")){
                    Type listType = new TypeToken<List<DailyDebt>>() {
                    }.getType();
                    this.dataList= gson.fromJson(response, listType);
                    myAdapter = new ReportDetailQtAdapter(this.context, R.layout.adapter_report_detail_qt, (List) this.dataList);
                    this.listView.setAdapter((ReportDetailQtAdapter) myAdapter);
                    double amount=0;
                    for(int i=0;i<this.dataList.size();i++){
                        // Each amount string must parse as a number; Double.parseDouble throws on
                        // null or non-numeric text and the footer is then never written.
                        amount+=Double.parseDouble(((DailyDebt)this.dataList.get(i)).getAmount());
                    }
                    TextView tv=(TextView)((Activity) context).findViewById(R.id.report_detail_tv_total);
                    tv.setText(String.valueOf(amount));
                }
                else if(item.equals("dmlYh")){
                    Type listType = new TypeToken<List<SaleCert>>() {
                    }.getType();
                    this.dataList = gson.fromJson(response, listType);
                    myAdapter = new ReportDetailMlYhAdapter(this.context, R.layout.adapter_report_detail_dz, (List) this.dataList);
                    this.listView.setAdapter((ReportDetailMlYhAdapter) myAdapter);
                    double amount=0,wx=0,zfb=0,xj=0,yh=0;
                    for(int i=0;i<this.dataList.size();i++){
                        // With rows of isclose 10, 0 and 10 and amounts 5, 7 and 3, the footer
                        // total shows 8.0 while three rows are listed.
                        if (((SaleCert)this.dataList.get(i)).getIsclose()==10) {
                            amount += ((SaleCert) this.dataList.get(i)).getAmount();
                            wx += ((SaleCert) this.dataList.get(i)).getWx();
                            zfb += ((SaleCert) this.dataList.get(i)).getZfb();
                            xj += ((SaleCert) this.dataList.get(i)).getXj();
                            yh += ((SaleCert) this.dataList.get(i)).getCuryh();
                        }
                    }
                    TextView tv=(TextView)((Activity) context).findViewById(R.id.report_detail_tv_pay_title);
                    tv.setVisibility(View.GONE);
                    tv=(TextView)((Activity) context).findViewById(R.id.report_detail_tv_pay);
                    tv.setVisibility(View.GONE);
                    tv=(TextView)((Activity) context).findViewById(R.id.report_detail_tv_total);
                    tv.setText(String.valueOf(amount));
                    tv=(TextView)((Activity) context).findViewById(R.id.report_detail_tv_wx);
                    tv.setText(String.valueOf(wx));
                    tv=(TextView)((Activity) context).findViewById(R.id.report_detail_tv_zfb);
                    tv.setText(String.valueOf(zfb));
                    tv=(TextView)((Activity) context).findViewById(R.id.report_detail_tv_xj);
                    tv.setText(String.valueOf(xj));
                    tv=(TextView)((Activity) context).findViewById(R.id.report_detail_tv_yh);
                    tv.setText(String.valueOf(yh));
                }
                else if (item.equals("dmlPd")){
                    Type listType = new TypeToken<List<SaleCert>>() {
                    }.getType();
                    this.dataList = gson.fromJson(response, listType);
                    myAdapter = new ReportDetailMlPdAdapter(this.context, R.layout.adapter_report_detail_ml_pd, (List) this.dataList);
                    this.listView.setAdapter((ReportDetailMlPdAdapter) myAdapter);
                    double amount=0,wx=0,zfb=0,xj=0;
                    for(int i=0;i<this.dataList.size();i++){
                        // A row with wx 2, zfb 3 and xj 5 adds 10 to the total and 2, 3 and 5 to
                        // the separate sums.
                        amount+=((SaleCert)this.dataList.get(i)).getWx()+((SaleCert)this.dataList.get(i)).getZfb()+((SaleCert)this.dataList.get(i)).getXj();
                        wx+=((SaleCert)this.dataList.get(i)).getWx();
                        zfb+=((SaleCert)this.dataList.get(i)).getZfb();
                        xj+=((SaleCert)this.dataList.get(i)).getXj();
                    }
                    TextView tv=(TextView)((Activity) context).findViewById(R.id.report_detail_tv_total);
                    tv.setText(String.valueOf(amount));
                    tv=(TextView)((Activity) context).findViewById(R.id.report_detail_tv_wx);
                    tv.setText(String.valueOf(wx));
                    tv=(TextView)((Activity) context).findViewById(R.id.report_detail_tv_zfb);
                    tv.setText(String.valueOf(zfb));
                    tv=(TextView)((Activity) context).findViewById(R.id.report_detail_tv_xj);
                    tv.setText(String.valueOf(xj));
                }
                else{
                        Type listType = new TypeToken<List<DailyDebt>>() {
                        }.getType();
                        this.dataList= gson.fromJson(response, listType);
                        myAdapter = new ReportDetailMlAdapter(this.context, R.layout.adapter_report_detail_ml, (List) this.dataList);
                        this.listView.setAdapter((ReportDetailMlAdapter) myAdapter);
                        double amount=0,discount=0,paynum=0;
                        for(int i=0;i<this.dataList.size();i++){
                            amount+=Double.parseDouble(((DailyDebt)this.dataList.get(i)).getAmount());
                            discount+=Double.parseDouble(((DailyDebt)this.dataList.get(i)).getDiscount());
                            paynum+=Double.parseDouble(((DailyDebt)this.dataList.get(i)).getPaynum());
                        }
                        TextView tv=(TextView)((Activity) context).findViewById(R.id.report_detail_tv_total);
                        tv.setText(String.valueOf(amount));
                    // The discount sum is written into the tv_yh view and paynum into tv_pay; both
                    // views must be visible in this layout to show.
                    tv=(TextView)((Activity) context).findViewById(R.id.report_detail_tv_yh);
                    tv.setText(String.valueOf(discount));
                    tv=(TextView)((Activity) context).findViewById(R.id.report_detail_tv_pay);
                    tv.setText(String.valueOf(paynum));
                }
            }
        });
    }
    /**
     * Loads the month summary for fromTime and rebuilds two tables: spending per day with dynamic
     * item headers, and income per day with a computed difference column, each closed by a total
     * row.
     */
    public void getMhz(){
        HttpManager httpManager=this.globalParam.getHttpManager();
        // mdate carries fromTime; the range end and manager are not sent.
        String params="?mdate="+this.fromTime+"&shop="+this.globalParam.getGlobalShop().getShopid()+"&actime="+this.globalParam.getGlobalShop().getAcountime();
        httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl().concat("/ADReportMana_listMhz").concat(params),response -> {
            Gson gson = new Gson();
            Type checkType = new TypeToken<MonthSum>() {
            }.getType();
            MonthSum monthSum = gson.fromJson(response, checkType);
            TextView tvTable=(TextView) ((Activity) context).findViewById(R.id.month_sum_table_title);
            // With no month chosen, the title uses getCurMonth() from the reply.
            if(this.fromTime.isEmpty()) {
                tvTable.setText(monthSum.getCurMonth() + "月销售汇总表");
            }else{
                tvTable.setText(this.fromTime+"月销售汇总表");
            }
            TableRow.LayoutParams tb = new TableRow.LayoutParams(0, dip2px(context, 24), 1);
            tb.leftMargin = dip2px(context, 2);
            tb.topMargin = dip2px(context, 2);
            tb.rightMargin = dip2px(context, 2);
            tb.bottomMargin = dip2px(context, 2);
            TableRow.LayoutParams tb3 = new TableRow.LayoutParams(0, dip2px(context, 24), 3);
            tb3.leftMargin = dip2px(context, 2);
            tb3.topMargin = dip2px(context, 2);
            tb3.rightMargin = dip2px(context, 2);
            tb3.bottomMargin = dip2px(context, 2);
            TableRow.LayoutParams tbr = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TableLayout tl = (TableLayout) ((Activity) context).findViewById(R.id.month_sum_table_out);
            tl.removeAllViews();
            TableRow temp = new TableRow(context);
            temp.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
            temp.setShowDividers(2);
            temp.setLayoutParams(tbr);
            TextView t = new TextView(context);
            t.setGravity(Gravity.CENTER);
            t.setSingleLine();
            t.setLayoutParams(tb);
            t.setBackgroundColor(Color.parseColor("#FFFFFF"));
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            t.setTextColor(Color.rgb(0, 0, 0));
            t.setTypeface(null, Typeface.BOLD);
            t.setText("日期");
            temp.addView(t);
            //项目
            if (monthSum.getItemMout().length > 4) {
                // A length of 4 or less adds no named column, leaving only 日期 and the four fixed
                // labels.
                for (int i = 0; i < monthSum.getItemMout().length - 4; i++) {
                    t = new TextView(context);
                    t.setGravity(Gravity.CENTER);
                    t.setSingleLine();
                    t.setLayoutParams(tb3);
                    t.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    t.setTextColor(Color.rgb(0, 0, 0));
                    t.setTypeface(null, Typeface.BOLD);
                    t.setText(monthSum.getItemMout()[i]);
                    temp.addView(t);
                }
            }
            //支出项目
            t = new TextView(context);
            t.setGravity(Gravity.CENTER);
            t.setSingleLine();
            t.setLayoutParams(tb3);
            t.setBackgroundColor(Color.parseColor("#FFFFFF"));
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            t.setTextColor(Color.rgb(0, 0, 0));
            t.setTypeface(null, Typeface.BOLD);
            t.setText("其它供应商");
            temp.addView(t);
            t = new TextView(context);
            t.setGravity(Gravity.CENTER);
            t.setSingleLine();
            t.setLayoutParams(tb3);
            t.setBackgroundColor(Color.parseColor("#FFFFFF"));
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            t.setTextColor(Color.rgb(0, 0, 0));
            t.setTypeface(null, Typeface.BOLD);
            t.setText("车费");
            temp.addView(t);
            t = new TextView(context);
            t.setGravity(Gravity.CENTER);
            t.setSingleLine();
            t.setLayoutParams(tb3);
            t.setBackgroundColor(Color.parseColor("#FFFFFF"));
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            t.setTextColor(Color.rgb(0, 0, 0));
            t.setTypeface(null, Typeface.BOLD);
            t.setText("其它费用");
            temp.addView(t);
            t = new TextView(context);
            t.setGravity(Gravity.CENTER);
            t.setSingleLine();
            t.setLayoutParams(tb3);
            t.setBackgroundColor(Color.parseColor("#FFFFFF"));
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            t.setTextColor(Color.rgb(0, 0, 0));
            t.setTypeface(null, Typeface.BOLD);
            t.setText("支出小计");
            temp.addView(t);
            tl.addView(temp);
            // One row per entry of getDetailMout(): a day number starting at 1 and then every
            // value of that entry, so rows may differ in width if the server arrays do.
            for (int i = 0; i < monthSum.getDetailMout().length; i++) {
                temp = new TableRow(context);
                temp.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
                temp.setShowDividers(2);
                temp.setLayoutParams(tbr);
                t = new TextView(context);
                t.setGravity(Gravity.CENTER);
                t.setSingleLine();
                t.setLayoutParams(tb);
                t.setBackgroundColor(Color.parseColor("#FFFFFF"));
                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                t.setTextColor(Color.rgb(0, 0, 0));
                t.setText(String.valueOf(i + 1));
                temp.addView(t);
                // The number of value cells follows the data row, not the header, so a row longer
                // than the header runs past it.
                for (int j = 0; j < monthSum.getDetailMout()[i].length; j++) {
                    t = new TextView(context);
                    t.setGravity(Gravity.CENTER);
                    t.setSingleLine();
                    t.setLayoutParams(tb3);
                    t.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    t.setTextColor(Color.rgb(0, 0, 0));
                    t.setText(String.valueOf(monthSum.getDetailMout()[i][j]));
                    temp.addView(t);
                }
                tl.addView(temp);
            }
            temp = new TableRow(context);
            temp.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
            temp.setShowDividers(2);
            temp.setLayoutParams(tbr);
            t = new TextView(context);
            t.setGravity(Gravity.CENTER);
            t.setSingleLine();
            t.setLayoutParams(tb);
            t.setBackgroundColor(Color.parseColor("#FFFFFF"));
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            t.setTextColor(Color.rgb(0, 0, 0));
            t.setText("合计");
            temp.addView(t);
            // The total row starts with 合计 and lists every value of getSumMout() in the weight-3
            // columns.
            for (int i = 0; i < monthSum.getSumMout().length; i++) {
                t = new TextView(context);
                t.setGravity(Gravity.CENTER);
                t.setSingleLine();
                t.setLayoutParams(tb3);
                t.setBackgroundColor(Color.parseColor("#FFFFFF"));
                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                t.setTextColor(Color.rgb(0, 0, 0));
                t.setText(String.valueOf(monthSum.getSumMout()[i]));
                temp.addView(t);
            }
            tl.addView(temp);

            // Income table: five bold weight-1 headers; the last, 毛利, is filled by the computed
            // column below.
            tl = (TableLayout) ((Activity) context).findViewById(R.id.month_sum_table_in);
            tl.removeAllViews();
            temp = new TableRow(context);
            temp.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
            temp.setShowDividers(2);
            temp.setLayoutParams(tbr);
            t = new TextView(context);
            t.setGravity(Gravity.CENTER);
            t.setSingleLine();
            t.setLayoutParams(tb);
            t.setBackgroundColor(Color.parseColor("#FFFFFF"));
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            t.setTextColor(Color.rgb(0, 0, 0));
            t.setTypeface(null, Typeface.BOLD);
            t.setText("金额");
            temp.addView(t);
            t = new TextView(context);
            t.setGravity(Gravity.CENTER);
            t.setSingleLine();
            t.setLayoutParams(tb);
            t.setBackgroundColor(Color.parseColor("#FFFFFF"));
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            t.setTextColor(Color.rgb(0, 0, 0));
            t.setTypeface(null, Typeface.BOLD);
            t.setText("欠单");
            temp.addView(t);
            t = new TextView(context);
            t.setGravity(Gravity.CENTER);
            t.setSingleLine();
            t.setLayoutParams(tb);
            t.setBackgroundColor(Color.parseColor("#FFFFFF"));
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            t.setTextColor(Color.rgb(0, 0, 0));
            t.setTypeface(null, Typeface.BOLD);
            t.setText("其它收入");
            temp.addView(t);
            t = new TextView(context);
            t.setGravity(Gravity.CENTER);
            t.setSingleLine();
            t.setLayoutParams(tb);
            t.setBackgroundColor(Color.parseColor("#FFFFFF"));
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            t.setTextColor(Color.rgb(0, 0, 0));
            t.setTypeface(null, Typeface.BOLD);
            t.setText("总收入");
            temp.addView(t);
            t = new TextView(context);
            t.setGravity(Gravity.CENTER);
            t.setSingleLine();
            t.setLayoutParams(tb);
            t.setBackgroundColor(Color.parseColor("#FFFFFF"));
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            t.setTextColor(Color.rgb(0, 0, 0));
            t.setTypeface(null, Typeface.BOLD);
            t.setText("毛利");
            temp.addView(t);
            tl.addView(temp);
            // sumOutLen and sumInLen are the last indexes of the total arrays and are reused to
            // pick the last column of each daily row.
            int sumOutLen=monthSum.getSumMout().length-1;
            int sumInLen=monthSum.getSumMin().length-1;
            // getDetailMout() must have at least as many rows as getDetailMin(), because row i
            // reads both arrays.
            for (int i = 0; i < monthSum.getDetailMin().length; i++) {
                temp = new TableRow(context);
                temp.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
                temp.setShowDividers(2);
                temp.setLayoutParams(tbr);
                for (int j = 0; j < monthSum.getDetailMin()[i].length; j++) {
                    t = new TextView(context);
                    t.setGravity(Gravity.CENTER);
                    t.setSingleLine();
                    t.setLayoutParams(tb);
                    t.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    t.setTextColor(Color.rgb(0, 0, 0));
                    t.setText(String.valueOf(monthSum.getDetailMin()[i][j]));
                    temp.addView(t);
                }
                    t = new TextView(context);
                    t.setGravity(Gravity.CENTER);
                    t.setSingleLine();
                    t.setLayoutParams(tb);
                    t.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    t.setTextColor(Color.rgb(0, 0, 0));
                    // Daily difference = last value of the income row minus last value of the
                    // matching spending row: 800 and 650 show 150.0.
                    t.setText(String.valueOf(monthSum.getDetailMin()[i][sumInLen]-monthSum.getDetailMout()[i][sumOutLen]));
                    temp.addView(t);
                tl.addView(temp);
            }
            temp = new TableRow(context);
            temp.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
            temp.setShowDividers(2);
            temp.setLayoutParams(tbr);
            // The total row has no label cell; each value of getSumMin() fills one column,
            // starting under the first header.
            for (int i = 0; i < monthSum.getSumMin().length; i++) {
                t = new TextView(context);
                t.setGravity(Gravity.CENTER);
                t.setSingleLine();
                t.setLayoutParams(tb);
                t.setBackgroundColor(Color.parseColor("#FFFFFF"));
                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                t.setTextColor(Color.rgb(0, 0, 0));
                t.setText(String.valueOf(monthSum.getSumMin()[i]));
                temp.addView(t);
            }
            int sumOutLen2=monthSum.getSumMout().length-1;
            t = new TextView(context);
            t.setGravity(Gravity.CENTER);
            t.setSingleLine();
            t.setLayoutParams(tb);
            t.setBackgroundColor(Color.parseColor("#FFFFFF"));
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            t.setTextColor(Color.rgb(0, 0, 0));
            // Index 3 of getSumMin() is the value under the fourth header, 总收入, and the last
            // getSumMout() value is subtracted from it; getSumMin() needs at least four entries.
            t.setText(String.valueOf(monthSum.getSumMin()[3]-monthSum.getSumMout()[sumOutLen2]));
            temp.addView(t);
            tl.addView(temp);
        });
    }
    /**
     * Month gross profit for fromTime..toTime, drawn the same way as getDml but into the month_
     * ids and with fewer summary cells.
     */
    public void getMml(){
        HttpManager httpManager = this.globalParam.getHttpManager();
        String params = "?from=" + this.fromTime + "&to=" + this.toTime + "&shop=" + globalParam.getGlobalShop().getShopid() +
                "&actime=" + globalParam.getGlobalShop().getAcountime();
        httpManager.asyncJsonStringByUrl(
              httpManager.getHttpUrl().concat("/ADReportMana_listMml").concat(params)
            ,response -> {
                    Gson gson = new Gson();
                    Type checkType = new TypeToken<DailyCheck>() {
                    }.getType();
                    DailyCheck dailyCheck = gson.fromJson(response, checkType);
                    TextView tvTable=(TextView) ((Activity) context).findViewById(R.id.month_gross_profit_table_title);
                    // Equal months give a single-month title; otherwise the range is joined with
                    // ~.
                    if(this.fromTime.equals(this.toTime)) {
                        tvTable.setText(this.fromTime + "月销售毛利单");
                    }else{
                        tvTable.setText(this.fromTime+"~"+this.toTime+"月销售毛利单");
                    }
                    TableRow.LayoutParams tb1 = new TableRow.LayoutParams(0, dip2px(context, 24), 9);
                    tb1.leftMargin = dip2px(context, 2);
                    tb1.topMargin = dip2px(context, 2);
                    tb1.rightMargin = dip2px(context, 2);
                    tb1.bottomMargin = dip2px(context, 2);
                    TableRow.LayoutParams tb8 = new TableRow.LayoutParams(0, dip2px(context, 24), 8);
                    tb8.leftMargin = dip2px(context, 2);
                    tb8.topMargin = dip2px(context, 2);
                    tb8.rightMargin = dip2px(context, 2);
                    tb8.bottomMargin = dip2px(context, 2);
                    TableRow.LayoutParams tb3 = new TableRow.LayoutParams(0, dip2px(context, 24), 3);
                    tb3.leftMargin = dip2px(context, 2);
                    tb3.topMargin = dip2px(context, 2);
                    tb3.rightMargin = dip2px(context, 2);
                    tb3.bottomMargin = dip2px(context, 2);
                    TableRow.LayoutParams tb4 = new TableRow.LayoutParams(0, dip2px(context, 24), 4);
                    tb4.leftMargin = dip2px(context, 2);
                    tb4.topMargin = dip2px(context, 2);
                    tb4.rightMargin = dip2px(context, 2);
                    tb4.bottomMargin = dip2px(context, 2);
                    TableRow.LayoutParams tbr = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    TableRow.LayoutParams tbl = new TableRow.LayoutParams(0, dip2px(context, 1), 1);
                    // Mapping: ys is sumHasIn[0], ld is sumCollect[0], ce is sumCollect[1], ws is
                    // sumDebt and in is sumIn.
                    TextView tv = (TextView) ((Activity) context).findViewById(R.id.month_gross_profit_ys);
                    tv.setText(String.valueOf(dailyCheck.getSumHasIn()[0]));
                    tv = (TextView)((Activity) context).findViewById(R.id.month_gross_profit_ld);
                    tv.setText(String.valueOf(dailyCheck.getSumCollect()[0]));
                    tv = (TextView)((Activity) context).findViewById(R.id.month_gross_profit_ce);
                    tv.setText(String.valueOf(dailyCheck.getSumCollect()[1]));
                    tv = (TextView)((Activity) context).findViewById(R.id.month_gross_profit_ws);
                    tv.setText(String.valueOf(dailyCheck.getSumDebt()));
                    tv = (TextView)((Activity) context).findViewById(R.id.month_gross_profit_in);
                    tv.setText(String.valueOf(dailyCheck.getSumIn()));
                    //采购
                    TableLayout tb = (TableLayout)((Activity) context).findViewById(R.id.month_gross_table_purchase);
                    tb.removeAllViews();
                    TableRow temp = new TableRow(context);
                    temp.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
                    temp.setShowDividers(2);
                    temp.setLayoutParams(tbr);
                    TextView t = new TextView(context);
                    t.setGravity(Gravity.CENTER);
                    t.setSingleLine();
                    t.setLayoutParams(tb1);
                    t.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    t.setTextColor(Color.rgb(0, 0, 0));
                    t.setTypeface(null, Typeface.BOLD);
                    t.setText("项目");
                    temp.addView(t);
                    t = new TextView(context);
                    t.setGravity(Gravity.CENTER);
                    t.setSingleLine();
                    t.setLayoutParams(tb8);
                    t.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    t.setTextColor(Color.rgb(0, 0, 0));
                    t.setTypeface(null, Typeface.BOLD);
                    t.setText("金额");
                    temp.addView(t);
                    tb.addView(temp);
                    int col=Color.rgb(0, 0, 0);
                    // Unlike getDml, an empty purchase list draws just the 1 dp black line with no
                    // blank rows.
                    if (dailyCheck.getPurList().isEmpty()) {
                        temp = new TableRow(context);
                        temp.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
                        temp.setShowDividers(2);
                        temp.setLayoutParams(tbr);
                        t = new TextView(context);
                        t.setGravity(Gravity.CENTER);
                        t.setSingleLine();
                        t.setLayoutParams(new TableRow.LayoutParams(0, dip2px(context, 1), 1));
                        t.setBackgroundColor(Color.parseColor("#000000"));
                        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 1);
                        temp.addView(t);
                        tb.addView(temp);
                    } else {
                        for (int i = 0; i < dailyCheck.getPurList().size(); i++) {
                            temp = new TableRow(context);
                            temp.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
                            temp.setShowDividers(2);
                            temp.setLayoutParams(tbr);
                            t = new TextView(context);
                            t.setGravity(Gravity.CENTER);
                            t.setSingleLine();
                            t.setLayoutParams(tb1);
                            t.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                            t.setTextColor(col);
                            t.setText(dailyCheck.getPurList().get(i).getItem());
                            temp.addView(t);
                            t = new TextView(context);
                            t.setGravity(Gravity.CENTER);
                            t.setSingleLine();
                            t.setLayoutParams(tb8);
                            t.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                            t.setTextColor(col);
                            t.setText(String.valueOf(dailyCheck.getPurList().get(i).getAmount()));
                            temp.addView(t);
                            tb.addView(temp);
                        }
                    }
                t = (TextView) ((Activity) context).findViewById(R.id.month_pur_title);
                // The purchase title stretches to full height only when at least two purchases
                // exist; with zero or one it wraps its text.
                TableRow.LayoutParams x=dailyCheck.getPurList().size()>=2 ? new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)
                        : new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                t.setLayoutParams(x);
                    //支出
                    tb = (TableLayout)((Activity) context).findViewById(R.id.month_gross_table_out);
                // The spending table starts with a black line; an empty list adds a second one.
                tb.removeAllViews();
                    temp = new TableRow(context);
                    temp.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
                    temp.setShowDividers(2);
                    temp.setLayoutParams(tbr);
                    t = new TextView(context);
                    t.setGravity(Gravity.CENTER);
                    t.setSingleLine();
                    t.setLayoutParams(tbl);
                    t.setBackgroundColor(Color.parseColor("#000000"));
                    t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 1);
                    temp.addView(t);
                    tb.addView(temp);
                    // Only the item and the sum of xj, wx and zfb are shown, after skipping
                    // entries where all three are 0.
                    if(dailyCheck.getOutList().isEmpty()){
                        temp = new TableRow(context);
                        temp.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
                        temp.setShowDividers(2);
                        temp.setLayoutParams(tbr);
                        t = new TextView(context);
                        t.setGravity(Gravity.CENTER);
                        t.setSingleLine();
                        t.setLayoutParams(tbl);
                        t.setBackgroundColor(Color.parseColor("#000000"));
                        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 1);
                        temp.addView(t);
                        tb.addView(temp);
                    }else {
                        for (int i = 0; i < dailyCheck.getOutList().size(); i++) {
                            if(dailyCheck.getOutList().get(i).getZfb()!=0||dailyCheck.getOutList().get(i).getWx()!=0||
                                    dailyCheck.getOutList().get(i).getXj()!=0) {
                                temp = new TableRow(context);
                                temp.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
                                temp.setShowDividers(2);
                                temp.setLayoutParams(tbr);
                                t = new TextView(context);
                                t.setGravity(Gravity.CENTER);
                                t.setSingleLine();
                                t.setLayoutParams(tb1);
                                t.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                                t.setTextColor(col);
                                t.setText(dailyCheck.getOutList().get(i).getItem());
                                temp.addView(t);
                                t = new TextView(context);
                                t.setGravity(Gravity.CENTER);
                                t.setSingleLine();
                                t.setLayoutParams(tb8);
                                t.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                                t.setTextColor(col);
                                t.setText(String.valueOf(dailyCheck.getOutList().get(i).getXj() + dailyCheck.getOutList().get(i).getWx() + dailyCheck.getOutList().get(i).getZfb()));
                                temp.addView(t);
                                tb.addView(temp);
                            }
                        }
                    }
                TextView tv1 = (TextView) ((Activity) context).findViewById(R.id.month_out_title);
                TableRow.LayoutParams t1 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                // The threshold here is more than two entries, counted on the whole list before
                // the zero filter.
                if(dailyCheck.getOutList().size()>2){
                    TableRow.LayoutParams t2 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    tv1.setLayoutParams(t2);
                }else{
                    tv1.setLayoutParams(t1);
                }
                    tv = (TextView)((Activity) context).findViewById(R.id.month_gross_profit_out);
                    tv.setText(String.valueOf(dailyCheck.getSumOut()));
                    tv = (TextView)((Activity) context).findViewById(R.id.month_gross_profit_ml);
                    // Gross profit label, for example sumIn 5000 and sumOut 3200 show 毛利：1800.0.
                    tv.setText("毛利："+(dailyCheck.getSumIn()-dailyCheck.getSumOut()));
                }
        );
    }
    /**
     * Month profit for fromTime: the income total goes into one view and a four-row spending table
     * is rebuilt, then the profit line.
     */
    public void getMlr(){
        HttpManager httpManager=this.globalParam.getHttpManager();
        String params="?mdate="+this.fromTime+"&shop="+this.globalParam.getGlobalShop().getShopid()+"&actime="+this.globalParam.getGlobalShop().getAcountime();
        httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl().concat("/ADReportMana_listMlr").concat(params),response -> {
            Gson gson = new Gson();
            Type checkType = new TypeToken<DailyCheck>() {
            }.getType();
            DailyCheck dailyCheck = gson.fromJson(response, checkType);
            TextView tvTable=(TextView) ((Activity) context).findViewById(R.id.month_profit_table_title);
            // An empty month falls back to getDtime() from the reply for the title.
            if(this.fromTime.isEmpty()) {
                tvTable.setText(dailyCheck.getDtime() + "月销售利润单");
            }else{
                tvTable.setText(this.fromTime+"月销售利润单");
            }
            // These cells are 26 dp high with 13 sp text, larger than the other reports.
            TableRow.LayoutParams tb = new TableRow.LayoutParams(0, dip2px(context, 26), 1);
            tb.leftMargin = dip2px(context, 2);
            tb.topMargin = dip2px(context, 2);
            tb.rightMargin = dip2px(context, 2);
            tb.bottomMargin = dip2px(context, 2);
            TableRow.LayoutParams tbr = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView tv = (TextView) ((Activity) context).findViewById(R.id.month_profit_tv_sum_in);
            tv.setText(String.valueOf(dailyCheck.getSumIn()));
            TableLayout tl = (TableLayout) ((Activity) context).findViewById(R.id.month_profit_table_out);
            tl.removeAllViews();
            TableRow temp = new TableRow(context);
            temp.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
            temp.setShowDividers(2);
            temp.setLayoutParams(tbr);
            TextView t = new TextView(context);
            t.setGravity(Gravity.CENTER);
            t.setSingleLine();
            t.setLayoutParams(tb);
            t.setBackgroundColor(Color.parseColor("#FFFFFF"));
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            t.setTextColor(Color.rgb(0, 0, 0));
            t.setText("主营支出");
            temp.addView(t);
            t = new TextView(context);
            t.setGravity(Gravity.CENTER);
            t.setSingleLine();
            t.setLayoutParams(tb);
            t.setBackgroundColor(Color.parseColor("#FFFFFF"));
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            t.setTextColor(Color.rgb(0, 0, 0));
            // The 主营支出 row shows getSumDebt(); the reply reuses DailyCheck fields for labels of
            // this report.
            t.setText(String.valueOf(dailyCheck.getSumDebt()));

            temp.addView(t);
            tl.addView(temp);
            temp = new TableRow(context);
            temp.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
            temp.setShowDividers(2);
            temp.setLayoutParams(tbr);
            t = new TextView(context);
            t.setGravity(Gravity.CENTER);
            t.setSingleLine();
            t.setLayoutParams(tb);
            t.setBackgroundColor(Color.parseColor("#FFFFFF"));
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            t.setTextColor(Color.rgb(0, 0, 0));
            t.setText("工资");
            temp.addView(t);
            t = new TextView(context);
            t.setGravity(Gravity.CENTER);
            t.setSingleLine();
            t.setLayoutParams(tb);
            t.setBackgroundColor(Color.parseColor("#FFFFFF"));
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            t.setTextColor(Color.rgb(0, 0, 0));
            // The 工资 row shows getSumXjOut() and the next row, 其它支出, shows getSumWxOut().
            t.setText(String.valueOf(dailyCheck.getSumXjOut()));
            temp.addView(t);
            tl.addView(temp);
            temp = new TableRow(context);
            temp.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
            temp.setShowDividers(2);
            temp.setLayoutParams(tbr);
            t = new TextView(context);
            t.setGravity(Gravity.CENTER);
            t.setSingleLine();
            t.setLayoutParams(tb);
            t.setBackgroundColor(Color.parseColor("#FFFFFF"));
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            t.setTextColor(Color.rgb(0, 0, 0));
            t.setText("其它支出");
            temp.addView(t);
            t = new TextView(context);
            t.setGravity(Gravity.CENTER);
            t.setSingleLine();
            t.setLayoutParams(tb);
            t.setBackgroundColor(Color.parseColor("#FFFFFF"));
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            t.setTextColor(Color.rgb(0, 0, 0));
            t.setText(String.valueOf(dailyCheck.getSumWxOut()));
            temp.addView(t);
            tl.addView(temp);
            //合计
            temp = new TableRow(context);
            temp.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
            temp.setShowDividers(2);
            temp.setLayoutParams(tbr);
            t = new TextView(context);
            t.setGravity(Gravity.CENTER);
            t.setSingleLine();
            t.setLayoutParams(tb);
            t.setBackgroundColor(Color.parseColor("#FFFFFF"));
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            t.setTextColor(Color.rgb(0, 0, 0));
            t.setText("支出合计");
            temp.addView(t);
            t = new TextView(context);
            t.setGravity(Gravity.CENTER);
            t.setSingleLine();
            t.setLayoutParams(tb);
            t.setBackgroundColor(Color.parseColor("#FFFFFF"));
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            t.setTextColor(Color.rgb(0, 0, 0));
            // 支出合计 shows getSumOut() as sent, not a sum of the rows above.
            t.setText(String.valueOf(dailyCheck.getSumOut()));
            temp.addView(t);
            tl.addView(temp);
            tv = (TextView)((Activity) context).findViewById(R.id.month_profit_lr);
            // Profit is sumIn minus sumOut: 4000 and 2500 show 利润：1500.0.
            tv.setText("利润："+(dailyCheck.getSumIn()-dailyCheck.getSumOut()));
        });
    }
    /**
     * Loads the year gross-profit summary for fromTime and rebuilds five tables from
     * comma-separated strings in the reply, each row being a bold label followed by one cell per
     * value.
     */
    public void getYml(){
        HttpManager httpManager=this.globalParam.getHttpManager();
        String params="?ydate="+this.fromTime+"&shop="+this.globalParam.getGlobalShop().getShopid();
        httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl().concat("/ADReportMana_listYml").concat(params),response -> {
            JSONObject pack = new JSONObject(response);
            TextView tvTable=(TextView) ((Activity) context).findViewById(R.id.year_gross_profit_table_title);
            if(this.fromTime.isEmpty()) {
                // Without a chosen year, the title uses the device's current year formatted as
                // four digits.
                tvTable.setText(new SimpleDateFormat("yyyy").format(new Date()) + "年销售毛利汇总表");
            }else{
                tvTable.setText(this.fromTime+"年销售毛利汇总表");
            }
            TableLayout tl = (TableLayout) ((Activity) context).findViewById(R.id.year_gross_profit_table_in);
            tl.removeAllViews();
            TableRow.LayoutParams tb1 = new TableRow.LayoutParams(0, dip2px(context, 24), 1);
            tb1.leftMargin = dip2px(context, 2);
            tb1.topMargin = dip2px(context, 2);
            tb1.rightMargin = dip2px(context, 2);
            tb1.bottomMargin = dip2px(context, 2);
            // Value cells use weight 2 with a 4 dp side margin; label cells use tb4 (weight 4) in
            // the main table and tb5 (weight 5) in the total tables.
            TableRow.LayoutParams tb2 = new TableRow.LayoutParams(0, dip2px(context, 24), 2);
            tb2.leftMargin = dip2px(context, 4);
            tb2.topMargin = dip2px(context, 2);
            tb2.rightMargin = dip2px(context, 4);
            tb2.bottomMargin = dip2px(context, 2);
            TableRow.LayoutParams tb4 = new TableRow.LayoutParams(0, dip2px(context, 24), 4);
            tb4.leftMargin = dip2px(context, 8);
            tb4.topMargin = dip2px(context, 2);
            tb4.rightMargin = dip2px(context, 8);
            tb4.bottomMargin = dip2px(context, 2);
            TableRow.LayoutParams tb5 = new TableRow.LayoutParams(0, dip2px(context, 24), 5);
            tb5.leftMargin = dip2px(context, 10);
            tb5.topMargin = dip2px(context, 2);
            tb5.rightMargin = dip2px(context, 10);
            tb5.bottomMargin = dip2px(context, 2);
            TableRow.LayoutParams tbr = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // mainin, nopay and cy are each a JSON object sent as a string; its amount field holds
            // the comma-separated values.
            String data = pack.getString("mainin");
            JSONObject obj = new JSONObject(data);
            data = obj.getString("amount");
            // split keeps every non-trailing element and drops trailing empty ones: 1,2,3 gives
            // three cells, 1,2, gives two, and an empty string gives one blank cell.
            String[] items = data.split(",");
            //已收金额
            TableRow temp = new TableRow(context);
            temp.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
            temp.setShowDividers(2);
            temp.setLayoutParams(tbr);
            TextView t = new TextView(context);
            t.setGravity(Gravity.CENTER);
            t.setSingleLine();
            t.setLayoutParams(tb4);
            t.setBackgroundColor(Color.parseColor("#FFFFFF"));
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            t.setTextColor(Color.rgb(0, 0, 0));
            t.setTypeface(null, Typeface.BOLD);
            t.setText("已收金额");
            temp.addView(t);
            for (String item : items) {
                t = new TextView(context);
                t.setGravity(Gravity.CENTER);
                t.setSingleLine();
                t.setLayoutParams(tb2);
                t.setBackgroundColor(Color.parseColor("#FFFFFF"));
                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                t.setTextColor(Color.rgb(0, 0, 0));
                t.setText(item);
                temp.addView(t);
            }
            tl.addView(temp);
            //未收金额
            data = pack.getString("nopay");
            // The 未收金额 row is decoded the same way from nopay.
            obj = new JSONObject(data);
            data = obj.getString("amount");
            items = data.split(",");
            temp = new TableRow(context);
            temp.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
            temp.setShowDividers(2);
            temp.setLayoutParams(tbr);
            t = new TextView(context);
            t.setGravity(Gravity.CENTER);
            t.setSingleLine();
            t.setLayoutParams(tb4);
            t.setBackgroundColor(Color.parseColor("#FFFFFF"));
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            t.setTextColor(Color.rgb(0, 0, 0));
            t.setTypeface(null, Typeface.BOLD);
            t.setText("未收金额");
            temp.addView(t);
            for (String item : items) {
                t = new TextView(context);
                t.setGravity(Gravity.CENTER);
                t.setSingleLine();
                t.setLayoutParams(tb2);
                t.setBackgroundColor(Color.parseColor("#FFFFFF"));
                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                t.setTextColor(Color.rgb(0, 0, 0));
                t.setText(item);
                temp.addView(t);
            }
            tl.addView(temp);
            //欠单差异
            data = pack.getString("cy");
            // The 欠单差异 row is decoded the same way from cy.
            obj = new JSONObject(data);
            data = obj.getString("amount");
            items = data.split(",");
            temp = new TableRow(context);
            temp.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
            temp.setShowDividers(2);
            temp.setLayoutParams(tbr);
            t = new TextView(context);
            t.setGravity(Gravity.CENTER);
            t.setSingleLine();
            t.setLayoutParams(tb4);
            t.setBackgroundColor(Color.parseColor("#FFFFFF"));
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            t.setTextColor(Color.rgb(0, 0, 0));
            t.setTypeface(null, Typeface.BOLD);
            t.setText("欠单差异");
            temp.addView(t);
            for (String item : items) {
                t = new TextView(context);
                t.setGravity(Gravity.CENTER);
                t.setSingleLine();
                t.setLayoutParams(tb2);
                t.setBackgroundColor(Color.parseColor("#FFFFFF"));
                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                t.setTextColor(Color.rgb(0, 0, 0));
                t.setText(item);
                temp.addView(t);
            }
            tl.addView(temp);
            //收入合计
            data = pack.getString("sumin");
            // sumin is a plain comma string, not a JSON object, so it is split directly.
            items = data.split(",");
            tl = (TableLayout) ((Activity) context).findViewById(R.id.year_gross_profit_table_sum_in);
            tl.removeAllViews();
            temp = new TableRow(context);
            temp.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
            temp.setShowDividers(2);
            temp.setLayoutParams(tbr);
            t = new TextView(context);
            t.setGravity(Gravity.CENTER);
            t.setSingleLine();
            t.setLayoutParams(tb5);
            t.setBackgroundColor(Color.parseColor("#FFFFFF"));
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            t.setTextColor(Color.rgb(0, 0, 0));
            t.setTypeface(null, Typeface.BOLD);
            t.setText("收入合计");
            temp.addView(t);
            for (String item : items) {
                t = new TextView(context);
                t.setGravity(Gravity.CENTER);
                t.setSingleLine();
                t.setLayoutParams(tb2);
                t.setBackgroundColor(Color.parseColor("#FFFFFF"));
                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                t.setTextColor(Color.rgb(0, 0, 0));
                t.setText(item);
                temp.addView(t);
            }
            tl.addView(temp);
            //支出项目
            data = pack.getString("mainout");
            // mainout is a JSON array; each element holds item, amount and fee and yields two
            // rows.
            JSONArray arr = new JSONArray(data);
            tl = (TableLayout) ((Activity) context).findViewById(R.id.year_gross_profit_table_out);
            tl.removeAllViews();
            for (int i = 0; i < arr.length(); i++) {
                obj = arr.getJSONObject(i);
                temp = new TableRow(context);
                temp.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
                temp.setShowDividers(2);
                temp.setLayoutParams(tbr);
                data = obj.getString("amount");
                items = data.split(",");
                // The element's item text becomes the suffix of both row labels.
                String itemTitle = obj.getString("item");
                t = new TextView(context);
                t.setGravity(Gravity.CENTER);
                t.setSingleLine();
                t.setLayoutParams(tb4);
                t.setBackgroundColor(Color.parseColor("#FFFFFF"));
                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                t.setTextColor(Color.rgb(213, 65, 7));
                t.setTypeface(null, Typeface.BOLD);
                // The 货款- row uses text colour rgb(213,65,7) for its label and values, marking
                // amount rows apart from the fee rows.
                t.setText("货款-" + itemTitle);
                temp.addView(t);
                for (String item : items) {
                    t = new TextView(context);
                    t.setGravity(Gravity.CENTER);
                    t.setSingleLine();
                    t.setLayoutParams(tb2);
                    t.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    t.setTextColor(Color.rgb(213, 65, 7));
                    t.setText(item);
                    temp.addView(t);
                }
                tl.addView(temp);
                // The second row of the pair takes the fee values, labelled 运费- plus the same
                // item, in colour rgb(34,135,142).
                data = obj.getString("fee");
                items = data.split(",");
                temp = new TableRow(context);
                temp.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
                temp.setShowDividers(2);
                temp.setLayoutParams(tbr);
                t = new TextView(context);
                t.setGravity(Gravity.CENTER);
                t.setSingleLine();
                t.setLayoutParams(tb4);
                t.setBackgroundColor(Color.parseColor("#FFFFFF"));
                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                t.setTextColor(Color.rgb(34, 135, 142));
                t.setTypeface(null, Typeface.BOLD);
                t.setText("运费-" + itemTitle);
                temp.addView(t);
                for (String item : items) {
                    t = new TextView(context);
                    t.setGravity(Gravity.CENTER);
                    t.setSingleLine();
                    t.setLayoutParams(tb2);
                    t.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    t.setTextColor(Color.rgb(34, 135, 142));
                    t.setText(item);
                    temp.addView(t);
                }
                tl.addView(temp);
            }
            // sumout and ml are plain comma strings like sumin and fill the 支出合计 and 年度毛利 total
            // tables.
            data = pack.getString("sumout");
            items = data.split(",");
            //支出合计
            tl = (TableLayout) ((Activity) context).findViewById(R.id.year_gross_profit_table_sum_out);
            tl.removeAllViews();
            temp = new TableRow(context);
            temp.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
            temp.setShowDividers(2);
            temp.setLayoutParams(tbr);
            t = new TextView(context);
            t.setGravity(Gravity.CENTER);
            t.setSingleLine();
            t.setLayoutParams(tb5);
            t.setBackgroundColor(Color.parseColor("#FFFFFF"));
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            t.setTextColor(Color.rgb(0, 0, 0));
            t.setTypeface(null, Typeface.BOLD);
            t.setText("支出合计");
            temp.addView(t);
            for (String item : items) {
                t = new TextView(context);
                t.setGravity(Gravity.CENTER);
                t.setSingleLine();
                t.setLayoutParams(tb2);
                t.setBackgroundColor(Color.parseColor("#FFFFFF"));
                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                t.setTextColor(Color.rgb(0, 0, 0));
                t.setText(item);
                temp.addView(t);
            }
            tl.addView(temp);
            data = pack.getString("ml");
            items = data.split(",");
            //毛利合计
            tl = (TableLayout) ((Activity) context).findViewById(R.id.year_gross_profit_table_ml);
            tl.removeAllViews();
            temp = new TableRow(context);
            temp.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
            temp.setShowDividers(2);
            temp.setLayoutParams(tbr);
            t = new TextView(context);
            t.setGravity(Gravity.CENTER);
            t.setSingleLine();
            t.setLayoutParams(tb5);
            t.setBackgroundColor(Color.parseColor("#FFFFFF"));
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            t.setTextColor(Color.rgb(0, 0, 0));
            t.setTypeface(null, Typeface.BOLD);
            t.setText("年度毛利");
            temp.addView(t);
            for (String item : items) {
                t = new TextView(context);
                t.setGravity(Gravity.CENTER);
                t.setSingleLine();
                t.setLayoutParams(tb2);
                t.setBackgroundColor(Color.parseColor("#FFFFFF"));
                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                t.setTextColor(Color.rgb(0, 0, 0));
                t.setText(item);
                temp.addView(t);
            }
            tl.addView(temp);
        });
    }
    /**
     * Loads the year profit table for fromTime; months is passed through to the server. Each field
     * is a bracketed list sent as a string.
     */
    public void getYlr(int months){
        HttpManager httpManager=this.globalParam.getHttpManager();
        // Only year, shop and months are sent; the account time is not part of this request.
        String params="?ydate="+this.fromTime+"&shop="+this.globalParam.getGlobalShop().getShopid()+"&months="+months;
        httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl().concat("/ADReportMana_listYlr").concat(params),response -> {
            JSONObject obj = new JSONObject(response);
            TextView tvTable=(TextView) ((Activity) context).findViewById(R.id.year_profit_table_title);
            if(this.fromTime.isEmpty()) {
                tvTable.setText(new SimpleDateFormat("yyyy").format(new Date()) + "年销售利润表");
            }else{
                tvTable.setText(this.fromTime+"年销售利润表");
            }
            TableLayout tl = (TableLayout) ((Activity) context).findViewById(R.id.year_profit_table_in);
            tl.removeAllViews();
            // tb1 and tb3 are 60 dp high and are used only for the 主营业务收入 row; every other row is
            // 24 dp.
            TableRow.LayoutParams tb1 = new TableRow.LayoutParams(0, dip2px(context, 60), 4);
            tb1.leftMargin = dip2px(context, 8);
            tb1.topMargin = dip2px(context, 2);
            tb1.rightMargin = dip2px(context, 8);
            tb1.bottomMargin = dip2px(context, 2);
            TableRow.LayoutParams tb2 = new TableRow.LayoutParams(0, dip2px(context, 24), 2);
            tb2.leftMargin = dip2px(context, 4);
            tb2.topMargin = dip2px(context, 2);
            tb2.rightMargin = dip2px(context, 4);
            tb2.bottomMargin = dip2px(context, 2);
            TableRow.LayoutParams tb3 = new TableRow.LayoutParams(0, dip2px(context, 60), 2);
            tb3.leftMargin = dip2px(context, 4);
            tb3.topMargin = dip2px(context, 2);
            tb3.rightMargin = dip2px(context, 4);
            tb3.bottomMargin = dip2px(context, 2);
            TableRow.LayoutParams tb4 = new TableRow.LayoutParams(0, dip2px(context, 24), 4);
            tb4.leftMargin = dip2px(context, 8);
            tb4.topMargin = dip2px(context, 2);
            tb4.rightMargin = dip2px(context, 8);
            tb4.bottomMargin = dip2px(context, 2);
            TableRow.LayoutParams tb5 = new TableRow.LayoutParams(0, dip2px(context, 24), 5);
            tb5.leftMargin = dip2px(context, 10);
            tb5.topMargin = dip2px(context, 2);
            tb5.rightMargin = dip2px(context, 10);
            tb5.bottomMargin = dip2px(context, 2);
            TableRow.LayoutParams tbr = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            String data = obj.getString("mainin");
            // substring removes the first and last character before splitting, so [10,20,30]
            // becomes 10,20,30; each field must be at least two characters long or substring
            // throws.
            data = data.substring(1, data.length() - 1);
            String[] items = data.split(",");
            TableRow temp = new TableRow(context);
            temp.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
            temp.setShowDividers(2);
            temp.setLayoutParams(tbr);
            TextView t = new TextView(context);
            t.setGravity(Gravity.CENTER);
            t.setSingleLine();
            t.setLayoutParams(tb1);
            t.setBackgroundColor(Color.parseColor("#FFFFFF"));
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            t.setTextColor(Color.rgb(0, 0, 0));
            t.setTypeface(null, Typeface.BOLD);
            t.setText("主营业务收入");
            temp.addView(t);
            // The loop stops one short of the end, so every value but the last is shown:
            // [10,20,30] gives cells 10 and 20.
            for (int i = 0; i < items.length - 1; i++) {
                t = new TextView(context);
                t.setGravity(Gravity.CENTER);
                t.setSingleLine();
                t.setLayoutParams(tb3);
                t.setBackgroundColor(Color.parseColor("#FFFFFF"));
                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                t.setTextColor(Color.rgb(0, 0, 0));
                t.setText(items[i]);
                temp.addView(t);
            }
            tl.addView(temp);
            // The spending table holds three rows, 主营业务支出, 房租 and 工资, from mainout, fzout and
            // gzout.
            tl = (TableLayout) ((Activity) context).findViewById(R.id.year_profit_table_out);
            tl.removeAllViews();
            data = obj.getString("mainout");
            data = data.substring(1, data.length() - 1);
            items = data.split(",");
            temp = new TableRow(context);
            temp.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
            temp.setShowDividers(2);
            temp.setLayoutParams(tbr);
            t = new TextView(context);
            t.setGravity(Gravity.CENTER);
            t.setSingleLine();
            t.setLayoutParams(tb4);
            t.setBackgroundColor(Color.parseColor("#FFFFFF"));
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            t.setTextColor(Color.rgb(0, 0, 0));
            t.setTypeface(null, Typeface.BOLD);
            t.setText("主营业务支出");
            temp.addView(t);
            for (int i = 0; i < items.length - 1; i++) {
                t = new TextView(context);
                t.setGravity(Gravity.CENTER);
                t.setSingleLine();
                t.setLayoutParams(tb2);
                t.setBackgroundColor(Color.parseColor("#FFFFFF"));
                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                t.setTextColor(Color.rgb(0, 0, 0));
                t.setText(items[i]);
                temp.addView(t);
            }
            tl.addView(temp);
            // fzout is stripped and split the same way, again omitting its last value.
            data = obj.getString("fzout");
            data = data.substring(1, data.length() - 1);
            items = data.split(",");
            temp = new TableRow(context);
            temp.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
            temp.setShowDividers(2);
            temp.setLayoutParams(tbr);
            t = new TextView(context);
            t.setGravity(Gravity.CENTER);
            t.setSingleLine();
            t.setLayoutParams(tb4);
            t.setBackgroundColor(Color.parseColor("#FFFFFF"));
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            t.setTextColor(Color.rgb(0, 0, 0));
            t.setTypeface(null, Typeface.BOLD);
            t.setText("房租");
            temp.addView(t);
            for (int i = 0; i < items.length - 1; i++) {
                t = new TextView(context);
                t.setGravity(Gravity.CENTER);
                t.setSingleLine();
                t.setLayoutParams(tb2);
                t.setBackgroundColor(Color.parseColor("#FFFFFF"));
                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                t.setTextColor(Color.rgb(0, 0, 0));
                t.setText(items[i]);
                temp.addView(t);
            }
            tl.addView(temp);
            // gzout is handled the same way for the 工资 row.
            data = obj.getString("gzout");
            data = data.substring(1, data.length() - 1);
            items = data.split(",");
            temp = new TableRow(context);
            temp.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
            temp.setShowDividers(2);
            temp.setLayoutParams(tbr);
            t = new TextView(context);
            t.setGravity(Gravity.CENTER);
            t.setSingleLine();
            t.setLayoutParams(tb4);
            t.setBackgroundColor(Color.parseColor("#FFFFFF"));
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            t.setTextColor(Color.rgb(0, 0, 0));
            t.setTypeface(null, Typeface.BOLD);
            t.setText("工资");
            temp.addView(t);
            for (int i = 0; i < items.length - 1; i++) {
                t = new TextView(context);
                t.setGravity(Gravity.CENTER);
                t.setSingleLine();
                t.setLayoutParams(tb2);
                t.setBackgroundColor(Color.parseColor("#FFFFFF"));
                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                t.setTextColor(Color.rgb(0, 0, 0));
                t.setText(items[i]);
                temp.addView(t);
            }
            tl.addView(temp);
            //支出合计
            data = obj.getString("sumout");
            // sumout fills the 支出合计 table with the weight-5 label and again leaves out the last
            // value.
            data = data.substring(1, data.length() - 1);
            items = data.split(",");
            tl = (TableLayout) ((Activity) context).findViewById(R.id.year_profit_table_sum_out);
            tl.removeAllViews();
            temp = new TableRow(context);
            temp.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
            temp.setShowDividers(2);
            temp.setLayoutParams(tbr);
            t = new TextView(context);
            t.setGravity(Gravity.CENTER);
            t.setSingleLine();
            t.setLayoutParams(tb5);
            t.setBackgroundColor(Color.parseColor("#FFFFFF"));
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            t.setTextColor(Color.rgb(0, 0, 0));
            t.setTypeface(null, Typeface.BOLD);
            t.setText("支出合计");
            temp.addView(t);
            for (int i = 0; i < items.length - 1; i++) {
                t = new TextView(context);
                t.setGravity(Gravity.CENTER);
                t.setSingleLine();
                t.setLayoutParams(tb2);
                t.setBackgroundColor(Color.parseColor("#FFFFFF"));
                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                t.setTextColor(Color.rgb(0, 0, 0));
                t.setText(items[i]);
                temp.addView(t);
            }
            tl.addView(temp);
            //利润
            data = obj.getString("lr");
            // lr fills the 年度利润 row, also without its last value.
            data = data.substring(1, data.length() - 1);
            items = data.split(",");
            tl = (TableLayout) ((Activity) context).findViewById(R.id.year_profit_table_lr);
            tl.removeAllViews();
            temp = new TableRow(context);
            temp.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
            temp.setShowDividers(2);
            temp.setLayoutParams(tbr);
            t = new TextView(context);
            t.setGravity(Gravity.CENTER);
            t.setSingleLine();
            t.setLayoutParams(tb5);
            t.setBackgroundColor(Color.parseColor("#FFFFFF"));
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            t.setTextColor(Color.rgb(0, 0, 0));
            t.setTypeface(null, Typeface.BOLD);
            t.setText("年度利润");
            temp.addView(t);
            for (int i = 0; i < items.length - 1; i++) {
                t = new TextView(context);
                t.setGravity(Gravity.CENTER);
                t.setSingleLine();
                t.setLayoutParams(tb2);
                t.setBackgroundColor(Color.parseColor("#FFFFFF"));
                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                t.setTextColor(Color.rgb(0, 0, 0));
                t.setText(items[i]);
                temp.addView(t);
            }
            tl.addView(temp);
        });
    }
    /**
     * Loads a ten-year comparison ending at fromTime, or at the current year if none is set, and
     * rebuilds the header, income, spending and total tables.
     */
    public void getYdb(){
        HttpManager httpManager=this.globalParam.getHttpManager();
        String params="?ydate="+this.fromTime+"&shop="+this.globalParam.getGlobalShop().getShopid();
        httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl().concat("/ADReportMana_listYdb").concat(params),response -> {
            JSONObject obj = new JSONObject(response);
            TextView tvTable=(TextView) ((Activity) context).findViewById(R.id.year_compare_table_title);
            int year;
            // The end year comes from the device clock when fromTime is empty; otherwise fromTime
            // must be a plain integer, since Integer.parseInt throws on anything else.
            if(this.fromTime.isEmpty()) {
                String y=new SimpleDateFormat("yyyy").format(new Date());
                year =Integer.parseInt(y);
                tvTable.setText(year-9+"-"+y + "年数据对比表");
            }else{
                // For end year Y the title reads Y-9, a dash, then Y, followed by the title text.
                year=Integer.parseInt(this.fromTime);
                tvTable.setText(year-9+"-"+this.fromTime+"年数据对比表");
            }
            // tb1 is a 60 dp weight-3 label cell used for the income row; tb3 is the matching 60
            // dp value cell.
            TableRow.LayoutParams tb1 = new TableRow.LayoutParams(0, dip2px(context, 60), 3);
            tb1.leftMargin = dip2px(context, 6);
            tb1.topMargin = dip2px(context, 2);
            tb1.rightMargin = dip2px(context, 6);
            tb1.bottomMargin = dip2px(context, 2);
            TableRow.LayoutParams tb2 = new TableRow.LayoutParams(0, dip2px(context, 24), 2);
            tb2.leftMargin = dip2px(context, 4);
            tb2.topMargin = dip2px(context, 2);
            tb2.rightMargin = dip2px(context, 4);
            tb2.bottomMargin = dip2px(context, 2);
            TableRow.LayoutParams tb3 = new TableRow.LayoutParams(0, dip2px(context, 60), 2);
            tb3.leftMargin = dip2px(context, 4);
            tb3.topMargin = dip2px(context, 2);
            tb3.rightMargin = dip2px(context, 4);
            tb3.bottomMargin = dip2px(context, 2);
            TableRow.LayoutParams tb4 = new TableRow.LayoutParams(0, dip2px(context, 24), 3);
            tb4.leftMargin = dip2px(context, 6);
            tb4.topMargin = dip2px(context, 2);
            tb4.rightMargin = dip2px(context, 6);
            tb4.bottomMargin = dip2px(context, 2);
            TableRow.LayoutParams tb5 = new TableRow.LayoutParams(0, dip2px(context, 24), 4);
            tb5.leftMargin = dip2px(context, 6);
            tb5.topMargin = dip2px(context, 2);
            tb5.rightMargin = dip2px(context, 7);
            tb5.bottomMargin = dip2px(context, 2);
            TableRow.LayoutParams tbr = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The header starts with an empty weight-4 cell over the label column, then one column
            // per year, then 合计.
            TableLayout tl = (TableLayout) ((Activity) context).findViewById(R.id.year_compare_table_head);
            tl.removeAllViews();
            TableRow temp = new TableRow(context);
            temp.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
            temp.setShowDividers(2);
            temp.setLayoutParams(tbr);
            TextView t = new TextView(context);
            t.setGravity(Gravity.CENTER);
            t.setSingleLine();
            t.setLayoutParams(tb5);
            t.setBackgroundColor(Color.parseColor("#FFFFFF"));
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            t.setTextColor(Color.rgb(0, 0, 0));
            t.setTypeface(null, Typeface.BOLD);
            t.setText("");
            temp.addView(t);
            // The loop runs from year-9 to year inclusive, so exactly ten year headers: an end
            // year Y gives Y-9 through Y.
            for (int i = year - 9; i <= year; i++) {
                t = new TextView(context);
                t.setGravity(Gravity.CENTER);
                t.setSingleLine();
                t.setLayoutParams(tb2);
                t.setBackgroundColor(Color.parseColor("#FFFFFF"));
                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                t.setTextColor(Color.rgb(0, 0, 0));
                t.setTypeface(null, Typeface.BOLD);
                t.setText(String.valueOf(i));
                temp.addView(t);
            }
            t = new TextView(context);
            t.setGravity(Gravity.CENTER);
            t.setSingleLine();
            t.setLayoutParams(tb2);
            t.setBackgroundColor(Color.parseColor("#FFFFFF"));
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            t.setTextColor(Color.rgb(0, 0, 0));
            t.setTypeface(null, Typeface.BOLD);
            t.setText("合计");
            temp.addView(t);
            tl.addView(temp);
            tl = (TableLayout) ((Activity) context).findViewById(R.id.year_compare_table_in);
            tl.removeAllViews();
            // Each field is stripped of its first and last character and split; unlike getYlr
            // every element is shown, including the last.
            String data = obj.getString("mainin");
            data = data.substring(1, data.length() - 1);
            String[] items = data.split(",");
            temp = new TableRow(context);
            temp.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
            temp.setShowDividers(2);
            temp.setLayoutParams(tbr);
            t = new TextView(context);
            t.setGravity(Gravity.CENTER);
            t.setSingleLine();
            t.setLayoutParams(tb1);
            t.setBackgroundColor(Color.parseColor("#FFFFFF"));
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            t.setTextColor(Color.rgb(0, 0, 0));
            t.setTypeface(null, Typeface.BOLD);
            t.setText("主营业务收入");
            temp.addView(t);
            // One 60 dp cell per value; the values are expected in the same order as the year
            // headers followed by the total.
            for (String item : items) {
                t = new TextView(context);
                t.setGravity(Gravity.CENTER);
                t.setSingleLine();
                t.setLayoutParams(tb3);
                t.setBackgroundColor(Color.parseColor("#FFFFFF"));
                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                t.setTextColor(Color.rgb(0, 0, 0));
                t.setText(item);
                temp.addView(t);
            }
            tl.addView(temp);
            // The spending table holds three rows from mainout, fzout and gzout with the weight-3
            // label.
            tl = (TableLayout) ((Activity) context).findViewById(R.id.year_compare_table_out);
            tl.removeAllViews();
            data = obj.getString("mainout");
            data = data.substring(1, data.length() - 1);
            items = data.split(",");
            temp = new TableRow(context);
            temp.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
            temp.setShowDividers(2);
            temp.setLayoutParams(tbr);
            t = new TextView(context);
            t.setGravity(Gravity.CENTER);
            t.setSingleLine();
            t.setLayoutParams(tb4);
            t.setBackgroundColor(Color.parseColor("#FFFFFF"));
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            t.setTextColor(Color.rgb(0, 0, 0));
            t.setTypeface(null, Typeface.BOLD);
            t.setText("主营业务支出");
            temp.addView(t);
            for (String item : items) {
                t = new TextView(context);
                t.setGravity(Gravity.CENTER);
                t.setSingleLine();
                t.setLayoutParams(tb2);
                t.setBackgroundColor(Color.parseColor("#FFFFFF"));
                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                t.setTextColor(Color.rgb(0, 0, 0));
                t.setText(item);
                temp.addView(t);
            }
            tl.addView(temp);
            data = obj.getString("fzout");
            data = data.substring(1, data.length() - 1);
            items = data.split(",");
            temp = new TableRow(context);
            temp.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
            temp.setShowDividers(2);
            temp.setLayoutParams(tbr);
            t = new TextView(context);
            t.setGravity(Gravity.CENTER);
            t.setSingleLine();
            t.setLayoutParams(tb4);
            t.setBackgroundColor(Color.parseColor("#FFFFFF"));
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            t.setTextColor(Color.rgb(0, 0, 0));
            t.setTypeface(null, Typeface.BOLD);
            t.setText("房租");
            temp.addView(t);
            for (String item : items) {
                t = new TextView(context);
                t.setGravity(Gravity.CENTER);
                t.setSingleLine();
                t.setLayoutParams(tb2);
                t.setBackgroundColor(Color.parseColor("#FFFFFF"));
                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                t.setTextColor(Color.rgb(0, 0, 0));
                t.setText(item);
                temp.addView(t);
            }
            tl.addView(temp);
            data = obj.getString("gzout");
            data = data.substring(1, data.length() - 1);
            items = data.split(",");
            temp = new TableRow(context);
            temp.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
            temp.setShowDividers(2);
            temp.setLayoutParams(tbr);
            t = new TextView(context);
            t.setGravity(Gravity.CENTER);
            t.setSingleLine();
            t.setLayoutParams(tb4);
            t.setBackgroundColor(Color.parseColor("#FFFFFF"));
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            t.setTextColor(Color.rgb(0, 0, 0));
            t.setTypeface(null, Typeface.BOLD);
            t.setText("工资");
            temp.addView(t);
            for (String item : items) {
                t = new TextView(context);
                t.setGravity(Gravity.CENTER);
                t.setSingleLine();
                t.setLayoutParams(tb2);
                t.setBackgroundColor(Color.parseColor("#FFFFFF"));
                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                t.setTextColor(Color.rgb(0, 0, 0));
                t.setText(item);
                temp.addView(t);
            }
            tl.addView(temp);
            // sumout fills the 支出合计 table using the weight-4 label cell, matching the header's
            // blank cell.
            data = obj.getString("sumout");
            data = data.substring(1, data.length() - 1);
            items = data.split(",");
            tl = (TableLayout) ((Activity) context).findViewById(R.id.year_compare_table_sum_out);
            tl.removeAllViews();
            temp = new TableRow(context);
            temp.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
            temp.setShowDividers(2);
            temp.setLayoutParams(tbr);
            t = new TextView(context);
            t.setGravity(Gravity.CENTER);
            t.setSingleLine();
            t.setLayoutParams(tb5);
            t.setBackgroundColor(Color.parseColor("#FFFFFF"));
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            t.setTextColor(Color.rgb(0, 0, 0));
            t.setTypeface(null, Typeface.BOLD);
            t.setText("支出合计");
            temp.addView(t);
            for (String item : items) {
                t = new TextView(context);
                t.setGravity(Gravity.CENTER);
                t.setSingleLine();
                t.setLayoutParams(tb2);
                t.setBackgroundColor(Color.parseColor("#FFFFFF"));
                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                t.setTextColor(Color.rgb(0, 0, 0));
                t.setText(item);
                temp.addView(t);
            }
            tl.addView(temp);
            // lr fills the 年度利润 table the same way.
            data = obj.getString("lr");
            data = data.substring(1, data.length() - 1);
            items = data.split(",");
            tl = (TableLayout) ((Activity) context).findViewById(R.id.year_compare_table_lr);
            tl.removeAllViews();
            temp = new TableRow(context);
            temp.setDividerDrawable(ContextCompat.getDrawable(context, R.color.black));
            temp.setShowDividers(2);
            temp.setLayoutParams(tbr);
            t = new TextView(context);
            t.setGravity(Gravity.CENTER);
            t.setSingleLine();
            t.setLayoutParams(tb5);
            t.setBackgroundColor(Color.parseColor("#FFFFFF"));
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            t.setTextColor(Color.rgb(0, 0, 0));
            t.setTypeface(null, Typeface.BOLD);
            t.setText("年度利润");
            temp.addView(t);
            for (String item : items) {
                t = new TextView(context);
                t.setGravity(Gravity.CENTER);
                t.setSingleLine();
                t.setLayoutParams(tb2);
                t.setBackgroundColor(Color.parseColor("#FFFFFF"));
                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                t.setTextColor(Color.rgb(0, 0, 0));
                t.setText(item);
                temp.addView(t);
            }
            tl.addView(temp);
        });
    }
    /**
     * Opens a numeric dialog for one counted amount, posts it and, on reply, writes the entered
     * value into tvPd and value minus jy into tvCe. The view id picks the title, text colour and
     * endpoint.
     */
    private void inputPdCoin(TextView tvPd,double sumAll,double jy,TextView tvCe){
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        final EditText edittext = new EditText(context);
        alert.setIcon(ContextCompat.getDrawable(context, R.drawable.logo));
        String url;
        // Only the wx and zfb ids are matched explicitly; any other view, including the cash cell,
        // posts to the saveXjcoin endpoint.
        if (tvPd.getId() == R.id.daily_check_pd_wx) {
            alert.setTitle("请输入盘点微信");
            edittext.setTextColor(Color.rgb(0, 255, 0));
            url = "/ADReportMana_saveWxcoin";
        }else if(tvPd.getId() == R.id.daily_check_pd_zfb) {
            alert.setTitle("请输入盘点支付宝");
            edittext.setTextColor(Color.rgb(0, 0, 255));
            url = "/ADReportMana_saveZfbcoin";
        }else {
            alert.setTitle("请输入盘点现金");
            edittext.setTextColor(Color.rgb(255, 0, 0));
            url = "/ADReportMana_saveXjcoin";
        }
        // The keyboard accepts signed decimals, so negative counts and fractions can be entered.
        edittext.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        edittext.setBackground(ContextCompat.getDrawable(context, R.drawable.edit_border));
        edittext.setGravity(Gravity.CENTER);
        // The field starts with the cell's current text, selected on focus, so typing replaces it
        // without clearing first.
        edittext.setSelectAllOnFocus(true);
        edittext.setText(tvPd.getText());
        alert.setView(edittext);
        alert.setPositiveButton("确定", (dialog, whichButton) -> {
            final String coin = edittext.getText().toString();
            // An empty entry sends nothing and closes the dialog with the cell unchanged.
            if (!TextUtils.isEmpty(coin)) {
                HttpManager httpManager = globalParam.getHttpManager();
                Map<String, String> mapParam = new HashMap<>();
                mapParam.put("shop", String.valueOf(globalParam.getGlobalShop().getShopid()));
                mapParam.put("manaid", String.valueOf(globalParam.getGlobalShop().getManaid()));
                mapParam.put("actime", globalParam.getGlobalShop().getAcountime());
                mapParam.put("coin", coin);
                // sumcoin is the sumAll captured when getDdz drew the table, not recomputed from
                // the cells.
                mapParam.put("sumcoin", String.valueOf(sumAll));
                // ddzdate reads fromTime when OK is pressed, so it must still hold the day shown
                // in the table.
                mapParam.put("ddzdate", this.fromTime);
                // The reply body is not inspected; any callback from sendComplexForm updates both
                // cells.
                httpManager.sendComplexForm(httpManager.getHttpUrl().concat(url), mapParam, response1 -> {
                    tvPd.setText(coin);
                    // Difference = entered amount minus balance: entering 510 with jy 480 shows
                    // 30.0. A value Double.parseDouble cannot read throws here.
                    tvCe.setText(String.valueOf(Double.parseDouble(coin)-jy));
                });
            }
        });
        // Cancel does nothing beyond closing the dialog.
        alert.setNegativeButton("取消", (dialog, whichButton) -> {
        });
        alert.create().show();
    }
    /**
     * Converts density-independent pixels to whole pixels using the screen density of the given
     * context.
     */
    private int dip2px(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 24 dp at density 2.75 is 66.0 + 0.5 =
        // 66.5, cast to 66; 1 dp at 2.625 is 3.125, cast to 3.
        return (int) (dip * density + 0.5f);
    }
    /**
     * Handles a click in the manager drawer: shows the chosen title, stores its id as the manager
     * filter and reloads getDdz.
     */
    class managerItemClick implements AdapterView.OnItemClickListener{

        /**
         * position indexes managerList directly, which is valid because the adapter was built from
         * that same list with the synthetic entry first.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ((TextView) ((Activity) context).findViewById(R.id.daily_check_manager)).setText(ReportController.this.managerList.get(position).getTitle());
            // Position 0 is the 所有管理员 entry, which sets the filter back to 0.
            ReportController.this.curManagerId =ReportController.this.managerList.get(position).getId();
            ReportController.this.mDrawerLayout.close();
            // getDdz reads fromTime again, so the reload uses whatever day is currently set.
            ReportController.this.getDdz();
        }
    }
    /**
     * Handles a click in the user drawer: shows the name, stores its memid as the member filter
     * and restarts the daily sales list from page 1.
     */
    class userItemClick implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ((TextView) ((Activity) context).findViewById(R.id.daily_sale_user_name)).setText(ReportController.this.userList.get(position).getName());
            // The member filter is taken from getMemid() of the clicked entry, while the synthetic
            // 全部 entry was given only an id of 0.
            ReportController.this.curMemid=ReportController.this.userList.get(position).getMemid();
            ReportController.this.mDrawerLayout.close();
            // true resets paging and the list, so rows for the previous member do not remain.
            ReportController.this.listDailySale(true);
        }
    }
}
