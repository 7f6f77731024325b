/*
 * A SurfaceView that plays one CategoryItems at a time through a Vitamio MediaPlayer. It works
 * together with MediaController, a loading view and a Handler owned by the screen. setVideoPath
 * releases any earlier player, picks a stream by quality and prepares it asynchronously;
 * onPrepared hides the loading view and starts playback unless a pause came first, which mPaused
 * remembers. Taps toggle the controller, while a complete menu key press and the zoom button send
 * messages to the Handler. setMediaController, setLoadingView, setHandler and setHasShowMore must
 * all be called before playback starts or touches arrive.
 */
package com.norlafen.cztv.zrtgplayer.global.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.norlafen.cztv.zrtgplayer.global.MainPlayer;
import com.norlafen.cztv.zrtgplayer.global.R;
import com.norlafen.cztv.zrtgplayer.global.modle.CategoryItems;

import io.vov.vitamio.MediaPlayer;

import java.io.IOException;

public class VideoView extends SurfaceView implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener {

	public interface IShowMorePopWindow {
		boolean hasShowMore();

		void setAdVisible(boolean visible);
	}

	/**
	 * setVideoLayout treats this value as full screen; any other value restores the saved height.
	 */
	public static final int VIDEO_LAYOUT_FIT_PARENT = 4;
	private CategoryItems mItem;
	private MediaPlayer mPlayer;
	private MediaController mController;
	private Handler mHandler;
	private IShowMorePopWindow mShowMore;
	private View mLoading;
	private int mQuality;
	/**
	 * Holds the height from the layout params at the first setVideoLayout call and restores it
	 * when full screen ends.
	 */
	private int mHeight;
	private boolean mPrepared;
	private boolean mPaused;
	private boolean mSearching;
	private boolean mFullScreen;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusableInTouchMode(true);
	}

	public void setVideoQuality(int quality) {
		mQuality = quality;
	}

	public void setMediaController(MediaController controller) {
		mController = controller;
		// The controller is added to this view's parent, aligned to the bottom and spanning its
		// width, so this view must already be inside a ViewGroup.
		controller.setMediaPlayer(this);
		((ViewGroup) getParent()).addView(controller, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM));
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public void setHasShowMore(IShowMorePopWindow showMore) {
		mShowMore = showMore;
	}

	public void setLoadingView(View loading, View remark) {
		mLoading = loading;
	}

	public void setVideoPath(CategoryItems item) {
		// The old player is stopped and released first, and mPrepared is reset, so pause and
		// resume cannot reach it.
		releaseAll();
		mItem = item;
		// A new item starts unpaused, but a pause that comes before preparation ends still wins in
		// onPrepared.
		mPaused = false;
		mController.setFileName(item.getTitle());
		mLoading.setVisibility(View.VISIBLE);
		requestFocus();
		mPlayer = new MediaPlayer(getContext());
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnErrorListener(this);
		try {
			// A quality at or above VIDEOQUALITY_HIGH plays streamSD, and any lower quality plays
			// streamLD.
			mPlayer.setDataSource(mQuality >= MediaPlayer.VIDEOQUALITY_HIGH ? item.getStreamSD()
					: item.getStreamLD());
			mPlayer.setDisplay(getHolder());
			mPlayer.prepareAsync();
		} catch (IOException e) {
			// A failure while setting up the source is reported like a playback error: the loading
			// view is hidden and a toast is shown.
			onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mPrepared = true;
		mLoading.setVisibility(View.GONE);
		if (!mPaused) {
			mp.start();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mLoading.setVisibility(View.GONE);
		Toast.makeText(getContext(), R.string.vitamio_videoview_error_text_unknown, Toast.LENGTH_SHORT).show();
		// Returning true tells the player that the error has been handled.
		return true;
	}

	public void setVideoLayout(int layout, float aspectRatio) {
		mFullScreen = layout == VIDEO_LAYOUT_FIT_PARENT;
		ViewGroup.LayoutParams lp = getLayoutParams();
		// An mHeight of 0 means no height has been saved yet; the first call records the normal
		// height before it can be replaced by MATCH_PARENT.
		if (mHeight == 0) {
			mHeight = lp.height;
		}
		lp.height = mFullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : mHeight;
		setLayoutParams(lp);
	}

	void toggleFullScreen() {
		// Sends 10 while in full screen and 9 otherwise; the Handler's owner decides what each
		// message does.
		mHandler.sendEmptyMessage(mFullScreen ? 10 : 9);
	}

	void doPauseResume() {
		if (isPlaying()) {
			pause();
			// Pausing also asks the pop-up owner to make its ad visible.
			mShowMore.setAdVisible(true);
		} else {
			resume();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Each press toggles the controller, which is shown only when a player exists, no
			// search is active and the pop-up reports nothing showing.
			if (mController.isShowing()) {
				mController.hide();
			} else if (mPlayer != null && !mSearching && !mShowMore.hasShowMore()) {
				mController.show();
			}
		}
		// Every touch is consumed here.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// Tracking the key down lets onKeyUp tell a full press apart from an up that had no
			// matching down.
			event.startTracking();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU && event.isTracking() && !event.isCanceled()) {
			mHandler.sendEmptyMessage(MainPlayer.SHOW_MORE);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	public void enterDoSearch() {
		mSearching = true;
		mController.hide();
	}

	public void outDoSearch() {
		mSearching = false;
	}

	public void pause() {
		mPaused = true;
		// Before preparation, only the flag changes, and onPrepared then leaves the player
		// stopped.
		if (mPrepared) {
			mPlayer.pause();
		}
	}

	public void resume() {
		mPaused = false;
		if (mPrepared) {
			mPlayer.start();
		}
	}

	public void releaseAll() {
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
		mPrepared = false;
	}

	public boolean isPlaying() {
		// Returns false when no player exists, for example after releaseAll.
		return mPlayer != null && mPlayer.isPlaying();
	}

	public String getPlayingId() {
		// Returns an empty string rather than null when no item has been set.
		return mItem == null ? "" : mItem.getId();
	}
}
