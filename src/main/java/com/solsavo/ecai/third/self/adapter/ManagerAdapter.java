/*
 * Binds Manager records to rows with four columns: title, phone, a super flag and a use flag.
 * Title and phone are always dark gray, while the two flags become 是 or 否 text, each with its own
 * colour. The caller's list is read by reference on every call.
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
import com.solsavo.ecai.model.Manager;

import java.util.List;

public class ManagerAdapter extends ArrayAdapter {
    private Context context;
    private List<Manager> dataList;
    private int layoutResource;

    public ManagerAdapter(Context context, int layoutResource, List<Manager>dataList) {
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
        // Ids are positions and move with the list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when none is recycled. Every field is set below on each bind, so
        // the state of a reused row is fully replaced.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(layoutResource, parent, false);
        }
        TextView manager_tv_name = (TextView) convertView.findViewById(R.id.manager_tv_name);
        TextView manager_tv_phone = (TextView) convertView.findViewById(R.id.manager_tv_phone);
        TextView manager_tv_super = (TextView) convertView.findViewById(R.id.manager_tv_super);
        TextView manager_tv_use = (TextView) convertView.findViewById(R.id.manager_tv_use);
        Manager manager = dataList.get(position);
        manager_tv_name.setTextColor(ContextCompat.getColor(context,R.color.dark_gray));
        manager_tv_name.setText(manager.getTitle());
        manager_tv_phone.setTextColor(ContextCompat.getColor(context,R.color.dark_gray));
        manager_tv_phone.setText(manager.getPhone());
        // isuper 1 shows 是 in green, and any other value shows 否 in gray.
        if (manager.getIsuper() == 1) {
            manager_tv_super.setTextColor(ContextCompat.getColor(context,R.color.text_green));
            manager_tv_super.setText("是");
        } else {
            manager_tv_super.setTextColor(ContextCompat.getColor(context,R.color.dark_gray));
            manager_tv_super.setText("否");
        }
        // The use column reads as the inverse of isfrozen. A value of 1 shows 否 in red, and
        // anything else shows 是 in gray.
        if (manager.getIsfrozen() ==1) {
            manager_tv_use.setTextColor(ContextCompat.getColor(context,R.color.red));
            manager_tv_use.setText("否");
        } else {
            manager_tv_use.setTextColor(ContextCompat.getColor(context,R.color.dark_gray));
            manager_tv_use.setText("是");
        }
        return convertView;
    }
}
