/*
 * Lists SaleCert records in rows showing the user name, amount and the wx, zfb, xj and curyh
 * values, each written with String.valueOf. Row views are found once and cached in a ViewHolder
 * kept as the row's tag, so a recycled row only has its texts replaced.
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

import java.util.List;

public class ReportDetailDzAdapter extends ArrayAdapter {
    private Context context;
    private List<SaleCert> dataList;
    private int layoutResource;

    /**
     * Returns the list object given to the constructor, the same one the count and rows read, so
     * edits made through it appear once the adapter is notified.
     */
    public List<SaleCert> getDataList(){
        return dataList;
    }

    public ReportDetailDzAdapter(Context context, int layoutResource, List<SaleCert> dataList) {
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
        // Ids are positions, so they shift when records are inserted or removed ahead of a row.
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
            // The tag cast assumes the recycled row was created by this adapter.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final SaleCert saleCert = dataList.get(position);
        viewHolder.userText.setText(saleCert.getName());
        viewHolder.coinText.setText(String.valueOf(saleCert.getAmount()));
        viewHolder.wxText.setText(String.valueOf(saleCert.getWx()));
        viewHolder.zfbText.setText(String.valueOf(saleCert.getZfb()));
        viewHolder.xjText.setText(String.valueOf(saleCert.getXj()));
        viewHolder.yhText.setText(String.valueOf(saleCert.getCuryh()));
        return convertView;
    }



    private static class ViewHolder{
        TextView userText;
        TextView coinText;
        TextView wxText;
        TextView zfbText;
        TextView xjText;
        TextView yhText;

        public ViewHolder(View convertView){
            this.userText = convertView.findViewById(R.id.report_dz_tv_user);
            this.coinText = convertView.findViewById(R.id.report_dz_tv_coin);
            this.wxText = convertView.findViewById(R.id.report_dz_tv_wx);
            this.zfbText = convertView.findViewById(R.id.report_dz_tv_zfb);
            this.xjText = convertView.findViewById(R.id.report_dz_tv_xj);
            this.yhText = convertView.findViewById(R.id.report_dz_tv_yh);
        }
    }
}
