/*
 * Loads and submits the shop's salary data through HttpManager: a paged list of salary sheets, the
 * detail of one sheet, and this month's computed salaries, plus saving salaries and paying one.
 * The list methods share listView, dataList and myAdapter, so each one replaces what the previous
 * one bound. listSalary pages with curPage and isMore, while the detail and current-month calls
 * replace the whole list at once. Tapping a sheet opens SalaryDetailActivity with its stime. The
 * list view must be set before any load, and saveSalary needs the context to be an Activity.
 */
package com.solsavo.ecai.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.solsavo.ecai.R;
import com.solsavo.ecai.model.Daily;
import com.solsavo.ecai.model.Listsalary;
import com.solsavo.ecai.model.Salary;
import com.solsavo.ecai.model.Shop;
import com.solsavo.ecai.third.self.adapter.SalaryCurrentMonthAdapter;
import com.solsavo.ecai.third.self.adapter.SalaryDetailAdapter;
import com.solsavo.ecai.third.self.adapter.SalaryListAdapter;
import com.solsavo.ecai.third.self.view.LxfListView;
import com.solsavo.ecai.ui.coin.SalaryDetailActivity;
import com.solsavo.ecai.util.CommUtil;
import com.solsavo.ecai.util.GlobalParam;
import com.solsavo.ecai.util.HttpManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SalaryController {
	
	private FragmentManager fragmentManager;
	private GlobalParam globalParam;
	private CommUtil commUtil=new CommUtil();
	private LxfListView listView;
	/**
	 * listSalary compares each page's size with this field, which stays 0 until setPageSize is
	 * called. Requests send globalParam's page size instead.
	 */
	private int pageSize;
	private int curPage=1;
	private List<?> dataList;
	private Adapter myAdapter;
	private Context context;
	private ListView styleMenuView;
	private DrawerLayout mDrawerLayout;
	/**
	 * Index into dataList of the last tapped sheet, already shifted down by one from the list
	 * position.
	 */
	private int curPosition=0;
	
	private String fromDate="",toDate="";
	private boolean isPort=true;
	private boolean isMore=true;
	
	/**
	 * Set by the first handled response so later responses to the same request are skipped.
	 * showCurrentMonthSalary shares it.
	 */
	private boolean hasDo=false;
	
	
	public SalaryController(Context _context,FragmentManager fm) {
		fragmentManager=fm;
		context=_context;
		globalParam=(GlobalParam)context.getApplicationContext();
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
	public void setDataList(List<Daily> dataList) {
		this.dataList = dataList;
	}
	public LxfListView getListView() {
		return listView;
	}
	public void setListView(LxfListView listView) {
		this.listView = listView;
	}
	public void setStyleMenuView(ListView styleMenuView) {
		this.styleMenuView = styleMenuView;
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
	public void setPort(boolean isPort) {
		this.isPort = isPort;
	}
	public void setDrawerLayout(DrawerLayout mDrawerLayout) {
		this.mDrawerLayout = mDrawerLayout;
	}
	
	public Adapter getMyAdapter() {
		return myAdapter;
	}
	/**
	 * 工资单列表（分页）
	 * @param isFirst
	 */
	public void listSalary(boolean isFirst){
		// isFirst starts over at page 1 with a new list and adapter; later calls append the next
		// page while isMore is true.
		if(isFirst){
			curPage=1;
			isMore=true;
			dataList=new ArrayList<Daily>();
			myAdapter=new SalaryListAdapter(context,
					R.layout.adapter_salary_list, (List<Listsalary>) dataList);
			//刷新适配器
			listView.setAdapter((SalaryListAdapter)myAdapter);
		}
		HttpManager httpManager= globalParam.getHttpManager();
		Shop curShop=globalParam.getGlobalShop();
		//获取工资单列表
		if(isMore){
			String param="";
			hasDo=false;
			// The callback appends only if dataList is still this list, so a page from before an
			// isFirst reset is dropped.
			final List<?> reqList=dataList;
			param = "?shop="+curShop.getShopid().toString()+
					"&from="+fromDate+"&to="+toDate+
					"&page="+curPage+
					"&psize="+globalParam.getPageSize();
			httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl()+
					"/ADPayMana_listSalary"+param, json -> {
				    // The refresh indicator is stopped even for a response the guard below then
				    // discards.
				    listView.refreshComplete();
				    if(!hasDo && reqList==dataList){
				    	hasDo=true;
					    Gson gson= new Gson();
					    List<Listsalary> tmp=gson.fromJson(json, new TypeToken<List<Listsalary>>(){}.getType());
						((List<Listsalary>) dataList).addAll(tmp);
						System.out.println("size:"+dataList.size());
						// A page equal to pageSize advances curPage and keeps isMore true. With
						// pageSize 10, 10 rows move page 1 to 2, while 4 rows end paging.
						if(tmp.size()==getPageSize()){
							curPage+=1;
							isMore=true;
						}else{
							isMore=false;
						}
						//刷新适配器
						((SalaryListAdapter)myAdapter).notifyDataSetChanged();
						listView.setOnItemClickListener(new itemSalaryClick());
				    }
			});
		}else{
			Toast.makeText(context, "数据已全部载入", Toast.LENGTH_SHORT).show();
		}

	}
	/**
	 * 工资单明细
	 * @param stime
	 */
	public void listSalaryDetail(String stime){
		HttpManager httpManager= globalParam.getHttpManager();
		//获取工资单明细
		String params = "?shop="+globalParam.getGlobalShop().getShopid().toString()+
				"&stime="+stime;
		httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl()+
				"/ADPayMana_showSalaryDetail"+params, json -> {
			    listView.refreshComplete();
			    Gson gson= new Gson();
			    // The parsed list replaces dataList outright, with no paging and no stale-response
			    // check, and the same list becomes the print list.
			    dataList =gson.fromJson(json, 
						new TypeToken<List<Salary>>(){}.getType());
			    globalParam.setPrintList((List) dataList);
			    //实例化数据和适配器
			    myAdapter=new SalaryDetailAdapter(context,
			    		R.layout.adapter_salary_detail, (List<Salary>) dataList);
			    //刷新适配器
			    listView.setAdapter((SalaryDetailAdapter)myAdapter);
		});

	}
	/**
	 * 显示本月的工资计算结果
	 */
	public void showCurrentMonthSalary(){
		HttpManager httpManager= globalParam.getHttpManager();
		String params="";
		params = "?shop="+globalParam.getGlobalShop().getShopid().toString();
		// Only hasDo guards this load; there is no list identity check, because a new list and
		// adapter are built on each response.
		hasDo=false;
		httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl()+
				"/ADPayMana_goCurMonSalary"+params, json -> {
			    listView.refreshComplete();
			    if(!hasDo){
			    	hasDo=true;
				    Gson gson= new Gson();
				    dataList =gson.fromJson(json, 
							new TypeToken<List<Salary>>(){}.getType());
				    //实例化数据和适配器
				    myAdapter=new SalaryCurrentMonthAdapter(context,SalaryController.this,
				    		R.layout.adapter_salary_current_month, (List<Salary>) dataList,isPort);
				    //刷新适配器
				    listView.setAdapter((SalaryCurrentMonthAdapter)myAdapter);
			    }
		});

	}
	
	/**
	 * Posts the wages text with the shop and manaid. On flag 1 the context is cast to Activity and
	 * finished; otherwise the server's info text is shown.
	 */
	public void saveSalary(String wages){
		HttpManager httpManager= globalParam.getHttpManager();
		Map<String,String> params = new HashMap<String, String>();
		params.put("wages",wages);
		params.put("shop",String.valueOf(globalParam.getGlobalShop().getShopid()));
		params.put("manaid",String.valueOf(globalParam.getGlobalShop().getManaid()));
	    httpManager.sendComplexForm(httpManager.getHttpUrl()+"/ADPayMana_saveSalary", params, object -> {
				if(object.getString("flag").equals("1")){
					((Activity)context).finish();
				}else{
					Toast.makeText(context,object.getString("info"), Toast.LENGTH_SHORT).show();
				}
		});
		
	}
	public void payDebt(String wx,String zfb,String xj,String qt,
			double amount,int sid) {
		// The four amounts are parsed, summed as BigDecimal and must not exceed amount. With wx 0,
		// zfb 0, xj 500, qt 100 and amount 550, the sum 600 is higher, so a dialog shows and
		// nothing is sent.
		if(BigDecimal.valueOf(Double.parseDouble(wx)).add(BigDecimal.valueOf(Double.parseDouble(zfb)))
				.add(BigDecimal.valueOf(Double.parseDouble(xj))).add(BigDecimal.valueOf(Double.parseDouble(qt)))
				.compareTo(BigDecimal.valueOf(amount))>0){
			AlertDialog.Builder builder = new AlertDialog.Builder(context)
			.setTitle("提示").setMessage("付款额不能高于公资额")  
			.setIcon(R.drawable.logo); 
	        AlertDialog ad = builder.create();
			ad.show();
			return;
		}
		HttpManager httpManager= globalParam.getHttpManager();
		Map<String,String> params = new HashMap<String, String>();
		params.put("wx",wx);
		params.put("zfb",zfb);
		params.put("xj",xj);
		params.put("qt",qt);
		params.put("sid",String.valueOf(sid));
		params.put("manaid",String.valueOf(globalParam.getGlobalShop().getManaid()));
	    httpManager.sendComplexForm(httpManager.getHttpUrl()+"/ADPayMana_paySalary", params, object -> {
				// Only a failure gives feedback here; on flag 1 nothing on screen changes.
				if(!object.getString("flag").equals("1")){
					Toast.makeText(context,object.getString("info"), Toast.LENGTH_SHORT).show();
				}
		});
		
	}
	class itemSalaryClick implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
			// Row positions start one above list indexes, so the tapped sheet is dataList element
			// position - 1; its stime is passed to the detail screen.
			curPosition=position-1;
			Intent intent=new Intent(context, SalaryDetailActivity.class);
			intent.putExtra("stime", ((Listsalary) dataList.get(curPosition)).getStime());
			context.startActivity(intent);
		}
		
	}
}
