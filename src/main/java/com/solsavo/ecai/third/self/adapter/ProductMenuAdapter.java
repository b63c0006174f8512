/*
 * Fills a list with UserMenu entries, one row per entry showing its name in dark gray. It reuses a
 * recycled row when the list supplies one and inflates the given layout otherwise.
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
import com.solsavo.ecai.model.UserMenu;

import java.util.List;

public class ProductMenuAdapter extends ArrayAdapter {
    private Context context;
    private List<UserMenu> dataList;
    private int layoutResource;
    private boolean isUser ;

    public ProductMenuAdapter(Context context, int layoutResource, List<UserMenu> dataList) {
        super(context,layoutResource,dataList);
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
    public long getItemId(int position) {
        // The id is the position, so it changes whenever entries are added or removed before this
        // one.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater= LayoutInflater.from(context);
        // Inflates against the parent without attaching, so the list adds the row itself and the
        // layout's size attributes still apply.
        if (view==null){
            view=inflater.inflate(layoutResource,viewGroup,false);
        }

        TextView item = view.findViewById(R.id.trace_menu_item);
        UserMenu usermenu = dataList.get(i);
        item.setTextColor(ContextCompat.getColor(context,R.color.dark_gray));
        item.setText(usermenu.getName());
        return view;
    }
}
