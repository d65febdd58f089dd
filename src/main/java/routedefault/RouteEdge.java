/*
 * Directed edge read from a binary record. read stores the length and the two endpoint ids, and
 * RouteMap later resolves the ids to vertex objects through setFrom and setTo.
 */
package routedefault;

import java.io.IOException;
import java.util.TreeMap;

public class RouteEdge {
      private static final int edgeTag = SoapClient.hashKey("RouteEdge");
      private int fromId;
      private int toId;
      private float length;
      private RouteVertex from;
      private RouteVertex to;

      RouteEdge() {
         new TreeMap();
      }

      public final RouteVertex getFrom() {
         return this.from;
      }

      public final void setFrom(RouteVertex from) {
         this.from = from;
      }

      public boolean read(BinaryReader reader) {
         boolean result = false;

         try {
            // Layout after the hash of "RouteEdge": a short and an int that are skipped, a float
            // length, the from id and the to id, then a map that is read and dropped. A tag
            // mismatch or IOException returns false.
            if(reader.expectInt(edgeTag)) {
               reader.readShort();
               reader.readInt();
               this.length = reader.readFloat();
               this.fromId = reader.readInt();
               this.toId = reader.readInt();
               reader.readMap();
               result = true;
            }
         } catch (IOException e) {
         }

         return result;
      }

      public final RouteVertex getTo() {
         return this.to;
      }

      public final void setTo(RouteVertex to) {
         this.to = to;
      }

      public final int getFromId() {
         return this.fromId;
      }

      public final int getToId() {
         return this.toId;
      }

      public final float getLength() {
         return this.length;
      }
   }
