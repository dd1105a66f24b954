// Stand-in for the app's backend: endpoint logic over the in-memory store, one small method per path.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static backend.BackendServer.Store.n;
import static backend.BackendServer.Store.now;
import static backend.BackendServer.Store.o;
import static backend.BackendServer.Store.s;

class Api {
    private final BackendServer.Store st;
    private final Random rnd = new Random();

    Api(BackendServer.Store st) { this.st = st; }

    // ---- envelope ----
    static JsonObject ok(Object result) { return env("200", "成功", result); }
    static JsonObject msg(String m) { return env("200", m, null); }
    static JsonObject fail(String m) { return env("201", m, null); }
    static JsonObject env(String status, String m, Object result) {
        JsonObject j = o("code", status, "status", status, "msg", m, "info", m);
        BackendServer.Store.put(j, "result", result);
        return j;
    }
    static JsonObject page(List<JsonObject> all, int page, int size) {
        int p = Math.max(page, 1), from = Math.min((p - 1) * size, all.size()), to = Math.min(from + size, all.size());
        JsonArray a = new JsonArray();
        all.subList(from, to).forEach(a::add);
        return o("list_total", all.size(), "list_page", p, "list_content", a);
    }
    static JsonArray arr(Collection<JsonObject> l) { JsonArray a = new JsonArray(); l.forEach(a::add); return a; }

    JsonElement handle(BackendServer.Req q) {
        String p = q.path;
        // paths open without sign-in
        switch (p) {
            case "/ms/reg/msee_vcode": return vcode(q, false);
            case "/ms/reg/cvcode": return vcode(q, true);
            case "/ms/reg/msee_user_data": return register(q);
            case "/ms/reg/msee_update_pwd": return resetPwd(q);
            case "/ms15/account/mseelogin": return login(q, false);
            case "/ass/account/login": return login(q, true);
            case "/ms/account/mseethirdlogin": return thirdLogin(q);
            case "/qiniu/upload": return qiniuUpload(q);
            case "/vupload": return videoUpload(q);
            case "/m/auth_by_phone.json": return videoAuth(q);
        }
        if (q.me == null) {
            if (!p.startsWith("/ms") && !p.startsWith("/ass")) return null;
            return env("401", "请先登录", null);
        }
        switch (p) {
            case "/ms15/account/mseetoken": replyToken(q, q.token); return ok(loginResult(q.me, q.token));
            case "/ms/reg/girl_vcode": return issue(q.p("mobile"));
            case "/ms/reg/girl_vcode_bind_mobile": return bindMobile(q);
            case "/ms/more/mseemodipasswd": return changePwd(q);
            case "/ms/home/mseemyinfo": return myInfo(q);
            case "/ms/home/mseeinfomodi": return modifyInfo(q);
            case "/ms/home/mseeupload_header": return uploadHeader(q);
            case "/ms/girl/mseedossier": return dossier(q);
            case "/ms/girl/delete_works": return deleteWork(q);
            case "/ms/attention/mseefollowed": return follow(q);
            case "/ms/attention/mseeall_list": return attention(q, false);
            case "/ms/attention/followed_me": return attention(q, true);
            case "/ms/attention/mseerecommend_list": return recommend(q);
            case "/ms15/hx/get_group_dtl_info": return groupInfo(q);
            case "/ms15/hx/add_persion_to_group": return joinGroup(q);
            case "/ms15/hx/del_persion_from_group": return leaveGroup(q, false);
            case "/ms15/hx/hx_add_black_list_post": return leaveGroup(q, true);
            case "/ms15/hx/get_group_members": return groupMembers(q);
            case "/ms15/hx/update_group_dtl_info": return updateGroup(q);
            case "/ms15/hx/add_block_list": return mute(q, true);
            case "/ms15/hx/del_block_list": return mute(q, false);
            case "/ms15/hx/group_member_contribution": return groupContribution(q);
            case "/ms15/hx/my_join_group": return myGroups(q);
            case "/ms15/hx/get_hx_group_chatmsg": return chatMsgs(q);
            case "/ms15/circle/girllist": return ok(page(newest(users(u -> n(u, "role") == 2)).stream().map(this::beauty).collect(Collectors.toList()), q.i("page", 1), 20));
            case "/ms15/circle/mseeonlinelist": return ok(page(newest(new ArrayList<>(st.groups.values())).stream().map(this::groupCard).collect(Collectors.toList()), q.i("page", 1), 20));
            case "/ms15/circle/mseead_list": return ok(page(st.banners, 1, 100));
            case "/ms15/circle/mseehotlist": return hotList(q);
            case "/ms/gift/mseeall": return giftList(q);
            case "/ms/gift/mseesend_gift": return sendGift(q);
            case "/ms/girl/mseeachieve_gift": return received(q);
            case "/ms/gift/post_gift_list": return sentGifts(q);
            case "/ms/gift/mseetopgift_list": return topGifts();
            case "/ms/gift/extreme_list": return extreme(q, g -> s(g, "source_id").equals(q.p("work_id")) && s(g, "source_type").equals(q.p("work_type")), workOwner(q.p("work_type"), q.p("work_id")), q.i("num", 20));
            case "/ms/gift/girl_extreme_list": return extreme(q, g -> s(g, "girl_uuid").equals(q.p("uuid")), q.p("uuid"), 20);
            case "/ms/gift/contribution_girl": return ranking("sender_uuid");
            case "/ms/gift/girl_contribution": return ranking("girl_uuid");
            case "/ms/wallet/mseegold": return buy(q);
            case "/ms/wallet/recharge": return recharge(q);
            case "/ms/hi/myhi": return ok(hiInfo(q.me));
            case "/ms/hi/call": return hiCall(q);
            case "/ms/hi/mseecall_click": return like(q);
            case "/ms15/qiniu/upTokenNew": return upToken(q);
            case "/ass/video/publish": return publishVideo(q);
            case "/ms15/qiniu/uploadimg": return publishPics(q);
            case "/ms/video/mseeplay": return playVideo(q);
            case "/ms/video/girl_all_videos": return ok(page(filter(st.videos, v -> s(v, "girl_uuid").equals(q.p("uuid"))).stream().map(this::videoItem).collect(Collectors.toList()), q.i("page", 1), q.i("count", 20)));
            case "/ms/girl/girl_album_list": return ok(page(albumItems(q.p("uuid")), q.i("page", 1), q.i("count", 20)));
            case "/ms/girl/mseework": return ok(page(albumItems(q.p("uuid")), 1, q.i("count", 20)));
            case "/ms/girl/mseework_detail": return workDetail(q);
            case "/ms/video/my_attention_category_video": return followedVideos(q);
            case "/ms/comment/mseesend_comment": return sendComment(q);
            case "/ms/comment/mseecomment_all": return commentList(q);
            case "/ms/comment/comment_del": return deleteComment(q);
            case "/ms/comment/comment_aboutus": return commentsAboutMe(q);
            case "/ms/match/mseematch_list": return ok(page(new ArrayList<>(st.matches.values()), q.i("page", 1), 20));
            case "/ms/match/mseedetail": return matchDetail(q);
            case "/ms/girl/mseevote": return vote(q);
            case "/ms/more/mseesearch": return search(q);
            case "/ms/more/list_task": return tasks(q);
            case "/ms/more/task": return doTask(q);
            case "/ms/more/receive_task": return receiveTask(q);
            case "/ms15/bill/billinfo": return bindCard(q);
            case "/ms15/bill/do_billinfo": return withdraw(q);
            case "/ms15/bill/billinfo_detail": return incomeDetail(q);
            case "/ms15/bill/day_bill_detail": return dayDetail(q);
        }
        return null;
    }

    // ---- helpers ----
    List<JsonObject> users(Predicate<JsonObject> f) { return filter(st.users.values(), f); }
    static List<JsonObject> filter(Collection<JsonObject> l, Predicate<JsonObject> f) { return l.stream().filter(f).collect(Collectors.toList()); }
    JsonObject user(String uuid) { return st.users.get(uuid); }
    String me(BackendServer.Req q) { return s(q.me, "uuid"); }
    String target(BackendServer.Req q) { return q.p("uuid").isEmpty() ? me(q) : q.p("uuid"); }
    boolean follows(String a, String b) { return st.follows.contains(BackendServer.Store.followKey(a, b)); }
    int count(Predicate<String> f) { return (int) st.follows.stream().filter(f).count(); }
    int fans(String id) { return count(f -> f.endsWith(">" + id)); }
    String cover(JsonObject album) { return s(album.getAsJsonArray("photos").get(0).getAsJsonObject(), "photo_url"); }
    Set<String> set(Map<String, Set<String>> m, String k) { return m.computeIfAbsent(k, x -> new LinkedHashSet<>()); }
    String name(JsonObject u) { return s(u, "nicename"); }

    /** A sign-in's token goes back in both reply headers the app reads. */
    static void replyToken(BackendServer.Req q, String token) {
        q.replyHeaders.put("X-Storage-Token", token);
        q.replyHeaders.put("X-Auth-Token", token);
    }

    /** Public view of a user: every stored key except the password, plus follow counts seen by viewer. */
    JsonObject view(JsonObject u, String viewer) {
        JsonObject v = u.deepCopy();
        v.remove("password");
        String id = s(u, "uuid");
        JsonObject g = st.groups.get(s(u, "group_id"));
        int fans = fans(id), following = count(f -> f.startsWith(id + ">")), attention = follows(viewer, id) ? 1 : 0;
        BackendServer.Store.put(v, "fans_num", fans);
        BackendServer.Store.put(v, "fans_number", fans);
        BackendServer.Store.put(v, "fowlled_num", following);
        BackendServer.Store.put(v, "is_attention", attention);
        // the fan page's UserInfo reads the same counts and flag under these keys
        BackendServer.Store.put(v, "we_allowed_num", fans);
        BackendServer.Store.put(v, "we_allow_num", following);
        BackendServer.Store.put(v, "is_login_allow_fans", attention);
        if (g != null) {
            BackendServer.Store.put(v, "group_name", s(g, "groupname"));
            BackendServer.Store.put(v, "groupname", s(g, "groupname"));
            BackendServer.Store.put(v, "group_desc", s(g, "desc"));
            BackendServer.Store.put(v, "group_owner", s(g, "owner"));
            BackendServer.Store.put(v, "group_owner_header", s(g, "img"));
            BackendServer.Store.put(v, "group_header", s(g, "img"));
        }
        if (!id.equals(viewer)) { v.remove("balance"); v.remove("income"); v.remove("bank_card_num"); }
        return v;
    }

    JsonObject anchor(JsonObject u, String viewer) {
        String id = s(u, "uuid");
        JsonObject g = st.groups.get(s(u, "group_id"));
        return o("uuid", id, "role", s(u, "role"), "rolename", s(u, "rolename"), "username", s(u, "username"), "user_id", s(u, "user_id"),
                "nickname", name(u), "header_small", s(u, "header_small"), "header_big", s(u, "header_big"), "girl_level", s(u, "girl_level"),
                "girl_honor", "", "is_me_attention_other", follows(viewer, id) ? 1 : 0, "is_other_attention_me", follows(id, viewer) ? 1 : 0,
                "group_id", s(g, "group_id"), "groupname", s(g, "groupname"), "owner", s(g, "owner"),
                "group_header", s(g, "img"));
    }

    JsonObject beauty(JsonObject u) {
        String id = s(u, "uuid");
        return o("uuid", id, "id", s(u, "username"), "username", s(u, "username"), "nickname", name(u), "header_small", s(u, "header_small"),
                "header_big", s(u, "header_big"), "girl_honor", 0, "fans_number", fans(id));
    }

    JsonObject groupCard(JsonObject g) {
        JsonObject u = user(s(g, "owner"));
        return o("groupId", s(g, "group_id"), "groupname", s(g, "groupname"), "owner", s(g, "owner"), "header_big", s(g, "img"),
                "header_small", s(g, "img"), "header_photo", s(u, "header_small"), "nickname", name(u),
                "username", s(u, "username"), "user_id", s(u, "user_id"), "total", set(st.members, s(g, "group_id")).size());
    }

    // ---- account ----
    JsonObject issue(String mobile) {
        if (!mobile.matches("\\d{6,15}")) return fail("手机号格式不正确");
        String code = String.valueOf(10000 + rnd.nextInt(90000));
        st.codes.put(mobile, code);
        System.out.println("[backend] vcode for " + mobile + ": " + code);
        return msg("验证码已发送");
    }

    JsonObject vcode(BackendServer.Req q, boolean forReset) {
        JsonObject u = st.byLogin(q.p("mobile"));
        if (!forReset && u != null) return fail("该手机号已注册");
        if (forReset && u == null) return fail("该手机号未注册");
        return issue(q.p("mobile"));
    }

    boolean codeOk(String mobile, String code) { return !code.isEmpty() && code.equals(st.codes.get(mobile)); }

    JsonObject register(BackendServer.Req q) {
        String m = q.p("mobile");
        if (st.byLogin(m) != null) return fail("该手机号已注册");
        if (!codeOk(m, q.p("vcode"))) return fail("验证码错误");
        if (q.p("password").isEmpty()) return fail("请输入密码");
        st.codes.remove(m);
        JsonObject u = st.newUser(m, q.p("password").toLowerCase(), "1");
        u.addProperty("device_id", q.p("device_id"));
        u.addProperty("channel", q.p("channel"));
        return env("200", "注册成功", s(u, "uuid"));
    }

    JsonObject resetPwd(BackendServer.Req q) {
        JsonObject u = st.byLogin(q.p("mobile"));
        if (u == null) return fail("该手机号未注册");
        if (!codeOk(q.p("mobile"), q.p("vcode"))) return fail("验证码错误");
        if (q.p("password").isEmpty()) return fail("请输入密码");
        st.codes.remove(q.p("mobile"));
        u.addProperty("password", q.p("password").toLowerCase());
        return msg("密码修改成功");
    }

    JsonObject changePwd(BackendServer.Req q) {
        if (!s(q.me, "password").equalsIgnoreCase(q.p("oldpasswd"))) return fail("原密码错误");
        if (q.p("newpasswd").isEmpty()) return fail("请输入新密码");
        q.me.addProperty("password", q.p("newpasswd").toLowerCase());
        return msg("密码修改成功");
    }

    JsonObject bindMobile(BackendServer.Req q) {
        JsonObject other = st.byLogin(q.p("mobile"));
        if (other != null && other != q.me) return fail("该手机号已被绑定");
        if (!codeOk(q.p("mobile"), q.p("vcode"))) return fail("验证码错误");
        st.codes.remove(q.p("mobile"));
        q.me.addProperty("mobile", q.p("mobile"));
        return msg("绑定成功");
    }

    JsonObject loginResult(JsonObject u, String token) {
        return o("storage_token", token, "uuid", s(u, "uuid"), "role", s(u, "role"), "rolename", s(u, "rolename"),
                "hx_id", s(u, "uuid"), "hx_uuid", s(u, "uuid"), "status", "1", "reason", "", "profile", "",
                "is_bind_mobile", s(u, "mobile").isEmpty() ? 0 : 1);
    }

    JsonObject signIn(BackendServer.Req q, JsonObject u) {
        String token = st.login(u);
        replyToken(q, token);
        return env("200", "登录成功", loginResult(u, token));
    }

    JsonObject login(BackendServer.Req q, boolean beautyOnly) {
        JsonObject u = st.byLogin(q.p("login"));
        if (u == null || !s(u, "password").equalsIgnoreCase(q.p("password"))) return env("201", "用户名或密码错误", o("reason", "用户名或密码错误"));
        if (beautyOnly && n(u, "role") != 2) return env("201", "该账号不是美女账号", o("reason", "该账号不是美女账号"));
        u.addProperty("device_id", q.p("device_id"));
        return signIn(q, u);
    }

    JsonObject thirdLogin(BackendServer.Req q) {
        String id = q.p("openid").isEmpty() ? (q.p("uid").isEmpty() ? q.p("third_username") : q.p("uid")) : q.p("openid");
        if (id.isEmpty()) return env("201", "缺少第三方账号", o("reason", "缺少第三方账号"));
        String key = q.p("type") + q.p("platform") + ":" + id;
        for (JsonObject u : st.users.values()) if (key.equals(s(u, "third_id"))) return signIn(q, u);
        JsonObject u = st.newUser("", "", "1");
        u.addProperty("third_id", key);
        if (!q.p("third_username").isEmpty()) { u.addProperty("nicename", q.p("third_username")); u.addProperty("nickname", q.p("third_username")); }
        for (String k : new String[]{"header_small", "header_big", "sex"}) if (!q.p(k).isEmpty()) u.addProperty(k, q.p(k));
        return signIn(q, u);
    }

    // ---- profile ----
    JsonObject myInfo(BackendServer.Req q) {
        JsonObject u = user(target(q));
        return u == null ? fail("用户不存在") : ok(o("list_content", view(u, me(q))));
    }

    JsonObject dossier(BackendServer.Req q) {
        JsonObject u = user(target(q));
        return u == null ? fail("用户不存在") : ok(view(u, me(q)));
    }

    static final Set<String> EDITABLE = new HashSet<>(Arrays.asList("nicename", "sex", "birthday", "hometown", "city", "now_province", "now_city",
            "height", "weight", "measurements", "shoessize", "shoescode", "experience", "vocation_tags", "tags", "vocation", "home_city", "constellation"));

    JsonObject modifyInfo(BackendServer.Req q) {
        if (q.params.containsKey("nicename") && q.p("nicename").isEmpty()) return fail("昵称不能为空");
        String sex = q.p("sex");
        if (!sex.isEmpty() && !sex.matches("[12]|男|女")) return fail("性别不正确");
        boolean any = false;
        for (Map.Entry<String, String> e : q.params.entrySet()) {
            if (!EDITABLE.contains(e.getKey())) continue;
            any = true;
            String k = e.getKey().equals("hometown") ? "home_city" : e.getKey().equals("city") ? "now_city" : e.getKey();
            String v = e.getValue();
            if (k.equals("sex")) v = v.equals("男") ? "2" : v.equals("女") ? "1" : v;
            q.me.addProperty(k, v);
            if (k.equals("nicename")) q.me.addProperty("nickname", v);
            if (k.equals("shoessize")) q.me.addProperty("shoescode", v);
            if (k.equals("vocation_tags")) q.me.addProperty("tags", v);
        }
        return any ? msg("修改成功") : fail("没有要修改的内容");
    }

    String storeFile(byte[] data, String key) {
        if (key == null || key.isEmpty()) key = "f" + st.id();
        st.files.put(key, data);
        return key;
    }

    JsonObject uploadHeader(BackendServer.Req q) {
        byte[] f = q.files.get("files");
        if (f == null || f.length == 0) return fail("没有上传文件");
        String url = st.baseUrl + "/files/" + storeFile(f, null);
        q.me.addProperty("header_small", url);
        q.me.addProperty("header_big", url);
        return ok(o("list_content", o("header_small", url, "header_big", url)));
    }

    JsonObject upToken(BackendServer.Req q) {
        // shaped like a storage token (key:sign:policy), as the storage SDK reads a scope and deadline from it
        String t = "ak:" + UUID.randomUUID().toString().replace("-", "") + ":" + Base64.getUrlEncoder().encodeToString(
                o("scope", "msee", "deadline", now() + 3600).toString().getBytes(StandardCharsets.UTF_8));
        // The middle part is random hex, not the URL-safe Base64 HMAC-SHA1 signature of the
        // encoded policy that a Qiniu token carries, so the token is honoured only by qiniuUpload,
        // which looks it up in upTokens.
        st.upTokens.add(t);
        return ok(o("list_content", o("upToken", t, "uptoken", t, "domain", st.baseUrl + "/files/", "upload_url", st.baseUrl + "/qiniu/upload")));
    }

    /** Upload endpoint: multipart with token, key (optional), file and x:uuid / x:oper / x:role / x:group_id. */
    JsonObject qiniuUpload(BackendServer.Req q) {
        // the storage host's request id, which the Qiniu SDK looks for in every reply
        q.replyHeaders.put("X-Reqid", "req" + System.nanoTime());
        JsonObject r = new JsonObject();
        byte[] f = q.files.get("file");
        if (!st.upTokens.contains(q.p("token"))) { r.addProperty("status", "401"); r.addProperty("error_code", 401); r.addProperty("msg", "上传凭证无效"); return r; }
        if (f == null || f.length == 0) { r.addProperty("status", "201"); r.addProperty("error_code", 400); r.addProperty("msg", "没有上传文件"); return r; }
        String key = storeFile(f, q.p("key")), url = st.baseUrl + "/files/" + key;
        JsonObject u = user(q.p("x:uuid"));
        if ("2".equals(q.p("x:oper")) && u != null) { u.addProperty("header_small", url); u.addProperty("header_big", url); }
        JsonObject g = st.groups.get(q.p("x:group_id"));
        if ("3".equals(q.p("x:oper")) && g != null) g.addProperty("img", url);
        r = env("200", "上传成功", o("list_content", o("key", key, "url", url)));
        r.addProperty("error_code", 0);
        return r;
    }

    /** Video SDK sign-in by the beauty's phone and plain password: the SDK's token and user id. */
    JsonObject videoAuth(BackendServer.Req q) {
        JsonObject u = st.byLogin(q.p("phone"));
        if (u == null || !s(u, "password").equalsIgnoreCase(BackendServer.md5(q.p("pwd")))) return o("status", 403, "msg", "用户名或密码错误");
        return o("status", 200, "token", "yx" + BackendServer.md5(s(u, "uuid") + s(u, "password")), "suid", "yx" + s(u, "uuid"));
    }

    /** The video cloud's upload (multipart key and file, from the video SDK stand-in): stored and served under /files/. */
    JsonObject videoUpload(BackendServer.Req q) {
        byte[] f = q.files.get("file");
        if (f == null || f.length == 0) return fail("没有上传文件");
        return ok(o("url", st.baseUrl + "/files/" + storeFile(f, q.p("key"))));
    }

    // ---- follows ----
    JsonObject follow(BackendServer.Req q) {
        String type = q.p("type");
        if (!type.equals("1") && !type.equals("2")) return fail("操作类型不正确");
        List<String> ids = new ArrayList<>();
        for (String part : q.p("uuids").split(",")) {
            String id = part.trim().split("-")[0];
            if (id.isEmpty()) continue;
            if (user(id) == null) return fail("用户不存在");
            if (id.equals(me(q))) return fail("不能关注自己");
            ids.add(id);
        }
        if (ids.isEmpty()) return fail("请选择要关注的人");
        for (String id : ids) if (type.equals("1")) st.follows.add(BackendServer.Store.followKey(me(q), id)); else st.follows.remove(BackendServer.Store.followKey(me(q), id));
        return msg(type.equals("1") ? "关注成功" : "已取消关注");
    }

    JsonObject attention(BackendServer.Req q, boolean fans) {
        String t = target(q);
        List<JsonObject> l = new ArrayList<>();
        for (String f : st.follows) {
            String[] ab = f.split(">");
            if (fans ? ab[1].equals(t) : ab[0].equals(t) && (q.p("type").isEmpty() || q.p("type").equals(s(user(ab[1]), "role"))))
                l.add(anchor(user(fans ? ab[0] : ab[1]), me(q)));
        }
        Collections.reverse(l);
        return ok(page(l, q.i("page", 1), 20));
    }

    JsonObject recommend(BackendServer.Req q) {
        return ok(page(users(u -> n(u, "role") == 2 && !s(u, "uuid").equals(me(q)) && !follows(me(q), s(u, "uuid")))
                .stream().map(u -> anchor(u, me(q))).collect(Collectors.toList()), 1, 20));
    }

    // ---- groups ----
    JsonObject groupInfo(BackendServer.Req q) {
        JsonObject g = st.groups.get(q.p("group_id"));
        return g == null ? fail("群不存在") : ok(o("list_content", g.deepCopy()));
    }

    JsonObject joinGroup(BackendServer.Req q) {
        JsonObject g = st.groups.get(q.p("group_id"));
        if (g == null) return fail("群不存在");
        if (set(st.kicked, q.p("group_id")).contains(me(q))) return env("201", "你已被移出该群", o("reason", "901"));
        member(q.p("group_id"), me(q), true, false);
        return env("200", "加入成功", o("reason", ""));
    }

    /** A member joins or leaves (blocked or not) here and in the IM server's copy, which the app server keeps in step. */
    void member(String gid, String uuid, boolean in, boolean block) {
        if (in) set(st.members, gid).add(uuid); else set(st.members, gid).remove(uuid);
        try {
            if (in) EMGroupManager.getInstance().addUserToGroup(gid, uuid);
            else EMGroupManager.getInstance().removeUserFromGroup(gid, uuid, block);
        } catch (EaseMobException e) { throw new IllegalStateException(e); }
    }

    JsonObject leaveGroup(BackendServer.Req q, boolean blacklist) {
        String gid = q.p("group_id"), who = q.p("remove_uuid").isEmpty() ? me(q) : q.p("remove_uuid");
        JsonObject g = st.groups.get(gid);
        if (g == null) return fail("群不存在");
        boolean owner = s(g, "owner").equals(me(q));
        if (!set(st.members, gid).contains(who)) return fail("不是群成员");
        if (who.equals(me(q))) {
            if (owner || blacklist) return fail("群主不能退出自己的群");
            member(gid, who, false, false);
            return env("200", "已退出该群", o("reason", "903"));
        }
        if (!owner) return fail("只有群主可以移除成员");
        member(gid, who, false, blacklist);
        set(st.muted, gid).remove(who);
        if (blacklist) set(st.kicked, gid).add(who);
        return env("200", "已移出该群", o("reason", "902"));
    }

    JsonObject groupMembers(BackendServer.Req q) {
        String gid = q.p("group_id");
        JsonObject g = st.groups.get(gid);
        if (g == null) return fail("群不存在");
        Set<String> ids = q.i("type", 0) == 1 ? set(st.muted, gid) : set(st.members, gid);
        Map<String, Integer> paid = paidIn(gid);
        List<JsonObject> l = new ArrayList<>();
        for (String id : ids) {
            JsonObject u = user(id);
            boolean own = id.equals(s(g, "owner"));
            l.add(o("member_uuid", id, "member_userid", s(u, "user_id"), "username", s(u, "username"), "fans_nickname", name(u),
                    "header_small", s(u, "header_small"), "header_big", s(u, "header_big"), "fans_level", n(u, "fans_level"),
                    "is_owner", own ? 1 : 0, "mem_role", s(u, "role"), "is_gag", set(st.muted, gid).contains(id) ? 1 : 0,
                    "paymoneyval", paid.getOrDefault(id, 0)));
        }
        JsonObject r = page(l, q.i("page", 1), 20);
        r.addProperty("total", l.size());
        return ok(r);
    }

    JsonObject updateGroup(BackendServer.Req q) {
        JsonObject g = st.groups.get(q.p("group_id"));
        if (g == null) return fail("群不存在");
        if (!s(g, "owner").equals(me(q))) return fail("只有群主可以修改");
        if (q.p("groupname").isEmpty()) return fail("群名称不能为空");
        g.addProperty("groupname", q.p("groupname"));
        return env("200", "修改成功", o("reason", ""));
    }

    JsonObject mute(BackendServer.Req q, boolean on) {
        String gid = q.p("groupid"), who = q.p("uuid");
        JsonObject g = st.groups.get(gid);
        if (g == null) return fail("群不存在");
        if (!s(g, "owner").equals(me(q))) return fail("只有群主可以禁言");
        if (!set(st.members, gid).contains(who) || who.equals(me(q))) return fail("不能对该成员操作");
        if (on) set(st.muted, gid).add(who); else set(st.muted, gid).remove(who);
        return msg(on ? "已禁言" : "已解除禁言");
    }

    /** Coins each sender gave to the group's owner, in descending order. */
    Map<String, Integer> paidIn(String gid) {
        JsonObject g = st.groups.get(gid);
        Map<String, Integer> m = new HashMap<>();
        if (g != null) for (JsonObject s : st.sends) if (s(s, "girl_uuid").equals(s(g, "owner"))) m.merge(s(s, "sender_uuid"), n(s, "coins"), Integer::sum);
        return m;
    }

    JsonObject groupContribution(BackendServer.Req q) {
        List<JsonObject> l = new ArrayList<>();
        paidIn(q.p("group_id")).entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(e -> {
            JsonObject u = user(e.getKey());
            l.add(o("member_uuid", e.getKey(), "fans_user_id", s(u, "user_id"), "fans_role", s(u, "role"), "level", n(u, "fans_level"),
                    "username", name(u), "header_url", s(u, "header_small"), "paymoneyval", e.getValue()));
        });
        return ok(page(l, 1, 100));
    }

    JsonObject myGroups(BackendServer.Req q) {
        String t = target(q);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject g : st.groups.values()) {
            if (!set(st.members, s(g, "group_id")).contains(t)) continue;
            JsonObject u = user(s(g, "owner"));
            l.add(o("group_id", s(g, "group_id"), "groupname", s(g, "groupname"), "nickname", name(u), "img", s(g, "img"),
                    "desc", s(g, "desc"), "uuid", s(g, "owner"), "girl_level", s(u, "girl_level")));
        }
        return ok(page(l, q.i("page", 1), 20));
    }

    JsonObject chatMsgs(BackendServer.Req q) {
        if (!st.groups.containsKey(q.p("group_id"))) return fail("群不存在");
        List<JsonObject> l = st.messages.getOrDefault(q.p("group_id"), new ArrayList<>());
        return ok(o("page", 1, "pagenum", 1, "list_content", arr(l)));
    }

    // ---- gifts, coins, wallet ----
    JsonObject gift(String id) { for (JsonObject g : st.gifts) if (s(g, "gift_id").equals(id)) return g; return null; }

    /** The flower (gift "17") costs no coins: it is sent from the roses the sender has received for daily tasks. */
    static final String FLOWER_ID = "17";

    /** The gifts of a kind ("type"); the flower's price field carries the reader's roses, as the app reads it. */
    JsonObject giftList(BackendServer.Req q) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject g : filter(st.gifts, g -> q.p("type").isEmpty() || q.p("type").equals(s(g, "kind")))) {
            JsonObject c = g.deepCopy();
            if (FLOWER_ID.equals(s(g, "gift_id"))) c.addProperty("gift_price", n(q.me, "roses"));
            l.add(c);
        }
        return ok(page(l, 1, 1000));
    }

    JsonObject sendGift(BackendServer.Req q) {
        JsonObject g = gift(q.p("gift_id")), girl = user(q.p("girl_uuid"));
        int qty = q.i("quantity", 1);
        if (g == null) return fail("礼物不存在");
        if (girl == null) return fail("用户不存在");
        if (qty < 1) return fail("数量不正确");
        boolean flower = FLOWER_ID.equals(s(g, "gift_id"));
        if (flower && n(q.me, "roses") < qty) return fail("鲜花不足");
        if (flower) q.me.addProperty("roses", n(q.me, "roses") - qty);
        int cost = flower ? 0 : n(g, "gift_price") * qty, bal = n(q.me, "balance");
        if (bal < cost) return fail("余额不足，请充值");
        st.spend(q.me, cost);
        girl.addProperty("balance", n(girl, "balance") + cost); // a beauty's received coins are the balance she withdraws
        st.sends.add(o("id", st.id(), "sender_uuid", me(q), "girl_uuid", s(girl, "uuid"), "gift_id", s(g, "gift_id"), "gift_name", s(g, "gift_name"),
                "gift_photo", s(g, "gift_photo_url"), "gift_number", qty, "coins", cost, "source_id", q.p("source_id"), "source_type", q.p("source_type"), "ctime", now()));
        return env("200", "赠送成功", o("my_balance", bal - cost));
    }

    JsonObject sendView(JsonObject s) {
        JsonObject f = user(s(s, "sender_uuid")), girl = user(s(s, "girl_uuid"));
        return o("id", s(s, "id"), "show_order", s(s, "id"), "uuid", s(f, "uuid"), "role", s(f, "role"), "fans_username", s(f, "username"),
                "fans_nicename", name(f), "fans_header_photo", s(f, "header_small"), "fans_level", n(f, "fans_level"), "gift_id", s(s, "gift_id"),
                "gift_name", s(s, "gift_name"), "gift_photo", s(s, "gift_photo"), "gift_number", n(s, "gift_number"), "ctime", s(s, "ctime"),
                "girl_uuid", s(s, "girl_uuid"), "nickname", name(girl), "girl_username", s(girl, "username"), "girl_nickname", name(girl));
    }

    List<JsonObject> newest(List<JsonObject> l) { List<JsonObject> r = new ArrayList<>(l); Collections.reverse(r); return r; }

    JsonObject received(BackendServer.Req q) {
        String t = target(q);
        return ok(page(newest(filter(st.sends, s -> s(s, "girl_uuid").equals(t) && (q.p("source_id").isEmpty() || q.p("source_id").equals(s(s, "source_id")))
                && (q.p("source_type").isEmpty() || q.p("source_type").equals(s(s, "source_type"))))).stream().map(this::sendView).collect(Collectors.toList()),
                q.i("page", 1), q.i("limitcount", 20)));
    }

    JsonObject sentGifts(BackendServer.Req q) {
        String t = target(q);
        return ok(page(newest(filter(st.sends, s -> s(s, "sender_uuid").equals(t))).stream().map(this::sendView).collect(Collectors.toList()), q.i("page", 1), 20));
    }

    JsonObject topGifts() {
        List<JsonObject> l = st.sends.stream().sorted((a, b) -> n(b, "coins") - n(a, "coins")).limit(20).map(this::sendView).collect(Collectors.toList());
        return ok(page(l, 1, 20));
    }

    String workOwner(String type, String id) {
        for (JsonObject w : "1".equals(type) ? st.videos : st.albums) if (s(w, "id").equals(id)) return s(w, "1".equals(type) ? "girl_uuid" : "uuid");
        return "";
    }

    JsonObject contributor(String uuid, int coins) {
        JsonObject u = user(uuid);
        return o("sender_uuid", uuid, "member_uuid", uuid, "fans_user_id", s(u, "user_id"), "nickname", name(u), "username", s(u, "username"),
                "header_small", s(u, "header_small"), "header_url", s(u, "header_small"), "fans_level", n(u, "fans_level"), "level", n(u, "fans_level"),
                "fans_role", s(u, "role"), "girl_user_id", s(u, "user_id"), "paymoneyval", coins, "right_top_desc", "");
    }

    /** Contributors (by coins) over the matching gift sends, plus the reader's own entry. */
    JsonObject extreme(BackendServer.Req q, Predicate<JsonObject> f, String ownerUuid, int num) {
        if (user(ownerUuid) == null) return fail("作品不存在");
        List<JsonObject> sel = filter(st.sends, f);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (JsonObject s : sel) m.merge(s(s, "sender_uuid"), n(s, "coins"), Integer::sum);
        List<JsonObject> l = m.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).limit(num).map(e -> contributor(e.getKey(), e.getValue())).collect(Collectors.toList());
        // list_owner (ZZBListResult) is the reader's own entry: the coins and gifts they gave here
        List<JsonObject> mine = filter(sel, s -> s(s, "sender_uuid").equals(me(q)));
        JsonObject owner = contributor(me(q), mine.stream().mapToInt(s -> n(s, "coins")).sum());
        JsonArray gd = new JsonArray();
        for (JsonObject s : mine) gd.add(o("gift_photo", s(s, "gift_photo"), "gift_name", s(s, "gift_name")));
        owner.add("gift_data", gd);
        JsonObject r = page(l, 1, num);
        r.add("list_owner", owner);
        return ok(r);
    }

    JsonObject ranking(String key) {
        Map<String, Integer> m = new HashMap<>();
        for (JsonObject s : st.sends) m.merge(s(s, key), n(s, "coins"), Integer::sum);
        return ok(page(m.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).map(e -> contributor(e.getKey(), e.getValue())).collect(Collectors.toList()), 1, 50));
    }

    static final int HEART_PRICE = 10, HEARTS_PER_BUY = 5, PRIVATE_MSG_PRICE = 5;

    /** buy_type 1: hearts for hi calls; 2: a private message to other_id. */
    JsonObject buy(BackendServer.Req q) {
        String type = q.p("buy_type");
        int price = type.equals("1") ? HEART_PRICE : type.equals("2") ? PRIVATE_MSG_PRICE : -1;
        if (price < 0) return fail("购买类型不正确");
        if (type.equals("2") && user(q.p("other_id")) == null) return fail("用户不存在");
        int bal = n(q.me, "balance");
        if (bal < price) return fail("余额不足，请充值");
        st.spend(q.me, price);
        if (type.equals("1")) q.me.addProperty("last_heart", n(q.me, "last_heart") + HEARTS_PER_BUY);
        else st.follows.add(BackendServer.Store.followKey(me(q), q.p("other_id")));
        return env("200", "购买成功", o("balance", bal - price, "last_heart", n(q.me, "last_heart")));
    }

    /** Credits coins only for a payment the billing service answered paid and not yet credited. */
    JsonObject recharge(BackendServer.Req q) {
        int coins = q.i("coins", 0);
        if (coins <= 0) return fail("充值金额不正确");
        if (!billing.BillingService.takePaid(coins)) return fail("支付未完成");
        q.me.addProperty("balance", n(q.me, "balance") + coins);
        return msg("充值成功");
    }

    // ---- hi / hearts ----
    JsonObject hiInfo(JsonObject u) {
        return o("isused_hi", n(u, "hi_number") > 0 ? 1 : 0, "hi_number", n(u, "hi_number"), "last_heart", n(u, "last_heart"),
                "last_hi_time", n(u, "last_hi_time"), "now_time", now());
    }

    JsonObject hiCall(BackendServer.Req q) {
        if (user(q.p("uuid")) == null) return fail("用户不存在");
        List<JsonObject> vs = newest(filter(st.videos, v -> s(v, "girl_uuid").equals(q.p("uuid")) && (q.p("video_id").isEmpty() || q.p("video_id").equals(s(v, "id")))));
        if (vs.isEmpty()) return fail("她还没有视频");
        if (n(q.me, "last_heart") <= 0) return ok(o("cancall", false, "call_video", o("now_time", now())));
        q.me.addProperty("last_heart", n(q.me, "last_heart") - 1);
        q.me.addProperty("hi_number", n(q.me, "hi_number") + 1);
        q.me.addProperty("last_hi_time", now());
        JsonObject v = vs.get(0);
        return ok(o("cancall", true, "call_video", o("video_id", n(v, "id"), "now_time", now(), "video_url", s(v, "video_url"),
                "video_cover", s(v, "video_cover"), "uuid", s(v, "girl_uuid"), "last_heart", n(q.me, "last_heart"))));
    }

    JsonObject like(BackendServer.Req q) {
        String k = me(q) + "|" + q.p("source_type") + "|" + q.p("sid");
        if (q.p("sid").isEmpty()) return fail("作品不存在");
        if ("1".equals(q.p("click"))) st.likes.add(k); else st.likes.remove(k);
        return msg("1".equals(q.p("click")) ? "点赞成功" : "已取消");
    }

    int likes(String type, String id) { return (int) st.likes.stream().filter(l -> l.endsWith("|" + type + "|" + id)).count(); }
    int commentCount(String type, String id) { return filter(st.comments, c -> s(c, "type").equals(type) && s(c, "sid").equals(id)).size(); }

    // ---- videos and pictures ----
    JsonObject publishVideo(BackendServer.Req q) {
        if (q.p("video_url").isEmpty()) return fail("缺少视频地址");
        String id = st.id();
        // other_id is the asked gift of a gift video (category 2), else the match entered
        boolean gift = "2".equals(q.p("category"));
        st.addVideo(id, me(q), q.p("category"), q.p("title"), q.p("intro"), q.p("video_url"), q.p("video_cover"), gift ? "" : q.p("other_id"));
        if (gift) video(id).addProperty("gift_id", q.p("other_id"));
        return env("200", "发布成功", o("video_id", id));
    }

    JsonObject publishPics(BackendServer.Req q) {
        String data = q.p("data");
        JsonObject d;
        try { d = JsonParser.parseString(data).getAsJsonObject(); }
        catch (Exception e) {
            try { d = JsonParser.parseString(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8)).getAsJsonObject(); }
            catch (Exception e2) { return fail("数据格式不正确"); }
        }
        JsonArray photos = d.has("photo_result") ? d.getAsJsonArray("photo_result") : new JsonArray();
        if (photos.size() == 0) return fail("请选择图片");
        String id = st.id();
        JsonArray ps = new JsonArray();
        for (JsonElement p : photos) ps.add(o("photo_id", st.id(), "photo_url", s(p.getAsJsonObject(), "photo_url")));
        st.addAlbum(id, me(q), d.has("title") ? d.get("title").getAsString() : "", d.has("intro") ? d.get("intro").getAsString() : "", ps);
        return env("200", "发布成功", o("album_id", id));
    }

    JsonObject videoItem(JsonObject v) {
        JsonObject u = user(s(v, "girl_uuid"));
        return o("id", n(v, "id"), "videoid", s(v, "id"), "girl_uuid", s(v, "girl_uuid"), "category", s(v, "category"), "intro", s(v, "intro"),
                "title", s(v, "title"), "video_cover", s(v, "video_cover"), "video_url", s(v, "video_url"), "ctime", s(v, "ctime"),
                "username", s(u, "username"), "nickname", name(u), "header_small", s(u, "header_small"), "header_big", s(u, "header_big"));
    }

    List<JsonObject> albumItems(String uuid) {
        return newest(filter(st.albums, a -> s(a, "uuid").equals(uuid))).stream().map(a -> o("id", n(a, "id"), "photo_url",
                cover(a), "describe", s(a, "intro"), "width", 0, "height", 0,
                "photo_num", n(a, "photo_num"))).collect(Collectors.toList());
    }

    JsonObject video(String id) { for (JsonObject v : st.videos) if (s(v, "id").equals(id)) return v; return null; }
    JsonObject album(String id) { for (JsonObject a : st.albums) if (s(a, "id").equals(id)) return a; return null; }

    JsonObject playVideo(BackendServer.Req q) {
        JsonObject v = video(q.p("video_id"));
        if (v == null) return fail("视频不存在");
        String id = s(v, "id");
        int likeCount = likes("1", id);
        JsonObject r = o("video_id", id, "girl_uuid", s(v, "girl_uuid"), "video_category", s(v, "category"), "video_title", s(v, "title"),
                "video_intro", s(v, "intro"), "video_url", s(v, "video_url"), "video_cover", s(v, "video_cover"), "match_id", n(v, "match_id"),
                "vote", n(v, "vote"), "score", n(v, "vote"), "ctime", s(v, "ctime"), "like_count", likeCount, "iszan_number", likeCount,
                "iszan", st.likes.contains(me(q) + "|1|" + id), "iscomment_number", commentCount("1", id),
                "today_is_voted", st.votes.contains(BackendServer.Store.voteKey(me(q), s(v, "match_id"))) ? 1 : 0, "my_balance", n(q.me, "balance"));
        JsonObject g = gift(s(v, "gift_id"));
        if (g != null) for (String k : new String[]{"gift_id", "gift_name", "gift_price", "gift_photo_url"}) r.addProperty(k, s(g, k));
        return ok(r);
    }

    JsonObject workDetail(BackendServer.Req q) {
        JsonObject a = album(q.p("work_id"));
        if (a == null) return fail("作品不存在");
        String id = s(a, "id");
        boolean liked = st.likes.contains(me(q) + "|0|" + id);
        int likeCount = likes("0", id), commentCount = commentCount("0", id);
        JsonArray l = new JsonArray();
        for (JsonElement p : a.getAsJsonArray("photos")) {
            JsonObject ph = p.getAsJsonObject();
            l.add(o("photo_id", s(ph, "photo_id"), "photo_url", s(ph, "photo_url"), "photo_src_url", s(ph, "photo_url"), "photo_description", s(a, "intro"),
                    "iszan", liked, "iszan_number", likeCount, "iscomment_number", commentCount));
        }
        return ok(o("list_content", l, "ctime", s(a, "ctime"), "like_count", likeCount, "visit_count", 0, "album_intro", s(a, "intro")));
    }

    JsonObject deleteWork(BackendServer.Req q) {
        boolean vid = "1".equals(q.p("type"));
        JsonObject w = vid ? video(q.p("work_id")) : album(q.p("work_id"));
        if (w == null) return fail("作品不存在");
        if (!s(w, vid ? "girl_uuid" : "uuid").equals(me(q))) return fail("只能删除自己的作品");
        (vid ? st.videos : st.albums).remove(w);
        return msg("删除成功");
    }

    JsonObject hotList(BackendServer.Req q) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject v : st.videos) { JsonObject i = videoItem(v); i.addProperty("work_type", "2"); i.addProperty("tagid", n(v, "id")); i.addProperty("uuid", s(v, "girl_uuid")); i.addProperty("header_photo", s(i, "header_small")); all.add(i); }
        for (JsonObject a : st.albums) {
            JsonObject u = user(s(a, "uuid"));
            String ph = cover(a);
            all.add(o("tagid", n(a, "id"), "id", n(a, "id"), "albumid", s(a, "id"), "work_type", "1", "photo_show", ph, "photo_show_small", ph,
                    "width", 0, "height", 0, "uuid", s(a, "uuid"), "username", s(u, "username"), "nickname", name(u), "intro", s(a, "intro"),
                    "header_photo", s(u, "header_small"), "header_small", s(u, "header_small"), "ctime", s(a, "ctime")));
        }
        all.sort((x, y) -> n(y, "tagid") - n(x, "tagid"));
        long after = "2".equals(q.p("type")) ? Long.parseLong(q.p("id").isEmpty() ? "0" : q.p("id")) : 0;
        if (after > 0) all = filter(all, i -> n(i, "tagid") < after);
        return ok(page(all, 1, q.i("count", 20)));
    }

    JsonObject followedVideos(BackendServer.Req q) {
        String cate = q.p("cate");
        List<JsonObject> l = newest(filter(st.videos, v -> follows(me(q), s(v, "girl_uuid")) && (cate.isEmpty() || cate.equals("0") || cate.equals(s(v, "category")))))
                .stream().map(this::videoItem).collect(Collectors.toList());
        return ok(page(l, q.i("page", 1), 20));
    }

    // ---- comments ----
    JsonObject sendComment(BackendServer.Req q) {
        String type = q.p("type"), sid = q.p("sid");
        String owner = workOwner(type, sid);
        if (owner.isEmpty()) return fail("作品不存在");
        if (q.p("comment_content").isEmpty()) return fail("评论内容不能为空");
        String cid = st.id();
        st.addComment(cid, type, sid, owner, me(q), q.p("comment_content"), q.p("replay_uuid"));
        return env("200", "评论成功", o("cid", cid));
    }

    JsonObject commentView(JsonObject c) {
        JsonObject u = user(s(c, "sender_uuid")), r = user(s(c, "replay_uuid"));
        JsonObject v = c.deepCopy();
        v.addProperty("id", s(c, "comment_id"));
        v.addProperty("cid", s(c, "comment_id"));
        v.addProperty("username", s(u, "username"));
        v.addProperty("nickname", name(u));
        v.addProperty("fans_nicename", name(u));
        v.addProperty("sender_header", s(u, "header_small"));
        v.addProperty("header_small", s(u, "header_small"));
        v.addProperty("sender_level", n(u, n(u, "role") == 2 ? "girl_level" : "fans_level"));
        v.addProperty("source_id", s(c, "sid"));
        v.addProperty("work_type", s(c, "type"));
        v.addProperty("girl_uuid", s(c, "author_uuid"));
        v.addProperty("comment_type", n(u, "role") == 2 ? "1" : "0");
        v.addProperty("replay_nickname", name(r));
        v.addProperty("is_del", 0);
        JsonObject vid = "1".equals(s(c, "type")) ? video(s(c, "sid")) : null;
        if (vid != null) { v.addProperty("photo_show", s(vid, "video_cover")); v.addProperty("category", s(vid, "category")); }
        JsonObject al = "0".equals(s(c, "type")) ? album(s(c, "sid")) : null;
        if (al != null) v.addProperty("photo_show", cover(al));
        return v;
    }

    JsonObject commentList(BackendServer.Req q) {
        String type = q.p("rtype"), sid = q.p("sid");
        long cur = q.p("id").matches("\\d+") ? Long.parseLong(q.p("id")) : 0;
        boolean newer = "1".equals(q.p("type"));
        List<JsonObject> l = newest(filter(st.comments, c -> s(c, "type").equals(type) && s(c, "sid").equals(sid)
                && (cur == 0 || (newer ? n(c, "comment_id") > cur : n(c, "comment_id") < cur))));
        return ok(page(l.stream().map(this::commentView).collect(Collectors.toList()), 1, q.i("limitcount", 10)));
    }

    JsonObject deleteComment(BackendServer.Req q) {
        for (JsonObject c : st.comments) {
            if (!s(c, "comment_id").equals(q.p("cid"))) continue;
            if (!s(c, "sender_uuid").equals(me(q)) && !s(c, "author_uuid").equals(me(q))) return fail("无权删除该评论");
            st.comments.remove(c);
            // The video page's form (with zid) reads {cid}; the comments-about-me form reads a String.
            return env("200", "删除成功", q.p("zid").isEmpty() ? q.p("cid") : o("cid", q.p("cid")));
        }
        return fail("评论不存在");
    }

    JsonObject commentsAboutMe(BackendServer.Req q) {
        List<JsonObject> l = newest(filter(st.comments, c -> !s(c, "sender_uuid").equals(me(q)) && (s(c, "author_uuid").equals(me(q)) || s(c, "replay_uuid").equals(me(q)))));
        int p = q.i("page", 1);
        // is_del 1: I may delete it (comment_del allows the work's author).
        JsonObject r = page(l.stream().map(c -> { JsonObject v = commentView(c); v.addProperty("is_del", s(c, "author_uuid").equals(me(q)) ? 1 : 0); return v; }).collect(Collectors.toList()), p, 20);
        r.addProperty("list_page", l.size() > p * 20); // read as "has more" boolean
        return ok(r);
    }

    // ---- matches ----
    JsonObject matchDetail(BackendServer.Req q) {
        JsonObject m = st.matches.get(q.p("match_id"));
        if (m == null) return fail("比赛不存在");
        List<JsonObject> vs = newest(filter(st.videos, v -> s(v, "match_id").equals(q.p("match_id"))));
        if ("2".equals(q.p("type"))) vs.sort((a, b) -> n(b, "vote") - n(a, "vote"));
        List<JsonObject> l = vs.stream().map(v -> {
            JsonObject i = videoItem(v);
            i.addProperty("video_id", s(v, "id"));
            i.addProperty("uuid", s(v, "girl_uuid"));
            i.addProperty("vote", n(v, "vote"));
            i.addProperty("score", n(v, "vote"));
            return i;
        }).collect(Collectors.toList());
        JsonObject pg = page(l, q.i("page", 1), 20);
        return ok(o("match_detail", s(m, "match_detail"), "match_photo_url", s(m, "match_photo_url"), "match_name", s(m, "match_name"),
                "list_total", l.size(), "match_result", pg.get("list_content")));
    }

    JsonObject vote(BackendServer.Req q) {
        JsonObject m = st.matches.get(q.p("match_id"));
        if (m == null) return fail("比赛不存在");
        if (m.get("match_isexpire").getAsBoolean()) return fail("比赛已结束");
        List<JsonObject> vs = filter(st.videos, v -> s(v, "match_id").equals(q.p("match_id")) && s(v, "girl_uuid").equals(q.p("girl_uuid")));
        if (vs.isEmpty()) return fail("她没有参加该比赛");
        if (!st.votes.add(BackendServer.Store.voteKey(me(q), q.p("match_id")))) return fail("今天已经投过票了");
        JsonObject v = vs.get(vs.size() - 1);
        v.addProperty("vote", n(v, "vote") + 1);
        return msg("投票成功");
    }

    // ---- search ----
    JsonObject search(BackendServer.Req q) {
        String k = q.p("keyword").toLowerCase();
        if (k.isEmpty()) return fail("请输入关键字");
        List<JsonObject> l = users(u -> !s(u, "uuid").equals(me(q)) && (name(u).toLowerCase().contains(k) || s(u, "username").contains(k) || s(u, "mobile").equals(k)))
                .stream().map(u -> o("uuid", s(u, "uuid"), "username", s(u, "username"), "nickname", name(u), "header_small", s(u, "header_small"),
                        "role", s(u, "role"), "girl_id", s(u, "user_id"), "girl_level", s(u, "girl_level"), "girl_honor", 0, "now_city", s(u, "now_city"),
                        "is_attention", follows(me(q), s(u, "uuid")) ? 1 : 0)).collect(Collectors.toList());
        return ok(page(l, q.i("page", 1), 20));
    }

    // ---- tasks ----
    JsonObject tasks(BackendServer.Req q) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject t : st.tasks) {
            int state = st.taskState.getOrDefault(BackendServer.Store.taskKey(me(q), s(t, "id")), 0);
            JsonObject c = t.deepCopy();
            c.addProperty("taskstatus", state);
            c.addProperty("tag", state + 1); // the task list screen reads "tag": 1 to do, 2 to receive, 3 received
            l.add(c);
        }
        return ok(page(l, 1, 100));
    }

    JsonObject doTask(BackendServer.Req q) {
        for (JsonObject t : st.tasks) if (s(t, "tag").equals(q.p("tag"))) st.taskState.putIfAbsent(BackendServer.Store.taskKey(me(q), s(t, "id")), 1);
        return msg("任务已完成");
    }

    JsonObject receiveTask(BackendServer.Req q) {
        for (JsonObject t : st.tasks) {
            if (!s(t, "id").equals(q.p("task_id"))) continue;
            String k = BackendServer.Store.taskKey(me(q), s(t, "id"));
            int state = st.taskState.getOrDefault(k, 0);
            if (state == 0) return fail("任务还未完成");
            if (state == 2) return fail("奖励已领取");
            st.taskState.put(k, 2);
            q.me.addProperty("roses", n(q.me, "roses") + n(t, "rose")); // the free gift: roses to send as flowers
            return msg("领取成功");
        }
        return fail("任务不存在");
    }

    // ---- bills ----
    JsonObject bindCard(BackendServer.Req q) {
        if (q.p("real_name").isEmpty() || q.p("bank_name").isEmpty() || !q.p("bank_card_num").matches("\\d{12,19}")) return fail("银行卡信息不完整");
        q.me.addProperty("bank_card_name", q.p("real_name"));
        q.me.addProperty("bank_card_type", q.p("bank_name"));
        q.me.addProperty("bank_card_num", q.p("bank_card_num"));
        q.me.addProperty("is_bind_bank_card", 1);
        return msg("绑定成功");
    }

    /** "cash" is asked in money units; the app shows 1250 coins to one unit. */
    static final int COINS_PER_CASH_UNIT = 1250;

    JsonObject withdraw(BackendServer.Req q) {
        int cash;
        try { cash = Integer.parseInt(q.p("cash")); } catch (Exception e) { return fail("提现金额不正确"); }
        if (cash <= 0) return fail("提现金额不正确");
        if (n(q.me, "is_bind_bank_card") != 1) return fail("请先绑定银行卡");
        if ((long) cash * COINS_PER_CASH_UNIT > n(q.me, "balance")) return fail("提现金额超出可提现余额");
        q.me.addProperty("balance", n(q.me, "balance") - cash * COINS_PER_CASH_UNIT);
        st.withdrawals.add(o("uuid", me(q), "cash", cash, "ctime", now()));
        return msg("申请已提交");
    }

    static Calendar cal(long sec) { Calendar c = Calendar.getInstance(); c.setTimeInMillis(sec * 1000); return c; }

    JsonObject incomeDetail(BackendServer.Req q) {
        Map<String, JsonObject> months = new LinkedHashMap<>();
        int total = 0;
        for (JsonObject s : newest(filter(st.sends, s -> s(s, "girl_uuid").equals(me(q))))) {
            Calendar c = cal(Long.parseLong(s(s, "ctime")));
            int y = c.get(Calendar.YEAR), m = c.get(Calendar.MONTH) + 1, d = c.get(Calendar.DAY_OF_MONTH), coins = n(s, "coins");
            total += coins;
            JsonObject mo = months.computeIfAbsent(y + "-" + m, k -> o("year", y, "month", m, "val", 0, "cash", 0, "days", new JsonArray()));
            mo.addProperty("val", n(mo, "val") + coins);
            JsonObject day = null;
            for (JsonElement e : mo.getAsJsonArray("days")) if (n(e.getAsJsonObject(), "day") == d) day = e.getAsJsonObject();
            if (day == null) { day = o("day", d, "val", 0); mo.getAsJsonArray("days").add(day); }
            day.addProperty("val", n(day, "val") + coins);
        }
        for (JsonObject w : filter(st.withdrawals, w -> s(w, "uuid").equals(me(q)))) {
            Calendar c = cal(Long.parseLong(s(w, "ctime")));
            JsonObject mo = months.get(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1));
            if (mo != null) mo.addProperty("cash", n(mo, "cash") + n(w, "cash"));
        }
        return ok(o("his_total_revenue", total, "list_content", arr(months.values())));
    }

    JsonObject dayDetail(BackendServer.Req q) {
        int y = q.i("year", 0), m = q.i("month", 0), d = q.i("day", 0), total = 0;
        JsonArray l = new JsonArray();
        for (JsonObject s : filter(st.sends, s -> s(s, "girl_uuid").equals(me(q)))) {
            Calendar c = cal(Long.parseLong(s(s, "ctime")));
            if (c.get(Calendar.YEAR) != y || c.get(Calendar.MONTH) + 1 != m || c.get(Calendar.DAY_OF_MONTH) != d) continue;
            total += n(s, "coins");
            l.add(o("gift_name", s(s, "gift_name"), "quantity", n(s, "gift_number"), "my_coin", n(s, "coins")));
        }
        return ok(o("income_total", total, "time", y + "-" + m + "-" + d, "list_content", l));
    }
}
