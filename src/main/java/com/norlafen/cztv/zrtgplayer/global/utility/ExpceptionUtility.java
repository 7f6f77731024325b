/*
 * collectCrashDeviceInfo fills a static Properties with the package version and every static field
 * of android.os.Build. saveCrashInfoToFile adds the stack trace to the same Properties and writes
 * all of it to a new private file. sendCrashReportsToServer later posts the text of each such
 * file. Because the Properties are shared, collection must run first or a saved report holds only
 * the trace, and each save replaces the previous trace.
 */
package com.norlafen.cztv.zrtgplayer.global.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Properties;

/**
 * Crash reports: the device info and the stack trace are saved to a file in the app's files
 * folder, and each saved file is posted to ConfigUtility.ERROR_REPORT, then deleted.
 */
public class ExpceptionUtility {
	private static final String CRASH_REPORTER_EXTENSION = ".cr";
	private static final String STACK_TRACE = "STACK_TRACE";
	private static final Properties mDeviceCrashInfo = new Properties();

	public static void collectCrashDeviceInfo(Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			// String.valueOf turns a null versionName into the text "null", because Properties
			// rejects null values.
			mDeviceCrashInfo.put("versionName", String.valueOf(pi.versionName));
			mDeviceCrashInfo.put("versionCode", String.valueOf(pi.versionCode));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Instance fields are skipped because field.get(null) needs an object to read them from.
		for (Field field : Build.class.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			try {
				field.setAccessible(true);
				// A failure on one field is logged, and the loop goes on to the next field.
				mDeviceCrashInfo.put(field.getName(), String.valueOf(field.get(null)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static String saveCrashInfoToFile(Throwable ex, Context context) {
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		mDeviceCrashInfo.put(STACK_TRACE, trace.toString());
		// The name is "crash-", then the current time in milliseconds, then ".cr"; that suffix is
		// what the sender filters on.
		String fileName = "crash-" + System.currentTimeMillis() + CRASH_REPORTER_EXTENSION;
		try {
			FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			mDeviceCrashInfo.store(out, "");
			out.close();
			return fileName;
		} catch (Exception e) {
			e.printStackTrace();
			// Null tells the caller that no file was written.
			return null;
		}
	}

	public static void sendCrashReportsToServer(Context context) {
		// listFiles gives null when the folder cannot be listed, and then nothing is sent.
		File[] reports = context.getFilesDir().listFiles();
		if (reports == null) {
			return;
		}
		for (File report : reports) {
			if (!report.getName().endsWith(CRASH_REPORTER_EXTENSION)) {
				continue;
			}
			try {
				String body = new String(HttpUtils.readAll(new FileInputStream(report)), "utf-8");
				// A file is deleted only after a 200 answer, so failed reports stay for the next
				// call.
				if (HttpUtils.post(ConfigUtility.ERROR_REPORT, body)) {
					report.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
