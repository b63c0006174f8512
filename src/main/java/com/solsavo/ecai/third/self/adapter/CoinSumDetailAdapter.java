/*
 * Binds each Listsale record of the caller's list to one row of the given layout, filling five
 * text views with buy time, amount, camount, salyh and debt. The text colour of the row depends
 * only on getDebtid(): zero gives blue and any other value gives dark gray. Rows are recycled
 * through convertView, so every field is written again on each bind.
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
import com.solsavo.ecai.model.Listsale;

import java.util.List;

public class CoinSumDetailAdapter extends ArrayAdapter {

    private Context context;
    /**
     * This is the caller's own list, not a copy. getCount, getItem and getView all read it, so
     * changes to it show up once the list view is told the data changed.
     */
    private List<Listsale> dataList;
    private int layoutResource;

    public CoinSumDetailAdapter(Context context, int layoutResource, List<Listsale> dataList) {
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
        // Row ids are just positions, so an id passes to another record when items are inserted or
        // removed ahead of it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the list offers no recycled one. A reused row keeps its old
        // text and colour until the code below overwrites them.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(layoutResource, parent, false);
        }
        // The views are looked up again on every bind, because no holder is cached on the row.
        TextView tv_date = (TextView) convertView.findViewById(R.id.coin_sum_tv_date);
        TextView tv_amount = (TextView) convertView.findViewById(R.id.coin_sum_tv_amount);
        TextView tv_num = (TextView) convertView.findViewById(R.id.coin_sum_tv_num);
        TextView tv_yh = (TextView) convertView.findViewById(R.id.coin_sum_tv_yh);
        TextView tv_debt = (TextView) convertView.findViewById(R.id.coin_sum_tv_debt);
        Listsale listsale = dataList.get(position);
        // A debt id of 0 selects blue. For example, debtid 0 shows an amount of 12 as "12" in
        // blue, while debtid 7 shows the same text in dark gray. Both branches set all five
        // fields, so a recycled row never keeps the colour from the other branch.
        if (listsale.getDebtid() == 0) {
            tv_date.setTextColor(ContextCompat.getColor(context,R.color.blue));
            tv_date.setText(listsale.getBuytime());
            tv_amount.setTextColor(ContextCompat.getColor(context,R.color.blue));
            // String.valueOf turns the getter results into text. An int passed straight to setText
            // would be read as a string resource id instead.
            tv_amount.setText(String.valueOf(listsale.getAmount()));
            tv_num.setTextColor(ContextCompat.getColor(context,R.color.blue));
            tv_num.setText(String.valueOf(listsale.getCamount()));
            tv_yh.setTextColor(ContextCompat.getColor(context,R.color.blue));
            tv_yh.setText(String.valueOf(listsale.getSalyh()));
            tv_debt.setTextColor(ContextCompat.getColor(context,R.color.blue));
            tv_debt.setText(String.valueOf(listsale.getDebt()));
        } else {
            tv_date.setTextColor(ContextCompat.getColor(context,R.color.dark_gray));
            tv_date.setText(listsale.getBuytime());
            tv_amount.setTextColor(ContextCompat.getColor(context,R.color.dark_gray));
            tv_amount.setText(String.valueOf(listsale.getAmount()));
            tv_num.setTextColor(ContextCompat.getColor(context,R.color.dark_gray));
            tv_num.setText(String.valueOf(listsale.getCamount()));
            tv_yh.setTextColor(ContextCompat.getColor(context,R.color.dark_gray));
            tv_yh.setText(String.valueOf(listsale.getSalyh()));
            tv_debt.setTextColor(ContextCompat.getColor(context,R.color.dark_gray));
            tv_debt.setText(String.valueOf(listsale.getDebt()));
        }
        return convertView;
    }
}
