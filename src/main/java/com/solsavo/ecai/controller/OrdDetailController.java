/*
 * Lists a user's orders for a date and runs per-order actions against the sales back end: edit,
 * delete, buy, or mark lacking. listOrdDetails fetches up to 500 rows for the current page.
 * showDetail then uses the response's group count to decide whether the ouser column shows, parses
 * "ords" into Ord objects and installs an OrdDetailAdapter that keeps a reference to this
 * controller. Rows reach the server through the public editOrd, whose subtype picks one private
 * action. Each action posts the order id with the manager id, reloads the list through
 * listOrdDetails when flag is 1, and toasts the server's info text. Callers must set context,
 * listView, curUser, ordtime and curPage first.
 */
package com.solsavo.ecai.controller;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.solsavo.ecai.R;
import com.solsavo.ecai.model.Ord;
import com.solsavo.ecai.third.self.adapter.OrdDetailAdapter;
import com.solsavo.ecai.third.self.view.LxfListView;
import com.solsavo.ecai.util.GlobalParam;
import com.solsavo.ecai.util.HttpManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrdDetailController {

	private int curPage;
	private int pageSize;
	private Context context;
	private int curUser;
	private String ordtime;
	/**
	 * Passed to the adapter both through its constructor and through setToday.
	 */
	private boolean isToday = false;
	private List<Ord> dataList;
	private LxfListView listView;
	private OrdDetailAdapter detailAdapter;
	private boolean isPort = true;
	/**
	 * Recomputed on each load from the response's group value.
	 */
	private boolean isOuser = false;
	Activity activity;
	private final GlobalParam globalParam;
	
	private FragmentManager fragmentManager;
	public OrdDetailController(Activity activity,boolean isPort,FragmentManager fragmentManager){
		globalParam = (GlobalParam)activity.getApplicationContext();
		this.activity = activity;
		this.isPort = isPort;
		this.fragmentManager = fragmentManager;
		
	}

	public boolean isToday() {
		return isToday;
	}

	public void setToday(boolean isToday) {
		this.isToday = isToday;
	}

	public int getCurPage() {
		return curPage;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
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

	public void setCurUser(int curUser) {
		this.curUser = curUser;
	}

	public String getOrdtime() {
		return ordtime;
	}

	public void setOrdtime(String ordtime) {
		this.ordtime = ordtime;
	}

	public List<Ord> getDataList() {
		return dataList;
	}

	public void setDataList(List<Ord> dataList) {
		this.dataList = dataList;
	}

	public LxfListView getListView() {
		return listView;
	}

	public void setListView(LxfListView listView) {
		this.listView = listView;
	}

	public boolean isOuser() {
		return isOuser;
	}

	public void setOuser(boolean isOuser) {
		this.isOuser = isOuser;
	}

	public OrdDetailAdapter getDetailAdapter() {
		return detailAdapter;
	}

	public void listOrdDetails(){
		final HttpManager httpManager = globalParam.getHttpManager();
		
		String url = httpManager.getHttpUrl() + "/ADSaleMana_listOrdDetail";
		
		 String params = "?user=" 
				+ getCurUser() + "&ordtime=" + getOrdtime() + "&page=" + getCurPage() +
				"&psize=500&shop=" +globalParam.getGlobalShop().getShopid();
		
		 url = url + params;
		 
		 httpManager.asyncJsonStringByUrl(url, new HttpManager.MyStringCallBack() {
			@Override
			public void onRequestComplete(String result) {
				// The refresh indicator ends before parsing, so it stops even when showDetail
				// fails.
				listView.refreshComplete();
				showDetail(result);
			}
		});
		
	}
	
	private void showDetail(String result){
		JSONObject obj = null;
		try {
			obj =  new JSONObject(result);
			
			int group = obj.getInt("group");
			
			// E.g. group 2 keeps the ouser column; 0 or 1 hides its header view and clears the
			// flag before the adapter is built.
			if(group > 1){
				setOuser(true);
			}else{
				TextView txt_ouser = (TextView)(activity.findViewById(R.id.ord_detail_tv_head_ouser));
				txt_ouser.setVisibility(View.GONE);
				setOuser(false);
			}
			
			Gson gson = new Gson();
			Type type = new TypeToken<List<Ord>>(){}.getType();
			
			String datas = obj.getJSONArray("ords").toString();
			dataList = gson.fromJson(datas, type);
			
			setDataList(dataList);
			
			
			// isOuser() is read after the group check above, so the adapter gets this load's
			// value.
			detailAdapter = new OrdDetailAdapter(context,R.layout.adapter_ord_detail,dataList,isPort,isOuser(),isToday);
			detailAdapter.setToday(isToday);
			detailAdapter.setFragmentManager(fragmentManager);
			detailAdapter.setController(this);
			listView.setAdapter(detailAdapter);
		} catch (Exception e) {
			e.printStackTrace();
			// A parse error, a missing key or a missing header view ends here, and no adapter is
			// installed.
			Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * Subtype 1 edits, 2 deletes, 3 buys and 4 marks the order lacking; any other value does
	 * nothing. For a buy, fee is sent as the price.
	 */
	public void editOrd(int ordid,int uid,double fee,double num,int sizeid,int subtype){
		switch(subtype)
		{
			// Calls the five-argument private overload, which takes sizeid ahead of fee and num.
			case 1: editOrd(ordid,uid,sizeid,fee,num);break;
			case 2: delOrd(ordid);break;
			case 3: doBuy(ordid,uid,fee,num);break;
			case 4: doLack(ordid);break;
		}

	}
	
	private void delOrd(int ordid){
		final HttpManager httpManager = globalParam.getHttpManager();
		String url = httpManager.getHttpUrl() + "/ADSaleMana_delOrd";
		
		Map<String,String> params = new HashMap<String, String>();
		params.put("ordid", String.valueOf(ordid));
		params.put("manaid", String.valueOf(globalParam.getGlobalShop().getManaid()));
		
		httpManager.sendComplexForm(url, params, new HttpManager.MyJsonCallBack() {
			@Override
			public void onRequestComplete(JSONObject object) throws JSONException {
				// Flag is read as an int here; the info toast follows whatever the flag is.
				int flag = object.getInt("flag");
				if(flag == 1){
					// The reload reuses the current user, date and page, so the list reflects the
					// deletion.
					listOrdDetails();
					System.out.println("已删除");
				}
				String msg = object.getString("info");
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void editOrd(int ordid,int ouid,int sizeid,double fee,double num){
		final HttpManager httpManager = globalParam.getHttpManager();
		String url = httpManager.getHttpUrl() + "/ADSaleMana_editOrd";
		
		Map<String,String> params = new HashMap<String, String>();
		params.put("ordid", String.valueOf(ordid));
		params.put("manaid", String.valueOf(globalParam.getGlobalShop().getManaid()));
		params.put("ouid", String.valueOf(ouid));
		params.put("sizeid", String.valueOf(sizeid));
		// String.valueOf on doubles sends text such as "12.5", and a whole quantity 3 goes as
		// "3.0".
		params.put("price", String.valueOf(fee));
		params.put("num", String.valueOf(num));
		
		httpManager.sendComplexForm(url, params, new HttpManager.MyJsonCallBack() {
			@Override
			public void onRequestComplete(JSONObject object) throws JSONException {
				int flag = object.getInt("flag");
				if(flag == 1){
					listOrdDetails();
				}
				String msg = object.getString("info");
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void doBuy(int ordid,int ouid,double cost,double num){
		final HttpManager httpManager = globalParam.getHttpManager();
		String url = httpManager.getHttpUrl() + "/ADSaleMana_buyOrd";
		
		Map<String,String> params = new HashMap<String, String>();
		params.put("ordid", String.valueOf(ordid));
		params.put("manaid", String.valueOf(globalParam.getGlobalShop().getManaid()));
		params.put("ouid", String.valueOf(ouid));
		// The buy cost is sent under the same "price" key that the edit uses.
		params.put("price", String.valueOf(cost));
		params.put("num", String.valueOf(num));
		
		httpManager.sendComplexForm(url, params, new HttpManager.MyJsonCallBack() {
			@Override
			public void onRequestComplete(JSONObject object) throws JSONException {
				int flag = object.getInt("flag");
				if(flag == 1){
					listOrdDetails();
				}
				String msg = object.getString("info");
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Sends only the order and manager ids; the server decides how the order is marked.
	 */
	private void doLack(int ordid){
		final HttpManager httpManager = globalParam.getHttpManager();
		String url = httpManager.getHttpUrl() + "/ADSaleMana_doLack";
		
		Map<String,String> params = new HashMap<String, String>();
		params.put("ordid", String.valueOf(ordid));
		params.put("manaid", String.valueOf(globalParam.getGlobalShop().getManaid()));
		
		httpManager.sendComplexForm(url, params, new HttpManager.MyJsonCallBack() {
			@Override
			public void onRequestComplete(JSONObject object) throws JSONException {
				int flag = object.getInt("flag");
				if(flag == 1){
					listOrdDetails();
				}
				String msg = object.getString("info");
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
