/*
 * Parses a decimal int, mapping null or empty text to 0; other non-numeric text throws
 * NumberFormatException.
 */
package org.obvoria.obvoria_patient.util;

import android.text.TextUtils;

public class ParseUtil
{
	
	public static int parseStringToInt(String num)
	{
		if(TextUtils.isEmpty(num))
			return 0;
		else
		return Integer.parseInt(num);
	}
}
