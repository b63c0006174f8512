/*
 * Binds a list of Price rows to a row layout in which five EditText fields edit string values of
 * the Price objects in dataList in place, so the caller reads the edited prices back through
 * getDataList. getView recycles rows through a ViewHolder kept in the row view's tag. It tags each
 * EditText with the row position and swaps in fresh TextWatchers that look that position up when
 * the text changes. When isPort is false, extra read-only columns show size, prices, stock and
 * five more values coloured by sign; when it is true they are hidden. A focus listener on each row
 * hands focus to the first editable field that holds a positive value.
 */
package com.solsavo.ecai.third.self.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.OrdSaleController;
import com.solsavo.ecai.model.Price;
import com.solsavo.ecai.util.CommUtil;

import java.util.List;

public class PriceAdapter extends ArrayAdapter {
    private Context context;
    private int layoutResource;
    private OrdSaleController controller;
    private FragmentManager fragmentManager;
    /**
     * Holds the Price objects whose fields the watchers overwrite as the user types, so it is both
     * the display source and the edit result.
     */
    private List<Price> dataList;
    private boolean isPort;

    /**
     * Returns the same list the watchers write into, so it reflects every edit so far, including
     * "0" for fields that were cleared.
     */
    public List<Price> getDataList() {return dataList;}

    public void setController(OrdSaleController controller) {this.controller = controller;}

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * isPort is read only in getView: false shows the extra read-only columns and true sets them
     * GONE.
     */
    public PriceAdapter(Context context, int layoutResource, List<Price> dataList,boolean isPort) {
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
        // The id is just the position, so it does not follow an item if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewHolder viewHolder = null;

        // A new row stores its ViewHolder as the view's tag, while a recycled row reuses the
        // holder and the watchers attached when it showed an earlier position.
        if (convertView == null) {
            convertView = inflater.inflate(layoutResource, parent, false);

            viewHolder = new ViewHolder(convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }
        // The position goes on each EditText before any text is set, because the watchers read the
        // tag when they fire; a recycled row then writes into the Price now bound to it, not the
        // one it showed before.
        viewHolder.zzEdit.setTag(position);
        viewHolder.zzdEdit.setTag(position);
        viewHolder.bzEdit.setTag(position);
        viewHolder.bzdEdit.setTag(position);
        viewHolder.szEdit.setTag(position);

        // Focus is cleared so a recycled field is not left focused while it shows another row's
        // value.
        viewHolder.zzEdit.clearFocus();
        viewHolder.zzdEdit.clearFocus();
        viewHolder.bzEdit.clearFocus();
        viewHolder.bzdEdit.clearFocus();
        viewHolder.szEdit.clearFocus();

        Price price = dataList.get(position);

        viewHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
        viewHolder.titleText.setText(price.getTitle());

        // A value above zero is shown in red bold, and anything else in dark gray. A null value is
        // shown as "0.0" but stays null in the model. A non-null value that does not parse as a
        // double is treated as zero.
        viewHolder.zzEdit.removeTextChangedListener(viewHolder.zzWatcher);
        // The typeface is reset to normal first, because a recycled field may still be bold from a
        // positive value on its earlier row.
        viewHolder.zzEdit.setTypeface(null, Typeface.NORMAL);
        if (price.getTzjj() != null) {
            if (CommUtil.parseOrZero(price.getTzjj()) > 0) {
                viewHolder.zzEdit.setTextColor(ContextCompat.getColor(context, R.color.red));
                viewHolder.zzEdit.setTypeface(null, Typeface.BOLD);
            } else {

                viewHolder.zzEdit.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
            }
            viewHolder.zzEdit.setText(price.getTzjj());
        }else {
            viewHolder.zzEdit.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
            viewHolder.zzEdit.setText("0.0");
        }
        // viewHolder is assigned in two branches above, so an effectively final copy is needed for
        // the anonymous watcher to capture it.
        ViewHolder finalViewHolder1 = viewHolder;
        // The previous watcher was removed before setText, so loading the value does not echo it
        // back into the model; otherwise a null Tzjj would be stored as "0.0". The new watcher is
        // kept in the holder so the next bind can remove it in turn, leaving one watcher from this
        // adapter on the field.
        viewHolder.zzEdit.addTextChangedListener(viewHolder.zzWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text is stored as typed. For example, typing "1" and then "5" stores
                // "1" and then "15", while an empty field is left to afterTextChanged.
                int currentPosition = (int) finalViewHolder1.zzEdit.getTag();
                Price price1 = dataList.get(currentPosition);

               if(!TextUtils.isEmpty(s)){
                   price1.setTzjj("" + s);
               }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after onTextChanged, so it has the final say: cleared text is stored
                // as "0" rather than as an empty string, which the colour and focus rules then
                // read as zero.
                int currentPosition = (int) finalViewHolder1.zzEdit.getTag();
                if(TextUtils.isEmpty(s)){
                    dataList.get(currentPosition).setTzjj("0");
                }else{
                    dataList.get(currentPosition).setTzjj(s.toString());
                }
            }


        });

        // The same remove, restyle, load and watch steps repeat for Tzjd here and then for Tbzj,
        // Tbzd and Tszj; each uses its own EditText and watcher field, and only the getter and
        // setter differ.
        viewHolder.zzdEdit.removeTextChangedListener(viewHolder.zzdWatcher);
        viewHolder.zzdEdit.setTypeface(null, Typeface.NORMAL);
        if (price.getTzjd() != null) {
            if (CommUtil.parseOrZero(price.getTzjd()) > 0) {
                viewHolder.zzdEdit.setTextColor(ContextCompat.getColor(context, R.color.red));
                viewHolder.zzdEdit.setTypeface(null, Typeface.BOLD);
            } else {

                viewHolder.zzdEdit.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
            }
            viewHolder.zzdEdit.setText(price.getTzjd());
        }else {
            viewHolder.zzdEdit.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
            viewHolder.zzdEdit.setText("0.0");
        }
        ViewHolder finalViewHolder2 = viewHolder;
        viewHolder.zzdEdit.addTextChangedListener(viewHolder.zzdWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int currentPosition = (int) finalViewHolder2.zzdEdit.getTag();
                Price price1 = dataList.get(currentPosition);

                if(!TextUtils.isEmpty(s)){
                    price1.setTzjd("" + s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                int currentPosition = (int) finalViewHolder2.zzdEdit.getTag();
                if(TextUtils.isEmpty(s)){
                    dataList.get(currentPosition).setTzjd("0");
                }else{
                    dataList.get(currentPosition).setTzjd(s.toString());
                }
            }


        });

        // Third field: Tbzj on bzEdit, with the same null and colour rules.
        viewHolder.bzEdit.removeTextChangedListener(viewHolder.bzWatcher);
        viewHolder.bzEdit.setTypeface(null, Typeface.NORMAL);
        if (price.getTbzj() != null) {
            if (CommUtil.parseOrZero(price.getTbzj()) > 0) {
                viewHolder.bzEdit.setTextColor(ContextCompat.getColor(context, R.color.red));
                viewHolder.bzEdit.setTypeface(null, Typeface.BOLD);
            } else {

                viewHolder.bzEdit.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
            }
            viewHolder.bzEdit.setText(price.getTbzj());
        }else {
            viewHolder.bzEdit.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
            viewHolder.bzEdit.setText("0.0");
        }
        ViewHolder finalViewHolder3 = viewHolder;
        viewHolder.bzEdit.addTextChangedListener(viewHolder.bzWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int currentPosition = (int) finalViewHolder3.bzEdit.getTag();
                Price price1 = dataList.get(currentPosition);

                if(!TextUtils.isEmpty(s)){
                    price1.setTbzj("" + s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                int currentPosition = (int) finalViewHolder3.bzEdit.getTag();
                if(TextUtils.isEmpty(s)){
                    dataList.get(currentPosition).setTbzj("0");
                }else{
                    dataList.get(currentPosition).setTbzj(s.toString());
                }
            }


        });
        // Fourth field: Tbzd on bzdEdit.
        viewHolder.bzdEdit.removeTextChangedListener(viewHolder.bzdWatcher);
        viewHolder.bzdEdit.setTypeface(null, Typeface.NORMAL);
        if (price.getTbzd() != null) {
            if (CommUtil.parseOrZero(price.getTbzd()) > 0) {
                viewHolder.bzdEdit.setTextColor(ContextCompat.getColor(context, R.color.red));
                viewHolder.bzdEdit.setTypeface(null, Typeface.BOLD);
            } else {

                viewHolder.bzdEdit.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
            }
            viewHolder.bzdEdit.setText(price.getTbzd());
        }else {
            viewHolder.bzdEdit.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
            viewHolder.bzdEdit.setText("0.0");
        }
        ViewHolder finalViewHolder4 = viewHolder;
        viewHolder.bzdEdit.addTextChangedListener(viewHolder.bzdWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int currentPosition = (int) finalViewHolder4.bzdEdit.getTag();
                Price price1 = dataList.get(currentPosition);

                if(!TextUtils.isEmpty(s)){
                    price1.setTbzd("" + s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                int currentPosition = (int) finalViewHolder4.bzdEdit.getTag();
                if(TextUtils.isEmpty(s)){
                    dataList.get(currentPosition).setTbzd("0");
                }else{
                    dataList.get(currentPosition).setTbzd(s.toString());
                }
            }


        });
        // Fifth field: Tszj on szEdit.
        viewHolder.szEdit.removeTextChangedListener(viewHolder.szWatcher);
        viewHolder.szEdit.setTypeface(null, Typeface.NORMAL);
        if (price.getTszj() != null) {
            if (CommUtil.parseOrZero(price.getTszj()) > 0) {
                viewHolder.szEdit.setTextColor(ContextCompat.getColor(context, R.color.red));
                viewHolder.szEdit.setTypeface(null, Typeface.BOLD);
            } else {

                viewHolder.szEdit.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
            }
            viewHolder.szEdit.setText(price.getTszj());
        }else {
            viewHolder.szEdit.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
            viewHolder.szEdit.setText("0.0");
        }
        ViewHolder finalViewHolder5 = viewHolder;
        viewHolder.szEdit.addTextChangedListener(viewHolder.szWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int currentPosition = (int) finalViewHolder5.szEdit.getTag();
                Price price1 = dataList.get(currentPosition);

                if(!TextUtils.isEmpty(s)){
                    price1.setTszj("" + s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                int currentPosition = (int) finalViewHolder5.szEdit.getTag();
                if(TextUtils.isEmpty(s)){
                    dataList.get(currentPosition).setTszj("0");
                }else{
                    dataList.get(currentPosition).setTszj(s.toString());
                }
            }


        });

        // The read-only columns are filled only when isPort is false. Their colours and typefaces
        // are set on every bind because recycled rows carry styling from earlier positions.
        if(!isPort){
            viewHolder.sizeText.setVisibility(View.VISIBLE);
            viewHolder.sizeText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
            viewHolder.sizeText.setText(price.getSalsize());
            viewHolder.tpriceText.setVisibility(View.VISIBLE);
            viewHolder.tpriceText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
            viewHolder.tpriceText.setText(price.getTprice());
            viewHolder.stockText.setVisibility(View.VISIBLE);
            viewHolder.stockText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
            viewHolder.stockText.setText(price.getTstock());
            viewHolder.ypriceText.setVisibility(View.VISIBLE);
            viewHolder.ypriceText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
            viewHolder.ypriceText.setText(price.getYprice());
            // Reset to normal before the sign checks below, which bold only values above zero.
            viewHolder.zzText.setTypeface(null, Typeface.NORMAL);
            viewHolder.zzdText.setTypeface(null, Typeface.NORMAL);
            viewHolder.bzText.setTypeface(null, Typeface.NORMAL);
            viewHolder.bzdText.setTypeface(null, Typeface.NORMAL);
            viewHolder.szText.setTypeface(null, Typeface.NORMAL);

            // These read-only values follow the editable rule but use blue: for example, Yzjj "3"
            // shows "3" in blue bold, "0" or "-2" shows in dark gray, and null shows "0.0".
            if (price.getYzjj() != null) {
                if (Double.parseDouble(price.getYzjj()) > 0) {
                    viewHolder.zzText.setTextColor(ContextCompat.getColor(context, R.color.blue));
                    viewHolder.zzText.setTypeface(null, Typeface.BOLD);
                } else {

                    viewHolder.zzText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
                }
                viewHolder.zzText.setText(price.getYzjj());
            }else {
                viewHolder.zzText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
                viewHolder.zzText.setText("0.0");
            }
            if (price.getYzjd() != null) {
                if (Double.parseDouble(price.getYzjd()) > 0) {
                    viewHolder.zzdText.setTextColor(ContextCompat.getColor(context, R.color.blue));
                    viewHolder.zzdText.setTypeface(null, Typeface.BOLD);
                } else {

                    viewHolder.zzdText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
                }
                viewHolder.zzdText.setText(price.getYzjd());
            }else {
                viewHolder.zzdText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
                viewHolder.zzdText.setText("0.0");
            }
            if (price.getYbzj() != null) {
                if (Double.parseDouble(price.getYbzj()) > 0) {
                    viewHolder.bzText.setTextColor(ContextCompat.getColor(context, R.color.blue));
                    viewHolder.bzText.setTypeface(null, Typeface.BOLD);
                } else {

                    viewHolder.bzText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
                }
                viewHolder.bzText.setText(price.getYbzj());
            }else {
                viewHolder.bzText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
                viewHolder.bzText.setText("0.0");
            }
            if (price.getYbzd() != null) {
                if (Double.parseDouble(price.getYbzd()) > 0) {
                    viewHolder.bzdText.setTextColor(ContextCompat.getColor(context, R.color.blue));
                    viewHolder.bzdText.setTypeface(null, Typeface.BOLD);
                } else {

                    viewHolder.bzdText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
                }
                viewHolder.bzdText.setText(price.getYbzd());
            }else {
                viewHolder.bzdText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
                viewHolder.bzdText.setText("0.0");
            }
            if (price.getYszj() != null) {
                if (Double.parseDouble(price.getYszj()) > 0) {
                    viewHolder.szText.setTextColor(ContextCompat.getColor(context, R.color.blue));
                    viewHolder.szText.setTypeface(null, Typeface.BOLD);
                } else {

                    viewHolder.szText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
                }
                viewHolder.szText.setText(price.getYszj());
            }else {
                viewHolder.szText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
                viewHolder.szText.setText("0.0");
            }
        }
        else{
            // These views stay GONE on every bind while isPort is true.
            viewHolder.sizeText.setVisibility(View.GONE);
            viewHolder.tpriceText.setVisibility(View.GONE);
            viewHolder.stockText.setVisibility(View.GONE);
            viewHolder.ypriceText.setVisibility(View.GONE);
            viewHolder.zzText.setVisibility(View.GONE);
            viewHolder.zzdText.setVisibility(View.GONE);
            viewHolder.bzText.setVisibility(View.GONE);
            viewHolder.bzdText.setVisibility(View.GONE);
            viewHolder.szText.setVisibility(View.GONE);
        }
        ViewHolder finalViewHolder6 = viewHolder;
        // Set on every bind, so a recycled row gets a listener bound to this row's price. price is
        // the same object the watchers update, so edits made since the bind count. The checks run
        // in the order zz, zzd, bz, bzd, sz, and focus goes to the first field above zero, or to
        // zzEdit if none is. For example, Tzjj null and Tzjd "2.5" focus zzdEdit.
        convertView.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus){

                if(price.getTzjj()!=null&&CommUtil.parseOrZero(price.getTzjj())>0){
                    finalViewHolder6.zzEdit.requestFocus();
                }else if(price.getTzjd()!=null&&CommUtil.parseOrZero(price.getTzjd())>0){
                    finalViewHolder6.zzdEdit.requestFocus();
                }else if(price.getTbzj()!=null&&CommUtil.parseOrZero(price.getTbzj())>0){
                    finalViewHolder6.bzEdit.requestFocus();
                }else if(price.getTbzd()!=null&&CommUtil.parseOrZero(price.getTbzd())>0){
                    finalViewHolder6.bzdEdit.requestFocus();
                }else if(price.getTszj()!=null&&CommUtil.parseOrZero(price.getTszj())>0){
                    finalViewHolder6.szEdit.requestFocus();
                }else {
                    finalViewHolder6.zzEdit.requestFocus();

                }
            }
        });
        return convertView;
    }

    /**
     * Caches the row's views and the current watcher of each EditText, so a rebind can detach the
     * old watcher before attaching a new one.
     */
    private class ViewHolder {
        TextView titleText;
        TextView sizeText;
        TextView tpriceText;
        EditText zzEdit;
        EditText zzdEdit;
        EditText bzEdit;
        EditText bzdEdit;
        EditText szEdit;
        TextWatcher zzWatcher;
        TextWatcher zzdWatcher;
        TextWatcher bzWatcher;
        TextWatcher bzdWatcher;
        TextWatcher szWatcher;
        TextView stockText;
        TextView ypriceText;
        TextView zzText;
        TextView zzdText;
        TextView bzText;
        TextView bzdText;
        TextView szText;

        /**
         * The view lookups run once per inflated row; recycled rows reuse these references.
         */
        public ViewHolder(View view) {
            this.titleText = (TextView) view.findViewById(R.id.price_tv_title);
            this.sizeText = (TextView) view.findViewById(R.id.price_tv_size);
            this.tpriceText = (TextView) view.findViewById(R.id.price_tv_tprice);
            this.zzEdit = view.findViewById(R.id.price_et_zz);
            this.zzdEdit = view.findViewById(R.id.price_et_zzd);
            this.bzEdit = view.findViewById(R.id.price_et_bz);
            this.bzdEdit = view.findViewById(R.id.price_et_bzd);
            this.szEdit = view.findViewById(R.id.price_et_sz);
            this.stockText = (TextView) view.findViewById(R.id.price_tv_today_stock);
            this.ypriceText = (TextView) view.findViewById(R.id.price_tv_yprice);
            this.zzText = (TextView) view.findViewById(R.id.price_tv_yzz);
            this.zzdText = (TextView) view.findViewById(R.id.price_tv_yzzd);
            this.bzText = (TextView) view.findViewById(R.id.price_tv_ybz);
            this.bzdText = (TextView) view.findViewById(R.id.price_tv_ybzd);
            this.szText = (TextView) view.findViewById(R.id.price_tv_ysz);
        }
    }
}
