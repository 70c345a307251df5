// Stands in for the app's own backend (https://api.videomaker.example, also named http://backend.example and, for
// article pages, http://api.service.example): every /aapi/ path of network/ApiService plus the raw upload paths
// v1.user/editHeadPic and v1.audio/toWords, and the files it hands out. Accounts register, log in and cancel for real
// (no QQ/WeChat identity check); the catalogue (banners, articles, audio, pictures, fonts, backgrounds, commentators,
// voices, goods) is served, paged and searched from data/catalogue.json; quotas are counted per day; hand-paint
// tasks trace the uploaded picture; recognition tasks work on the uploaded audio. Membership stays unpaid: orders are
// created and queried as unpaid, activation codes are refused. Answers are encrypted as the app's interceptor and
// raw callers expect (CryptoUtil's AES text).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

public class BackendStandIn extends StandInServer {
    /** Key and IV of the interceptor's and the avatar upload's encryption. */
    public static final String KEY = "PLACEHOLDER_KEY_";
    public static final String IV = "PLACEHOLDER_IV__";
    /** Key and IV of the audio-to-words upload. */
    public static final String WORDS_KEY = "YOUR_AES_KEY";
    public static final String WORDS_IV = "YOUR_AES_IV";

    public final File dataDir;
    public final JsonObject catalogue;
    /** Answer of getAppConfig; tests may change it. */
    public final JsonObject config;
    public final XfyunStandIn xfyun;

    public final Map<Integer, Account> accounts = new ConcurrentHashMap<>();
    public final Map<String, Integer> tokens = new ConcurrentHashMap<>();
    public final AtomicInteger ids = new AtomicInteger(1000);
    /** Uses counted per "day|who|kind". */
    public final Map<String, Integer> uses = new ConcurrentHashMap<>();
    public final Map<String, Task> tasks = new ConcurrentHashMap<>();
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** Files uploaded to it (avatars), by path under /files/. */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /** What the app reported: usage statistics, recognition results, device info, in arrival order. */
    public final List<String> reports = Collections.synchronizedList(new ArrayList<>());

    public static class Account {
        public int id;
        public String uuid;
        public String email;
        public String passwordHash;
        public String name;
        public String headPic = "";
        public String tid;
        public String token;
        public int loginType;
        public long createTime;
    }

    /** A hand-paint conversion or recognition task. */
    public static class Task {
        public String id;
        public String svg;
        public List<Compute.Sentence> sentences;
    }

    public static class Order {
        public String outTradeNo;
        public int accountId;
        public int goodsId;
        public int payType;
        public boolean paid;
    }

    public BackendStandIn(File dataDir, XfyunStandIn xfyun) throws IOException {
        this.dataDir = dataDir;
        this.xfyun = xfyun;
        this.catalogue = JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, "catalogue.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        this.config = catalogue.getAsJsonObject("config").deepCopy();
    }

    @Override
    protected Reply serve(Req req) throws Exception {
        String p = req.path.startsWith("/") ? req.path.substring(1) : req.path;
        if (p.startsWith("files/")) {
            return file(p);
        }
        if (!p.startsWith("aapi/")) {
            return null;
        }
        String api = p.substring("aapi/".length());
        if ("v1.user/editHeadPic".equals(api)) {
            return editHeadPic(req);
        }
        if ("v1.audio/toWords".equals(api)) {
            return toWords(req);
        }
        Object answer = api(api, req);
        if (answer == null) {
            return null;
        }
        return Reply.bytes("text/plain; charset=utf-8", aes(Cipher.ENCRYPT_MODE, GSON.toJson(answer), KEY, IV).getBytes(StandardCharsets.UTF_8));
    }

    public Object api(String api, Req r) throws Exception {
        String token = r.field("access_token", "");
        switch (api) {
            // accounts
            case "v1.publics/email_register": {
                String email = r.field("email", "").trim();
                for (Account a : accounts.values()) {
                    if (email.equalsIgnoreCase(a.email)) {
                        return fail("1", "邮箱已注册");
                    }
                }
                Account a = newAccount(email.contains("@") ? email.substring(0, email.indexOf('@')) : email, 1);
                a.email = email;
                a.passwordHash = hash(r.field("password", ""));
                return ok(user(a));
            }
            case "v1.publics/email_login": {
                String email = r.field("email", "").trim();
                for (Account a : accounts.values()) {
                    if (email.equalsIgnoreCase(a.email) && a.passwordHash.equals(hash(r.field("password", "")))) {
                        return ok(user(a));
                    }
                }
                return fail("2", "邮箱或密码错误");
            }
            case "v1.publics/register": {
                // Sign-in with a QQ/WeChat identity: the account of that openid, made on first sign-in.
                String tid = r.field("tid", "");
                for (Account a : accounts.values()) {
                    if (tid.equals(a.tid)) {
                        return ok(user(a));
                    }
                }
                Account a = newAccount(r.field("name", "用户"), r.intField("type", 2));
                a.tid = tid;
                a.headPic = r.field("head_pic", "");
                return ok(user(a));
            }
            case "v1.publics/bindPid": {
                Account a = byId(r.field("uid"));
                if (a == null) {
                    JsonObject none = new JsonObject();
                    none.add("user", JsonNull.INSTANCE);
                    return ok(none);
                }
                a.tid = r.field("qid", a.tid);
                JsonObject bound = new JsonObject();
                bound.add("user", user(a));
                return ok(bound);
            }
            case "v1.publics/getWeixinToken": {
                String h = hash("wx:" + r.field("wxcode", ""));
                JsonObject t = new JsonObject();
                t.addProperty("access_token", "wx-" + h.substring(0, 24));
                t.addProperty("openid", "wxo-" + h.substring(24, 40));
                t.addProperty("unionid", "wxu-" + h.substring(40, 56));
                return ok(t);
            }
            case "v1.user/getUserInfo": {
                Account a = byToken(token);
                return a == null ? fail("405", "请重新登录") : ok(user(a));
            }
            case "v1.user/cancelUser": {
                Account a = byToken(token);
                if (a == null) {
                    return fail("405", "请重新登录");
                }
                accounts.remove(a.id);
                tokens.remove(a.token);
                return ok("");
            }
            case "v1.user/setDeviceInfo":
                reports.add("device " + r.field("info", ""));
                return ok(new JsonArray());
            // configuration and tokens
            case "v1.app/page":
                return ok(config);
            case "v1.app/getAppToken":
                return ok(ossToken());
            case "v1.aliyun/speech":
                return ok(aliToken());
            case "v1.api/getAliyunTokenV2":
                if (!use(token, "tts", Math.max(1, r.intField("count", 1)), quota("tts_segments_per_day"))) {
                    return fail("420", "今日语音合成次数已用完");
                }
                return ok(aliToken());
            case "v1.audio/checkTime": {
                JsonObject t = new JsonObject();
                String who = r.field("uid", r.field("device", ""));
                t.addProperty("has_time", Math.max(0, quota("recognition_seconds_per_day") - used(who, "seconds")));
                t.addProperty("words_interface_switching", config.get("words_interface_switching").getAsString());
                return ok(t);
            }
            // catalogue
            case "v1.ads/getList":
                return ok(banners(r.field("category_code", "")));
            case "v1.article/getList":
                return ok(page(articles(r.intField("cate_id", 0)), r));
            case "v1.article/details":
                return article(r.intField("id", 0));
            case "v1.audio/getCategorys":
                return ok(audioCategories(r.field("ids", "")));
            case "v1.audio/getList":
                return ok(page(audio(r.intField("cate_id", 0)), r));
            case "v1.anchor/getCategorys":
                return ok(catalogue.getAsJsonArray("voice_categories"));
            case "v1.anchor/getAudioConfg":
                return ok(voices(r.intField("is_hot", 0), r.intField("cate_id", 0)));
            case "v1.typeface/getCategorys":
                return ok(catalogue.getAsJsonArray("font_categories"));
            case "v1.typeface/getList":
                return ok(page(fonts(), r));
            case "v1.image/getCategorys":
                return ok(catalogue.getAsJsonArray("image_categories"));
            case "v1.image/getList":
                return ok(page(images(r), r));
            case "v1.background/getCategorys":
                return ok(backgroundCategories(r.intField("type", 1)));
            case "v1.background/getList":
                return ok(page(backgrounds(r), r));
            case "v1.broadcast/getCategorys":
                return ok(commentatorCategories());
            case "v1.broadcast/getList":
                return ok(page(commentators(r), r));
            // usage statistics and recognition results the app reports
            case "v1.anchor/setStatistics":
            case "v1.audio/setStatistics":
            case "v1.background/setStatistics":
            case "v1.typeface/setStatistics":
            case "v1.broadcast/setStatistics":
            case "v1.image/setStatistics":
                reports.add(api + " id=" + r.field("id") + " type=" + r.field("type"));
                return ok(new JsonArray());
            case "v1.audio/saveResult":
                reports.add(api + " task=" + r.field("task_id") + " " + r.field("content", ""));
                return ok("");
            case "v1.yitutech/saveYiTuResult":
                reports.add(api + " task=" + r.field("task_id") + " " + r.field("content", ""));
                return ok(new JsonArray());
            case "v1.words/saveYiTuResult":
                reports.add(api + " task=" + r.field("task_id") + " " + r.field("content", ""));
                use(r.field("device", ""), "seconds", r.intField("duration", 0), Integer.MAX_VALUE);
                return ok(new JsonArray());
            // hand-paint conversion and cut-out
            case "v1.trans/start":
            case "v1.trans/startV3":
                return handPaintTask(token, null);
            case "v1.trans/startV2": {
                String b64 = r.field("file", "");
                return handPaintTask(token, b64.isEmpty() ? null : Base64.getMimeDecoder().decode(b64));
            }
            case "v1.trans/getStatus": {
                Task t = tasks.get(r.field("task_id", ""));
                if (t == null) {
                    return fail("404", "任务不存在");
                }
                JsonObject s = new JsonObject();
                s.addProperty("id", t.id);
                s.addProperty("step", t.svg != null ? "finish" : "convert");
                return ok(s);
            }
            case "v1.trans/getResult": {
                Task t = tasks.get(r.field("task_id", ""));
                if (t == null || t.svg == null) {
                    return fail("404", "任务不存在");
                }
                JsonObject s = new JsonObject();
                s.addProperty("id", t.id);
                s.addProperty("content", Base64.getEncoder().encodeToString(t.svg.getBytes(StandardCharsets.UTF_8)));
                return ok(s);
            }
            case "v1.trans/saveResult":
            case "v1.trans/saveMatting":
                reports.add(api + " task=" + r.field("task_id"));
                return ok("");
            case "v1.trans/matting":
                if (!use(token, "matting", 1, quota("matting_per_day"))) {
                    return fail("430", "今日抠图次数已用完");
                }
                return ok(new JsonObject());
            case "v1.image_check/moderation":
                return ok("pass");
            // long-audio recognition through the backend
            case "v1.yitutech/longspeech": {
                byte[] audio = fetch(r.field("audio_url", ""));
                Task t = newTask("yt");
                t.sentences = Compute.recognise(audio);
                use(token, "seconds", (int) (Compute.durationMs(audio) / 1000), Integer.MAX_VALUE);
                JsonObject u = new JsonObject();
                u.addProperty("audioId", "audio-" + t.id);
                u.addProperty("message", "ok");
                u.addProperty("requestId", UUID.randomUUID().toString());
                u.addProperty("rtn", 0);
                u.addProperty("taskId", t.id);
                return ok(u);
            }
            case "v1.yitutech/longresult": {
                Task t = tasks.get(r.field("task_id", ""));
                if (t == null || t.sentences == null) {
                    return fail("404", "任务不存在");
                }
                return ok(yiTuResult(t.sentences));
            }
            // membership: listed and ordered, never paid here
            case "v1.goods/getVipGoods":
                return ok(catalogue.getAsJsonArray("goods"));
            case "v1.order/addVipOrder":
                return addOrder(token, r.intField("goods_id", 0), r.intField("pay_type", 0));
            case "v1.order/getVipOrder": {
                JsonArray paid = new JsonArray();
                for (Order o : orders.values()) {
                    if (o.paid) {
                        JsonObject n = new JsonObject();
                        Account a = accounts.get(o.accountId);
                        n.addProperty("username", a == null ? "" : a.name.substring(0, 1));
                        n.addProperty("goods_name", goods(o.goodsId).get("name").getAsString());
                        paid.add(n);
                    }
                }
                return ok(paid);
            }
            case "v1.order/aliPayQuery":
            case "v1.order/wxPayQuery": {
                Order o = orders.get(r.field("out_trade_no", ""));
                if (o == null) {
                    return fail("2", "订单不存在");
                }
                return o.paid ? ok(new JsonObject()) : fail("1", "订单未支付");
            }
            case "v1.order/activation":
                return fail("1", "兑换码无效");
            default:
                return null;
        }
    }

    // ----- envelopes

    public static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("error_code", "");
        o.addProperty("msg", "ok");
        o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    public static JsonObject fail(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("error_code", code);
        o.addProperty("msg", msg);
        o.add("data", JsonNull.INSTANCE);
        return o;
    }

    // ----- accounts

    public Account newAccount(String name, int loginType) {
        Account a = new Account();
        a.id = ids.incrementAndGet();
        a.uuid = String.valueOf(10000000 + a.id);
        a.name = name;
        a.loginType = loginType;
        a.createTime = System.currentTimeMillis() / 1000;
        a.token = UUID.randomUUID().toString().replace("-", "");
        accounts.put(a.id, a);
        tokens.put(a.token, a.id);
        return a;
    }

    public Account byToken(String token) {
        Integer id = tokens.get(token);
        return id == null ? null : accounts.get(id);
    }

    public Account byId(String id) {
        try {
            return accounts.get(Integer.parseInt(id.trim()));
        } catch (Exception e) {
            return null;
        }
    }

    public JsonObject user(Account a) {
        JsonObject u = new JsonObject();
        u.addProperty("id", a.id);
        u.addProperty("uuid", a.uuid);
        u.addProperty("name", a.name);
        u.addProperty("head_pic", a.headPic);
        u.addProperty("email", a.email == null ? "" : a.email);
        u.addProperty("access_token", a.token);
        u.addProperty("token_expire_time", (int) (System.currentTimeMillis() / 1000 + 30 * 86400));
        u.addProperty("login_type", a.loginType);
        u.addProperty("create_time", a.createTime);
        u.addProperty("goods_id", 0);
        u.addProperty("vip_end_time", 0);
        u.addProperty("is_vip", false);
        return u;
    }

    public static String hash(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ----- quotas (per day; nobody is a member here)

    public int quota(String name) {
        return catalogue.getAsJsonObject("quota").get(name).getAsInt();
    }

    public int used(String who, String kind) {
        return uses.getOrDefault(new SimpleDateFormat("yyyyMMdd").format(new Date()) + "|" + who + "|" + kind, 0);
    }

    /** Counts n uses if they fit in the day's limit. */
    public synchronized boolean use(String who, String kind, int n, int limit) {
        String key = new SimpleDateFormat("yyyyMMdd").format(new Date()) + "|" + who + "|" + kind;
        int now = uses.getOrDefault(key, 0);
        if ((long) now + n > limit) {
            return false;
        }
        uses.put(key, now + n);
        return true;
    }

    // ----- tokens

    public JsonObject aliToken() {
        JsonObject t = new JsonObject();
        t.addProperty("id", "tts-" + UUID.randomUUID().toString().replace("-", ""));
        t.addProperty("appkey", "standin-appkey");
        return t;
    }

    public JsonObject ossToken() {
        JsonObject c = new JsonObject();
        c.addProperty("access_key_id", "STS.standin");
        c.addProperty("access_key_secret", "standin-secret");
        c.addProperty("security_token", UUID.randomUUID().toString());
        c.addProperty("expiration", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(new Date(System.currentTimeMillis() + 3600_000)));
        JsonObject role = new JsonObject();
        role.addProperty("arn", "acs:ram::standin:role/app");
        role.addProperty("assumed_role_id", "standin:app");
        JsonObject t = new JsonObject();
        t.add("assumed_role_user", role);
        t.addProperty("bucket", "maixiaomeng");
        t.add("credentials", c);
        t.addProperty("expires", 3600);
        t.addProperty("file_ext", "png,jpg,jpeg,gif,mp3,aac,wav,mp4");
        t.addProperty("file_size", "20");
        t.addProperty("image_ext", "png,jpg,jpeg,gif");
        t.addProperty("policy", "");
        t.addProperty("callback", "");
        t.addProperty("callback_url", "");
        return t;
    }

    // ----- catalogue

    /** Full address of a file of the data folder; a link that is already absolute stays as it is. */
    public String abs(String rel) {
        return rel.matches("(?i)https?://.*") ? rel : url() + "/" + rel;
    }

    /** Address without its scheme, for the fields the app prefixes with "http://" itself. */
    public String bare(String rel) {
        return abs(rel).replaceFirst("(?i)^https?://", "");
    }

    public static JsonObject page(List<JsonObject> all, Req r) {
        int limit = Math.max(1, r.intField("limit", all.size() == 0 ? 1 : all.size()));
        int page = Math.max(1, r.intField("page", 1));
        JsonArray list = new JsonArray();
        long from = (long) (page - 1) * limit;
        for (long i = from; i < Math.min(all.size(), from + limit); i++) {
            list.add(all.get((int) i));
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", all.size());
        o.add("list", list);
        return o;
    }

    public List<JsonObject> items(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : catalogue.getAsJsonArray(name)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    public static String s(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    public static int i(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : 0;
    }

    public static boolean hot(JsonObject o) {
        return o.has("hot") && o.get("hot").getAsBoolean();
    }

    public JsonArray banners(String code) {
        JsonArray out = new JsonArray();
        for (JsonObject b : items("banners")) {
            if (code.equals(s(b, "category_code"))) {
                JsonObject o = new JsonObject();
                o.addProperty("name", s(b, "name"));
                o.addProperty("image", abs(s(b, "image")));
                o.addProperty("url", abs(s(b, "url")));
                out.add(o);
            }
        }
        return out;
    }

    public List<JsonObject> articles(int cate) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : items("articles")) {
            if (cate == 0 || i(a, "cate_id") == cate) {
                JsonObject o = new JsonObject();
                o.addProperty("article_id", i(a, "id"));
                o.addProperty("title", s(a, "title"));
                o.addProperty("subtitle", s(a, "subtitle"));
                o.addProperty("image", bare(s(a, "image")));
                o.addProperty("m3u8", s(a, "m3u8").isEmpty() ? "" : bare(s(a, "m3u8")));
                o.addProperty("video", s(a, "video").isEmpty() ? "" : bare(s(a, "video")));
                o.addProperty("url", s(a, "url"));
                out.add(o);
            }
        }
        return out;
    }

    public JsonObject article(int id) {
        for (JsonObject a : items("articles")) {
            if (i(a, "id") == id) {
                JsonObject o = new JsonObject();
                o.addProperty("author_name", s(a, "author_name"));
                o.addProperty("author_head_pic", abs(s(a, "author_head_pic")));
                o.addProperty("create_time", s(a, "create_time"));
                o.addProperty("content", s(a, "content"));
                o.addProperty("page_views", a.get("page_views").getAsLong());
                o.addProperty("video_type", i(a, "video_type"));
                o.addProperty("m3u8", s(a, "m3u8").isEmpty() ? "" : abs(s(a, "m3u8")));
                return ok(o);
            }
        }
        return fail("404", "文章不存在");
    }

    /** The audio categories of these comma-separated groups; sent without ids, all of them. */
    public JsonArray audioCategories(String ids) {
        JsonArray out = new JsonArray();
        for (JsonObject c : items("audio_categories")) {
            for (String id : ids.split(",")) {
                if (id.trim().equals(s(c, "ids")) || ids.trim().isEmpty()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("cate_id", i(c, "cate_id"));
                    o.addProperty("name", s(c, "name"));
                    out.add(o);
                }
            }
        }
        return out;
    }

    public List<JsonObject> audio(int cate) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : items("audio")) {
            if (cate == 0 || i(a, "cate_id") == cate) {
                JsonObject o = new JsonObject();
                o.addProperty("id", i(a, "id"));
                o.addProperty("name", s(a, "name"));
                // the real list hands out signed addresses (with a query), which the app cuts at the "?"
                o.addProperty("audio_path", bare(s(a, "file")) + "?v=1");
                o.addProperty("audio_time", a.get("audio_time").getAsDouble());
                out.add(o);
            }
        }
        return out;
    }

    public JsonArray voices(int isHot, int cate) {
        JsonArray out = new JsonArray();
        for (JsonObject v : items("voices")) {
            if (isHot == 1 ? hot(v) : cate == 0 || i(v, "cate_id") == cate) {
                JsonObject o = new JsonObject();
                o.addProperty("id", i(v, "id"));
                o.addProperty("name", s(v, "name"));
                o.addProperty("voice", s(v, "voice"));
                o.addProperty("audioUrl", abs(s(v, "audio")));
                o.addProperty("lang", s(v, "lang"));
                o.addProperty("scene", s(v, "scene"));
                o.addProperty("type", s(v, "type"));
                o.addProperty("status", 1);
                o.addProperty("isBeta", 0);
                o.addProperty("create_time", 1714521600);
                o.addProperty("update_time", 1714521600);
                out.add(o);
            }
        }
        return out;
    }

    public List<JsonObject> fonts() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : items("fonts")) {
            JsonObject o = new JsonObject();
            o.addProperty("id", i(f, "id"));
            o.addProperty("name", s(f, "name"));
            o.addProperty("png", abs(s(f, "png")));
            o.addProperty("typeface_path", abs(s(f, "typeface")));
            out.add(o);
        }
        return out;
    }

    /** getImageList (cate_id, a parent category taking in its children), searchImages (query) and the hot list. */
    public List<JsonObject> images(Req r) {
        int cate = r.intField("cate_id", 0);
        String query = r.field("query", "");
        boolean hotOnly = r.fields.containsKey("is_hot") && r.intField("is_hot", 0) == 1;
        List<Integer> cates = new ArrayList<>();
        cates.add(cate);
        for (JsonObject c : items("image_categories")) {
            if (i(c, "cate_id") == cate && c.get("children").isJsonArray()) {
                for (JsonElement ch : c.getAsJsonArray("children")) {
                    cates.add(i(ch.getAsJsonObject(), "cate_id"));
                }
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : items("images")) {
            boolean match = hotOnly ? hot(m) : !query.isEmpty() ? s(m, "name").contains(query) : cates.contains(i(m, "cate_id"));
            if (match) {
                JsonObject o = new JsonObject();
                o.addProperty("id", i(m, "id"));
                o.addProperty("name", s(m, "name"));
                o.addProperty("png", abs(s(m, "png")));
                o.addProperty("svg", abs(s(m, "svg")));
                out.add(o);
            }
        }
        return out;
    }

    public JsonArray backgroundCategories(int type) {
        JsonArray out = new JsonArray();
        for (JsonObject c : items("background_categories")) {
            if (i(c, "type") == type) {
                JsonObject o = new JsonObject();
                o.addProperty("cate_id", i(c, "cate_id"));
                o.addProperty("name", s(c, "name"));
                out.add(o);
            }
        }
        return out;
    }

    /**
     * getBackgroundList / searchBackgroundList / getBackgroundLimited: type (1 whole-video backgrounds when not
     * sent, 2 scene backgrounds), sid the scene shape, cate_id, color id, query in the name, is_hot; 0 or empty
     * means any.
     */
    public List<JsonObject> backgrounds(Req r) {
        int type = r.intField("type", 1);
        int sid = r.intField("sid", 0);
        int cate = r.intField("cate_id", 0);
        int color = r.intField("color", 0);
        String query = r.field("query", "");
        boolean hotOnly = r.intField("is_hot", 0) == 1;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : items("backgrounds")) {
            if (i(b, "type") != type || sid > 0 && i(b, "sid") != sid || cate > 0 && i(b, "cate_id") != cate
                    || color > 0 && i(b, "color") != color || !s(b, "name").contains(query) || hotOnly && !hot(b)) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", i(b, "id"));
            o.addProperty("name", s(b, "name"));
            o.addProperty("png", abs(s(b, "png")));
            o.addProperty("background_path", abs(s(b, "background")));
            out.add(o);
        }
        return out;
    }

    public JsonArray commentatorCategories() {
        JsonArray out = new JsonArray();
        for (JsonObject c : items("commentator_categories")) {
            JsonObject o = new JsonObject();
            o.addProperty("cate_id", i(c, "cate_id"));
            o.addProperty("name", s(c, "name"));
            o.addProperty("png", abs(s(c, "png")));
            out.add(o);
        }
        return out;
    }

    public List<JsonObject> commentators(Req r) {
        int cate = r.intField("cate_id", 0);
        String query = r.field("query", "");
        boolean hotOnly = r.intField("is_hot", 0) == 1;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : items("commentators")) {
            if (cate > 0 && i(c, "cate_id") != cate || !s(c, "name").contains(query) || hotOnly && !hot(c)) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", i(c, "id"));
            o.addProperty("name", s(c, "name"));
            o.addProperty("png", abs(s(c, "png")));
            o.addProperty("broadcast_path", abs(s(c, "broadcast")));
            out.add(o);
        }
        return out;
    }

    public JsonObject goods(int id) {
        for (JsonObject g : items("goods")) {
            if (i(g, "id") == id) {
                return g;
            }
        }
        return null;
    }

    // ----- tasks

    public Task newTask(String prefix) {
        Task t = new Task();
        t.id = prefix + "-" + ids.incrementAndGet();
        tasks.put(t.id, t);
        return t;
    }

    /** Counts one hand-paint conversion; with a picture, traces it at once (its status is then "finish"). */
    public JsonObject handPaintTask(String token, byte[] picture) throws IOException {
        if (!use(token, "handpaint", 1, quota("hand_paint_per_day"))) {
            return fail("430", "今日转换手绘次数已用完");
        }
        Task t = newTask("hp");
        if (picture != null) {
            t.svg = Compute.traceSvg(picture);
            if (t.svg == null) {
                tasks.remove(t.id);
                return fail("415", "不是图片");
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        return ok(o);
    }

    public JsonObject yiTuResult(List<Compute.Sentence> sentences) {
        JsonArray detail = new JsonArray();
        StringBuilder text = new StringBuilder();
        for (Compute.Sentence s : sentences) {
            JsonObject d = new JsonObject();
            d.addProperty("startTime", String.valueOf(s.bg));
            d.addProperty("endTime", String.valueOf(s.ed));
            d.addProperty("sentences", s.text);
            // the sentence as one spoken piece (transcribeType 1; the app drops type 2 pieces)
            JsonArray pieces = new JsonArray();
            JsonObject piece = new JsonObject();
            piece.addProperty("startTime", String.valueOf(s.bg));
            piece.addProperty("endTime", String.valueOf(s.ed));
            piece.addProperty("transcribeType", "1");
            piece.addProperty("words", s.text);
            pieces.add(piece);
            d.add("wordsPiece", pieces);
            detail.add(d);
            text.append(s.text);
        }
        JsonObject sr = new JsonObject();
        sr.addProperty("duration", sentences.isEmpty() ? 0 : sentences.get(sentences.size() - 1).ed);
        sr.addProperty("resultText", text.toString());
        sr.add("detail", detail);
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", 3);
        o.addProperty("statusText", "TRANSCRIBED");
        o.add("speechResult", sr);
        return o;
    }

    // ----- orders

    public JsonObject addOrder(String token, int goodsId, int payType) {
        Account a = byToken(token);
        if (a == null) {
            return fail("405", "请重新登录");
        }
        JsonObject g = goods(goodsId);
        if (g == null) {
            return fail("2", "商品不存在");
        }
        Order o = new Order();
        o.outTradeNo = "SI" + System.currentTimeMillis() + ids.incrementAndGet();
        o.accountId = a.id;
        o.goodsId = goodsId;
        o.payType = payType;
        orders.put(o.outTradeNo, o);
        JsonObject p = new JsonObject();
        p.addProperty("out_trade_no", o.outTradeNo);
        String nonce = hash(o.outTradeNo).substring(0, 16);
        long ts = System.currentTimeMillis() / 1000;
        p.addProperty("appid", "standin-wx-app");
        p.addProperty("partnerid", "standin-partner");
        p.addProperty("prepayid", "prepay-" + o.outTradeNo);
        p.addProperty("package", "Sign=WXPay");
        p.addProperty("noncestr", nonce);
        p.addProperty("timestamp", ts);
        // Unlike WeChat Pay, whose app-pay "sign" is a keyed MD5 or HMAC-SHA256 over the sorted
        // request fields, this is a truncated, upper-cased SHA-256 of the order number, nonce and
        // timestamp, so a real WeChat Pay SDK would not accept it.
        p.addProperty("sign", hash(o.outTradeNo + nonce + ts).substring(0, 32).toUpperCase());
        // Unlike a real Alipay order string, which carries "sign" and "sign_type" fields from the
        // merchant's RSA signature, this one has only the app id, order number, amount and
        // subject, with no signature.
        p.addProperty("alipay_info", "app_id=standin&out_trade_no=" + o.outTradeNo + "&total_amount=" + s(g, "price_total") + "&subject=" + s(g, "name"));
        return ok(p);
    }

    // ----- files and raw uploads

    public Reply file(String p) throws IOException {
        byte[] up = uploads.get(p);
        if (up != null) {
            return Reply.bytes(type(p), up);
        }
        File f = new File(dataDir, p).getCanonicalFile();
        if (!f.getPath().startsWith(new File(dataDir, "files").getCanonicalPath()) || !f.isFile()) {
            return null;
        }
        return Reply.bytes(type(p), Files.readAllBytes(f.toPath()));
    }

    public static String type(String p) {
        String l = p.toLowerCase();
        return l.endsWith(".png") ? "image/png" : l.endsWith(".svg") ? "image/svg+xml" : l.endsWith(".wav") ? "audio/wav"
                : l.endsWith(".ttf") ? "font/ttf" : l.endsWith(".m3u8") ? "application/vnd.apple.mpegurl"
                : l.endsWith(".html") ? "text/html; charset=utf-8" : l.endsWith(".jpg") || l.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
    }

    /** The common parameters the app encrypts into "code" (access_token among them). */
    public static JsonObject code(Req r, String key, String iv) {
        try {
            return JsonParser.parseString(aes(Cipher.DECRYPT_MODE, r.field("code", ""), key, iv)).getAsJsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    public Reply editHeadPic(Req r) throws Exception {
        Account a = byToken(s(code(r, KEY, IV), "access_token"));
        Part pic = r.files.get("head_pic");
        JsonObject answer;
        if (a == null) {
            answer = fail("405", "请重新登录");
        } else if (pic == null) {
            answer = fail("3", "没有图片");
        } else {
            String path = "files/uploads/avatar-" + a.id + "-" + System.currentTimeMillis() + ".png";
            uploads.put(path, pic.data);
            a.headPic = abs(path);
            JsonObject d = new JsonObject();
            d.addProperty("head_pic", a.headPic);
            answer = ok(d);
        }
        return Reply.bytes("text/plain; charset=utf-8", aes(Cipher.ENCRYPT_MODE, GSON.toJson(answer), KEY, IV).getBytes(StandardCharsets.UTF_8));
    }

    /** Opens a recognition task with the recognition service for the uploaded audio; answers its poll credentials. */
    public Reply toWords(Req r) throws Exception {
        Part audio = r.files.get("pic");
        JsonObject answer;
        if (audio == null) {
            answer = fail("3", "没有音频");
        } else {
            use(r.field("uid", r.field("device", "")), "seconds", r.intField("time", 0), Integer.MAX_VALUE);
            String taskId = xfyun.open(Compute.recognise(audio.data));
            String ts = String.valueOf(System.currentTimeMillis() / 1000);
            JsonObject t = new JsonObject();
            t.addProperty("app_id", XfyunStandIn.APP_ID);
            t.addProperty("ts", ts);
            t.addProperty("signa", XfyunStandIn.signa(ts));
            t.addProperty("task_id", taskId);
            JsonArray list = new JsonArray();
            list.add(t);
            answer = ok(list);
        }
        return Reply.bytes("text/plain; charset=utf-8", aes(Cipher.ENCRYPT_MODE, GSON.toJson(answer), WORDS_KEY, WORDS_IV).getBytes(StandardCharsets.UTF_8));
    }

    /** Accounts by email, for tests. */
    public Map<String, Account> byEmail() {
        Map<String, Account> m = new LinkedHashMap<>();
        for (Account a : accounts.values()) {
            if (a.email != null) {
                m.put(a.email, a);
            }
        }
        return m;
    }
}
