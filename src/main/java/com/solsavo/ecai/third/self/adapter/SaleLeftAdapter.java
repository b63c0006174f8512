/*
 * Binds SaleLeft items to rows that show a title, an editable quantity and a unit, in one of two
 * forms chosen by iSale. With iSale true, the price is editable and the amount column is
 * recomputed as num times price whenever either field changes. With iSale false, the price is
 * read-only text, and a delete icon calls OrdSaleController.delOrd for items whose isdo is 0. Both
 * edit fields write into the SaleLeft at the position stored in their tag, and rows are recycled
 * through a ViewHolder kept in the view tag. Rows are bound only when isPort is false.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.OrdSaleController;
import com.solsavo.ecai.model.SaleLeft;
import com.solsavo.ecai.util.CommUtil;

import java.text.DecimalFormat;
import java.util.List;

public class SaleLeftAdapter extends ArrayAdapter {

    private Context context;
    private int layoutResource;

    private List<SaleLeft> dataList;

    private boolean isPort;
    /**
     * True selects the editable price with a live amount; false selects a read-only price with a
     * delete icon.
     */
    private boolean iSale;

    /**
     * Must be set before a delete icon is tapped, because the click calls delOrd on it.
     */
    private OrdSaleController controller;

    private FragmentManager fragmentManager;

    public List<SaleLeft> getDataList() {
        return dataList;
    }

    public void setController(OrdSaleController controller) {
        this.controller = controller;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public SaleLeftAdapter(Context context, int layoutResource, List<SaleLeft> dataList, boolean isPort, boolean iSale) {
        super(context, layoutResource, dataList);
        this.context = context;
        this.dataList = dataList;
        this.layoutResource = layoutResource;
        this.isPort = isPort;
        this.iSale = iSale;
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

        // All binding happens inside this branch. With isPort true, the method inflates nothing
        // and returns convertView exactly as it was passed in.
        if(!isPort) {
            ViewHolder viewHolder;

            if (convertView == null) {

                convertView = inflater.inflate(layoutResource, parent, false);

                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // 给 EditText 设置 tag 对应 ListView 中的位置
            viewHolder.numEdit.setTag(position);
            viewHolder.numEdit.clearFocus();

            // The price field needs its tag only when iSale is true, because only then is a price
            // watcher attached.
            if(iSale) {
                viewHolder.priceEdit.setTag(position);
                viewHolder.priceEdit.clearFocus();
            }

            // 填充内容
            SaleLeft listItem = dataList.get(position);

            viewHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
            viewHolder.titleText.setText(listItem.getTitle());

            viewHolder.numEdit.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
            // Removing the old watcher before setText keeps the bind from firing it and leaves the
            // recycled field with only the watcher added next.
            if (viewHolder.numWatcher != null)
                viewHolder.numEdit.removeTextChangedListener(viewHolder.numWatcher);
            viewHolder.numEdit.setText(String.valueOf(listItem.getNum()));

            ViewHolder viewHolder1 = viewHolder;
            viewHolder.numWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // The position comes from the field tag at the time of the edit, so after
                    // recycling the watcher still writes into the item the row now shows.
                    int position = (int) viewHolder1.numEdit.getTag();
                    SaleLeft saleLeft = dataList.get(position);

                    if(!TextUtils.isEmpty(s))
                        saleLeft.setNum(CommUtil.parseOrZero(s));
                }

                @Override
                public void afterTextChanged(Editable s) {

                    int position = (int) viewHolder.numEdit.getTag();

                    // Empty text stores 0, so the amount then reads 0. After a num edit the
                    // product is shown with one decimal, so 3 × 2.5 gives "7.5".
                    if(!TextUtils.isEmpty(s)) {
                        dataList.get(position).setNum(CommUtil.parseOrZero(s));
                    } else {
                        dataList.get(position).setNum(0);
                    }

                    // The amount is recomputed only in sale mode, where its column is visible. The
                    // product is displayed but never written back into the item.
                    if(iSale)
                        viewHolder.amountText.setText(formatNumber(dataList.get(position).getNum() * dataList.get(position).getPrice()));
                }
            };
            viewHolder.numEdit.addTextChangedListener(viewHolder.numWatcher);

            viewHolder.unitText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
            viewHolder.unitText.setText(listItem.getUnit());

            if(iSale) {
                viewHolder.priceEdit.setVisibility(View.VISIBLE);

                viewHolder.priceEdit.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
                if (viewHolder.priceWatcher != null)
                    viewHolder.priceEdit.removeTextChangedListener(viewHolder.priceWatcher);
                viewHolder.priceEdit.setText(String.valueOf(listItem.getPrice()));

                viewHolder.priceWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        int position = (int) viewHolder1.priceEdit.getTag();
                        SaleLeft saleLeft = dataList.get(position);

                        if(!TextUtils.isEmpty(s))
                            saleLeft.setPrice(CommUtil.parseOrZero(s));
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        int position = (int) viewHolder1.priceEdit.getTag();

                        if (!TextUtils.isEmpty(s)) {
                            dataList.get(position).setPrice(CommUtil.parseOrZero(s));
                        } else {
                            dataList.get(position).setPrice(0);
                        }

                        if (iSale) {
                            viewHolder.amountText.setText(
                                    formatNumber(
                                            dataList.get(position).getNum()
                                                    * dataList.get(position).getPrice()));
                        }
                    }
                };
                viewHolder.priceEdit.addTextChangedListener(viewHolder.priceWatcher);

                // In sale mode, the read-only price and the delete icon are hidden. The amount
                // starts from the item's stored amount until an edit recomputes it.
                viewHolder.priceText.setVisibility(View.GONE);
                viewHolder.delImg.setVisibility(View.GONE);

                viewHolder.amountText.setVisibility(View.VISIBLE);
                viewHolder.amountText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
                viewHolder.amountText.setText(formatNumber(listItem.getAmount()));

            } else {

                viewHolder.priceEdit.setVisibility(View.GONE);

                // Only items with isdo 0 get a working delete icon. Others use INVISIBLE rather
                // than GONE, so the icon's space stays in the row.
                if(listItem.getIsdo() == 0) {
                    viewHolder.delImg.setVisibility(View.VISIBLE);
                    viewHolder.delImg.setOnClickListener(v -> {

                        // Deletion goes through the controller by item id; the adapter does not
                        // remove the item from dataList itself.
                        controller.delOrd(listItem.getId());

                    });
                } else {
                    viewHolder.delImg.setVisibility(View.INVISIBLE);
                }

                viewHolder.priceText.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
                viewHolder.priceText.setText(String.valueOf(listItem.getPrice()));

                viewHolder.amountText.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * The pattern ##0.0 gives at least one integer digit, exactly one decimal and no grouping: 12
     * gives "12.0", 0.333 gives "0.3" and 1234.56 gives "1234.6".
     */
    public String formatNumber(double num) {
        DecimalFormat df = new DecimalFormat("##0.0");
        return df.format(num);
    }

    /**
     * Caches one row's views and the watchers attached to its edit fields, so that a rebind can
     * remove those watchers.
     */
    private class ViewHolder {

        TextView titleText;
        EditText numEdit;
        TextView unitText;

        TextView amountText;

        EditText priceEdit;
        TextView priceText;

        ImageView delImg;

        TextWatcher numWatcher;
        TextWatcher priceWatcher;

        public ViewHolder(View convertView) {
            titleText = (TextView) convertView.findViewById(R.id.sale_left_tv_title);
            numEdit = (EditText) convertView.findViewById(R.id.sale_left_et_num);
            unitText = (TextView) convertView.findViewById(R.id.sale_left_tv_unit);
            amountText = (TextView) convertView.findViewById(R.id.sale_left_tv_amount);
            priceEdit = (EditText) convertView.findViewById(R.id.sale_left_et_price);
            priceText = (TextView) convertView.findViewById(R.id.sale_left_tv_price);
            delImg = (ImageView) convertView.findViewById(R.id.sale_left_img_del);
        }

    }
}
