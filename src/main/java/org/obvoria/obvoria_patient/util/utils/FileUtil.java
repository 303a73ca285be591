package org.obvoria.obvoria_patient.util.utils;

/**
 * The name util.utils gives the app's file helpers, util.FileUtil.
 */
public class FileUtil extends org.obvoria.obvoria_patient.util.FileUtil {
}
