/*
 * Event that carries the index of the fragment to switch to.
 */
package org.obvoria.obvoria_patient.event;

public class SwitchFragmentEvent {
    public int index = 0;

    public SwitchFragmentEvent(int indexOfFragment) {
        this.index = indexOfFragment;
    }
}
