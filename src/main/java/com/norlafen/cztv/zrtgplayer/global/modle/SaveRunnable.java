/*
 * Holds a URL and an input stream and, when run, passes both to ImageUtil.saveImage so the save
 * can run on another thread.
 */
package com.norlafen.cztv.zrtgplayer.global.modle;

import com.norlafen.cztv.zrtgplayer.global.utility.ImageUtil;

import java.io.InputStream;

public class SaveRunnable implements Runnable {
	
	String saveUrl;
	InputStream saveStream;
	
	public SaveRunnable(String url,InputStream stream) {
		saveUrl=url;
		saveStream=stream;
	}

	public void run() {
		ImageUtil.saveImage(saveStream, saveUrl);
	}
}
