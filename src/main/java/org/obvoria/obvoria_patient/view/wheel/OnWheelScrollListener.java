/*
 * Callback pair given a WheelView when its scrolling starts and when it finishes.
 */
package org.obvoria.obvoria_patient.view.wheel;

public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
