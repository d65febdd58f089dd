/*
 * Stub of the map's tiles service (com.calterix.android.maps), answering from the sample building
 * it is given: the SOAP service at tilesservices.webservices.maps.example (GetRevision,
 * GetTilesByBoundingBox), the geo item files that lists (written with the app's Serializer), the
 * tile images at tiles.example (256x256 PNG, one plain colour per floor) and the map's overlay
 * images at images.maps.example, as the AR view's at images.arviewer.example (one plain colour per name).
 */
package stubserver;

import com.allevan.data.Serializer;
import com.allevan.math.GOinHash;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.imageio.ImageIO;

public class TilesService implements StubServer.Handler {
    public static final String NAMESPACE = "http://tilesservices.webservice.maps.example/";
    private static final String SERVICE_HOST = "tilesservices.webservices.maps.example";

    /** An area of the sample building: the building itself (kind BUILDINGS) or a room (ROOMS). */
    public static class Area {
        final String kind;
        final int level;
        final double[] latLons;
        final UUID uid = UUID.randomUUID();
        final Map<String, String> properties = new TreeMap<>();

        /** latLons: the corners, latitude and longitude in turn. */
        public Area(String kind, int level, double... latLons) {
            this.kind = kind;
            this.level = level;
            this.latLons = latLons;
        }

        public Area with(String key, String value) {
            properties.put(key, value);
            return this;
        }

        /** Whether the bounding box of the area meets the tile (x, y) of 2^lod tiles per axis. */
        boolean meets(int lod, int x, int y) {
            double minX = 1, minY = 1, maxX = 0, maxY = 0;
            for (int i = 0; i < latLons.length; i += 2) {
                double[] rel = rel(latLons[i], latLons[i + 1]);
                minX = Math.min(minX, rel[0] * (1 << lod));
                maxX = Math.max(maxX, rel[0] * (1 << lod));
                minY = Math.min(minY, rel[1] * (1 << lod));
                maxY = Math.max(maxY, rel[1] * (1 << lod));
            }
            return minX < x + 1 && maxX >= x && minY < y + 1 && maxY >= y;
        }
    }

    private final int revision;
    private final int locationId;
    private final List<Area> areas;

    public TilesService(int revision, int locationId, List<Area> areas) {
        this.revision = revision;
        this.locationId = locationId;
        this.areas = areas;
    }

    /** Answers the service, its geo item files, the tile images and the overlay images (the map's and the AR view's). */
    public void register(StubServer server) {
        server.on(SERVICE_HOST, this).on("tiles.example", this).on("images.maps.example", this).on("images.arviewer.example", this);
    }

    /** Web-Mercator: the world is the unit square, y pointing south. */
    static double[] rel(double lat, double lon) {
        double sin = Math.sin(Math.toRadians(lat));
        return new double[] { (lon + 180) / 360, 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI) };
    }

    @Override
    public StubServer.Reply handle(StubServer.Request request) throws IOException {
        String host = request.uri.getHost();
        if (host.equals("tiles.example"))
            return png(256, floorColour(Integer.parseInt(request.query("level"))));
        if (host.startsWith("images."))
            return png(32, imageColour(request.uri.getPath()));
        if (request.uri.getPath().endsWith("/GeoItems.aspx"))
            return geoItems(request.query("tilename"), Integer.parseInt(request.query("levelofdetails")),
                    Integer.parseInt(request.query("tilex")), Integer.parseInt(request.query("tiley")));
        switch (request.soapMethod()) {
        case "GetRevision":
            return StubServer.Reply.xml(StubServer.soapReply("GetRevision", NAMESPACE, String.valueOf(revision)));
        case "GetTilesByBoundingBox":
            return StubServer.Reply.xml(StubServer.soapReply("GetTilesByBoundingBox", NAMESPACE, tiles(request)));
        default:
            return StubServer.Reply.notFound();
        }
    }

    /** The tiles of the box (its corners in either order) that hold areas of the kind asked. */
    private String tiles(StubServer.Request request) {
        String kind = request.param("tileName");
        int lod = Integer.parseInt(request.param("levelOfDetails"));
        int x1 = Integer.parseInt(request.param("tileX1")), x2 = Integer.parseInt(request.param("tileX2"));
        int y1 = Integer.parseInt(request.param("tileY1")), y2 = Integer.parseInt(request.param("tileY2"));
        StringBuilder sb = new StringBuilder();
        for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++)
            for (int y = Math.min(y1, y2); y <= Math.max(y1, y2); y++)
                if (!areas(kind, lod, x, y).isEmpty())
                    sb.append("<Tile>").append(StubServer.elem("LocationID", locationId))
                            .append(StubServer.elem("TileName", kind)).append(StubServer.elem("Revision", revision))
                            .append(StubServer.elem("DownloadURL", "http://" + SERVICE_HOST + "/GeoItems.aspx?tilename="
                                    + kind + "&levelofdetails=" + lod + "&tilex=" + x + "&tiley=" + y))
                            .append("</Tile>");
        return sb.toString();
    }

    private List<Area> areas(String kind, int lod, int x, int y) {
        List<Area> result = new ArrayList<>();
        for (Area area : areas)
            if (area.kind.equalsIgnoreCase(kind) && area.meets(lod, x, y))
                result.add(area);
        return result;
    }

    /** GeoItems: the areas of the tile as GeoAreaItems, each with its GeoItem record. */
    private StubServer.Reply geoItems(String kind, int lod, int x, int y) {
        List<Area> tileAreas = areas(kind, lod, x, y);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Serializer ser = new Serializer(out);
        ser.writeObjectHashID(GOinHash.GetHash("GeoItems"));
        ser.writeVersion((short) 1);
        ser.writeCount(tileAreas.size());
        for (Area area : tileAreas) {
            ser.writeObjectHashID(GOinHash.GetHash("GeoAreaItem"));
            ser.writeVersion((short) 1);
            ser.writeCount(area.latLons.length / 2);
            for (double value : area.latLons)
                ser.writeLong(Double.doubleToLongBits(value));
            ser.writeInt(area.level);
            ser.writeObjectHashID(GOinHash.GetHash("GeoItem"));
            ser.writeVersion((short) 1);
            ser.writeUUID(area.uid);
            ser.writeCount(area.properties.size());
            for (Map.Entry<String, String> property : area.properties.entrySet()) {
                ser.writeUnicodeString(property.getKey());
                ser.writeUnicodeString(property.getValue());
            }
        }
        ser.close();
        return StubServer.Reply.bytes("application/octet-stream", out.toByteArray());
    }

    /** The colour of the tile images of a floor: the hue turns by 0.3 a floor. */
    public static int floorColour(int level) {
        return Color.HSBtoRGB(0.15f + level * 0.3f, 0.3f, 0.95f);
    }

    /** The colour of an overlay image, from its path, e.g. "/route_flag.png". */
    public static int imageColour(String path) {
        return Color.HSBtoRGB(path.hashCode() / 997f, 0.8f, 0.8f);
    }

    /** A square PNG of one colour. */
    private static StubServer.Reply png(int size, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < size; x++)
            for (int y = 0; y < size; y++)
                image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return StubServer.Reply.bytes("image/png", out.toByteArray());
    }
}
