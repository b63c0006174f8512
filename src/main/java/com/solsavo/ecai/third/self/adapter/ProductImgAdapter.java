/*
 * Shows product images with their titles in a RecyclerView. The user either picks one image, which
 * goes back to the hosting Activity as its result, or, when canMultiSelect is true, toggles
 * several. Shown items live in list, and picks are kept both as objects in selectList and as
 * position flags in selectedItems. syncSelections rebuilds the flags after list changes so
 * highlights follow the items. Images load through Glide from httpStr joined to each item's img
 * path with "/".
 */
package com.solsavo.ecai.third.self.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.solsavo.ecai.R;
import com.solsavo.ecai.model.ProductImg;

import java.util.ArrayList;
import java.util.List;

public class ProductImgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<ProductImg> list;
    /**
     * Picked items as objects. Unlike the position flags, they keep meaning when list is
     * refiltered or extended.
     */
    private final List<ProductImg> selectList;
    /**
     * Item views highlighted by clicks, kept so iniSelections can repaint them white.
     */
    private final List<View> selectedItemViews;
    private final LayoutInflater inflater;
    private final Context context;
    private final String httpStr;
    private final boolean canMultiSelect;
    /**
     * Position-to-picked flags; a missing key counts as not picked.
     */
    private final SparseBooleanArray selectedItems;
    public ProductImgAdapter(Context context, String httpStr, boolean canMultiSelect) {
        list = new ArrayList<>();
        selectList = new ArrayList<>();
        selectedItemViews = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.httpStr = httpStr;
        this.canMultiSelect = canMultiSelect;
        selectedItems = new SparseBooleanArray();
        // list is still empty here, so this only clears the flags.
        iniSelections();
    }

    public List<ProductImg> getSelectList() {return selectList;}

    public void addDataList(List<ProductImg> imgList){
        list.addAll(imgList);
        // New items are appended, so flags are rebuilt to mark any of them already in selectList.
        syncSelections();
    }
    public void clearDataList() { list.clear(); }

    /**
     * Keeps only items whose title equals title exactly. Non-matching items are dropped from list,
     * so a later filter sees only what remains.
     */
    public void filter(String title) {
        List<ProductImg> allList = new ArrayList<>(list);
        list.clear();
        for(int i=0;i<allList.size();i++){
            if(allList.get(i).getTitle().equals(title))
            {
                list.add(allList.get(i));
            }
        }
        syncSelections();
    }

    // Re-keys the position flags to where the picked items now sit.
    private void syncSelections() {
        selectedItems.clear();
        for (int i = 0; i < list.size(); i++) {
            // Matching uses contains, so it depends on how ProductImg compares for equality.
            if (selectList.contains(list.get(i))) selectedItems.put(i, true);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type inflates this same layout.
        View view = inflater.inflate(R.layout.adapter_product_img,null);
        return new Viewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Viewholder viewHolder = (Viewholder) holder;
        viewHolder.getTitleText().setText(list.get(position).getTitle());
        // httpStr and img are joined with a single "/", so an img of "a.jpg" loads httpStr +
        // "/a.jpg".
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(httpStr + "/" + list.get(position).getImg()).fitCenter();
        requestBuilder.into(viewHolder.getProdImg());
        // Set on every bind because recycled holders may still show an earlier item's highlight.
        viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, selectedItems.get(position, false) ? R.color.low_green_1 : R.color.white));
        // position is captured at bind time and the listener is replaced on each rebind. In
        // multi-select mode a click flips the item, updating the object list, the view list, the
        // colour and the flag together. Otherwise the item is returned under the extra key
        // "prodimg" and the Activity finishes, which requires context to be an Activity.
        viewHolder.itemView.setOnClickListener(view -> {
            if (canMultiSelect){
                if(selectedItems.get(position, false)) {
                    selectedItemViews.remove(viewHolder.itemView);
                    selectList.remove(list.get(position));
                    viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                } else {
                    selectedItemViews.add(viewHolder.itemView);
                    selectList.add(list.get(position));
                    viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.low_green_1));
                }
                toggleSelection( position );
            }
            else{
                Intent intent = new Intent();
                intent.putExtra("prodimg",list.get(position));
                ((Activity)context).setResult(Activity.RESULT_OK, intent);
                ((Activity)context).finish();
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
       // Even positions give 1, odd multiples of 3 give 2 and the rest give 3: 0→1, 3→2, 5→3, 9→2.
       if(position%2==0){
            return 1;
        }else if(position%3==0){
            return 2;
        }else{
            return 3;
        }
    }

    static class Viewholder extends RecyclerView.ViewHolder {

        private final TextView titleText;
        private final ImageView prodImg;

        public Viewholder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.product_edit_tv_title);
            prodImg = itemView.findViewById(R.id.product_edit_img);

        }

        public TextView getTitleText() {
            return titleText;
        }

        public ImageView getProdImg() {
            return prodImg;
        }
    }

    // 切换指定位置的Item的选中/非选中状态
    public void toggleSelection( int pos ) {
        // Unpicking deletes the key, which get(pos, false) reads the same as a stored false.
        if ( selectedItems.get( pos, false ) ) {
            selectedItems.delete( pos );
        }
        else {
            selectedItems.put( pos, true );
        }
    }

    // 返回选中的Item的id列表
    public List<Integer> getSelectedItems() {
        // Collects the ids of the flagged positions in list order.
        List<Integer> items = new ArrayList<>();
        for ( int i = 0; i < getItemCount(); i++ ) {
            if ( selectedItems.get( i, false ) ) {
                items.add( list.get(i).getId());
            }
        }
        return items;
    }
    /**
     * Marks every current position as unpicked and repaints the remembered item views white.
     */
    public void iniSelections() {
        selectedItems.clear();
        for ( int i = 0; i < list.size(); i++ ) {
            selectedItems.put( i, false );
        }
        for ( int i = 0; i < selectedItemViews.size(); i++) {
            selectedItemViews.get( i ).setBackgroundColor( Color.WHITE );
        }
    }


}
