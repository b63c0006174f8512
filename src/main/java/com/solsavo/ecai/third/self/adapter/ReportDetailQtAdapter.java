/*
 * Binds DailyDebt items to rows with an item-name cell and an amount cell. A row is inflated only
 * when none is offered for reuse, and both cells are looked up again on each bind.
 */
package com.solsavo.ecai.third.self.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solsavo.ecai.R;
import com.solsavo.ecai.model.DailyDebt;

import java.util.ArrayList;
import java.util.List;

public class ReportDetailQtAdapter extends ArrayAdapter {

    private Context context;
    private int layoutResource;
    private List<DailyDebt> dataList;
    private List<DailyDebt> list = new ArrayList<>();

    public List<DailyDebt> getDataList() {
        return dataList;
    }

    /**
     * Keeps the passed list; every count, item and row lookup comes from it.
     */
    public ReportDetailQtAdapter(Context context, int resource, List<DailyDebt> dataList) {
        super(context, resource, dataList);
        this.context = context;
        this.dataList = dataList;
        this.layoutResource = resource;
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
        // The id equals the position and is not tied to the DailyDebt itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row;
        LayoutInflater mInflater = LayoutInflater.from(context);
        // A non-null convertView is a row previously returned from here, so it already has both
        // cells and only needs refilling.
        if (convertView == null) {
            row = mInflater.inflate(layoutResource, parent, false);
        } else {
            row = convertView;
        }
        TextView item = (TextView) row.findViewById(R.id.report_qt_tv_item);
        TextView coin = (TextView) row.findViewById(R.id.report_qt_tv_coin);
        // The position comes from the list view and stays below getCount, which is
        // dataList.size().
        DailyDebt dailyDebt = dataList.get(position);

        item.setText(dailyDebt.getName());
        coin.setText(dailyDebt.getAmount());

        return row;
    }
}
