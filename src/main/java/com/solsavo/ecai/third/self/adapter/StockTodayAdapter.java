/*
 * Binds Stock rows to a list item in which the checked quantity can be edited and the loss is
 * recomputed as rnum minus cnum while the user types. getView tags the EditText with the current
 * position and fills every field from dataList. A single TextWatcher is attached only when a row
 * view is first inflated, and on each change it reads that tag to find the Stock to update. The
 * watcher writes the text into cnum, stores the formatted loss in the model and shows it in the
 * same row's loss view.
 */
package com.solsavo.ecai.third.self.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.StockController;
import com.solsavo.ecai.model.Stock;

import java.text.DecimalFormat;
import java.util.List;

public class StockTodayAdapter extends ArrayAdapter {
    private final Context context;
    private final int layoutResource;
    private final List<Stock> dataList;
    private FragmentManager fragmentManager;
    private StockController controller;

    public List<Stock> getDataList() {
        return dataList;
    }

    public void setController(StockController controller) {
        this.controller = controller;
    }
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
    public StockTodayAdapter(Context context, int layoutResource, List<Stock> dataList) {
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
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewHolder viewHolder;
        // Captured before convertView is replaced, so the watcher is added once per inflated view.
        // A recycled view already carries one, and adding another would run the update twice per
        // change.
        final boolean isNew = convertView == null;
        if (convertView == null) {
            convertView = inflater.inflate(layoutResource, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Set before setText below, because a recycled view's watcher fires on that setText and
        // reads this tag. With the old position still there, it would write this row's cnum into
        // the previous row's Stock.
        viewHolder.checkEdit.setTag(position);
        viewHolder.checkEdit.clearFocus();

        //获取当前数据的各项变量
        Stock stock = dataList.get(position);

        //操作每一项
        //名称
        viewHolder.nameText.setText(stock.getPtitle());
        //1，库存
        viewHolder.ynumText.setText(stock.getYnum());
        //2，本日进货
        viewHolder.tpurText.setText(stock.getTpur());
        //3，本日销售
        viewHolder.tsaleText.setText(stock.getTsale());
        //4，总库存数量
        viewHolder.tnumText.setText(stock.getTnum());
        //5，总计数量
        viewHolder.updateText.setText(stock.getRnum());
        //6，库存核计设置
        viewHolder.checkEdit.setText(stock.getCnum());
        //6，管理编辑值修改
        final ViewHolder viewHolder_ = viewHolder;
        // On a new view the watcher is attached after setText, so the first fill writes nothing
        // back. On a recycled view the earlier setText runs it, which writes the same cnum back
        // (an empty value becomes "0.0") and recomputes loss.
        if (isNew) viewHolder.checkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
                //复用的视图上取当前绑定的位置
                int pos = (int) viewHolder_.checkEdit.getTag();
                // Empty input, or a lone "." (numberDecimal allows no "-"), is stored as "0.0" so
                // the parse below has a number.
                if (TextUtils.isEmpty(s) || ".".equals(s.toString())) {
                    dataList.get(pos).setCnum("0.0");
                } else dataList.get(pos).setCnum(s.toString());

                //监测变化之后，损耗结果实时变化
                double result = Double.parseDouble(dataList.get(pos).getRnum()) - Double.parseDouble(dataList.get(pos).getCnum());
                // For example, rnum "20" and input "18.5" give a loss of 1.5, shown as "1.5".
                // Clearing the field stores "0.0" and shows "20.0".
                dataList.get(pos).setLoss(formatNumber(result));
                viewHolder_.lossText.setText(formatNumber(result));
            }
        });
        //7，库存损耗
        viewHolder.lossText.setText(formatNumber(Double.parseDouble(stock.getRnum()) - Double.parseDouble(stock.getCnum())));

        //返回视图
        return convertView;
    }

    // ViewHold类，用于对每一项进行操作
    private static class ViewHolder {
        TextView nameText;
        TextView ynumText,tpurText,tsaleText,tnumText,updateText,lossText;
        EditText checkEdit;
        public ViewHolder(View convertView) {
            nameText = convertView.findViewById(R.id.stock_today_tv_name);
            ynumText = convertView.findViewById(R.id.stock_today_tv_ynum);
            tpurText = convertView.findViewById(R.id.stock_today_tv_tpur);
            tsaleText = convertView.findViewById(R.id.stock_today_tv_tsale);
            tnumText = convertView.findViewById(R.id.stock_today_tv_tnum);
            updateText = convertView.findViewById(R.id.stock_today_tv_update);
            checkEdit = convertView.findViewById(R.id.stock_today_et_check);
            lossText = convertView.findViewById(R.id.stock_today_tv_loss);
        }
    }

    /**
     * Keeps one decimal and keeps the sign of negative losses; for example, rnum 10 and cnum 12
     * give "-2.0".
     */
    public String formatNumber(double price) {
        DecimalFormat df = new DecimalFormat("##0.0");
        return df.format(price);
    }
}
