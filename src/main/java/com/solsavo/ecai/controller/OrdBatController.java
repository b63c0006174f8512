/*
 * Fetches one page of order details for a user and date and submits them as a bulk purchase.
 * Callers set curUser, ordtime, curPage, context and listView before listOrdDetails. The GET
 * callback ends the list refresh and passes the body to showDetail, which fills two fee fields on
 * the context's screen, parses the "ords" array into Ord objects and installs a new OrdBatAdapter
 * wired back to this controller. saveAllBuy posts the orders text, both fees and the manager id,
 * toasts the server's info text and closes the screen when flag is "1".
 */
package com.solsavo.ecai.controller;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.solsavo.ecai.R;
import com.solsavo.ecai.model.Ord;
import com.solsavo.ecai.third.self.adapter.OrdBatAdapter;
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

public class OrdBatController {
	
	private int curPage;
	private int pageSize;
	/**
	 * Set only through setContext, and cast to Activity by showDetail and saveAllBuy.
	 */
	private Context context;
	private int curUser;
	private String ordtime;
	private List<Ord> dataList;
	private LxfListView listView;
	private OrdBatAdapter detailAdapter;
	/**
	 * Passed to the adapter to choose between portrait and landscape row handling.
	 */
	private boolean isPort = true;
	private final GlobalParam globalParam;

	
	Activity activity;
	private FragmentManager fragmentManager;
	
	public OrdBatController(Activity activity,boolean isPort,FragmentManager fragmentManager){
		// The cast requires the application object to be a GlobalParam.
		globalParam = (GlobalParam)activity.getApplicationContext();
		this.activity = activity;
		this.isPort = isPort;
		this.fragmentManager = fragmentManager;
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

	public OrdBatAdapter getDetailAdapter() {
		return detailAdapter;
	}

	public void listOrdDetails(){
		final HttpManager httpManager = globalParam.getHttpManager();
		
		String url = httpManager.getHttpUrl() + "/ADSaleMana_listOrdDetail";
		
		 // E.g. user 5, ordtime "d", page 1, shop 12 gives
		 // "?user=5&ordtime=d&page=1&psize=500&shop=12".
		 String params = "?user=" 
				+ getCurUser() + "&ordtime=" + getOrdtime() + "&page=" + getCurPage() +
				"&psize=500&shop=" +globalParam.getGlobalShop().getShopid();
		
		 url = url + params;
		 
		 httpManager.asyncJsonStringByUrl(url, new HttpManager.MyStringCallBack() {
			@Override
			public void onRequestComplete(String result) {
				listView.refreshComplete();
				
				showDetail(result);
				
			}
		});
		
	}
	
	private void showDetail(String result){
		JSONObject obj = null;
		// A malformed body, a missing key or a missing view all land in the catch below, which
		// toasts a load failure.
		try {
			obj =  new JSONObject(result);
			Gson gson = new Gson();
			Type type = new TypeToken<List<Ord>>(){}.getType();
			String agfee = obj.getString("agfee"); //总代货
			String bafee = obj.getString("bafee"); //总拍货
			
			// The views are looked up on the context, so it must be the activity whose layout
			// holds these ids.
			EditText et_agfee = (EditText)(((Activity)(context)).findViewById(R.id.ord_bat_et_agfee));
			EditText et_bfee = (EditText)(((Activity)(context)).findViewById(R.id.ord_bat_et_bfee));
			
			et_agfee.setText(agfee);
			et_bfee.setText(bafee);
			
			
			String datas = obj.getJSONArray("ords").toString();
			
			dataList = gson.fromJson(datas, type);
			setDataList(dataList);
			detailAdapter = new OrdBatAdapter(context,R.layout.adapter_ord_bat,dataList,isPort);
			detailAdapter.setFragmentManager(fragmentManager);
			// The back reference lets the adapter's rows call into this controller.
			detailAdapter.setController(this);
			listView.setAdapter(detailAdapter);
		} catch (Exception e) {
			e.printStackTrace();
			// This toast uses the constructor's activity rather than the context.
			Toast.makeText(activity, "数据加载失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void saveAllBuy( String ords,String agfee,String bafee){
		
		final HttpManager httpManager = globalParam.getHttpManager();
		String url = httpManager.getHttpUrl() + "/ADSaleMana_allBuy";
		
		Map<String,String> params = new HashMap<String, String>();
		params.put("ords", ords);
		params.put("agfee", agfee);
		params.put("bafee", bafee);
		params.put("manaid", String.valueOf(globalParam.getGlobalShop().getManaid()));
		
		httpManager.sendComplexForm(url, params, new HttpManager.MyJsonCallBack() {
			@Override
			public void onRequestComplete(JSONObject object) throws JSONException {
				// Info is read before the flag, so its message appears on success and on failure
				// alike.
				String msg = object.getString("info");
				
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				
				String flag = object.getString("flag");
				// Only flag "1" closes the screen; any other flag leaves it open after the toast.
				if(flag.equals("1")){
					
					((Activity)(context)).finish();
				}
			}
		});
	}
}
