/*
 * Pages products from the listPreProduct endpoint for the global shop and current style into a
 * grid RecyclerView, and builds a row of style radio buttons from the listProdStyle endpoint. The
 * constructor wires pull-to-refresh to listProductImg(true) and load-more to
 * listProductImg(false). Each request asks for curPage, and its response handler advances curPage
 * and isMore, so pages arrive in order 1, 2, 3 until a short page ends the list. curStyle is set
 * from outside and only filters the next request. Changing it without a refresh keeps the current
 * page number.
 */
package com.solsavo.ecai.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.solsavo.ecai.R;
import com.solsavo.ecai.model.ProductImg;
import com.solsavo.ecai.model.Shop;
import com.solsavo.ecai.third.self.adapter.BuyPubListAdapter;
import com.solsavo.ecai.third.self.view.LxfRecyclerView;
import com.solsavo.ecai.third.self.view.MessageRelativeLayout;
import com.solsavo.ecai.util.GlobalParam;
import com.solsavo.ecai.util.HttpManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuyPubListController {
	/**
	 * Holds only the most recent page returned by the server; originalList keeps everything loaded
	 * since the last refresh.
	 */
	private List<ProductImg> dataList;
	private LxfRecyclerView listView;
	/**
	 * Accumulates every page fetched since the last refresh and is replaced by an empty list when
	 * listProductImg(true) runs.
	 */
	private List<ProductImg> originalList = new ArrayList<>();
	BuyPubListAdapter myAdapter;
	private Context context;
	/**
	 * 1-based page number sent with the next request; it is reset to 1 on refresh and advanced by
	 * one after each full page.
	 */
	private int curPage;
	private int pageSize;
	GridLayoutManager layoutManager;
	private int curStyle = 0;
	private int[] styleIds;
	private String[] styleMenu;
	private GlobalParam globalParam;
	/**
	 * Becomes false once a page shorter than pageSize arrives; load-more then only shows a toast
	 * until a refresh resets it.
	 */
	private boolean isMore = true;
	private boolean isPort = true;
	private MessageRelativeLayout listMessageContent;
	/**
	 * 构造函数
	 * @param context
	 * @param globalParam
	 */
	public BuyPubListController(Context context,GlobalParam globalParam,int colNum){
		this.context = context;
		this.globalParam = globalParam;
		pageSize = globalParam.getPageSize();

		// The cast requires the context to be the Activity whose layout contains these views,
		// otherwise a ClassCastException is thrown here.
		listView = ((Activity) context).findViewById(R.id.buy_pub_list_rv_list);
		listMessageContent = ((Activity) context).findViewById(R.id.buy_pub_list_article_message);
		layoutManager = new GridLayoutManager(context, colNum);

		listView.setLayoutManager(layoutManager);
		listView.setOnRefreshListener(new LxfRecyclerView.OnRefreshListener() {
			@Override
			public void onRefresh() {

				listProductImg(true);
				// The refresh indicator stops after a fixed 200 ms, not when the response arrives,
				// so it can close before the new rows appear.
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

	public int getCurStyle() {
		return curStyle;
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

	public BuyPubListAdapter getMyAdapter() {
		return myAdapter;
	}

	public List<ProductImg> getOriginalList() {
		return originalList;
	}

	public GridLayoutManager getLayoutManager() {
		return layoutManager;
	}

	public String[] getStyleMenu() {
		return styleMenu;
	}

	public int[] getStyleIds() {
		return styleIds;
	}

	public void setLayoutManager(GridLayoutManager layoutManager) {
		this.layoutManager = layoutManager;
	}
	/**
	 * 加载数据
	 * @param isflush
	 */
	public void listProductImg(boolean isflush) {

		// A refresh starts over with page 1, empty lists and a fresh adapter, so rows from the
		// previous load vanish at once.
		if(isflush){
			setCurPage(1);
			isMore = true;
			dataList = new ArrayList<>();
			originalList = new ArrayList<>();
			myAdapter = new BuyPubListAdapter(context,globalParam.getHttpManager().getHttpUrl(),this);
			listView.setAdapter(myAdapter);
		}
		if(isMore){
			HttpManager httpManager = globalParam.getHttpManager();
			Shop shop = globalParam.getGlobalShop();
			String url = httpManager.getHttpUrl() + "/ADProductMana_listPreProduct" + "?&page="+getCurPage()+"&psize="+getPageSize()+"&style="+curStyle+"&shop="+shop.getShopid();
			// The adapter current at request time is captured so that a response arriving after a
			// newer refresh has replaced myAdapter is dropped instead of being appended to the new
			// list.
			final BuyPubListAdapter requestAdapter = myAdapter;
			httpManager.asyncJsonStringByUrl(url, response -> {
				if(requestAdapter!=myAdapter) return;
				Gson gson = new Gson();
				List<ProductImg> tempList = gson.fromJson(response, new TypeToken<List<ProductImg>>() {}.getType());
				dataList = tempList;

				// originalList grows by each page while dataList is overwritten, so after three
				// full pages of 20 originalList holds 60 items and dataList holds 20.
				originalList.addAll(tempList);
				listMessageContent.setMessage("刷新了"+tempList.size()+"记录");

				// The last visible position is read before rows are added and restored in a post,
				// which runs after the next layout pass, so the grid keeps the user's place
				// instead of jumping.
				int position = layoutManager.findLastVisibleItemPosition();
				myAdapter.addDataList(dataList);
				listView.notifyDataSetChanged();
				listView.post(new Runnable() {
					@Override
					public void run() {
						layoutManager.scrollToPosition(position);
					}
				});

				// A full page means another may follow; with pageSize 20, a reply of 20 items
				// moves curPage from 1 to 2, while 7 items set isMore false and show the end
				// footer.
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
			RadioGroup radioGroup = ((Activity) context).findViewById(R.id.buy_pub_list_rg_style);
			radioGroup.removeAllViews();
			int dp = dip2px(context, 4);
			RadioButton radioButton = new RadioButton(context);
			radioButton.setText("全部");
			// Id 0 marks the all-styles button and matches the default curStyle of 0; the server's
			// style ids follow it.
			radioButton.setId(0);
			radioButton.setButtonDrawable(null);
			radioButton.setBackground(ContextCompat.getDrawable(context, R.drawable.green_radio_selector));
			radioButton.setPadding(dp, dp, dp, dp);
			radioButton.setTextColor(ContextCompat.getColor(context, R.color.white));
			radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			radioGroup.addView(radioButton);
			// Layout params are read only after addView because the RadioGroup supplies them when
			// the view is added; the cast holds because RadioGroup's params extend margin params.
			RadioGroup.MarginLayoutParams params = (RadioGroup.MarginLayoutParams) radioButton.getLayoutParams();
			params.leftMargin = dip2px(context, 16);
			params.width= RadioGroup.LayoutParams.WRAP_CONTENT;
			params.height= RadioGroup.LayoutParams.WRAP_CONTENT;
			radioButton.setLayoutParams(params);
			JSONArray styArr = new JSONArray(response);
			// styleMenu and styleIds are parallel arrays in server order that leave out the
			// all-styles entry, so index i describes radio button i+1.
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
				radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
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
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	private int dip2px(Context context, int dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 4 dp at density 2.625 gives
		// 10.5, which becomes 11.
		return (int) (dpValue * scale + 0.5f);
	}
}
