/*
 * Lists purchase orders, one row each showing the order time, supplier title and whether the order
 * is done. The row layout is inflated only when no recycled row is given.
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
import com.solsavo.ecai.model.Listeord;

import java.util.List;

public class PurchaseOrdAdapter extends ArrayAdapter {
    private Context context;
    private List<Listeord> dataList;
    private int layoutResource;

    public PurchaseOrdAdapter(Context context, int layoutResource, List<Listeord> dataList) {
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
        // Ids are positions, not order keys.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (view == null) {
            view = inflater.inflate(layoutResource, viewGroup, false);
        }

        TextView time = view.findViewById(R.id.buy_tv_ord_date);
        TextView sup = view.findViewById(R.id.buy_tv_ord_sup);
        TextView isDo = view.findViewById(R.id.buy_tv_ord_isdo);

        Listeord listeord = dataList.get(i);
        time.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
        time.setText(listeord.getOrdtime());
        sup.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
        sup.setText(listeord.getSuptitle());
        // Only isdo 1 counts as done and shows "是" in green; 0 or any other value shows "否" in
        // dark red. Both branches set colour and text, so a recycled row never keeps the previous
        // order's state.
        if (listeord.getIsdo() == 1) {
            isDo.setTextColor(ContextCompat.getColor(context, R.color.text_green));
            isDo.setText("是");
        } else {
            isDo.setTextColor(ContextCompat.getColor(context, R.color.dark_red));
            isDo.setText("否");
        }

        return view;
    }
}
