/*
 * Interpolates an angle from a start value to an end value over the timed window of
 * MapBaseAnimation. Each nextStep call recomputes the current angle and requests a redraw, and the
 * owner reads the angle back through getCurrentAngleInDegrees.
 */
package com.allevan.map.animations;

import android.view.View;

import com.allevan.math.DegreesMath;

public class AngleAnimation extends MapBaseAnimation {
	
	private float startAngleInDegrees = 0;

	private float endAngleInDegrees = 0;
	
	private float currentAngleInDegrees = 0;
	
	private boolean finalStepDone = false;

	public AngleAnimation(View view) {
		super(view);
	}

	public float getCurrentAngleInDegrees() {
		return this.currentAngleInDegrees;
	}

	/**
	 * Takes the positive angle between start and end, switches to the negative one when that
	 * exceeds 180, and flips the sign when DegreesMath reports the pair as not counter-clockwise.
	 */
	protected float getDiffInDegrees() {
		float diff = (float) DegreesMath.getPositiveAngleBetween(
				this.startAngleInDegrees, this.endAngleInDegrees);
		if (diff > 180.0f) {
			diff = (float) DegreesMath.getNegativeAngleBetween(
					this.startAngleInDegrees, this.endAngleInDegrees);
		}
		if (!DegreesMath.isCCW(this.startAngleInDegrees, this.endAngleInDegrees)) {
			diff *= -1;
		}

		return diff;
	}

	public void setStartAngleInDegrees(float startAngleInDegrees) {
		this.startAngleInDegrees = startAngleInDegrees;
	}

	public void setEndAngleInDegrees(float endAngleInDegrees) {
		this.endAngleInDegrees = endAngleInDegrees;
	}

	public void nextStep() {
		if (isRunning()) {
			// Linear blend with t in [0,1]: start 10, diff 40 and t 0.5 give 30.
			currentAngleInDegrees = this.startAngleInDegrees
					+ getDiffInDegrees() * getTimePassed();
			this.getView().postInvalidate();
		} else {
			// Runs once after the window ends so the last frame is drawn.
			if (!this.finalStepDone) {
				this.getView().invalidate(); // we must draw last before!
				this.finalStepDone = true;
			}
		}
	}

}
