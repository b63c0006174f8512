/*
 * Shows a product list in a RecyclerView and lets the user act on one product or select several.
 * Each row shows the title, each of the three prices whose text is not "0", a Glide-loaded image
 * and a background colour for its state. A tap opens a popup menu that starts edit, check or link
 * screens or calls the ProductController. A long tap enters multi-select, where taps toggle
 * products by id. The hosting Activity's floating button is shown while selecting, and tapping it
 * clears the selection through iniSelections.
 */
package com.solsavo.ecai.third.self.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.ProductController;
import com.solsavo.ecai.model.Listproduct;
import com.solsavo.ecai.ui.my.ProductCheckActivity;
import com.solsavo.ecai.ui.my.ProductEditActivity;
import com.solsavo.ecai.ui.my.ProductEditLandActivity;
import com.solsavo.ecai.ui.my.ProductLinkActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows in display order. addDataList, clearDataList and filter change it without notifying the
     * RecyclerView, so callers must call a notify method afterwards.
     */
    private final List<Listproduct> list = new ArrayList<>();
    private final LayoutInflater inflater;
    private final Context context;
    private final ProductController controller;
    /**
     * Selection state keyed by product id, not by row position; a missing key reads as not
     * selected.
     */
    private final SparseBooleanArray selectedItems;
    private final FloatingActionButton floatBtn;
    private boolean canMultiSelect = false;
    private final String httpStr;
    /**
     * Row views painted green by a selection, kept so iniSelections can paint them white again
     * without a rebind.
     */
    private final List<View> selectedItemViews = new ArrayList();
    /**
     * The context must be an Activity whose layout holds R.id.product_fab, because the cast and
     * the lookup depend on it. The button starts hidden, and a tap on it hides it again and ends
     * multi-select.
     */
    public ProductListAdapter(Context context, String httpString, ProductController controller) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.httpStr = httpString;
        this.controller = controller;
        selectedItems = new SparseBooleanArray();
        iniSelections();
        floatBtn = ((Activity)context).findViewById(R.id.product_fab);
        floatBtn.setVisibility(View.INVISIBLE);
        floatBtn.setOnClickListener(view->{
            floatBtn.setVisibility(View.INVISIBLE);
            this.iniSelections();
        });
    }

    /**
     * Appends after the current rows, so earlier rows stay; call clearDataList first to replace
     * them.
     */
    public void addDataList(List<Listproduct> dataList){
        this.list.addAll(dataList);
    }

    public void clearDataList(){
        this.list.clear();
    }

    /**
     * Keeps only products whose title equals type exactly, reading from a copy so the list can be
     * cleared and refilled in place. Removed rows are gone from the adapter, so each further
     * filter only narrows: titles [A, B, A] filtered by "A" leave [A, A], and a later filter by
     * "B" leaves nothing.
     */
    public void filter(String type){
        List<Listproduct> baselist = new ArrayList<>(this.list);
        this.list.clear();
        for (int i = 0; i < baselist.size();i++){
            if(baselist.get(i).getTitle().equals(type)){
                this.list.add(baselist.get(i));
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_product_item,null);
        return new Viewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Viewholder viewholder =(Viewholder) holder;
        viewholder.titleText.setText(list.get(position).getTitle());
        // A price line is shown only when its text is not exactly "0": "12.5" shows as the label
        // plus "￥12.5", and "0" hides the line. Both branches set visibility because recycled
        // holders keep the previous row's visibility.
        if(!list.get(position).getZj().equals("0")){
            viewholder.zjText.setText("整件："+"￥"+list.get(position).getZj());
            viewholder.zjText.setVisibility(View.VISIBLE);
        }else{
            viewholder.zjText.setVisibility(View.GONE);
        }
        if(!list.get(position).getXbz().equals("0")){
            viewholder.xbzText.setText("小包："+"￥"+list.get(position).getXbz());
            viewholder.xbzText.setVisibility(View.VISIBLE);
        }else{
            viewholder.xbzText.setVisibility(View.GONE);
        }
        if(!list.get(position).getSz().equals("0")){
            viewholder.szText.setText("散装："+"￥"+list.get(position).getSz());
            viewholder.szText.setVisibility(View.VISIBLE);
        }else{
            viewholder.szText.setVisibility(View.GONE);
        }
        // Selection green wins over the gray used when isup is 0, and white is the default. Every
        // branch sets a colour, so a recycled view never keeps the previous row's background.
        if(selectedItems.get(list.get(position).getId(), false)){
            viewholder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.low_green_1));
        }else if(list.get(position).getIsup() == 0){
            viewholder.itemView.setBackgroundColor(ContextCompat.getColor(context,R.color.low_gray));
        }else{
            viewholder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }
        // The address is httpStr, a slash and the img value, so base "B" with img "p.png" gives
        // "B/p.png".
        Glide.with(context).load(httpStr+"/"+list.get(position).getImg()).fitCenter().into(viewholder.prodImg);
        // In multi-select mode a tap toggles this product and tracks its view so iniSelections
        // can repaint it later. The view list and colour are updated before toggleSelection
        // because the branch reads the state from before the toggle. Outside multi-select a tap
        // opens the action menu.
        viewholder.itemView.setOnClickListener(view->{
            if(canMultiSelect){
                if (selectedItems.get(list.get(position).getId(), false)) {
                    this.selectedItemViews.remove(viewholder.itemView);
                    viewholder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                } else {
                    this.selectedItemViews.add(viewholder.itemView);
                    viewholder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.low_green_1));
                }
                this.toggleSelection(list.get(position).getId());
            }else{
                PopupMenu menu = createProductEditMenu(list.get(position),viewholder.itemView);
                menu.show();
            }
        });
        // A long tap starts multi-select only while it is off, selecting the pressed product and
        // showing the button; during multi-select it adds nothing. Returning true consumes the
        // event, so the tap listener does not also run.
        viewholder.itemView.setOnLongClickListener(view->{
            if(!canMultiSelect){
                canMultiSelect = true;
                floatBtn.setVisibility(View.VISIBLE);
                selectedItems.put(list.get(position).getId(), true);
                selectedItemViews.add(viewholder.itemView);
                viewholder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.low_green_1));
            }
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns 1 for even positions, 2 for odd multiples of 3 and 3 otherwise, so positions 0, 3
     * and 5 give 1, 2 and 3.
     */
    @Override
    public int getItemViewType(int position) {
        if(position%2==0)
            return 1;
        else if(position%3==0)
            return 2;
        else return 3;
    }

    /**
     * Flips the entry for the given key, which callers pass as a product id: a true entry is
     * deleted, and any other state becomes true. Rows are not repainted here.
     */
    public void toggleSelection(int pos) {
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
        } else {
            selectedItems.put(pos, true);
        }

    }

    /**
     * Walks the current rows in display order and collects the ids whose entry is true. Ids whose
     * rows a filter removed are therefore not returned, and false entries are skipped.
     */
    public List<Integer> getSelectedItems(){
        List<Integer> list = new ArrayList<Integer>();
        for(int i = 0; i < this.getItemCount();i++){
            if(this.selectedItems.get(this.list.get(i).getId(),false)){
                list.add(this.list.get(i).getId());
            }
        }
        return list;
    }

    /**
     * Ends multi-select by clearing the selection and writing false entries for keys 0 up to the
     * row count, which every lookup here reads the same as missing keys. It then turns the flag
     * off and paints each tracked view white before forgetting it.
     */
    public void iniSelections(){
        this.selectedItems.clear();
        for(int i = 0; i < this.list.size();i++){
            this.selectedItems.put(i, false);
        }
        canMultiSelect = false;
        for(int i = 0; i < this.selectedItemViews.size();i++){
            this.selectedItemViews.get(i).setBackgroundColor(Color.WHITE);
        }
        this.selectedItemViews.clear();
    }

    /**
     * Builds a popup for one product and hides the handled actions that do not fit its state. A
     * locked product (islock 1) hides unuse and up; otherwise use is hidden. A listed product
     * (isup 1) hides up; otherwise down is hidden. Link and check appear only when the product is
     * unlocked and listed. So islock 0 with isup 0 leaves edit, unuse and up, and islock 1 with
     * isup 1 leaves edit, use and down.
     */
    private PopupMenu createProductEditMenu(Listproduct listProduct, View view){
        PopupMenu popupMenu = new PopupMenu(context, view);
        popupMenu.inflate(R.menu.product_edit_menu);
        Menu menu = popupMenu.getMenu();
        if(listProduct.getIslock() == 1){
            menu.findItem(R.id.product_menu_unuse).setVisible(false);
            menu.findItem(R.id.product_menu_up).setVisible(false);
        }else{
            menu.findItem(R.id.product_menu_use).setVisible(false);
        }
        if(listProduct.getIsup() ==1){
            menu.findItem(R.id.product_menu_up).setVisible(false);
        }else{
            menu.findItem(R.id.product_menu_down).setVisible(false);
        }
        if(listProduct.getIslock() == 1 || listProduct.getIsup() == 0){
            menu.findItem(R.id.product_menu_link).setVisible(false);
            menu.findItem(R.id.product_menu_check).setVisible(false);
        }
        // Edit opens the portrait or landscape edit screen according to controller.isPort(). Edit
        // and check pass only the id under "prodid", and lock, unlock, up and down call the
        // controller with the id. Returning true marks every click as handled.
        popupMenu.setOnMenuItemClickListener(menuItem -> {
            if(menuItem.getItemId() == R.id.product_menu_edit){
                Intent intent;
                if(controller.isPort()){
                    intent = new Intent(context, ProductEditActivity.class);
                }else{
                    intent = new Intent(context, ProductEditLandActivity.class);
                }
                intent.putExtra("prodid",listProduct.getId());
                context.startActivity(intent);
            }else if(menuItem.getItemId() == R.id.product_menu_unuse){
                controller.lockProduct(listProduct.getId());
            }else if(menuItem.getItemId() == R.id.product_menu_use){
                controller.unlockProduct(listProduct.getId());
            }else if(menuItem.getItemId() == R.id.product_menu_up){
                controller.upProduct(listProduct.getId());
            }else if(menuItem.getItemId() == R.id.product_menu_down){
                controller.downProduct(listProduct.getId());
            }else if(menuItem.getItemId() == R.id.product_menu_check){
                Intent intent = new Intent(context, ProductCheckActivity.class);
                intent.putExtra("prodid",listProduct.getId());
                context.startActivity(intent);
            }else if(menuItem.getItemId() == R.id.product_menu_link){
                Intent intent = new Intent(context, ProductLinkActivity.class);
                // Link passes the whole product object; putExtra accepts it only as a Serializable
                // or Parcelable.
                intent.putExtra("product",listProduct);
                context.startActivity(intent);
            }
            return true;
        });
        popupMenu.setGravity(Gravity.TOP);
        return popupMenu;
    }

    /**
     * Finds the title, three price views and the image once per inflated row so later binds reuse
     * them.
     */
    static class Viewholder extends RecyclerView.ViewHolder{

        private final TextView titleText, zjText,xbzText,szText;
        private final ImageView prodImg;
        public Viewholder(@NonNull View itemView) {
            super(itemView);
            titleText =itemView.findViewById(R.id.product_tv_title);
            zjText =itemView.findViewById(R.id.product_tv_zj);
            xbzText =itemView.findViewById(R.id.product_tv_xbz);
            szText =itemView.findViewById(R.id.product_tv_sz);
            prodImg = itemView.findViewById(R.id.product_img);
        }

        public TextView getTitleText(){
            return this.titleText;
        }

        public ImageView getProdImg(){
            return this.prodImg;
        }
    }
}
