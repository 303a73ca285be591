/*
 * Callback receiving a WheelView together with its old and new integer values.
 */
package org.obvoria.obvoria_patient.view.wheel;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
