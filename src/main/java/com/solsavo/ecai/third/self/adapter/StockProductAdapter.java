/*
 * Binds StockProduct rows to a list item with an image, a title and an editable stock field, and
 * writes edits back into the matching StockProduct. getView reuses a ViewHolder tagged on the row
 * view, tags the EditText with the row's position, detaches the previous TextWatcher, fills the
 * views, then attaches a new watcher that finds its row through that tag. Because the old watcher
 * is removed before setText and the new one is added after it, filling a recycled row writes into
 * no product.
 */
package com.solsavo.ecai.third.self.adapter;

import android.annotation.SuppressLint;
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

import com.bumptech.glide.Glide;
import com.solsavo.ecai.R;
import com.solsavo.ecai.model.StockProduct;

import java.text.DecimalFormat;
import java.util.List;

public class StockProductAdapter extends ArrayAdapter {
    private final Context context;
    private final int layoutResource;
    private final List<StockProduct> dataList;
    /**
     * Base address joined with a slash to each product's relative image path to form the URL
     * passed to Glide.
     */
    private final String httpStr;
    public StockProductAdapter(Context context, int layoutResource, List<StockProduct> dataList,String httpStr) {
        super(context, layoutResource, dataList);
        this.context = context;
        this.dataList = dataList;
        this.httpStr = httpStr;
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
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(context);
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(layoutResource, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //记录位置，供监听器取对应数据
        viewHolder.stockEdit.setTag(position);
        // The watcher finds its item through the position tag. The watcher attached for the
        // previous row is removed before setText below. Clearing
        // focus drops focus carried over from the row this view showed before.
        viewHolder.stockEdit.clearFocus();
        if (viewHolder.watcher != null) {
            viewHolder.stockEdit.removeTextChangedListener(viewHolder.watcher);
        }

        StockProduct product = dataList.get(position);

        //1，图片
        if (product.getImg() != null) {
            String url = httpStr + "/" + product.getImg();
            Glide.with(context)
                    .load(url).fitCenter().into(viewHolder.prodImg);
        } else {
            viewHolder.prodImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.zc));
        }

        //2，名称
        viewHolder.prodText.setText(product.getPtitle());

        //3，库存
        viewHolder.stockEdit.setText(formatNumber(product.getStock()));

        //4，编辑时同步库存
        final ViewHolder holder = viewHolder;
        // A new watcher is made on each bind and stored in the holder, so the next bind of this
        // view can find and detach it.
        viewHolder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            // Runs before afterTextChanged for the same edit and does the same parse. The only
            // difference is that it ignores empty text.
            @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //编辑库存值需要反馈到预览当前实际库存状态
                int pos = (int) holder.stockEdit.getTag();

                //获取当前操作源
                StockProduct product = dataList.get(pos);

                //获取被修改的值，非空时写回库存
                if (TextUtils.isEmpty(s)) return;
                // Non-empty text is parsed as double. Partial input such as "." or "-" is
                // skipped and leaves the old value in place.
                try {
                    product.setStock(Double.parseDouble(s.toString()));
                } catch (NumberFormatException e) {
                    return;
                }
            }

            // Unlike onTextChanged, empty text resets stock to 0.0 here, so clearing the field
            // leaves the product at zero rather than at its old value.
            @Override
            public void afterTextChanged(Editable s) {
                //需要获取当前的操作值
                int pos = (int) holder.stockEdit.getTag();

                if (TextUtils.isEmpty(s)) {
                    dataList.get(pos).setStock(0.0);
                    return;
                }
                try {
                    dataList.get(pos).setStock(Double.parseDouble(s.toString()));
                } catch (NumberFormatException e) {
                    return;
                }
            }
        };
        viewHolder.stockEdit.addTextChangedListener(viewHolder.watcher);

        //返回
        return convertView;
    }

    // ViewHold类，用于对每一项进行操作
    private static class ViewHolder {
        ImageView prodImg;
        TextView prodText;
        EditText stockEdit;
        TextWatcher watcher;
        public ViewHolder(View convertView) {
            prodImg = convertView.findViewById(R.id.stock_prod_img);
            prodText = convertView.findViewById(R.id.stock_prod_tv_title);
            stockEdit = convertView.findViewById(R.id.stock_prod_et_stock);
        }
    }

    /**
     * DecimalFormat "##0.0" keeps one decimal and at least one integer digit: 5 gives "5.0", 12.34
     * gives "12.3" and 0.5 gives "0.5".
     */
    public String formatNumber(double price) {
        DecimalFormat df = new DecimalFormat("##0.0");
        return df.format(price);
    }
}
