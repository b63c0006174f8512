/*
 * Fills list rows with Salary records: name, prefee, pretime, actime and memo on every row, plus
 * the wx, zfb, xj and qt columns only when the adapter was built with isPort false. Row views are
 * reused when offered, but every text view is looked up again on each bind because no holder is
 * cached. The isPort flag is fixed at construction, so all rows of one adapter take the same
 * branch.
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

public class SalaryPrepayAdapter extends ArrayAdapter {
    private Context context;
    private int layoutResource;
    private List<Salary> dataList;
    private boolean isPort;

    public SalaryPrepayAdapter(
            Context context, int resource, List<Salary> dataList, boolean isPort) {
        super(context, resource, dataList);
        this.context = context;
        this.dataList = dataList;
        this.layoutResource = resource;
        // Read only in getView; true hides the four per-method columns on every row.
        this.isPort = isPort;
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
        LayoutInflater inflater = LayoutInflater.from(context);
        if (convertView == null) {
            // Inflated with attachToRoot false so the list view, not the inflater, adds the row to
            // its parent while parent still supplies layout params.
            convertView = inflater.inflate(layoutResource, parent, false);
        }

        TextView nameText = convertView.findViewById(R.id.salary_pre_tv_name);
        TextView coinText = convertView.findViewById(R.id.salary_pre_tv_coin);
        TextView wxText = convertView.findViewById(R.id.salary_pre_tv_wx);
        TextView xjText = convertView.findViewById(R.id.salary_pre_tv_xj);
        TextView zfbText = convertView.findViewById(R.id.salary_pre_tv_zfb);
        TextView qtText = convertView.findViewById(R.id.salary_pre_tv_qt);
        TextView monthText = convertView.findViewById(R.id.salary_pre_tv_month);
        TextView timeText = convertView.findViewById(R.id.salary_pre_tv_time);
        TextView memoText = convertView.findViewById(R.id.salary_pre_tv_memo);

        Salary salary = dataList.get(position);
        nameText.setText(salary.getName());
        coinText.setText(salary.getPrefee());
        monthText.setText(salary.getPretime());
        timeText.setText(salary.getActime());
        memoText.setText(salary.getMemo());

        // In portrait the per-payment-method columns are hidden
        if (!isPort) {
            // Because isPort never changes, a recycled row never arrives here with columns hidden
            // by the else branch, so visibility needs no reset.
            wxText.setText(salary.getWx());
            zfbText.setText(salary.getZfb());
            xjText.setText(salary.getXj());
            qtText.setText(salary.getQt());
        } else {
            wxText.setVisibility(View.GONE);
            zfbText.setVisibility(View.GONE);
            xjText.setVisibility(View.GONE);
            qtText.setVisibility(View.GONE);
        }

        return convertView;
    }
}
