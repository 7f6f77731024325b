package com.norlafen.cztv.zrtgplayer.global.utility;

public class FileUtils {

	/**
	 * The last part of a path or address, after its last slash.
	 */
	public static String getFileName(String path) {
		// With no slash the whole path is returned, since lastIndexOf gives -1; a trailing slash
		// gives an empty string.
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
