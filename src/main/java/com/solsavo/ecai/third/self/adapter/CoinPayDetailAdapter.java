/*
 * Lists payment detail records (Pay) in a ListView. Each row is reused through a static ViewHolder
 * kept in the view tag and filled from the record at its position. The wx, zfb and xj columns are
 * filled only when isPort is false and are hidden otherwise. getDataList returns the same list the
 * adapter reads, so callers share its contents.
 */
package com.solsavo.ecai.third.self.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solsavo.ecai.R;
import com.solsavo.ecai.model.Pay;

import java.util.List;

public class CoinPayDetailAdapter extends ArrayAdapter {

    private final Context context;
    /**
     * Also passed to ArrayAdapter, so both read the caller's list object.
     */
    private final List<Pay> dataList;
    private final int layoutResource;
    private final boolean isPort;

    public CoinPayDetailAdapter(Context context, int layoutResource, List<Pay> dataList, boolean isPort) {
        super(context, layoutResource, dataList);
        this.context = context;
        this.dataList = dataList;
        this.layoutResource = layoutResource;
        this.isPort = isPort;
    }

    public int getCount() {
        return this.dataList.size();
    }

    public List<Pay> getDataList(){
        return dataList;
    }

    public Object getItem(int position) {
        return this.dataList.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Static, so it holds no reference to the adapter and only caches the nine row views.
     */
    private static class ViewHolder {
        TextView userText;
        TextView coinText;
        TextView dtimeText;
        TextView actimeText;
        TextView managerText;
        TextView memoText;
        TextView wxText;
        TextView zfbText;
        TextView xjText;

        public ViewHolder(View v) {
            userText = (TextView) v.findViewById(R.id.pay_detail_tv_user);
            coinText = v.findViewById(R.id.pay_detail_tv_coin);
            dtimeText = v.findViewById(R.id.pay_detail_tv_dtime);
            actimeText = v.findViewById(R.id.pay_detail_tv_actime);
            managerText = v.findViewById(R.id.pay_detail_tv_manager);
            memoText = v.findViewById(R.id.pay_detail_tv_memo);
            wxText = v.findViewById(R.id.pay_detail_tv_wx);
            zfbText = v.findViewById(R.id.pay_detail_tv_zfb);
            xjText = v.findViewById(R.id.pay_detail_tv_xj);
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater layoutInflater=LayoutInflater.from(context);
        // A row is inflated only when none is recycled; later binds read the cached holder from
        // the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(layoutResource, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Pay pay = dataList.get(position);
        // These six fields are set on every bind, so a recycled row never shows the text of an
        // earlier record.
        holder.userText.setText(pay.getName());
        holder.coinText.setText(pay.getDebt());
        holder.dtimeText.setText(pay.getDtime());
        holder.actimeText.setText(pay.getActime());
        holder.managerText.setText(pay.getManager());
        holder.memoText.setText(pay.getMemo());

        // When isPort is true the three columns go GONE and their text is left untouched.
        if(!isPort) {
            holder.wxText.setText(pay.getWx());
            holder.zfbText.setText(pay.getZfb());
            holder.xjText.setText(pay.getXj());
        } else {
            holder.wxText.setVisibility(View.GONE);
            holder.zfbText.setVisibility(View.GONE);
            holder.xjText.setVisibility(View.GONE);
        }

        return convertView;
    }
}
