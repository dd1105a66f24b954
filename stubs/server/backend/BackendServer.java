// Stand-in for the app's backend: an in-memory HTTP server on loopback answering the app's API paths.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.atomic.AtomicLong;

/** One handler for every path; state lives in {@link Store}, endpoint logic in {@link Api}. */
public class BackendServer {
    private HttpServer server;
    final Store store = new Store();
    private final Api api = new Api(store);

    public static BackendServer start(int port) throws IOException {
        BackendServer b = new BackendServer();
        b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        b.server.createContext("/", b::serve);
        b.server.start();
        b.store.baseUrl = "http://127.0.0.1:" + b.getPort();
        return b;
    }

    public int getPort() { return server.getAddress().getPort(); }

    public static void main(String[] args) throws IOException {
        BackendServer b = start(Integer.getInteger("backend.port", 8080));
        System.out.println("backend listening on http://127.0.0.1:" + b.getPort());
    }

    // ---- test helpers ----
    public String lastCode(String mobile) { synchronized (store) { return store.codes.get(mobile); } }
    public String addUser(String mobile, String plainPassword, String role) { synchronized (store) { return store.newUser(mobile, md5(plainPassword), role).get("uuid").getAsString(); } }
    public void setBalance(String uuid, int coins) { synchronized (store) { store.users.get(uuid).addProperty("balance", coins); } }
    public int getBalance(String uuid) { synchronized (store) { return store.users.get(uuid).get("balance").getAsInt(); } }
    public String addMatch(String name, String photoUrl, boolean expired) { synchronized (store) { return store.addMatch(name, photoUrl, expired); } }
    public String addTask(String name, int tag, int rose) { synchronized (store) { return store.addTask(name, tag, rose); } }
    public void addBanner(String adType, String name, String url, String photo) { synchronized (store) { store.banners.add(Store.o("ad_type", adType, "ad_name", name, "ad_url", url, "ad_photo", photo)); } }
    public void addGroupMessage(String groupId, String uuid, String text) { synchronized (store) { store.addMessage(groupId, uuid, text); } }
    public String userField(String uuid, String key) { synchronized (store) { return Store.s(store.users.get(uuid), key); } }
    public void completeTask(String uuid, String taskId) { synchronized (store) { store.taskState.putIfAbsent(Store.taskKey(uuid, taskId), 1); } }
    /** The fan sends the gift to the girl as the app's send-gift call would (balance checked). */
    public String sendGift(String fanUuid, String girlUuid, String giftId, int quantity) {
        synchronized (store) {
            Req q = new Req();
            q.me = store.users.get(fanUuid);
            q.params.put("gift_id", giftId);
            q.params.put("girl_uuid", girlUuid);
            q.params.put("quantity", String.valueOf(quantity));
            return api.sendGift(q).get("status").getAsString();
        }
    }
    /** A video by a beauty (category 1 plain, 2 gift, 4 match entry with matchId); returns its id. */
    public String addVideo(String girlUuid, int category, String matchId, String intro) {
        synchronized (store) {
            String id = store.id();
            store.addVideo(id, girlUuid, String.valueOf(category), intro, intro, store.baseUrl + "/files/v" + id + ".mp4", "", matchId == null ? "" : matchId);
            return id;
        }
    }
    /** A picture album by a beauty with the given number of small PNG photos served under /files/; returns its id. */
    public String addAlbum(String uuid, String intro, int photos) {
        synchronized (store) {
            String id = store.id();
            JsonArray ps = new JsonArray();
            for (int i = 0; i < photos; i++) {
                String key = "p" + store.id() + ".png";
                store.files.put(key, png(4, 6));
                ps.add(Store.o("photo_id", store.id(), "photo_url", store.baseUrl + "/files/" + key));
            }
            store.addAlbum(id, uuid, intro, intro, ps);
            return id;
        }
    }
    public boolean workExists(String id) { synchronized (store) { return api.video(id) != null || api.album(id) != null; } }
    /** Contents of the comments stored on a work, oldest first. */
    public List<String> commentsOn(String workId) { synchronized (store) { List<String> l = new ArrayList<>(); for (JsonObject c : store.comments) if (Store.s(c, "sid").equals(workId)) l.add(Store.s(c, "comment_content")); return l; } }
    public int voteCount(String videoId) { synchronized (store) { JsonObject v = api.video(videoId); return v == null ? -1 : Store.n(v, "vote"); } }
    public boolean likes(String uuid, String workId) { synchronized (store) { return store.likes.stream().anyMatch(l -> l.startsWith(uuid + "|") && l.endsWith("|" + workId)); } }
    public boolean taskDone(String uuid, int tag) { synchronized (store) { for (JsonObject t : store.tasks) if (Store.n(t, "tag") == tag && store.taskState.getOrDefault(Store.taskKey(uuid, Store.s(t, "id")), 0) > 0) return true; return false; } }
    public String groupOf(String ownerUuid) { synchronized (store) { return Store.s(store.users.get(ownerUuid), "group_id"); } }
    public String groupName(String gid) { synchronized (store) { return Store.s(store.groups.get(gid), "groupname"); } }
    public Set<String> members(String gid) { synchronized (store) { return new LinkedHashSet<>(api.set(store.members, gid)); } }
    public Set<String> muted(String gid) { synchronized (store) { return new LinkedHashSet<>(api.set(store.muted, gid)); } }
    public void join(String gid, String uuid) { synchronized (store) { api.member(gid, uuid, true, false); } }
    public void mute(String gid, String uuid) { synchronized (store) { api.set(store.muted, gid).add(uuid); } }
    public void follow(String fromUuid, String toUuid) { synchronized (store) { store.follows.add(Store.followKey(fromUuid, toUuid)); } }
    public boolean follows(String fromUuid, String toUuid) { synchronized (store) { return api.follows(fromUuid, toUuid); } }
    /** A comment by sender on a work of author's (type "0": an album in the app's codes); returns its id. */
    public String addComment(String authorUuid, String senderUuid, String text) { synchronized (store) { String cid = store.id(); store.addComment(cid, "0", store.id(), authorUuid, senderUuid, text, ""); return cid; } }
    public boolean hasComment(String cid) { synchronized (store) { return store.comments.stream().anyMatch(c -> Store.s(c, "comment_id").equals(cid)); } }
    public String tokenOf(String uuid) { synchronized (store) { return store.login(store.users.get(uuid)); } }

    static byte[] png(int w, int h) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
            return out.toByteArray();
        } catch (IOException e) { throw new RuntimeException(e); }
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) { throw new RuntimeException(e); }
    }

    // ---- HTTP plumbing ----
    private void serve(HttpExchange ex) throws IOException {
        try {
            Req q = new Req();
            q.method = ex.getRequestMethod();
            q.path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            parseForm(ex.getRequestURI().getRawQuery(), q.params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.startsWith("multipart/form-data")) parseMultipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), q);
            else parseForm(new String(body, StandardCharsets.UTF_8), q.params);
            String tok = ex.getRequestHeaders().getFirst("X-Auth-Token");
            if (tok == null) tok = ex.getRequestHeaders().getFirst("X-Storage-Token");
            byte[] out; String type = "application/json; charset=utf-8";
            synchronized (store) {
                q.token = tok;
                q.me = tok == null ? null : store.users.get(store.tokens.get(tok));
                if (q.path.startsWith("/files/")) {
                    out = store.files.get(q.path.substring(7));
                    type = "application/octet-stream";
                } else {
                    JsonElement r = api.handle(q);
                    out = r == null ? null : GSON.toJson(r).getBytes(StandardCharsets.UTF_8);
                }
                q.replyHeaders.forEach(ex.getResponseHeaders()::add);
            }
            System.out.println("[backend] " + q.method + " " + q.path + " " + q.params.keySet());
            if (out == null) { ex.sendResponseHeaders(404, -1); return; }
            ex.getResponseHeaders().add("Content-Type", type);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(out); }
        } catch (Exception e) {
            e.printStackTrace();
            byte[] m = ("{\"status\":\"500\",\"code\":\"500\",\"msg\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, m.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(m); }
        } finally { ex.close(); }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            try { into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8")); }
            catch (Exception e) { into.put(k, v); }
        }
    }

    private static final Gson GSON = new Gson();
    private static final java.util.regex.Pattern PART_NAME = java.util.regex.Pattern.compile("name=\"([^\"]*)\"");

    /** Text parts go to params, file parts to q.files (by part name). */
    private static void parseMultipart(byte[] body, String boundary, Req q) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h);
            String data = part.substring(h + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            java.util.regex.Matcher m = PART_NAME.matcher(head);
            if (!m.find()) continue;
            if (head.contains("filename=")) q.files.put(m.group(1), data.getBytes(StandardCharsets.ISO_8859_1));
            else q.params.put(m.group(1), new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    /** One request: merged GET and form params, the signed-in user (by token) and posted files. */
    static class Req {
        String method, path, token;
        JsonObject me;
        /** Headers the endpoint adds to its reply. */
        final Map<String, String> replyHeaders = new HashMap<>();
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        String p(String k) { String v = params.get(k); return v == null ? "" : v.trim(); }
        int i(String k, int def) { try { return Integer.parseInt(p(k)); } catch (Exception e) { return def; } }
    }

    /** In-memory state; records are JSON objects whose keys are the app's JSON keys. */
    static class Store {
        String baseUrl = "";
        final AtomicLong ids = new AtomicLong(1000);
        final Map<String, JsonObject> users = new LinkedHashMap<>();
        final Map<String, String> tokens = new HashMap<>(), codes = new HashMap<>();
        final Set<String> follows = new LinkedHashSet<>(), likes = new HashSet<>(), votes = new HashSet<>();
        final Map<String, JsonObject> groups = new LinkedHashMap<>();
        final Map<String, Set<String>> members = new HashMap<>(), muted = new HashMap<>(), kicked = new HashMap<>();
        final Map<String, List<JsonObject>> messages = new HashMap<>();
        final List<JsonObject> gifts = new ArrayList<>(), sends = new ArrayList<>(), videos = new ArrayList<>(),
                albums = new ArrayList<>(), comments = new ArrayList<>(), tasks = new ArrayList<>(), banners = new ArrayList<>(),
                withdrawals = new ArrayList<>();
        final Map<String, JsonObject> matches = new LinkedHashMap<>();
        final Map<String, Integer> taskState = new HashMap<>(); // uuid|task_id -> 1 done, 2 received
        final Set<String> upTokens = new HashSet<>();
        final Map<String, byte[]> files = new HashMap<>();

        Store() {
            addGift("玫瑰", 1, "");
            addGift("香水", 10, "");
            addGift("跑车", 100, "");
            // "type" is how the app shows a gift (1 luxury, 0 general); "kind" is the list the app asks for by "type"
            gifts.add(o("gift_id", Api.FLOWER_ID, "gift_name", "玫瑰花", "gift_price", 0, "gift_photo_url", "", "type", "0", "kind", "1"));
            addTask("分享视频", 1, 5);
            addTask("观看视频", 2, 2);
        }

        String id() { return String.valueOf(ids.incrementAndGet()); }

        static long now() { return System.currentTimeMillis() / 1000; }

        static JsonObject o(Object... kv) {
            JsonObject j = new JsonObject();
            for (int i = 0; i < kv.length; i += 2) put(j, (String) kv[i], kv[i + 1]);
            return j;
        }

        static void put(JsonObject j, String k, Object v) {
            if (v == null) return;
            if (v instanceof JsonElement) j.add(k, (JsonElement) v);
            else if (v instanceof Number) j.addProperty(k, (Number) v);
            else if (v instanceof Boolean) j.addProperty(k, (Boolean) v);
            else j.addProperty(k, v.toString());
        }

        static String s(JsonObject j, String k) { JsonElement e = j == null ? null : j.get(k); return e == null || e.isJsonNull() ? "" : e.getAsString(); }
        static int n(JsonObject j, String k) { try { return Integer.parseInt(s(j, k)); } catch (Exception e) { return 0; } }

        JsonObject newUser(String mobile, String pwdMd5, String role) {
            String uuid = UUID.randomUUID().toString().replace("-", "");
            String username = id();
            JsonObject u = o("uuid", uuid, "username", username, "user_id", username, "mobile", mobile, "password", pwdMd5,
                    "role", "2".equals(role) ? 2 : 1, "rolename", "2".equals(role) ? "美女" : "粉丝",
                    "nicename", "用户" + username, "nickname", "用户" + username, "header_small", "", "header_big", "",
                    "balance", 0, "income", 0, "sex", 0, "birthday", "0", "girl_level", "1", "hi_number", 0,
                    "last_heart", 5, "last_hi_time", 0, "is_bind_bank_card", 0);
            users.put(uuid, u);
            spent(u, 0);
            if ("2".equals(role)) {
                String gid = id();
                groups.put(gid, o("id", gid, "group_id", gid, "groupname", s(u, "nicename") + "的群", "desc", "", "img", "", "approval", "0", "owner", uuid));
                com.easemob.chat.EMGroupManager.getInstance().createGroup(gid, s(groups.get(gid), "groupname"), uuid); // the IM server's copy
                members.put(gid, new LinkedHashSet<>(Collections.singleton(uuid)));
                u.addProperty("group_id", gid);
            }
            return u;
        }

        /** The coins spent that each fans' level needs: the app's own table (R.array.lvlexperience). */
        static final int[] FAN_LEVELS = fanLevels();

        static int[] fanLevels() {
            try {
                org.w3c.dom.NodeList l = (org.w3c.dom.NodeList) javax.xml.xpath.XPathFactory.newInstance().newXPath().evaluate("//string-array[@name='lvlexperience']/item",
                        new org.xml.sax.InputSource(new java.io.File("src/main/res/values/arrays.xml").toURI().toString()), javax.xml.xpath.XPathConstants.NODESET);
                int[] t = new int[l.getLength()];
                for (int i = 0; i < t.length; i++) t[i] = Integer.parseInt(l.item(i).getTextContent().trim());
                return t;
            } catch (Exception e) { throw new IllegalStateException(e); }
        }

        /** Coins leave the user's balance; all they have spent is their fans' level progress, which gives the level. */
        void spend(JsonObject u, int coins) {
            u.addProperty("balance", n(u, "balance") - coins);
            spent(u, n(u, "fans_level_rate") + coins);
        }

        static void spent(JsonObject u, int coins) {
            int level = 0;
            while (level + 1 < FAN_LEVELS.length && coins >= FAN_LEVELS[level + 1]) level++;
            u.addProperty("fans_level_rate", coins);
            u.addProperty("fans_level", level);
        }

        /** The app keeps X-Auth-Token as the user's uuid (isSelf, upload uuid, push alias): the token is the uuid. */
        String login(JsonObject u) {
            String t = s(u, "uuid");
            tokens.put(t, s(u, "uuid"));
            return t;
        }

        JsonObject byLogin(String login) {
            if (login.isEmpty()) return null;
            for (JsonObject u : users.values()) if (login.equals(s(u, "mobile")) || login.equals(s(u, "username"))) return u;
            return null;
        }

        String addMatch(String name, String photo, boolean expired) {
            String id = id();
            matches.put(id, o("match_id", id, "match_name", name, "match_photo_url", photo, "match_isexpire", expired, "out_url", "", "match_detail", name));
            return id;
        }

        String addGift(String name, int price, String photo) {
            String id = String.valueOf(gifts.size() + 1);
            gifts.add(o("gift_id", id, "gift_name", name, "gift_price", price, "gift_photo_url", photo, "type", "1", "kind", "1"));
            return id;
        }

        String addTask(String name, int tag, int rose) {
            String id = String.valueOf(tasks.size() + 1);
            tasks.add(o("id", id, "taskname", name, "info", name, "tag", tag, "tag_des", name, "rose", rose, "task_icon", "", "keyword", "", "tasktype", "1"));
            return id;
        }

        static String taskKey(String uuid, String taskId) { return uuid + "|" + taskId; }
        static String followKey(String from, String to) { return from + ">" + to; }
        /** One vote a day per voter and match. */
        static String voteKey(String uuid, String matchId) { return uuid + "|" + matchId + "|" + now() / 86400; }

        void addVideo(String id, String girlUuid, String category, String title, String intro, String url, String cover, String matchId) {
            videos.add(o("id", id, "girl_uuid", girlUuid, "category", category, "title", title, "intro", intro,
                    "video_url", url, "video_cover", cover, "match_id", matchId, "ctime", now(), "vote", 0));
        }

        void addAlbum(String id, String uuid, String title, String intro, JsonArray photos) {
            albums.add(o("id", id, "uuid", uuid, "title", title, "intro", intro, "photo_num", photos.size(), "photos", photos, "ctime", now()));
        }

        void addComment(String cid, String type, String sid, String author, String sender, String content, String replay) {
            comments.add(o("comment_id", cid, "type", type, "sid", sid, "author_uuid", author, "sender_uuid", sender, "comment_content", content,
                    "replay_uuid", replay, "comment_time", now()));
        }

        void addMessage(String gid, String uuid, String text) {
            JsonObject u = users.get(uuid), g = groups.get(gid);
            messages.computeIfAbsent(gid, k -> new ArrayList<>()).add(o("id", id(), "msg_id", id(), "sfrom", uuid, "sto", gid, "uuid", uuid,
                    "groupId", gid, "msg", text, "stype", "txt", "chat_type", "groupchat", "timestamp", System.currentTimeMillis(),
                    "created", now(), "modified", now(), "msgAttrNick", s(u, "nicename"), "msgAttrIcon", s(u, "header_small"),
                    "msgAttrLevel", n(u, "fans_level"), "msgAttrGroupNick", s(g, "groupname"),
                    "msgAttrGroupOwner", s(g, "owner"), "msgattrgroupicon", s(g, "img")));
        }
    }
}
