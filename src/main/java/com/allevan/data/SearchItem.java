/*
 * Represents one searchable place, a point or a polygon area, filled from a binary stream and then
 * queried for point containment and display text. deserialize reads the kind from the stream.
 * deserializeForSearchItems instead needs setKind called first, and the list loader does that. The
 * static language key is shared by all instances, so changing it changes getText, and therefore
 * sort order, for every item at once.
 */
package com.allevan.data;

import com.allevan.interfaces.ISerialize;
import com.allevan.math.GeoMath;

import java.io.IOException;
import java.util.ArrayList;
import java.util.TreeMap;
import java.util.UUID;

public class SearchItem implements ISerialize {
	public enum SearchItemKind {
		UNDEF(-1), POINT(0), AREA(1);
		private int code;

		private SearchItemKind(int c) {
			code = c;
		}

		public int getCode() {
			return code;
		}

		/**
		 * Any code other than -1, 0 or 1 maps to UNDEF. For example, fromCode(5) gives UNDEF, so
		 * that record is read as ids plus text only.
		 */
		public static SearchItemKind fromCode(int code) {
			SearchItemKind kind = SearchItemKind.UNDEF;
			switch (code) {
			case -1:
				kind = UNDEF;
				break;
			case 0:
				kind = POINT;
				break;
			case 1:
				kind = AREA;
				break;
			default:
				kind = SearchItemKind.UNDEF;
				break;
			}
			return kind;
		}
	}

	/**
	 * Static, so one setting picks the property key that getText uses for every item.
	 */
	private static String languageStringID = "undef";
	private UUID uid;
	private UUID parentUid;
	private SearchItemKind kind;
	private String text;
	private String floor;
	private String building;
	private TreeMap<String, Object> tagsByKey;
	public final short THIS_SERIALIZE_VERSION = -1;
	private float distance = 0;
	private ArrayList<SearchItem> childs = new ArrayList<SearchItem>();
	private Pos3D pos3D = new Pos3D();
	/**
	 * Stays null until an AREA record is read or setPolygon is called.
	 */
	private Pos2D polygon[] = null;
	/**
	 * Filled by deserialize and by the list loader's id-coded properties; getText looks up the
	 * language key here.
	 */
	private TreeMap<String, String> propertiesByKey;
	
	public SearchItem() {
		propertiesByKey = new TreeMap<String, String>();
	}
	
	public Pos2D[] getPolygon() {
		return polygon;
	}

	public void setPolygon(Pos2D[] polygon) {
		this.polygon = polygon;
	}

	public static String getLanguageStringID() {
		return languageStringID;
	}

	public static void setLanguageStringID(String languageStringID) {
		SearchItem.languageStringID = languageStringID;
	}


	public ArrayList<SearchItem> getChilds() {
		return childs;
	}

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	/**
	 * Only AREA items can contain a point, and any non-negative polygon result counts as inside,
	 * so POINT and UNDEF items answer false.
	 */
	public boolean isPointInside(Pos2D p) {
		boolean res = false;
		if (kind.equals(SearchItemKind.AREA)) {
			int wn = GeoMath.isInsidePolygon(p, polygon);
			if (wn >= 0)
				res = true;
		}
		return res;
	}

	/**
	 * With compareFloor set, a z different from this item's z rejects the point before the polygon
	 * test runs.
	 */
	public boolean isPointInside(Pos3D p, boolean compareFloor) {
		
		boolean res = false;
		if (compareFloor) {
			if (p.z != pos3D.z) {
				return false;
			}
		}
		res = isPointInside(p);
		return res;
	}

	public void setChilds(ArrayList<SearchItem> childs) {
		this.childs = childs;
	}

	/**
	 * Created lazily so callers can add tags without a null check.
	 */
	public TreeMap<String, Object> getTagsByKey() {
		if (tagsByKey == null) {
			tagsByKey = new TreeMap<String, Object>();
		}
		return tagsByKey;
	}

	public void setTagsByKey(TreeMap<String, Object> tagsByKey) {
		this.tagsByKey = tagsByKey;
	}

	@Override
	public short getSerializeVersion() {
		return THIS_SERIALIZE_VERSION;
	}

	@Override
	public boolean serialize(Serializer ser) {
		return true;
	}

	// The kind is set by the caller before reading; it is not part of this record.
	public boolean deserializeForSearchItems(Deserializer des) {
		// Layout is uid, then parent uid, then for POINT or AREA the x and y floats, building and
		// floor, then for AREA a point count and that many x,y pairs, and finally the text. There
		// is no kind code or property block, and it writes into the existing pos3D.
		boolean res = false;
		try {
			int countPoints;
			Pos2D point;
			setUid(des.readUUID());
			setParentUid(des.readUUID());
			if (kind.getCode() == SearchItemKind.POINT.getCode()
					|| kind.getCode() == SearchItemKind.AREA.getCode()) {
				pos3D.setX(des.readFloat());
				pos3D.setY(des.readFloat());
				setBuilding(des.readString());
				setFloor(des.readString());
			}
			if (kind.getCode() == SearchItemKind.AREA.getCode()) {
				countPoints = des.readInt();
				// A negative count raises an IOException, which is caught below, so the method
				// returns false and keeps the fields already read.
				if (countPoints < 0) {
					throw new IOException("Invalid polygon point count: " + countPoints);
				}
				ArrayList<Pos2D> points = new ArrayList<Pos2D>();
				for (int ind = 0; ind < countPoints; ind++) {
					point = new Pos2D();
					point.setX(des.readFloat());
					point.setY(des.readFloat());
					points.add(point);
				}
				polygon = points.toArray(new Pos2D[points.size()]);
			}
			setText(des.readString());
			res = true;
		} catch (IOException e) {
		}
		return res;
	}

	@Override
	public boolean deserialize(Deserializer des) {
		// Same layout as the list record, except that an int kind code follows the parent uid and
		// a counted block of key/value string pairs comes before the text.
		boolean res = false;
		try {
			int k;
			int countPoints;
			Pos2D point;
			setUid(des.readUUID());
			setParentUid(des.readUUID());
			k=des.readInt();
			kind = SearchItemKind.fromCode(k);
			if (kind.getCode() == SearchItemKind.POINT.getCode()
					|| kind.getCode() == SearchItemKind.AREA.getCode()) {
				pos3D = new Pos3D();
				pos3D.setX(des.readFloat());
				pos3D.setY(des.readFloat());
				setBuilding(des.readString());
				setFloor(des.readString());
			}
			if (kind.getCode() == SearchItemKind.AREA.getCode()) {
				countPoints = des.readInt();
				if (countPoints < 0) {
					throw new IOException("Invalid polygon point count: " + countPoints);
				}
				ArrayList<Pos2D> points = new ArrayList<Pos2D>();
				for (int ind = 0; ind < countPoints; ind++) {
					point = new Pos2D();
					point.setX(des.readFloat());
					point.setY(des.readFloat());
					points.add(point);
				}
				polygon = points.toArray(new Pos2D[points.size()]);
			}
			String propertyKey;
			String propertyValue;
			int propertyCount;

			//clear existing properties
			propertyCount =des.readCount(); 
			propertiesByKey.clear();
			// If a key repeats in the stream, its last value is kept.
			for (int i = 0; i < propertyCount; i++) {
				propertyKey = des.readString();
				propertyValue = des.readString();
				propertiesByKey.put(propertyKey, propertyValue);
			}

			setText(des.readString());
			res = true;
			
		} catch (IOException e) {
		}
		return res;
	}

	public UUID getUid() {
		return uid;
	}

	public void setUid(UUID uid) {
		this.uid = uid;
	}

	public UUID getParentUid() {
		return parentUid;
	}

	/**
	 * A null parent id or one equal to UUID(0,0) both mean no parent.
	 */
	public boolean hasParent() {
		return (!(parentUid == null || parentUid
				.equals(new UUID(0, 0))));
	}

	public void setParentUid(UUID parentUid) {
		this.parentUid = parentUid;
	}

	public SearchItemKind getKind() {
		return kind;
	}

	public void setKind(SearchItemKind kind) {
		this.kind = kind;
	}

	/**
	 * The string under the current language key wins over text. With key "en", properties {"en":
	 * "Lobby"} and text "Hall", this returns "Lobby".
	 */
	public String getText() {
		if (propertiesByKey.containsKey(languageStringID)) {
			return propertiesByKey.get(languageStringID);
		}
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getBuilding() {
		return building;
	}

	public void setBuilding(String building) {
		this.building = building;
	}

	public TreeMap<String, String> getPropertiesByKey() {
		return propertiesByKey;
	}

	public Pos3D getPos3D() {
		return pos3D;
	}

}
