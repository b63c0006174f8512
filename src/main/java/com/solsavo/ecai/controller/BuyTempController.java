/*
 * Drives a temporary-purchase screen that combines a paged product grid and a style radio row with
 * a supplier drawer, an add dialog for each product and a side list of the day's temporary
 * purchases. listSupplier fills the drawer, and tapping a supplier stores curSupid, which
 * goSaleProduct, addSale and listLeftBuys all send to the server. goSaleProduct loads a product's
 * sale data, opens BuyAddFragment and routes its callback to addSale. addSale posts the purchase
 * and then either shows the server's message in portrait or reloads the side list in landscape.
 * The drawer, supplier list view, side list view and FragmentManager come in through setters and
 * must be set before the methods that use them run.
 */
package com.solsavo.ecai.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;

import com.solsavo.ecai.R;
import com.solsavo.ecai.model.ProductImg;
import com.solsavo.ecai.model.SaleLeft;
import com.solsavo.ecai.model.Shop;
import com.solsavo.ecai.model.UserMenu;
import com.solsavo.ecai.third.self.adapter.BuyTempAdapter;
import com.solsavo.ecai.third.self.adapter.SaleLeftAdapter;
import com.solsavo.ecai.third.self.adapter.UserMenuAdapter;
import com.solsavo.ecai.third.self.view.LxfListView;
import com.solsavo.ecai.third.self.view.LxfRecyclerView;
import com.solsavo.ecai.third.self.view.MessageRelativeLayout;
import com.solsavo.ecai.ui.buy.BuyAddFragment;
import com.solsavo.ecai.util.CommUtil;
import com.solsavo.ecai.util.GlobalParam;
import com.solsavo.ecai.util.HttpManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuyTempController {
	/**
	 * Holds only the latest page from the server; originalList keeps all pages loaded since the
	 * last refresh.
	 */
	private List<ProductImg> dataList;
	private LxfRecyclerView listView;
	private List<ProductImg> originalList = new ArrayList<>();
	BuyTempAdapter myAdapter;
	private ListView userMenuView;
	SaleLeftAdapter leftAdapter;
	private LxfListView lefListview;
	private List<SaleLeft> leftList = new ArrayList<>();

	private Context context;
	private int curPage;
	private int pageSize;
	GridLayoutManager layoutManager;
	private int curStyle = 0;
	private int[] styleIds;
	private String[] styleMenu;
	private GlobalParam globalParam;
	/**
	 * Turns false after a page shorter than pageSize, after which load-more only shows a toast
	 * until a refresh.
	 */
	private boolean isMore = true;
	private boolean isPort = true;
	private MessageRelativeLayout listMessageContent;
	/**
	 * Supplier list from the last listSupplier response; the click handler indexes it by row
	 * position, so it must stay in step with the drawer adapter's rows.
	 */
	private List<UserMenu> userList;
	private DrawerLayout mDrawerLayout;
	private boolean hasDo = false;
	/**
	 * Stays 0 until a supplier is tapped, and that 0 is still sent by goSaleProduct, addSale and
	 * listLeftBuys if they run first.
	 */
	private int curSupid = 0;
	private String curSupTitle = "";
	private int curSizeId = 0;
	private FragmentManager fragmentManager;
	/**
	 * 构造函数
	 * @param context
	 * @param globalParam
	 */
	public BuyTempController(Context context,GlobalParam globalParam,int colNum){
		this.context = context;
		this.globalParam = globalParam;
		pageSize = globalParam.getPageSize();

		// The cast requires the context to be the Activity whose layout holds these views.
		listView = ((Activity) context).findViewById(R.id.buy_temp_rv_list);
		listMessageContent = ((Activity) context).findViewById(R.id.buy_temp_article_message);
		layoutManager = new GridLayoutManager(context, colNum);

		listView.setLayoutManager(layoutManager);

		listView.setOnRefreshListener(new LxfRecyclerView.OnRefreshListener() {
			@Override
			public void onRefresh() {

				listProductImg(true);
				// The indicator stops after a fixed 200 ms, whether or not the response has
				// arrived.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.stopRefresh();//刷新完成
					}
				},200);
			}

			@Override
			public void onLoadMore() {
				//加载更多
				listProductImg(false);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.stopLoadMore();//加载完成
					}
				},200);
			}
		});

	}

	public int getPageSize() {
		return pageSize;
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
	public void setDataList(List<ProductImg> dataList) {
		this.dataList = dataList;
	}

	public LxfRecyclerView getListView() {
		return listView;
	}

	public void setListView(LxfRecyclerView listView) {
		this.listView = listView;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setCurStyle(int curStyle) {
		this.curStyle = curStyle;
	}

	public boolean isPort() {
		return isPort;
	}

	public void setPort(boolean port) {
		isPort = port;
	}

	public BuyTempAdapter getMyAdapter() {
		return myAdapter;
	}

	public List<ProductImg> getOriginalList() {
		return originalList;
	}

	public void setDrawerLayout(DrawerLayout mDrawerLayout) {
		this.mDrawerLayout = mDrawerLayout;
	}

	public int getCurSupid() {
		return curSupid;
	}

	public void setCurSupid(int curSupid) {
		this.curSupid = curSupid;
	}

	public String getCurSupTitle() {
		return curSupTitle;
	}

	public void setCurSupTitle(String curSupTitle) {
		this.curSupTitle = curSupTitle;
	}

	public GlobalParam getGlobalParam() {
		return globalParam;
	}

	public void setUserMenuView(ListView userMenuView) {
		this.userMenuView = userMenuView;
	}

	public int getCurSizeId() {
		return curSizeId;
	}

	public FragmentManager getFragmentManager() {
		return fragmentManager;
	}

	public void setFragmentManager(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	public LxfListView getLefListview() {
		return lefListview;
	}

	public void setLefListview(LxfListView lefListview) {
		this.lefListview = lefListview;
	}

	public SaleLeftAdapter getLeftAdapter() {
		return leftAdapter;
	}

	public void setLeftAdapter(SaleLeftAdapter leftAdapter) {
		this.leftAdapter = leftAdapter;
	}

	/**
	 * 加载数据
	 * @param isflush
	 */
	public void listProductImg(boolean isflush) {

		// A refresh resets to page 1 with empty lists and a new adapter, dropping all previously
		// shown rows.
		if(isflush){
			setCurPage(1);
			isMore = true;
			dataList = new ArrayList<>();
			originalList = new ArrayList<>();
			myAdapter = new BuyTempAdapter(context,globalParam.getHttpManager().getHttpUrl(),this);
			listView.setAdapter(myAdapter);
		}
		if(isMore){
			HttpManager httpManager = globalParam.getHttpManager();
			Shop shop = globalParam.getGlobalShop();
			String url = httpManager.getHttpUrl() + "/ADProductMana_listPreProduct" + "?&page="+getCurPage()+"&psize="+getPageSize()+"&style="+curStyle+"&shop="+shop.getShopid();
			// Captures the adapter at request time so that a response arriving after a newer
			// refresh is ignored rather than appended to the new list.
			final BuyTempAdapter requestAdapter = myAdapter;
			httpManager.asyncJsonStringByUrl(url, response -> {
				if(requestAdapter!=myAdapter) return;
				Gson gson = new Gson();
				List<ProductImg> tempList = gson.fromJson(response, new TypeToken<List<ProductImg>>() {}.getType());
				dataList = tempList;

				// originalList grows by each page while dataList is replaced, so three full pages
				// of 20 leave 60 items in originalList and 20 in dataList.
				originalList.addAll(tempList);
				listMessageContent.setMessage("刷新了"+tempList.size()+"记录");

				// The position is saved before rows are added and restored in a post after the
				// next layout pass, so the grid does not jump when a page is appended.
				int position = layoutManager.findLastVisibleItemPosition();
				myAdapter.addDataList(dataList);
				listView.notifyDataSetChanged();

				listView.post(new Runnable() {
					@Override
					public void run() {
						layoutManager.scrollToPosition(position);
					}
				});

				// With pageSize 20, a reply of 20 items moves curPage from 1 to 2, while a reply
				// of 7 sets isMore false and shows the end footer.
				if(tempList.size()==getPageSize()){
					isMore = true;
					setCurPage(getCurPage()+1);
					listView.setDataFinished(false);			//不带我的底
				}else{
					isMore = false;
					listView.setDataFinished(true);			//没有更多数据，带我的底
				}
			});
		}else{
			Toast.makeText(context, "数据已全部载入", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取当前商品分类
	 */
	public void listProdStyle(){
		HttpManager httpManager = globalParam.getHttpManager();
		Shop shop = globalParam.getGlobalShop();
		String url = httpManager.getHttpUrl() + "/ADProductMana_listProdStyle?shop="+shop.getShopid().toString();
		httpManager.asyncJsonStringByUrl(url, response -> {
			RadioGroup radioGroup = ((Activity) context).findViewById(R.id.buy_temp_rg_style);
			radioGroup.removeAllViews();
			int dp = dip2px(context, 4);
			RadioButton radioButton = new RadioButton(context);
			radioButton.setText("全部");
			// Id 0 is the all-styles button, matching the default curStyle of 0.
			radioButton.setId(0);
			radioButton.setButtonDrawable(null);
			radioButton.setBackground(ContextCompat.getDrawable(context, R.drawable.green_radio_selector));
			radioButton.setPadding(dp, dp, dp, dp);
			radioButton.setTextColor(ContextCompat.getColor(context, R.color.white));
			radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			radioGroup.addView(radioButton);
			// Params exist only after addView, when the RadioGroup assigns them, so they are read
			// and edited after adding the button.
			RadioGroup.MarginLayoutParams params = (RadioGroup.MarginLayoutParams) radioButton.getLayoutParams();
			params.leftMargin = dip2px(context, 16);
			params.width= RadioGroup.LayoutParams.WRAP_CONTENT;
			params.height= RadioGroup.LayoutParams.WRAP_CONTENT;
			radioButton.setLayoutParams(params);
			JSONArray styArr = new JSONArray(response);
			// Parallel arrays in server order that exclude the all-styles entry, so index i
			// matches radio button i+1.
			styleMenu = new String[styArr.length()];
			styleIds = new int[styArr.length()];
			for(int i=0;i<styArr.length();i++){
				JSONObject curStyleJson = styArr.getJSONObject(i);
				radioButton = new RadioButton(context);
				radioButton.setText(curStyleJson.getString("style"));
				radioButton.setId(Integer.parseInt(curStyleJson.getString("id")));
				radioButton.setButtonDrawable(null);
				radioButton.setBackground(ContextCompat.getDrawable(context, R.drawable.green_radio_selector));
				radioButton.setPadding(dp, dp, dp, dp);
				radioButton.setTextColor(ContextCompat.getColor(context, R.color.white));
				radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				radioGroup.addView(radioButton);
				params = (RadioGroup.MarginLayoutParams) radioButton.getLayoutParams();
				params.leftMargin = dip2px(context, 16);
				params.width= RadioGroup.LayoutParams.WRAP_CONTENT;
				params.height= RadioGroup.LayoutParams.WRAP_CONTENT;
				radioButton.setLayoutParams(params);
				styleIds[i] = Integer.parseInt(curStyleJson.getString("id"));
				styleMenu[i] = curStyleJson.getString("style");
			}
		});
	}

	/**
	 * 获取供应商列表
	 */
	public void listSupplier(){
		HttpManager httpManager = globalParam.getHttpManager();
		Shop shop = globalParam.getGlobalShop();
		String url = httpManager.getHttpUrl() + "/ADPurchaseMana_listSupplier?shop="+shop.getShopid().toString();
		httpManager.asyncJsonStringByUrl(url, response -> {
			Gson gs = new Gson();
			List<UserMenu> tempList = gs.fromJson(response, new TypeToken<List<UserMenu>>() {}.getType());
			// Kept so the click handler can map a tapped row back to its supplier id and name.
			userList = tempList;
			UserMenuAdapter adapter = new UserMenuAdapter(context,R.layout.adapter_user_menu,tempList,false);
			userMenuView.setAdapter(adapter);
			// The listener is set with each response, after the adapter, so taps always index the
			// list just loaded.
			userMenuView.setOnItemClickListener(new supplierItemClick());
		});
	}


	/**
	 * 供应商点击事件
	 */
	class supplierItemClick implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> adapter, View view,
								int position, long id) {
			// position indexes userList directly, which relies on the adapter showing userList in
			// the same order with no header row.
			curSupTitle = userList.get(position).getName();
			curSupid = userList.get(position).getId();
			mDrawerLayout.close();
			TextView tvSale = ((Activity) context).findViewById(R.id.buy_temp_tv_supplier);
			tvSale.setText(curSupTitle);
		}
	}

	/**
	 * 打开询价界面
	 * @param productId
	 */
	public void goSaleProduct(int productId){
		HttpManager httpManager = globalParam.getHttpManager();
		Shop shop = globalParam.getGlobalShop();
		// Requests the product's sale data for the selected supplier; with no supplier chosen, sup
		// is sent as 0.
		String url = httpManager.getHttpUrl() + "/ADProductMana_findSaleProduct?sup="+String.valueOf(curSupid)+"&prodid="+String.valueOf(productId);
		httpManager.asyncJsonStringByUrl(url, response -> {
			JSONObject js = new JSONObject(response);
			// The parsed JSON goes straight into the dialog, and isPort is passed so that the
			// dialog matches the screen orientation.
			BuyAddFragment buyAddFragment = new BuyAddFragment("添加临时采购", js,false,isPort);
			// The dialog reports the chosen size, link, unit, price, quantity and basket counts, and
			// these are forwarded unchanged.
			buyAddFragment.setCallback((sizeId, linkId,unit,price,qty,bigNum,smallNum)->{
				addSale(sizeId, linkId,unit,price,qty,bigNum,smallNum);
			});
			buyAddFragment.show(fragmentManager,"临时采购");
		});
	}



	/**
	 * 添加对话框处理功能
	 * @param sizeId
	 * @param linkId
	 * @param unit
	 * @param price
	 * @param num
	 */
	public void addSale(int sizeId,int linkId,String unit,double price,double num,double bigNum,double smallNum){
		HttpManager hm = globalParam.getHttpManager();
		Map<String,String> tmap = new HashMap<>();
		// Every value is sent as a string: String.valueOf on a double gives forms such as 12.5 or
		// 3.0, and the supplier, shop and manager ids come from the current state.
		tmap.put("linkid", String.valueOf(linkId));
		tmap.put("sup", String.valueOf(curSupid));
		tmap.put("shop", String.valueOf(globalParam.getGlobalShop().getShopid()));
		tmap.put("manaid", String.valueOf(globalParam.getGlobalShop().getManaid()));
		tmap.put("sizeid", String.valueOf(sizeId));
		tmap.put("price", String.valueOf(price));
		tmap.put("num", String.valueOf(num));
		tmap.put("unit", unit);
		hm.sendComplexForm(hm.getHttpUrl()+"/ADPurchaseMana_saveAnTemp", tmap, jsonRoot -> {
			// In portrait the server's info text is shown in a dialog; in landscape the side list
			// is reloaded so that the new purchase appears in it.
			if(isPort){
				new AlertDialog.Builder(context).setTitle("提示").setMessage(jsonRoot.getString("info")).setIcon(R.drawable.logo).create().show();
			}else{
				listLeftBuys();
			}
		});
	}

	/**
	 * 获取账期当天的临时采购单
	 */
	public void listLeftBuys(){
		CommUtil cu = new CommUtil();
		// The business day comes from the shop's account time through CommUtil, and the query
		// spans that whole day from 00:00:01 to 23:59:59.
		String okToday = cu.getAccountDay(globalParam.getGlobalShop().getAcountime());
		HttpManager hm = globalParam.getHttpManager();
		String url = hm.getHttpUrl() + "/ADPurchaseMana_listTempPurchase?sup="+curSupid +"&shop="+globalParam.getGlobalShop().getShopid()+"&from="+okToday+" 00:00:01&to="+okToday+" 23:59:59";
		hm.asyncJsonStringByUrl(url, response -> {
			Gson gson = new Gson();
			List<SaleLeft> tempList = gson.fromJson(response, new TypeToken<List<SaleLeft>>() {}.getType());
			leftList = tempList;
			// Each load builds a new SaleLeftAdapter over the fresh list rather than updating the
			// old one, and the field is replaced so that getLeftAdapter returns the current
			// adapter.
			leftAdapter = new SaleLeftAdapter(context,R.layout.adapter_sale_left,tempList,isPort,true);
			lefListview.setAdapter(leftAdapter);
			// Ends the side list's pull-to-refresh state once the new adapter is in place.
			lefListview.refreshComplete();
		});
	}

	/**
	 * 修改临时采购单
	 * @param eords
	 */
	public void editLeftData(String eords){
		HttpManager hm = globalParam.getHttpManager();
		Map<String,String> tmap = new HashMap<>();
		// The eords string is forwarded as given; the caller builds its content, and the server's
		// info text is shown as a toast.
		tmap.put("eords", eords);
		hm.sendComplexForm(hm.getHttpUrl()+"/ADPurchaseMana_saveAllEdit", tmap, jsonRoot -> {
			Toast.makeText(context, jsonRoot.getString("info"), Toast.LENGTH_SHORT).show();
		});
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	private int dip2px(Context context, int dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 16 dp at density 1.5 gives 24.5 after the added 0.5, which
		// truncates to 24.
		return (int) (dpValue * scale + 0.5f);
	}
}
