package com.norlafen.cztv.zrtgplayer.global.modle;

import com.norlafen.cztv.zrtgplayer.global.utility.ImageUtil;

import java.io.InputStream;

public class SaveRunnable implements Runnable {
	
	String saveUrl;
	InputStream saveIp;
	
	public SaveRunnable(String url,InputStream ip) {
		saveUrl=url;
		saveIp=ip;
	}

	public void run() {
		ImageUtil.saveImage(saveIp, saveUrl);
	}
}
