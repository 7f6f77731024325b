package com.norlafen.cztv.zrtgplayer.global.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.norlafen.cztv.zrtgplayer.global.utility.AsyncImageLoader;
import com.norlafen.cztv.zrtgplayer.global.utility.ConfigUtility;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds what the whole app shares: the background executor, the application context and the
 * image loader. The executor grows as needed.
 */
public class CztvApplication extends Application {
	/**
	 * Created when the class loads, before onCreate, so code on any thread can submit work to it
	 * from the start.
	 */
	public static ExecutorService executorService = Executors.newCachedThreadPool();
	public static Context context;
	public static AsyncImageLoader mImageLoader;

	@Override
	public void onCreate() {
		super.onCreate();
		// The application context, not an activity, so keeping it in a static field holds no
		// screen alive; it is set before the image loader is built from it.
		context = getApplicationContext();
		try {
			ConfigUtility.APP_VERSION = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Without a version name, APP_VERSION keeps its earlier value and start-up goes on.
			e.printStackTrace();
		}
		mImageLoader = new AsyncImageLoader(context);
	}
}
