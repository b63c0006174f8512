/*
 * Feeds a RecyclerView with product cards, each showing a title and an image that Glide loads from
 * httpStr joined by "/" to the item's image path. Data lives in an internal list that addDataList
 * appends to, clearDataList empties and filter narrows; none of them notify the RecyclerView, so
 * callers must do that after changing the data. Tapping a card sends that product's id to the
 * controller's goSaleProduct.
 */
package com.solsavo.ecai.third.self.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.OrdSaleController;
import com.solsavo.ecai.model.ProductImg;

import java.util.ArrayList;
import java.util.List;

public class OrdSaleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<ProductImg> list = new ArrayList<>();
    private String httpStr;

    private OrdSaleController controller;

    public OrdSaleAdapter(Context context, String httpStr, OrdSaleController controller) {
        inflater = LayoutInflater.from(context);
        this.context=context;
        this.httpStr=httpStr;
        this.controller=controller;
    }

    public void addDataList(List<ProductImg> data){
        this.list.addAll(data);
    }

    public void clearDataList(){
        this.list.clear();
    }



    /**
     * Keeps only items whose title contains key, case-sensitive, with an empty key keeping all,
     * and replaces the list. Dropped items are gone until the data is cleared and added again:
     * filtering by "ab" and then by "a" cannot bring back items the first call removed.
     */
    public void filter(String key){
        List<ProductImg>dataNew=new ArrayList<>();
        for(int i=0;i<this.list.size();i++){
            if(this.list.get(i).getTitle().contains(key)){
                dataNew.add(this.list.get(i));
            }
        }
        this.list=dataNew;
    }
    /**
     * Even positions give 1, odd multiples of 3 give 2, the rest 3, e.g. 0 gives 1, 3 gives 2, 6
     * gives 1 (even is tested first), 9 gives 2 and 5 gives 3.
     */
    @Override
    public int getItemViewType(int position) {
        if (position % 2 == 0) {
            return 1;
        } else if (position % 3 == 0) {
            return 2;
        } else {
            return 3;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is not used: every type inflates the same adapter_ord_sale layout.
        return new Viewholder(inflater.inflate(R.layout.adapter_ord_sale, null));
    }


    /**
     * Title, image and click listener are all set again on each bind, replacing what the holder
     * showed for its previous item.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((Viewholder) holder).getTitleText().setText(list.get(position).getTitle());

        // 使用Glide加载图片
        Glide.with(context)
                .load(httpStr+"/"+list.get(position).getImg())// 图片的URL
                .fitCenter()
                .into(((Viewholder) holder).getProdImg()); // 要加载图片的ImageView


        // 设置整个ViewHolder的点击事件监听器
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 在ViewHolder的任何地方被点击时执行的操作
                controller.goSaleProduct(list.get(position).getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the title and image views once, when the holder is created.
     */
    class Viewholder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private ImageView prodImg;

        public Viewholder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.ord_sale_tv_title);
            prodImg=itemView.findViewById(R.id.ord_sale_im_img);
        }

        public TextView getTitleText() {
            return titleText;
        }

        public ImageView getProdImg() {
            return prodImg;
        }
    }
}
