/*
 * Turns item texts supplied by subclasses into centred TextViews for a wheel, styling the one at
 * selectPosition larger and in the selected colour, and relays data changes to the observers the
 * wheel registers. Subclasses supply the count and the text and call notifyDataChanged after
 * swapping their data.
 */
package org.obvoria.obvoria_patient.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.obvoria.obvoria_patient.R;
import org.obvoria.obvoria_patient.view.wheel.adapter.WheelViewAdapter;

/**
 * Wheel items as centred texts; the selected position is drawn darker and larger than the rest.
 */
public abstract class TextWheelAdapter implements WheelViewAdapter {
    private final Context context;
    /**
     * Starts at 0; changing it does not notify observers, so the wheel shows the new style only
     * when it next asks for items.
     */
    private int selectPosition;
    private final List<DataSetObserver> observers = new ArrayList<>();

    protected TextWheelAdapter(Context context) {
        this.context = context;
    }

    protected abstract String getItemText(int index);

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // convertView is not reused; each call builds a fresh TextView, so a style from another
        // position never carries over.
        TextView text = createText();
        text.setText(getItemText(index));
        boolean selected = index == selectPosition;
        text.setTextColor(context.getResources().getColor(selected ? R.color.appbase_picker_selected : R.color.appbase_picker_normal));
        // Sizes are in sp: 18 for the selected item, 15 for the rest, matching the default set in
        // createText.
        text.setTextSize(selected ? 18 : 15);
        return text;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        return createText();
    }

    private TextView createText() {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        // Padding is in raw pixels, unlike the text size.
        text.setPadding(0, 12, 0, 12);
        text.setTextSize(15);
        return text;
    }

    protected void notifyDataChanged() {
        for (DataSetObserver observer : observers) {
            observer.onChanged();
        }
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
