package io.vov.vitamio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for Vitamio's player class, whose decoder is native. Preparing opens the stream address
 * over HTTP on a background thread and reports prepared (200) or an error on the main looper.
 * It renders nothing.
 */
public class MediaPlayer {
	public static final int VIDEOQUALITY_HIGH = 16;
	public static final int MEDIA_ERROR_UNKNOWN = 1;

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	private URL mUrl;
	private OnPreparedListener mOnPrepared;
	private OnErrorListener mOnError;
	private boolean mPrepared;
	private boolean mPlaying;
	private boolean mReleased;

	public MediaPlayer(Context context) {
	}

	public void setDataSource(String path) throws IOException {
		mUrl = new URL(path);
	}

	public void setDisplay(SurfaceHolder holder) {
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		mOnPrepared = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		mOnError = listener;
	}

	public void prepareAsync() {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				int code;
				try {
					HttpURLConnection connection = (HttpURLConnection) mUrl.openConnection();
					code = connection.getResponseCode();
					connection.disconnect();
				} catch (IOException e) {
					code = -1;
				}
				final int result = code;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (mReleased) {
							return;
						}
						if (result == 200) {
							mPrepared = true;
							mOnPrepared.onPrepared(MediaPlayer.this);
						} else {
							mOnError.onError(MediaPlayer.this, MEDIA_ERROR_UNKNOWN, result);
						}
					}
				});
			}
		}.start();
	}

	public void start() {
		mPlaying = mPrepared;
	}

	public void pause() {
		mPlaying = false;
	}

	public void stop() {
		mPlaying = false;
		mPrepared = false;
	}

	public void release() {
		stop();
		mReleased = true;
	}

	public boolean isPlaying() {
		return mPlaying;
	}
}
