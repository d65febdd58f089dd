/*
 * Edge variant with its own tag and link id, which are read before the ordinary edge record.
 */
package routedefault;

import java.io.IOException;

public final class RouteMapLink extends RouteEdge {
   private static final int linkTag = SoapClient.hashKey("RouteMapLink");
   private int linkId = 0;

   @Override
   public final boolean read(BinaryReader reader) {
      boolean result = false;

      try {
         // Layout: the hash of "RouteMapLink", a short that is skipped and the link id, followed
         // by a full RouteEdge record including its own tag.
         if(reader.expectInt(linkTag)) {
            reader.readShort();
            this.linkId = reader.readInt();
            result = super.read(reader);
         }
      } catch (IOException e) {
      }

      return result;
   }

   public final int getLinkId() {
      return this.linkId;
   }
}
