/*
 * Converts a time string to whole milliseconds: text with "ms" after its first character is read
 * as the integer before it; otherwise up to three colon fields h:m:s are summed. Null gives 0.
 */
package com.calbeto.pdk.chapters.impl.core;

/**
 * Utility class for Strings
 */
class StringUtil {
	public int timeToMillis(String str) {
		int millis = 0;
        if(str != null) {
		if (str.indexOf("ms") > 0) {
			millis = Integer.parseInt(str.substring(0, str.indexOf("ms")));
		} else {
			// Example: "1:02:03.5" gives 3600000 + 120000 + 3500 = 3723500.
			String[] times = str.split(":");
			int len = times.length;
			for (int i = 0; i < len; i++) {
				String s = times[i];

				if (len == 3 && i == 0)
					millis += Integer.parseInt(s) * 1000 * 60 * 60;
				if ((len == 3 && i == 1) || (len == 2 && i == 0))
					millis += Integer.parseInt(s) * 1000 * 60;
				if ((len == 3 && i == 2) || (len == 2 && i == 1)
						|| (len == 1 && i == 0))
					millis += (int) (Double.parseDouble(s) * 1000);
			}
			}
		}
		return millis;
	}

}
