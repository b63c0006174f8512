/*
 * Binds SaleCert items to report rows showing name, amount, wx, zfb, xj and curyh values, and
 * draws a row in bold blue when its isclose value is 10 and in plain dark gray otherwise. A
 * ViewHolder made at inflation is stored as the row's tag, so recycled rows reuse the six cached
 * cells instead of searching the layout again. Every bind sets both the text and the style of all
 * six cells.
 */
package com.solsavo.ecai.third.self.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solsavo.ecai.R;
import com.solsavo.ecai.model.SaleCert;

import java.util.List;

public class ReportDetailMlYhAdapter extends ArrayAdapter {

    private final Context context;
    private final int layoutResource;
    private final List<SaleCert> dataList;

    public List<SaleCert> getDataList() {
        return dataList;
    }
    /**
     * Holds the caller's list. getCount, getItem and getView all index into it, so a position must
     * be below its current size.
     */
    public ReportDetailMlYhAdapter(Context context, int resource, List<SaleCert> dataList) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(context);

        ViewHolder viewHolder;
        if (convertView == null) {
            // With attachToRoot false the list view adds the row itself; passing true would make
            // the inflater add it to the AdapterView, which does not take children that way.
            convertView = mInflater.inflate(layoutResource, parent, false);
            // 创建ViewHolder对象
            viewHolder = new ViewHolder(convertView);
            // 将ViewHolder对象设置为View的标签
            convertView.setTag(viewHolder);
        } else {
            // 获取ViewHolder对象
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SaleCert saleCert = dataList.get(position);
        viewHolder.userText.setText(saleCert.getName());
        viewHolder.coinText.setText(String.valueOf(saleCert.getAmount()));
        viewHolder.wxText.setText(String.valueOf(saleCert.getWx()));
        viewHolder.zfbText.setText(String.valueOf(saleCert.getZfb()));
        viewHolder.xjText.setText(String.valueOf(saleCert.getXj()));
        viewHolder.yhText.setText(String.valueOf(saleCert.getCuryh()));
        // Both branches set colour and typeface on every cell because a recycled row still carries
        // the style of the item it showed last. Without the else branch, a row whose isclose isn't
        // 10 would stay bold blue after reusing a highlighted row.
        if (saleCert.getIsclose() == 10) {
            viewHolder.userText.setTextColor(ContextCompat.getColor(context, R.color.text_blue));
            viewHolder.userText.setTypeface(Typeface.DEFAULT_BOLD);
            viewHolder.coinText.setTextColor(ContextCompat.getColor(context, R.color.text_blue));
            viewHolder.coinText.setTypeface(Typeface.DEFAULT_BOLD);
            viewHolder.wxText.setTextColor(ContextCompat.getColor(context, R.color.text_blue));
            viewHolder.wxText.setTypeface(Typeface.DEFAULT_BOLD);
            viewHolder.zfbText.setTextColor(ContextCompat.getColor(context, R.color.text_blue));
            viewHolder.zfbText.setTypeface(Typeface.DEFAULT_BOLD);
            viewHolder.xjText.setTextColor(ContextCompat.getColor(context, R.color.text_blue));
            viewHolder.xjText.setTypeface(Typeface.DEFAULT_BOLD);
            viewHolder.yhText.setTextColor(ContextCompat.getColor(context, R.color.text_blue));
            viewHolder.yhText.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            viewHolder.userText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
            viewHolder.userText.setTypeface(Typeface.DEFAULT);
            viewHolder.coinText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
            viewHolder.coinText.setTypeface(Typeface.DEFAULT);
            viewHolder.wxText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
            viewHolder.wxText.setTypeface(Typeface.DEFAULT);
            viewHolder.zfbText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
            viewHolder.zfbText.setTypeface(Typeface.DEFAULT);
            viewHolder.xjText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
            viewHolder.xjText.setTypeface(Typeface.DEFAULT);
            viewHolder.yhText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
            viewHolder.yhText.setTypeface(Typeface.DEFAULT);
        }

        // The same view is returned whether it was just inflated or recycled, with all six cells
        // now reflecting this position.
        return convertView;
    }

    /**
     * Static, so it keeps no reference to the adapter; it only caches the six cell lookups, done
     * once per inflated row. The ids belong to the report_dz cells, so the layout passed as
     * resource must contain them or findViewById returns null and binding fails.
     */
    private static class ViewHolder {
        TextView userText, coinText, wxText, zfbText, xjText, yhText;
        public ViewHolder(View view) {
            userText = (TextView) view.findViewById(R.id.report_dz_tv_user);
            coinText = (TextView) view.findViewById(R.id.report_dz_tv_coin);
            wxText = (TextView) view.findViewById(R.id.report_dz_tv_wx);
            zfbText = (TextView) view.findViewById(R.id.report_dz_tv_zfb);
            xjText = (TextView) view.findViewById(R.id.report_dz_tv_xj);
            yhText = (TextView) view.findViewById(R.id.report_dz_tv_yh);
        }
    }
}
