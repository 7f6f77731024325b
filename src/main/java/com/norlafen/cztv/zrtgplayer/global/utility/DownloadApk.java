/*
 * Downloads an APK and installs it. It shows a horizontal progress dialog and makes sure the
 * download cache directory exists. Then, on a new thread, it reuses a file already cached under
 * the name from FileUtils.getFileName or fetches one with Utility.getFileFromServer, which
 * receives the dialog. It closes the dialog and installs through Utility.installApk. If the
 * directory cannot be created, it shows a toast and starts no thread.
 */
package com.norlafen.cztv.zrtgplayer.global.utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.norlafen.cztv.zrtgplayer.global.R;

import java.io.File;

public class DownloadApk {

	String fileNa;
	String fileEx;
	String filename;
	Handler handler;
	int fileSize;
	int downLoadFileSize;
	ProgressDialog mpDialog;
	Context mContext;

	public DownloadApk(Context context) {
		mContext = context;
	}

	public void downLoad(final String path) {
		mpDialog = new ProgressDialog(mContext);
		// 设置进度条风格，风格为长形，有刻度的
		mpDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// 设置ProgressDialog 标题
		mpDialog.setTitle(R.string.tip);
		// 设置ProgressDialog 提示信息
		mpDialog.setMessage(mContext.getResources().getString(R.string.downloading));
		// 设置ProgressDialog 的进度条是否不明确
		mpDialog.setIndeterminate(false);
		// 设置ProgressDialog 是否可以按退回键取消
		mpDialog.setCancelable(true);
		// 设置ProgressDialog 进度条进度
		mpDialog.setProgress(0);
		mpDialog.incrementProgressBy(1);
		mpDialog.show();
		File file = new File(ConfigUtility.DOWNLOAD_CACHE_PATH);
		// mkdirs runs only when the directory is missing. If both checks fail, nothing is
		// downloaded.
		if (file.exists() || file.mkdirs()) {
			new Thread() {
				@Override
				public void run() {
					try {
						File file = new File(ConfigUtility.DOWNLOAD_CACHE_PATH, FileUtils.getFileName(path));
						// A file already present under that name is installed without contacting
						// the server.
						if (!file.exists()) {
							file = Utility.getFileFromServer(path, mpDialog);
						}
						// The dialog is closed before installing, and the catch block closes it
						// too, so it does not stay open after an exception.
						mpDialog.dismiss();
						// Install runs only when a file was obtained.
						if (file != null) {
							Utility.installApk(file);
						}
					} catch (Exception e) {
						e.printStackTrace();
						mpDialog.dismiss();
					}
				}
			}.start();
		} else {
			Toast.makeText(mContext, R.string.creatfile_error, Toast.LENGTH_LONG).show();
		}
	}
}
