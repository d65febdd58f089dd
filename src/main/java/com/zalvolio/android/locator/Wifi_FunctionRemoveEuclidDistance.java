/*
 * Filters by squared x/y distance to the previous wifi position from Wifi_PositionProvider. If
 * there is no previous position, the source is returned unchanged. A non-empty result resets the
 * tolerance and records the time. An empty result is returned as is, and the tolerance is widened
 * only for the following call.
 */
package com.zalvolio.android.locator;

import java.util.ArrayList;
import java.util.Date;

/**
 * Keeps only the reference points near the last wifi position. The allowed
 * distance grows with the time since the last successful cut.
 */
class Wifi_FunctionRemoveEuclidDistance extends Wifi_RefPointPoolFunction {

	private float indoorTolerance=60;
	private float dynamicIndoorTolerance=indoorTolerance;
	private int resetTimeout=20;
	private long timestampCutAllInSec = 0;

	int removeAllCounter = 0;

	public Wifi_FunctionRemoveEuclidDistance() {
		super("RemoveEuclidDistance");
	}
	
	private void corrTolerance(long timeSpanInSec) {
		// Tolerance grows with elapsed time. For example, 60 × (1 + 10 × 10/20) = 360 after 10 s
		// with the default timeout. While timestampCutAllInSec is still 0, the span is the whole
		// epoch time, so the tolerance becomes huge.
		dynamicIndoorTolerance=indoorTolerance*(1+10*(((float)timeSpanInSec)/(float)resetTimeout));
	}

	public void setIndoorTolerance(float val) {
		indoorTolerance=val;
		dynamicIndoorTolerance=indoorTolerance;
	}

	public void setResetTimeout(int val) {
		resetTimeout=val;
	}

	
	@Override
	public ArrayList<Wifi_RefPoint> apply(ArrayList<Wifi_RefPoint> source,
			Wifi_MacAddress[] list) {
		long nowInSec=(new Date()).getTime() / 1000;
		long timeSpanInSec=nowInSec-timestampCutAllInSec;
		Wifi_Position lastPosition=Wifi_PositionProvider.getInstance().getWifiOldPosition();
		if (lastPosition != null) {
			ArrayList<Wifi_RefPoint> result = new ArrayList<Wifi_RefPoint>();
			// Comparing squared values avoids a square root per point.
			float distBarrier=dynamicIndoorTolerance*dynamicIndoorTolerance;
			for (Wifi_RefPoint entry : source) {
				float dx=entry.x-lastPosition.getX();
				float dy=entry.y-lastPosition.getY();
				float dist=dx*dx+dy*dy;
				if (dist < distBarrier) {
					result.add(entry);
				}
			}
			// If no point is left, widen the tolerance for the next run
			int countAfter = result.size();
			if (countAfter > 0) {
				timestampCutAllInSec = nowInSec;
				dynamicIndoorTolerance=indoorTolerance;
			}
			else {
				corrTolerance(timeSpanInSec);
			}
			source=result;
		}
		return source;
	}

	@Override
	public void restart() {
		timestampCutAllInSec = 0;
	}

}
