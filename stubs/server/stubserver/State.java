/*
 * Stand-in for the app's backend (which can't be had): the in-memory state of the stand-in
 * server. Users, categories, bookmarks with their articles, registered devices, shares, mails
 * and app-download requests, plus a change counter that serves as the "sync_time" of the
 * bookmark and article deltas. Articles are built from the bookmark's URL alone; nothing is
 * fetched from the network.
 */
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

final class State {

    static final int TRIAL_SECONDS = 14 * 24 * 3600;

    static final class User {
        int id;
        String name;
        String email;
        String passHash;
        String oauthId = "";
        String verify;
        String actCode;
        String uniqueId;
        String secretApi;
        String imageLocation;
        String articleLocation;
        int regDate;
        int expiryDate;
        int typeId;

        boolean inactive() {
            return "Pending".equals(verify) && now() > expiryDate;
        }
    }

    static final class Category {
        int id;
        int userId;
        String name;
    }

    static final class Bookmark {
        int id;
        int userId;
        String url;
        String title;
        String tags;
        String description;
        String note;
        String imageName;
        String articleName = "";
        String mode;
        String urlType;
        int categoryId;
        int createdVersion;
        int version;
        int createdAt;
        int updatedAt;
        boolean deleted;
    }

    static final class Article {
        int id;
        int bookmarkId;
        String name;
        String author;
        String body;
        int length;
        int version;
    }

    static final class Share {
        int fromUserId;
        String fromEmail;
        String toEmail;
        String url;
        String title;
        String message;
        int time;
    }

    static final class Mail {
        String to;
        String subject;
        String body;
    }

    static final class Device {
        int userId;
        String email;
        String androidId;
        String token;
    }

    final List<User> users = new ArrayList<User>();
    final List<Category> categories = new ArrayList<Category>();
    final List<Bookmark> bookmarks = new ArrayList<Bookmark>();
    final List<Article> articles = new ArrayList<Article>();
    final List<Device> devices = new ArrayList<Device>();
    final List<Share> shares = new ArrayList<Share>();
    final List<Mail> mails = new ArrayList<Mail>();
    final List<Integer> appDownloadRequests = new ArrayList<Integer>();

    /** Bumped on every bookmark or article change; its value is the "sync_time" handed out. */
    int version = 1;
    private int nextUserId = 1;
    private int nextCategoryId = 1;
    private int nextBookmarkId = 1;
    private int nextArticleId = 1;
    private final SecureRandom random = new SecureRandom();

    static int now() {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static boolean isEmail(String s) {
        return s != null && s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    /** Parses List.toString() text such as "[12, 40]" into its items. */
    static List<String> parseList(String s) {
        List<String> out = new ArrayList<String>();
        if (s == null) {
            return out;
        }
        String t = s.trim();
        if (t.startsWith("[")) {
            t = t.substring(1);
        }
        if (t.endsWith("]")) {
            t = t.substring(0, t.length() - 1);
        }
        for (String part : t.split(",")) {
            if (!part.trim().isEmpty()) {
                out.add(part.trim());
            }
        }
        return out;
    }

    String token(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    static String hash(String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- users

    User newUser(String name, String email, String password, boolean verified, int typeId) {
        User u = new User();
        u.id = nextUserId++;
        u.name = name;
        u.email = email;
        u.passHash = password == null ? null : hash(password);
        u.verify = verified ? "Verified" : "Pending";
        u.actCode = verified ? "" : token(12);
        u.uniqueId = token(16);
        u.secretApi = token(32);
        u.imageLocation = "img" + u.id;
        u.articleLocation = "art" + u.id;
        u.regDate = now();
        u.expiryDate = verified ? 0 : u.regDate + TRIAL_SECONDS;
        u.typeId = typeId;
        users.add(u);
        return u;
    }

    User userById(String id) {
        int n = toInt(id == null ? "" : id, -1);
        for (User u : users) {
            if (u.id == n) {
                return u;
            }
        }
        return null;
    }

    User userByEmail(String email) {
        for (User u : users) {
            if (email != null && u.email.equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    /** The user named by the id param if access_key is that user's secret API key, else null. */
    User auth(Map<String, String> p, String idKey) {
        User u = userById(p.get(idKey));
        if (u == null || !u.secretApi.equals(p.get("access_key"))) {
            return null;
        }
        return u;
    }

    Map<String, Object> userInfo(User u) {
        return Json.obj("user_id", u.id, "user_name", u.name, "user_email", u.email, "Oauth_id", u.oauthId,
                "Verify", u.verify, "exp_date", u.expiryDate, "expiry_date", u.expiryDate, "reg_date", u.regDate,
                "use_bm", liveBookmarks(u).size(), "given_bm", 0, "unique_id", u.uniqueId,
                "secret_api", u.secretApi, "image_location", u.imageLocation,
                "artical_location", u.articleLocation, "act_code", "", "beta_YN", "N", "type_id", u.typeId);
    }

    // ---------------------------------------------------------------- categories

    Category category(User u, int id) {
        for (Category c : categories) {
            if (c.userId == u.id && c.id == id) {
                return c;
            }
        }
        return null;
    }

    Category categoryByName(User u, String name) {
        for (Category c : categories) {
            if (c.userId == u.id && c.name.equalsIgnoreCase(name.trim())) {
                return c;
            }
        }
        return null;
    }

    Category addCategory(User u, String name) {
        Category c = new Category();
        c.id = nextCategoryId++;
        c.userId = u.id;
        c.name = name.trim();
        categories.add(c);
        return c;
    }

    /** The named category (blank means "Uncategorized"), created when the user has none of that name. */
    Category findOrAddCategory(User u, String name) {
        String n = blank(name) ? "Uncategorized" : name.trim();
        Category c = categoryByName(u, n);
        return c != null ? c : addCategory(u, n);
    }

    List<Category> categoriesOf(User u) {
        List<Category> out = new ArrayList<Category>();
        for (Category c : categories) {
            if (c.userId == u.id) {
                out.add(c);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- bookmarks

    List<Bookmark> liveBookmarks(User u) {
        List<Bookmark> out = new ArrayList<Bookmark>();
        for (int i = bookmarks.size() - 1; i >= 0; i--) {
            Bookmark b = bookmarks.get(i);
            if (b.userId == u.id && !b.deleted) {
                out.add(b);
            }
        }
        return out;
    }

    Bookmark bookmark(User u, String id) {
        int n = toInt(id == null ? "" : id, -1);
        for (Bookmark b : bookmarks) {
            if (b.userId == u.id && b.id == n && !b.deleted) {
                return b;
            }
        }
        return null;
    }

    Bookmark bookmarkByUrl(User u, String url) {
        for (Bookmark b : bookmarks) {
            if (b.userId == u.id && !b.deleted && b.url.equals(url)) {
                return b;
            }
        }
        return null;
    }

    void touch(Bookmark b) {
        b.version = ++version;
        b.updatedAt = now();
    }

    static boolean isWebUrl(String url) {
        try {
            URI uri = new URI(url.trim());
            String scheme = uri.getScheme();
            return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) && uri.getHost() != null;
        } catch (Exception e) {
            return false;
        }
    }

    static String host(String url) {
        try {
            String h = new URI(url.trim()).getHost();
            return h == null ? "" : h;
        } catch (Exception e) {
            return "";
        }
    }

    /** "embed", "video", "docs" or "Article", from the URL's host, path and file extension. */
    static String urlType(String url) {
        String h = host(url).toLowerCase(Locale.ROOT);
        String path = "";
        try {
            path = new URI(url.trim()).getPath();
            path = path == null ? "" : path.toLowerCase(Locale.ROOT);
        } catch (Exception e) {
            // keep ""
        }
        if (path.startsWith("/embed/")) {
            return "embed";
        }
        if (h.endsWith("youtube.com") || h.equals("youtu.be") || h.endsWith("vimeo.com")
                || path.matches(".*\\.(mp4|webm|mov|avi|mkv)")) {
            return "video";
        }
        if (path.matches(".*\\.(pdf|doc|docx|ppt|pptx|xls|xlsx|odt)")) {
            return "docs";
        }
        return "Article";
    }

    /** A title made from the URL alone: its last path segment in words, else its host. */
    static String titleFromUrl(String url) {
        String segment = "";
        try {
            String path = new URI(url.trim()).getRawPath();
            if (path != null) {
                for (String s : path.split("/")) {
                    if (!s.isEmpty()) {
                        segment = s;
                    }
                }
            }
            segment = URLDecoder.decode(segment, "UTF-8");
        } catch (Exception e) {
            segment = "";
        }
        segment = segment.replaceAll("\\.[A-Za-z0-9]{1,5}$", "").replaceAll("[-_+]+", " ").trim();
        if (segment.isEmpty() || segment.matches("[0-9 ]+")) {
            String h = host(url);
            return h.isEmpty() ? url : h;
        }
        return Character.toUpperCase(segment.charAt(0)) + segment.substring(1);
    }

    /** Adds a bookmark with its picture and, for articles when asked, its article built from the URL. */
    Bookmark addBookmark(User u, String url, String title, String tags, String note, String mode, Category c,
            boolean withArticle) {
        Bookmark b = new Bookmark();
        b.id = nextBookmarkId++;
        b.userId = u.id;
        b.url = url.trim();
        b.title = blank(title) ? titleFromUrl(b.url) : title.trim();
        b.tags = tags == null ? "" : tags;
        b.description = host(b.url);
        b.note = note == null ? "" : note;
        b.imageName = "bm" + b.id + ".png";
        b.mode = blank(mode) ? "x6" : mode;
        b.urlType = urlType(b.url);
        b.categoryId = c.id;
        b.createdAt = now();
        touch(b);
        b.createdVersion = b.version;
        bookmarks.add(b);
        if (withArticle && "Article".equals(b.urlType)) {
            addArticle(b);
        }
        return b;
    }

    Map<String, Object> bookmarkJson(Bookmark b) {
        Category c = categoryOrNull(b);
        return Json.obj("id", b.id, "url", b.url, "title", b.title, "tags", b.tags, "description", b.description,
                "note", b.note, "image_name", b.imageName, "article_name", b.articleName, "bm_mode", b.mode,
                "url_type", b.urlType, "categoryId", b.categoryId, "categoryName", c == null ? "" : c.name);
    }

    private Category categoryOrNull(Bookmark b) {
        for (Category c : categories) {
            if (c.id == b.categoryId) {
                return c;
            }
        }
        return null;
    }

    void deleteBookmark(Bookmark b) {
        b.deleted = true;
        touch(b);
        Article a = articleOf(b);
        if (a != null) {
            articles.remove(a);
        }
    }

    // ---------------------------------------------------------------- articles

    Article articleOf(Bookmark b) {
        for (Article a : articles) {
            if (a.bookmarkId == b.id) {
                return a;
            }
        }
        return null;
    }

    Article addArticle(Bookmark b) {
        Article a = new Article();
        a.id = nextArticleId++;
        a.bookmarkId = b.id;
        a.name = "article" + a.id + ".html";
        a.author = host(b.url);
        String text = "Saved from " + a.author + ". This copy was made by the stand-in server from the address alone;"
                + " the page itself was not fetched.";
        a.body = "<article><h1><a href=\"" + html(b.url) + "\">" + html(b.title) + "</a></h1>"
                + "<p>" + html(text) + "</p>"
                + "<p><a href=\"" + html(b.url) + "\">" + html(b.url) + "</a></p></article>";
        a.length = text.split("\\s+").length;
        a.version = ++version;
        b.articleName = a.name;
        articles.add(a);
        return a;
    }

    Map<String, Object> articleJson(Article a, boolean withDownloadFlag) {
        Map<String, Object> m = Json.obj("article_id", a.id, "article_name", a.name, "bookmark_id", a.bookmarkId,
                "last_read", 0, "article_read", "0", "scroll", 0, "length", a.length, "status", "unread",
                "isHighLighter", 0, "author", a.author);
        if (withDownloadFlag) {
            m.put("isDownload", 0);
        }
        return m;
    }

    /** The article file: a throwaway first line, then the article fragment. */
    String articleFile(Article a) {
        return "<!-- article " + a.id + " of bookmark " + a.bookmarkId + " -->\n" + a.body + "\n";
    }

    /** Escapes text for HTML; non-ASCII becomes a numeric reference so the charset never matters. */
    static String html(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '<') {
                sb.append("&lt;");
            } else if (c == '>') {
                sb.append("&gt;");
            } else if (c == '&') {
                sb.append("&amp;");
            } else if (c == '"') {
                sb.append("&quot;");
            } else if (c > 0x7e) {
                sb.append("&#").append((int) c).append(';');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** The bookmark's picture: a 96x64 PNG in two bands coloured after the URL's host. */
    static byte[] picture(Bookmark b) throws IOException {
        int rgb = (host(b.url).hashCode() & 0xffffff) | 0x404040;
        int dark = (rgb >> 1) & 0x7f7f7f;
        BufferedImage img = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 96; x++) {
                img.setRGB(x, y, y < 44 ? rgb : dark);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
