package com.norlafen.cztv.zrtgplayer.global.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

import com.norlafen.cztv.zrtgplayer.global.modle.CategoryItems;

public class VideoView extends SurfaceView {

	public interface IShowMorePopWindow {
		boolean hasShowMore();

		void setAdVisible(boolean visible);
	}

	private CategoryItems mItem;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoQuality(int quality) {
	}

	public void setMediaController(MediaController controller) {
	}

	public void setHandler(Handler handler) {
	}

	public void sethasShowMore(IShowMorePopWindow showMore) {
	}

	public void setLoadingView(View loading, View remark) {
	}

	public void setVideoPath(CategoryItems item) {
		mItem = item;
	}

	public void setVideoLayout(int layout, float aspectRatio) {
	}

	public void enterDoSearch() {
	}

	public void outDoSearch() {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void releaseAll() {
	}

	public boolean isPlaying() {
		return false;
	}

	public String getPlayingId() {
		return mItem == null ? "" : mItem.getId();
	}
}
