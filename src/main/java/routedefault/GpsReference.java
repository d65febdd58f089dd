/*
 * Reads one tagged latitude/longitude record from a BinaryReader and keeps the two doubles for the
 * getters.
 */
package routedefault;

import java.io.IOException;

public final class GpsReference {
   private static final int gpsRefTag = SoapClient.hashKey("RouteGPSRef");
   private double latitude;
   private double longitude;

   public final double getLatitude() {
      return this.latitude;
   }

   public final synchronized boolean read(BinaryReader reader) {
      boolean result = false;

      try {
         // The record must start with the hash of "RouteGPSRef". The short after it is skipped,
         // then latitude and longitude follow as doubles. A tag mismatch or IOException returns
         // false.
         if(reader.expectInt(gpsRefTag)) {
            reader.readShort();
            this.latitude = reader.readDouble();
            this.longitude = reader.readDouble();
            result = true;
         }
      } catch (IOException e) {
      }

      return result;
   }

   public final double getLongitude() {
      return this.longitude;
   }
}
