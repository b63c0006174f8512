/*
 * Shows debt totals by name (Sumdebt) in a ListView, one row per entry with an icon, the name and
 * the debt. Unlike the other list adapters it keeps no ViewHolder and looks up the three views on
 * every getView call. The icon variant depends only on isIn, which is fixed when the adapter is
 * built.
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
import com.solsavo.ecai.controller.CoinController;
import com.solsavo.ecai.model.Sumdebt;

import java.util.List;

public class CoinSumAdapter extends ArrayAdapter {

    private Context context;
    private List<Sumdebt> dataList;
    private CoinController controller;
    private int layoutResource;
    private boolean isIn;

    public CoinSumAdapter(Context context, int layoutResource, List<Sumdebt> dataList, CoinController controller, boolean isIn) {
        super(context, layoutResource, dataList);
        this.context = context;
        this.dataList = dataList;
        this.layoutResource = layoutResource;
        this.controller = controller;
        this.isIn = isIn;
    }

    public int getCount() {
        return this.dataList.size();
    }

    public Object getItem(int position) {
        return this.dataList.get(position);
    }

    /**
     * Ids equal positions, so they change when rows are added or removed.
     */
    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater=LayoutInflater.from(context);
        // A row is inflated only when none is recycled; otherwise the recycled view is filled
        // again.
        if (convertView == null) {
            convertView = layoutInflater.inflate(layoutResource, parent, false);
        }

        ImageView iconImg = (ImageView) convertView.findViewById(R.id.coin_sum_im_list_icon);
        TextView titleText = (TextView) convertView.findViewById(R.id.coin_sum_tv_list_title);
        TextView totalText = (TextView) convertView.findViewById(R.id.coin_sum_tv_list_total);

        Sumdebt sumdebt = dataList.get(position);
        // isIn true sets user_low as the icon's background, and false sets user_low_1.
        if (isIn) {
            iconImg.setBackground(ContextCompat.getDrawable(context, R.drawable.user_low));
        } else {
            iconImg.setBackground(ContextCompat.getDrawable(context, R.drawable.user_low_1));
        }
        titleText.setText(sumdebt.getName());
        // The debt is shown through String.valueOf, with no rounding or formatting.
        totalText.setText(String.valueOf(sumdebt.getDebt()));

        return convertView;
    }
}
