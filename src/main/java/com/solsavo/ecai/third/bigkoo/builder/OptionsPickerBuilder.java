package com.solsavo.ecai.third.bigkoo.builder;

import android.content.Context;
import android.util.TypedValue;

import com.solsavo.ecai.third.bigkoo.configure.PickerOptions;
import com.solsavo.ecai.third.bigkoo.listener.OnOptionsSelectListener;
import com.solsavo.ecai.third.bigkoo.view.OptionsPickerView;

/**
 * Collects the settings of an options picker of up to three linked columns; build() makes the
 * OptionsPickerView, whose items are then given by setPicker.
 */
public class OptionsPickerBuilder {

    private final PickerOptions options;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        options = new PickerOptions(context);
        options.optionsSelectListener = listener;
    }

    public OptionsPickerBuilder setTitleText(String text) {
        options.titleText = text;
        return this;
    }

    /** Colour of the two lines around the centre row. */
    public OptionsPickerBuilder setDividerColor(int color) {
        options.dividerColor = color;
        return this;
    }

    /** Colour of the centre (selected) row's text. */
    public OptionsPickerBuilder setTextColorCenter(int color) {
        options.textColorCenter = color;
        return this;
    }

    /** Wheel text size in sp. */
    public OptionsPickerBuilder setContentTextSize(int size) {
        options.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                options.context.getResources().getDisplayMetrics());
        return this;
    }

    public OptionsPickerView build() {
        return new OptionsPickerView(options);
    }
}
