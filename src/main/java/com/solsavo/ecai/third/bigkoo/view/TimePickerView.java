package com.solsavo.ecai.third.bigkoo.view;

import android.view.View;

import com.solsavo.ecai.R;
import com.solsavo.ecai.third.bigkoo.configure.PickerOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Date/time picker with wheels for year, month, day, hours, minutes and seconds, of which the
 * builder's type shows some. It starts at the current time. Hidden wheels keep that starting
 * value, so the date handed to the listener holds it in the fields not shown.
 */
public class TimePickerView extends BasePickerView {

    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    private static final int YEAR = 0, MONTH = 1, DAY = 2, HOUR = 3, MIN = 4, SECOND = 5;
    private static final int[] WHEEL_IDS = {R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min, R.id.second};
    private static final int[] LABELS = {R.string.pickerview_year, R.string.pickerview_month,
            R.string.pickerview_day, R.string.pickerview_hours, R.string.pickerview_minutes,
            R.string.pickerview_seconds};

    private final WheelView[] wheels = new WheelView[6];

    public TimePickerView(PickerOptions options) {
        super(options, R.layout.pickerview_time);
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = findViewById(WHEEL_IDS[i]);
            styleWheel(wheels[i]);
            wheels[i].setVisibility(options.type[i] ? View.VISIBLE : View.GONE);
            wheels[i].setOnItemSelectedListener((wheel, index) -> onWheelChanged(wheel));
        }
        wheels[YEAR].setItems(numbers(START_YEAR, END_YEAR, YEAR));
        wheels[MONTH].setItems(numbers(1, 12, MONTH));
        wheels[HOUR].setItems(numbers(0, 23, HOUR));
        wheels[MIN].setItems(numbers(0, 59, MIN));
        wheels[SECOND].setItems(numbers(0, 59, SECOND));

        Calendar now = Calendar.getInstance();
        wheels[YEAR].setCurrentItem(now.get(Calendar.YEAR) - START_YEAR);
        wheels[MONTH].setCurrentItem(now.get(Calendar.MONTH));
        updateDays();
        wheels[DAY].setCurrentItem(now.get(Calendar.DAY_OF_MONTH) - 1);
        wheels[HOUR].setCurrentItem(now.get(Calendar.HOUR_OF_DAY));
        wheels[MIN].setCurrentItem(now.get(Calendar.MINUTE));
        wheels[SECOND].setCurrentItem(now.get(Calendar.SECOND));
    }

    /** Shows the picker; v is passed back to the select listener with the date. */
    public void show(View v) {
        clickView = v;
        show();
    }

    @Override
    protected void onSubmit() {
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(getDate(), clickView);
        }
    }

    private void onWheelChanged(WheelView wheel) {
        if (wheel == wheels[YEAR] || wheel == wheels[MONTH]) {
            updateDays();
        }
        if (options.timeSelectChangeListener != null) {
            options.timeSelectChangeListener.onTimeSelectChanged(getDate());
        }
    }

    /** Fills the day wheel with the days of the chosen month, keeping the day where it still fits. */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(START_YEAR + wheels[YEAR].getCurrentItem(), wheels[MONTH].getCurrentItem(), 1);
        wheels[DAY].setItems(numbers(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), DAY));
    }

    private Date getDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(START_YEAR + wheels[YEAR].getCurrentItem(), wheels[MONTH].getCurrentItem(),
                wheels[DAY].getCurrentItem() + 1, wheels[HOUR].getCurrentItem(),
                wheels[MIN].getCurrentItem(), wheels[SECOND].getCurrentItem());
        return calendar.getTime();
    }

    /** The rows from..to, each followed by the field's label, e.g. "2024年". */
    private List<String> numbers(int from, int to, int field) {
        String label = context.getString(LABELS[field]);
        List<String> list = new ArrayList<>();
        for (int n = from; n <= to; n++) {
            list.add(n + label);
        }
        return list;
    }
}
