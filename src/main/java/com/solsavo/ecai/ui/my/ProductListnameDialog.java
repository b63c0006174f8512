/*
 * Shows a list of strings as tags in a TagFlowLayout and lets the user pick one. A tap passes the
 * tapped string to the ListnameDialogCallback and dismisses the dialog. The search box keeps only
 * the entries that contain the typed text and sets a new adapter over them. shownList always holds
 * what is on screen, so a tap's position is read from that list.
 */
package com.solsavo.ecai.ui.my;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.solsavo.ecai.R;
import com.solsavo.ecai.inter.ListnameDialogCallback;
import com.solsavo.ecai.third.self.adapter.ListnameAdapter;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class ProductListnameDialog extends Dialog{
    private TagFlowLayout tagFlowLayout;
    private List<String> list;
    /**
     * Tap positions index this list, not list; when unfiltered it is the same object as list.
     */
    private List<String> shownList;//当前显示的列表
    private ListnameAdapter adapter;
    private ListnameDialogCallback callback;
    private EditText searchEdit;

    public ProductListnameDialog(Context context, ListnameDialogCallback callback, List<String> list) {
        super(context);
        this.callback=callback;
        this.list=list;
        this.setContentView(R.layout.dialog_product_listname);
        ini();
    }

    private void ini(){
        tagFlowLayout=(TagFlowLayout)findViewById(R.id.product_listname_list);
        // At most one tag can be selected at a time.
        tagFlowLayout.setMaxSelectCount(1);
        shownList=list;
        adapter=new ListnameAdapter(this.getContext(),list);
        tagFlowLayout.setAdapter(adapter);
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Example: with list ["a","bc","bd"] and the filter "b", the tags show
                // ["bc","bd"], and tapping position 0 returns "bc".
                callback.onSelectResult(shownList.get(position));
                ProductListnameDialog.this.dismiss();
                return true;
            }
        });
        searchEdit=(EditText)findViewById(R.id.product_listname_search);
        searchEdit.addTextChangedListener(searchWatcher);
    }


    private final TextWatcher searchWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            if(TextUtils.isEmpty(s)||s.toString().equals("")){
                // Empty text restores the full list and a fresh adapter over it.
                shownList=list;
                adapter=new ListnameAdapter(getContext(),list);
                tagFlowLayout.setAdapter(adapter);
            }else{
                List<String> temp=new ArrayList<>();
                for(int a=0;a<list.size();a++){
                    // A case-sensitive substring match; if nothing matches, the new adapter is
                    // empty and no tag can be tapped.
                    if(list.get(a).indexOf(s.toString())>=0){
                        temp.add(list.get(a));
                    }
                }
                // shownList must change together with the adapter, or tap positions would point at
                // the wrong strings.
                shownList=temp;
                adapter=new ListnameAdapter(getContext(),temp);
                tagFlowLayout.setAdapter(adapter);
            }
        }
    };
}
