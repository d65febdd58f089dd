/*
 * Stub handler for the images host (locations.example), from which the app loads exhibitor logos
 * (http://locations.example/Images/<location id>/<LOGO>), an exhibitor's Images and the video thumbnails:
 * GET /Images/<path> answers the file root/Images/<path> (SampleFair writes them from stubs/fair/Data.txt).
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class ImagesService implements StubServer.Handler {
    public static final String HOST = "locations.example";

    private final File root;

    public ImagesService(File root) {
        this.root = root;
    }

    @Override
    public StubServer.Reply handle(StubServer.Request request) throws IOException {
        File file = new File(root, request.uri.getPath());
        return request.uri.getPath().startsWith("/Images/") && file.isFile()
                ? StubServer.Reply.bytes("image/png", Files.readAllBytes(file.toPath())) : StubServer.Reply.notFound();
    }
}
