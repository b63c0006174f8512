/*
 * Binds EordPub entries for an order page to rows with editable size, order quantity and memo
 * fields, a unit picker and a delete icon. Each field a listener reads is tagged with its row
 * position, and TextWatchers held per row write edits back into the matching EordPub, so dataList
 * holds the edited order. The unit picker builds a PopupMenu from the item's Prosize entries whose
 * ishow is 1 and stores the chosen unit. The delete icon passes the item's linkid, parsed as an
 * int, to the BuyPubController set through setController, and focus landing on a row is moved to
 * its quantity field.
 */
package com.solsavo.ecai.third.self.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.BuyPubController;
import com.solsavo.ecai.model.EordPub;
import com.solsavo.ecai.model.Prosize;

import java.util.ArrayList;
import java.util.List;

//订购页pub列表
public class BuyPubAdapter extends ArrayAdapter{


    private Context context;
    /**
     * The same list object passed to the superclass; filter clears and refills it in place rather
     * than replacing it.
     */
    private List<EordPub> dataList;//list集合
    private int layoutResource;//当前item布局
    private boolean isPort;//隐藏部分字段
    /**
     * Starts null; it must be set before a delete icon is tapped, because the click calls it
     * directly.
     */
    private BuyPubController controller;

    public void addDataList(List<EordPub> dataList){
        this.dataList.addAll(dataList);
    }
    public void clearDataList(){
        this.dataList.clear();
    }
    public List<EordPub> getDataList(){
        return dataList;
    }
    public BuyPubController getController() {
        return controller;
    }

    public void setController(BuyPubController controller) {
        this.controller = controller;
    }

    //复写构造方法
    public BuyPubAdapter(Context context, int layoutResource, List<EordPub> dataList, boolean isPort){
        super(context,layoutResource,dataList);
        this.context=context;
        this.dataList=dataList;
        this.layoutResource=layoutResource;
        this.isPort=isPort;
    }

    /**
     * Copies the current items, empties dataList and re-adds only exact, case-sensitive title
     * matches. Items that do not match are removed from the shared list, so a second call can only
     * narrow it further. Example: titles "A", "AB", "A" filtered by "A" keep both "A" entries.
     */
    public void filter(String charSequence){
        List<EordPub> allList = new ArrayList<>(dataList);
        dataList.clear();
        for (int i = 0; i < allList.size(); i++) {
            if(allList.get(i).getTitle().equals(charSequence)){
                dataList.add(allList.get(i));
            }
        }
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (convertView == null) {
            convertView = inflater.inflate(layoutResource, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every view whose listener reads a tag is re-tagged with this position on each bind,
        // since the holder and its views are reused for other rows. Clearing focus drops any focus
        // left from the previous row.
        viewHolder.sizeEdit.setTag(position);
        viewHolder.onumEdit.setTag(position);
        viewHolder.unitText.setTag(position);
        viewHolder.memoEdit.setTag(position);
        viewHolder.sizeEdit.clearFocus();
        viewHolder.onumEdit.clearFocus();
        viewHolder.unitText.clearFocus();
        viewHolder.memoEdit.clearFocus();

        final EordPub listItem=dataList.get(position);

        viewHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
        viewHolder.titleText.setText(listItem.getTitle());
        viewHolder.stockText.setTextColor(ContextCompat.getColor(context,R.color.dark_gray));
        viewHolder.stockText.setText(listItem.getStock());
        viewHolder.sizeEdit.setTextColor(ContextCompat.getColor(context,R.color.dark_gray));
        // Detaching before setText keeps the loading of this item's size from firing a watcher.
        if(viewHolder.sizeWatcher!=null) viewHolder.sizeEdit.removeTextChangedListener(viewHolder.sizeWatcher);
        viewHolder.sizeEdit.setText(listItem.getSize());
        viewHolder.sizeEdit.addTextChangedListener(viewHolder.sizeWatcher=new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int mPosition=(int)viewHolder.sizeEdit.getTag();
                EordPub listItem=dataList.get(mPosition);
                if(!TextUtils.isEmpty(s)){
                    listItem.setSize(""+s);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int mPosition=(int)viewHolder.sizeEdit.getTag();
                // Unlike the quantity, size stores whatever text is left, so clearing the field
                // stores an empty string.
                dataList.get(mPosition).setSize(s.toString());
            }
        });

        viewHolder.onumEdit.setTextColor(ContextCompat.getColor(context,R.color.dark_gray));
        if(viewHolder.onumWatcher!=null) viewHolder.onumEdit.removeTextChangedListener(viewHolder.onumWatcher);
        viewHolder.onumEdit.setText(listItem.getOnum());
        viewHolder.onumEdit.addTextChangedListener(viewHolder.onumWatcher=new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int mPosition=(int)viewHolder.onumEdit.getTag();
                EordPub listItem=dataList.get(mPosition);
                if(!TextUtils.isEmpty(s)){
                    listItem.setOnum(""+s);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int mPosition=(int)viewHolder.onumEdit.getTag();
                // An empty quantity is stored as "0". For example, clearing "5" leaves the item at
                // "0".
                if(!TextUtils.isEmpty(s) && !s.toString().equals("")){
                    dataList.get(mPosition).setOnum(s.toString());
                }else{
                    dataList.get(mPosition).setOnum("0");
                }
            }
        });
        // A bind asks for focus on this row's order-quantity field only when nothing in the list has focus.
        if(parent.findFocus()==null) viewHolder.onumEdit.requestFocus();

        viewHolder.unitText.setTextColor(ContextCompat.getColor(context,R.color.dark_gray));
        viewHolder.unitText.setText(listItem.getUnit());
        viewHolder.unitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The menu is rebuilt on each tap from the item's current Prosize list.
                PopupMenu popupMenu=new PopupMenu(context,viewHolder.unitText);
                Menu menu=popupMenu.getMenu();
                // Each Prosize with ishow 1 adds one menu entry per comma-separated part of its
                // ounit, ordered by the Prosize id. Example: ounit "box,bag" adds two entries,
                // while Prosizes with any other ishow add none.
                for (Prosize prosize:listItem.getProsizes()) {
                    if(prosize.getIshow() == 1){
                        String units[]=prosize.getOunit().split(",");
                        for (int i = 0; i < units.length; i++) {
                            // All entries share group 0 and item id 0, so the click handler tells
                            // choices apart only by their title.
                            menu.add(0,0,prosize.getId(),units[i]);
                        }
                    }
                }
                popupMenu.setOnMenuItemClickListener(menuItem -> {
                        viewHolder.unitText.setText(menuItem.getTitle());
                        // Uses the position captured at bind time, not a tag; the row's unit text
                        // and the item both take the chosen title.
                        dataList.get(position).setUnit((String) menuItem.getTitle());
                        return true;
                    });
                popupMenu.show();
            }
        });

        if(!isPort){
            viewHolder.memoEdit.setTextColor(ContextCompat.getColor(context,R.color.dark_gray));
            if(viewHolder.memoWatcher!=null) viewHolder.memoEdit.removeTextChangedListener(viewHolder.memoWatcher);
            viewHolder.memoEdit.setText(listItem.getMemo());
            // This watcher is created only when isPort is false, and isPort never changes after
            // construction, so in port mode the memo field never has one.
            viewHolder.memoEdit.addTextChangedListener(viewHolder.memoWatcher=new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    int mPosition=(int)viewHolder.memoEdit.getTag();
                    EordPub listItem=dataList.get(mPosition);
                    if(!TextUtils.isEmpty(s)){
                        listItem.setMemo(""+s);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    int mPosition=(int)viewHolder.memoEdit.getTag();
                    // An empty memo is stored as an empty string.
                    if(!TextUtils.isEmpty(s)){
                        dataList.get(mPosition).setMemo(s.toString());
                    }else{
                        dataList.get(mPosition).setMemo("");
                    }
                }
            });

        }else{
            // With isPort true the memo field is hidden; the title, stock, size, quantity, unit
            // and delete icon stay shown.
            viewHolder.memoEdit.setVisibility(View.GONE);
        }
        // linkid must parse as an int; any other text throws NumberFormatException when the icon
        // is tapped.
        viewHolder.delBtn.setOnClickListener(v -> controller.delOrd(Integer.parseInt(listItem.getLinkid())));
        // When the row view itself gains focus, focus moves on to the quantity field found by id
        // inside that row.
        convertView.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus){
                EditText tipEdit = (EditText)v.findViewById(R.id.buy_pub_et_onum);
                tipEdit.requestFocus();//订货数输入框优先获取焦点
            }
        });

        return convertView;
    }

    /**
     * Keeps one row's child views and the three watchers now attached, so each bind can detach
     * them before loading new text.
     */
    private class ViewHolder{
        TextView titleText;//名称
        TextView stockText;//库存
        EditText sizeEdit;//规格
        EditText onumEdit;//订货数
        TextView unitText;//单位
        EditText memoEdit;//备注
        ImageView delBtn;//删除按钮
        TextWatcher sizeWatcher, onumWatcher, memoWatcher;

        public ViewHolder(View view){
            titleText=(TextView) view.findViewById(R.id.buy_pub_tv_title);
            stockText=(TextView) view.findViewById(R.id.buy_pub_tv_stock);
            sizeEdit=(EditText) view.findViewById(R.id.buy_pub_et_size);
            onumEdit=(EditText) view.findViewById(R.id.buy_pub_et_onum);
            unitText=(TextView) view.findViewById(R.id.buy_pub_tv_unit);
            memoEdit=(EditText) view.findViewById(R.id.buy_pub_tv_memo);
            delBtn=(ImageView)view.findViewById(R.id.buy_pub_im_del);
        }
    }
}
