package com.zalvolio.android.locator;

// ----------------------------------------------------------------------------
class World_FunctionReplaceLevelByPressure extends World_PositionPostProcessorFunction
{
	
	// ----------------------------------------------------------------------------
	@Override
	public World_Position apply(World_Position pos)
	{
        // Without pressure data, the position is returned unchanged.
        if (Pressure_ActScanResultProvider.getInstance().isPressureAvailable())
        {
			float zPos = Pressure_ActScanResultProvider.getInstance().getPressureLevelWatcher().getRelHeightToWorldZ();
			
			LevelHeightTable levelHeightTable = LocationServiceBundleDataProvider.getInstance().getLevelHeightTable();
			
			int level = levelHeightTable.getLevel(zPos, pos.buildingID);
			// The level is replaced only when the barometer has a height (not INVALID_LEVEL) and the
			// table finds a known level for it. The same object is changed in place and returned.
			if (zPos > Pressure_LevelWatcher.INVALID_LEVEL && level != Wifi_WorldPos.UNKNOWN_LEVEL )
			{
				pos.level = level;
			}
			
        }
		return pos;
	}
}
