/*
 * Fills a ListView with one company row per CheckCorp record in the caller's list. getView reuses
 * rows through a ViewHolder stored in the row's tag. In every mode it fills name, uno, manager and
 * phone. When isPort is false it also fills the address and loads the logo and mark images from
 * the server URL held by the application's GlobalParam.
 */
package com.solsavo.ecai.third.self.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.solsavo.ecai.R;
import com.solsavo.ecai.model.CheckCorp;
import com.solsavo.ecai.util.GlobalParam;

import java.util.List;

public class CheckCorpAdapter extends ArrayAdapter {

    private Context context;
    private List<CheckCorp> dataList;
    private int layoutResource;
    private boolean isPort;
    /**
     * Cast from the application context, so the app's Application class must be GlobalParam or the
     * constructor throws ClassCastException.
     */
    private GlobalParam globalParam;

    public CheckCorpAdapter(Context context, int layoutResource, List<CheckCorp> dataList, boolean isPort) {
        // The same list goes to ArrayAdapter and is kept here, so getCount and getItem read the
        // caller's list directly.
        super(context, layoutResource, dataList);
        this.context = context;
        this.dataList = dataList;
        this.layoutResource = layoutResource;
        this.isPort = isPort;
        this.globalParam = (GlobalParam) context.getApplicationContext();
    }

    public int getCount() {
        return this.dataList.size();
    }

    public Object getItem(int position) {
        return this.dataList.get(position);
    }

    /**
     * The id is only the position, so ids shift when rows are inserted or removed.
     */
    public long getItemId(int position) {
        return (long) position;
    }

    private class ViewHolder {
        ImageView logoImg;
        ImageView markImg;
        TextView nameText;
        TextView unoText;
        TextView addressText;
        TextView phoneText;
        TextView contactText;

        public ViewHolder(View v) {
            logoImg = (ImageView) v.findViewById(R.id.check_corp_im_logo);
            markImg = (ImageView) v.findViewById(R.id.check_corp_im_mark);
            nameText = (TextView) v.findViewById(R.id.check_corp_tv_name);
            unoText = (TextView) v.findViewById(R.id.check_corp_tv_uno);
            addressText = (TextView) v.findViewById(R.id.check_corp_tv_address);
            phoneText = (TextView) v.findViewById(R.id.check_corp_tv_phone);
            contactText = (TextView) v.findViewById(R.id.check_corp_tv_contact);
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater layoutInflater=LayoutInflater.from(context);
        // A new row is inflated only when there is none to recycle; its holder is cached in the
        // tag so later binds skip findViewById.
        if (convertView == null) {
            convertView = layoutInflater.inflate(layoutResource, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CheckCorp corp = dataList.get(position);

        // With isPort true the logo, mark and address views are hidden and no images are
        // requested.
        if (isPort) {
            holder.logoImg.setVisibility(View.GONE);
            holder.markImg.setVisibility(View.GONE);
            holder.addressText.setVisibility(View.GONE);
        } else {
            holder.logoImg.setVisibility(View.VISIBLE);
            // Each image URL is the HttpManager base URL, a slash and the record's path, so base
            // and logo.png give base/logo.png.
            Glide.with(context).load(globalParam.getHttpManager().getHttpUrl()+"/"+corp.getLogo()).fitCenter().into(holder.logoImg);
            holder.markImg.setVisibility(View.VISIBLE);
            Glide.with(context).load(globalParam.getHttpManager().getHttpUrl()+"/"+corp.getMark()).fitCenter().into(holder.markImg);
            holder.addressText.setText(corp.getAddress());
        }

        // The colours are set on every bind so each row shows dark_gray whatever state its
        // recycled view had before.
        holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
        holder.nameText.setText(corp.getTitle());
        holder.unoText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
        holder.unoText.setText(corp.getUno());
        holder.contactText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
        holder.contactText.setText(corp.getManager());
        holder.phoneText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
        holder.phoneText.setText(corp.getPhone());

        return convertView;
    }
}
