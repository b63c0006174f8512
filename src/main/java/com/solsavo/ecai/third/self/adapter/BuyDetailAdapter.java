/*
 * Binds a list of Eord line items to rows of the given layout. Each row shows the title, price,
 * afee, count and an editable cnum field. When isPort is false, a row also shows a row number,
 * rnum, onum, unit, num, size, a return flag and the memo. Each row's EditText carries its
 * position as a tag, and a TextWatcher held per row writes typed text back into the matching Eord,
 * so dataList itself holds the edits. filter narrows the adapter to titles containing a substring
 * by swapping in a new list.
 */
package com.solsavo.ecai.third.self.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solsavo.ecai.R;
import com.solsavo.ecai.model.Eord;

import java.util.ArrayList;
import java.util.List;

public class BuyDetailAdapter extends ArrayAdapter {

	private Context context;
	/**
	 * Starts as the same list passed to the superclass, until filter replaces it. getCount,
	 * getItem, getView and the watchers all read this field, and addDataList and clearDataList
	 * change whichever list it holds at that moment.
	 */
	private List<Eord> dataList; // list集合
	private int layoutResource; // 当前item布局
	/**
	 * Set only in the constructor, so every row bound by one adapter takes the same branch in
	 * getView.
	 */
	private boolean isPort;//隐藏部分字段

	public void addDataList(List<Eord> dataList) {
		// Appends in place; the list view only shows the new rows after the adapter is notified of
		// the change.
		this.dataList.addAll(dataList);
	}

	public void clearDataList() {
		this.dataList.clear();
	}

	public List<Eord> getDataList() {
		return dataList;
	}

	// 复写构造方法
	public BuyDetailAdapter(Context context, int layoutResource,
							List<Eord> dataList, boolean isPort) {
		super(context, layoutResource, dataList);
		this.context = context;
		this.dataList = dataList;
		this.layoutResource = layoutResource;
		this.isPort = isPort;
	}

	/**
	 * Keeps items whose title contains the text (case-sensitive; an empty string keeps every item)
	 * and points dataList at the new list, leaving the old one untouched. Example: titles "apple",
	 * "pineapple", "pear" filtered by "apple" keep the first two. A second call narrows the
	 * already filtered list, and a null title or null text throws.
	 */
	public void filter(String charSequence) {
		List<Eord> dataList2 = new ArrayList<>();
		for (int i = 0, len = this.dataList.size(); i < len; i++) {
			if (this.dataList.get(i).getTitle().contains(charSequence)) {
				dataList2.add(this.dataList.get(i));
			}
		}
		dataList = dataList2;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so they change when the list is filtered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		final LayoutInflater inflater = LayoutInflater.from(context);
		// A new row is inflated once and its child lookups are cached in a ViewHolder stored as
		// the view's tag; reused rows fetch the holder back.
		if (convertView == null) {
			convertView = inflater.inflate(layoutResource, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The holder and its EditText are reused for other positions, so the watcher reads this
		// tag at each change instead of a captured index. Clearing focus keeps a recycled field
		// from holding the cursor of the row it showed before.
		viewHolder.numEdit.setTag(position);
		viewHolder.numEdit.clearFocus();

		final Eord listItem = dataList.get(position);

		viewHolder.titleText
				.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
		viewHolder.titleText.setText(listItem.getTitle());
		// Text is set while the previous bind's watcher is still attached. Because the tag already
		// holds this position, that watcher writes this item's own cnum back into it, and an empty
		// cnum is stored as "0.0".
		viewHolder.numEdit.setText(listItem.getCnum());
		if (viewHolder.numWatcher != null) {
			viewHolder.numEdit.removeTextChangedListener(viewHolder.numWatcher);
		}
		viewHolder.numWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				int mPosition = (int) viewHolder.numEdit.getTag();
				Eord listItem = dataList.get(mPosition);
				// Only non-empty text is stored here; empty text is handled in afterTextChanged.
				if (!TextUtils.isEmpty(s)) {
					listItem.setCnum("" + s);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int mPosition = (int) viewHolder.numEdit.getTag();
				// Clearing the field stores "0.0" rather than an empty string. Example: deleting
				// "2.5" leaves "0.0" in the item while the field stays blank.
				if (!TextUtils.isEmpty(s) && !s.toString().equals("")) {
					Eord listItem = dataList.get(mPosition);
					listItem.setCnum(s.toString());
				} else {
					Eord listItem = dataList.get(mPosition);
					listItem.setCnum("0.0");
				}
			}
		};
		viewHolder.numEdit.addTextChangedListener(viewHolder.numWatcher);

		viewHolder.priceText
				.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
		viewHolder.priceText.setText(listItem.getPrice());

		viewHolder.mfeeText
				.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
		viewHolder.mfeeText.setText(listItem.getAfee());

		viewHolder.amountText
				.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
		viewHolder.amountText.setText(listItem.getCount());

		if (!isPort) {
			viewHolder.noText
					.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
			// Row numbers are one-based: position 0 shows "1".
			viewHolder.noText.setText(String.valueOf(position + 1));

			viewHolder.stockText
					.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
			viewHolder.stockText.setText(listItem.getRnum());

			viewHolder.onumText
					.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
			viewHolder.onumText.setText(listItem.getOnum());

			viewHolder.unitText
					.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
			viewHolder.unitText.setText(listItem.getUnit());

			viewHolder.caseText
					.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
			viewHolder.caseText.setText(listItem.getNum());

			viewHolder.sizeText
					.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
			viewHolder.sizeText.setText(listItem.getSize());

			// An isback of 1 turns both the cnum field and the flag orange and shows 是. Any other
			// value shows 否 in green, with the field in gray.
			if (listItem.getIsback() == 1) {// 退货
				viewHolder.numEdit.setTextColor(ContextCompat.getColor(context,
						R.color.dark_orange));
				viewHolder.backText.setTextColor(ContextCompat.getColor(context,
						R.color.dark_orange));
				viewHolder.backText.setText("是");
			} else {
				viewHolder.numEdit.setTextColor(ContextCompat.getColor(context,
						R.color.dark_gray));
				viewHolder.backText.setTextColor(ContextCompat.getColor(context,
						R.color.text_green));
				viewHolder.backText.setText("否");
			}

			viewHolder.memoText
					.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
			viewHolder.memoText.setText(listItem.getMemo());

		} else {
			// Only these eight views are hidden; title, cnum, price, afee and count stay visible.
			viewHolder.noText.setVisibility(View.GONE);
			viewHolder.stockText.setVisibility(View.GONE);
			viewHolder.onumText.setVisibility(View.GONE);
			viewHolder.unitText.setVisibility(View.GONE);
			viewHolder.caseText.setVisibility(View.GONE);
			viewHolder.sizeText.setVisibility(View.GONE);
			viewHolder.backText.setVisibility(View.GONE);
			viewHolder.memoText.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Holds one inflated row's child views plus the watcher now attached to its cnum field, so the
	 * next bind can detach it.
	 */
	private class ViewHolder {
		TextView noText;// 序号
		TextView titleText;// 名称
		TextView stockText;// 库存
		TextView onumText;// 数量
		TextView unitText;// 单位
		TextView caseText;// 件数
		TextView sizeText;// 规格
		EditText numEdit;//重量
		TextWatcher numWatcher;
		TextView priceText;// 单价
		TextView mfeeText;//金额
		TextView amountText;// 金额
		TextView backText;// 是否退货
		TextView memoText;// 备注

		public ViewHolder(View view) {
			noText = (TextView) view.findViewById(R.id.buy_detail_tv_no);
			titleText = (TextView) view.findViewById(R.id.buy_detail_tv_title);
			stockText = (TextView) view.findViewById(R.id.buy_detail_tv_stock);
			onumText = (TextView) view.findViewById(R.id.buy_detail_tv_onum);
			unitText = (TextView) view.findViewById(R.id.buy_detail_tv_unit);
			caseText = (TextView) view.findViewById(R.id.buy_detail_tv_casenum);
			sizeText = (TextView) view.findViewById(R.id.buy_detail_tv_size);
			numEdit = (EditText) view.findViewById(R.id.buy_detail_tv_num);
			priceText = (TextView) view.findViewById(R.id.buy_detail_tv_price);
			mfeeText = (TextView) view.findViewById(R.id.buy_detail_tv_mfee);
			amountText = (TextView) view.findViewById(R.id.buy_detail_tv_amount);
			backText = (TextView) view.findViewById(R.id.buy_detail_tv_back);
			memoText = (TextView) view.findViewById(R.id.buy_detail_tv_memo);
		}
	}
}
