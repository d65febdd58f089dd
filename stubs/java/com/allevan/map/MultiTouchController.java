package com.allevan.map;

import android.view.MotionEvent;

/**
 * Stand-in for the outside multi-touch controller that MapView uses (no registry serves it in this package),
 * written from its callers: a two-finger pinch selects the canvas object and scales it about the fingers'
 * midpoint (start scale times span over start span) and reports the fingers' turn since the start (radians);
 * lifting a finger ends it with selectObject(null).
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
		private float scale = 1, angle;

		/** Only the scale and the angle are kept: the callers read nothing else. */
		public void set(float xOff, float yOff, boolean updateScale, float scale, boolean updateScaleXY, float scaleX, float scaleY,
				boolean updateAngle, float angle) {
			if (updateScale)
				this.scale = scale;
			if (updateAngle)
				this.angle = angle;
		}

		public float getScale() {
			return scale;
		}

		public float getAngle() {
			return angle;
		}
	}

	private MultiTouchObjectCanvas<T> canvas;
	private PointInfo point = new PointInfo();
	private PositionAndScale posAndScale = new PositionAndScale();
	private T selected;
	private float startScale, startSpan;
	private double startAngle;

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
			double angle = Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0));
			if (selected == null && action != MotionEvent.ACTION_POINTER_UP) {
				selected = canvas.getDraggableObjectAtPoint(point);
				if (selected == null)
					return false;
				canvas.selectObject(selected, point);
				canvas.getPositionAndScale(selected, posAndScale);
				startScale = posAndScale.getScale();
				startSpan = Math.max(span, 1);
				startAngle = angle;
			} else if (selected != null && action == MotionEvent.ACTION_MOVE) {
				float scale = startScale * span / startSpan;
				// The turn is wrapped into -pi..pi.
				float turn = (float) Math.IEEEremainder(angle - startAngle, 2 * Math.PI);
				posAndScale.set(point.x, point.y, true, scale, false, scale, scale, true, turn);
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
