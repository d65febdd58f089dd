package com.allevan.wifi.scanner;

public class WifiScanMath
{
    public  static int frequToChannel(int frequ)
    {
        int result;
        // 2.4 GHz spacing: 2412 gives 1, 2437 gives 6, 2472 gives 13, 2484 gives 14. 5 GHz input
        // counts from 5000 MHz, so 5180 gives 36.
        if (frequ == 2484)
            result = 14;
        else if (frequ >= 5000)
            result = (frequ-5000) / 5;
        else
            result = (frequ-2407) / 5;
        return result;
    }

    
    
    public static int transformSignalStrengthToPercentage(float val)
    {
        // linear mapping of the RSSI, truncated before the offset is added, clamped to 0..100
        float percent = (int)(1.0f * val + 75.833f) + 15.0f;
        if (percent < 0.0f) percent = 0.0f;
        if (percent > 100.0f) percent = 100.0f;
        return (int)(percent);
    }

    
}
