/*
 * Stub server: one small HTTP server on this machine that answers for the app's made-up hosts
 * (bundle and data services, pipe, tiles, routes, images, buddy finder, ...). The app reaches it
 * through the JVM's standard proxy settings (http.proxyHost/http.proxyPort), so every http:// URL
 * it opens arrives here with the full URL in the request line. A host is answered by the handler
 * registered for it; each handler works from the request and its data, with no canned replies.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** A request as the handlers see it: the full URL the app opened and the body it sent. */
    public static class Request {
        public final String method;
        public final URI uri;
        public final byte[] body;

        Request(String method, URI uri, byte[] body) {
            this.method = method;
            this.uri = uri;
            this.body = body;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The SOAP method named in the body: the first element of the SOAP body. */
        public String soapMethod() {
            Matcher m = Pattern.compile("<(?:\\w+:)?Body>\\s*<(\\w+)").matcher(bodyText());
            return m.find() ? m.group(1) : "";
        }

        /** The text of the first element with this name in the body, unescaped; null if none. */
        public String param(String name) {
            Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(bodyText());
            return m.find() ? unescape(m.group(1)) : null;
        }

        /** A query parameter of the URL, case-insensitive; null if none. */
        public String query(String name) {
            String q = uri.getRawQuery();
            if (q == null) return null;
            for (String pair : q.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                if (key.equalsIgnoreCase(name))
                    return eq < 0 ? "" : java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
            return null;
        }
    }

    /** An answer: status, content type and bytes. */
    public static class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply xml(String text) {
            return new Reply(200, "text/xml; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply bytes(String contentType, byte[] body) {
            return new Reply(200, contentType, body);
        }

        public static Reply notFound() {
            return new Reply(404, "text/plain", new byte[0]);
        }
    }

    public interface Handler {
        Reply handle(Request request) throws IOException;
    }

    private final HttpServer server;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();

    public StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
    }

    /** Answers the requests for this host (as in the URL, lower case) with the handler. */
    public StubServer on(String host, Handler handler) {
        handlers.put(host.toLowerCase(), handler);
        return this;
    }

    /** Starts the server and points the JVM's HTTP proxy at it. */
    public StubServer start() {
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
            Handler handler = host == null ? null : handlers.get(host.toLowerCase().replaceAll(":\\d+$", ""));
            byte[] body = exchange.getRequestBody().readAllBytes();
            reply = handler == null ? Reply.notFound() : handler.handle(new Request(exchange.getRequestMethod(), uri, body));
            if (reply == null) reply = Reply.notFound();
        } catch (Exception e) {
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    /** A compact, unprefixed SOAP 1.2 reply: {@code <METHODResponse xmlns=ns><METHODResult>result</...>}. */
    public static String soapReply(String method, String namespace, String result) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<Envelope xmlns=\"http://www.w3.org/2003/05/soap-envelope\"><Body>"
                + "<" + method + "Response xmlns=\"" + namespace + "\">"
                + "<" + method + "Result>" + result + "</" + method + "Result>"
                + "</" + method + "Response></Body></Envelope>";
    }

    /** An element with escaped text. */
    public static String elem(String name, Object value) {
        return "<" + name + ">" + escape(String.valueOf(value)) + "</" + name + ">";
    }

    public static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }
}

