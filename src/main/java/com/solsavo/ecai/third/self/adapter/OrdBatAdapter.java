/*
 * Binds a list of Ord items to editable rows of a batch order form, writing each edit straight
 * back into the list passed to the constructor, so the caller reads the edited values through
 * getDataList. getView inflates a row and its ViewHolder once, then on every bind tags each
 * EditText with the current position and fills the fields. Only on newly inflated rows does it
 * attach TextWatchers, which find their item through that tag. Because rows are recycled, the tag
 * rather than a captured position decides which item a watcher updates. When isPort is true the
 * row hides its number, stock, ordered count, unit, amount, done flag and memo, leaving the title
 * and five editable fields.
 */
package com.solsavo.ecai.third.self.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.OrdBatController;
import com.solsavo.ecai.model.Ord;

import java.util.List;

/**
 * Extends the raw ArrayAdapter but overrides count, item and id so that every lookup goes through
 * dataList, the same list object handed to the superclass.
 */
public class OrdBatAdapter extends ArrayAdapter {

    private final Context context;
    /**
     * Stored by reference, not copied, so edits made in the rows change the caller's Ord objects
     * directly and getDataList returns that same list.
     */
    private final List<Ord> dataList;
    public List<Ord> getDataList() {
        return dataList;
    }
    /**
     * True selects the compact layout: getView hides the extra columns and never attaches the memo
     * watcher.
     */
    private final boolean isPort;
    private final int layoutResource;
    private OrdBatController controller;
    public OrdBatAdapter(@NonNull Context context, int layoutResource, @NonNull List<Ord> objects,boolean isPort) {
        super(context, layoutResource, objects);
        this.context=context;
        this.dataList=objects;
        this.layoutResource=layoutResource;
        this.isPort=isPort;
    }

    private FragmentManager fragmentManager;
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
    public void setController(OrdBatController controller) {
        this.controller = controller;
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
        // The position doubles as the id, so an item's id changes when items before it are
        // inserted or removed.
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(context);
        ViewHolder viewholder = null;
        // Recorded before convertView is replaced, so watchers are attached only to freshly
        // inflated rows; a recycled row already carries its watchers, and adding more would run
        // every edit several times.
        final boolean isNew = convertView == null;

        if(convertView == null) {
            convertView = inflater.inflate(layoutResource, parent,false);

            viewholder = new ViewHolder(convertView);
            convertView.setTag(viewholder);
        }else {
            viewholder = (ViewHolder) convertView.getTag();
        }


        // Tags must be updated before any setText below: on a recycled row the existing watchers
        // fire during setText and read the tag, and with the old tag they would write this item's
        // values into the item the row showed before.
        viewholder.casenumEdit.setTag(position);
        viewholder.sizeEdit.setTag(position);
        viewholder.rnumEdit.setTag(position);
        viewholder.priceEdit.setTag(position);
        viewholder.mfeeEdit.setTag(position);
        viewholder.memoEdit.setTag(position);
        // Drops any focus a recycled row still holds from the item it showed before, so typing
        // does not land in a field bound to a new item unexpectedly.
        viewholder.casenumEdit.clearFocus();
        viewholder.sizeEdit.clearFocus();
        viewholder.rnumEdit.clearFocus();
        viewholder.priceEdit.clearFocus();
        viewholder.mfeeEdit.clearFocus();
        viewholder.memoEdit.clearFocus();

        Ord listItem = dataList.get(position);


        viewholder.titleText.setTextColor(ContextCompat.getColor(this.context, R.color.dark_gray));
        viewholder.titleText.setText(listItem.getTitle());

        viewholder.casenumEdit.setTextColor(ContextCompat.getColor(this.context, R.color.dark_gray));
        // On a recycled row this setText fires the watcher, which parses the shown text back into
        // the same item, e.g. "2.0" is stored again as 2.0.
        viewholder.casenumEdit.setText(String.valueOf(listItem.getCasenum()));
        final ViewHolder viewHolderCasenum= viewholder;
        // onTextChanged stores only text that parses, while afterTextChanged runs after it for the
        // same edit and has the last word, storing 0.0 for empty or unparsable text. For example
        // "1." parses to 1.0, but "-" or "." store 0.0 until more digits follow.
        if (isNew) viewholder.casenumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The position comes from the tag set in the latest getView, not from the position
                // this watcher was created with.
                int pos =(int) viewHolderCasenum.casenumEdit.getTag();
                Ord chOn = dataList.get(pos);
                if(!TextUtils.isEmpty(s)) {
                    try {
                        chOn.setCasenum(Double.parseDouble(s.toString()));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                int pos =(int) viewHolderCasenum.casenumEdit.getTag();
                if (TextUtils.isEmpty(s)) {
                    dataList.get(pos).setCasenum(0.0);
                } else {
                    try {
                        dataList.get(pos).setCasenum(Double.parseDouble(s.toString()));
                    } catch (NumberFormatException ignored) {
                        dataList.get(pos).setCasenum(0.0);
                    }
                }
            }
        });


        viewholder.sizeEdit.setTextColor(ContextCompat.getColor(this.context, R.color.dark_gray));
        // Size is kept as plain text with no parsing.
        viewholder.sizeEdit.setText(listItem.getSize());
        final ViewHolder viewHolder= viewholder;
        // Empty size text is stored as an empty string, unlike quantity, price and fee, which
        // store "0".
        if (isNew) viewholder.sizeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int pos =(int) viewHolder.sizeEdit.getTag();
                Ord size = dataList.get(pos);
                if(!TextUtils.isEmpty(s)) {
                    size.setSize(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                int pos =(int) viewHolder.sizeEdit.getTag();
                if (TextUtils.isEmpty(s)) {
                    dataList.get(pos).setSize("");
                } else {
                    dataList.get(pos).setSize(s.toString());
                }
            }
        });


        viewholder.rnumEdit.setTextColor(ContextCompat.getColor(this.context, R.color.dark_gray));
        viewholder.rnumEdit.setText(listItem.getRnum());
        final ViewHolder viewHolderRnum= viewholder;
        // No numeric check: any non-empty text is stored as is. Clearing the field stores "0", so
        // the field looks blank while the item holds "0", and the next bind shows "0".
        if (isNew) viewholder.rnumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int pos =(int) viewHolderRnum.rnumEdit.getTag();
                Ord listItem = dataList.get(pos);
                if(!TextUtils.isEmpty(s)) {
                    listItem.setRnum(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                int pos =(int) viewHolderRnum.rnumEdit.getTag();
                if (TextUtils.isEmpty(s)) {
                    dataList.get(pos).setRnum("0");
                } else {
                    dataList.get(pos).setRnum(s.toString());
                }
            }
        });


        viewholder.priceEdit.setTextColor(ContextCompat.getColor(this.context, R.color.dark_gray));
        viewholder.priceEdit.setText(listItem.getPrice());
        final ViewHolder viewHolderPrice= viewholder;
        // Same handling as the quantity field: non-empty text is stored unchecked and empty text
        // becomes "0".
        if (isNew) viewholder.priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int pos =(int) viewHolderPrice.priceEdit.getTag();
                Ord listItem = dataList.get(pos);
                if(!TextUtils.isEmpty(s)) {
                    listItem.setPrice(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                int pos =(int) viewHolderPrice.priceEdit.getTag();
                if (TextUtils.isEmpty(s)) {
                    dataList.get(pos).setPrice("0");
                } else {
                    dataList.get(pos).setPrice(s.toString());
                }
            }
        });


        viewholder.mfeeEdit.setTextColor(ContextCompat.getColor(this.context, R.color.dark_gray));
        viewholder.mfeeEdit.setText(listItem.getMfee());
        final ViewHolder viewHolderMfee= viewholder;
        // Same handling as price: non-empty text is stored unchecked and empty text becomes "0".
        if (isNew) viewholder.mfeeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int pos =(int) viewHolderMfee.mfeeEdit.getTag();
                Ord listItem = dataList.get(pos);
                if(!TextUtils.isEmpty(s)) {
                    listItem.setMfee(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                int pos =(int) viewHolderMfee.mfeeEdit.getTag();
                if (TextUtils.isEmpty(s)) {
                    dataList.get(pos).setMfee("0");
                } else {
                    dataList.get(pos).setMfee(s.toString());
                }
            }
        });




        // Landscape path: fills the read-only columns and the memo field that the compact layout
        // hides.
        if(!this.isPort){
            viewholder.noText.setTextColor(ContextCompat.getColor(this.context, R.color.dark_gray));
            // One-based row number, e.g. position 0 shows 1.
            viewholder.noText.setText(String.valueOf((position+1)));

            viewholder.stockText.setTextColor(ContextCompat.getColor(this.context, R.color.dark_gray));
            viewholder.stockText.setText(listItem.getStock());

            viewholder.onumText.setTextColor(ContextCompat.getColor(this.context, R.color.dark_gray));
            viewholder.onumText.setText(listItem.getNum());

            viewholder.unitText.setTextColor(ContextCompat.getColor(this.context, R.color.dark_gray));
            viewholder.unitText.setText(listItem.getUnit());


            viewholder.amountText.setTextColor(ContextCompat.getColor(this.context, R.color.dark_gray));
            // Amount is only displayed here; edits to quantity or price do not refresh it until
            // the row is bound again.
            viewholder.amountText.setText(String.valueOf(listItem.getAmount()));

            // Only an isdo of 0 counts as not done (red 否); every other value shows green 是.
            if(listItem.getIsdo()==0){
                viewholder.isdoText.setTextColor(ContextCompat.getColor(this.context, R.color.red));
                viewholder.isdoText.setText("否");
            }else{
                viewholder.isdoText.setTextColor(ContextCompat.getColor(this.context, R.color.text_green));
                viewholder.isdoText.setText("是");
            }

            viewholder.memoEdit.setTextColor(ContextCompat.getColor(this.context, R.color.dark_gray));
            viewholder.memoEdit.setText(listItem.getMemo());

            final ViewHolder viewHolderMemo= viewholder;
            // Attached only in this branch, so a row first inflated in the compact layout never
            // gets a memo watcher; an empty memo is stored as an empty string.
            if (isNew) viewholder.memoEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    int pos =(int) viewHolderMemo.memoEdit.getTag();
                    Ord listItem = dataList.get(pos);
                    if(!TextUtils.isEmpty(s)) {
                        listItem.setMemo(s.toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                    int pos =(int) viewHolderMemo.memoEdit.getTag();
                    if (TextUtils.isEmpty(s)) {
                        dataList.get(pos).setMemo("");
                    } else {
                        dataList.get(pos).setMemo(s.toString());
                    }
                }
            });
        }else{
            // Compact path only hides these views; with the memo field hidden and unwatched, the
            // item's stored memo is left as it was.
            viewholder.noText.setVisibility(View.GONE);
            viewholder.unitText.setVisibility(View.GONE);
            viewholder.stockText.setVisibility(View.GONE);
            viewholder.onumText.setVisibility(View.GONE);
            viewholder.unitText.setVisibility(View.GONE);
            viewholder.amountText.setVisibility(View.GONE);
            viewholder.isdoText.setVisibility(View.GONE);
            viewholder.memoEdit.setVisibility(View.GONE);
        }

        // Set on every bind, replacing the previous listener: when the row itself takes focus it
        // passes focus to the quantity field. viewHolder is the same holder object as viewholder,
        // kept as a final copy for the lambda.
        convertView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // Focus gained
                viewHolder.rnumEdit.requestFocus();
            }
        });
        return convertView;
    }


    /**
     * Caches the row's child views so findViewById runs only when a row is inflated; the same
     * class serves both layouts.
     */
    private class ViewHolder{


        TextView noText;
        TextView stockText;
        TextView onumText;
        TextView unitText;
        TextView amountText;
        TextView isdoText;
        TextView titleText;

        EditText casenumEdit;
        EditText sizeEdit;
        EditText rnumEdit;
        EditText priceEdit;
        EditText mfeeEdit;
        EditText memoEdit;

        public ViewHolder(View convertView){
            noText= (TextView) convertView.findViewById(R.id.ord_bat_tv_no);
            stockText= (TextView) convertView.findViewById(R.id.ord_bat_tv_stock);
            onumText= (TextView) convertView.findViewById(R.id.ord_bat_tv_onum);
            unitText= (TextView) convertView.findViewById(R.id.ord_bat_tv_unit);
            amountText= (TextView) convertView.findViewById(R.id.ord_bat_tv_amount);
            isdoText= (TextView) convertView.findViewById(R.id.ord_bat_tv_isdo);
            titleText= (TextView) convertView.findViewById(R.id.ord_bat_tv_title);


            casenumEdit= (EditText) convertView.findViewById(R.id.ord_bat_et_casenum);
            sizeEdit= (EditText) convertView.findViewById(R.id.ord_bat_et_size);
            // The quantity field uses the ord_bat_et_num id but is stored as rnumEdit, which the
            // focus listener targets.
            rnumEdit= (EditText) convertView.findViewById(R.id.ord_bat_et_num);

            priceEdit= (EditText) convertView.findViewById(R.id.ord_bat_et_price);
            mfeeEdit= (EditText) convertView.findViewById(R.id.ord_bat_et_mfee);
            memoEdit= (EditText) convertView.findViewById(R.id.ord_bat_et_memo);

        }
    }

}
