package com.solsavo.ecai.third.bigkoo.configure;

import android.content.Context;
import android.view.View;

import com.solsavo.ecai.R;
import com.solsavo.ecai.third.bigkoo.listener.OnOptionsSelectListener;
import com.solsavo.ecai.third.bigkoo.listener.OnTimeSelectChangeListener;
import com.solsavo.ecai.third.bigkoo.listener.OnTimeSelectListener;

/**
 * The settings a builder collects and its picker view reads. Colours and the text size start
 * from the pickerview_* resources.
 */
public class PickerOptions {

    public final Context context;

    public OnTimeSelectListener timeSelectListener;
    public OnTimeSelectChangeListener timeSelectChangeListener;
    public OnOptionsSelectListener optionsSelectListener;
    public View.OnClickListener cancelListener;

    /** Which time wheels show: year, month, day, hours, minutes, seconds. */
    public boolean[] type = {true, true, true, false, false, false};
    /** True shows the picker in its own Dialog, false at the bottom of the activity's content. */
    public boolean isDialog;
    public String titleText = "";

    public int itemsVisibleCount = 7;
    public float lineSpacingMultiplier = 1.6f;
    public boolean isAlphaGradient;
    /** Wheel text size in pixels. */
    public float textSize;
    public int textColorCenter;
    public int textColorOut;
    public int dividerColor;

    public PickerOptions(Context context) {
        this.context = context;
        textSize = context.getResources().getDimension(R.dimen.pickerview_textsize);
        textColorCenter = context.getColor(R.color.pickerview_wheelview_textcolor_center);
        textColorOut = context.getColor(R.color.pickerview_wheelview_textcolor_out);
        dividerColor = context.getColor(R.color.pickerview_wheelview_textcolor_divider);
    }
}
