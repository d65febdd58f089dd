package com.calterix.android.maps;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * A button of the map: a box with a word at the left edge, the index-th from the top. A tap on
 * it calls onClick.
 */
abstract class Button_Overlay extends Overlay {
	private final int index;

	protected Button_Overlay(int index) {
		this.index = index;
	}

	protected abstract boolean isVisible(MapView mapView);

	protected abstract boolean isActive(MapView mapView);

	protected abstract String getText(MapView mapView);

	protected abstract void onClick(MapView mapView);

	protected static float dp(MapView mapView, float value) {
		return value * mapView.getResources().getDisplayMetrics().density;
	}

	protected RectF getRect(MapView mapView) {
		float top = mapView.getMapTopSpacing() + dp(mapView, 8 + index * 56);
		return new RectF(dp(mapView, 8), top, dp(mapView, 56), top + dp(mapView, 48));
	}

	/**
	 * An active box is blue with white text, an inactive one white with dark text.
	 */
	protected static void drawBox(Canvas c, MapView mapView, RectF rect, String text, boolean active) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(active ? Color.rgb(53, 115, 196) : Color.WHITE);
		c.drawRoundRect(rect, dp(mapView, 6), dp(mapView, 6), paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.DKGRAY);
		c.drawRoundRect(rect, dp(mapView, 6), dp(mapView, 6), paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(active ? Color.WHITE : Color.DKGRAY);
		paint.setTextSize(dp(mapView, 16));
		paint.setTextAlign(Paint.Align.CENTER);
		c.drawText(text, rect.centerX(), rect.centerY() + dp(mapView, 6), paint);
	}

	@Override
	public void onDraw(Canvas c, MapView mapView, boolean useCache) {
		if (isVisible(mapView))
			drawBox(c, mapView, getRect(mapView), getText(mapView), isActive(mapView));
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e, MapView mapView) {
		if (!isVisible(mapView) || !getRect(mapView).contains(e.getX(), e.getY()))
			return false;
		onClick(mapView);
		return true;
	}
}
