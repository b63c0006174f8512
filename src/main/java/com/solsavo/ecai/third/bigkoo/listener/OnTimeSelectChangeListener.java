package com.solsavo.ecai.third.bigkoo.listener;

import java.util.Date;

/**
 * Told the date the wheels show each time one of them settles on a new item.
 */
public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
