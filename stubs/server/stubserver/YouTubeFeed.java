/*
 * Stub handler for the video feed that com.zalvolio.fairs.youtube.YouTubeAdapter reads
 * (http://youtube.example/feeds/videos.xml?user=<channel>): an Atom feed with one entry per video of the
 * channel's file root/YouTube/<channel> (DataItems NAME, URL, Description, Image; SampleFair writes it from
 * stubs/fair/Data.txt), as title, watch link, media:description and media:thumbnail; no file gives an empty feed.
 * Use: new YouTubeFeed(root).register(server).
 */
package stubserver;

import com.allevan.data.Deserializer;
import com.allevan.dataitems.DataItem;
import com.allevan.dataitems.DataItems;

import java.io.File;

public class YouTubeFeed implements StubServer.Handler {

    public static final String HOST = "youtube.example";

    private final File root;

    public YouTubeFeed(File root) {
        this.root = root;
    }

    public YouTubeFeed register(StubServer server) {
        server.on(HOST, this);
        return this;
    }

    @Override
    public StubServer.Reply handle(StubServer.Request request) {
        if (!request.uri.getPath().equals("/feeds/videos.xml"))
            return null;
        String channel = String.valueOf(request.query("user"));
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:media=\"http://search.yahoo.com/mrss/\">"
                + StubServer.elem("title", channel));
        File file = new File(root, "YouTube/" + channel);
        DataItems videos = new DataItems();
        if (file.isFile()) {
            Deserializer des = new Deserializer(file);
            videos.deserialize(des);
            des.close();
        }
        for (DataItem video : videos.getItems()) {
            sb.append("<entry>").append(StubServer.elem("title", video.getProperty("NAME")))
                    .append("<link rel=\"alternate\" href=\"").append(StubServer.escape(video.getProperty("URL"))).append("\"/>")
                    .append("<media:group>").append(StubServer.elem("media:description", video.getProperty("Description")))
                    .append("<media:thumbnail url=\"").append(StubServer.escape(video.getProperty("Image"))).append("\"/>")
                    .append("</media:group></entry>");
        }
        return StubServer.Reply.xml(sb.append("</feed>").toString());
    }
}
