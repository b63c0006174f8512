/*
 * Binds StockAnaly rows to a list item that shows a product's total, ordered, sorted, unsorted and
 * remaining counts. getView reuses a ViewHolder stored as the row view's tag and overwrites each
 * text view from dataList at the given position. The ordered, sorted and unsorted counts get click
 * listeners that open StockDetailActivity with the product id, isAnaly set to true, a flag of 1, 2
 * or 0 naming the detail kind, and a title. The unsorted count is not read from the model but is
 * computed as ordered minus sorted.
 */
package com.solsavo.ecai.third.self.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.StockController;
import com.solsavo.ecai.model.StockAnaly;
import com.solsavo.ecai.ui.stock.StockDetailActivity;

import java.math.BigDecimal;
import java.util.List;

public class StockAnalyAdapter extends ArrayAdapter {
    private final Context context;
    private final int layoutResource;
    private final List<StockAnaly> dataList;
    private FragmentManager fragmentManager;
    private StockController controller;

    /**
     * Returns the same list the adapter reads, so a caller's edits to it appear in getCount and
     * getView on the next redraw.
     */
    public List<StockAnaly> getDataList() {
        return dataList;
    }
    public void setController(StockController controller) {
        this.controller = controller;
    }
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
    public StockAnalyAdapter(Context context, int layoutResource, List<StockAnaly> dataList) {
        super(context, layoutResource, dataList);
        this.context = context;
        this.layoutResource = layoutResource;
        this.dataList = dataList;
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
        // Ids are just positions, so an id names a slot rather than a StockAnaly and shifts when
        // rows are inserted or removed.
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewHolder viewHolder;
        // A fresh row is inflated and its views are looked up once into a ViewHolder kept as the
        // tag. A recycled row reuses that holder, so every field below must be set on each call or
        // the previous row's values would stay visible.
        if (convertView == null) {
            convertView = inflater.inflate(layoutResource, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //获取当前数据的各项变量
        StockAnaly analy = dataList.get(position);

        //操作每一项
        //名称
        viewHolder.nameText.setText(analy.getPtitle());
        //总数
        viewHolder.numText.setText(analy.getTotal());
        //1，订单数量设置
        viewHolder.ordText.setText(analy.getOrdnum());
        //1，订单明细
        viewHolder.ordText.setOnClickListener(v-> {
            Intent intent = new Intent(context, StockDetailActivity.class);
            intent.putExtra("prodId",analy.getProdid());
            intent.putExtra("isAnaly",true);
            intent.putExtra("flag",1);
            intent.putExtra("title",analy.getPtitle() + ":订单明细");
            context.startActivity(intent);
        });
        //2，已分拣数量设置
        viewHolder.yesText.setText(analy.getBuynum());
        //2,已分拣明细
        viewHolder.yesText.setOnClickListener(v->{
            Intent intent = new Intent(context, StockDetailActivity.class);
            intent.putExtra("prodId",analy.getProdid());
            intent.putExtra("isAnaly",true);
            intent.putExtra("flag",2);
            intent.putExtra("title",analy.getPtitle() + ":已分拣明细");
            context.startActivity(intent);
        });
        //3，未分拣数量设置
        viewHolder.noText.setText(String.valueOf(new BigDecimal(analy.getOrdnum()).subtract(new BigDecimal(analy.getBuynum())).doubleValue()));
        //3，未分拣明细
        viewHolder.noText.setOnClickListener(v->{
            Intent intent = new Intent(context, StockDetailActivity.class);
            intent.putExtra("prodId",analy.getProdid());
            intent.putExtra("isAnaly",true);
            // Flag 0 marks the unsorted detail here. StockQueryAdapter also sends flag 0 but with
            // isAnaly false, so the pair, not the flag alone, tells the lists apart.
            intent.putExtra("flag",0);
            intent.putExtra("title",analy.getPtitle() + ":未分拣明细");
            context.startActivity(intent);
        });
        //4，购买剩余
        viewHolder.remainText.setText(analy.getRemain());

        //返回视图
        return convertView;
    }

    // ViewHold类，用于对每一项进行操作
    private static class ViewHolder {
        TextView nameText,numText;
        TextView ordText,yesText,noText,remainText;
        public ViewHolder(View convertView) {
            nameText = convertView.findViewById(R.id.stock_analy_tv_name);
            numText = convertView.findViewById(R.id.stock_analy_tv_num);
            ordText = convertView.findViewById(R.id.stock_analy_tv_ord);
            yesText = convertView.findViewById(R.id.stock_analy_tv_yes);
            noText = convertView.findViewById(R.id.stock_analy_tv_no);
            remainText = convertView.findViewById(R.id.stock_analy_tv_remain);
        }
    }
}
