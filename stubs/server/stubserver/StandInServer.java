/*
 * Stand-in for the app's backend (which can't be had): a small working replacement server on
 * the JDK's com.sun.net.httpserver. It keeps its state in memory and serves
 *   /NewDevice1/APIS/<endpoint>                 the API (form or query params; JSON replies),
 *   /dynamic/articles/<article_location>/<name> article files,
 *   /dynamic/images/<image_location>/<name>     bookmark pictures (PNG),
 *   /received.html, /sent.html                  the shares received by / sent by a user.
 * The app is pointed at it through the system properties basketapp.api, basketapp.images,
 * basketapp.articles and basketapp.shares, which defineList reads.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class StandInServer implements HttpHandler {

    private static final String API = "/NewDevice1/APIS/";
    private static final String ARTICLES = "/dynamic/articles/";
    private static final String IMAGES = "/dynamic/images/";

    private final State state = new State();
    private final Api api = new Api(state);

    private StandInServer() {
    }

    /** Starts a server on 127.0.0.1 (port 0 = a free port) and returns its base, e.g. "http://127.0.0.1:8080". */
    public static String start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", new StandInServer());
            server.start();
            return "http://127.0.0.1:" + server.getAddress().getPort();
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server could not start", e);
        }
    }

    /**
     * For tests: when basketapp.api is already set (a server was started earlier in this JVM,
     * perhaps from another class loader), does nothing and returns the base it names; otherwise
     * starts a server on a free port, sets basketapp.api, basketapp.images, basketapp.articles
     * and basketapp.shares to it and returns its base.
     */
    public static synchronized String startForTests() {
        String set = System.getProperty("basketapp.api");
        if (set != null) {
            return set.endsWith(API) ? set.substring(0, set.length() - API.length()) : set;
        }
        String base = start(0);
        System.setProperty("basketapp.images", base + IMAGES);
        System.setProperty("basketapp.articles", base + ARTICLES);
        System.setProperty("basketapp.shares", base + "/");
        System.setProperty("basketapp.api", base + API);
        return base;
    }

    public static void main(String[] args) {
        String base = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(base);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> params = new HashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            if (path.startsWith(API)) {
                Map<String, Object> reply = api.handle(path.substring(API.length()), params);
                if (reply != null) {
                    send(ex, 200, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
                    return;
                }
            } else if (path.startsWith(ARTICLES) || path.startsWith(IMAGES)) {
                if (file(ex, path)) {
                    return;
                }
            } else if (path.equals("/received.html") || path.equals("/sent.html")) {
                String page;
                synchronized (state) {
                    page = sharesPage(path.equals("/sent.html"), params);
                }
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 404, "text/plain", "not found\n".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "text/plain", (e + "\n").getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Adds the pairs of an application/x-www-form-urlencoded string (body or query). */
    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Serves an article file or a bookmark picture known to the state; false when there is none. */
    private boolean file(HttpExchange ex, String path) throws IOException {
        boolean article = path.startsWith(ARTICLES);
        String[] parts = path.substring((article ? ARTICLES : IMAGES).length()).split("/");
        if (parts.length != 2) {
            return false;
        }
        String location = URLDecoder.decode(parts[0], "UTF-8");
        String name = URLDecoder.decode(parts[1], "UTF-8");
        String text = null;
        State.Bookmark picture = null;
        synchronized (state) {
            for (State.User u : state.users) {
                if (!(article ? u.articleLocation : u.imageLocation).equals(location)) {
                    continue;
                }
                for (State.Bookmark b : state.liveBookmarks(u)) {
                    State.Article a = state.articleOf(b);
                    if (article && a != null && a.name.equals(name)) {
                        text = state.articleFile(a);
                    } else if (!article && b.imageName.equals(name)) {
                        picture = b;
                    }
                }
            }
        }
        if (text != null) {
            send(ex, 200, "text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
            return true;
        }
        if (picture != null) {
            send(ex, 200, "image/png", State.picture(picture));
            return true;
        }
        return false;
    }

    /** received.html?email=&api_id=&theme= or sent.html?id=&api_id=&theme=: the user's shares as a list. */
    private String sharesPage(boolean sent, Map<String, String> p) {
        State.User u = sent ? state.userById(p.get("id")) : state.userByEmail(p.get("email"));
        if (u == null && !sent && p.get("email") != null) {
            // The app puts the address in the query unencoded, so a "+" in it arrives as a space.
            u = state.userByEmail(p.get("email").replace(' ', '+'));
        }
        boolean dark = "1".equals(p.get("theme"));
        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
                .append("<title>").append(sent ? "Sent" : "Received").append("</title><style>body{font-family:sans-serif;margin:0;padding:8px;")
                .append(dark ? "background:#333333;color:#F4F4F4}a{color:#CCCCCC}" : "background:#FFFFFF;color:#333333}")
                .append("li{padding:8px 0;border-bottom:1px solid #999}small{display:block;opacity:.7}</style></head><body>");
        if (u == null || !u.secretApi.equals(p.get("api_id"))) {
            sb.append("<p>Please sign in again.</p>");
        } else {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            StringBuilder items = new StringBuilder();
            for (int i = state.shares.size() - 1; i >= 0; i--) {
                State.Share s = state.shares.get(i);
                if (sent ? s.fromUserId == u.id : s.toEmail.equalsIgnoreCase(u.email)) {
                    items.append("<li><a href=\"").append(State.html(s.url)).append("\">").append(State.html(s.title))
                            .append("</a><small>").append(sent ? "to " + State.html(s.toEmail) : "from " + State.html(s.fromEmail))
                            .append(", ").append(fmt.format(new Date(s.time * 1000L))).append("</small>");
                    if (!s.message.isEmpty()) {
                        items.append("<p>").append(State.html(s.message)).append("</p>");
                    }
                    items.append("</li>");
                }
            }
            if (items.length() == 0) {
                sb.append(sent ? "<p>You have not shared anything yet.</p>" : "<p>Nothing has been shared with you yet.</p>");
            } else {
                sb.append("<ul style=\"list-style:none;padding:0\">").append(items).append("</ul>");
            }
        }
        return sb.append("</body></html>").toString();
    }
}
