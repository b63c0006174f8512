/*
 * Binds Member records to rows showing name, sex, phone, address, icard and a lock column. The
 * address is shown in green only when isPort is false and is hidden when isPort is true. The lock
 * column turns getIslock() into 是 or 否 text. The caller's list is read directly on each call.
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
import com.solsavo.ecai.model.Member;

import java.util.List;

public class MemberAdapter extends ArrayAdapter {
    private Context context;
    private List<Member> dataList;
    private int layoutResource;
    private boolean isPort;

    /**
     * isPort is fixed at construction, so the address column is either filled for every row or
     * hidden for every row.
     */
    public MemberAdapter(Context context, int layoutResource, List<Member>dataList,boolean isPort) {
        super(context, layoutResource, dataList);
        this.context = context;
        this.dataList = dataList;
        this.layoutResource = layoutResource;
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
        // Ids are positions and shift when members are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view exists. Otherwise the existing row is
        // reused and rewritten.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(layoutResource, parent, false);
        }
        TextView member_tv_name = (TextView) convertView.findViewById(R.id.member_tv_name);
        TextView member_tv_sex = (TextView) convertView.findViewById(R.id.member_tv_sex);
        TextView member_tv_phone = (TextView) convertView.findViewById(R.id.member_tv_phone);
        TextView member_tv_icard = (TextView) convertView.findViewById(R.id.member_tv_icard);
        TextView member_tv_islock = (TextView) convertView.findViewById(R.id.member_tv_islock);
        Member member = dataList.get(position);
        member_tv_name.setTextColor(ContextCompat.getColor(context,R.color.dark_gray));
        member_tv_name.setText(member.getName());
        member_tv_sex.setTextColor(ContextCompat.getColor(context,R.color.dark_gray));
        member_tv_sex.setText(member.getSex());
        member_tv_phone.setTextColor(ContextCompat.getColor(context,R.color.dark_gray));
        member_tv_phone.setText(member.getPhone());
        TextView member_tv_address = (TextView) convertView.findViewById(R.id.member_tv_address);
        // In landscape the address is filled in green, unlike the gray of the other columns. In
        // portrait the view is only hidden and no text is written to it.
        if (!isPort){
            member_tv_address.setTextColor(ContextCompat.getColor(context,R.color.text_green));
            member_tv_address.setText(member.getAddress());
        }else {
            member_tv_address.setVisibility(View.GONE);
        }
        member_tv_icard.setTextColor(ContextCompat.getColor(context,R.color.dark_gray));
        member_tv_icard.setText(member.getIcard());
        // islock 1 shows 否 in red, and 0 or any other value shows 是 in gray. The column therefore
        // reads as the inverse of the lock flag.
        if (member.getIslock() == 1) {
            member_tv_islock.setTextColor(ContextCompat.getColor(context,R.color.red));
            member_tv_islock.setText("否");
        } else {
            member_tv_islock.setTextColor(ContextCompat.getColor(context,R.color.dark_gray));
            member_tv_islock.setText("是");
        }
        return convertView;
    }
}
