/*
 * Shows Listord records as rows of date, title and a done flag, filling each row from the item at
 * its position. addDataList appends to the backing list, which getCount and getView read directly.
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
import com.solsavo.ecai.model.Listord;

import java.util.List;

public class SaleOrdAdapter extends ArrayAdapter {

    private Context context;
    private int layoutResource;

    private List<Listord> dataList;

    public SaleOrdAdapter(Context context, int layoutResource, List<Listord> listOrd) {
        super(context, layoutResource, listOrd);
        this.context = context;
        this.dataList = listOrd;
        this.layoutResource = layoutResource;
    }

    /**
     * Appends to the same list the adapter reads. Nothing here notifies the list view that rows
     * were added.
     */
    public void addDataList(List<Listord> listord) {
        dataList.addAll(listord);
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

        LayoutInflater inflater = LayoutInflater.from(context);

        // Recycled views are reused, but no holder is stored, so the three text views are looked
        // up again on every call.
        if(convertView == null) {
            convertView = inflater.inflate(layoutResource, parent, false);
        }

        TextView dateText = (TextView) convertView.findViewById(R.id.sale_tv_ord_date);
        TextView userText = (TextView) convertView.findViewById(R.id.sale_tv_ord_user);
        TextView isdoText = (TextView) convertView.findViewById(R.id.sale_tv_ord_isdo);

        Listord item = dataList.get(position);

        dateText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
        // The date column shows getSuptime, and the user column shows the item's title.
        dateText.setText(item.getSuptime());

        userText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
        userText.setText(item.getTitle());

        // An isdo of 1 shows a green "是"; any other value shows a dark red "否".
        if(item.getIsdo() == 1) {
            isdoText.setTextColor(ContextCompat.getColor(context, R.color.text_green));
            isdoText.setText("是");
        } else {
            isdoText.setTextColor(ContextCompat.getColor(context, R.color.dark_red));
            isdoText.setText("否");
        }

        return convertView;
    }

}
