/*
 * Stand-in for the app's backend (which can't be had): the API endpoints under
 * /NewDevice1/APIS/ of the stand-in server. Every reply is computed from the request and the
 * State, in the shapes and with the result codes that the app's callers read (see
 * notes/server.md); all replies carry "responce":{"result":n}.
 */
package stubserver;

import java.util.List;
import java.util.Map;

final class Api {

    private final State st;
    private int messageId;
    private String messageSetting;
    private int messageAddedAt;

    Api(State state) {
        this.st = state;
    }

    private static Map<String, Object> reply(int result) {
        return Json.obj("responce", Json.obj("result", result));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> responce(Map<String, Object> reply) {
        return (Map<String, Object>) reply.get("responce");
    }

    private static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    /** The reply for endpoint file name {@code name}, or null when there is no such endpoint. */
    Map<String, Object> handle(String name, Map<String, String> p) {
        synchronized (st) {
            if (name.equals("device.signin.php")) {
                return login(p);
            } else if (name.equals("device.google.php")) {
                return googleLogin(p);
            } else if (name.equals("device.signup.php")) {
                return register(p);
            } else if (name.equals("device.user_verification_check.php")) {
                return verifyCheck(p);
            } else if (name.equals("device.registration.device.php")) {
                return deviceRegistration(p);
            } else if (name.equals("device.bookmark.php")) {
                return bookmarkList(p);
            } else if (name.equals("device.category_list.php")) {
                return categoryList(p);
            } else if (name.equals("device.ArticleListTest.php")) {
                return articleList(p);
            } else if (name.equals("device.count.php")) {
                return count(p);
            } else if (name.equals("device.offline.add.php")) {
                return offlineAdd(p);
            } else if (name.equals("device.add.newUrl.php")) {
                return newUrl(p);
            } else if (name.equals("device.extract.url.php")) {
                return extractUrl(p);
            } else if (name.equals("device.addnewcategory.php")) {
                return addCategory(p);
            } else if (name.equals("device.delete.bookmark.php")) {
                return deleteBookmarks(p);
            } else if (name.equals("device.action.bookmark.php")) {
                return bookmarkAction(p);
            } else if (name.equals("device.multieidtcat.php")) {
                return multiEditCategory(p);
            } else if (name.equals("device.action.category.php")) {
                return categoryAction(p);
            } else if (name.equals("device.update_catBM.php")) {
                return updateCategoryFromShare(p);
            } else if (name.equals("device.change_userInfo.php")) {
                return changeUserInfo(p);
            } else if (name.equals("device.mail.php")) {
                return sendMail(p);
            } else if (name.equals("device.api.downloadapps.php")) {
                return appsDownload(p);
            } else if (name.equals("device.api.share.php")) {
                return share(p);
            } else if (name.equals("device.extract_article.php")) {
                return extractArticle(p);
            } else if (name.equals("device.UpdateAppCheck.php")) {
                Map<String, Object> r = reply(1);
                responce(r).put("updateVersion", System.getProperty("stubserver.updateVersion", "0"));
                return r;
            } else if (name.equals("device.app_message.php")) {
                return appMessage(p);
            }
            return null;
        }
    }

    // ---------------------------------------------------------------- accounts

    private Map<String, Object> withUser(int result, State.User u) {
        Map<String, Object> r = reply(result);
        r.put("User_Info", st.userInfo(u));
        return r;
    }

    /** 0 email blank, 2 email invalid, 3 password blank, 4 password under 6, 5 no match, 1 + User_Info. */
    private Map<String, Object> login(Map<String, String> p) {
        String email = str(p, "u_email").trim();
        String pass = str(p, "u_pass").trim();
        if (email.isEmpty()) {
            return reply(0);
        }
        if (!State.isEmail(email)) {
            return reply(2);
        }
        if (pass.isEmpty()) {
            return reply(3);
        }
        if (pass.length() < 6) {
            return reply(4);
        }
        State.User u = st.userByEmail(email);
        if (u == null || u.passHash == null || !u.passHash.equals(State.hash(pass))) {
            return reply(5);
        }
        return withUser(1, u);
    }

    /**
     * 0 email blank, 2 email invalid, 6 no OauthId, 5 the account is linked to another Google
     * id, 1 + User_Info (a new account is created verified, as Google vouches for the e-mail).
     */
    private Map<String, Object> googleLogin(Map<String, String> p) {
        String email = str(p, "email").trim();
        String oauth = str(p, "OauthId").trim();
        String name = str(p, "personName").trim();
        if (email.isEmpty()) {
            return reply(0);
        }
        if (!State.isEmail(email)) {
            return reply(2);
        }
        if (oauth.isEmpty()) {
            return reply(6);
        }
        State.User u = st.userByEmail(email);
        if (u == null) {
            u = st.newUser(name.isEmpty() ? email.substring(0, email.indexOf('@')) : name, email, null, true, 2);
        } else if (!u.oauthId.isEmpty() && !u.oauthId.equals(oauth)) {
            return reply(5);
        } else if (!"Verified".equals(u.verify)) {
            u.verify = "Verified";
            u.actCode = "";
            u.expiryDate = 0;
        }
        u.oauthId = oauth;
        return withUser(1, u);
    }

    /** 0/2 name blank/short, 3/4 email blank/invalid, 5/6 password blank/short, 7 taken, 1 + User_Info. */
    private Map<String, Object> register(Map<String, String> p) {
        String name = str(p, "u_name").trim();
        String email = str(p, "u_email").trim();
        String pass = str(p, "u_pass").trim();
        if (name.isEmpty()) {
            return reply(0);
        }
        if (name.length() < 3) {
            return reply(2);
        }
        if (email.isEmpty()) {
            return reply(3);
        }
        if (!State.isEmail(email)) {
            return reply(4);
        }
        if (pass.isEmpty()) {
            return reply(5);
        }
        if (pass.length() < 6) {
            return reply(6);
        }
        if (st.userByEmail(email) != null) {
            return reply(7);
        }
        State.User u = st.newUser(name, email, pass, false, 1);
        mail(u.email, "Verify your account", "Your activation code: " + u.actCode);
        return withUser(1, u);
    }

    private void mail(String to, String subject, String body) {
        State.Mail m = new State.Mail();
        m.to = to;
        m.subject = subject;
        m.body = body;
        st.mails.add(m);
    }

    /** 0 no such user, 1 still pending, 2 verified + User_Info. */
    private Map<String, Object> verifyCheck(Map<String, String> p) {
        State.User u = st.userById(p.get("userID"));
        if (u == null) {
            return reply(0);
        }
        if (!"Verified".equals(u.verify)) {
            return reply(1);
        }
        return withUser(2, u);
    }

    /** 0 registered, 2 already registered, 3 unknown user or e-mail, 4 no token. */
    private Map<String, Object> deviceRegistration(Map<String, String> p) {
        State.User u = st.userById(p.get("id"));
        if (u == null || !u.email.equalsIgnoreCase(str(p, "email").trim())) {
            return reply(3);
        }
        String token = str(p, "token").trim();
        if (token.isEmpty()) {
            return reply(4);
        }
        String androidId = str(p, "androidId");
        for (State.Device d : st.devices) {
            if (d.userId == u.id && d.androidId.equals(androidId)) {
                if (d.token.equals(token)) {
                    return reply(2);
                }
                d.token = token;
                return reply(0);
            }
        }
        State.Device d = new State.Device();
        d.userId = u.id;
        d.email = u.email;
        d.androidId = androidId;
        d.token = token;
        st.devices.add(d);
        return reply(0);
    }

    /**
     * pur=Changeusername: 1 + User_Info, 0 refused. pur="Change Email": 1 + User_Info, 0 wrong
     * password, 2 refused, 4 taken. pur="Change Password": 1 changed, 0 wrong current password,
     * 2 refused.
     */
    private Map<String, Object> changeUserInfo(Map<String, String> p) {
        String pur = str(p, "pur");
        if (pur.equals("Changeusername")) {
            State.User u = st.auth(p, "userId");
            String name = str(p, "username").trim();
            if (u == null || name.isEmpty()) {
                return reply(0);
            }
            u.name = name;
            return withUser(1, u);
        } else if (pur.equals("Change Email")) {
            State.User u = st.auth(p, "userId");
            String newEmail = str(p, "new_email").trim();
            if (u == null || !u.email.equalsIgnoreCase(str(p, "useremail").trim()) || !State.isEmail(newEmail)) {
                return reply(2);
            }
            if (u.passHash == null || !u.passHash.equals(State.hash(str(p, "pass").trim()))) {
                return reply(0);
            }
            State.User other = st.userByEmail(newEmail);
            if (other != null && other != u) {
                return reply(4);
            }
            u.email = newEmail;
            return withUser(1, u);
        } else if (pur.equals("Change Password")) {
            State.User u = st.userByEmail(str(p, "useremail"));
            String newPass = str(p, "newpass");
            if (u == null || !u.secretApi.equals(p.get("access_key")) || newPass.trim().length() < 6) {
                return reply(2);
            }
            if (u.passHash == null || !u.passHash.equals(State.hash(str(p, "currentpass").trim()))) {
                return reply(0);
            }
            u.passHash = State.hash(newPass.trim());
            return reply(1);
        }
        return reply(0);
    }

    // ---------------------------------------------------------------- lists and sync

    private static final int DENIED = 3;

    /** 1 + sync_time + Bookmarks, 0 none, 3 bad access key. */
    private Map<String, Object> bookmarkList(Map<String, String> p) {
        State.User u = st.auth(p, "id");
        if (u == null) {
            return reply(DENIED);
        }
        List<State.Bookmark> list = st.liveBookmarks(u);
        if (list.isEmpty()) {
            return reply(0);
        }
        return fullBookmarks(1, list);
    }

    private Map<String, Object> fullBookmarks(int result, List<State.Bookmark> list) {
        Map<String, Object> r = reply(result);
        responce(r).put("sync_time", st.version);
        List<Object> arr = Json.arr();
        for (State.Bookmark b : list) {
            arr.add(st.bookmarkJson(b));
        }
        r.put("Bookmarks", arr);
        return r;
    }

    /** 1 + categorys, 0 none, 3 bad access key. */
    private Map<String, Object> categoryList(Map<String, String> p) {
        State.User u = st.auth(p, "id");
        if (u == null) {
            return reply(DENIED);
        }
        List<State.Category> list = st.categoriesOf(u);
        if (list.isEmpty()) {
            return reply(0);
        }
        Map<String, Object> r = reply(1);
        List<Object> arr = Json.arr();
        for (State.Category c : list) {
            arr.add(Json.obj("catid", c.id, "cat_name", c.name));
        }
        r.put("categorys", arr);
        return r;
    }

    private Map<String, Object> articles(int sinceVersion, State.User u, List<String> bookmarkIds, boolean flag) {
        List<Object> arr = Json.arr();
        for (State.Bookmark b : st.liveBookmarks(u)) {
            State.Article a = st.articleOf(b);
            if (a != null && a.version > sinceVersion
                    && (bookmarkIds == null || bookmarkIds.contains(String.valueOf(b.id)))) {
                arr.add(st.articleJson(a, flag));
            }
        }
        Map<String, Object> r = reply(arr.isEmpty() ? 0 : 1);
        r.put("Articles", arr);
        return r;
    }

    /** purp=download / ArticleList (bmids) → 1 + Articles[] or 0; purp=getArticle (Bid) → 1 + Articles{} or 0; 3 bad key. */
    private Map<String, Object> articleList(Map<String, String> p) {
        State.User u = st.auth(p, "userID");
        if (u == null) {
            return reply(DENIED);
        }
        String purp = str(p, "purp");
        if (purp.equals("download")) {
            return articles(0, u, null, true);
        } else if (purp.equals("ArticleList")) {
            return articles(0, u, State.parseList(p.get("bmids")), false);
        } else if (purp.equals("getArticle")) {
            State.Bookmark b = st.bookmark(u, p.get("Bid"));
            State.Article a = b == null ? null : st.articleOf(b);
            if (a == null) {
                return reply(0);
            }
            Map<String, Object> r = reply(1);
            r.put("Articles", st.articleJson(a, false));
            return r;
        }
        return reply(0);
    }

    /**
     * purpose=bookmark: 2 full list (sync_time 0 or unknown), 1 delta (Others_Bookmarks and
     * Added_Bookmarks since sync_time), 0 no change. purpose=category: 1 + categorys or 0.
     * purpose=Article: 1 + Articles changed since sync_time, or 0. 3 bad access key.
     */
    private Map<String, Object> count(Map<String, String> p) {
        State.User u = st.auth(p, "id");
        if (u == null) {
            return reply(DENIED);
        }
        String purpose = str(p, "purpose");
        int since = State.toInt(str(p, "sync_time"), 0);
        if (since > st.version) {
            since = 0;
        }
        if (purpose.equals("category")) {
            return categoryList(p);
        } else if (purpose.equals("Article")) {
            return articles(since, u, null, false);
        } else if (!purpose.equals("bookmark")) {
            return reply(0);
        }
        if (since == 0) {
            return fullBookmarks(2, st.liveBookmarks(u));
        }
        List<Object> others = Json.arr();
        List<Object> added = Json.arr();
        for (State.Bookmark b : st.bookmarks) {
            if (b.userId != u.id || b.version <= since) {
                continue;
            }
            if (b.createdVersion > since) {
                if (!b.deleted) {
                    Map<String, Object> m = st.bookmarkJson(b);
                    m.put("bm_created", b.createdAt);
                    m.put("bm_update", b.updatedAt);
                    added.add(0, m);
                }
            } else if (b.deleted) {
                others.add(Json.obj("id", b.id, "status", 0));
            } else {
                Map<String, Object> m = st.bookmarkJson(b);
                m.put("status", 1);
                others.add(m);
            }
        }
        if (others.isEmpty() && added.isEmpty()) {
            return reply(0);
        }
        Map<String, Object> r = reply(1);
        responce(r).put("sync_time", st.version);
        r.put("Others_Bookmarks", others);
        r.put("Added_Bookmarks", added);
        return r;
    }

    // ---------------------------------------------------------------- adding bookmarks

    /** Checks shared by the add endpoints: 1 url blank, 2 url invalid, 3 no account, 4 account mismatch, 5 inactive. */
    private int addCheck(Map<String, String> p, State.User u) {
        String url = str(p, "url").trim();
        if (url.isEmpty()) {
            return 1;
        }
        if (!State.isWebUrl(url)) {
            return 2;
        }
        if (u == null) {
            return 3;
        }
        if (!u.uniqueId.equals(str(p, "uid")) || !u.email.equalsIgnoreCase(str(p, "email").trim())) {
            return 4;
        }
        if (u.inactive()) {
            return 5;
        }
        return 0;
    }

    private Map<String, Object> bookmarkReply(int result, State.Bookmark b) {
        Map<String, Object> r = reply(result);
        r.put("Bookmarks", st.bookmarkJson(b));
        State.Article a = st.articleOf(b);
        if (a != null) {
            r.put("Articles", st.articleJson(a, false));
        }
        return r;
    }

    /** 1..5 as addCheck (with responce.fid), 6 URL already saved, 7 added; both with Bookmarks (+fid) and Articles. */
    private Map<String, Object> offlineAdd(Map<String, String> p) {
        State.User u = st.userById(p.get("userId"));
        int check = addCheck(p, u);
        if (check != 0) {
            Map<String, Object> r = reply(check);
            responce(r).put("fid", str(p, "fid"));
            return r;
        }
        String url = str(p, "url").trim();
        State.Bookmark b = st.bookmarkByUrl(u, url);
        int result = 6;
        if (b == null) {
            State.Category c = st.findOrAddCategory(u, p.get("gcategory"));
            b = st.addBookmark(u, url, p.get("gtitle"), p.get("gtags"), p.get("gnote"), p.get("color"), c, true);
            result = 7;
        }
        Map<String, Object> r = bookmarkReply(result, b);
        Map<String, Object> bm = st.bookmarkJson(b);
        bm.put("fid", str(p, "fid"));
        r.put("Bookmarks", bm);
        return r;
    }

    /**
     * 1..5 as addCheck, 6 URL already saved, 7 + Bookmarks for a non-article URL, 8 +
     * last_bookmark_id and Bookmarks (AddToShare reads its id) for an article, whose article is
     * then made by extractUrl.
     */
    private Map<String, Object> newUrl(Map<String, String> p) {
        State.User u = st.userById(p.get("userId"));
        int check = addCheck(p, u);
        if (check != 0) {
            return reply(check);
        }
        String url = str(p, "url").trim();
        if (st.bookmarkByUrl(u, url) != null) {
            return reply(6);
        }
        State.Category c = st.findOrAddCategory(u, null);
        if (!"Article".equals(State.urlType(url))) {
            return bookmarkReply(7, st.addBookmark(u, url, null, "", "", "x6", c, false));
        }
        // Saved first with its address as title; extractUrl then makes the article.
        State.Bookmark b = st.addBookmark(u, url, url, "", "", "x6", c, false);
        Map<String, Object> r = bookmarkReply(8, b);
        responce(r).put("last_bookmark_id", b.id);
        return r;
    }

    /** 8 + Bookmarks, Articles and ArticleInfo for the user's bookmark bid; 0 otherwise. */
    private Map<String, Object> extractUrl(Map<String, String> p) {
        State.User u = st.userById(p.get("userid"));
        State.Bookmark b = u == null ? null : st.bookmark(u, p.get("bid"));
        if (b == null || !u.imageLocation.equals(str(p, "image_location"))
                || !u.articleLocation.equals(str(p, "article_location"))) {
            return reply(0);
        }
        if ("Article".equals(b.urlType) && st.articleOf(b) == null) {
            b.title = State.titleFromUrl(b.url);
            st.touch(b);
            st.addArticle(b);
        }
        Map<String, Object> r = bookmarkReply(8, b);
        if (r.containsKey("Articles")) {
            r.put("ArticleInfo", r.get("Articles"));
        }
        return r;
    }

    /** Builds the article for a web page from its address alone: 3 + info, 2 not an article, 1 not a web URL, 0 blank. */
    private Map<String, Object> extractArticle(Map<String, String> p) {
        String url = str(p, "webUrl").trim();
        if (url.isEmpty()) {
            return reply(0);
        }
        if (!State.isWebUrl(url)) {
            return reply(1);
        }
        if (!"Article".equals(State.urlType(url))) {
            return reply(2);
        }
        String title = State.titleFromUrl(url);
        String content = "<article><h1><a href=\"" + State.html(url) + "\">" + State.html(title) + "</a></h1>"
                + "<p>" + State.html("From " + State.host(url) + ". The stand-in server builds this view from the"
                + " address alone; the page itself was not fetched.") + "</p></article>";
        Map<String, Object> r = reply(3);
        List<Object> info = Json.arr();
        info.add(Json.obj("article_content", content, "url", url));
        r.put("info", info);
        return r;
    }

    // ---------------------------------------------------------------- editing

    /** 1 blank, 2 no account, 3 key/uuid/e-mail mismatch, 4 inactive, 6 exists (cat_name, catID), 8 added (categorys). */
    private Map<String, Object> addCategory(Map<String, String> p) {
        String name = str(p, "cat_name").trim();
        if (name.isEmpty()) {
            return reply(1);
        }
        State.User u = st.userById(p.get("id_user"));
        if (u == null) {
            return reply(2);
        }
        if (!u.secretApi.equals(p.get("access_key")) || !u.uniqueId.equals(str(p, "uuid"))
                || !u.email.equalsIgnoreCase(str(p, "user_email").trim())) {
            return reply(3);
        }
        if (u.inactive()) {
            return reply(4);
        }
        State.Category c = st.categoryByName(u, name);
        if (c != null) {
            Map<String, Object> r = reply(6);
            responce(r).put("cat_name", c.name);
            responce(r).put("catID", c.id);
            return r;
        }
        c = st.addCategory(u, name);
        Map<String, Object> r = reply(8);
        r.put("categorys", Json.obj("category_id", c.id, "category_name", c.name));
        return r;
    }

    /** 1 + Bookmark_IDS (every listed id no longer on the server), 0 bad key. */
    private Map<String, Object> deleteBookmarks(Map<String, String> p) {
        State.User u = st.auth(p, "id");
        if (u == null) {
            return reply(0);
        }
        List<Object> gone = Json.arr();
        for (String id : State.parseList(p.get("bmids"))) {
            State.Bookmark b = st.bookmark(u, id);
            if (b != null) {
                st.deleteBookmark(b);
            }
            int n = State.toInt(id, -1);
            gone.add(Json.obj("id", n >= 0 ? (Object) n : id));
        }
        Map<String, Object> r = reply(1);
        r.put("Bookmark_IDS", gone);
        return r;
    }

    /** purpose=Update: 2 + Bookmarks[{id,title,desc,tags,mode,note,categoryId,categoryname}], 1 + Bookmarks[{id}] if gone, 0 bad key. */
    private Map<String, Object> bookmarkAction(Map<String, String> p) {
        State.User u = st.auth(p, "id");
        if (u == null || !str(p, "purpose").equals("Update")) {
            return reply(0);
        }
        String id = str(p, "bID");
        State.Bookmark b = st.bookmark(u, id);
        List<Object> arr = Json.arr();
        if (b == null) {
            int n = State.toInt(id, -1);
            arr.add(Json.obj("id", n >= 0 ? (Object) n : id));
            Map<String, Object> r = reply(1);
            r.put("Bookmarks", arr);
            return r;
        }
        State.Category c = st.findOrAddCategory(u, p.get("bcategory"));
        b.title = str(p, "btitle");
        b.note = str(p, "bNote");
        b.tags = str(p, "btags");
        if (!State.blank(p.get("bmode"))) {
            b.mode = p.get("bmode");
        }
        b.categoryId = c.id;
        st.touch(b);
        arr.add(Json.obj("id", b.id, "title", b.title, "desc", b.description, "tags", b.tags, "mode", b.mode,
                "note", b.note, "categoryId", c.id, "categoryname", c.name));
        Map<String, Object> r = reply(2);
        r.put("Bookmarks", arr);
        return r;
    }

    /** Moves the bookmarks bmids into category cat: 1 + responce.category_name, 0 bad key. */
    private Map<String, Object> multiEditCategory(Map<String, String> p) {
        State.User u = st.auth(p, "id");
        if (u == null) {
            return reply(0);
        }
        State.Category c = st.findOrAddCategory(u, p.get("cat"));
        for (String id : State.parseList(p.get("bmids"))) {
            State.Bookmark b = st.bookmark(u, id);
            if (b != null) {
                b.categoryId = c.id;
                st.touch(b);
            }
        }
        Map<String, Object> r = reply(1);
        // The app matches this against the name it queued, so echo the name as sent.
        responce(r).put("category_name", State.blank(p.get("cat")) ? c.name : p.get("cat"));
        return r;
    }

    /**
     * purpose=Update (cat_id, cat_name): 2 renamed, 5 no such category (both + Category[{category_id}]),
     * 1 blank name, 3 name taken. purpose="Del All" / "Del Category" (cid): 2 + Category and
     * BookmarkIDs, 1 no such category, 3 "Uncategorized" can't take its own bookmarks. 0 bad key.
     */
    private Map<String, Object> categoryAction(Map<String, String> p) {
        State.User u = st.auth(p, "id");
        if (u == null) {
            return reply(0);
        }
        String purpose = str(p, "purpose");
        if (purpose.equals("Update")) {
            String catId = str(p, "cat_id");
            String name = str(p, "cat_name").trim();
            State.Category c = st.category(u, State.toInt(catId, -1));
            List<Object> arr = Json.arr();
            if (c == null) {
                arr.add(Json.obj("category_id", catId));
                Map<String, Object> r = reply(5);
                r.put("Category", arr);
                return r;
            }
            if (name.isEmpty()) {
                return reply(1);
            }
            State.Category same = st.categoryByName(u, name);
            if (same != null && same != c) {
                return reply(3);
            }
            c.name = name;
            for (State.Bookmark b : st.liveBookmarks(u)) {
                if (b.categoryId == c.id) {
                    st.touch(b);
                }
            }
            arr.add(Json.obj("category_id", c.id, "category_name", c.name));
            Map<String, Object> r = reply(2);
            r.put("Category", arr);
            return r;
        }
        boolean all = purpose.equals("Del All");
        if (!all && !purpose.equals("Del Category")) {
            return reply(0);
        }
        State.Category c = st.category(u, State.toInt(str(p, "cid"), -1));
        if (c == null) {
            return reply(1);
        }
        State.Category target = c;
        if (!all) {
            if (c.name.equalsIgnoreCase("Uncategorized")) {
                return reply(3);
            }
            target = st.findOrAddCategory(u, "Uncategorized");
        }
        List<Object> ids = Json.arr();
        for (State.Bookmark b : st.liveBookmarks(u)) {
            if (b.categoryId == c.id) {
                if (all) {
                    st.deleteBookmark(b);
                } else {
                    b.categoryId = target.id;
                    st.touch(b);
                }
                ids.add(Json.obj("bookmarkId", b.id));
            }
        }
        st.categories.remove(c);
        Map<String, Object> r = reply(2);
        List<Object> cat = Json.arr();
        cat.add(Json.obj("category_name", target.name, "category_id", target.id, "del_catId", c.id));
        r.put("Category", cat);
        r.put("BookmarkIDs", ids);
        return r;
    }

    /** Sets bookmark bid's category (by name) and mode: 1 existing category, 2 new one; 0 bad key, 3 blank name, 4 no such bookmark. */
    private Map<String, Object> updateCategoryFromShare(Map<String, String> p) {
        State.User u = st.auth(p, "userId");
        if (u == null) {
            return reply(0);
        }
        String name = str(p, "category_name").trim();
        if (name.isEmpty()) {
            return reply(3);
        }
        State.Bookmark b = st.bookmark(u, p.get("bid"));
        if (b == null) {
            return reply(4);
        }
        State.Category c = st.categoryByName(u, name);
        int result = 1;
        if (c == null) {
            c = st.addCategory(u, name);
            result = 2;
        }
        b.categoryId = c.id;
        if (!State.blank(p.get("mode"))) {
            b.mode = p.get("mode");
        }
        st.touch(b);
        Map<String, Object> r = reply(result);
        responce(r).put("color", b.mode);
        r.put("categorys", Json.obj("category_name", c.name, "category_id", c.id));
        return r;
    }

    // ---------------------------------------------------------------- mail, shares, apps, prompts

    /** Records the user's report: 1 sent, 0 no e-mail or empty message. */
    private Map<String, Object> sendMail(Map<String, String> p) {
        String email = str(p, "email").trim();
        if (!State.isEmail(email) || State.blank(p.get("msg"))) {
            return reply(0);
        }
        mail("support", str(p, "pur") + " from " + email, str(p, "msg"));
        return reply(1);
    }

    /** Records a request for the app-download links: 1, or 0 bad key. */
    private Map<String, Object> appsDownload(Map<String, String> p) {
        State.User u = st.auth(p, "userID");
        if (u == null) {
            return reply(0);
        }
        st.appDownloadRequests.add(u.id);
        mail(u.email, "Get the app", "Links to the app for your other devices.");
        return reply(1);
    }

    /**
     * Shares bookmark bid with each e-mail address of email, comma separated (BookmarkShare;
     * listed on the received/sent pages): 1 shared, 0 bad key, 2 no such bookmark, 3 bad address.
     */
    private Map<String, Object> share(Map<String, String> p) {
        State.User u = st.auth(p, "id");
        if (u == null) {
            return reply(0);
        }
        State.Bookmark b = st.bookmark(u, p.get("bid"));
        if (b == null) {
            return reply(2);
        }
        String[] to = str(p, "email").split(",");
        for (int i = 0; i < to.length; i++) {
            to[i] = to[i].trim();
            if (!State.isEmail(to[i])) {
                return reply(3);
            }
        }
        for (String address : to) {
            State.Share s = new State.Share();
            s.fromUserId = u.id;
            s.fromEmail = u.email;
            s.toEmail = address;
            s.url = b.url;
            s.title = b.title;
            s.message = str(p, "msg");
            s.time = State.now();
            st.shares.add(s);
            mail(address, u.name + " shared \"" + b.title + "\"", b.url + "\n" + s.message);
        }
        return reply(1);
    }

    /**
     * The message set in system property stubserver.message ("TYPE|TITLE|BODY", TYPE 1 forced
     * update, 2 update, 3 info): result TYPE + MSG_INFO unless the app already has it (msgid);
     * 0 when none is set.
     */
    private Map<String, Object> appMessage(Map<String, String> p) {
        String setting = System.getProperty("stubserver.message");
        if (State.blank(setting)) {
            return reply(0);
        }
        if (!setting.equals(messageSetting)) {
            messageSetting = setting;
            messageId++;
            messageAddedAt = State.now();
        }
        String[] parts = setting.split("\\|", 3);
        int type = State.toInt(parts[0], 3);
        if (type < 1 || type > 3 || State.toInt(str(p, "msgid"), 0) == messageId) {
            return reply(0);
        }
        Map<String, Object> r = reply(type);
        r.put("MSG_INFO", Json.obj("msg_id", messageId, "msg_title", parts.length > 1 ? parts[1] : "",
                "msg_body", parts.length > 2 ? parts[2] : "", "msg_added_date", messageAddedAt, "msgType", type));
        return r;
    }
}
