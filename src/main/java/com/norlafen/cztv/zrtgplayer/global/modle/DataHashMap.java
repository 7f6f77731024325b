/*
 * HashMap from String keys to String values that adds only a serial version id.
 */
package com.norlafen.cztv.zrtgplayer.global.modle;

import java.util.HashMap;

public class DataHashMap extends HashMap<String, String> {
	private static final long serialVersionUID = 1L;

}
