/*
 * Fills a ledger row per Listdebt entry with date, sale amount, payment amount, discount and
 * remaining balance. All five are drawn in one colour that getTextColor picks from the entry's
 * ispay flag and memo. Rows with ispay 1 put the amount in the pay column and show the discount;
 * other rows put the amount in the sale column and dashes in the pay and discount columns. When
 * isPort is false the row also shows the manager.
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

public class BillFlowAdapter extends ArrayAdapter
{
    private List<Listdebt> dataList = null;
    private Context context = null;
    private int layoutResource = 0;
    private boolean isUser = false;
    private boolean isPort = false;

    public BillFlowAdapter(Context context, int layoutResource, List<Listdebt> dataList, boolean isUser, boolean isPort)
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
        return position;
    }

    //每个Item的显示数据
    public View getView(int i, View convertView, ViewGroup parent)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        View v = convertView;
        if (v == null) {
            v = layoutInflater.inflate(layoutResource, parent, false);
        }

        TextView tvDate = (TextView)v.findViewById(R.id.user_tv_bill_list_flow_date);
        TextView tvSale = (TextView)v.findViewById(R.id.user_tv_bill_list_flow_sale);
        TextView tvPay = (TextView)v.findViewById(R.id.user_tv_bill_list_flow_pay);
        TextView tvDiscount = (TextView)v.findViewById(R.id.user_tv_bill_list_flow_discount);
        TextView tvDebt = (TextView)v.findViewById(R.id.user_tv_bill_list_flow_debt);

        Listdebt listdebt = dataList.get(i);
        // One colour resource per row, applied to each of the five fields below so that a recycled
        // row never keeps the previous item's colour.
        int color = getTextColor(listdebt);

        tvDate.setTextColor(ContextCompat.getColor(this.context, color));
        tvDate.setText(listdebt.getDtime());

        tvSale.setTextColor(ContextCompat.getColor(this.context, color));
        if(listdebt.getIspay() == 1){ //还款
            //还原始欠款
            if(listdebt.getMemo() != null ){
                // The memo is checked for null first because equals is called on it; only the
                // exact text "还原始欠款" appears in the sale column of a payment, other payments show
                // "-".
                if(listdebt.getMemo().equals("还原始欠款")){
                    tvSale.setText("还原始欠款");
                }else{
                    tvSale.setText("-");
                }
            }else{
                tvSale.setText("-");
            }

        }else{
            //销售单
            tvSale.setText(listdebt.getAmount());
        }

        tvPay.setTextColor(ContextCompat.getColor(this.context, color));
        // The same ispay test splits the amount between the two columns: ispay 1 with amount "200"
        // gives pay "200" and a sale column of "-" or the repayment label, ispay 0 gives sale
        // "200" and pay "-".
        if(listdebt.getIspay() == 1){ //还款
            tvPay.setText(listdebt.getAmount());
        }else{
            //销售单
            tvPay.setText("-");
        }

        tvDiscount.setTextColor(ContextCompat.getColor(this.context, color));
        if(listdebt.getIspay() == 1){
            tvDiscount.setText(listdebt.getCuryh());
        }else{
            tvDiscount.setText("-");
        }

        tvDebt.setTextColor(ContextCompat.getColor(this.context, color));
        // The remaining balance is shown for every row kind.
        tvDebt.setText(listdebt.getRemain());

        // The manager id is looked up only when isPort is false, so the port layout need not
        // contain it.
        if(!isPort) {
            TextView tvManager = (TextView) v.findViewById(R.id.user_tv_bill_list_flow_manager);
            tvManager.setText(listdebt.getManager());
        }

        return v;
    }

    //根据Item，设置不同颜色
    private static int getTextColor(Listdebt listdebt){

        // Maps an entry to a colour resource id: ispay 0 with memo "原始欠款" gives text_blue, other
        // ispay 0 rows dark_gray; any other ispay with memo "还原始欠款" gives main_blue, otherwise
        // text_green. A null memo falls into the dark_gray or text_green case.
        int col = 0;

        if(listdebt.getIspay() == 0){

            if(listdebt.getMemo() != null) {
                if (listdebt.getMemo().equals("原始欠款")) {
                    col = R.color.text_blue;
                } else {
                    col = R.color.dark_gray;
                }
            }else{
                col = R.color.dark_gray;
            }

        }else{

            if(listdebt.getMemo() != null) {
                if (listdebt.getMemo().equals("还原始欠款")) {
                    col = R.color.main_blue;
                } else {
                    col = R.color.text_green;
                }
            }else{
                col = R.color.text_green;
            }

        }

        return col;
    }
}
