/*
 * Stub handler for the video feed that com.zalvolio.fairs.youtube.YouTubeAdapter reads
 * (http://youtube.example/feeds/videos.xml?user=<channel>): an Atom feed with one entry per video added to that
 * channel (title, watch link, media:description, media:thumbnail), in the order added; an unknown channel gives an
 * empty feed. A thumbnail (/vi/<id>/default.png) is a 120x90 PNG in a colour worked out from the video id.
 * Use: new YouTubeFeed().add(channel, id, title, description).register(server).
 */
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

public class YouTubeFeed implements StubServer.Handler {

    public static final String HOST = "youtube.example";

    private final Map<String, List<String[]>> videosByChannel = new ConcurrentHashMap<>();

    public YouTubeFeed register(StubServer server) {
        server.on(HOST, this);
        return this;
    }

    public YouTubeFeed add(String channel, String id, String title, String description) {
        videosByChannel.computeIfAbsent(channel, c -> new ArrayList<>()).add(new String[] { id, title, description });
        return this;
    }

    @Override
    public StubServer.Reply handle(StubServer.Request request) throws IOException {
        String path = request.uri.getPath();
        if (path.matches("/vi/[^/]+/default\\.png")) {
            BufferedImage image = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
            int rgb = path.split("/")[2].hashCode() & 0xFFFFFF;
            for (int y = 0; y < 90; y++)
                for (int x = 0; x < 120; x++)
                    image.setRGB(x, y, rgb);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return StubServer.Reply.bytes("image/png", png.toByteArray());
        }
        if (!path.equals("/feeds/videos.xml"))
            return null;
        String channel = String.valueOf(request.query("user"));
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:media=\"http://search.yahoo.com/mrss/\">"
                + StubServer.elem("title", channel));
        for (String[] video : videosByChannel.getOrDefault(channel, new ArrayList<>())) {
            String base = "http://" + HOST;
            sb.append("<entry>").append(StubServer.elem("title", video[1]))
                    .append("<link rel=\"alternate\" href=\"").append(base).append("/watch?v=").append(video[0]).append("\"/>")
                    .append("<media:group>").append(StubServer.elem("media:description", video[2]))
                    .append("<media:thumbnail url=\"").append(base).append("/vi/").append(video[0]).append("/default.png\"/>")
                    .append("</media:group></entry>");
        }
        return StubServer.Reply.xml(sb.append("</feed>").toString());
    }
}
