/*
 * Renders UserMenu entries as rows with an icon and a dark-gray name, inflating the caller's
 * layout only when no recycled view is passed in. The isUser flag, fixed at construction, picks
 * the same icon for every row: a customer drawable when true, a supplier drawable otherwise. No
 * holder is cached, so both child views are looked up again on every bind.
 */
package com.solsavo.ecai.third.self.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.solsavo.ecai.R;
import com.solsavo.ecai.model.UserMenu;

import java.util.List;

/**
 * 用户和供应商平台管理界面item适配器
 */
public class UserMenuAdapter extends ArrayAdapter {
    private int layoutResource;
    private List<UserMenu> dataList;
    private Context context;
    /**
     * Set once per adapter, so all rows of one list share a single icon choice.
     */
    private boolean isUser;

    public UserMenuAdapter(@NonNull Context context, int resource,
                           @NonNull List<UserMenu> objects, boolean isUser) {
        super(context, resource,objects);
        this.context = context;
        dataList = objects;
        layoutResource = resource;
        this.isUser = isUser;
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
        // Position doubles as the item id, so ids shift when the list changes.
        return position;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null){
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(layoutResource,parent,false);
        }

        // These lookups run on every call, for fresh and recycled rows alike.
        ImageView menuImage = (ImageView) convertView.findViewById(R.id.trace_menu_img);
        TextView menuText = (TextView) convertView.findViewById(R.id.trace_menu_item);
        UserMenu userMenu = dataList.get(position);
        // The icon depends only on the adapter's flag, never on the UserMenu entry at this
        // position.
        if(isUser){
            menuImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.customer1));
        } else {
            menuImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.supplier1));
        }
        menuText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
        menuText.setText(userMenu.getName());

        return convertView;
    }
}
