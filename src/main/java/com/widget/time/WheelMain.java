/*
 * Sets up a date picker on three WheelView instances found in the given view. initDateTimePicker
 * gives each one a NumericAdapter (years 1900 to 2100, months 1 to 12, days 1 to the month's
 * length) and selects the given date by item index. It then adds one listener to the year and
 * month wheels that rebuilds the day adapter. Set screenheight before the call, since the text
 * size is read from it then. Values map back from indices: year is index plus 1900, month is the
 * index from 0, day is index plus 1.
 */
package com.widget.time;

import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.view.wheel.OnWheelChangedListener;
import org.obvoria.obvoria_patient.view.wheel.WheelView;
import org.obvoria.obvoria_patient.view.wheel.adapter.WheelViewAdapter;

/**
 * A year/month/day picker over the three wheels (ids year, month, day) of the given view. The day
 * wheel follows the length of the chosen month.
 */
public class WheelMain {
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    private View view;
    private WheelView wvYear;
    private WheelView wvMonth;
    private WheelView wvDay;
    /** Screen height in pixels; sizes the wheel text. */
    public int screenheight;

    public WheelMain(View view) {
        this.view = view;
    }

    /**
     * Shows the given date; month counts from 0 like Calendar.MONTH.
     */
    public void initDateTimePicker(int year, int month, int day) {
        wvYear = (WheelView) view.findViewById(R.id.year);
        wvMonth = (WheelView) view.findViewById(R.id.month);
        wvDay = (WheelView) view.findViewById(R.id.day);
        // The text is 2% of the screen height, e.g. 1920 px gives 38.4 px; with screenheight left
        // at 0, textSize is 0 and createText keeps the default size.
        float textSize = screenheight > 0 ? screenheight / 100f * 2 : 0;

        wvYear.setViewAdapter(new NumericAdapter(START_YEAR, END_YEAR, textSize));
        // Example: 2024 becomes item 124.
        wvYear.setCurrentItem(year - START_YEAR);
        wvMonth.setViewAdapter(new NumericAdapter(1, 12, textSize));
        // month is already 0-based, so item 0 shows the label 1.
        wvMonth.setCurrentItem(month);
        // daysOf takes the 0-based month, as Calendar.set does.
        wvDay.setViewAdapter(new NumericAdapter(1, daysOf(year, month), textSize));
        // day is 1-based, so day 1 is item 0.
        wvDay.setCurrentItem(day - 1);

        OnWheelChangedListener monthLength = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Reads both wheels, so one listener covers year changes (February in leap years)
                // and month changes.
                int days = daysOf(wvYear.getCurrentItem() + START_YEAR, wvMonth.getCurrentItem());
                int current = wvDay.getCurrentItem();
                // Carries the text size over from the old day adapter; the cast holds because only
                // NumericAdapters are set on wvDay.
                wvDay.setViewAdapter(new NumericAdapter(1, days, ((NumericAdapter) wvDay.getViewAdapter()).textSize));
                // Clamps the day: 31 March (item 30) moved to April's 30 days becomes item 29,
                // that is 30 April.
                wvDay.setCurrentItem(Math.min(current, days - 1));
            }
        };
        wvYear.addChangingListener(monthLength);
        wvMonth.addChangingListener(monthLength);
    }

    private static int daysOf(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // clear() zeroes the other fields and day 1 exists in every month, so getActualMaximum
        // gives that month's length, e.g. 29 for February 2024.
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * The numbers from min to max, one centred text per item.
     */
    private static class NumericAdapter implements WheelViewAdapter {
        private final int min;
        private final int max;
        private final float textSize;
        private final List<DataSetObserver> observers = new ArrayList<>();

        NumericAdapter(int min, int max, float textSize) {
            this.min = min;
            this.max = max;
            this.textSize = textSize;
        }

        @Override
        public int getItemsCount() {
            // The range is inclusive: 1 to 12 gives 12 items.
            return max - min + 1;
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            TextView text = createText(parent);
            // Index 0 shows min, so the label is min plus index.
            text.setText(String.valueOf(min + index));
            return text;
        }

        @Override
        public View getEmptyItem(View convertView, ViewGroup parent) {
            return createText(parent);
        }

        private TextView createText(ViewGroup parent) {
            TextView text = new TextView(parent.getContext());
            text.setGravity(Gravity.CENTER);
            text.setPadding(0, 12, 0, 12);
            // A size of 0 means none was given, and the TextView keeps its default.
            if (textSize > 0) {
                text.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            return text;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            observers.add(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            observers.remove(observer);
        }
    }
}
