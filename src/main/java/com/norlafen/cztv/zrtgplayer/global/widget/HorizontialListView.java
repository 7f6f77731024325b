/*
 * Touches go to a GestureDetector, whose scroll and fling callbacks move the target offset mNextX
 * and request layout. onLayout then clamps the offset, shifts the row, drops children that have
 * left the screen, adds adapter views at either edge and positions them. Any adapter change resets
 * the view to the start. The right limit mMaxX is known only once the last item has been given a
 * child.
 */
package com.norlafen.cztv.zrtgplayer.global.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * Lays its adapter's views out in a row, only the visible ones as children: child 0 is the item
 * at mFirst, whose left edge is mLeft. mX is the row's scroll offset, mNextX where it goes next.
 */
public class HorizontialListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	private int mFirst;
	private int mLeft;
	private int mX;
	private int mNextX;
	/**
	 * Holds Integer.MAX_VALUE until the last item has a child; after that it is the content width
	 * minus the view width, so 750 px of items in a 400 px view gives 350.
	 */
	private int mMaxX;
	private Scroller mScroller = new Scroller(getContext());
	/**
	 * Any data change or invalidation drops all children and the scroll state, so the next layout
	 * starts again from item 0.
	 */
	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			reset();
		}

		@Override
		public void onInvalidated() {
			reset();
		}
	};
	private GestureDetector mGesture = new GestureDetector(getContext(),
			new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onDown(MotionEvent e) {
					// A new touch stops a running fling, so the finger takes over from where the
					// row is.
					mScroller.forceFinished(true);
					return true;
				}

				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
					// dx is the distance since the last scroll event and is positive when the
					// finger moves left, which moves the row forward.
					mNextX += (int) dx;
					requestLayout();
					return true;
				}

				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
					// The velocity is negated because a leftward fling (negative vx) must raise
					// the offset; the scroller keeps its end between 0 and mMaxX.
					mScroller.fling(mNextX, 0, (int) -vx, 0, 0, mMaxX, 0, 0);
					requestLayout();
					return true;
				}

				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					// Finds the child under the tap's x; child i stands for adapter position
					// mFirst + i.
					for (int i = 0; i < getChildCount(); i++) {
						View child = getChildAt(i);
						if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
							performItemClick(child, mFirst + i, mAdapter.getItemId(mFirst + i));
							break;
						}
					}
					return true;
				}
			});

	public HorizontialListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		reset();
	}

	private void reset() {
		mFirst = mLeft = mX = mNextX = 0;
		mMaxX = Integer.MAX_VALUE;
		mScroller.forceFinished(true);
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public int getFirstVisiblePosition() {
		return mFirst;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The non-short-circuit | makes sure both the detector and the normal dispatch see every
		// event.
		return mGesture.onTouchEvent(ev) | super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mAdapter == null) {
			return;
		}
		// computeScrollOffset is true while a fling is still moving; the offset then follows the
		// scroller.
		if (mScroller.computeScrollOffset()) {
			mNextX = mScroller.getCurrX();
		}
		mNextX = Math.max(0, Math.min(mNextX, mMaxX));
		// Reaching either bound ends a fling early, so it stops posting layouts.
		if (mNextX == 0 || mNextX == mMaxX) {
			mScroller.forceFinished(true);
		}
		// Moving the offset by d moves the first child's left edge by -d; for example, mX 0 and
		// mNextX 30 turn an mLeft of 0 into -30.
		mLeft -= mNextX - mX;
		mX = mNextX;
		int width = getWidth();
		View child;
		// Drops leading children whose right edge is at or left of 0, moving mFirst and mLeft past
		// each one.
		while ((child = getChildAt(0)) != null && mLeft + child.getMeasuredWidth() <= 0) {
			mLeft += child.getMeasuredWidth();
			mFirst++;
			removeViewInLayout(child);
		}
		int right = mLeft;
		for (int i = 0; i < getChildCount(); i++) {
			right += getChildAt(i).getMeasuredWidth();
		}
		// Drops trailing children whose left edge is at or past the view's right edge.
		while ((child = getChildAt(getChildCount() - 1)) != null
				&& right - child.getMeasuredWidth() >= width) {
			right -= child.getMeasuredWidth();
			removeViewInLayout(child);
		}
		while (right < width && mFirst + getChildCount() < mAdapter.getCount()) {
			right += addChild(mFirst + getChildCount(), -1);
			if (mFirst + getChildCount() == mAdapter.getCount()) {
				// Once the last item has a child, the full content width is mX + right, so the
				// offset can go no further than that minus the view width, and never below 0.
				mMaxX = Math.max(0, mX + right - width);
			}
		}
		// Prepends earlier items while a gap shows on the left, as happens after scrolling back.
		while (mLeft > 0 && mFirst > 0) {
			mLeft -= addChild(--mFirst, 0);
		}
		int x = mLeft;
		for (int i = 0; i < getChildCount(); i++) {
			child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Posts another pass while a fling runs, and also when mMaxX fell below the offset during
		// this pass, so that the next pass can clamp it.
		if (!mScroller.isFinished() || mX > mMaxX) {
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	private int addChild(int position, int index) {
		// No view is passed in for reuse, so the adapter builds a new child every time.
		View child = mAdapter.getView(position, null, this);
		LayoutParams params = child.getLayoutParams();
		addViewInLayout(child, index, params != null ? params
				: new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
		// Width is left unconstrained so each child takes its own width; height is limited to the
		// view's height.
		child.measure(MeasureSpec.UNSPECIFIED,
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
		return child.getMeasuredWidth();
	}
}
