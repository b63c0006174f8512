/*
 * Supplies tags to a flow layout from a list of strings. Each tag is a TextView inflated from
 * adapter_product_listname that carries the string at its position.
 */
package com.solsavo.ecai.third.self.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solsavo.ecai.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

public class ListnameAdapter extends TagAdapter {
    private Context context;
    private List<String> datalist;
    
    public ListnameAdapter(Context context, List<String> datalist) {
        super(datalist);
        this.context = context;
        this.datalist = datalist;
    }


    @Override
    public View getView(FlowLayout parent, int position, Object o) {
        // A fresh view with no parent is inflated for every tag. The cast assumes the root of the
        // layout is a TextView.
        TextView textView = (TextView) View.inflate(context,R.layout.adapter_product_listname,null);
        textView.setText(datalist.get(position));
        return textView;
    }

    @Override
    public int getCount() {
        return datalist.size();
    }

    /**
     * Selection handling is left to TagAdapter, and these overrides only forward to it.
     */
    @Override
    public void onSelected(int position, View view) {
        super.onSelected(position, view);
    }

    @Override
    public void unSelected(int position, View view) {
        super.unSelected(position, view);
    }
}
