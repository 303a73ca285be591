package org.obvoria.obvoria_patient.module.erweimasaomiao.image;

/**
 * A folder of pictures on the device, as a picture picker lists them.
 */
public class ImageFloder {
}
