/*
 * Shows a list of DailyStyle entries, one per row, writing each entry's style into a single text
 * view in dark gray. The list is the caller's own object and is read afresh in getCount and
 * getView, so after a refresh the rows follow its current contents.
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
import com.solsavo.ecai.model.DailyStyle;

import java.util.List;

public class DailyStyleAdapter extends ArrayAdapter {
    private Context context;
    private List<DailyStyle> dataList;
    private int layoutResource;

    public DailyStyleAdapter(Context context, int layoutResource, List<DailyStyle> dataList) {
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
        // Ids equal positions, so they are not stable when entries are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled view exists. A recycled row is simply given
        // new text.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(layoutResource, parent, false);
        }
        TextView daily_tv_list_style = (TextView) convertView.findViewById(R.id.daily_tv_list_style);
        DailyStyle dailyStyle = dataList.get(position);
        daily_tv_list_style.setTextColor(ContextCompat.getColor(context,R.color.dark_gray));
        daily_tv_list_style.setText(dailyStyle.getStyle());
        return convertView;
    }

}
