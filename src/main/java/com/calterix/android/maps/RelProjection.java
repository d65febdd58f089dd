package com.calterix.android.maps;

import android.graphics.Matrix;
import android.graphics.PointF;

import com.zalvolio.android.ar.HashTools;
import com.zalvolio.android.ar.RelPoint;

import java.util.Arrays;

/**
 * Projects relative map points to the screen: the world is 256/scale pixels wide, rotated about
 * the centre, which lies in the middle of the view; post-scales and post-translations (user
 * gestures) follow in flat screen space, and the perspective matrix comes last.
 */
class RelProjection {
	private final RelPoint centre;
	private final double scale;
	private final int width;
	private final int height;
	private final double rotationInDegrees;
	private final Matrix postMatrix = new Matrix();
	private Matrix perspectiveMatrix = new Matrix();

	public RelProjection(RelPoint centre, double scale, int width, int height, double rotationInDegrees) {
		this.centre = centre;
		this.scale = scale;
		this.width = width;
		this.height = height;
		this.rotationInDegrees = rotationInDegrees;
	}

	public void postScale(float sx, float sy, float px, float py) {
		postMatrix.postScale(sx, sy, px, py);
	}

	public void postTranslate(float dx, float dy) {
		postMatrix.postTranslate(dx, dy);
	}

	public void setMatrixPerspective(Matrix m) {
		perspectiveMatrix = m;
	}

	/**
	 * The offset from the centre is computed in double, so metres stay exact at high zoom.
	 */
	public PointF relPointToScreenWithoutPerspective(double x, double y) {
		double pixels = 256 / scale;
		double dx = (x - centre.x) * pixels;
		double dy = (y - centre.y) * pixels;
		double angle = Math.toRadians(rotationInDegrees);
		float[] pt = { (float) (dx * Math.cos(angle) - dy * Math.sin(angle) + width / 2.0),
				(float) (dx * Math.sin(angle) + dy * Math.cos(angle) + height / 2.0) };
		postMatrix.mapPoints(pt);
		return new PointF(pt[0], pt[1]);
	}

	public PointF relPointToScreenWithoutPerspective(RelPoint p) {
		return relPointToScreenWithoutPerspective(p.x, p.y);
	}

	public PointF relPointToScreen(double x, double y) {
		PointF flat = relPointToScreenWithoutPerspective(x, y);
		float[] pt = { flat.x, flat.y };
		perspectiveMatrix.mapPoints(pt);
		return new PointF(pt[0], pt[1]);
	}

	/**
	 * Flat x,y pairs in, flat screen x,y pairs out.
	 */
	public float[] relPointsToScreenPoints(double[] xy) {
		float[] result = new float[xy.length];
		for (int ind = 0; ind < xy.length; ind += 2) {
			PointF pt = relPointToScreen(xy[ind], xy[ind + 1]);
			result[ind] = pt.x;
			result[ind + 1] = pt.y;
		}
		return result;
	}

	public RelPoint screenToRelPoint(float x, float y) {
		float[] pt = { x, y };
		Matrix inverse = new Matrix();
		perspectiveMatrix.invert(inverse);
		inverse.mapPoints(pt);
		postMatrix.invert(inverse);
		inverse.mapPoints(pt);
		double dx = pt[0] - width / 2.0;
		double dy = pt[1] - height / 2.0;
		double angle = Math.toRadians(rotationInDegrees);
		double pixels = 256 / scale;
		return new RelPoint(centre.x + (dx * Math.cos(angle) + dy * Math.sin(angle)) / pixels,
				centre.y + (-dx * Math.sin(angle) + dy * Math.cos(angle)) / pixels);
	}

	public int getProjectionHash() {
		return HashTools.GetHash(new Object[] { centre.x, centre.y, scale, width, height, rotationInDegrees,
				toString(postMatrix), toString(perspectiveMatrix) });
	}

	private static String toString(Matrix m) {
		float[] values = new float[9];
		m.getValues(values);
		return Arrays.toString(values);
	}
}
