package com.zalvolio.fairs.general;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows its children side by side, one page of its full size each. Dragging moves the pages with
 * the finger; on release a drag of more than a quarter page goes on to the next or previous page,
 * else it snaps back.
 */
public class HorizontalPager extends ViewGroup {
	private int currentPage = 0;
	private float downX;

	public HorizontalPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int childWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		final int childHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidth, childHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		scrollTo(currentPage * width, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int width = getWidth();
		final float delta = downX - event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			// Keeps a surrounding list from taking the swipe over.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			final int lastX = Math.max(0, (getChildCount() - 1) * width);
			scrollTo(Math.max(0, Math.min(lastX, currentPage * width + (int) delta)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (Math.abs(delta) > width / 4) {
				currentPage = Math.max(0, Math.min(getChildCount() - 1, currentPage + (delta > 0 ? 1 : -1)));
			}
			scrollTo(currentPage * width, 0);
			break;
		}
		return true;
	}
}
