/*
 * Stub handler for the pipe service (SOAP 1.2 at http://192.168.0.21/Services.asmx, namespace
 * http://pipeservices.example/) that com.allevan.webservices.PipeWebService calls: a named pipe is a
 * queue of lines. Put appends the request's PipeLines (Timestamp and Text, kept as the XML content
 * they were sent as) to the pipe; Get answers the lines the pipe holds, oldest first, and empties it.
 * Use: new PipeService().register(server).
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PipeService implements StubServer.Handler {

    public static final String HOST = "192.168.0.21";
    private static final String NAMESPACE = "http://pipeservices.example/";
    private static final Pattern LINE = Pattern.compile(
            "<PipeLine><Timestamp>(.*?)</Timestamp><Text>(.*?)</Text>", Pattern.DOTALL);

    private final Map<String, List<String>> pipes = new ConcurrentHashMap<>();

    public PipeService register(StubServer server) {
        server.on(HOST, this);
        return this;
    }

    @Override
    public StubServer.Reply handle(StubServer.Request request) {
        String method = request.soapMethod();
        if (!method.equals("Put") && !method.equals("Get"))
            return null;
        List<String> pipe = pipes.computeIfAbsent(request.param("pipe"), name -> new ArrayList<>());
        StringBuilder sb = new StringBuilder();
        synchronized (pipe) {
            if (method.equals("Put")) {
                Matcher m = LINE.matcher(request.bodyText());
                while (m.find())
                    pipe.add("<PipeLine><Timestamp>" + m.group(1) + "</Timestamp><Text>" + m.group(2) + "</Text></PipeLine>");
            } else {
                pipe.forEach(sb::append);
                pipe.clear();
            }
        }
        return StubServer.Reply.xml(StubServer.soapReply(method, NAMESPACE, sb.toString()));
    }
}
