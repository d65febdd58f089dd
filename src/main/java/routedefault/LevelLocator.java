/*
 * Finds the building location id for a coordinate. It projects latitude/longitude onto the tile
 * grid at zoom 12, asks TileLoader for the tiles under that cell, and returns the locationId of
 * the first tile named BUILDINGS, ignoring case. It returns -1 if there is no such tile or the
 * lookup throws.
 */
package routedefault;

import android.content.Context;
import android.util.Log;

import java.util.Iterator;

final class LevelLocator {
   private final Context context;
   private final String mapId;

   public LevelLocator(Context context, String mapId) {
      this.context = context;
      this.mapId = mapId;
   }

   public final int lookupBuildingLevel(double latitude, double longitude) {
      int result = -1;
      // 2^12 = 4096 tiles per side at zoom 12.
      int mapSize = (int)Math.pow(2.0D, 12.0D);
      // Web Mercator projection to tile coordinates at zoom level 12
      double lat = SoapClient.clamp(latitude, -85.05112878D, 85.05112878D);
      double lon = SoapClient.clamp(longitude, -180.0D, 180.0D);
      // Longitude maps linearly onto 0..1. Example: 0° gives 0.5, which becomes tileX 2048.
      double x = (lon + 180.0D) / 360.0D;
      double sinLatitude = Math.sin(lat * 3.141592653589793D / 180.0D);
      // At latitude 0 the sine is 0, the log is 0 and y is 0.5, which gives tileY 2048. The clamp
      // keeps the sine below 1, so the log argument stays finite.
      double y = 0.5D - Math.log((1.0D + sinLatitude) / (1.0D - sinLatitude)) / (4.0D * 3.141592653589793D);
      PointD pixelNorm = new PointD(x, y);
      int tileX = (int)((double)mapSize * pixelNorm.x);
      int tileY = (int)((double)mapSize * pixelNorm.y);

      try {
         TileLoader loader = new TileLoader();
         Iterator tiles = loader.getTiles(this.context, this.mapId, 12, tileX, tileY).iterator();

         TileInfo tileInfo;
         // Walks the tiles in order and stops at the first BUILDINGS tile. If the iterator runs
         // out, the method returns -1.
         do {
            if(!tiles.hasNext()) {
               return result;
            }

            tileInfo = (TileInfo)tiles.next();
         } while(!tileInfo.tileName.equalsIgnoreCase("BUILDINGS"));

         result = tileInfo.locationId;
      } catch (Exception exception) {
         Log.d("LocationProvider", exception.toString());
      }

      return result;
   }
}
