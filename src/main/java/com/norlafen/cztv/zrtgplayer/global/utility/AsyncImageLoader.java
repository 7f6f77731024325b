/*
 * Loads bitmaps into ImageViews in three steps: an in-memory cache of soft references keyed by
 * URL, then ImageFetcher on the shared executor, then a plain HTTP decode. Results go back through
 * a Handler made on the calling thread, and the view is updated only if its tag still equals the
 * requested URL. The static loadImageFromFile reads a file from the image cache directory named by
 * the MD5 of the URL. It downsamples with sizes that the constructor stores in static fields.
 */
package com.norlafen.cztv.zrtgplayer.global.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.norlafen.cztv.zrtgplayer.global.R;
import com.norlafen.cztv.zrtgplayer.global.app.CztvApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

public class AsyncImageLoader {

	private ConcurrentHashMap<String, SoftReference<Bitmap>> imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
	/**
	 * Static so loadImageFromFile can read it. Each constructor call overwrites it, and it stays 0
	 * until one runs.
	 */
	private static int mReqImageWidth;
	private static int mReqImageHeight;
	private ReferenceQueue<Bitmap> referenceQueue =new ReferenceQueue<Bitmap>();
	private ImageFetcher mImageWorker;

	public AsyncImageLoader(Context context) {
		mReqImageWidth = context.getResources()
				.getDimensionPixelSize(R.dimen.main_imge_width);
		mReqImageHeight = context.getResources()
				.getDimensionPixelSize(R.dimen.main_imge_height);
		mImageWorker = new ImageFetcher(context, mReqImageWidth, mReqImageHeight);
	}

	/**
	 * On a cache hit it returns the bitmap and also posts it to the view. On a miss it returns
	 * null, and the image arrives later through the handler.
	 */
	public Bitmap loadDrawable(final String imageUrl, final ImageView imageView) {
		// A reused view shows only the image that it was last asked for.
		imageView.setTag(imageUrl);
		// A no-argument Handler binds to the calling thread's Looper, so this must be called on a
		// Looper thread such as the UI thread. handleMessage runs there, which makes
		// setImageBitmap safe to call.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				Bitmap bitmap = (Bitmap) message.obj;
				if (bitmap != null && imageUrl.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		};
		
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			Bitmap bitmap = softReference.get();
			if (bitmap != null) {
				Message message = handler.obtainMessage(0, bitmap);
				handler.sendMessage(message);
				return bitmap;
			}
			// The soft reference was cleared under memory pressure, so the stale entry is dropped
			// and the image is fetched again.
			imageCache.remove(imageUrl);
		}
		
		CztvApplication.executorService.submit(new Runnable() {
			@Override
			public void run() {
				int i = 0;
				Bitmap bm = null;
				//最多尝试4次
				for (i = 0; i <= 3;) {
					try {
						bm = mImageWorker.processBitmap(imageUrl);
						i++;
					} catch (Exception e) {
						e.printStackTrace();
						i++;
						break;
					}
					if (bm != null) {
						break;
					}
				}
				// The fallback decodes the full stream without downsampling.
				if(bm==null){
					try {
						URL url = new URL(imageUrl);
						HttpURLConnection connection = (HttpURLConnection) url.openConnection();
						InputStream inputStream = connection.getInputStream();
						bm = BitmapFactory.decodeStream(inputStream);
						connection.disconnect();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				if (bm != null) {
					// Only successful loads are cached. A null result is still posted, and the
					// handler ignores it.
					imageCache.put(imageUrl, new SoftReference<Bitmap>(bm, referenceQueue));
				}
				Message message = handler.obtainMessage(0, bm);
				handler.sendMessage(message);
			}
		});
		return null;
	}

	/**
	 * Returns null when external storage is not mounted, the file is absent, decoding fails, or
	 * memory runs out.
	 */
	public static  Drawable loadImageFromFile(String url) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String fileName = ConfigUtility.IMAGE_CACHE_PATH
					+ MD5Util.getMD5String(url);
			File file = new File(fileName);
			if (file.exists()) {
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// The first pass reads only the image dimensions, which are used to pick
					// inSampleSize before the real decode.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(fileName, options);
					options.inSampleSize =ImageUtil.computeInitialSampleSize(options, mReqImageWidth, mReqImageHeight);
					options.inJustDecodeBounds = false;
					Bitmap bmp = null;
					try {
						bmp = BitmapFactory.decodeFile(fileName, options);
					} catch (OutOfMemoryError e) {
						return null;
					}
					return new BitmapDrawable(bmp);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
		}
		return null;
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, ImageView imageView,
				String imageUrl);
	}

}
