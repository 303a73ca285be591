package org.obvoria.obvoria_patient.api;

/**
 * The api package's name for the app's logger, util.LogUtils.
 */
public class LogUtils extends org.obvoria.obvoria_patient.util.LogUtils {
}
