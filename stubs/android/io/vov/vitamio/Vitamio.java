package io.vov.vitamio;

import android.content.Context;

/**
 * Stand-in for the Vitamio media library, which is not served here and whose decoder is native.
 * Initialising it only records that it was done; nothing is unpacked.
 */
public class Vitamio {
	private static boolean sInitialized;

	public static boolean isInitialized(Context context) {
		return sInitialized;
	}

	public static boolean initialize(Context context) {
		sInitialized = true;
		return true;
	}
}
