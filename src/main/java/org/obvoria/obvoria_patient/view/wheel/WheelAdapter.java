/*
 * Text adapter contract: an item count, the string at an index, and a maximum length.
 */
package org.obvoria.obvoria_patient.view.wheel;

public interface WheelAdapter {

    int getItemsCount();

    String getItem(int index);

    int getMaximumLength();
}
