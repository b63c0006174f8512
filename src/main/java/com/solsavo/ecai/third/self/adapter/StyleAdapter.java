/*
 * Binds ProductStyle rows to a list item with a checkbox, an image and a style name, so the user
 * can toggle whether each style is shown. getView looks up the three views on every call and sets
 * the checkbox from ishow and ishave. It then installs a click listener that either blocks
 * unchecking a style that has products, by re-checking the box and showing an alert, or copies the
 * new checked state into ishow.
 */
package com.solsavo.ecai.third.self.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.solsavo.ecai.R;
import com.solsavo.ecai.model.ProductStyle;

import java.util.List;

public class StyleAdapter extends ArrayAdapter {
    private Context context;
    private int layoutResource;
    private List<ProductStyle> dataList;
    /**
     * Base address joined with "/" and each item's img path to build the URL passed to Glide.
     */
    private String httpStr;

    public StyleAdapter(Context context, int layoutResource, List<ProductStyle> dataList, String httpStr) {
        super(context, layoutResource, dataList);
        this.context = context;
        this.layoutResource = layoutResource;
        this.dataList = dataList;
        this.httpStr= httpStr;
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
            convertView = inflater.inflate(layoutResource, parent, false);
        }

        // No ViewHolder is used, so these lookups run on every bind, whether the view is recycled
        // or not.
        CheckBox cb = convertView.findViewById(R.id.cb_select);
        ImageView imageView = convertView.findViewById(R.id.img_style);
        TextView textView = convertView.findViewById(R.id.tv_style);
        /* 利用list的position获取数据 */
        final ProductStyle listItem = dataList.get(position);
        //显示控制
        if (listItem.getIshow() == 1) {
            // When ishow is 1 the box is checked, and with ishave > 0 it is also made unclickable.
            // When ishow is not 1 the checkbox is unchecked.
            if(listItem.getIshave() > 0){
                cb.setChecked(true);
                cb.setClickable(false);
            }else{
                cb.setChecked(true);
                cb.setChecked(true);
            }
        } else {
            cb.setChecked(false);
        }

        // For a style with products, a click is undone by re-checking the box and a warning is
        // shown. Otherwise the click toggles the box and stores its state in listItem's ishow.
        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 //弹出警告
                if(listItem.getIshave() > 0){
                    CheckBox cb = (CheckBox) v;
                    cb.setChecked(true);

                    new AlertDialog.Builder(context)
                            .setTitle("警告")
                            .setMessage("本类型底下有商品存在\n请先移除或清空底下的商品")
                            .setIcon(R.drawable.logo)
                            .create()
                            .show();

                } else {
                    // Writes the state after the click into the item, so a later rebind of this
                    // row shows the same checked state.
                    listItem.setIshow(((CheckBox) v).isChecked() ? 1 : 0);
                }
            }
        });

        /* 加载图片 */
        Glide.with(context)
                .load(httpStr + "/" + listItem.getImg())
                .fitCenter()
                .into(imageView);

        //textView的颜色设置
        textView.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
        // 设置list中TextView的显示
        textView.setText(listItem.getStyle());

        return convertView;
    }
}
