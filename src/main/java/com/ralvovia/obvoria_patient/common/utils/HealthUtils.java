/*
 * Holds one static application Context, which stays null until some code assigns it.
 */
package com.ralvovia.obvoria_patient.common.utils;

import android.content.Context;

public class HealthUtils {
	// App应用资源环境
	public static Context APPLICATION_CONTEXT;
}
