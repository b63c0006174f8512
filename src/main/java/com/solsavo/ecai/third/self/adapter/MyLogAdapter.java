/*
 * Binds Notes records to rows of four text views, showing comment, manager, style and time, all in
 * dark gray. Unlike the other adapters here, it caches the looked-up views in a ViewHolder stored
 * as the row's tag, so findViewById runs once for each inflated row. The list is the caller's
 * object and is read on every call.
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
import com.solsavo.ecai.model.Notes;

import java.util.List;

public class MyLogAdapter extends ArrayAdapter {
    private final Context context;
    private final List<Notes> dataList;
    private final int layoutResource;

    public MyLogAdapter(Context context, int layoutResource, List<Notes> dataList) {
        super(context, layoutResource, dataList);
        this.context = context;
        this.dataList = dataList;
        this.layoutResource = layoutResource;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is fetched on every call but used only when a new row must be created.
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewHolder holder;
        // A new row gets a holder attached as its tag. A recycled row returns the holder it
        // received when it was first inflated, so the cast relies on convertView coming only from
        // this adapter.
        if (null == convertView) {
            convertView = inflater.inflate(layoutResource, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Notes notes = dataList.get(position);
        holder.contentText.setTextColor(ContextCompat.getColor(context,R.color.dark_gray));
        holder.contentText.setText(notes.getCommen());

        holder.managerText.setTextColor(ContextCompat.getColor(context,R.color.dark_gray));
        holder.managerText.setText(notes.getManager());
        holder.styleText.setTextColor(ContextCompat.getColor(context,R.color.dark_gray));
        holder.styleText.setText(notes.getStyle());
        holder.timeText.setTextColor(ContextCompat.getColor(context,R.color.dark_gray));
        holder.timeText.setText(notes.getNtime());
        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter. Its four fields are set once in the
     * constructor and reused on every later bind of the same row.
     */
    private static class ViewHolder {
        TextView contentText;
        TextView styleText;
        TextView timeText;
        TextView managerText;

        public ViewHolder(View view){
            contentText = (TextView) view.findViewById(R.id.tv_content);
            managerText = (TextView) view.findViewById(R.id.tv_manager);
            styleText = (TextView) view.findViewById(R.id.tv_style);
            timeText = (TextView) view.findViewById(R.id.tv_time);
        }
    }

}
