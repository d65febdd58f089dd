/*
 * Builds the short text messages shown alongside a route, reading the current route position,
 * destination and way result from the shared MapSettings singleton. updateInfos rebuilds the whole
 * list on each call: a calculating note while the way provider is busy, a floor-change instruction
 * when the next floor change is near, then the remaining distance or an arrival message.
 * incCurrentItem and getCurrentItem step through that list one message at a time. isWayShown and
 * showDistance are protected hooks that decide which messages are built.
 */
package com.allevan.map.wayinfo;

import com.allevan.data.Floor;
import com.allevan.data.Pos3D;
import com.allevan.map.MapDestination;
import com.allevan.map.MapRoutePos;
import com.allevan.map.MapSettings;
import com.allevan.map.tools.MapDistanceTool;
import com.allevan.provider_temp.WayProvider;
import com.allevan.provider_temp.WayProviderState;
import com.allevan.ways.WayFloorChangeKind;
import com.allevan.ways.WayPoint;
import com.allevan.ways.WayResult;

import java.util.ArrayList;

public class MapWayInfo {

	/**
	 * updateInfos can swap in a shorter list without resetting this index, so getCurrentItem
	 * reduces it modulo the size; index 3 with 2 items yields item 1.
	 */
	private int currentItemIndex = 0;
	private ArrayList<MapWayInfoItem> currentItems = new ArrayList<MapWayInfoItem>();
	private MapSettings mapSettings = MapSettings.getInstance();

	public ArrayList<MapWayInfoItem> getCurrentItems() {
		return currentItems;
	}

	public boolean hasCurrentItems() {
		return currentItems.size() != 0;
	}

	public void incCurrentItem() {

		int count = currentItems.size();

		if (count == 0) {
			currentItemIndex = 0;
		} else {
			// Wraps round, so with 3 items index 2 goes back to 0.
			currentItemIndex = (currentItemIndex + 1) % count;
		}

	}

	public MapWayInfoItem getCurrentItem() {

		return !this.hasCurrentItems() ? null : currentItems.get(currentItemIndex % currentItems.size());

	}

	protected boolean isWayShown() {
		return true;
	}

	protected boolean showDistance(Pos3D userPos, WayResult result, MapDestination destinationPos) {
		return userPos != null && result != null && destinationPos != null && this.isWayShown();
	}

	public void updateInfos() {

		ArrayList<MapWayInfoItem> items = new ArrayList<MapWayInfoItem>();

		MapRoutePos currentPos = mapSettings.getRoutePos();
		MapDestination destPos = mapSettings.getDestination();
		WayResult wayResult = mapSettings.getWayResult();
		boolean showWay = this.isWayShown();

		// Any provider state other than None puts this note first in the list.
		if (showWay && WayProvider.getState() != WayProviderState.None) {
			String text = "Calculating route ...";
			items.add(new MapWayInfoItem(MapWayInfoItemKind.Info, text));
		}

		if (showWay && currentPos != null && wayResult != null) {

			WayPoint floorChangePoint = wayResult.getNextFloorChangeWayPoint(currentPos);

			// Only waypoints carrying a KIND property produce an instruction; STAIRS, in any case,
			// picks the stairs wording and every other kind the plain wording.
			if (floorChangePoint != null && floorChangePoint.getPropertiesByKey().containsKey("KIND")) {

				String kind = floorChangePoint.getPropertiesByKey().get("KIND");
				WayFloorChangeKind changeKind = floorChangePoint.getFloorChangeKind();

				String textFormat;

				if (kind.equalsIgnoreCase("STAIRS")) {
					if (changeKind == WayFloorChangeKind.Up) {
						textFormat = "In %s take the stairs upstairs to floor %s";
					} else {
						textFormat = "In %s take the stairs downstairs to floor %s";
					}
				} else {
					if (changeKind == WayFloorChangeKind.Up) {
						textFormat = "In %s go upstairs to floor %s";
					} else {
						textFormat = "In %s go downstairs to floor %s";
					}
				}

				// Both positions are fractions of the route length, so their gap times the total
				// length gives a distance; relPos 0.4, floorRelPos 0.5 and length 1000 give 100,
				// under 150, so the instruction is added.
				float relPos = wayResult.getLines().getRelLengthAt(currentPos, 50000);
				float floorRelPos = floorChangePoint.getRelPos();

				// The absolute value means a floor change just behind the user also counts as
				// near.
				float relDist = Math.abs(relPos - floorRelPos);
				float dist = relDist * wayResult.getLength();

				if (dist < 150) {

					// Stays "-" when no floor is found at the change point.
					String floorName = "-";

					Floor floor = MapSettings.getInstance().getBuildings().getFloorAt(floorChangePoint);

					if (floor != null) {

						floorName = floor.getFloorName();

					}

					String text = String.format(textFormat, MapDistanceTool.getDistanceString(dist), floorName);
					items.add(new MapWayInfoItem(MapWayInfoItemKind.WayDirections, text));

				}

			}

		}

		// showDistance only passes with all three values non-null, which keeps the dereferences
		// below from meeting null.
		if (this.showDistance(currentPos, wayResult, destPos)) {

			float relPos = wayResult.getLines().getRelLengthAt(currentPos, 50000);

			// Remaining share of the route; relPos 0.95 on a 100-long route gives 5, under 10, so
			// the arrival message is shown instead of a distance.
			float dist = (1 - relPos) * wayResult.getLength();

			if (dist < 10) {
				items.add(new MapWayInfoItem(MapWayInfoItemKind.Info, "You have reached your destination"));
			} else {
				String destName = destPos.getDestinationName();
				String text = String.format("%s to \"%s\"", MapDistanceTool.getDistanceString(dist), destName);
				items.add(new MapWayInfoItem(MapWayInfoItemKind.Info, text));
			}

		}

		// Swapped in whole, so readers see either the old or the new list, never a half-built one.
		currentItems = items;

	}

}
