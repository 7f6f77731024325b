package com.norlafen.cztv.zrtgplayer.global.utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norlafen.cztv.zrtgplayer.global.app.CztvApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Utility {

	/**
	 * Downloads the update package with a progress dialog, then installs it (DownloadApk).
	 */
	public static void downLoadFile(Context context, String url) {
		new DownloadApk(context).downLoad(url);
	}

	/**
	 * Deletes the app's cached files: the image and download caches and the cache folder.
	 */
	public static void cleanCacheData(Context context) {
		// Only the contents are deleted; both folders themselves remain.
		deleteContents(new File(ConfigUtility.CACHE_DIR_PATH));
		deleteContents(context.getCacheDir());
	}

	private static void deleteContents(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Depth first: a folder is emptied before its own delete, which would fail on a
			// non-empty folder.
			deleteContents(file);
			file.delete();
		}
	}

	/**
	 * Saves the file at path in DOWNLOAD_CACHE_PATH under its own name, moving the dialog's
	 * progress bar with the bytes received.
	 */
	public static File getFileFromServer(String path, ProgressDialog pd) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(10000);
		// getContentLength is -1 when the server sends no length.
		pd.setMax(conn.getContentLength());
		File file = new File(ConfigUtility.DOWNLOAD_CACHE_PATH, FileUtils.getFileName(path));
		// Downloaded under a .part name and renamed at the end, so a partial download never sits
		// under the real name.
		File part = new File(file.getPath() + ".part");
		InputStream in = conn.getInputStream();
		FileOutputStream out = new FileOutputStream(part);
		byte[] buffer = new byte[8192];
		int total = 0;
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
			total += len;
			pd.setProgress(total);
		}
		out.close();
		in.close();
		conn.disconnect();
		// Null when the finished file cannot be renamed into place.
		return part.renameTo(file) ? file : null;
	}

	public static void installApk(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Needed because the activity is started from the application context, not from an
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		CztvApplication.context.startActivity(intent);
	}
}
