package com.zalvolio.android.locator;

import java.util.UUID;

/**
 * Eine ReferenzScan mit Position im Raum z. Diese Klasse dient nur zur einfachen und komprimierte
 * Datenübertragung und Speicherung der Referenzpunkte. Diese Klasse dient nicht der dauerhaften Verwaltung
 * von Referenzpunkten, sondern ausschließtlich der Übertragung und Speicherung.
 * 
 */
class Wifi_RefPointCompact
{
	private UUID uid;

	/** der kompakte Referenzscan */
	private Wifi_ScanCompact refScan;
	/** das zugehörige Stockwerk */
	private int plane;

	/**
	 * erzeugt eine Repräsentation für zur schnellen Übertragung oder Speicherung. Setzt eben die Werte des
	 * Regulären refPointes 1:1 um
	 * 
	 * @param refPoint
	 *            das "dicke" und normale Referenzobjekt
	 */
	public Wifi_RefPointCompact(Wifi_RefPoint refPoint)
	{
		// If reading any value throws, the exception is swallowed and the remaining fields keep
		// their defaults (null uid or scan, plane 0). Fields set before the failure stay set.
		try
		{
			this.uid = refPoint.getUid();
			this.refScan = refPoint.getRefScan() == null ? null : refPoint.getRefScan().getScanCompcact();
			// The height z is truncated toward zero, so 2.7 becomes plane 2 and -0.5 becomes plane
			// 0.
			this.plane = (int) refPoint.z;
		} catch (Exception e)
		{
			e.getMessage();
		}
	}

	/**
	 * liefert das zugehörige Stockwerk
	 * 
	 * @return
	 */
	public int getPlane()
	{
		return this.plane;
	}

	/**
	 * die zugehörige ID
	 * 
	 * @return
	 */
	public UUID getUid()
	{
		return uid;
	}

	/**
	 * setzt die UID
	 * 
	 * @param value
	 */
	public void setUid(UUID value)
	{
		uid = value;
	}

	/**
	 * liefert den kompakten scan
	 * 
	 * @return
	 */
	public Wifi_ScanCompact getRefScan()
	{
		return refScan;
	}

	/**
	 * setzt den kompakten scan
	 * 
	 * @param value
	 */
	public void setRefScan(Wifi_ScanCompact value)
	{
		refScan = value;
	}

}
