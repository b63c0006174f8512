/*
 * Read-only counterpart of the current-month rows: binds each Salary to nine text cells showing
 * name, base, days, mq, bt, a computed fee, pre, acfee and memo. A ViewHolder stored as the row's
 * tag caches the lookups so recycled rows don't search the layout again.
 */
package com.solsavo.ecai.third.self.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solsavo.ecai.R;
import com.solsavo.ecai.model.Salary;

import java.util.List;

public class SalaryDetailAdapter extends ArrayAdapter {

    private Context context;
    private int layoutResource;
    private List<Salary> dataList;

    /**
     * The list is held as given and indexed directly by getCount, getItem and getView.
     */
    public SalaryDetailAdapter(Context context, int resource, List<Salary> dataList) {
        super(context, resource, dataList);
        this.context = context;
        this.dataList = dataList;
        this.layoutResource = resource;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        if (convertView == null) {
            mInflater.inflate(layoutResource, parent, false);
        }
        ViewHolder viewHolder;
        if (convertView == null) {
            // Only a view inflated here gets a new holder and tag; a recycled convertView is
            // relied on to carry one from an earlier call.
            convertView = mInflater.inflate(layoutResource, parent, false);
            viewHolder = new ViewHolder(convertView);;
            convertView.setTag(viewHolder);
        } else {
            // 从复用的convertView中获取ViewHolder对象
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Salary salary = dataList.get(position);

        viewHolder.nameText.setText(salary.getName());
        viewHolder.baseText.setText(salary.getBasefee());
        viewHolder.daysText.setText(String.valueOf(salary.getDays()));
        viewHolder.mqText.setText(salary.getMq());
        viewHolder.btText.setText(salary.getBt());
        // The fee cell is basefee plus mq plus bt as doubles, turned into text by string
        // concatenation; for example, "3000", "100" and "50" show as "3150.0". All three must be
        // non-null numeric strings, otherwise the parse throws and the row can't be bound.
        viewHolder.feeText.setText((Double.parseDouble(salary.getBasefee()) + Double.parseDouble(salary.getMq()) + Double.parseDouble(salary.getBt())) + "");
        viewHolder.preText.setText(salary.getPrefee());
        viewHolder.acText.setText(salary.getAcfee());
        viewHolder.memoText.setText(salary.getMemo());
        return convertView;
    }

    /**
     * Holds the nine cells from the salary_detail layout, so the resource passed to the
     * constructor must contain every one of these ids.
     */
    private class ViewHolder {
        TextView nameText, baseText, daysText, mqText, btText, feeText, preText, acText, memoText;

        public ViewHolder(View convertView) {
            nameText = (TextView) convertView.findViewById(R.id.salary_detail_tv_name);
            baseText = (TextView) convertView.findViewById(R.id.salary_detail_tv_base);
            daysText = (TextView) convertView.findViewById(R.id.salary_detail_tv_days);
            mqText = (TextView) convertView.findViewById(R.id.salary_detail_tv_mq);
            btText = (TextView) convertView.findViewById(R.id.salary_detail_tv_bt);
            feeText = (TextView) convertView.findViewById(R.id.salary_detail_tv_fee);
            preText = (TextView) convertView.findViewById(R.id.salary_detail_tv_pre);
            acText = (TextView) convertView.findViewById(R.id.salary_detail_tv_acfee);
            memoText = (TextView) convertView.findViewById(R.id.salary_detail_tv_memo);
        }
    }
}
