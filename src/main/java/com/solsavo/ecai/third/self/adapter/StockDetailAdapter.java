/*
 * Binds StockDetail rows to a list item showing the user, the quantity with its case count, the
 * price and the amount. getView reuses a recycled row view when it is given one, but looks up the
 * four text views on every call and then overwrites each from dataList at the position.
 */
package com.solsavo.ecai.third.self.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.StockController;
import com.solsavo.ecai.model.StockDetail;

import java.util.List;

public class StockDetailAdapter extends ArrayAdapter {
    private Context context;
    private int layoutResource;
    private List<StockDetail> dataList;
    private FragmentManager fragmentManager;
    private StockController controller;

    public List<StockDetail> getDataList() {
        return dataList;
    }
    public void setController(StockController controller) {
        this.controller = controller;
    }
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
    public StockDetailAdapter(Context context, int layoutResource, List<StockDetail> dataList) {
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
        // Ids equal positions, so they shift when rows are added or removed.
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Only a null convertView is inflated. A recycled view keeps its layout, and all four
        // fields are overwritten below, so no value from its previous row remains.
        if (convertView == null) {
            convertView = inflater.inflate(layoutResource, parent, false);
        }

        // There is no ViewHolder here, so these four lookups run on every bind, whether the view
        // is new or recycled.
        TextView userText = convertView.findViewById(R.id.stock_detail_tv_user);
        TextView numText = convertView.findViewById(R.id.stock_detail_tv_num);
        TextView priceText = convertView.findViewById(R.id.stock_detail_tv_price);
        TextView coinText = convertView.findViewById(R.id.stock_detail_tv_coin);

        //获取当前数据的各项变量
        StockDetail detail = dataList.get(position);

        //操作每一项
        //用户
        userText.setText(detail.getUser());
        //1，数量设置
        numText.setText(detail.getNum() + "(" + detail.getCasenum() + "件)");
        //2，价格
        priceText.setText(detail.getPrice());
        //3，金额
        coinText.setText(detail.getAmount());

        //返回视图
        return convertView;
    }
}
