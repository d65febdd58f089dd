/*
 * Holds a reference point's uid, its plane number and a compact copy of its reference scan.
 */
package com.allevan.wifi.base;

import com.allevan.wifi.map.route.WifiRefPoint;

import java.util.UUID;

/**
 * Compact form of a reference point
 */
public class WifiRefPointCompact{
       private int plane;
       private WifiScanCompact refScan;
       private UUID uid;
       
       public int getPlane(){
           return plane;
       }
       
        /**
         * Any exception while copying is caught, so fields set before the failure are kept and the
         * rest stay null or 0; the plane comes from the point's z through an int cast.
         */
        public WifiRefPointCompact(WifiRefPoint refPoint) {
            try{
                     this.uid=refPoint.getUid();
                     this.refScan=refPoint.getRefScan().getScanCompcact();
                     this.plane = (int) refPoint.z;
            }catch(Exception e){
                e.getMessage();
            }
       }
        
     public UUID getUid(){
         return uid;
     }
     
     public void setUid(UUID value){
         uid = value;
     }
     
     public WifiScanCompact getRefScan(){
         return refScan;
     }
     
     public void setRefScan(WifiScanCompact value){
         refScan = value;   
     }          
}
