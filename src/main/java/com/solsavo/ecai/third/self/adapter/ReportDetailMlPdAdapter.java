/*
 * Binds each SaleCert in the held list to one row of the given layout, filling a name cell and the
 * wx, zfb and xj cells. A row handed back for reuse is refilled in place rather than inflated
 * again, and the four cells are looked up on every bind because no holder is cached.
 */
package com.solsavo.ecai.third.self.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solsavo.ecai.R;
import com.solsavo.ecai.model.SaleCert;

import java.util.ArrayList;
import java.util.List;

public class ReportDetailMlPdAdapter extends ArrayAdapter {

    private Context context;
    private int layoutResource;
    private List<SaleCert> dataList;
    private List<SaleCert> list = new ArrayList<>();

    public List<SaleCert> getDataList() {
        return dataList;
    }

    /**
     * The list is kept by reference, so getCount, getItem and getView read whatever it holds at
     * the moment they run.
     */
    public ReportDetailMlPdAdapter(Context context, int resource, List<SaleCert> dataList) {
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
        // The id is just the position, so an item's id changes whenever items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row;
        LayoutInflater mInflater = LayoutInflater.from(context);
        if (convertView == null) {
            row = mInflater.inflate(layoutResource, parent, false);
        } else {
            row = convertView;
        }
        // These lookups run on every call, recycled rows included, and each one searches the row's
        // view tree again.
        TextView manager = (TextView) row.findViewById(R.id.report_ml_tv_manager);
        TextView wx = (TextView) row.findViewById(R.id.report_ml_tv_wx);
        TextView zfb = (TextView) row.findViewById(R.id.report_ml_tv_zfb);
        TextView xj = (TextView) row.findViewById(R.id.report_ml_tv_xj);

        SaleCert saleCert = dataList.get(position);

        manager.setText(saleCert.getName());
        wx.setText(String.valueOf(saleCert.getWx()));
        zfb.setText(String.valueOf(saleCert.getZfb()));
        xj.setText(String.valueOf(saleCert.getXj()));
        return row;
    }
}
