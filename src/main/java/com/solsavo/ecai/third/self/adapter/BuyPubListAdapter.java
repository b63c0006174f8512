/*
 * Shows product images in a RecyclerView where rows can be picked, tinting picked rows and keeping
 * the picks when the data changes. A click records the item in selectList and its row view in
 * selectedItemViews, then flips that position's flag in selectedItems, which onBindViewHolder
 * reads to choose the background. The flags are keyed by position while selectList holds the
 * items, so addDataList and filter call syncSelections after changing list to move the flags with
 * the items. getSelectedItems turns the flags back into item ids.
 */
package com.solsavo.ecai.third.self.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solsavo.ecai.R;
import com.solsavo.ecai.controller.BuyPubListController;
import com.solsavo.ecai.model.ProductImg;

import java.util.ArrayList;
import java.util.List;

public class BuyPubListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<ProductImg> list;
    private String httpStr;
    private BuyPubListController controller;
    /**
     * Maps each position to a picked flag; every lookup defaults to false, so only a true entry
     * counts as picked.
     */
    private SparseBooleanArray selectedItems;
    /**
     * Holds the picked items themselves; syncSelections matches them against list with
     * List.contains, so the matching relies on ProductImg equality.
     */
    private List<ProductImg> selectList;
    private List<View> selectedItemViews;

    public BuyPubListAdapter(Context context, String httpStr, BuyPubListController controller) {
        list = new ArrayList<>();
        selectList = new ArrayList<>();
        selectedItemViews = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.httpStr = httpStr;
        this.controller = controller;
        selectedItems = new SparseBooleanArray();
        iniSelections();
    }

    public List<ProductImg> getSelectList() {
        return selectList;
    }

    public void addDataList(List<ProductImg> addList) {
        list.addAll(addList);
        syncSelections();
    }

    public void clearDataList() {
        list.clear();
    }

    /**
     * Keeps the items whose title contains keyword and replaces list with them, so dropped items
     * stay gone until they are added again; a null title throws NullPointerException. The flags
     * are then rebuilt: with B picked and list filtered to [B, C], position 0 is flagged.
     */
    public void filter(String keyword) {
        List<ProductImg> result =  new ArrayList<>();
        for (int i=0; i<list.size(); i++) {
            if (list.get(i).getTitle().contains(keyword)) {
                result.add(list.get(i));
            }
        }
        list = result;
        syncSelections();
    }

    // Re-keys the position flags to where the picked items now sit.
    private void syncSelections() {
        selectedItems.clear();
        for (int i=0; i<list.size(); i++) {
            if (selectList.contains(list.get(i))) selectedItems.put(i, true);
        }
    }

    class Viewholder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private ImageView prodImg;

        public Viewholder(View v) {
            super(v);
            titleText = v.findViewById(R.id.buy_pub_list_tv_title);
            prodImg = v.findViewById(R.id.buy_pub_list_im_img);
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
        return new BuyPubListAdapter.Viewholder(inflater.inflate(R.layout.adapter_buy_pub_list, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        final Viewholder vh = (Viewholder) viewHolder;
        vh.getTitleText().setText(list.get(i).getTitle());
        // Picked rows get low_green_1 and all others white; both cases are set because a recycled
        // view keeps its last colour.
        vh.itemView.setBackgroundColor(ContextCompat.getColor(context,
                selectedItems.get(i, false) ? R.color.low_green_1 : R.color.white));

        // The image URL is the base, a slash and the item's image path, so base and a.png give
        // base/a.png.
        Glide.with(context)
                .load(httpStr+"/"+list.get(i).getImg())
                .fitCenter()
                .into(vh.getProdImg());

        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is read before toggleSelection flips it, so this branch undoes a pick
                // and the other makes one; i is the position captured at bind time.
                if (selectedItems.get(i, false)) {
                    selectedItemViews.remove(vh.itemView);
                    selectList.remove(list.get(i));
                    vh.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                } else {
                    selectedItemViews.add(vh.itemView);
                    selectList.add(list.get(i));
                    vh.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.low_green_1));
                }
                toggleSelection(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Even positions return 1 before the multiple-of-3 test runs, so 6 gives 1, 3 and 9 give
        // 2, and 1 or 5 give 3.
        if(position % 2 == 0) {
            return 1;
        } else if(position % 3 == 0) {
            return 2;
        } else {
            return 3;
        }
    }

    public void toggleSelection(int pos) {
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
        } else {
            selectedItems.put(pos, true);
        }
    }

    /**
     * Walks every position and collects getId of each flagged item in list order, so flags at 0
     * and 2 give those two items' ids.
     */
    public List<Integer> getSelectedItems() {
        List items = new ArrayList();
        for (int i = 0; i < getItemCount(); i++) {
            if (selectedItems.get(i, false)) {
                items.add(list.get(i).getId());
            }
        }
        return items;
    }

    /**
     * Sets every current position's flag to false and turns every recorded row view white;
     * selectList and selectedItemViews keep their contents, so a later syncSelections flags the
     * earlier picks again.
     */
    public void iniSelections() {
        selectedItems.clear();
        for (int i = 0; i < list.size(); i++) {
            selectedItems.put(i, false);
        }
        for (int i = 0; i < selectedItemViews.size(); i++) {
            selectedItemViews.get(i).setBackgroundColor(Color.WHITE);
        }
    }

}
