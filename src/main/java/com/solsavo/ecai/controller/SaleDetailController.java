/*
 * Drives one customer's sale-detail screen for one date. listSaleDetails builds a query URL from
 * the customer, date and paging fields, and showDetail turns the async reply into header totals, a
 * list of Probuy rows and a new SaleDetailAdapter that holds a reference back to this controller.
 * The adapter's row actions come back through editSale, payDebt, saveAllEdit and editCasenum,
 * which post forms to the server and toast its "info" text. Delete, basket and return actions
 * reload the list when the server answers flag 1. The customer, date, page, page size, context and
 * list view must be set before the first listSaleDetails call, since the URL, the parsing and the
 * toasts read them.
 */
package com.solsavo.ecai.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.solsavo.ecai.R;
import com.solsavo.ecai.model.Probuy;
import com.solsavo.ecai.third.self.adapter.SaleDetailAdapter;
import com.solsavo.ecai.third.self.view.LxfListView;
import com.solsavo.ecai.util.GlobalParam;
import com.solsavo.ecai.util.HttpManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SaleDetailController {
	
	private Context context;
	private boolean isToday=false;
	private boolean isPort=true;//打印类型台式或蓝牙
	
	/**
	 * Set from the reply's "group" count in showDetail and passed to the adapter, which decides
	 * whether rows carry a user column.
	 */
	private boolean isOuser = false;
	
	private int curUser;//取数据的当前客户
	/**
	 * Sent to the server as isuser=1 when true and isuser=0 when false.
	 */
	private boolean isUser = true;//isuser标识
	private String buytime;//日期
	
	private int curPage;//当前页
	private int pageSize;//每页行数
	/**
	 * Replaced on every successful load, and the same list instance is also handed to GlobalParam
	 * for printing.
	 */
	private List<Probuy> buyList;
	
	private LxfListView listView;
	private SaleDetailAdapter detailAdapter;
	private final GlobalParam globalParam;
	
	private FragmentManager fragmentManager;
	
	/**
	 * Only the activity's application context is cast to GlobalParam here. The separate context
	 * field stays unset until setContext, and the dialog, toasts and adapter depend on it.
	 */
	public SaleDetailController(Activity activity,boolean isPort,FragmentManager fragmentManager){
		super();
		this.globalParam = (GlobalParam)activity.getApplicationContext();
		this.activity = activity;
		this.isPort = isPort;
		this.fragmentManager = fragmentManager;
	}

	public boolean isToday(){
		return isToday;
	}
	public void setToday(boolean isToday){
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
	public String getBuytime() {
		return buytime;
	}
	public void setBuytime(String buytime) {
		this.buytime = buytime;
	}
	public List<Probuy> getBuyList() {
		return buyList;
	}
	public void setBuyList(List<Probuy> buyList) {
		this.buyList = buyList;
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
	public boolean isUser() {
		return isUser;
	}
	public void setUser(boolean isUser) {
		this.isUser = isUser;
	}
	public SaleDetailAdapter getDetailAdapter() {
		return detailAdapter;
	}
	
	public void listSaleDetails(){
		HttpManager httpManager = globalParam.getHttpManager();
		int flag = isUser ? 1 : 0;
		// For example, curUser 5, isUser true, page 1 and pageSize 20 give
		// "...?user=5&isuser=1&buytime=<buytime>&page=1&psize=20". buytime is appended exactly as
		// stored.
		String url = httpManager.getHttpUrl() + "/ADSaleMana_listSaleDetail?user="+getCurUser()+"&isuser="+flag+"&buytime="+getBuytime()+"&page="+getCurPage()+"&psize="+getPageSize();
		
		httpManager.asyncJsonStringByUrl(url, response -> {
			// Runs before parsing, so the list's refresh indicator stops even when showDetail
			// fails.
			listView.refreshComplete();
			showDetail(response);
		});
		
	}
	/**
	 * Used by showDetail to find the header views and to show its failure toast.
	 */
	Activity activity;
	/**
	 * A missing key or malformed JSON is caught, logged and reported with a toast. Views already filled keep their
	 * new values, and the previous adapter stays on the list.
	 */
	private void showDetail(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			JSONObject userObject = jsonObject.getJSONObject("user");
			// The raw "user" object is kept for printing before any view is filled.
			globalParam.setPrintObject(userObject);
			
			TextView tvUserAndDate = activity.findViewById(R.id.sale_detail_user_and_date);
			tvUserAndDate.setText(userObject.getString("title")+" | "+getBuytime());
			
			TextView tvCoinTotal = activity.findViewById(R.id.sale_detail_tv_coin);
			tvCoinTotal.setText(jsonObject.getString("amount"));
			TextView tvWeightTotal = activity.findViewById(R.id.sale_detail_tv_weight);
			tvWeightTotal.setText(jsonObject.getString("weight"));
			
			int group = jsonObject.getInt("group");
			
			// Only a group count above 1 keeps the user column header. A count of 0 or 1 hides it.
			if(group>1){
				setOuser(true);
			}else{
				activity.findViewById(R.id.sale_detail_tv_head_user).setVisibility(View.GONE);
				setOuser(false);
			}
			
			Gson gson = new Gson();
			Type type = new TypeToken<List<Probuy>>(){}.getType();
			// The "buys" array is serialised back to text so Gson can map it onto a List of Probuy
			// through the TypeToken.
			buyList = gson.fromJson(jsonObject.getJSONArray("buys").toString(),type);
			setBuyList(buyList);
			globalParam.setPrintList(buyList);
			// A fresh adapter is built on each load. setController lets its rows call editSale,
			// payDebt and the other actions on this controller.
			detailAdapter = new SaleDetailAdapter(context,R.layout.adapter_sale_detail,buyList,isPort,isOuser());
			detailAdapter.setToday(isToday);
			detailAdapter.setOuser(isOuser());
			detailAdapter.setFragmentManager(fragmentManager);
			detailAdapter.setController(this);
			listView.setAdapter(detailAdapter);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, "数据加载失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Each amount string goes through Double.parseDouble, so blank or non-numeric input throws
	 * NumberFormatException out of this method before any request is made.
	 */
	public void payDebt(boolean close,String wx,String zfb,String xj,String qt,double debt,String date,int myid){
		// Summing as BigDecimal avoids double rounding. As doubles, 0.1 + 0.2 is
		// 0.30000000000000004 and would exceed a debt of 0.3. Here it equals 0.3 and passes. With
		// wx 30, zfb 20 and the others 0, a debt of 45 is refused and a debt of 50 is allowed.
		if(BigDecimal.valueOf(Double.parseDouble(wx)).add(BigDecimal.valueOf(Double.parseDouble(zfb)))
				.add(BigDecimal.valueOf(Double.parseDouble(xj))).add(BigDecimal.valueOf(Double.parseDouble(qt)))
				.compareTo(BigDecimal.valueOf(debt))>0){
			AlertDialog alertDialog = new AlertDialog.Builder(context)
					.setTitle("提示")
					.setMessage("还款额不能高于欠款额")
					.setIcon(R.drawable.logo).create();
			alertDialog.show();
		}else{
			HttpManager httpManager = globalParam.getHttpManager();
			Map<String, String> paramsMap = new HashMap<String,String>();
			paramsMap.put("wx", wx);
			paramsMap.put("zfb", zfb);
			paramsMap.put("xj", xj);
			paramsMap.put("qt", qt);
			paramsMap.put("date", date);
			paramsMap.put("mode", "0");
			// The boolean is sent as the text "true" or "false".
			paramsMap.put("close", ""+close);
			paramsMap.put("myid", ""+myid);
			paramsMap.put("manaid", ""+globalParam.getGlobalShop().getManaid());
			paramsMap.put("shop", ""+globalParam.getGlobalShop().getShopid());
			
			String url = httpManager.getHttpUrl() + "/ADSaleMana_payDebt";
			// Unlike the delete and basket actions, a payment does not reload the detail list.
			// Only the server message is shown.
			httpManager.sendComplexForm(url, paramsMap, response -> {
				String info = response.getString("info");
				Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
			});
			
		}
	}

	public void saveAllEdit(String probuy) {
		HttpManager httpManager = globalParam.getHttpManager();
		Map<String, String> paramsMap = new HashMap<String,String>();
		// The probuy text is forwarded unchanged along with the fixed islist flag, and the list is
		// not reloaded afterwards.
		paramsMap.put("probuy", probuy);
		paramsMap.put("islist", "1");
		
		String url = httpManager.getHttpUrl() + "/ADSaleMana_saveAllEdit";
		httpManager.sendComplexForm(url, paramsMap, response -> {
			String info = response.getString("info");
			Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
		});
		
	}
	
	/**
	 * 编辑一卖单
	 */
	public void editSale(int saleId,double price,double num,String memo,double bnum,double snum,int option){
		// Any option other than 1 to 4 does nothing. Each branch uses only part of the arguments:
		// option 2 uses bnum and snum, option 3 also uses memo, and option 4 uses price, num and
		// memo.
		switch (option) {
		case 1://删除
			delProbuy(saleId);
			break;
		case 2://加入每筐称重
			// String.valueOf on a double always keeps a decimal part, so a count of 3 is sent as
			// "3.0".
			addBasket(saleId,String.valueOf(bnum),String.valueOf(snum));
			break;
		case 3://从每筐称重退出
			backBasket(saleId,String.valueOf(bnum),String.valueOf(snum),memo);
			break;
		case 4://退货到库房
			doBack(saleId,price,num,memo);
			break;
		}
	}
	 
	/*
	 * 删除一项买
	 */
	private void delProbuy(int saleId) {
		HttpManager httpManager = globalParam.getHttpManager();
		
		Map<String, String> paramsMap = new HashMap<>();
		paramsMap.put("saleid", ""+saleId);
		paramsMap.put("manaid", ""+globalParam.getGlobalShop().getManaid());
		// The shop's sgcost and gcost travel with the delete, as they do with both basket
		// requests.
		paramsMap.put("sgcost", ""+globalParam.getGlobalShop().getSgcost());
		paramsMap.put("gcost", ""+globalParam.getGlobalShop().getGcost());
		
		String url = httpManager.getHttpUrl() + "/ADSaleMana_delBuy";
		httpManager.sendComplexForm(url, paramsMap, response -> {
			// The list is reloaded only on flag 1, but the server's info text is toasted whatever
			// the flag.
			if (response.getInt("flag") == 1) {
				listSaleDetails();// 刷新详情
			}
			String info = response.getString("info");
			Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
		});
	}
 
	/*
	 * 加入一项买到每筐称重清单
	 */
	private void addBasket(int saleId,String bnum,String snum){
		HttpManager httpManager = globalParam.getHttpManager();
		
		Map<String, String> paramsMap = new HashMap<>();
		paramsMap.put("saleid", ""+saleId);
		paramsMap.put("manaid", ""+globalParam.getGlobalShop().getManaid());
		// bnum and snum arrive already formatted as text by editSale.
		paramsMap.put("bnum", bnum);
		paramsMap.put("snum", snum);
		paramsMap.put("sgcost", ""+globalParam.getGlobalShop().getSgcost());
		paramsMap.put("gcost", ""+globalParam.getGlobalShop().getGcost());
		
		String url = httpManager.getHttpUrl() + "/ADSaleMana_addBasket";
		
		httpManager.sendComplexForm(url, paramsMap, response -> {
			if(response.getInt("flag")==1){
				listSaleDetails();//刷新详情
			}
			String info = response.getString("info");
			Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
		});
	}
	/*
	 * 从每筐称重清单退出一项买
	 */
	private void backBasket(int saleId,String bnum,String snum,String memo){
		HttpManager httpManager = globalParam.getHttpManager();
		
		Map<String, String> paramsMap = new HashMap<>();
		paramsMap.put("saleid", ""+saleId);
		paramsMap.put("manaid", ""+globalParam.getGlobalShop().getManaid());
		paramsMap.put("bnum", bnum);
		paramsMap.put("snum", snum);
		// memo is passed through as given, so a null memo becomes a null map value.
		paramsMap.put("memo", memo);
		paramsMap.put("sgcost", ""+globalParam.getGlobalShop().getSgcost());
		paramsMap.put("gcost", ""+globalParam.getGlobalShop().getGcost());
		String url = httpManager.getHttpUrl() + "/ADSaleMana_backBasket";
		
		httpManager.sendComplexForm(url, paramsMap, response -> {
			if(response.getInt("flag")==1){
				listSaleDetails();//刷新详情
			}
			String info = response.getString("info");
			Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
		});
	}
	
	
	/*
	 * 退货到库房
	 */
	private void doBack(int saleId,double price,double num,String memo){
		HttpManager httpManager = globalParam.getHttpManager();
		
		Map<String, String> paramsMap = new HashMap<>();
		paramsMap.put("saleid", ""+saleId);
		paramsMap.put("manaid", ""+globalParam.getGlobalShop().getManaid());
		// price and num are sent with Java's default double-to-text form, for example 12.5 becomes
		// "12.5".
		paramsMap.put("price", ""+price);
		paramsMap.put("num", ""+num);
		paramsMap.put("memo", memo);
		String url = httpManager.getHttpUrl() + "/ADSaleMana_doBack";
		
		httpManager.sendComplexForm(url, paramsMap, response -> {
			if(response.getInt("flag")==1){
				listSaleDetails();//刷新详情
			}
			String info = response.getString("info");
			Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
		});
	}
	
	/**
	 * 修改框数
	 */
	public void editCasenum(int buyId,String casenum){
		// Only the case count is posted, keyed by buy id. The list is not reloaded, so any visible
		// count changes only on the next load.
		HttpManager httpManager = globalParam.getHttpManager();
		
		Map<String, String> paramsMap = new HashMap<>();
		paramsMap.put("buyid", ""+buyId);
		paramsMap.put("casenum", casenum);
		String url = httpManager.getHttpUrl() + "/ADSaleMana_editCasenum";
		
		httpManager.sendComplexForm(url, paramsMap, response -> {
			String info = response.getString("info");
			Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
		});
	}
	
}
