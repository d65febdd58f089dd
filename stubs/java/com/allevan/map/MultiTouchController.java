package com.allevan.map;

import android.view.MotionEvent;

/**
 * Stand-in for the outside multi-touch controller that MapView uses (no registry serves it in this package),
 * written from its callers: a two-finger pinch selects the canvas object and scales it about the fingers'
 * midpoint (start scale times span over start span); lifting a finger ends it with selectObject(null).
 * Single-finger events return false, so the caller's gesture detector pans.
 */
public class MultiTouchController<T> {

	public interface MultiTouchObjectCanvas<T> {
		T getDraggableObjectAtPoint(PointInfo pt);
		void getPositionAndScale(T obj, PositionAndScale objPosAndScaleOut);
		void selectObject(T obj, PointInfo pt);
		boolean setPositionAndScale(T obj, PositionAndScale newObjPosAndScale, PointInfo pt);
	}

	public static class PointInfo {
		private float x, y;

		public float getX() {
			return x;
		}

		public float getY() {
			return y;
		}
	}

	public static class PositionAndScale {
		private float scale = 1;

		/** Only the scale is kept: the callers read nothing else. */
		public void set(float xOff, float yOff, boolean updateScale, float scale, boolean updateScaleXY, float scaleX, float scaleY,
				boolean updateAngle, float angle) {
			if (updateScale)
				this.scale = scale;
		}

		public float getScale() {
			return scale;
		}
	}

	private MultiTouchObjectCanvas<T> canvas;
	private PointInfo point = new PointInfo();
	private PositionAndScale posAndScale = new PositionAndScale();
	private T selected;
	private float startScale, startSpan;

	/** Both callers pass handleSingleTouchEvents = false: single-finger events are left to them. */
	public MultiTouchController(MultiTouchObjectCanvas<T> canvas, boolean handleSingleTouchEvents) {
		this.canvas = canvas;
	}

	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (event.getPointerCount() >= 2) {
			point.x = (event.getX(0) + event.getX(1)) / 2;
			point.y = (event.getY(0) + event.getY(1)) / 2;
			float span = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
			if (selected == null && action != MotionEvent.ACTION_POINTER_UP) {
				selected = canvas.getDraggableObjectAtPoint(point);
				if (selected == null)
					return false;
				canvas.selectObject(selected, point);
				canvas.getPositionAndScale(selected, posAndScale);
				startScale = posAndScale.getScale();
				startSpan = Math.max(span, 1);
			} else if (selected != null && action == MotionEvent.ACTION_MOVE) {
				float scale = startScale * span / startSpan;
				posAndScale.set(point.x, point.y, true, scale, false, scale, scale, false, 0);
				canvas.setPositionAndScale(selected, posAndScale, point);
			} else if (selected != null && action == MotionEvent.ACTION_POINTER_UP) {
				selected = null;
				canvas.selectObject(null, point);
			}
			return true;
		}
		if (selected != null) {
			selected = null;
			canvas.selectObject(null, point);
			return true;
		}
		return false;
	}
}
