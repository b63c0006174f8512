/*
 * Binds Stock rows to a list item with the product name, stock, today's purchases and sales, total
 * stock, checked stock and loss. getView reuses a ViewHolder stored as the row view's tag and
 * overwrites every text view from dataList at the position. The purchase and sales counts get
 * click listeners that open StockDetailActivity with the product id, isAnaly false, a flag, a
 * title and the row's stime as stockDate.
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
import com.solsavo.ecai.model.Stock;
import com.solsavo.ecai.ui.stock.StockDetailActivity;

import java.util.List;

public class StockQueryAdapter extends ArrayAdapter {
    private final Context context;
    private final int layoutResource;
    private final List<Stock> dataList;
    private FragmentManager fragmentManager;
    private StockController controller;

    /**
     * Returns the list the adapter reads, so a caller's edits to it show up on the next redraw.
     */
    public List<Stock> getDataList() {
        return dataList;
    }
    public void setController(StockController controller) {
        this.controller = controller;
    }
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
    public StockQueryAdapter(Context context, int layoutResource, List<Stock> dataList) {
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
        // Ids are positions, not Stock identities, so they shift when the list changes.
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewHolder viewHolder;
        // A fresh row is inflated and given a ViewHolder as its tag. A recycled row reuses its
        // holder, so each field below is reset on every bind.
        if (convertView == null) {
            convertView = inflater.inflate(layoutResource, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //获取当前数据的各项变量
        Stock stock = dataList.get(position);

        //操作每一项
        //名称
        viewHolder.nameText.setText(stock.getPtitle());
        //1，库存
        viewHolder.ynumText.setText(stock.getYnum());
        //2，本日进货
        viewHolder.tpurText.setText(stock.getTpur());
        // Reassigned on every bind so a recycled row drops the listener from its earlier item. The
        // lambda captures stock, so a click reflects the row now shown.
        viewHolder.tpurText.setOnClickListener(v-> {
            Intent intent = new Intent(context, StockDetailActivity.class);
            intent.putExtra("prodId",stock.getProdid());
            intent.putExtra("isAnaly",false);
            // Flag 0 means purchases here and 1 means sales. StockAnalyAdapter uses the same
            // numbers with isAnaly true for other lists, so flag and isAnaly have to be read
            // together.
            intent.putExtra("flag",0);
            intent.putExtra("title",stock.getPtitle() + ":采购明细");
            // Carries this row's stime. The intents built by StockAnalyAdapter have no such extra.
            intent.putExtra("stockDate", stock.getStime());
            context.startActivity(intent);
        });
        //3，本日销售
        viewHolder.tsaleText.setText(stock.getTsale());
        viewHolder.tsaleText.setOnClickListener(v->{
            Intent intent = new Intent(context, StockDetailActivity.class);
            intent.putExtra("prodId",stock.getProdid());
            intent.putExtra("isAnaly",false);
            intent.putExtra("flag",1);
            intent.putExtra("title",stock.getPtitle() + ":销售明细");
            intent.putExtra("stockDate", stock.getStime());
            context.startActivity(intent);
        });
        //4，总库存数量
        viewHolder.tnumText.setText(stock.getTnum());
        //5，库存核计
        viewHolder.checkText.setText(stock.getCnum());
        //6，库存损耗
        viewHolder.lossText.setText(stock.getLoss());

        //返回视图
        return convertView;
    }

    // ViewHold类，用于对每一项进行操作
    private static class ViewHolder {
        TextView nameText;
        TextView ynumText,tpurText,tsaleText,tnumText,checkText,lossText;
        public ViewHolder(View convertView) {
            nameText = convertView.findViewById(R.id.stock_query_tv_name);
            ynumText = convertView.findViewById(R.id.stock_query_tv_ynum);
            tpurText = convertView.findViewById(R.id.stock_query_tv_tpur);
            tsaleText = convertView.findViewById(R.id.stock_query_tv_tsale);
            tnumText = convertView.findViewById(R.id.stock_query_tv_tnum);
            checkText = convertView.findViewById(R.id.stock_query_tv_check);
            lossText = convertView.findViewById(R.id.stock_query_tv_loss);
        }
    }
}
