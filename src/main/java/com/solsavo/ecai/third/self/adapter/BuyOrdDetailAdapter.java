/*
 * Binds Eord order lines to rows showing title, rnum, an editable order quantity (onum) and unit.
 * When isPort is false, a row also shows a row number, size, a done flag and the memo. Edits in
 * the quantity field are written back into the matching Eord by a watcher keyed on the field's
 * position tag. When setToday marks the list as today's, rows whose isdo is 0 show a delete button
 * that passes the item's id to the EordDetailController set through setController.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.EordDetailController;
import com.solsavo.ecai.model.Eord;

import java.util.ArrayList;
import java.util.List;

public class BuyOrdDetailAdapter extends ArrayAdapter {

	private Context context;
	private List<Eord> dataList; // list集合
	private int layoutResource; // 当前item布局
	private boolean isPort;//隐藏部分字段
	/**
	 * Read on every bind, so a change only affects rows bound afterward.
	 */
	private boolean isToday = false;//是否今日
	/**
	 * Starts null and must be set before a delete button is tapped, since the click handler calls
	 * it directly.
	 */
	private EordDetailController controller;

	public boolean isToday() {
		return isToday;
	}

	public void setToday(boolean isToday) {
		this.isToday = isToday;
	}

	public void addDataList(List<Eord> dataList) {
		this.dataList.addAll(dataList);
	}

	public void clearDataList() {
		this.dataList.clear();
	}

	public List<Eord> getDataList() {
		return dataList;
	}

	public EordDetailController getController() {
		return controller;
	}

	public void setController(EordDetailController controller) {
		this.controller = controller;
	}

	// 复写构造方法
	public BuyOrdDetailAdapter(Context context, int layoutResource,
							   List<Eord> dataList, boolean isPort) {
		super(context, layoutResource, dataList);
		this.context = context;
		this.dataList = dataList;
		this.layoutResource = layoutResource;
		this.isPort = isPort;
	}

	/**
	 * Builds a new list of items whose title contains the text (case-sensitive) and reassigns
	 * dataList. Later add and clear calls then work on the filtered list, not on the list given to
	 * the constructor.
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		final LayoutInflater inflater = LayoutInflater.from(context);
		if (convertView == null) {
			convertView = inflater.inflate(layoutResource, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The watcher reads this tag at each change because the holder's EditText is reused for
		// other positions; clearing focus drops any cursor left from the previous row.
		viewHolder.onumEdit.setTag(position);
		viewHolder.onumEdit.clearFocus();

		final Eord listItem = dataList.get(position);

		viewHolder.titleText
				.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
		viewHolder.titleText.setText(listItem.getTitle());

		viewHolder.stockText
				.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
		viewHolder.stockText.setText(listItem.getRnum());

		viewHolder.onumEdit
				.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
		// The old watcher is removed before setText, so loading this item's onum writes nothing
		// back into any item.
		if (viewHolder.onumWatcher != null) {
			viewHolder.onumEdit.removeTextChangedListener(viewHolder.onumWatcher);
		}
		viewHolder.onumEdit.setText(listItem.getOnum());
		viewHolder.onumWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				int mPosition = (int) viewHolder.onumEdit.getTag();
				Eord listItem = dataList.get(mPosition);
				// Only non-empty text is stored here; empty text is handled in afterTextChanged.
				if (!TextUtils.isEmpty(s)) {
					listItem.setOnum("" + s);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int mPosition = (int) viewHolder.onumEdit.getTag();
				// An emptied field stores "0" as the quantity. For example, clearing "12" leaves
				// the item at "0".
				if (!TextUtils.isEmpty(s) && !s.toString().equals("")) {
					Eord listItem = dataList.get(mPosition);
					listItem.setOnum(s.toString());
				} else {
					Eord listItem = dataList.get(mPosition);
					listItem.setOnum("0");
				}
			}
		};
		viewHolder.onumEdit.addTextChangedListener(viewHolder.onumWatcher);

		viewHolder.unitText
				.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
		viewHolder.unitText.setText(listItem.getUnit());

		// The button is visible only for today's list and items with isdo 0. In every other case
		// it is INVISIBLE, keeping its space in the row. The click listener is attached only in
		// the visible case.
		if(isToday){//是今日订单，展示删除按钮
			if(listItem.getIsdo() == 0){//未处理的订单可删除
				viewHolder.delBtn.setVisibility(View.VISIBLE);
				viewHolder.delBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// listItem is the item bound at this bind, so the tap deletes by that
						// item's id.
						controller.delOrd(listItem.getId());
					}
				});
			}else{
				viewHolder.delBtn.setVisibility(View.INVISIBLE);
			}
		}else{
			viewHolder.delBtn.setVisibility(View.INVISIBLE);
		}

		if (!isPort) {
			viewHolder.noText
					.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
			// Row numbers are one-based: position 0 shows "1".
			viewHolder.noText.setText(String.valueOf(position + 1));

			viewHolder.sizeText
					.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
			viewHolder.sizeText.setText(listItem.getSize());

			// An isdo of 1 shows 是 in green; any other value shows 否 in orange.
			if (listItem.getIsdo() == 1) {// 已做单
				viewHolder.doText.setTextColor(ContextCompat.getColor(context,
						R.color.text_green));
				viewHolder.doText.setText("是");
			} else {
				viewHolder.doText.setTextColor(ContextCompat.getColor(context,
						R.color.dark_orange));
				viewHolder.doText.setText("否");
			}

			viewHolder.memoText
					.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
			viewHolder.memoText.setText(listItem.getMemo());

		} else {
			// Only these four views are hidden; title, rnum, quantity, unit and the delete button
			// are unaffected.
			viewHolder.noText.setVisibility(View.GONE);
			viewHolder.sizeText.setVisibility(View.GONE);
			viewHolder.doText.setVisibility(View.GONE);
			viewHolder.memoText.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Holds one row's child views and the quantity watcher now attached, so the next bind can
	 * detach it before loading new text.
	 */
	private class ViewHolder {
		TextView noText;// 序号
		TextView titleText;// 名称
		TextView stockText;// 库存
		EditText onumEdit;// 订货数量
		TextView unitText;// 单位
		TextView sizeText;// 规格
		TextView doText;// 是否做单
		TextView memoText;// 备注
		Button delBtn;//删除
		TextWatcher onumWatcher;// 订货数量监听

		public ViewHolder(View view) {
			noText = (TextView) view.findViewById(R.id.buy_tv_ord_no);
			titleText = (TextView) view.findViewById(R.id.buy_tv_ord_title);
			stockText = (TextView) view.findViewById(R.id.buy_tv_ord_stock);
			onumEdit = (EditText) view.findViewById(R.id.buy_et_ord_onum);
			unitText = (TextView) view.findViewById(R.id.buy_tv_ord_unit);
			sizeText = (TextView) view.findViewById(R.id.buy_tv_ord_size);
			doText = (TextView) view.findViewById(R.id.buy_tv_ord_do);
			memoText = (TextView) view.findViewById(R.id.buy_tv_ord_memo);
			delBtn = (Button) view.findViewById(R.id.buy_btn_ord_del);
		}
	}
}
