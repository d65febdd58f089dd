package com.zalvolio.android.locator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Die Verbindungs-/Kalibrierungsstrecke (die im Raum liegt) mit Referenzmessungen Beachte bei<br>
 * -Änderungen inkrementiere
 * ReferenceRoute.THIS_SERIALIZE_VERSION<br>
 * -die Rückwärtskompatibilität herstellen<br>
 */
class Wifi_ReferenceRoute implements ISerialize
{
	/**
	 * This hash starts each route record. deserialize reads nothing more when the test fails.
	 */
	private static final int OBJ_HASH_ID = MathLocator.GetHash("WifiReferenceRoute");

	public final short THIS_SERIALIZE_VERSION = 1;

	private final String mapDir;
	private final int locationID;

	/** UID von sich selbst */
	public UUID uid;

	private static final int LEVEL_HASH = MathLocator.GetHash("LEVEL");
	/**
	 * Benennung des Stockwerks, in dem die Route liegt
	 * 
	 */
	private float displayLevel;
	private float height;
	/**
	 * Art der Route
	 */
	private Wifi_RouteKind routeKind;
	private static final int ROUTE_KIND_HASH = MathLocator.GetHash("KIND");
	private String routeName;
	private static final int NAME_HASH = MathLocator.GetHash("NAME");
	private static final int HEIGHT_HASH = MathLocator.GetHash("HEIGHT");
	private static final int Z_QUALITY_HASH = MathLocator.GetHash("ZQUALITY");
	/**
	 * -1 is kept when the record carries no ZQUALITY property.
	 */
	private float zQuality = -1f;

	private static final int BUILDING_UID = MathLocator.GetHash("BUILDINGUID");
	private UUID buildingID;
	private static final int FLOOR_UID = MathLocator.GetHash("FLOORUID");
	private UUID floorID;

	/** Der Kalibrierpfad (die Route) */
	private Pos2D[] path;

	/** die kalibrierte Routenmessung */
	private Wifi_MeasureRef measureRef;

	/**
	 * Initialisierungskonstruktor
	 * 
	 * @param mapDir
	 *            das Verzeichnis der Collection
	 * @param locationID
	 *            die LocationID der Collection
	 */
	public Wifi_ReferenceRoute(String mapDir, int locationID)
	{
		this.mapDir = mapDir;
		this.locationID = locationID;
		this.measureRef = null;
	}

	/**
	 * liefert der Pfad als Folge von Punkten
	 * 
	 * @return der Pfad
	 */
	public Pos2D[] getPath()
	{
		return this.path;
	}

	/**
	 * liefert die Art der Route
	 * 
	 * @return
	 */
	public Wifi_RouteKind getRouteKind()
	{
		return this.routeKind;
	}

	/**
	 * liefert die Höhe an der sich die Route befindet
	 * 
	 * @return
	 */
	public float getZ()
	{
		return this.height;
	}

	/**
	 * liefert die Benennung des Stockwerks als Zahl (float)
	 * 
	 * @return
	 */
	public float getDisplayLevel()
	{
		return this.displayLevel;
	}

	/**
	 * liefert den Namen der Strecke
	 * 
	 * @return
	 */
	public String getRouteName()
	{
		return this.routeName;
	}

	// **************************************************************
	// * Serialisierung
	// **************************************************************

	@Override
	public short getSerializeVersion()
	{
		return THIS_SERIALIZE_VERSION;
	}

	@Override
	public synchronized boolean serialize(Serializer ser)
	{
		return false;
	}

	public synchronized boolean isZQualityDefined()
	{
		return this.zQuality >= 0;
	}

	public synchronized float getZQuality()
	{
		return this.zQuality;
	}

	@Override
	public synchronized boolean deserialize(Deserializer des)
	{
		try
		{
			// Level and height are reset to 0 so that a record without these properties does not
			// keep values from an earlier read.
			this.displayLevel = 0;
			this.height = 0;

			// Anfang mit dem "magic Byte"
			if (des.readAndTestObjectHashID(OBJ_HASH_ID))
			{
				// Version lesen
				des.readVersion();

				this.uid = des.readUUID();

				// Properties are pairs of a key hash and a string. Unknown keys are read and
				// passed over, so records with extra properties still load.
				int propertyCountPoints = des.readCount();
				for (int i = 0; i < propertyCountPoints; i++)
				{
					// A malformed number or UUID throws an unchecked exception, which the
					// IOException handler does not catch.
					int key = des.readInt();
					String value = des.readUnicodeString();
					if (key == LEVEL_HASH)
					{
						this.displayLevel = Float.parseFloat(value);
					}
					if (key == ROUTE_KIND_HASH)
					{
						int code = Integer.parseInt(value);
						this.routeKind = Wifi_RouteKind.fromCode(code);
					}
					if (key == NAME_HASH)
					{
						this.routeName = value;
					}
					if (key == HEIGHT_HASH)
					{
						this.height = Float.parseFloat(value);
					}
					if (key == NAME_HASH)
					{
						this.routeName = value;
					}
					if (key == Z_QUALITY_HASH)
					{
						this.zQuality = Float.parseFloat(value);
					}
					if (key == BUILDING_UID)
					{
						this.buildingID = UUID.fromString(value);
					}
					if (key == FLOOR_UID)
					{
						this.floorID = UUID.fromString(value);
					}

				}

				// The path points follow the properties, and the measurement block follows the
				// path; the read order must match the file layout exactly.
				int countPoints = des.readCount();
				this.path = new Pos2D[countPoints];
				for (int i = 0; i < countPoints; i++)
				{
					this.path[i] = des.readPoint();
				}

				Wifi_MeasureRef measure = new Wifi_MeasureRef(this.mapDir, this.locationID);
				if (!measure.deserialize(des))
					return false;
				this.measureRef = measure;
				return true;
			}
		} catch (IOException iOException)
		{
		}
		return false;
	}

	/**
	 * erstellt die Referenzpunkte aus den Referenzmessungen entlang der Strecke. Kann auch null zurück
	 * liefern. Also prüfen
	 * 
	 * @return
	 */

	public synchronized ArrayList<Wifi_RefPoint> createRefPoints()
	{
		// The result is null only when no measurement exists. With fewer than two scans or an
		// empty path, the list is empty.
		ArrayList<Wifi_RefPoint> resultRefPoints = new ArrayList<>();
		if (this.measureRef == null)
		{
			resultRefPoints = null;
		} else
		{
			Wifi_Scan[] scans = this.measureRef.getScans();
			if (scans == null || scans.length < 2)
				return resultRefPoints;

			int countScans = scans.length;
			int countPointsRoute = this.path.length;
			float lenghtRoute = GeoMath.getLength(this.path);

			if (countPointsRoute == 0)
				return resultRefPoints;
			else if (countPointsRoute == 1)
			{
				// With a single path point, every scan is placed on that same point.
				for (Wifi_Scan scan : scans)
				{
					Wifi_RefPoint refPoint = createRefPoint(this.path[0], scan);
					resultRefPoints.add(refPoint);
				}
			} else
			{
				// The route length is split evenly among the scans. For example, a path of length
				// 30 with 3 scans gives parts of 10, and scan i is placed on the i-th point that
				// GeoMath.detail returns.
				float lengthRoutePart = lenghtRoute / countScans;
				ArrayList<Pos2D> interpolatedPoints = GeoMath.detail(this.path, lengthRoutePart);

				int numRefPoints = interpolatedPoints.size();
				// The loop stops at whichever list runs out first, so surplus scans or surplus
				// points get no reference point.
				for (int i = 0; i < numRefPoints && i < countScans; i++)
				{
					Wifi_RefPoint refPoint = createRefPoint(interpolatedPoints.get(i), scans[i]);
					resultRefPoints.add(refPoint);
				}
			}
		}
		return resultRefPoints;
	}

	/**
	 * erstellt das eine refpoint welches auf einem bestimmen punkt der route auf angegebener position
	 * liegt
	 * 
	 * @param point
	 *            der punkt
	 * @param scan
	 *            der scan
	 * @return der referenzpunkt
	 */
	private Wifi_RefPoint createRefPoint(Pos2D point, Wifi_Scan scan)
	{
		// Every point takes the route's height and building. Each call creates a fresh random UID,
		// so repeated calls give points with different IDs.
		Wifi_RefPoint result = new Wifi_RefPoint(point.getX(), point.getY(), this.height, this.buildingID);
		result.setUid(UUID.randomUUID());
		result.setLinkedCalibRoute(this.uid);
		result.setRefScan(scan);
		result.setRefPointKind(this.routeKind);
		result.setZQuality(this.zQuality);
		return result;
	}

	public synchronized Wifi_MeasureRef getMeasure()
	{
		return this.measureRef;
	}
}
