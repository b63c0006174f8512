/*
 * Fills one row per Listdebt entry with date, amount, discount and time, all in dark gray, plus
 * the manager when isPort is false. getView reuses the recycled row or inflates layoutResource,
 * then writes each field from the item at that position.
 */
package com.solsavo.ecai.third.self.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solsavo.ecai.R;
import com.solsavo.ecai.model.Listdebt;

import java.util.List;

public class BillPayAdapter extends ArrayAdapter
{
    private List<Listdebt> dataList = null;
    private Context context = null;
    private int layoutResource = 0;
    private boolean isUser = false;
    private boolean isPort = false;

    public BillPayAdapter(Context context, int layoutResource, List<Listdebt> dataList, boolean isUser, boolean isPort)
    {
        super(context, layoutResource, dataList);

        this.context = context;
        this.dataList = dataList;
        this.layoutResource = layoutResource;
        this.isUser = isUser;
        this.isPort = isPort;
    }

    public int getCount()
    {
        return dataList.size();
    }

    public Object getItem(int position)
    {
        return dataList.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    //每个Item的显示数据
    public View getView(int i, View convertView, ViewGroup parent)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        // Recycled rows are overwritten field by field, so each field set below gets both text and
        // colour on every call.
        View v = convertView;
        if (v == null) {
            v = layoutInflater.inflate(layoutResource, parent, false);
        }

        TextView tvDate = (TextView)v.findViewById(R.id.user_tv_bill_list_pay_date);
        TextView tvCoin = (TextView)v.findViewById(R.id.user_tv_bill_list_pay_coin);
        TextView tvDiscount = (TextView)v.findViewById(R.id.user_tv_bill_list_pay_discount);
        TextView tvRealtime = (TextView)v.findViewById(R.id.user_tv_bill_list_pay_realtime);

        Listdebt listdebt = dataList.get(i);

        tvDate.setTextColor(ContextCompat.getColor(this.context, R.color.dark_gray));
        tvDate.setText(listdebt.getDtime());

        tvCoin.setTextColor(ContextCompat.getColor(this.context, R.color.dark_gray));
        tvCoin.setText(listdebt.getAmount());

        tvDiscount.setTextColor(ContextCompat.getColor(this.context, R.color.dark_gray));
        // The discount string is shown as given, zero included, unlike BillAdapter, which turns a
        // zero discount into a dash.
        tvDiscount.setText(listdebt.getCuryh());

        tvRealtime.setTextColor(ContextCompat.getColor(this.context, R.color.dark_gray));
        tvRealtime.setText(listdebt.getActime());

        // Looked up only for the non-port layout; its colour is left at whatever the layout
        // defines.
        if(!isPort) {
            TextView tvManager = (TextView) v.findViewById(R.id.user_tv_bill_list_pay_manager);
            tvManager.setText(listdebt.getManager());
        }

        return v;
    }

}
