/*
 * Runs a salary-prepayment screen. It loads workers into a side menu, pages prepayment records
 * into a list, and posts new or edited records to the server, then updates the local list to
 * match. listMember fills the menu; picking a worker stores its id in curMemid, closes the drawer
 * and reloads page 1 through listPrepay(true). listPrepay, savePrepay and editPrepay share
 * dataList and myAdapter, which stay null until listPrepay(true) first runs, so the save calls
 * depend on it running first. The list view, menu view and drawer must be set through their
 * setters before the methods that use them run.
 */
package com.solsavo.ecai.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.solsavo.ecai.R;
import com.solsavo.ecai.model.Salary;
import com.solsavo.ecai.model.Shop;
import com.solsavo.ecai.model.UserMenu;
import com.solsavo.ecai.third.self.adapter.SalaryPrepayAdapter;
import com.solsavo.ecai.third.self.adapter.UserMenuAdapter;
import com.solsavo.ecai.third.self.view.LxfListView;
import com.solsavo.ecai.util.CommUtil;
import com.solsavo.ecai.util.GlobalParam;
import com.solsavo.ecai.util.HttpManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

public class SalaryPrepayController {
    private final CommUtil commUtil = new CommUtil();
    private GlobalParam globalParam;
    /**
     * curPage is the 1-based page the next request asks for. curMemid is 0 until a worker is
     * picked from the menu. pageSize is set only through setPageSize and is read by the paging
     * check in listPrepay.
     */
    private int pageSize, curPage = 1, curMemid = 0;
    private String fromDate = "", toDate = "";//查询工资的起止日期
    private List<Salary> dataList;
    private List<UserMenu> memberList;
    private com.solsavo.ecai.third.self.view.LxfListView listView;
    private ListView memberMenuView;
    private SalaryPrepayAdapter myAdapter;
    /**
     * Once isMore is false, listPrepay sends nothing until a reload. hasDo marks the current
     * request's reply as handled. isPort is passed to each new list adapter.
     */
    private boolean isMore = true, isPort = true, hasDo = false;//是否需要再下载
    private final FragmentManager fragmentManager;
    private androidx.drawerlayout.widget.DrawerLayout mDrawerLayout;
    private final Context context;

    public SalaryPrepayController(Context context, FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        this.context = context;
        globalParam = (GlobalParam) context.getApplicationContext();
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

    public List<Salary> getDataList() {
        return dataList;
    }

    public void setDataList(List<Salary> dataList) {
        this.dataList = dataList;
    }

    public com.solsavo.ecai.third.self.view.LxfListView getListView() {
        return listView;
    }

    public void setListView(com.solsavo.ecai.third.self.view.LxfListView listView) {
        this.listView = listView;
    }

    public void setMemberMenuView(ListView memberMenuView) {
        this.memberMenuView = memberMenuView;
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

    public void setDrawerLayout(androidx.drawerlayout.widget.DrawerLayout drawerLayout) {
        this.mDrawerLayout = drawerLayout;
    }

    public SalaryPrepayAdapter getMyAdapter() {
        return myAdapter;
    }

    public List<UserMenu> getMemberList() {
        return memberList;
    }

    public void listMember() {//获取人员列表
        HttpManager httpManager = globalParam.getHttpManager();
        String url = "?shop=" + globalParam.getGlobalShop().getShopid().toString();
        httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl() + "/ADPayMana_listWorker" + url, jsonStr -> {
            // Gson builds a fresh list. An entry with id 0 named "全部" is then put at index 0, so
            // menu positions match memberList indices in memberItemClick.
            memberList = new Gson().fromJson(jsonStr, new TypeToken<List<UserMenu>>() {
            }.getType());
            UserMenu userMenu = new UserMenu();
            userMenu.setId(0);
            userMenu.setName("全部");
            memberList.add(0, userMenu);
            UserMenuAdapter myAdapter = new UserMenuAdapter(context, R.layout.adapter_user_menu, memberList, true);
            memberMenuView.setAdapter(myAdapter);
            memberMenuView.setOnItemClickListener(new memberItemClick());
        });
    }

    public void listPrepay(boolean isReload) {//获取工资列表信息
        // 初始化
        if (isReload) {
            curPage = 1;
            isMore = true;
            dataList = new ArrayList<Salary>();
            myAdapter = new SalaryPrepayAdapter(context, R.layout.adapter_salary_prepay, dataList, isPort);
            listView.setAdapter(myAdapter);
        }
        HttpManager httpManager = globalParam.getHttpManager();
        Shop shop = globalParam.getGlobalShop();
        if (isMore) {
            hasDo = false;
            // Captures which list this request belongs to; the reply is compared against it by
            // identity.
            final List<Salary> reqList = dataList;
            String url = "?shop=" + shop.getShopid().toString();
            url += "&from=" + fromDate;
            url += "&to=" + toDate;
            url += "&worker=" + curMemid;
            url += "&page=" + curPage;
            url += "&psize=" + globalParam.getPageSize();
            httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl() + "/ADPayMana_listPreSalary" + url, jsonStr -> {
                // Runs for every reply, including ones dropped below, so the list's refresh state
                // always ends.
                listView.refreshComplete();
                // Only the first reply is handled, and only if no reload replaced dataList since
                // the request was sent.
                if (!hasDo && reqList == dataList) {
                    hasDo = true;
                    List<Salary> tmpList = new Gson().fromJson(jsonStr, new TypeToken<List<Salary>>() {
                    }.getType());
                    dataList.addAll(tmpList);
                    // The request asks for globalParam.getPageSize() rows, but this check compares
                    // against this controller's pageSize field. With pageSize 20, a reply of 20
                    // rows moves curPage from 1 to 2 and keeps paging on. A reply of 13 rows sets
                    // isMore to false, so the next call only shows a toast.
                    if (tmpList.size() == getPageSize()) {
                        curPage++;
                        isMore = true;
                    } else {
                        isMore = false;
                    }
                    myAdapter.notifyDataSetChanged();
                }
            });
        } else {
            Toast.makeText(context, "数据已全部载入", Toast.LENGTH_SHORT).show();
        }
    }

    public void savePrepay(String json) {//保存新借款信息
        // The caller's JSON is parsed into a Salary. The four amount fields are strings and are
        // sent to the server exactly as given.
        Salary obj = new Gson().fromJson(json, new TypeToken<Salary>() {
        }.getType());
        HttpManager httpManager = globalParam.getHttpManager();
        Map<String, String> params = new HashMap<>();
        params.put("worker", String.valueOf(obj.getWorkid()));
        params.put("wx", obj.getWx());// 支付方式
        params.put("zfb", obj.getZfb());
        params.put("xj", obj.getXj());
        params.put("qt", obj.getQt());
        params.put("memo", obj.getMemo());
        params.put("pretime", obj.getStime());
        params.put("manaid", String.valueOf(globalParam.getGlobalShop().getManaid()));
        // The reply's info text is shown and the record is inserted locally without checking any
        // result flag in the reply.
        httpManager.sendComplexForm(httpManager.getHttpUrl() + "/ADPayMana_savePreSalary", params, jsonObject -> {
            commUtil.showMessage(jsonObject.getString("info"), context);
            // The local copy is filled in to match loaded rows. prefee is the sum of the four
            // amounts, so wx "10", zfb "5", xj "0" and qt "2.5" give "17.5". Each amount must
            // parse as a number, or Double.parseDouble throws. actime is the device's current time
            // in this pattern.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            //更新本地信息
            obj.setPrefee(String.valueOf(Double.parseDouble(obj.getWx()) + Double.parseDouble(obj.getZfb()) + Double.parseDouble(obj.getXj()) + Double.parseDouble(obj.getQt())));
            obj.setPretime(obj.getStime());
            obj.setActime(sdf.format(new Date()));
            // Inserted at index 0 so the new record shows at the top without a reload. Its id is
            // whatever the caller's JSON held.
            dataList.add(0, obj);
            myAdapter.notifyDataSetChanged();
        });
    }

    public void editPrepay(String json) {//保存修改的借款信息
        Salary obj = new Gson().fromJson(json, new TypeToken<Salary>() {
        }.getType());
        HttpManager httpManager = globalParam.getHttpManager();
        Map<String, String> params = new HashMap<>();
        // oldid selects the record to change; the month field carries the record's pretime.
        params.put("oldid", String.valueOf(obj.getId()));
        params.put("wx", obj.getWx());// 支付方式
        params.put("zfb", obj.getZfb());
        params.put("xj", obj.getXj());
        params.put("qt", obj.getQt());
        params.put("memo", obj.getMemo());
        params.put("month", obj.getPretime());
        httpManager.sendComplexForm(httpManager.getHttpUrl() + "/ADPayMana_editPrepay", params, jsonObject -> {
            commUtil.showMessage(jsonObject.getString("info"), context);
            //更新本地信息
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Finds the first loaded row with the same id, or -1 if none, for example when the
                // record is on a page not yet loaded. In that case only the adapter is notified.
                int i = IntStream.range(0, dataList.size()).filter(idx -> obj.getId() == dataList.get(idx).getId()).findFirst().orElse(-1);
                if (i != -1) {
                    // prefee is recomputed with the same four-amount sum. The fields are copied
                    // onto the existing row object rather than replacing it.
                    dataList.get(i).setPrefee(String.valueOf(Double.parseDouble(obj.getWx()) + Double.parseDouble(obj.getZfb()) + Double.parseDouble(obj.getXj()) + Double.parseDouble(obj.getQt())));
                    dataList.get(i).setWx(obj.getWx());
                    dataList.get(i).setZfb(obj.getZfb());
                    dataList.get(i).setXj(obj.getXj());
                    dataList.get(i).setQt(obj.getQt());
                    dataList.get(i).setMemo(obj.getMemo());
                    dataList.get(i).setPretime(obj.getPretime());
                }
                myAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Handles a tap on the worker menu.
     */
    class memberItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes memberList directly, so index 0 gives id 0.
            curMemid = memberList.get(position).getId();
            mDrawerLayout.close();
            // Reloads from page 1 for the chosen worker, using the fromDate and toDate fields as
            // last set.
            listPrepay(true);
        }
    }
}
