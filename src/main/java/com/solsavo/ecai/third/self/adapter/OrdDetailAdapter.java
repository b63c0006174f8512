/*
 * Shows Ord items as read-only detail rows with row number, title, count and done flag, plus an
 * edit button for items not yet done. Clicking the button packs the item's fields into a
 * JSONObject and opens OrdEditFragment, whose callback passes the edited values to the
 * controller's editOrd. setController and setFragmentManager must be called before any button is
 * clicked, since the click handler uses both. In portrait the size, unit and order-user columns
 * are hidden; in landscape the order-user column shows only when isOuser is true.
 */
package com.solsavo.ecai.third.self.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.OrdDetailController;
import com.solsavo.ecai.model.Ord;
import com.solsavo.ecai.ui.sale.OrdEditFragment;

import java.util.List;

import org.json.JSONObject;

public class OrdDetailAdapter extends ArrayAdapter {
    private boolean isPort;
    private boolean isOuser;
    private Context context;
    private List<Ord> dataList;
    private OrdDetailController controller;
    private FragmentManager fragmentManager;
    /**
     * Read only inside getView, so a change affects rows bound after the call; rows already drawn
     * keep their button state until the list is redrawn.
     */
    public void setToday(boolean today) {
        isToday = today;
    }
    private boolean isToday;
    public List<Ord> getDataList() {
        return dataList;
    }

    private int layoutResource;

    public void setController(OrdDetailController controller){
        this.controller=controller;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public OrdDetailAdapter(@NonNull Context context, int layoutResource, @NonNull List<Ord> dataList,boolean isPort,boolean isOuser,boolean isToday) {
        super(context, layoutResource, dataList);
        this.context=context;
        this.dataList=dataList;
        this.layoutResource=layoutResource;
        this.isPort=isPort;
        this.isOuser=isOuser;
        this.isToday=isToday;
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

    /**
     * No view holder: a recycled row is reused, but every child view is looked up again on each
     * bind.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);

        if(convertView == null) {
            convertView = inflater.inflate(layoutResource, parent,false);
        }

        TextView noText = (TextView) convertView.findViewById(R.id.ord_detail_tv_no);
        TextView titleText = (TextView) convertView.findViewById(R.id.ord_detail_tv_title);
        TextView numText = (TextView) convertView.findViewById(R.id.ord_detail_tv_num);
        TextView doText = (TextView) convertView.findViewById(R.id.ord_detail_tv_do);
        Button opButton=(Button) convertView.findViewById(R.id.ord_detail_btn_opera);
        Ord listItem = dataList.get(position);


        noText.setTextColor(ContextCompat.getColor(this.context, R.color.dark_gray));
        // One-based row number, e.g. position 0 shows 1.
        noText.setText(String.valueOf(position+1));

        titleText.setTextColor(ContextCompat.getColor(this.context, R.color.dark_gray));
        titleText.setText(listItem.getTitle());

        numText.setTextColor(ContextCompat.getColor(this.context, R.color.dark_gray));
        numText.setText(listItem.getNum());

        // Only an isdo of 1 counts as done. INVISIBLE rather than GONE keeps the button's space,
        // so the columns stay aligned whether or not it shows.
        if(listItem.getIsdo()==1){
            doText.setTextColor(ContextCompat.getColor(this.context, R.color.text_green));
            doText.setText("是");
            opButton.setVisibility(View.INVISIBLE);
        }else{
            doText.setTextColor(ContextCompat.getColor(this.context, R.color.dark_red));
            doText.setText("否");
            opButton.setVisibility(View.VISIBLE);
        }
        // When isToday is false the button is hidden even for unfinished items, overriding the
        // choice just made above.
        if(!isToday){
            opButton.setVisibility(View.INVISIBLE);
        }
        // A new listener is set on every bind, so a recycled button always acts on the item it
        // currently shows.
        opButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure while building the JSON or showing the dialog is caught below and
                // only printed, so the click then does nothing visible.
                try {

                    // Built with put() so quotes in values cannot break the JSON
                    JSONObject jsonObject = new JSONObject();
                    // Every value is stored as a string, including the numeric ones, and ordtime
                    // is filled from the item's suptime.
                    jsonObject.put("ordId", String.valueOf(listItem.getId()));
                    jsonObject.put("price", String.valueOf(listItem.getPrice()));
                    jsonObject.put("userId", String.valueOf(listItem.getUserid()));
                    jsonObject.put("num", String.valueOf(listItem.getNum()));
                    jsonObject.put("sizeId", String.valueOf(listItem.getSizeid()));
                    jsonObject.put("title", String.valueOf(listItem.getTitle()));
                    jsonObject.put("ordtime", String.valueOf(listItem.getSuptime()));

                    OrdEditFragment ordEditFragment=new OrdEditFragment(jsonObject,isPort);

                    // The callback forwards the six values it receives unchanged to the
                    // controller's editOrd.
                    ordEditFragment.setCallback((ordId,userId,price,num,sizeId,type)-> controller.editOrd(ordId,userId,price,num,sizeId,type));


                    ordEditFragment.show(fragmentManager,"订单更改");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });



        TextView sizeText = (TextView) convertView.findViewById(R.id.ord_detail_tv_size);
        // Landscape path fills size and unit, and shows the order-user column only when isOuser is
        // true.
        if(!this.isPort) {
            sizeText.setTextColor(ContextCompat.getColor(this.context, R.color.dark_gray));
            sizeText.setText(listItem.getSize());
            TextView unitText = (TextView) convertView.findViewById(R.id.ord_detail_tv_unit);
            unitText.setTextColor(ContextCompat.getColor(this.context, R.color.dark_gray));
            unitText.setText(listItem.getUnit());
            TextView ouserText = (TextView) convertView.findViewById(R.id.ord_detail_tv_ouser);
            if (isOuser){
                ouserText.setTextColor(ContextCompat.getColor(this.context, R.color.dark_gray));
                ouserText.setText(listItem.getOuser());
            }else{
                ouserText.setVisibility(View.GONE);
            }
        }else {
            sizeText.setVisibility(View.GONE);
            TextView unitText = (TextView) convertView.findViewById(R.id.ord_detail_tv_unit);
            unitText.setVisibility(View.GONE);
            TextView ouserText = (TextView) convertView.findViewById(R.id.ord_detail_tv_ouser);
            ouserText.setVisibility(View.GONE);
        }


        return convertView;
    }

}
