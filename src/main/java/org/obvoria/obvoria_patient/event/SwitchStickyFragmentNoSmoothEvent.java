/*
 * Event that carries the target fragment index for a switch without smooth scrolling; its only
 * constructor always sets that index.
 */
package org.obvoria.obvoria_patient.event;

/**
 * 房速室速保留页面切换Fragment 不带平滑
 */
public class SwitchStickyFragmentNoSmoothEvent {
    public int index = 0;

    public SwitchStickyFragmentNoSmoothEvent(int indexOfFragment) {
        this.index = indexOfFragment;
    }
}
