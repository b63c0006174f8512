/*
 * Builds a picker of up to three linked wheels from nested lists and reports the chosen indices on
 * submit. setPicker stores the lists and fills the first wheel. fillSecond and then fillThird
 * derive each later column from the current indices of the earlier ones. The first two wheels'
 * selection listeners put the later wheels back on row 0 and rerun that chain.
 */
package com.solsavo.ecai.third.bigkoo.view;

import android.view.View;

import com.solsavo.ecai.R;
import com.solsavo.ecai.third.bigkoo.configure.PickerOptions;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picker of up to three linked columns: the second column shows options2Items.get(first index)
 * and the third options3Items.get(first index).get(second index). Changing a column puts the
 * columns after it back on their first row.
 */
public class OptionsPickerView extends BasePickerView {

    private final WheelView wheel1;
    private final WheelView wheel2;
    private final WheelView wheel3;

    private List<?> items1 = Collections.emptyList();
    private List<? extends List<?>> items2;
    private List<? extends List<? extends List<?>>> items3;

    public OptionsPickerView(PickerOptions options) {
        super(options, R.layout.pickerview_options);
        wheel1 = findViewById(R.id.options1);
        wheel2 = findViewById(R.id.options2);
        wheel3 = findViewById(R.id.options3);
        styleWheel(wheel1);
        styleWheel(wheel2);
        styleWheel(wheel3);
        wheel1.setOnItemSelectedListener((wheel, index) -> {
            // Later wheels go back to row 0 before refilling, so fillThird reads index 0 of the
            // second wheel and not a row left over from the previous first-column choice.
            wheel2.setCurrentItem(0);
            wheel3.setCurrentItem(0);
            fillSecond();
        });
        wheel2.setOnItemSelectedListener((wheel, index) -> {
            wheel3.setCurrentItem(0);
            fillThird();
        });
    }

    /**
     * Sets the columns' items; a null list hides its column. The items are shown by their
     * getPickerViewText() when they have one, else by toString().
     */
    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items,
                          List<? extends List<? extends List<?>>> options3Items) {
        items1 = options1Items;
        items2 = options2Items;
        items3 = options3Items;
        wheel2.setVisibility(items2 == null ? View.GONE : View.VISIBLE);
        wheel3.setVisibility(items3 == null ? View.GONE : View.VISIBLE);
        wheel1.setItems(texts(items1));
        // All three wheels return to row 0 before fillSecond, so the linked columns are built for
        // the first entry of each parent list.
        wheel1.setCurrentItem(0);
        wheel2.setCurrentItem(0);
        wheel3.setCurrentItem(0);
        fillSecond();
    }

    @Override
    protected void onSubmit() {
        // A hidden or empty wheel reports 0, because setCurrentItem clamps an empty list to index
        // 0.
        if (options.optionsSelectListener != null) {
            options.optionsSelectListener.onOptionsSelect(wheel1.getCurrentItem(),
                    wheel2.getCurrentItem(), wheel3.getCurrentItem(), clickView);
        }
    }

    private void fillSecond() {
        int i1 = wheel1.getCurrentItem();
        // A first-column index beyond the size of items2 leaves the second column empty; e.g.
        // three first rows but only two lists in items2 give no rows when the third first row is
        // picked.
        wheel2.setItems(items2 != null && i1 < items2.size() ? texts(items2.get(i1)) : Collections.emptyList());
        fillThird();
    }

    private void fillThird() {
        int i1 = wheel1.getCurrentItem();
        int i2 = wheel2.getCurrentItem();
        List<String> rows = Collections.emptyList();
        // Both indices are checked against the nested lists, so shorter inner lists give an empty
        // third column.
        if (items3 != null && i1 < items3.size() && i2 < items3.get(i1).size()) {
            rows = texts(items3.get(i1).get(i2));
        }
        wheel3.setItems(rows);
    }

    private static List<String> texts(List<?> items) {
        List<String> list = new ArrayList<>();
        for (Object item : items) {
            list.add(text(item));
        }
        return list;
    }

    private static String text(Object item) {
        try {
            // getMethod finds only public methods, inherited ones included. A missing method or
            // one that throws falls back to String.valueOf, and a null result shows as "null".
            Method method = item.getClass().getMethod("getPickerViewText");
            return String.valueOf(method.invoke(item));
        } catch (ReflectiveOperationException e) {
            return String.valueOf(item);
        }
    }
}
