/*
 * Fetches and saves the links attached to a product list entry through the shop's HTTP back end.
 * listLinkProduct builds a GET URL from the global shop id and the list name. When the response
 * arrives, it ends the list view's refresh, parses the JSON array into LinkProduct objects and
 * installs a new ProductLinkAdapter. editLinkProduct posts a product id with its links text and
 * closes the hosting screen when the server answers flag "1". The list view must be set before a
 * list response arrives, and the constructor's context must be an Activity for the save path.
 */
package com.solsavo.ecai.controller;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.solsavo.ecai.R;
import com.solsavo.ecai.model.LinkProduct;
import com.solsavo.ecai.model.Listproduct;
import com.solsavo.ecai.third.self.adapter.ProductLinkAdapter;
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

public class LinkController {
	
	private Context context;
	
	private LxfListView listView;
	
	private GlobalParam globalParam;
	
	/**
	 * Replaced as a whole by each list response, not appended to.
	 */
	private List<LinkProduct> dataList;
	
	public List<LinkProduct> getDataList() {
		return dataList;
	}



	public void setDataList(List<LinkProduct> dataList) {
		this.dataList = dataList;
	}



	public LxfListView getListView() {
		return listView;
	}



	public void setListView(LxfListView listView) {
		this.listView = listView;
	}



	public LinkController(Context context,GlobalParam globalParam){
		this.context = context;
		this.globalParam = globalParam;
	}
	
	
	
	/**
	 * Final because the callback captures it and hands it on to the adapter.
	 */
	public void listLinkProduct(final Listproduct listproduct){
		HttpManager httpManager = globalParam.getHttpManager();
		
		String url = httpManager.getHttpUrl() + "/ADProductMana_listLinkProduct";
		
		// Values are joined as they are, e.g. shop 12 and list name "A" give
		// "?shop=12&listname=A".
		String params = "?shop=" + globalParam.getGlobalShop().getShopid().toString()
				+ "&listname=" + listproduct.getListname();
		
		url = url + params;
		
		httpManager.asyncJsonStringByUrl(url, new HttpManager.MyStringCallBack() {
			@Override
			public void onRequestComplete(String result) {
				// The refresh indicator ends before parsing, so it stops even if the parse below
				// throws.
				listView.refreshComplete();
				
				Gson gson = new Gson();
				// The anonymous TypeToken subclass keeps the generic List<LinkProduct> type that
				// erasure would otherwise drop.
				Type type = new TypeToken<List<LinkProduct>>(){}.getType();
				dataList = gson.fromJson(result, type);
				
				// The adapter also gets the server base URL, alongside the list entry and the
				// parsed rows.
				ProductLinkAdapter adapter = new ProductLinkAdapter(context,R.layout.adapter_product_link,
						dataList,listproduct,httpManager.getHttpUrl());
				
				listView.setAdapter(adapter);
				
			}
		});
		
	}
	
	public void editLinkProduct(int prodid , String links){
		HttpManager httpManager = globalParam.getHttpManager();
		
		String url = httpManager.getHttpUrl() + "/ADProductMana_editLinkProduct";
		
		Map<String,String> params = new HashMap<String,String>();
		params.put("prodid", String.valueOf(prodid));
		params.put("links", links);
		
		
		httpManager.sendComplexForm(url, params, new HttpManager.MyJsonCallBack() {
			@Override
			public void onRequestComplete(JSONObject object) throws JSONException {
				// Any flag other than "1" keeps the screen open and shows an error toast.
				String flag = object.getString("flag");
				if(flag.equals("1")){
					// This cast requires the constructor's context to be an Activity.
					Activity act = (Activity)context;
					act.finish();
				}
				else{
					Toast.makeText(context, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
	}
	
	
}
