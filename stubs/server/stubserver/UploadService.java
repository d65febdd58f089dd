/*
 * Stub handler for the upload service (SOAP 1.2 at http://bundleservices-debug.example/UploadServices.asmx) that
 * com.allevan.webservices.UploadWebService calls from the admin screens: UploadData (locationID, dataName,
 * dataVersion, data in Base64) stores the data as root/Location_<locationID>/<dataName>, the file BundleService's
 * GetDataInfo then serves. Use: new UploadService(root).register(server).
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;

public class UploadService implements StubServer.Handler {
    private static final String NAMESPACE = "http://bundleservices.example/";

    private final File root;

    public UploadService(File root) {
        this.root = root;
    }

    public UploadService register(StubServer server) {
        server.on("bundleservices-debug.example", this);
        return this;
    }

    @Override
    public StubServer.Reply handle(StubServer.Request request) throws IOException {
        if (!request.soapMethod().equals("UploadData"))
            return null;
        File file = new File(root, "Location_" + request.param("locationID") + "/" + request.param("dataName"));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), Base64.getDecoder().decode(request.param("data")));
        return StubServer.Reply.xml(StubServer.soapReply("UploadData", NAMESPACE, ""));
    }
}
