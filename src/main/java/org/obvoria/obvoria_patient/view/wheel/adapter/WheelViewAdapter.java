/*
 * Adapter contract supplying a wheel's item count and its item views, with a convertView offered
 * for reuse and a separate view for empty positions. It also registers and unregisters
 * DataSetObservers so they can be told when the data changes.
 */
package org.obvoria.obvoria_patient.view.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);
    View getEmptyItem(View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
