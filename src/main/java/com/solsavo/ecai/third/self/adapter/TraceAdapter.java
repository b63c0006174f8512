/*
 * Binds a list of ProductTrace records to rows inflated from a layout the caller supplies, showing
 * title, batch, unit, number and buy time in dark gray. The constructor keeps the same list it
 * hands to ArrayAdapter, and getCount, getItem and getView all read that list directly. Each newly
 * inflated row caches its five TextViews in a ViewHolder stored as the view's tag, so a recycled
 * row is rebound without further findViewById calls.
 */
package com.solsavo.ecai.third.self.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.solsavo.ecai.R;
import com.solsavo.ecai.model.ProductTrace;

import java.util.List;

public class TraceAdapter extends ArrayAdapter {

    private int layoutResource;
    /**
     * Row count and row data both come from this list, so the rows shown always follow its current
     * contents.
     */
    private List<ProductTrace> dataList;
    private Context context;

    public TraceAdapter(@NonNull Context context, int resource,
                        @NonNull List<ProductTrace> objects) {
        super(context, resource,objects);
        this.context = context;
        this.dataList = objects;
        layoutResource = resource;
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
        // The id is just the position, so ids are not stable when entries are inserted or removed.
        return position;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView,
                        @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        if (convertView == null){
            // attachToRoot is false so the parent's layout params apply while the ListView still
            // attaches the row itself.
            convertView = layoutInflater.inflate(layoutResource,parent,false);
            viewHolder = new ViewHolder(convertView);
            // The holder travels with the view, so the else branch can recover it when this row is
            // handed back for reuse.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ProductTrace productInfo = dataList.get(position);
        // Color and text are reapplied on every bind because a recycled row still shows the
        // previous entry's values.
        viewHolder.nameText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
        viewHolder.nameText.setText(productInfo.getTitle());
        viewHolder.batchText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
        viewHolder.batchText.setText(productInfo.getBatch());
        viewHolder.unitText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
        viewHolder.unitText.setText(productInfo.getUnit());
        viewHolder.numText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
        viewHolder.numText.setText(productInfo.getNum());
        viewHolder.dateText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
        viewHolder.dateText.setText(productInfo.getBuytime());

        return convertView;
    }

    /**
     * Filled once per inflated row, holding the five TextViews that getView rewrites on each bind.
     */
    private class ViewHolder{
        TextView nameText;
        TextView batchText;
        TextView unitText;
        TextView numText;
        TextView dateText;

        public ViewHolder(View view){
            nameText = (TextView) view.findViewById(R.id.trace_tv_prod_name);
            batchText = (TextView) view.findViewById(R.id.trace_tv_prod_batch);
            unitText = (TextView) view.findViewById(R.id.trace_tv_prod_unit);
            numText = (TextView) view.findViewById(R.id.trace_tv_prod_num);
            dateText = (TextView) view.findViewById(R.id.trace_tv_prod_date);
        }
    }
}
