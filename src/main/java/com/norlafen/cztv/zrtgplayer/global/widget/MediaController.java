/*
 * An overlay bar for VideoView with a play/pause button, a zoom button and a title. It starts
 * hidden. show sets the button icon from the player's state and schedules a hide 3000 ms later.
 * Each click runs its action on the player and then calls show again, so the bar stays up another
 * 3 s. setMediaPlayer must run before show is called or a button is clicked.
 */
package com.norlafen.cztv.zrtgplayer.global.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norlafen.cztv.zrtgplayer.global.R;

public class MediaController extends FrameLayout implements View.OnClickListener {
	private VideoView mPlayer;
	private ImageButton mPauseButton;
	private TextView mFileName;
	private Runnable mFadeOut = new Runnable() {

		@Override
		public void run() {
			hide();
		}
	};

	public MediaController(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.mediacontroller, this);
		mPauseButton = (ImageButton) findViewById(R.id.mediacontroller_play_pause);
		mPauseButton.setOnClickListener(this);
		findViewById(R.id.zoomout).setOnClickListener(this);
		mFileName = (TextView) findViewById(R.id.mediacontroller_file_name);
		setVisibility(View.GONE);
	}

	void setMediaPlayer(VideoView player) {
		mPlayer = player;
	}

	void setFileName(String name) {
		mFileName.setText(name);
	}

	boolean isShowing() {
		return getVisibility() == View.VISIBLE;
	}

	void show() {
		mPauseButton.setImageResource(mPlayer.isPlaying() ? R.drawable.main_btn_pause
				: R.drawable.main_btn_play);
		setVisibility(View.VISIBLE);
		// Removing the pending hide first makes repeated shows restart the 3 s timer instead of
		// stacking several hides.
		removeCallbacks(mFadeOut);
		postDelayed(mFadeOut, 3000);
	}

	void hide() {
		removeCallbacks(mFadeOut);
		setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v == mPauseButton) {
			mPlayer.doPauseResume();
		} else {
			mPlayer.toggleFullScreen();
		}
		show();
	}
}
