/*
 * Stub handler for the video feed that com.zalvolio.fairs.youtube.YouTubeAdapter reads
 * (http://youtube.example/feeds/videos.xml?user=<channel>): an Atom feed with one entry per video of the
 * channel's file root/YouTube/<channel> (DataItems NAME, URL, Description, Image; SampleFair writes it from
 * stubs/fair/Data.txt), as title, watch link, media:description and media:thumbnail, each left out where the video
 * has no such value; no file gives an empty feed.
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
            String name = video.getProperty("NAME"), url = video.getProperty("URL");
            String description = video.getProperty("Description"), image = video.getProperty("Image");
            sb.append("<entry>").append(name == null ? "" : StubServer.elem("title", name))
                    .append(url == null ? "" : "<link rel=\"alternate\" href=\"" + StubServer.escape(url) + "\"/>")
                    .append("<media:group>").append(description == null ? "" : StubServer.elem("media:description", description))
                    .append(image == null ? "" : "<media:thumbnail url=\"" + StubServer.escape(image) + "\"/>")
                    .append("</media:group></entry>");
        }
        return StubServer.Reply.xml(sb.append("</feed>").toString());
    }
}
