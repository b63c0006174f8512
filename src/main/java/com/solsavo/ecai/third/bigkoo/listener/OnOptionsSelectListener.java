package com.solsavo.ecai.third.bigkoo.listener;

import android.view.View;

/**
 * Receives the picked index of each column of an OptionsPickerView when its submit button is
 * pressed; a column without items gives 0. v is the view passed to show, null for show().
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
