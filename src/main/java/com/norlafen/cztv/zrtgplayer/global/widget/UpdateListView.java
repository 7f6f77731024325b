package com.norlafen.cztv.zrtgplayer.global.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class UpdateListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener mRefreshListener;

	public UpdateListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void onRefreshComplete() {
	}
}
