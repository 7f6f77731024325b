package com.norlafen.cztv.zrtgplayer.global;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
