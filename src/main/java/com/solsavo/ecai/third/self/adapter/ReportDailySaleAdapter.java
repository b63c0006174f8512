/*
 * Lists daily sales, one row per SaleCert with the buyer name, time, amount, debt and a settled or
 * unsettled state. With isPort false it also fills the wx, zfb, xj and yh columns; in portrait
 * those four views are hidden. Row views are found once and kept in a ViewHolder stored as the
 * row's tag.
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
import com.solsavo.ecai.model.SaleCert;

import java.util.List;

public class ReportDailySaleAdapter extends ArrayAdapter {
    private final Context context;
    private final List<SaleCert> dataList;
    private final int layoutResource;

    /**
     * Fixed for the adapter's life, so all rows share the same column set and a recycled row never
     * needs hidden columns shown again.
     */
    private final boolean isPort;

    public ReportDailySaleAdapter(Context context, int layoutResource, List<SaleCert> dataList, boolean isPort) {
        super(context, layoutResource, dataList);
        this.context = context;
        this.dataList = dataList;
        this.layoutResource = layoutResource;
        this.isPort = isPort;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (convertView == null) {
            convertView = inflater.inflate(layoutResource, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // The tag cast requires the recycled row to have been made by this adapter.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final SaleCert saleCert = dataList.get(position);
        viewHolder.nameText.setText(saleCert.getName());
        viewHolder.dateText.setText(saleCert.getBuytime());
        viewHolder.coinText.setText(String.valueOf(saleCert.getAmount()));
        if(!this.isPort){
            viewHolder.wxText.setText(String.valueOf(saleCert.getWx()));
            viewHolder.zfbText.setText(String.valueOf(saleCert.getZfb()));
            viewHolder.xjText.setText(String.valueOf(saleCert.getXj()));
            // The yh column shows the debt only for a paid sale and "0.0" otherwise, while the
            // debt column below does the opposite. A debt of 20 with ispay 1 gives yh 20 and debt
            // 0.0; with any other ispay it gives yh 0.0 and debt 20.
            if(saleCert.getIspay() == 1){
                viewHolder.yhText.setText(String.valueOf(saleCert.getDebt()));
            }else{
                viewHolder.yhText.setText("0.0");
            }
        }else{
            viewHolder.wxText.setVisibility(View.GONE);
            viewHolder.zfbText.setVisibility(View.GONE);
            viewHolder.xjText.setVisibility(View.GONE);
            viewHolder.yhText.setVisibility(View.GONE);
        }
        // Only ispay 1 counts as settled, shown in green. Any other value shows the unsettled text
        // in red next to the open debt.
        if(saleCert.getIspay() == 1){
            viewHolder.debtText.setText("0.0");
            viewHolder.stateText.setTextColor(ContextCompat.getColor(context,R.color.text_green));
            viewHolder.stateText.setText("已结");
        }else{
            viewHolder.debtText.setText(String.valueOf(saleCert.getDebt()));
            viewHolder.stateText.setTextColor(ContextCompat.getColor(context,R.color.red));
            viewHolder.stateText.setText("未结");
        }

        return convertView;
    }


    /**
     * Holds the nine text views of one row so getView skips findViewById after the first inflate.
     */
    private static class ViewHolder {
        TextView nameText;
        TextView dateText;
        TextView coinText;
        TextView wxText;
        TextView zfbText;
        TextView xjText;
        TextView yhText;
        TextView debtText;
        TextView stateText;

        public ViewHolder(View convertView) {
            nameText = (TextView) convertView.findViewById(R.id.daily_sale_user);
            dateText = (TextView) convertView.findViewById(R.id.daily_sale_date);
            coinText = (TextView) convertView.findViewById(R.id.daily_sale_coin);
            wxText = (TextView) convertView.findViewById(R.id.daily_sale_wx);
            zfbText = (TextView) convertView.findViewById(R.id.daily_sale_zfb);
            xjText = (TextView) convertView.findViewById(R.id.daily_sale_xj);
            yhText = (TextView) convertView.findViewById(R.id.daily_sale_yh);
            debtText = (TextView) convertView.findViewById(R.id.daily_sale_debt);
            stateText = (TextView) convertView.findViewById(R.id.daily_sale_state);
        }
    }

}
