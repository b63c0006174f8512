/*
 * Binds Daily records to rows of the given layout, colouring most columns by getIsin() and showing
 * getActive() as a yes/no cancel cell. When isPort is true, the wx, zfb, xj, qt and sup columns
 * are hidden instead of filled. The list passed in is held by reference and grown or cleared in
 * place through addDataList and clearDataList. Those methods change only the data, so the caller
 * then refreshes the list view, and getCount and getView read the new contents.
 */
package com.solsavo.ecai.third.self.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.solsavo.ecai.R;
import com.solsavo.ecai.model.Daily;

import java.util.ArrayList;
import java.util.List;

public class DailyAdapter extends ArrayAdapter {
    private Context context;
    private List<Daily> dataList;
    private int layoutResource;
    private FragmentManager fragmentManager;
    private boolean isPort;
    private List<Daily> list = new ArrayList<>();

    /**
     * isPort is set only here, so the adapter keeps the same column set for its whole lifetime.
     */
    public DailyAdapter(Context context, int layoutResource, List<Daily> dataList,boolean isPort) {
        super(context, layoutResource, dataList);
        this.context = context;
        this.dataList = dataList;
        this.layoutResource = layoutResource;
        this.isPort = isPort;
    }

    /**
     * Returns the live list, not a copy, so edits made through it change what the adapter shows.
     */
    public List<Daily> getDataList() {
        return dataList;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Appends in place. This method does not call notifyDataSetChanged, so the caller must do so
     * before the rows update.
     */
    public void addDataList(List<Daily> list) {
        this.dataList.addAll(list);
    }

    /**
     * Empties the same list object the caller handed in, so the caller's own reference becomes
     * empty as well.
     */
    public void clearDataList() {
        this.dataList.clear();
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
        // Ids are positions, so they shift whenever the list is cleared or changed ahead of a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered. Otherwise the old row is
        // rewritten.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(layoutResource, parent, false);
        }
        TextView daily_tv_item = (TextView) convertView.findViewById(R.id.daily_tv_item);
        TextView daily_tv_coin = (TextView) convertView.findViewById(R.id.daily_tv_coin);
        TextView daily_tv_wx = (TextView) convertView.findViewById(R.id.daily_tv_wx);
        TextView daily_tv_zfb = (TextView) convertView.findViewById(R.id.daily_tv_zfb);
        TextView daily_tv_xj = (TextView) convertView.findViewById(R.id.daily_tv_xj);
        TextView daily_tv_qt = (TextView) convertView.findViewById(R.id.daily_tv_qt);
        TextView daily_tv_sup = (TextView) convertView.findViewById(R.id.daily_tv_sup);
        TextView daily_tv_cancel = (TextView) convertView.findViewById(R.id.daily_tv_cancel);
        TextView daily_tv_date = (TextView) convertView.findViewById(R.id.daily_tv_date);
        TextView daily_tv_manager = (TextView) convertView.findViewById(R.id.daily_tv_manager);
        Daily daily = dataList.get(position);
        int mColor;
        // isin 1 gives dark gray text (rgb 51,51,51). Any other value, 0 included, gives red.
        // mColor is then used for every column except the cancel cell.
        if (daily.getIsin() == 1) {
            mColor = Color.rgb(51, 51, 51);
        } else {
            mColor = Color.rgb(255, 0, 0);
        }
        daily_tv_item.setTextColor(mColor);
        // With no content, the item cell shows only the style. Otherwise the two are joined, so
        // style "A" with content "B" becomes "A(B)".
        if (TextUtils.isEmpty(daily.getContent())) {
            daily_tv_item.setText(daily.getStyle());
        } else {
            daily_tv_item.setText(daily.getStyle() + "(" + daily.getContent() + ")");
        }
        daily_tv_coin.setTextColor(mColor);
        daily_tv_coin.setText(daily.getCoin());
        // The portrait branch only hides the five views and sets no text on them. The landscape
        // branch is the only place they are coloured and filled.
        if (isPort){
            daily_tv_wx.setVisibility(View.GONE);
            daily_tv_zfb.setVisibility(View.GONE);
            daily_tv_xj.setVisibility(View.GONE);
            daily_tv_qt.setVisibility(View.GONE);
            daily_tv_sup.setVisibility(View.GONE);
        }else {
            daily_tv_wx.setTextColor(mColor);
            daily_tv_wx.setText(daily.getWx());
            daily_tv_zfb.setTextColor(mColor);
            daily_tv_zfb.setText(daily.getZfb());
            daily_tv_xj.setTextColor(mColor);
            daily_tv_xj.setText(daily.getXj());
            daily_tv_qt.setTextColor(mColor);
            daily_tv_qt.setText(daily.getQt());
            daily_tv_sup.setTextColor(mColor);
            daily_tv_sup.setText(daily.getSup());
        }
        // active 0 shows 是 in dark red, and any other value shows 否 in green. This cell ignores
        // mColor.
        if (daily.getActive() == 0) {
            daily_tv_cancel.setTextColor(ContextCompat.getColor(context,R.color.dark_red));
            daily_tv_cancel.setText("是");
        } else {
            daily_tv_cancel.setTextColor(ContextCompat.getColor(context,R.color.text_green));
            daily_tv_cancel.setText("否");
        }
        daily_tv_date.setTextColor(mColor);
        daily_tv_date.setText(daily.getDtime());
        daily_tv_manager.setTextColor(mColor);
        daily_tv_manager.setText(daily.getManager());
        return convertView;
    }

}
