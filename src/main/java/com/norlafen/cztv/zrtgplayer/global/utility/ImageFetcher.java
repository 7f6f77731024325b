package com.norlafen.cztv.zrtgplayer.global.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.norlafen.cztv.zrtgplayer.global.modle.SaveRunnable;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Gives the bitmap of an image address: from the file cache when it is there, otherwise fetched,
 * saved to the cache and decoded at about the size that the lists show.
 */
public class ImageFetcher {
	private int mImageWidth;
	private int mImageHeight;

	public ImageFetcher(Context context, int imageWidth, int imageHeight) {
		mImageWidth = imageWidth;
		mImageHeight = imageHeight;
	}

	public Bitmap processBitmap(String url) throws IOException {
		// The file cache is checked first, so an image that is already saved costs no network
		// request.
		BitmapDrawable cached = (BitmapDrawable) AsyncImageLoader.loadImageFromFile(url);
		if (cached != null && cached.getBitmap() != null) {
			return cached.getBitmap();
		}
		byte[] data = HttpUtils.getBytes(url);
		if (data == null) {
			return null;
		}
		// run() is called directly, not handed to a thread, so the full bytes are saved on this
		// thread before decoding.
		new SaveRunnable(url, new ByteArrayInputStream(data)).run();
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the width and height, so inSampleSize is chosen before any
		// pixels are allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = ImageUtil.computeInitialSampleSize(options, mImageWidth,
				mImageHeight);
		options.inJustDecodeBounds = false;
		// Null when BitmapFactory cannot decode the bytes as an image.
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
