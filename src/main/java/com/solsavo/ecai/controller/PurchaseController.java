/*
 * Drives the purchase screens: it pages supplier debt records or purchase orders from the server
 * into one LxfListView, fills a supplier drawer menu, and posts debt payments. listPurchase and
 * listOrd share curPage, isMore, hasDo, dataList and myAdapter. A call with isFirst true resets
 * them and binds a new adapter, and each later call fetches the next page. Picking a supplier in
 * the drawer stores its id, title and prebuy flag, then reloads whichever list isPurchase selects,
 * using the stored fromDate and toDate. The list view, supplier menu view and drawer layout must
 * be set through the setters before the methods that use them run.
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
import com.solsavo.ecai.model.Listeord;
import com.solsavo.ecai.model.PurchaseDebt;
import com.solsavo.ecai.model.UserMenu;
import com.solsavo.ecai.third.self.adapter.PurchaseDebtAdapter;
import com.solsavo.ecai.third.self.adapter.PurchaseOrdAdapter;
import com.solsavo.ecai.third.self.adapter.UserMenuAdapter;
import com.solsavo.ecai.third.self.view.LxfListView;
import com.solsavo.ecai.ui.buy.BuyDetailActivity;
import com.solsavo.ecai.ui.buy.BuyOrdDetailActivity;
import com.solsavo.ecai.util.GlobalParam;
import com.solsavo.ecai.util.HttpManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PurchaseController {
	
	private FragmentManager fragmentManager;
	
	/**
	 * Taken from the application context in the constructor; it supplies the HttpManager, the
	 * current shop and the page size sent with every list request.
	 */
	private GlobalParam globalParam;
	private LxfListView listView;
	private int pageSize;
	private int curPage=1;
	/**
	 * Holds PurchaseDebt items after listPurchase(true, ...) or Listeord items after listOrd(true,
	 * ...). Its identity also marks which load a response belongs to.
	 */
	private List<?> dataList;
	private Adapter myAdapter;
	private View view;
	//供应商列表
	private List<UserMenu> userList;
	private ListView userMenuView;
	private DrawerLayout mDrawerLayout;
	//当前供应商id  0：全部
	private int curSupid=0;
	//当前供应商名称
	private String curSupTitle="";
	//当前供应商是否预付款 0：否 1：是
	private int isPrebuy=1;
	//应付款总额
	private double curAmount = 0;
	//应付款总余额
	private double curPaynum = 0;
	
	private boolean isMore=true;
	private boolean isPurchase=true;
	private String fromDate="",toDate="";
	//当前点击的应付款
	private PurchaseDebt curDebt;
	private boolean isPort=true;
	
	
	/**
	 * Set by the first response handled for the current request. Any later response to that same
	 * request is then ignored, so a page is never appended twice.
	 */
	private boolean hasDo=false;
	
	
	public PurchaseController(View _view,FragmentManager fm) {
		fragmentManager=fm;
		view=_view;
		globalParam= (GlobalParam)view.getContext().getApplicationContext();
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
	public ListView getUserMenuView() {
		return userMenuView;
	}
	public void setUserMenuView(ListView userMenuView) {
		this.userMenuView = userMenuView;
	}
	public FragmentManager getFragmentManager() {
		return fragmentManager;
	}
	public boolean isMore() {
		return isMore;
	}
	public void setMore(boolean isMore) {
		this.isMore = isMore;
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
	public PurchaseDebt getCurDebt() {
		return curDebt;
	}
	public void setCurDebt(PurchaseDebt curDebt) {
		this.curDebt = curDebt;
	}
	public boolean isPort() {
		return isPort;
	}
	public void setPort(boolean isPort) {
		this.isPort = isPort;
	}
	public int getCurSupid() {
		return curSupid;
	}
	public boolean isPurchase() {
		return isPurchase;
	}
	public void setPurchase(boolean is_purchase) {
		this.isPurchase = is_purchase;
	}
	public String getCurSupTitle() {
		return curSupTitle;
	}
	public int getIsPrebuy() {
		return isPrebuy;
	}
	public void setmDrawerLayout(DrawerLayout mDrawerLayout) {
		this.mDrawerLayout = mDrawerLayout;
	}
	/**
	 * With isFirst true it starts over at page 1 with zeroed totals. Otherwise it requests page
	 * curPage and appends it, but only while isMore is still true. The response is a JSON object
	 * whose ord array holds the rows and whose amount and paynum fields are added to the running
	 * totals.
	 */
	public void listPurchase(boolean isFirst,int sup,String from,String to) {
		if(isFirst){
			curPage=1;
			isMore=true;
			curAmount=0;
			curPaynum=0;
			// A new list object is created here, so a response still in flight for the previous
			// list fails the reqList check below and is dropped.
			dataList=new ArrayList<PurchaseDebt>();
			//实例化数据和适配器
			myAdapter=new PurchaseDebtAdapter(view.getContext(),
					R.layout.adapter_purchase_debt, (List<PurchaseDebt>) dataList,this);
			listView.setAdapter((PurchaseDebtAdapter)myAdapter);
		}
		if(isMore){
			hasDo=false;
			// Captures the list this request fills, so the callback can tell whether a later
			// isFirst call has replaced dataList meanwhile.
			final List<?> reqList=dataList;
			HttpManager httpManager= globalParam.getHttpManager();
			String param="";
			param = "?sup="+sup+"&from="+from+
					"&to="+to+"&shop="+globalParam.getGlobalShop().getShopid()+
					"&page="+curPage+
					"&psize="+globalParam.getPageSize();
			httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl()+
					"/ADPurchaseMana_listEordDebt"+param, json -> {
					// Both checks must pass: the response is the first for this request, and
					// dataList is still the list the request was made for.
					if(!hasDo && reqList==dataList){
						hasDo=true;
					    listView.refreshComplete();
					    JSONObject obj=new JSONObject(json);
						Gson gson=new Gson();
						List<PurchaseDebt> tmp=gson.fromJson(obj.getString("ord"),
								new TypeToken<List<PurchaseDebt>>(){}.getType());  
						((List<PurchaseDebt>) dataList).addAll(tmp);
						// A full page means more may follow. With a page size of 20, 20 rows move
						// curPage from 1 to 2 and keep isMore true; 7 rows set isMore false, so
						// the next call only shows the toast.
						if(tmp.size()==globalParam.getPageSize()){
							setCurPage(getCurPage()+1);
							isMore=true;
						}else{
							isMore=false;
						}
						//刷新适配器
						((PurchaseDebtAdapter)myAdapter).notifyDataSetChanged();
						// The debt click listener is set again after every page, so the list uses
						// debt rows even if it showed orders before.
						listView.setOnItemClickListener(new itemDebtClick());
						// The totals grow page by page and are reset only by an isFirst call. For
						// example, amounts of 100 on page 1 and 50 on page 2 show a total of 150.
						curAmount += Double.parseDouble(obj.getString("amount"));
						curPaynum += Double.parseDouble(obj.getString("paynum"));
						((TextView)(view.findViewById(R.id.buy_tv_debt_total))).
								setText("总:"+curAmount+" | 余:"+curPaynum);
					}
			});
		}else{
			// No request is sent once a short page has arrived; the user only sees this notice.
			Toast.makeText(view.getContext(), "数据已全部载入", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * @descripe 查看单据
	 * @param isFirst
	 * @param sup
	 * @param from
	 * @param to
	 */
	public void listOrd(boolean isFirst,int sup,String from,String to) {
		// Same paging scheme as listPurchase, but it parses Listeord rows and keeps no totals.
		if(isFirst){
			curPage=1;
			isMore=true;
			//初始化数据集
			dataList=new ArrayList<Listeord>();
			//实例化数据和适配器
			myAdapter=new PurchaseOrdAdapter(view.getContext(),
					R.layout.adapter_purchase_ord, (List<Listeord>) dataList);
			//刷新适配器
			listView.setAdapter((PurchaseOrdAdapter)myAdapter);
		}
		if(isMore){
			hasDo=false;
			final List<?> reqList=dataList;
			HttpManager httpManager= globalParam.getHttpManager();
			String param="";
			param = "?sup="+sup+"&from="+from+
					"&to="+to+"&shop="+globalParam.getGlobalShop().getShopid()+
					"&page="+curPage+
					"&psize="+globalParam.getPageSize();
			httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl()+
					"/ADPurchaseMana_listOrd"+param, json -> {
					if(!hasDo && reqList==dataList){
						hasDo=true;
					    listView.refreshComplete();
					    Gson gson=new Gson();
					    // Unlike the debt endpoint, this response is a bare JSON array with no
					    // wrapper object.
					    List<Listeord> tmp =gson.fromJson(json,
								new TypeToken<List<Listeord>>(){}.getType());
						((List<Listeord>) dataList).addAll(tmp);
						
						if(tmp.size()==globalParam.getPageSize()){
							setCurPage(getCurPage()+1);
							isMore=true;
						}else{
							isMore=false;
						}
						//刷新适配器
						((PurchaseOrdAdapter)myAdapter).notifyDataSetChanged();
						listView.setOnItemClickListener(new itemOrdClick());
					}
			});
		}else{
			Toast.makeText(view.getContext(), "数据已全部载入", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 获取系统的供应商列表
	 */
	public void listSupplier() {
		// Fetches every supplier of the current shop and binds them to the drawer menu, replacing
		// userList.
		HttpManager httpManager= globalParam.getHttpManager();
		String params = "?shop="+globalParam.getGlobalShop().getShopid().toString();
		httpManager.asyncJsonStringByUrl(httpManager.getHttpUrl()+
				"/ADPurchaseMana_listSupplier"+params, json -> {
				Gson gson= new Gson();
			    userList=gson.fromJson(json, new TypeToken<List<UserMenu>>(){}.getType());
			    UserMenu tmp=new UserMenu();
				tmp.setId(0);
				tmp.setName("全部");
				// The id-0 entry goes to index 0, so drawer position n maps directly to
				// userList.get(n).
				userList.add(0, tmp);
			    //实例化数据和适配器
			    UserMenuAdapter adapter=new UserMenuAdapter(view.getContext(), 
			    		R.layout.adapter_user_menu, userList,false);
			    userMenuView.setAdapter(adapter);
 			    //点击单条数据保存所点数据信息及所点位置
			    userMenuView.setOnItemClickListener(new supplierItemClick());
		});

	}
	/**
	 * @descripe 应付款点击事件，跳转详情
	 *
	 */
	class itemDebtClick implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
			Intent intent=new Intent(v.getContext(), BuyDetailActivity.class);
			// Rows are read at position - 1, so row 1 maps to element 0. The row's shop id and
			// order time are passed as the supid and buytime extras.
			intent.putExtra("supid", ((PurchaseDebt)dataList.get(position-1)).getShopid());
			intent.putExtra("buytime", ((PurchaseDebt)dataList.get(position-1)).getOrdtime());
			v.getContext().startActivity(intent);
		}
		
	}
	/**
	 * 供应商点击事件，查找所点供应商的应付款
	 *
	 */
	class supplierItemClick implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
			// Stores the chosen supplier's title, id and prebuy flag before reloading, so
			// payDebt's later reload and the getters use this supplier.
			curSupTitle=userList.get(position).getName();
			curSupid=userList.get(position).getId();
			isPrebuy = userList.get(position).getIspre();
			mDrawerLayout.close();
			//刷新listview,清除原有数据，显示所点用户应付款
			if(isPurchase){
				listPurchase(true,
						userList.get(position).getId(),fromDate,toDate);
			}else{
				listOrd(true,
						userList.get(position).getId(),fromDate,toDate);
			}
		}
		
	}
	/**
	 * @descripe 点击单据，跳转到单据页面
	 */
	class itemOrdClick implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
			Intent intent=new Intent(v.getContext(), BuyOrdDetailActivity.class);
			intent.putExtra("supid", ((Listeord)dataList.get(position-1)).getSupid());
			intent.putExtra("ordtime", ((Listeord)dataList.get(position-1)).getOrdtime());
			intent.putExtra("suptitle", ((Listeord)dataList.get(position-1)).getSuptitle());
			v.getContext().startActivity(intent);
		}
		
	}
	public void payDebt(boolean isClose,String wx,String zfb,String xj,
			String qt,double amount,String date,int myid) {
		// The four amounts are parsed and summed as BigDecimal and compared with amount. With wx
		// 30, zfb 20, xj 0, qt 0 and amount 40, the sum 50 exceeds 40, so the dialog shows and
		// nothing is sent.
		if(BigDecimal.valueOf(Double.parseDouble(wx)).add(BigDecimal.valueOf(Double.parseDouble(zfb)))
				.add(BigDecimal.valueOf(Double.parseDouble(xj))).add(BigDecimal.valueOf(Double.parseDouble(qt)))
				.compareTo(BigDecimal.valueOf(amount))>0){
			AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext())
			.setTitle("提示").setMessage("还款额不能高于欠款额")  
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
		params.put("date",date);
		params.put("mode","0");
		// The close flag is sent as the text true or false.
		params.put("close",String.valueOf(isClose));
		params.put("myid",String.valueOf(myid));
		params.put("manaid",String.valueOf(globalParam.getGlobalShop().getManaid()));
		params.put("shop",String.valueOf(globalParam.getGlobalShop().getShopid()));
	    httpManager.sendComplexForm(httpManager.getHttpUrl()+"/ADPurchaseMana_payDebt", params, object -> {
				// A flag of 1 reloads the debt list from page 1 for curSupid, so the totals and
				// rows show the payment. Any other flag shows the server's info text.
				if(object.getString("flag").equals("1")){
					listPurchase(true,curSupid,fromDate,toDate);
				}else{
					Toast.makeText(view.getContext(),object.getString("info"), Toast.LENGTH_SHORT).show();
				}
		});
		
	}
	
	
}
