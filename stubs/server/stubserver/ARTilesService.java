/*
 * Stub handler for the AR view's tiles service (com.zalvolio.android.ar.TilesWebserver and GeoItemProvider) on
 * tiles.mapservice.example, answering from the points of interest it is given: tiles.aspx lists for the tile asked
 * for (levelofdetails, tilex, tiley) a POIS tile whose URL is pois.dat of the same tile, and pois.dat is that tile's
 * points, written with the app's Serializer as GeoItems of GeoPosItems (latitude, longitude, level, then the
 * properties). Use: new ARTilesService(locationId).add(lat, lon, level, props).register(server).
 */
package stubserver;

import com.allevan.data.Serializer;
import com.allevan.math.GOinHash;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ARTilesService implements StubServer.Handler {
    public static final String HOST = "tiles.mapservice.example";

    private static class Point {
        final double lat, lon;
        final int level;
        final Map<String, String> props;

        Point(double lat, double lon, int level, Map<String, String> props) {
            this.lat = lat;
            this.lon = lon;
            this.level = level;
            this.props = props;
        }
    }

    private final int locationId;
    private final List<Point> points = new ArrayList<>();

    public ARTilesService(int locationId) {
        this.locationId = locationId;
    }

    public ARTilesService add(double lat, double lon, int level, Map<String, String> props) {
        points.add(new Point(lat, lon, level, props));
        return this;
    }

    public ARTilesService register(StubServer server) {
        server.on(HOST, this);
        return this;
    }

    @Override
    public StubServer.Reply handle(StubServer.Request request) {
        int lod = Integer.parseInt(request.query("levelofdetails")), x = Integer.parseInt(request.query("tilex")), y = Integer.parseInt(request.query("tiley"));
        String tile = "levelofdetails=" + lod + "&tilex=" + x + "&tiley=" + y;
        if (request.uri.getPath().endsWith("/tiles.aspx"))
            return StubServer.Reply.xml("<Tiles><Tile>" + StubServer.elem("LocationID", locationId) + StubServer.elem("TileName", "POIS")
                    + StubServer.elem("Revision", 1) + StubServer.elem("URL", "http://" + HOST + "/pois.dat?" + tile) + "</Tile></Tiles>");
        if (!request.uri.getPath().endsWith("/pois.dat"))
            return null;
        List<Point> inTile = new ArrayList<>();
        for (Point p : points) {
            double[] rel = TilesService.rel(p.lat, p.lon);
            if ((int) (rel[0] * (1 << lod)) == x && (int) (rel[1] * (1 << lod)) == y) inTile.add(p);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Serializer s = new Serializer(bytes);
        header(s, "GeoItems");
        s.writeCount(inTile.size());
        for (Point p : inTile) {
            header(s, "GeoPosItem");
            s.writeLong(Double.doubleToLongBits(p.lat));
            s.writeLong(Double.doubleToLongBits(p.lon));
            s.writeInt(p.level);
            header(s, "GeoItem");
            s.writeUUID(UUID.nameUUIDFromBytes((p.lat + " " + p.lon + " " + p.level).getBytes()));
            s.writeCount(p.props.size());
            for (Map.Entry<String, String> prop : p.props.entrySet()) {
                s.writeUnicodeString(prop.getKey());
                s.writeUnicodeString(prop.getValue());
            }
        }
        s.close();
        return StubServer.Reply.bytes("application/octet-stream", bytes.toByteArray());
    }

    private static void header(Serializer s, String name) {
        s.writeObjectHashID(GOinHash.GetHash(name));
        s.writeVersion((short) 1);
    }
}
