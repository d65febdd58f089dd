/*
 * Stub handler for the bundle and data service (SOAP 1.2 at http://<host>/Services.asmx) that
 * com.allevan.webservices.BundleWebService (service.example), com.zalvolio.android.locator.Bundle_WebService
 * and routedefault.BundleService (bundleservices.example) call alike. Use: new BundleService(root).register(server),
 * or server.on(host, handler) for another host. root holds Location_<id>/<BundleName>/<files> (a folder per bundle)
 * and Location_<id>/<DataName> (a file per data item). GetBundleInfos answers each BundleQuery in order: Found with
 * the query's version, the revision (1 until setRevision raises it), the zip's size and a DownloadURL on the asked
 * host, else NotFound. The zip holds one entry, Container.dat, written with the app's com.allevan.data.Serializer:
 * int 1, int count, count x {int 1, string path, int length, bytes}, as Downloader, Bundle_Downloader and
 * RouteArchiveLoader expand it (paths are relative, with '/'). GetDataInfo answers a data file the same way; its download is the file gzipped,
 * as Downloader.downloadZisFileFromServer reads it. GetLocationInfos lists the Location_<id> folders. Another
 * service on the same host (the buddy finder's on service.example) can hand the requests it doesn't know to handle().
 */
package stubserver;

import com.allevan.data.Serializer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BundleService implements StubServer.Handler {

    private static final Pattern QUERY = Pattern.compile("<BundleQuery>(.*?)</BundleQuery>", Pattern.DOTALL);

    private final File root;
    private final Map<String, Integer> revisions = new ConcurrentHashMap<>();

    public BundleService(File root) {
        this.root = root;
    }

    /** Answers for the hosts whose clients call this service. */
    public BundleService register(StubServer server) {
        server.on("service.example", this).on("bundleservices.example", this);
        return this;
    }

    /** The revision the service reports for the bundle or data item of this name (1 before). */
    public void setRevision(String name, int revision) {
        revisions.put(name, revision);
    }

    @Override
    public StubServer.Reply handle(StubServer.Request request) throws IOException {
        String host = request.uri.getHost();
        if (request.uri.getPath().startsWith("/Download/")) {
            File file = new File(root, request.uri.getPath().substring(10));
            return file.isDirectory() ? StubServer.Reply.bytes("application/zip", zip(file))
                    : file.isFile() ? StubServer.Reply.bytes("application/gzip", gzip(file)) : StubServer.Reply.notFound();
        }
        String method = request.soapMethod();
        StringBuilder sb = new StringBuilder();
        if (method.equals("GetBundleInfos")) {
            Matcher m = QUERY.matcher(request.bodyText());
            while (m.find()) {
                StubServer.Request query = new StubServer.Request(null, null, m.group(1).getBytes(StandardCharsets.UTF_8));
                String id = query.param("LocationID").trim(), name = query.param("BundleName").trim();
                File dir = new File(root, "Location_" + id + "/" + name);
                sb.append("<BundleInfo>").append(StubServer.elem("LocationID", id)).append(StubServer.elem("BundleName", name));
                if (dir.isDirectory())
                    sb.append(found("Bundle", host, id, name, query.param("BundleVersion").trim(), zip(dir).length))
                            .append("<Properties><BundleProperty>").append(StubServer.elem("Key", "DISPLAYNAME"))
                            .append(StubServer.elem("Value", name)).append("</BundleProperty></Properties>");
                else
                    sb.append(StubServer.elem("BundleState", "NotFound"));
                sb.append("</BundleInfo>");
            }
        } else if (method.equals("GetDataInfo")) {
            String id = request.param("locationID"), name = request.param("dataName");
            File file = new File(root, "Location_" + id + "/" + name);
            sb.append(StubServer.elem("LocationID", id)).append(StubServer.elem("DataName", name));
            sb.append(file.isFile() ? found("Data", host, id, name, request.param("dataVersion"), gzip(file).length)
                    : StubServer.elem("DataState", "NotFound"));
        } else if (method.equals("GetLocationInfos")) {
            String[] names = root.list();
            for (String name : names == null ? new String[0] : names)
                if (name.startsWith("Location_"))
                    sb.append("<LocationInfo>").append(StubServer.elem("LocationID", name.substring(9)))
                            .append(StubServer.elem("LocationName", name)).append("</LocationInfo>");
        } else {
            return null;
        }
        return StubServer.Reply.xml(StubServer.soapReply(method, "http://" + host + "/", sb.toString()));
    }

    /** State, version, revision, download URL and size of a found bundle ("Bundle") or data item ("Data"). */
    private String found(String kind, String host, String id, String name, String version, int size) {
        String url = "http://" + host + "/Download/Location_" + id + "/" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
        return StubServer.elem(kind + "State", "Found") + StubServer.elem(kind + "Version", version)
                + StubServer.elem(kind + "Revision", revisions.getOrDefault(name, 1))
                + StubServer.elem("DownloadURL", url) + StubServer.elem(kind + "Size", size);
    }

    /** A zip with the bundle's files packed in Container.dat. */
    private static byte[] zip(File dir) throws IOException {
        List<String> paths = new ArrayList<>();
        list(dir, "", paths);
        ByteArrayOutputStream container = new ByteArrayOutputStream();
        Serializer out = new Serializer(container);
        out.writeInt(1);
        out.writeCount(paths.size());
        for (String path : paths) {
            byte[] data = Files.readAllBytes(new File(dir, path).toPath());
            out.writeInt(1);
            out.writeString(path);
            out.writeInt(data.length);
            container.write(data);
        }
        out.close();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("Container.dat"));
            zip.write(container.toByteArray());
        }
        return bytes.toByteArray();
    }

    private static void list(File dir, String prefix, List<String> paths) {
        String[] names = dir.list();
        java.util.Arrays.sort(names);
        for (String name : names) {
            File f = new File(dir, name);
            if (f.isDirectory())
                list(f, prefix + name + "/", paths);
            else
                paths.add(prefix + name);
        }
    }

    private static byte[] gzip(File file) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
            gz.write(Files.readAllBytes(file.toPath()));
        }
        return bytes.toByteArray();
    }
}
