package com.solsavo.ecai.third.self.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.solsavo.ecai.R;
import com.solsavo.ecai.model.LinkProduct;
import com.solsavo.ecai.model.Listproduct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists candidate products to link. Rows whose key is already in the product's link ids come up
 * checked.
 */
public class ProductLinkAdapter extends ArrayAdapter {
    private Context context;
    private int layoutResource;
    private List<LinkProduct> dataList;
    private Listproduct product;
    private String httpStr;
    private List<String> ids = new ArrayList<>();

    public ProductLinkAdapter(Context context, int layoutResource, List<LinkProduct> dataList, Listproduct product,String httpStr) {
        super(context, layoutResource, dataList);
        this.context = context;
        this.dataList = dataList;
        this.product = product;
        this.layoutResource = layoutResource;
        this.httpStr = httpStr;
        // linkids is a comma-separated list of "supid-id" keys. If it is empty, ids stays empty and
        // no row is checked.
        if(product.getLinkids().length()>0)
        {ids = new ArrayList<>(Arrays.asList(product.getLinkids().split(",")));}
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
            convertView = inflater.inflate(layoutResource,parent,false);
        }
        CheckBox cb = (CheckBox) convertView.findViewById(R.id.link_cb_select);
        ImageView imgImageView = (ImageView) convertView.findViewById(R.id.link_img_prodimg);
        TextView titleText = (TextView) convertView.findViewById(R.id.link_tv_title);
        TextView supTextView = (TextView) convertView.findViewById(R.id.link_tv_sup);


        LinkProduct linkProduct = dataList.get(position);

        // convertView is reused, so the checkbox is set on every bind. A row matches when its supid
        // and id joined by "-" are a key. For example, linkids "3-12,5-7" checks the rows with
        // supid 3 and id 12, and supid 5 and id 7.
        cb.setChecked(isChecked(linkProduct));
        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tick is kept in ids, so it outlives the row's view.
                String key = linkProduct.getSupid()+"-"+linkProduct.getId();
                if(cb.isChecked()) ids.add(key);
                else ids.remove(key);
            }
        });
        // The image URL is httpStr, a "/", then the product's image path.
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(httpStr+"/"+linkProduct.getImg()).fitCenter();
        requestBuilder.into(imgImageView);
        titleText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
        titleText.setText(linkProduct.getTitle());
        supTextView.setText(linkProduct.getSuptitle());
        return convertView;
    }

    public boolean isChecked(LinkProduct linkProduct) {
        return ids.contains(linkProduct.getSupid()+"-"+linkProduct.getId());
    }


}
