package com.zalvolio.android.locator;

import java.util.Date;

/**
 * Remembers the latest GPS and wifi positions and returns the preferred one. The result may be a
 * different object than the input, or null.
 */
class World_SignalKindDecisionPostProcessor extends World_PositionPostProcessorFunction
{
	@Override
	public World_Position apply(World_Position pos)
	{
		switch (pos.posSource)
		{
		case World_Position.PosSource_Gps: // gps
			this.posGPS = pos;
			break;
			
		case World_Position.PosSource_Wifi: // measured (wifi)
			this.posWIFI = pos;
			break;
		}
		
		long currTimestamp = new Date().getTime();
		
		long diffGPS = Long.MAX_VALUE;
		long diffWIFI = Long.MAX_VALUE;
		
		if (this.posGPS != null)
		{
			diffGPS = currTimestamp - this.posGPS.timestamp.getTime();
		}
		
		if (this.posWIFI != null)
		{
			diffWIFI = currTimestamp - this.posWIFI.timestamp.getTime();
		}
		
		// the GPS age is not taken into account, the comparison below is made against zero
		diffGPS = 0;
		
		World_Position finalPos = null;
		
		final long thresholdIncomingMessagesInMS = 15000;		

		// We use the measured wireless pos only, if it is younger than the threshold.
			
			// A timeout value is important to not prefer the measured
			// (old information)
			if (diffWIFI < thresholdIncomingMessagesInMS)
			{
				finalPos = this.posWIFI;
			}
			else
			{
				// otherwise use the gps pos, unless the measured timestamp lies in the future
				if (diffWIFI < diffGPS)
				{
					finalPos = this.posWIFI;
				}
				else
				{
					finalPos = this.posGPS;
				}
			}
			
		return finalPos;
	}
	
	private World_Position posGPS;
	private World_Position posWIFI;	
}
