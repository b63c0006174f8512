/*
 * Lists product images in a RecyclerView and sends a tapped item's id to
 * BuyTempController.goSaleProduct. addDataList appends data, clearDataList empties it and filter
 * narrows it in place. onBindViewHolder reads list by position to get each row's title, its image
 * and the id its click sends.
 */
package com.solsavo.ecai.third.self.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.BuyTempController;
import com.solsavo.ecai.model.ProductImg;

import java.util.ArrayList;
import java.util.List;

public class BuyTempAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<ProductImg> list;
    private String httpStr;
    private BuyTempController controller;

    public BuyTempAdapter(Context context, String httpStr, BuyTempController controller) {
        list = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.httpStr = httpStr;
        this.controller = controller;
    }

    public void addDataList(List<ProductImg> addList) {
        list.addAll(addList);
    }

    public void clearDataList() {
        list.clear();
    }

    /**
     * Keeps the items whose title contains keyword and replaces list with them, so filtered-out
     * items come back only when data is added again; a null title throws NullPointerException.
     */
    public void filter(String keyword) {
        List<ProductImg> result =  new ArrayList<>();
        for (int i=0; i<list.size(); i++) {
            if (list.get(i).getTitle().contains(keyword)) {
                result.add(list.get(i));
            }
        }
        list = result;
    }

    class Viewholder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private ImageView prodImg;

        public Viewholder(View v) {
            super(v);
            titleText = v.findViewById(R.id.buy_temp_tv_title);
            prodImg = v.findViewById(R.id.buy_temp_im_img);
        }

        public TextView getTitleText() {
            return titleText;
        }

        public ImageView getProdImg() {
            return prodImg;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating against the parent without attaching it gives the row the RecyclerView's
        // layout params, and the RecyclerView then attaches the row itself.
        return new BuyTempAdapter.Viewholder(inflater.inflate(R.layout.adapter_buy_temp, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        final Viewholder vh = (Viewholder) viewHolder;
        vh.getTitleText().setText(list.get(i).getTitle());

        // Loads the base URL, a slash and the item's image path, fitted inside the ImageView.
        Glide.with(context)
                .load(httpStr+"/"+list.get(i).getImg())
                .fitCenter()
                .into(vh.getProdImg());

        // The listener captures i from this bind, so the id it sends is that of the item at
        // position i in list when the row is clicked.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            controller.goSaleProduct(list.get(i).getId());
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Even positions map to 1 before the multiple-of-3 test runs, so 0 and 6 give 1, 3 and 9
        // give 2, and 1 and 5 give 3.
        if(position % 2 == 0) {
            return 1;
        } else if(position % 3 == 0) {
            return 2;
        } else {
            return 3;
        }
    }

}
