/*
 * Holds one route graph read from a BinaryReader. read takes a tagged header, then counted lists
 * of vertices, edges and links, and finally wires each edge to its vertex objects through an id
 * lookup. The lists are never cleared, so a second read appends to the first one's contents.
 */
package routedefault;

import android.graphics.RectF;

import java.io.IOException;
import java.util.ArrayList;
import java.util.TreeMap;

public final class RouteMap {
   private static final int mapTag = SoapClient.hashKey("RouteMap");
   public boolean ready = false;
   private int version;
   private RectF bounds = null;
   private final ArrayList nodes = new ArrayList();
   private final ArrayList edges = new ArrayList();
   private final ArrayList links = new ArrayList();
   private final TreeMap nodesById = new TreeMap();

   /**
    * Rebuilds the id→vertex map, then resolves each edge's endpoints and adds the edge only to its
    * from vertex's links, so traversal follows edge direction. Entries in links are not wired
    * here.
    */
   private void linkEdges() {
      this.nodesById.clear();

      for(Object item : this.nodes) {
         RouteVertex vertex = (RouteVertex)item;
         this.nodesById.put(Integer.valueOf(vertex.getIndex()), vertex);
      }

      for(Object item : this.edges) {
         RouteEdge edge = (RouteEdge)item;
         RouteVertex from = (RouteVertex)this.nodesById.get(Integer.valueOf(edge.getFromId()));
         RouteVertex to = (RouteVertex)this.nodesById.get(Integer.valueOf(edge.getToId()));
         edge.setFrom(from);
         edge.setTo(to);
         from.getLinks().add(edge);
      }

   }

   public final TreeMap getNodesById() {
      return this.nodesById;
   }

   public final boolean read(BinaryReader reader) {
      boolean result = false;

      try {
         if(reader.expectInt(mapTag)) {
            reader.readShort();
            this.version = reader.readInt();
            reader.readUtf16String();
            float left = reader.readFloat();
            float top = reader.readFloat();
            float width = reader.readFloat();
            float height = reader.readFloat();
            // Stored as left, top, width and height. Example: 10, 20, 100, 50 becomes RectF(10,
            // 20, 110, 70).
            this.bounds = new RectF(left, top, left + width, top + height);
            int count = reader.readInt();

            int i;
            for(i = 0; i < count; ++i) {
               RouteVertex vertex = new RouteVertex(this);
               // A failed element read returns false at once. Elements read so far stay in the
               // lists, and linkEdges does not run.
               if(!vertex.read(reader)) return result;
               this.nodes.add(vertex);
            }

            count = reader.readInt();

            for(i = 0; i < count; ++i) {
               RouteEdge edge = new RouteEdge();
               if(!edge.read(reader)) return result;
               this.edges.add(edge);
            }

            count = reader.readInt();

            for(i = 0; i < count; ++i) {
               RouteMapLink link = new RouteMapLink();
               if(!link.read(reader)) return result;
               this.links.add(link);
            }

            this.linkEdges();
            result = true;
         }
      } catch (IOException e) {
      }

      return result;
   }

   public final int getVersion() {
      return this.version;
   }

   public final RectF getBounds() {
      return this.bounds;
   }

   public final ArrayList getNodes() {
      return this.nodes;
   }

   public final ArrayList getLinks() {
      return this.links;
   }
}
