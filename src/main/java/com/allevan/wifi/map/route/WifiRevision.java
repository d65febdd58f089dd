package com.allevan.wifi.map.route;

import com.allevan.base.GOinGlobalData;
import com.allevan.data.Deserializer;
import com.allevan.data.Serializer;
import com.allevan.interfaces.ISerialize;
import com.allevan.log.GOinLog;
import com.allevan.math.GOinHash;
import com.allevan.utils.TimeUtils;

import java.util.UUID;

/**
 * enthält eine Revision einer Map mit Zeitpunkt, Benutzer und Gerät
 *
 */
public class WifiRevision implements ISerialize {

	public final short THIS_SERIALIZE_VERSION = 1;
	private static final int OBJ_HASH_ID = GOinHash.GetHash("WifiRevision");

	/**
	 * alle Map-Objekte besitzen einen absolut 'eindeutigen' Namen
	 */
	private UUID uid;
	

	/**
	 * Zeitpunkt der Revision
	 */
	private long timeStamp;

	/**
	 * der Benutzername
	 */
	private String userName;

	/**
	 * der Gerätename
	 */
	private String deviceName;

	/**
	 * der Gerätetyp
	 */
	private String deviceType;
	
	
	/**
	 * Konstruktor
	 */
	public WifiRevision() {
		super();
		
		// Each new revision gets its own random uid and the current time, and deserialize
		// overwrites both.
		uid = UUID.randomUUID();
		// This value counts seconds since 2000, not since 1970.
		timeStamp = TimeUtils.getTimeNowInSecondsSince2000();
		userName = "USR";
		deviceName = GOinGlobalData.getInstance().getDeviceName();
		deviceType = GOinGlobalData.getInstance().getDeviceType();

	}

	
	/**
	 * liefert die ID der Revision
	 * 
	 * @return
	 */
	public UUID getUid() {
		return uid;
	}

	/**
	 * setzt die Id der Revision
	 * 
	 * @param value
	 */
	public void setUid(UUID value) {
		this.uid = value;
	}
	
	
	@Override
	public short getSerializeVersion() {
		return THIS_SERIALIZE_VERSION;
	}

	@Override
	public boolean serialize(Serializer ser) {
		// The field order must match deserialize: hash, version, uid, time, user, device name,
		// device type.
		boolean bOk = true;
		
		//ID
		bOk &= ser.writeObjectHashID(OBJ_HASH_ID);

		//VERSION
		bOk &= ser.writeVersion(THIS_SERIALIZE_VERSION);
		
		//UUID, eindeutiger Name der Revision
		bOk &= ser.writeUUID(uid);

		//Zeitpunkt der Revision
		bOk &= ser.writeDateAsLong(timeStamp);
		
		//der Benutzer
		bOk &= ser.writeUnicodeString(userName);
		
		//Der Maschienenname
		bOk &= ser.writeUnicodeString(deviceName);
		
		//der Maschienentyp
		bOk &= ser.writeUnicodeString(deviceType);
		
		return bOk;
	}

	
	@Override
	public boolean deserialize(Deserializer des) {
		// Stays false on a wrong hash ID, a failed version test or any exception. Fields read
		// before an exception keep their new values.
		boolean bOk = false;

		// laden der Daten
		try {
			//ID
			if (!des.readAndTestObjectHashID(OBJ_HASH_ID)) {
				GOinLog.d("WifiMapRevision", "invalid SERID");
			} else
			// Aktuelle Version einlesen && testen
			if (des.readAndTestVersion(THIS_SERIALIZE_VERSION)) {
				//UUID, eindeutiger Name der Revision
				uid = des.readUUID();

				//Zeitpunkt der Revision
				timeStamp = des.readDateAsLong();
				
				//der Benutzer
				userName = des.readUnicodeString();
				
				//Der Maschienenname
				deviceName = des.readUnicodeString();
				
				//der Maschienentyp
				deviceType = des.readUnicodeString();
				
				bOk = true;
			}
		} catch (Exception e) {
		}

		return bOk;
	}
}
