/*
 * Fills each row of a bill list from a list of Listdebt entries. The isPort flag picks one of two
 * row layouts, and the isUser flag picks one of two sets of wording. The adapter keeps the
 * context, layout id and list given to its constructor and reads them in getView, which reuses the
 * recycled row or inflates layoutResource. It then writes date, type, amount, state, discount and
 * time into that row. Both layout branches label rows by the same rules; the non-port branch looks
 * up ids ending in "_l" and also fills a manager column.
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
import com.solsavo.ecai.model.Listdebt;

import java.util.List;

public class BillAdapter extends ArrayAdapter
{
    /**
     * The same list is handed to the superclass; getCount and getItem read this field, so the row
     * count is this list's size.
     */
    private List<Listdebt> dataList = null;
    private Context context = null;
    private int layoutResource = 0;
    /**
     * Fixed after construction; true gives the words "销售", "收款" and "初始收款", false gives "采购", "付款"
     * and "初始还款".
     */
    private boolean isUser = false;
    /**
     * Decides which set of view ids getView looks up, so layoutResource must name a layout that
     * contains them; true means the ids without the "_l" suffix and no manager column.
     */
    private boolean isPort = false;

    public BillAdapter(Context context, int layoutResource, List<Listdebt> dataList, boolean isUser, boolean isPort)
    {
        super(context, layoutResource, dataList);

        this.context = context;
        this.dataList = dataList;
        this.layoutResource = layoutResource;
        this.isUser = isUser;
        this.isPort = isPort;
    }

    public int getCount()
    {
        return dataList.size();
    }

    public Object getItem(int position)
    {
        return dataList.get(position);
    }

    public long getItemId(int position)
    {
        // The position doubles as the id, so an item's id changes if items before it are inserted
        // or removed.
        return position;
    }

    //每个Item的显示数据
    public View getView(int i, View convertView, ViewGroup parent)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View v = null;

        // A recycled row still holds the previous item's text and colours, which is why both
        // branches below set text and colour of the type, state and discount fields on every call.
        if(convertView != null) {
            v = convertView;
        }else {
            v = layoutInflater.inflate(layoutResource, parent, false);
        }

        if(isPort){
            Listdebt listdebt = null;
            TextView tvDate = (TextView)v.findViewById(R.id.user_tv_bill_list_date);
            TextView tvStyle = (TextView)v.findViewById(R.id.user_tv_bill_list_style);
            TextView tvCoin = (TextView)v.findViewById(R.id.user_tv_bill_list_coin);
            TextView tvState = (TextView)v.findViewById(R.id.user_tv_bill_list_state);
            TextView tvDiscount = (TextView)v.findViewById(R.id.user_tv_bill_list_discount);
            TextView tvRealtime = (TextView)v.findViewById(R.id.user_tv_bill_list_realtime);

            // Its ispay value decides the row kind: 0 is a sale or purchase row, any other value a
            // payment row.
            listdebt = dataList.get(i);
            tvDate.setText(listdebt.getDtime());

            if(listdebt.getIspay() == 0){ //销售或采购
                // Default label for an ispay 0 row; it is overwritten just below when the
                // opening-debt amount is non-zero, so the row shows either the sale/purchase word
                // or "原始欠款".
                tvStyle.setTextColor(ContextCompat.getColor(this.context, R.color.dark_gray));
                if(isUser == true){
                    tvStyle.setText("销售");
                }else{
                    tvStyle.setText("采购");
                }

                //如果是初始欠款
                if(Double.parseDouble(listdebt.getInidebt()) != 0){
                    // Reached when getInidebt parses to non-zero: "150" gives 150.0 and switches
                    // the label to light blue "原始欠款", while "0" or "0.00" give 0.0 and keep the
                    // default. The string must be numeric, as Double.parseDouble throws
                    // NumberFormatException otherwise.
                    tvStyle.setTextColor(ContextCompat.getColor(this.context, R.color.light_blue_600));
                    tvStyle.setText("原始欠款");

                }

                // isclose 1 shows green "已结"; any other value shows the outstanding debt string in
                // orange.
                if(listdebt.getIsclose() == 1){ //已结单
                    tvState.setTextColor(ContextCompat.getColor(this.context, R.color.text_green));
                    tvState.setText("已结");
                }else{
                    tvState.setTextColor(ContextCompat.getColor(this.context, R.color.dark_orange));
                    tvState.setText(listdebt.getDebt());
                }

                // Sale rows carry no discount, so the column is reset to a grey dash.
                tvDiscount.setTextColor(ContextCompat.getColor(this.context, R.color.gray_600));
                tvDiscount.setText("-");

            }else{
                //如果是初始欠款
                if(listdebt.getMemo().equals("还初始欠款")){
                    // Reached when getMemo equals exactly "还初始欠款"; other memos get the plain
                    // receipt or payment word. Every payment label is green.
                    if(isUser == true){
                        tvStyle.setText("初始收款");
                        tvStyle.setTextColor(ContextCompat.getColor(this.context, R.color.text_green));
                    }else{
                        tvStyle.setText("初始还款");
                        tvStyle.setTextColor(ContextCompat.getColor(this.context, R.color.text_green));
                    }
                }else{
                    tvStyle.setTextColor(ContextCompat.getColor(this.context, R.color.text_green));
                    if(isUser == true){
                        tvStyle.setText("收款");
                    }else{
                        tvStyle.setText("付款");
                    }

                }
                // Payment rows have no open or closed state, so this column shows a grey dash.
                tvState.setTextColor(ContextCompat.getColor(this.context, R.color.gray_600));
                tvState.setText("-");

                // getCuryh is shown in orange only if it parses to non-zero, e.g. "5.5" is shown
                // while "0" becomes a grey dash; the same numeric precondition applies.
                if(Double.parseDouble(listdebt.getCuryh()) != 0){
                    tvDiscount.setTextColor(ContextCompat.getColor(this.context, R.color.dark_orange));
                    tvDiscount.setText(listdebt.getCuryh());
                }else{
                    tvDiscount.setTextColor(ContextCompat.getColor(this.context, R.color.gray_600));
                    tvDiscount.setText("-");
                }

            }

            // Amount and time are written for both row kinds after the branch.
            tvCoin.setText(listdebt.getAmount());
            tvRealtime.setText(listdebt.getActime());
        }else{
            Listdebt listdebt = null;
            // Same labelling rules as the port branch, but every id carries the "_l" suffix and a
            // manager column is also filled, so this layout must define all seven ids.
            TextView tvDate = (TextView)v.findViewById(R.id.user_tv_bill_list_date_l);
            TextView tvStyle = (TextView)v.findViewById(R.id.user_tv_bill_list_style_l);
            TextView tvCoin = (TextView)v.findViewById(R.id.user_tv_bill_list_coin_l);
            TextView tvState = (TextView)v.findViewById(R.id.user_tv_bill_list_state_l);
            TextView tvDiscount = (TextView)v.findViewById(R.id.user_tv_bill_list_discount_l);
            TextView tvRealtime = (TextView)v.findViewById(R.id.user_tv_bill_list_realtime_l);
            TextView tvManager = (TextView)v.findViewById(R.id.user_tv_bill_list_manager_l);

            listdebt = dataList.get(i);
            tvDate.setText(listdebt.getDtime());

            if(listdebt.getIspay() == 0){ //销售或采购
                tvStyle.setTextColor(ContextCompat.getColor(this.context, R.color.dark_gray));
                if(isUser == true){
                    tvStyle.setText("销售");
                }else{
                    tvStyle.setText("采购");
                }

                //如果是初始欠款
                if(Double.parseDouble(listdebt.getInidebt()) != 0){
                    tvStyle.setTextColor(ContextCompat.getColor(this.context, R.color.light_blue_600));
                    tvStyle.setText("原始欠款");

                }

                if(listdebt.getIsclose() == 1){ //已结单
                    tvState.setTextColor(ContextCompat.getColor(this.context, R.color.text_green));
                    tvState.setText("已结");
                }else{
                    tvState.setTextColor(ContextCompat.getColor(this.context, R.color.dark_orange));
                    tvState.setText(listdebt.getDebt());
                }

                tvDiscount.setTextColor(ContextCompat.getColor(this.context, R.color.gray_600));
                tvDiscount.setText("-");

            }else{
                //如果是初始欠款
                if(listdebt.getMemo().equals("还初始欠款")){
                    if(isUser == true){
                        tvStyle.setText("初始收款");
                        tvStyle.setTextColor(ContextCompat.getColor(this.context, R.color.text_green));
                    }else{
                        tvStyle.setText("初始还款");
                        tvStyle.setTextColor(ContextCompat.getColor(this.context, R.color.text_green));
                    }
                }else{
                    tvStyle.setTextColor(ContextCompat.getColor(this.context, R.color.text_green));
                    if(isUser == true){
                        tvStyle.setText("收款");
                    }else{
                        tvStyle.setText("付款");
                    }

                }

                tvState.setTextColor(ContextCompat.getColor(this.context, R.color.gray_600));
                tvState.setText("-");

                if(Double.parseDouble(listdebt.getCuryh()) != 0){
                    tvDiscount.setTextColor(ContextCompat.getColor(this.context, R.color.dark_orange));
                    tvDiscount.setText(listdebt.getCuryh());
                }else{
                    tvDiscount.setTextColor(ContextCompat.getColor(this.context, R.color.gray_600));
                    tvDiscount.setText("-");
                }

            }

            tvCoin.setText(listdebt.getAmount());
            tvRealtime.setText(listdebt.getActime());
            tvManager.setText(listdebt.getManager());
        }

        // The returned row is either the recycled view or the freshly inflated one, in both cases
        // fully refilled for position i.
        return v;
    }

}
