/*
 * Callback receiving a WheelView and the index of the clicked item.
 */
package org.obvoria.obvoria_patient.view.wheel;

public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
