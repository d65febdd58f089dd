package com.calterix.android.maps;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.List;

/**
 * The floors of the current building as boxes at the right edge, below the fairs map's AR switch,
 * the highest on top, the shown one highlighted; a tap on a box shows that floor.
 */
class LevelWheelOverlay extends Overlay {
	public LevelWheelOverlay(MapView mapView) {
	}

	private List<MapLevel> getLevels(MapView mapView) {
		MapBuilding building = mapView.getBuilding();
		return mapView.isDisplayButtonLevelWheel() && building != null ? building.getLevels() : null;
	}

	private RectF getRect(MapView mapView, int index, int count) {
		float top = mapView.getMapTopSpacing() + Button_Overlay.dp(mapView, 88 + (count - 1 - index) * 40);
		return new RectF(mapView.getWidth() - Button_Overlay.dp(mapView, 56), top,
				mapView.getWidth() - Button_Overlay.dp(mapView, 8), top + Button_Overlay.dp(mapView, 36));
	}

	@Override
	public void onDraw(Canvas c, MapView mapView, boolean useCache) {
		List<MapLevel> levels = getLevels(mapView);
		if (levels == null)
			return;
		for (int ind = 0; ind < levels.size(); ind++)
			Button_Overlay.drawBox(c, mapView, getRect(mapView, ind, levels.size()), levels.get(ind).getName(),
					levels.get(ind).getLevel() == mapView.getLevel());
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e, MapView mapView) {
		List<MapLevel> levels = getLevels(mapView);
		if (levels == null)
			return false;
		for (int ind = 0; ind < levels.size(); ind++) {
			if (getRect(mapView, ind, levels.size()).contains(e.getX(), e.getY())) {
				mapView.setLevel(levels.get(ind).getLevel());
				mapView.invalidate();
				return true;
			}
		}
		return false;
	}
}
