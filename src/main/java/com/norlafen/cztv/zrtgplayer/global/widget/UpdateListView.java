/*
 * Touch handling tracks one pull at a time. The header's top padding follows half of the finger's
 * travel since the pull began. A release past the header's height enters the refreshing state,
 * shows the progress bar and calls the listener. onRefreshComplete must then be called to leave
 * that state, hide the header again and stamp the update time.
 */
package com.norlafen.cztv.zrtgplayer.global.widget;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norlafen.cztv.zrtgplayer.global.R;

/**
 * A ListView whose header, hidden at rest by a negative top padding, is pulled out when the list
 * at its top is pulled down; released past the header's height, it refreshes.
 */
public class UpdateListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener mRefreshListener;
	private View mHead;
	private View mArrow;
	private View mProgress;
	private TextView mTips;
	private TextView mLastUpdated;
	private int mHeadHeight;
	/**
	 * Holds the y where a pull began at the top of the list, or -1 when no pull is being tracked.
	 */
	private int mStartY = -1;
	/**
	 * While this is true, touches skip the pull logic and go straight to the ListView.
	 */
	private boolean mRefreshing;

	public UpdateListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHead = LayoutInflater.from(context).inflate(R.layout.update_head, null);
		mArrow = mHead.findViewById(R.id.head_arrowImageView);
		mProgress = mHead.findViewById(R.id.head_progressBar);
		mTips = (TextView) mHead.findViewById(R.id.head_tipsTextView);
		mLastUpdated = (TextView) mHead.findViewById(R.id.head_lastUpdatedTextView);
		mHeadHeight = getResources().getDimensionPixelSize(R.dimen.update_head_height);
		showHead(-mHeadHeight);
		// The header gets no data and cannot be selected.
		addHeaderView(mHead, null, false);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	private void showHead(int top) {
		mHead.setPadding(0, top, 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mRefreshing) {
			// Half of the finger's travel since the pull began, so with a 60 px header a 150 px
			// drag gives 75; it is computed before this event changes mStartY.
			int pull = mStartY < 0 ? 0 : ((int) ev.getY() - mStartY) / 2;
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// A pull can start only while the header row is the first visible item.
				if (mStartY < 0 && getFirstVisiblePosition() == 0) {
					mStartY = (int) ev.getY();
				} else if (mStartY >= 0) {
					// Negative pulls keep the header hidden; a pull of 75 with a 60 px header
					// shows it with 15 px of top padding, and the arrow flips once the pull passes
					// the header's height.
					showHead(Math.max(pull, 0) - mHeadHeight);
					mArrow.setRotation(pull > mHeadHeight ? 180 : 0);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mStartY = -1;
				// A cancel never refreshes, and neither does an up with no pull tracked, because
				// pull is then 0.
				if (pull > mHeadHeight && ev.getAction() == MotionEvent.ACTION_UP) {
					mRefreshing = true;
					showHead(0);
					mArrow.setVisibility(View.GONE);
					mProgress.setVisibility(View.VISIBLE);
					mTips.setText(R.string.loading);
					if (mRefreshListener != null) {
						mRefreshListener.onRefresh();
					}
				} else {
					showHead(-mHeadHeight);
				}
			}
		}
		return super.onTouchEvent(ev);
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		showHead(-mHeadHeight);
		mArrow.setRotation(0);
		mArrow.setVisibility(View.VISIBLE);
		mProgress.setVisibility(View.GONE);
		mTips.setText(R.string.pull_update);
		mLastUpdated.setText(getContext().getString(R.string.last_updatetime)
				+ DateFormat.format("yyyy-MM-dd kk:mm", System.currentTimeMillis()));
	}
}
