package com.calnenex.db;

import com.calnenex.account.DateConverter;

/**
 * The numbered date styles of DateConverter for the db, osdk and report callers.
 */
public final class TextUtils2 {
	/** Epoch milliseconds as text to DateConverter.FORMAT_TYPE_1..4. */
	public static String formatTime(String millis, int type) {
		return DateConverter.formatMillis(millis, type);
	}

	/** yyyyMMddHHmmss text to DateConverter.STYLE_1..5 (STYLE_1: epoch milliseconds). */
	public static String formatDate(String compactDate, int style) {
		return DateConverter.convertCompactDate(compactDate, style);
	}

	public static String part(String compactDate, int style) {
		return formatDate(compactDate, style);
	}
}
