package com.allevan.location.wifi.position.refpointpool;

import com.allevan.base.GOinGlobalData;
import com.allevan.data.AppConfig;
import com.allevan.data.MacAddress;
import com.allevan.interfaces.ISettingsChanged;
import com.allevan.log.ServerPipeConfig;
import com.allevan.wifi.base.WifiScan;
import com.allevan.wifi.map.route.WifiRefPoint;
import com.allevan.wifi.map.route.WifiReferenceRouteMap;

import java.util.ArrayList;

/**
 * Beschreibung:	<br>
 * Implementierung von Funktionen zur Verarbeitung und Bereitstellung von RefPoints, die für die Positionsbestimmung
 * verwendet werden. Hierzu gehört das Filtern von RefPoints. <br>
 */
public class RefPointPoolProcessor implements ISettingsChanged {
    // Attribute
    //

    private RefPointPoolSettings settings;
    private ArrayList<RefPointPoolFunction> functions;
    private boolean isInitDone;

    /**
     * Konstruktor
     */
    public RefPointPoolProcessor() {
        functions = new ArrayList<RefPointPoolFunction>();
        isInitDone = false;
        // Registered under the pool namespace so that changed entries reach notifySettingsChanged.
        ServerPipeConfig.getInstance().registerNotifySettingsChanged(RefPointPoolSettings.NAMESPACE_REF_POINT_POOL_SETTINGS, this);
    }

    /**
	 * @return
	 */
	private RefPointPoolSettings buildSettingsByAppConfigAndDefault() {

		GOinGlobalData globalSettings = GOinGlobalData.getInstance();
		AppConfig appConfig = globalSettings.getAppConfig();

		RefPointPoolSettings resultSettings = new RefPointPoolSettings();

		boolean value;
		float floatValue;

		value = appConfig.getBoolean(
				RefPointPoolSettings.addNameSpace(RefPointPoolSettings.Key_RemoveEmptyRefPoints_On),
				RefPointPoolSettings.Default_RemoveEmptyRefPoints_On);
		resultSettings.setRemoveEmptyRefPoints_On(value);

		value = appConfig.getBoolean(
				RefPointPoolSettings.addNameSpace(RefPointPoolSettings.Key_RemoveEuclidDist_On),
				RefPointPoolSettings.Default_RemoveEuclidDist_On);
		resultSettings.setRemoveEuclidDist_On(value);

		floatValue = appConfig.getFloat(
				RefPointPoolSettings.addNameSpace(RefPointPoolSettings.Key_RemoveEuclidDist_IndoorTolerance),
				RefPointPoolSettings.Default_RemoveEuclidDist_IndoorTolerance);
		resultSettings.setRemoveEuclidDist_IndoorTolerance(floatValue);

		return resultSettings;

	}

    
    /**
     * Beschreibung:	Hauptinitialisierung der Funktionsklasse. In der Methode werden die enthaltenen Funktionen
     *                durch die Settings aktiviert.<br>
     * 
     * @param settings 
     */
    protected void init(RefPointPoolSettings settings) {

        this.settings = settings;
    	
    	// A fresh list of new function objects, so per-function state such as a widened tolerance
    	// starts over after every settings change.
    	functions = new ArrayList<RefPointPoolFunction>();
        
        /*
         * Entfernt alle Referenz Scans, die keine Access Points enthalten.
         */
        if (settings.getRemoveEmptyRefPoints_On()) {
            // Added first, so reference scans without access points are removed before the
            // distance filter runs.
            FunctionRemoveEmptyRefPts removeEmptyRefPoints = new FunctionRemoveEmptyRefPts();
            functions.add(removeEmptyRefPoints);
        }
        
        /*
         * Entfernt RefPoints, die zu weit von der letzten Position entfernt sind.
         */
        if(settings.getRemoveEuclidDist_On()) {
            FunctionRemoveEuclidDistance removeEuclidDistance = new FunctionRemoveEuclidDistance();
            removeEuclidDistance.setIndoorTolerance(settings.getRemoveEuclidDist_IndoorTolerance());
            // Tolerance and reset timeout always come from the settings and replace the function's
            // own starting values.
            removeEuclidDistance.setResetTimeout(settings.getRemoveEuclidDist_ResetTimeout());
            functions.add(removeEuclidDistance);
        }
        
        // Initialisierung ist fertig
        isInitDone = true;
    }
    
    // TODO: hier muss man sich nochmal drüber Gedanken machen, ob die Funktionsaufrufe in der richtigen Reihenfolgen stehen.

    /**
     * Beschreibung:	Implementiert die erforderlichen Pre-Prozessor Schritte zum Filtern von RefPoints.
     *                Die RefPoints der Benutzer-Kalibrierung werden angehängt. <br>
     * 
     * @param wifiRefRouteMap
     * @param wifiScan 
     * @param userCalibration 
     */
    public synchronized ArrayList<WifiRefPoint> createRefPoints(WifiReferenceRouteMap wifiRefRouteMap, WifiScan wifiScan, WifiRefPoint[] userCalibration) {

        // Es sind noch nicht alle Werte initialisiert, daher hier nochmal zum Nachholen.
        if(!isInitDone) init(buildSettingsByAppConfigAndDefault());

        // Verwendete AccessPoints (macAdressen)
        MacAddress[] usedMacAdresses = wifiScan.getUsedMacAdr();
        
        // RefPoints holen und die RefPoints der Benutzer-Kalibrierung anhängen.
        ArrayList<WifiRefPoint> refPoints;
        // Without a route map only the user-calibration points are used. userCalibration must not
        // be null, but it may be empty.
        if(wifiRefRouteMap != null) refPoints = wifiRefRouteMap.getMacAdrRouteHelper().getRefPointsOfNeededRoutesForScan(wifiScan);
        else refPoints = new ArrayList<WifiRefPoint>();
        for(WifiRefPoint userCalibrationRefPoint : userCalibration) refPoints.add(userCalibrationRefPoint);
        
        // iterative Anwendung der PoolFunktionen
        for(RefPointPoolFunction function : functions) {
            
            int sizePreCheck = refPoints.size();
            // Each function works on the result of the one before it, so the order of the list is
            // the order of filtering.
            refPoints = function.apply(refPoints, usedMacAdresses);
            int sizePostCheck = refPoints.size();

        }
        
        return refPoints;
    }

	/**
	 * Both this method and createRefPoints are synchronized, so rebuilding the functions never
	 * overlaps a filtering pass.
	 */
	@Override
	/**
	 * @param entryName
	 * @param entryValue
	 */
	public synchronized void notifySettingsChanged(String entryName, String entryValue) {

		// A change can arrive before the first createRefPoints call. Settings are then first
		// built from AppConfig values and defaults before the change is applied.
		if(settings == null) settings = buildSettingsByAppConfigAndDefault();

		// The functions are rebuilt only when the entry actually changed a value.
		if(settings.doApplyAndReturnChanged(entryName, entryValue)){

			// TODO einwenig intelligenter..
			init(settings);
		}
	}


}
