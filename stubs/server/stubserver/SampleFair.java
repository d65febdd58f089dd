/*
 * Stub server part: the sample fair. stubs/fair holds it in a readable form (README, "The sample fair"):
 * <Bundle>.txt, one per bundle, whose sections are the bundle's files; <Bundle>/ folders, copied as they are
 * (the GML pages); Data.txt, whose sections are paths under the server root (news and departures for
 * GetDataInfo, the images host's files, the YouTube channel's videos). build(root) writes it all with the app's
 * own item classes and Serializer, as the folders BundleService serves: root/Location_1/<Bundle>/<file> and
 * root/<path>. The handlers of the other hosts answer from those files, or ask the built fair for ids (uid) and
 * for the tiles lookup of its halls (tilesLookup).
 */
package stubserver;

import com.allevan.data.Pos2D;
import com.allevan.data.Pos3D;
import com.allevan.data.Serializer;
import com.allevan.dataitems.DataItem;
import com.allevan.dataitems.DataItems;
import com.allevan.dataitems.PosCollectionItem;
import com.allevan.dataitems.PosCollectionItems;
import com.allevan.dataitems.PosItem;
import com.allevan.dataitems.PosItems;
import com.allevan.interfaces.ISerialize;
import com.allevan.math.GOinHash;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class SampleFair {
    /** The location of the fair, as app_config names it. */
    public static final int LOCATION_ID = 1;

    private static final File SOURCE = new File("stubs/fair");
    private static final String SSID = "SampleFair";
    private static final Pattern VAR = Pattern.compile("\\{([^}]+)\\}"), SET = Pattern.compile("\\{(\\w+)\\} = (.*)");

    /** An item of a record section: id, position, outline, properties. */
    private static class Record {
        UUID uid;
        float[] pos;
        Pos2D[] points;
        final Map<String, String> props = new LinkedHashMap<>();
    }

    /** A section: the files it is written to, its type with arguments, its lines split at " | ". */
    private static class Section {
        final List<File> files = new ArrayList<>();
        String[] type;
        final List<String[]> lines = new ArrayList<>();
        final List<Record> records = new ArrayList<>();
    }

    private final Map<String, String> vars = new HashMap<>();
    private final Map<UUID, Record> records = new HashMap<>();
    private final List<Section> sections = new ArrayList<>();

    /** Writes the sample fair into root and returns it. */
    public static SampleFair build(File root) throws IOException {
        SampleFair fair = new SampleFair();
        File[] files = SOURCE.listFiles();
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName().replaceFirst("\\.txt$", "");
            File dir = name.equals("Data") ? root : new File(root, "Location_" + LOCATION_ID + "/" + name);
            if (file.isDirectory())
                copy(file, dir);
            else
                fair.read(file, dir);
        }
        for (Section section : fair.sections) {
            byte[] data = fair.pack(section);
            for (File file : section.files) {
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), data);
            }
        }
        return fair;
    }

    /** The UUID an id of the readable form stands for: a variable's value, a UUID, or one made from the name. */
    public UUID uid(String id) {
        String value = vars.containsKey(id) ? vars.get(id) : resolve(id);
        return value.matches("[0-9a-fA-F-]{36}") ? UUID.fromString(value) : UUID.nameUUIDFromBytes(value.getBytes(StandardCharsets.UTF_8));
    }

    /** The tiles lookup that finds the fair's location at each hall of Buildings.dat, placed by the GPS reference of GPSRef.dat. */
    public TilesLookupService tilesLookup() {
        TilesLookupService service = new TilesLookupService();
        for (Section section : sections)
            if (section.files.get(0).getName().equals("Buildings.dat"))
                for (Record hall : section.records) {
                    double[] latLon = latLon(hall.pos[0], hall.pos[1]);
                    service.building(LOCATION_ID, latLon[0], latLon[1]);
                }
        return service;
    }

    /** The map's tiles service with each building of the building list (x y w h) and its floors as levels 0, 1, ... */
    public TilesService tiles() {
        List<TilesService.Area> areas = new ArrayList<>();
        for (Section section : sections)
            if (section.type[0].equals("BuildingList"))
                for (int i = 0; i < section.lines.size(); i++) {
                    String[] b = section.lines.get(i);
                    if (!b[0].equals("b")) continue;
                    StringBuilder levels = new StringBuilder("0");
                    for (int floor = 1; i + 1 + floor < section.lines.size() && section.lines.get(i + 1 + floor)[0].equals("f"); floor++)
                        levels.append(';').append(floor);
                    float[] r = floats(b[5]);
                    double[] a = latLon(r[0], r[1]), c = latLon(r[0] + r[2], r[1] + r[3]);
                    areas.add(new TilesService.Area("BUILDINGS", 0, a[0], a[1], a[0], c[1], c[0], c[1], c[0], a[1])
                            .with("LEVELS", levels.toString()).with("NAME", b[2]));
                }
        return new TilesService(1, LOCATION_ID, areas);
    }

    /** The locator's Wi-Fi position service, which finds the fair's location by the access points of its Wi-Fi map. */
    public WifiPositionService wifiPositions() {
        WifiPositionService service = new WifiPositionService();
        for (Section section : sections)
            for (String[] line : section.lines)
                if (section.type[0].equals("WifiMap") && line[0].equals("scan"))
                    for (String ap : line[1].split("\\s+")) service.add(LOCATION_ID, ap.substring(0, ap.indexOf('=')));
        return service;
    }

    /** The AR view's tiles service with the points of interest of the POIs_<category>.dat files (their KIND picks the colour). */
    public ARTilesService arTiles() {
        ARTilesService service = new ARTilesService(LOCATION_ID);
        for (Section section : sections)
            if (section.files.get(0).getName().startsWith("POIs_"))
                for (Record poi : section.records) {
                    double[] latLon = latLon(poi.pos[0], poi.pos[1]);
                    service.add(latLon[0], latLon[1], (int) (poi.pos[2] / 3), poi.props);
                }
        return service;
    }

    /** Latitude and longitude of a point in metres, placed by the GPS reference of GPSRef.dat as GPSConverter turns them. */
    private double[] latLon(float x, float y) {
        Record ref = null;
        for (Section section : sections)
            if (section.files.get(0).getName().equals("GPSRef.dat") && section.type[0].equals("PosItems")) ref = section.records.get(0);
        double lat = Double.parseDouble(ref.props.get("LATITUDE")), lon = Double.parseDouble(ref.props.get("LONGITUDE"));
        // y grows to the south, (5000,5000) is the reference
        double metresPerDegreeLat = 2 * Math.PI * 6356752.314 / 360;
        double metresPerDegreeLon = Math.cos(Math.toRadians(lat)) * 2 * Math.PI * 6378137 / 360;
        return new double[] { lat - (y - 5000) / metresPerDegreeLat, lon + (x - 5000) / metresPerDegreeLon };
    }

    private String resolve(String text) {
        Matcher m = VAR.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find())
            m.appendReplacement(sb, vars.containsKey(m.group(1)) ? vars.get(m.group(1)) : uid(m.group(1)).toString());
        return m.appendTail(sb).toString();
    }

    /** Reads the sections of a readable file; a section whose name holds a variable of several values is written once per value. */
    private void read(File file, File dir) throws IOException {
        Section section = null;
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            Matcher var = SET.matcher(line);
            if (var.matches()) {
                vars.put(var.group(1), var.group(2));
            } else if (line.startsWith("[")) {
                section = new Section();
                sections.add(section);
                String name = line.substring(1, line.indexOf(']'));
                section.type = line.substring(line.indexOf(']') + 1).trim().split("\\s+");
                Matcher m = VAR.matcher(name);
                String multi = null;
                while (m.find())
                    if (vars.containsKey(m.group(1)) && vars.get(m.group(1)).contains(" ")) multi = m.group(1);
                for (String value : multi == null ? new String[] { null } : vars.get(multi).split("\\s+"))
                    section.files.add(new File(dir, resolve(multi == null ? name : name.replace("{" + multi + "}", value))));
            } else {
                String[] fields = line.split("\\s*\\|\\s*");
                section.lines.add(fields);
                // "= id" takes the first record of that id, from any section
                section.records.add(fields[0].startsWith("=") || !section.type[0].endsWith("Items") ? null : record(section.type[0], fields));
            }
        }
    }

    /** Registers an item line: id, then x y z (PosItems) or z and the outline x,y ... (PosCollectionItems), then KEY=value. */
    private Record record(String type, String[] fields) {
        Record r = new Record();
        r.uid = uid(fields[0]);
        int i = 1;
        if (type.equals("PosItems")) {
            r.pos = floats(fields[i++]);
        } else if (type.equals("PosCollectionItems")) {
            r.pos = floats(fields[i++]);
            String[] points = fields[i++].split("\\s+");
            r.points = new Pos2D[points.length];
            for (int p = 0; p < points.length; p++) {
                float[] xy = floats(points[p].replace(',', ' '));
                r.points[p] = new Pos2D(xy[0], xy[1]);
            }
        }
        for (; i < fields.length; i++) {
            int eq = fields[i].indexOf('=');
            r.props.put(fields[i].substring(0, eq), resolve(fields[i].substring(eq + 1)));
        }
        records.putIfAbsent(r.uid, r);
        return r;
    }

    private static float[] floats(String text) {
        String[] parts = text.trim().split("\\s+");
        float[] values = new float[parts.length];
        for (int i = 0; i < parts.length; i++) values[i] = Float.parseFloat(parts[i]);
        return values;
    }

    /** The item of the section's i-th line as the section's type holds it. */
    private DataItem item(Section section, int i) {
        String type = section.type[0];
        Record r = section.records.get(i) != null ? section.records.get(i) : records.get(uid(section.lines.get(i)[0].substring(1).trim()));
        DataItem item = type.equals("PosItems") ? new PosItem() : type.equals("PosCollectionItems") ? new PosCollectionItem() : new DataItem();
        item.setUid(r.uid);
        for (Map.Entry<String, String> p : r.props.entrySet()) item.addProperty(p.getKey(), p.getValue());
        if (item instanceof PosItem) ((PosItem) item).setPos(new Pos3D(r.pos[0], r.pos[1], r.pos[2]));
        if (item instanceof PosCollectionItem) {
            ((PosCollectionItem) item).setCoordZ(r.pos[0]);
            ((PosCollectionItem) item).setPoints(r.points);
        }
        return item;
    }

    /** The bytes of a section's file. */
    private byte[] pack(Section section) throws IOException {
        String type = section.type[0];
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Serializer s = new Serializer(bytes);
        ISerialize items = null;
        if (type.equals("png")) {
            BufferedImage image = new BufferedImage(Integer.parseInt(section.type[1]), Integer.parseInt(section.type[2]), BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = image.getGraphics();
            g.setColor(Color.decode(section.type[3]));
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            ImageIO.write(image, "png", bytes);
        } else if (type.equals("DataItems")) {
            DataItem[] list = new DataItem[section.lines.size()];
            for (int i = 0; i < list.length; i++) list[i] = item(section, i);
            items = new DataItems(list);
        } else if (type.equals("PosItems")) {
            PosItems list = new PosItems();
            for (int i = 0; i < section.lines.size(); i++) list.addItem((PosItem) item(section, i));
            items = list;
        } else if (type.equals("PosCollectionItems")) {
            PosCollectionItems list = new PosCollectionItems();
            for (int i = 0; i < section.lines.size(); i++) list.addItem((PosCollectionItem) item(section, i));
            items = list;
        } else if (type.equals("Relations")) {
            // DataRelationItems can't write itself: its record as it reads it, key1 | key2 a line
            header(s, "RelationItems", section.lines.size());
            for (String[] fields : section.lines) {
                header(s, "RelationItem", -1);
                s.writeUUID(uid(fields[0]));
                s.writeUUID(uid(fields[1]));
            }
        } else if (type.equals("GeoRef")) {
            // the route and Wi-Fi GPS references: the record's name, then latitude and longitude
            String[] latLon = section.lines.get(0)[0].split("\\s+");
            header(s, section.type[1], -1);
            s.writeLong(Double.doubleToLongBits(Double.parseDouble(latLon[0])));
            s.writeLong(Double.doubleToLongBits(Double.parseDouble(latLon[1])));
        } else if (type.equals("LevelHeights")) {
            header(s, "LevelHeights", section.lines.size());
            for (String[] fields : section.lines) {
                header(s, "LevelHeight", -1);
                s.writeUUID(uid(fields[0]));
                s.writeInt(Integer.parseInt(fields[1]));
                for (float f : floats(fields[2])) s.writeFloat(f);
                writePoints(s, fields[3]);
            }
        } else if (type.equals("BuildingList")) {
            // an unused int, the buildings, each followed by the count of its floors and the floors
            s.writeInt(1);
            s.writeInt((int) section.lines.stream().filter(f -> f[0].equals("b")).count());
            for (int i = 0; i < section.lines.size(); i++) {
                String[] b = section.lines.get(i);
                s.writeUUID(uid(b[1]));
                s.writeString(b[2]);
                s.writeUUID(uid(b[3]));
                s.writeString(b[4]);
                for (float f : floats(b[5])) s.writeFloat(f);
                int floors = 0;
                while (i + 1 + floors < section.lines.size() && section.lines.get(i + 1 + floors)[0].equals("f")) floors++;
                s.writeInt(floors);
                for (; floors > 0; floors--) {
                    String[] f = section.lines.get(++i);
                    s.writeUUID(uid(f[1]));
                    s.writeString(f[2]);
                    s.writeString(f[3]);
                    s.writeFloat(Float.parseFloat(f[4]));
                }
            }
        } else if (type.equals("RouteMap")) {
            writeRouteMap(s, section.lines);
        } else if (type.equals("WifiMap")) {
            writeWifiMap(s, section);
        } else {
            throw new IOException("unknown section type " + type);
        }
        if (items != null && !items.serialize(s)) throw new IOException("not written: " + section.files);
        s.close();
        return bytes.toByteArray();
    }

    /** A record's name hash, version 1 and, unless negative, its count. */
    private static void header(Serializer s, String name, int count) {
        s.writeObjectHashID(GOinHash.GetHash(name));
        s.writeVersion((short) 1);
        if (count >= 0) s.writeCount(count);
    }

    private static void writePoints(Serializer s, String text) {
        String[] points = text.split("\\s+");
        s.writeCount(points.length);
        for (String p : points)
            for (float f : floats(p.replace(',', ' '))) s.writeFloat(f);
    }

    /** A floor's route map as routedefault.RouteMap reads it: map, vertices (v), edges both ways (e), links to other maps (link). */
    private static void writeRouteMap(Serializer s, List<String[]> lines) {
        Map<String, float[]> vertices = new LinkedHashMap<>();
        Map<String, String[]> vertexProps = new HashMap<>();
        List<String[]> edges = new ArrayList<>(), links = new ArrayList<>();
        String[] map = null;
        for (String[] f : lines) {
            if (f[0].equals("map")) map = f;
            if (f[0].equals("v")) {
                vertices.put(f[1], floats(f[2]));
                vertexProps.put(f[1], Arrays.copyOfRange(f, 3, f.length));
            }
            if (f[0].equals("e")) {
                edges.add(new String[] { f[1], f[2] });
                edges.add(new String[] { f[2], f[1] });
            }
            if (f[0].equals("link")) links.add(f);
        }
        header(s, "RouteMap", -1);
        s.writeInt(Integer.parseInt(map[1]));
        s.writeUnicodeString(map[2]);
        for (float f : floats(map[3])) s.writeFloat(f);
        s.writeCount(vertices.size());
        for (Map.Entry<String, float[]> v : vertices.entrySet()) {
            header(s, "RouteVertex", -1);
            s.writeInt(Integer.parseInt(v.getKey()));
            for (float f : v.getValue()) s.writeFloat(f);
            String[] props = vertexProps.get(v.getKey());
            s.writeCount(props.length);
            for (String p : props) {
                s.writeUnicodeString(p.substring(0, p.indexOf('=')));
                s.writeUnicodeString(p.substring(p.indexOf('=') + 1));
            }
        }
        s.writeCount(edges.size());
        for (String[] e : edges) {
            float[] a = vertices.get(e[0]), b = vertices.get(e[1]);
            writeEdge(s, e[0], e[1], (float) Math.hypot(a[0] - b[0], a[1] - b[1]));
        }
        s.writeCount(links.size());
        for (String[] l : links) {
            header(s, "RouteMapLink", -1);
            s.writeInt(Integer.parseInt(l[2]));
            writeEdge(s, l[1], l[3], Float.parseFloat(l[4]));
        }
    }

    /**
     * The locator's Wi-Fi reference map: its routes (route lines) with the access points they see, and beside it
     * Measure_<uid>.dat for each route with its scans (the scan lines after it, spread along its path as
     * Wifi_ReferenceRoute places them). A MAC address is written as a long, as com.allevan.data.MacAddress does.
     */
    private void writeWifiMap(Serializer s, Section section) throws IOException {
        List<Integer> routes = new ArrayList<>();
        for (int i = 0; i < section.lines.size(); i++)
            if (section.lines.get(i)[0].equals("route")) routes.add(i);
        header(s, "WifiReferenceRouteMap", -1);
        s.writeUUID(uid(section.files.get(0).getName()));
        s.writeCount(routes.size());
        for (int i : routes) {
            String[] route = section.lines.get(i);
            List<String[]> scans = new ArrayList<>();
            for (int j = i + 1; j < section.lines.size() && section.lines.get(j)[0].equals("scan"); j++)
                scans.add(section.lines.get(j)[1].split("\\s+"));
            header(s, "WifiReferenceRoute", -1);
            s.writeUUID(uid(route[1]));
            s.writeCount(route.length - 3);
            for (int p = 3; p < route.length; p++) {
                s.writeInt(GOinHash.GetHash(route[p].substring(0, route[p].indexOf('='))));
                s.writeUnicodeString(resolve(route[p].substring(route[p].indexOf('=') + 1)));
            }
            writePoints(s, route[2]);
            UUID measure = uid(route[1] + ".measure");
            java.util.TreeSet<String> macs = new java.util.TreeSet<>();
            for (String[] scan : scans)
                for (String ap : scan) macs.add(ap.substring(0, ap.indexOf('=')));
            header(s, "WifiMeasureRef", -1);
            s.writeUUID(measure);
            s.writeCount(macs.size());
            for (String mac : macs) s.writeLong(Long.parseLong(mac.replace(":", ""), 16));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            Serializer m = new Serializer(bytes);
            header(m, "WifiMeasureFile", 1);
            m.writeInt(GOinHash.GetHash(SSID));
            m.writeUnicodeString(SSID);
            m.writeCount(scans.size());
            for (int k = 0; k < scans.size(); k++) {
                String[] scan = scans.get(k);
                header(m, "WifiScan", -1);
                m.writeUUID(uid(route[1] + ".scan" + k));
                m.writeDateAsLong(k * 2000L);
                m.writeCount(scan.length);
                for (String ap : scan) {
                    // mac, signal in percent, channel, web, hidden, mode, SSID hash, ignore
                    header(m, "WifiAccessPointInfo", -1);
                    m.writeLong(Long.parseLong(ap.substring(0, ap.indexOf('=')).replace(":", ""), 16));
                    m.writeShort(Short.parseShort(ap.substring(ap.indexOf('=') + 1)));
                    m.writeInt(6);
                    m.writeBoolean(false);
                    m.writeBoolean(false);
                    m.writeInt(0);
                    m.writeInt(GOinHash.GetHash(SSID));
                    m.writeBoolean(false);
                }
            }
            m.close();
            for (File file : section.files) {
                file.getParentFile().mkdirs();
                Files.write(new File(file.getParentFile(), "Measure_" + measure + ".dat").toPath(), bytes.toByteArray());
            }
        }
    }

    private static void writeEdge(Serializer s, String from, String to, float length) {
        header(s, "RouteEdge", -1);
        s.writeInt(0);
        s.writeFloat(length);
        s.writeInt(Integer.parseInt(from));
        s.writeInt(Integer.parseInt(to));
        s.writeCount(0);
    }

    private static void copy(File from, File to) throws IOException {
        to.mkdirs();
        for (File f : from.listFiles())
            Files.copy(f.toPath(), new File(to, f.getName()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }
}
