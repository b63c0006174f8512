/*
 * Lists Manager records as menu rows, writing each title in dark gray into the row's text view.
 * getView also looks up an image view in the row but leaves it as the layout defines it. The list
 * is the caller's own object and is read directly on each call.
 */
package com.solsavo.ecai.third.self.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solsavo.ecai.R;
import com.solsavo.ecai.model.Manager;

import java.util.List;

public class ManagerMenuAdapter extends ArrayAdapter {
    private Context context;
    private List<Manager> dataList;
    private int layoutResource;

    public ManagerMenuAdapter(Context context, int layoutResource, List<Manager>dataList) {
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
        // Ids are positions, so they follow the current list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is passed in. A reused row just gets its
        // title replaced.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(layoutResource, parent, false);
        }
        ImageView manager_menu_img = (ImageView) convertView.findViewById(R.id.manager_menu_img);
        TextView manager_menu_item = (TextView) convertView.findViewById(R.id.manager_menu_item);
        Manager manager = dataList.get(position);
        manager_menu_item.setTextColor(ContextCompat.getColor(context,R.color.dark_gray));
        manager_menu_item.setText(manager.getTitle());
        return convertView;
    }
}
