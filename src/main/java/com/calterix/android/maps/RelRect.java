package com.calterix.android.maps;

class RelRect {
	public double left;

	public double top;

	public double right;

	public double bottom;
}
