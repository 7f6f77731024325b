package com.norlafen.cztv.zrtgplayer.global.utility;

import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

	/**
	 * Saves an image under ConfigUtility.IMAGE_CACHE_PATH, named by the MD5 of its address, where
	 * AsyncImageLoader.loadImageFromFile looks for it.
	 */
	public static void saveImage(InputStream in, String url) {
		File dir = new File(ConfigUtility.IMAGE_CACHE_PATH);
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		File file = new File(dir, MD5Util.getMD5String(url));
		// Written under a .part name and renamed only when complete, so a reader never finds a
		// half-written image under the cache name.
		File part = new File(dir, file.getName() + ".part");
		try {
			FileOutputStream out = new FileOutputStream(part);
			out.write(HttpUtils.readAll(in));
			out.close();
			part.renameTo(file);
		} catch (IOException e) {
			e.printStackTrace();
			part.delete();
		}
	}

	/**
	 * The largest power of two that keeps the decoded image at least reqWidth by reqHeight.
	 */
	public static int computeInitialSampleSize(BitmapFactory.Options options, int reqWidth,
			int reqHeight) {
		int sampleSize = 1;
		// Example: a 1000x800 image and 200x200 wanted. 500x400 and 250x200 both fit, 125x100 does
		// not, so the result is 4. An image already smaller gives 1.
		while (options.outWidth / (sampleSize * 2) >= reqWidth
				&& options.outHeight / (sampleSize * 2) >= reqHeight) {
			sampleSize *= 2;
		}
		return sampleSize;
	}
}
