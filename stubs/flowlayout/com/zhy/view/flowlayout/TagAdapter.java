// A small stand-in for the com.zhy flowlayout library (not served by Maven Central), written for
// this project's callers: it provides only what they use.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

/**
 * Supplies the tag views of a TagFlowLayout, one per item of the list.
 */
public abstract class TagAdapter<T> {

    private final List<T> mTagDatas;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /**
     * Called by TagFlowLayout after the tag at position became selected; does nothing here.
     */
    public void onSelected(int position, View view) {
    }

    /**
     * Called by TagFlowLayout after the tag at position lost its selection; does nothing here.
     */
    public void unSelected(int position, View view) {
    }
}
