package com.norlafen.cztv.zrtgplayer.global.utility;

public class StringUtils {

	/**
	 * Turns full-width characters into their half-width forms, so that titles mixing them wrap
	 * and line up evenly in a TextView.
	 */
	public static String stringFilter(String str) {
		char[] chars = str.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// U+3000, the ideographic space, lies outside the range below.
			if (chars[i] == '\u3000') {
				chars[i] = ' ';
			} else if (chars[i] >= '\uFF01' && chars[i] <= '\uFF5E') {
				// FF01..FF5E map one to one onto ASCII 21..7E, an offset of 0xFEE0; for example,
				// U+FF21 becomes 'A'.
				chars[i] = (char) (chars[i] - 0xFEE0);
			}
		}
		return new String(chars).trim();
	}
}
