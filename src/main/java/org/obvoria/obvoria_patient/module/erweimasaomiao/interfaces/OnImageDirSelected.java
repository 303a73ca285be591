/*
 * Callback contract that hands a chosen ImageFloder to its listener.
 */
package org.obvoria.obvoria_patient.module.erweimasaomiao.interfaces;

import org.obvoria.obvoria_patient.module.erweimasaomiao.image.ImageFloder;

public interface OnImageDirSelected {
	void selected(ImageFloder floder);
}
