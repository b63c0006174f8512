/*
 * Lists DailyDebt records, one row each with the name, amount, discount and paynum values written
 * as text.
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

public class ReportDetailMlAdapter extends ArrayAdapter {
    private List<DailyDebt> list = new ArrayList<>();
    private Context context;
    private List<DailyDebt> dataList;
    private int layoutResource;

    /**
     * Returns the list given to the constructor, the one the count and rows read, so edits made
     * through it show once the adapter is notified.
     */
    public List<DailyDebt> getDataList() {
        return dataList;
    }

    public ReportDetailMlAdapter(Context context, int layoutResource, List<DailyDebt> dataList) {
        super(context, layoutResource, dataList);
        this.context = context;
        this.dataList = dataList;
        this.layoutResource = layoutResource;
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
        // Ids are plain positions.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // No holder is kept, so every bind repeats the four findViewById lookups; only inflation
        // is skipped when a row is recycled.
        LayoutInflater inflater = LayoutInflater.from(context);
        if (view == null) {
            view = inflater.inflate(layoutResource, viewGroup, false);
        }
        TextView userText = view.findViewById(R.id.report_ml_tv_user);
        TextView coinText = view.findViewById(R.id.report_ml_tv_coin);
        TextView yhText = view.findViewById(R.id.report_ml_tv_yh);
        TextView payText = view.findViewById(R.id.report_ml_tv_pay);

        DailyDebt dailyDebt = dataList.get(i);
        userText.setText(dailyDebt.getName());
        coinText.setText(String.valueOf(dailyDebt.getAmount()));
        yhText.setText(String.valueOf(dailyDebt.getDiscount()));
        payText.setText(String.valueOf(dailyDebt.getPaynum()));

        return view;
    }


}
