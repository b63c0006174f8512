/*
 * Lists debt records (Listsale) in a ListView and lets the user settle one that is still open.
 * getView fills a recycled row through a ViewHolder and shows the extra payment columns only when
 * isPort is false. It shows a pay button only for rows that still have debt and are not closed.
 * Tapping the button opens PayDialogFragment, whose callback sends the entered amounts, the
 * record's debt, time and debt id, and the row position to CoinController.payDebt.
 */
package com.solsavo.ecai.third.self.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.CoinController;
import com.solsavo.ecai.model.Listsale;
import com.solsavo.ecai.ui.PayDialogFragment;

import java.util.List;

public class CoinOrderAdapter extends ArrayAdapter {

    private Context context;
    private List<Listsale> dataList;
    private int layoutResource;
    private CoinController controller;
    private boolean isPort;
    /**
     * Chooses the pay button's style and label: an orange border when true and a pink border when
     * false.
     */
    private boolean isIn;

    public CoinOrderAdapter(Context context, int layoutResource, List<Listsale> dataList, CoinController controller, boolean isPort, boolean isIn) {
        super(context, layoutResource, dataList);
        this.context = context;
        this.dataList = dataList;
        this.layoutResource = layoutResource;
        this.controller = controller;
        this.isPort = isPort;
        this.isIn = isIn;
    }

    public int getCount() {
        return this.dataList.size();
    }

    public Object getItem(int position) {
        return this.dataList.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    private class ViewHolder {
        TextView dateText;
        TextView userText;
        TextView amountText;
        TextView wxText;
        TextView zfbText;
        TextView xjText;
        TextView nopayText;
        TextView yhText;

        Button payBtn;

        public ViewHolder(View v) {
            dateText = (TextView) v.findViewById(R.id.coin_debt_tv_date);
            userText = (TextView) v.findViewById(R.id.coin_debt_tv_user);
            amountText = (TextView) v.findViewById(R.id.coin_debt_tv_amount);
            wxText = (TextView) v.findViewById(R.id.coin_debt_tv_wx);
            zfbText = (TextView) v.findViewById(R.id.coin_debt_tv_zfb);
            xjText = (TextView) v.findViewById(R.id.coin_debt_tv_xj);
            nopayText = (TextView) v.findViewById(R.id.coin_debt_tv_nopay);
            yhText = (TextView) v.findViewById(R.id.coin_debt_tv_yh);
            payBtn = (Button) v.findViewById(R.id.coin_debt_btn_pay);
        }
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Rows are inflated only when none is recycled, and the ViewHolder kept in the tag lets
        // reused rows skip the view lookups.
        if (convertView == null) {
            convertView = layoutInflater.inflate(layoutResource, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so the click listener and dialog callback below can read the record bound at this
        // position.
        final Listsale listsale = dataList.get(position);

        holder.dateText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
        holder.dateText.setText(listsale.getBuytime());
        holder.userText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
        holder.userText.setText(listsale.getTitle());
        holder.amountText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
        holder.amountText.setText(String.valueOf(listsale.getAmount()));

        // When isPort is true the wx, zfb, xj and yh columns are hidden and left unfilled.
        if (!isPort) {
            holder.wxText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
            holder.wxText.setText(String.valueOf(listsale.getWx()));
            holder.zfbText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
            holder.zfbText.setText(String.valueOf(listsale.getZfb()));
            holder.xjText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
            holder.xjText.setText(String.valueOf(listsale.getXj()));
            holder.yhText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
            holder.yhText.setText(String.valueOf(listsale.getSalyh()));
        } else {
            holder.wxText.setVisibility(View.GONE);
            holder.zfbText.setVisibility(View.GONE);
            holder.xjText.setVisibility(View.GONE);
            holder.yhText.setVisibility(View.GONE);
        }

        holder.nopayText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
        holder.nopayText.setText(String.valueOf(listsale.getDebt()));

        // Zero debt or isclose equal to 1 hides the button but keeps its space; debt 0 hides it,
        // while debt 50 with isclose 0 shows it.
        if (listsale.getDebt() == 0 || listsale.getIsclose()==1) {
            holder.payBtn.setVisibility(View.INVISIBLE);
        } else {
            // a recycled row may have had its button hidden
            holder.payBtn.setVisibility(View.VISIBLE);
            if (isIn) {
                holder.payBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_orange_border2));
                holder.payBtn.setTextColor(ContextCompat.getColor(context, R.color.main_orange));
                holder.payBtn.setText("收款");
            } else {
                holder.payBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_pink_border));
                holder.payBtn.setTextColor(ContextCompat.getColor(context, R.color.main_pink));
                holder.payBtn.setText("付款");
            }

            // Each bind sets a new listener in place of the old one, so the dialog always uses
            // this row's record.
            holder.payBtn.setOnClickListener(v -> {
                // The dialog gets the title, the debt as text and the controller's isPort flag,
                // not this adapter's own flag.
                PayDialogFragment payDialog = new PayDialogFragment(listsale.getTitle(), String.valueOf(listsale.getDebt()), controller.isPort());
                payDialog.setCallback((wx, zfb, xj, qt, close) -> {
                    // The amounts and the close flag come from the dialog; debt, buytime and
                    // debtid come from this record, and position is the row index captured at bind
                    // time.
                    controller.payDebt(close, wx, zfb, xj, qt, listsale.getDebt(), listsale.getBuytime(), listsale.getDebtid(), position);
                });
                // The dialog is shown on the controller's FragmentManager under a fixed tag.
                payDialog.show(controller.getFragmentManager(), "销售收款");
            });
        }

        return convertView;
    }
}
