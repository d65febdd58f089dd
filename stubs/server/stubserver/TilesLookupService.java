/*
 * Stub server part: the tiles lookup that the routes code calls (routedefault.TileLoader through
 * LevelLocator): GET http://tilesservices.example/tiles.aspx?levelofdetails=L&tilex=X&tiley=Y&apikey=K.
 * It answers, as compact XML, one tile named BUILDINGS for each building it is given whose point lies
 * in that Web-Mercator tile, with the building's location id; a tile with no building gets an empty
 * list. The map tiles service of com.calterix.android.maps (TilesService.asmx, images) is another
 * handler.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;

public class TilesLookupService implements StubServer.Handler {
    public static final String HOST = "tilesservices.example";

    private final List<double[]> buildings = new ArrayList<>();

    /** Adds a building: its location id and one point of it. */
    public TilesLookupService building(int locationId, double latitude, double longitude) {
        buildings.add(new double[] { locationId, latitude, longitude });
        return this;
    }

    @Override
    public StubServer.Reply handle(StubServer.Request request) {
        if (!request.uri.getPath().equalsIgnoreCase("/tiles.aspx")) return StubServer.Reply.notFound();
        double size = Math.pow(2, Integer.parseInt(request.query("levelofdetails")));
        int tileX = Integer.parseInt(request.query("tilex"));
        int tileY = Integer.parseInt(request.query("tiley"));
        StringBuilder tiles = new StringBuilder("<tiles>");
        for (double[] b : buildings) {
            double sin = Math.sin(Math.toRadians(b[1]));
            int x = (int) (size * (b[2] + 180) / 360);
            int y = (int) (size * (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)));
            if (x == tileX && y == tileY)
                tiles.append("<tile>").append(StubServer.elem("locationid", (int) b[0]))
                        .append(StubServer.elem("tilename", "BUILDINGS")).append(StubServer.elem("revision", 1)).append("</tile>");
        }
        return StubServer.Reply.xml(tiles.append("</tiles>").toString());
    }
}
