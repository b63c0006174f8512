/*
 * Binds a list of Listsalary records to list rows, writing stime, fee, prefee and acfee from each
 * record into four text views of the given row layout. getView inflates a row only when no
 * recycled view is offered. It keeps the row's looked-up text views in a ViewHolder stored as the
 * view's tag, so later binds skip the lookups. Count and items come from the list the constructor
 * stored.
 */
package com.solsavo.ecai.third.self.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solsavo.ecai.R;
import com.solsavo.ecai.model.Listsalary;

import java.util.List;

public class SalaryListAdapter extends ArrayAdapter {
    private Context context;
    private int layoutResource;
    private List<Listsalary> dataList;

    public SalaryListAdapter(
            Context context, int resource, List<Listsalary> dataList) {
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
        // The id is just the position, so it does not follow a record if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        if (convertView == null) {
            convertView = layoutInflater.inflate(layoutResource, parent, false);
            viewHolder = new ViewHolder(convertView);
            // The else branch reads this tag back; a recycled row carries the holder set here when
            // it was first inflated.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Listsalary listsalary = dataList.get(position);
        viewHolder.dateText.setText(listsalary.getStime());
        viewHolder.feeText.setText(listsalary.getFee());
        viewHolder.preText.setText(listsalary.getPrefee());
        viewHolder.acfeeText.setText(listsalary.getAcfee());

        return convertView;
    }

    private class ViewHolder {
        TextView dateText;
        TextView feeText;
        TextView preText;
        TextView acfeeText;
        public ViewHolder(View view) {
            dateText = (TextView) view.findViewById(R.id.salary_list_tv_date);
            feeText = (TextView) view.findViewById(R.id.salary_list_tv_fee);
            preText = (TextView) view.findViewById(R.id.salary_list_tv_pre);
            acfeeText = (TextView) view.findViewById(R.id.salary_list_tv_acfee);
        }
    }
}
