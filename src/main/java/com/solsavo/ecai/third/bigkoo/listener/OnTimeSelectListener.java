package com.solsavo.ecai.third.bigkoo.listener;

import android.view.View;

import java.util.Date;

/**
 * Receives the date picked in a TimePickerView when its submit button is pressed; v is the view
 * that was passed to show(View).
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
