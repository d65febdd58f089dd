/*
 * Stub server part: everything a run of the app needs, on one StubServer. It builds the sample fair into a folder
 * (SampleFair.build) and registers each host's handler on it: bundle and data service with the buddy finder
 * (service.example, bundleservices.example), the admin screens' upload service, images (locations.example), the YouTube feed, the pipe service, the
 * routes' tiles lookup, the map's tiles service with its images (the AR view's too), the AR view's tiles service and
 * the locator's Wi-Fi position service. Use:
 * new StubServers(folder).start() ... stop(); the start and the start's tests use it.
 */
package stubserver;

import java.io.File;
import java.io.IOException;

public class StubServers {
    public final StubServer server = new StubServer();
    public final SampleFair fair;
    public final BundleService bundles;

    public StubServers(File root) throws IOException {
        fair = SampleFair.build(root);
        bundles = new BundleService(root).register(server);
        new UploadService(root).register(server);
        new BuddyFinderService(bundles).register(server);
        server.on(ImagesService.HOST, new ImagesService(root));
        new YouTubeFeed(root).register(server);
        new PipeService().register(server);
        server.on(TilesLookupService.HOST, fair.tilesLookup());
        fair.tiles().register(server);
        fair.wifiPositions().register(server);
        fair.arTiles().register(server);
    }

    /** Starts the server and points the JVM's HTTP proxy at it. */
    public StubServers start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop();
    }
}
