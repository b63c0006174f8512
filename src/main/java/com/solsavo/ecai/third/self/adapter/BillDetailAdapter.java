/*
 * Fills one row of a line-item table per Probuy entry with a row number, title, quantity, price
 * and amount. Three flags fixed at construction choose the extra columns: isMarket fills or hides
 * the fee column, isPort true hides size, unit, lack, back, memo and ouser, and isOuser decides
 * the ouser column when isPort is false. Because the flags never change after construction, every
 * row of one adapter shows the same set of columns, recycled or not.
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
import com.solsavo.ecai.model.Probuy;

import java.util.List;

public class BillDetailAdapter extends ArrayAdapter
{
    private List<Probuy> dataList = null;
    private Context context = null;
    private int layoutResource = 0;
    private boolean isPort = false;
    /**
     * When false, the fee view is collapsed instead of filled.
     */
    private boolean isMarket = false;
    /**
     * Read only when isPort is false.
     */
    private boolean isOuser = false;

    public BillDetailAdapter(Context context, int layoutResource, List<Probuy> dataList, boolean isPort, boolean isMarket, boolean isOuser)
    {
        super(context, layoutResource, dataList);

        this.context = context;
        this.dataList = dataList;
        this.layoutResource = layoutResource;
        this.isPort = isPort;
        this.isMarket = isMarket;
        this.isOuser = isOuser;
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
        // Positional id, matching the number shown in tv_no.
        return position;
    }

    //每个Item的显示数据
    public View getView(int i, View convertView, ViewGroup parent)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        // Reuse the recycled row when given; the layout must contain every id looked up below,
        // including those that get hidden.
        View v = convertView;
        if (v == null) {
            v = layoutInflater.inflate(layoutResource, parent, false);
        }

        TextView mNo = (TextView)v.findViewById(R.id.tv_no);
        TextView tvTitle = (TextView)v.findViewById(R.id.tv_title);
        TextView tvNum = (TextView)v.findViewById(R.id.tv_num);
        TextView tvPrice = (TextView)v.findViewById(R.id.tv_price);
        TextView tvAmount = (TextView)v.findViewById(R.id.tv_amount);
        Probuy probuy = dataList.get(i);

        mNo.setTextColor(ContextCompat.getColor(this.context, R.color.dark_gray));
        // Numbering is one-based: position 0 shows "1", position 9 shows "10".
        mNo.setText(String.valueOf(i+1));

        tvTitle.setTextColor(ContextCompat.getColor(this.context, R.color.dark_gray));
        tvTitle.setText(probuy.getTitle());

        tvNum.setTextColor(ContextCompat.getColor(this.context, R.color.dark_gray));
        tvNum.setText(probuy.getNum());

        tvPrice.setTextColor(ContextCompat.getColor(this.context, R.color.dark_gray));
        tvPrice.setText(probuy.getCurprice());

        tvAmount.setTextColor(ContextCompat.getColor(this.context, R.color.dark_gray));
        tvAmount.setText(probuy.getAmount());

        if(isMarket) {
            TextView tvFee = (TextView) v.findViewById(R.id.tv_fee);
            tvFee.setTextColor(ContextCompat.getColor(this.context, R.color.dark_gray));
            tvFee.setText(probuy.getMfee());
        }else{
            TextView tvFee = (TextView)v.findViewById(R.id.tv_fee);
            // Hidden views are never set visible again; since isMarket never changes, a recycled
            // row from this adapter already has the right visibility.
            tvFee.setVisibility(View.GONE);
        }

        if(isPort == false) {
            TextView tvSize = (TextView) v.findViewById(R.id.tv_size);
            tvSize.setTextColor(ContextCompat.getColor(this.context, R.color.dark_gray));
            tvSize.setText(probuy.getSalsize());

            TextView tvUnit = (TextView) v.findViewById(R.id.tv_unit);
            tvUnit.setTextColor(ContextCompat.getColor(this.context, R.color.dark_gray));
            tvUnit.setText(probuy.getUnit());

            TextView tvLack = (TextView) v.findViewById(R.id.tv_lack);
            // For both lack and back, 1 shows red "是" and any other value green "否".
            if (probuy.getIslack() == 1) {
                tvLack.setTextColor(ContextCompat.getColor(this.context, R.color.red));
                tvLack.setText("是");
            } else {
                tvLack.setTextColor(ContextCompat.getColor(this.context, R.color.text_green));
                tvLack.setText("否");
            }

            TextView tvBack = (TextView) v.findViewById(R.id.tv_back);
            if (probuy.getIsback() == 1) {
                tvBack.setTextColor(ContextCompat.getColor(this.context, R.color.red));
                tvBack.setText("是");
            } else {
                tvBack.setTextColor(ContextCompat.getColor(this.context, R.color.text_green));
                tvBack.setText("否");
            }

            TextView tvMemo = (TextView) v.findViewById(R.id.tv_memo);
            tvMemo.setTextColor(ContextCompat.getColor(this.context, R.color.dark_gray));
            tvMemo.setText(probuy.getMemo());

            //加单人
            TextView tvOuser = (TextView) v.findViewById(R.id.tv_ouser);
            // When false, the ouser column is collapsed with GONE so it takes no space in the row.
            if(isOuser == true) {
                tvOuser.setTextColor(ContextCompat.getColor(this.context, R.color.dark_gray));
                tvOuser.setText(probuy.getOuser());
            }else{
                tvOuser.setVisibility(View.GONE);
            }
        }else{
            // Port layout: all six detail columns are collapsed, leaving number, title, quantity,
            // price, amount and, with isMarket, fee.
            TextView tvUnit = (TextView)v.findViewById(R.id.tv_unit);
            tvUnit.setVisibility(View.GONE);

            TextView tvSize = (TextView)v.findViewById(R.id.tv_size);
            tvSize.setVisibility(View.GONE);

            TextView tvLack = (TextView)v.findViewById(R.id.tv_lack);
            tvLack.setVisibility(View.GONE);

            TextView tvBack = (TextView)v.findViewById(R.id.tv_back);
            tvBack.setVisibility(View.GONE);

            TextView tvMemo = (TextView)v.findViewById(R.id.tv_memo);
            tvMemo.setVisibility(View.GONE);

            TextView tvOuser = (TextView)v.findViewById(R.id.tv_ouser);
            tvOuser.setVisibility(View.GONE);
        }

        return v;
    }

}
