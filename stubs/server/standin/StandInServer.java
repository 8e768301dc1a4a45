// Stand-in for the app's HTTP server (APIService.BASE_URL, and TTSService's gettts host), serving on 127.0.0.1
// from in-memory state: accounts with password check and tokens, verification codes printed on the console,
// config from the shipped config.json / config2.json, update check by version compare, invite codes (agents.json
// and users' own codes), WeChat orders that stay unpaid unless a test calls markOrderPaid, stored reports, and
// text to speech synthesized by espeak-ng.
package standin;

import com.draririx.networkrequest.Result;
import com.draririx.networkrequest.models.req.*;
import com.draririx.networkrequest.models.res.*;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class StandInServer {
    private static final Gson GSON = new Gson();
    private static final long DAY = 24L * 3600 * 1000, CODE_TTL = 10 * 60 * 1000;
    private static final int OK = 200, BAD_REQUEST = 10001, NO_ACCOUNT = 10002, WRONG_PW = 10003,
            PHONE_TAKEN = 10004, BAD_INVITE = 10005, BAD_ORDER = 10006;

    private static final class Account {
        final UserResp info;
        String pw;
        Account(UserResp info, String pw) { this.info = info; this.pw = pw; }
    }

    private static final class Order {
        final PrePayOrderResp resp = new PrePayOrderResp();
        final long userId;
        final int type;
        boolean paid;
        Order(long userId, int type) { this.userId = userId; this.type = type; }
    }

    private static final Set<String> SIGNED_IN = Set.of("user/userInfo", "user/unregister", "user/appendInviteCode",
            "user/newVipOrder", "user/checkWxOrder", "user/reportFakuanCount");

    private record Code(String value, long at) {}

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in-server");
        t.setDaemon(true);
        return t;
    });
    private final JsonObject config = load("config.json").getAsJsonObject();
    private final JsonObject config2 = load("config2.json").getAsJsonObject();
    private final JsonArray agents = load("agents.json").getAsJsonArray();
    private final SecureRandom rnd = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();   // by phone
    private final Map<String, String> tokens = new HashMap<>();      // token -> phone
    private final Map<String, Code> codes = new HashMap<>();         // phone -> last issued code
    private final Map<String, Order> orders = new LinkedHashMap<>(); // out_trade_no -> order
    private final List<PendingWarningListToReportReq> reports = new ArrayList<>();
    private final Map<String, Integer> realWarnings = new HashMap<>(), moniWeitings = new HashMap<>(), fakuan = new HashMap<>();
    private final Map<String, BindDeviceInfoReq> boundDevices = new LinkedHashMap<>();
    private final List<ReportNewDeviceInfoReq> newDevices = new ArrayList<>();
    private long nextUserId = 10001;
    private int nextOrderId = 1;
    private String latestVersion = "2.3.0"; // the release the manifest carries: no update until a test sets a newer one
    private boolean forceUpdate;

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server cannot listen on port " + port, e);
        }
    }

    public static void main(String[] a) throws InterruptedException {
        StandInServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 18002);
        System.out.println("stand-in server: " + s.baseUrl() + "  tts: " + s.ttsUrl());
        Thread.currentThread().join();
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/api/v1/"; }

    public String ttsUrl() { return "http://127.0.0.1:" + port() + "/tts/"; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /* ---- test-facing hooks ---- */

    public synchronized void setLatestVersion(String version, boolean force) {
        latestVersion = version;
        forceUpdate = force;
    }

    /** The payment a test makes: pays the newest unpaid order of this phone's account and extends its VIP. */
    public synchronized boolean markOrderPaid(String phoneNo) {
        Account a = accounts.get(phoneNo);
        if (a == null) return false;
        Order last = null;
        for (Order o : orders.values()) if (o.userId == a.info.Id && !o.paid) last = o;
        if (last == null) return false;
        last.paid = true;
        int days = last.type == VipPrice.PRICE_TYPE_MONTH ? 30 : last.type == VipPrice.PRICE_TYPE_SEASON ? 90
                : last.type == VipPrice.PRICE_TYPE_YEAR ? 365 : 0;
        if (last.type == VipPrice.PRICE_TYPE_ONCE) { a.info.onceTimes++; a.info.onceBuyTimes++; }
        addDays(a.info, days);
        a.info.hasNewUserZheKou = false;
        return true;
    }

    public synchronized String verifyCode(String phoneNo) { Code c = codes.get(phoneNo); return c == null ? null : c.value; }

    public synchronized UserResp user(String phoneNo) { Account a = accounts.get(phoneNo); return a == null ? null : a.info; }

    public synchronized List<PendingWarningListToReportReq> warningReports() { return new ArrayList<>(reports); }

    /** Counts of user/reportRealWarning and user/reportMoniWeiting by account phone ("" when not signed in). */
    public synchronized int realWarnings(String phoneNo) { return realWarnings.getOrDefault(phoneNo, 0); }

    public synchronized int moniWeitings(String phoneNo) { return moniWeitings.getOrDefault(phoneNo, 0); }

    public synchronized Integer fakuanCount(String phoneNo) { return fakuan.get(phoneNo); }

    public synchronized List<ReportNewDeviceInfoReq> newDevices() { return new ArrayList<>(newDevices); }

    /* ---- HTTP ---- */

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.equals("/tts/gettts")) {
                tts(ex, q);
            } else if (path.startsWith("/api/v1/")) {
                Result<Object> r;
                synchronized (this) {
                    try {
                        r = api(path.substring(8), ex.getRequestHeaders().getFirst("Authorization"), body, q);
                    } catch (JsonParseException e) {
                        r = err(BAD_REQUEST, "请求参数错误");
                    }
                }
                if (r == null) send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
                else send(ex, 200, "application/json; charset=utf-8", GSON.toJson(r).getBytes(UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private Result<Object> api(String p, String token, String body, Map<String, String> q) {
        Account me = token == null ? null : accounts.get(tokens.get(token));
        switch (p) {
            case "config/v1": return ok(config);
            case "config2/v1": return ok(config2);
            case "config/updateInfo": return updateInfo(q.get("version"));
            case "user/sendVerifyCode": {
                GetVerifyCodeReq r = req(body, GetVerifyCodeReq.class);
                if (!validPhone(r.phoneNo)) return err(BAD_REQUEST, "手机号格式不正确");
                String c = String.format("%06d", rnd.nextInt(1_000_000));
                codes.put(r.phoneNo, new Code(c, System.currentTimeMillis()));
                System.out.println("[stand-in server] 验证码 " + r.phoneNo + " : " + c);
                return ok(new GetVerifyCodeResp());
            }
            case "user/checkVerifyCode": {
                CheckVerifyCodeReq r = req(body, CheckVerifyCodeReq.class);
                return codeOk(r.phoneNo, r.verifyCode) ? ok(null) : err(Result.CODE_VERIFY_CODE_ERROR, "验证码错误或已过期");
            }
            case "user/register": return register(req(body, RegisterReq.class));
            case "user/login": {
                LoginReq r = req(body, LoginReq.class);
                Account a = accounts.get(r.phoneNo);
                if (a == null) return err(NO_ACCOUNT, "该手机号尚未注册");
                if (!a.pw.equals(r.password)) return err(WRONG_PW, "密码错误，请重新输入");
                return session(a);
            }
            case "user/updatePassword": {
                UpdatePwReq r = req(body, UpdatePwReq.class);
                Account a = accounts.get(r.phoneNo);
                if (a == null) return err(NO_ACCOUNT, "该手机号尚未注册");
                if (r.password == null || r.password.length() < 6) return err(BAD_REQUEST, "密码至少6位");
                if (!codeOk(r.phoneNo, r.verifyCode)) return err(Result.CODE_VERIFY_CODE_ERROR, "验证码错误或已过期");
                codes.remove(r.phoneNo);
                a.pw = r.password;
                tokens.values().removeIf(r.phoneNo::equals);
                return session(a);
            }
            case "user/bindDeviceInfo": {
                BindDeviceInfoReq r = req(body, BindDeviceInfoReq.class);
                boundDevices.put(String.valueOf(r.androidID), r);
                return ok(null);
            }
            case "user/reportNewDevice": newDevices.add(req(body, ReportNewDeviceInfoReq.class)); return ok(null);
            case "user/reportWarnings": reports.add(req(body, PendingWarningListToReportReq.class)); return ok(null);
            case "user/reportRealWarning": realWarnings.merge(me == null ? "" : me.info.PhoneNo, 1, Integer::sum); return ok(null);
            case "user/reportMoniWeiting": moniWeitings.merge(me == null ? "" : me.info.PhoneNo, 1, Integer::sum); return ok(null);
            default: break;
        }
        if (!SIGNED_IN.contains(p)) return null;
        if (me == null) return err(Result.CODE_STATUS_UNAUTHORIZED, "登录已失效，请重新登录");
        switch (p) {
            case "user/userInfo": {
                UserInfoReq r = req(body, UserInfoReq.class);
                if (r.userId > 0 && r.userId != me.info.Id) return err(Result.CODE_STATUS_UNAUTHORIZED, "登录已失效，请重新登录");
                return ok(full(me, token));
            }
            case "user/unregister":
                accounts.remove(me.info.PhoneNo);
                tokens.values().removeIf(me.info.PhoneNo::equals);
                return ok(null);
            case "user/appendInviteCode": {
                String code = req(body, AppendInviteCodeReq.class).inviteCode;
                if (code == null || code.isBlank()) return err(BAD_INVITE, "邀请码不能为空");
                if (me.info.fromUserID > 0 || me.info.fromAgentID > 0) return err(BAD_INVITE, "您已填写过邀请码");
                String e = applyInvite(me, code.trim());
                return e == null ? ok(me.info) : err(BAD_INVITE, e);
            }
            case "user/newVipOrder": {
                int type = req(body, NewOrderReq.class).type;
                if (me.info.prices == null || me.info.prices.stream().noneMatch(v -> v.type == type)) return err(BAD_ORDER, "该VIP套餐不存在");
                Order o = new Order(me.info.Id, type);
                o.resp.localOrderID = nextOrderId++;
                o.resp.OutTradeID = hex(16);
                o.resp.prepayID = "wx" + hex(14);
                orders.put(o.resp.OutTradeID, o);
                me.info.ProcessingOrderID = o.resp.localOrderID;
                me.info.ProcessingWeixinOrderID = o.resp.OutTradeID;
                return ok(o.resp);
            }
            case "user/checkWxOrder": {
                WxPayQueryOrderReq r = req(body, WxPayQueryOrderReq.class);
                Order o = r.outTradeNo == null ? null : orders.get(r.outTradeNo);
                if (o == null || o.userId != me.info.Id) return err(BAD_ORDER, "订单不存在");
                CheckWxOrderResp c = new CheckWxOrderResp();
                c.success = o.paid;
                c.newExpire = me.info.ExpireDate;
                if (o.paid && o.resp.OutTradeID.equals(me.info.ProcessingWeixinOrderID)) {
                    me.info.ProcessingOrderID = 0;
                    me.info.ProcessingWeixinOrderID = null;
                }
                return ok(c);
            }
            default: // user/reportFakuanCount
                fakuan.put(me.info.PhoneNo, req(body, FakuanReq.class).fakuanCount);
                return ok(null);
        }
    }

    private Result<Object> register(RegisterReq r) {
        if (!validPhone(r.phoneNo)) return err(BAD_REQUEST, "手机号格式不正确");
        if (r.password == null || r.password.length() < 6) return err(BAD_REQUEST, "密码至少6位");
        if (accounts.containsKey(r.phoneNo)) return err(PHONE_TAKEN, "该手机号已注册，请直接登录");
        if (!codeOk(r.phoneNo, r.vcode)) return err(Result.CODE_VERIFY_CODE_ERROR, "验证码错误或已过期");
        long now = System.currentTimeMillis(), free = config.get("free_duration").getAsLong(),
                cut = config.get("new_user_discount_duration").getAsLong();
        UserResp u = new UserResp();
        u.Id = nextUserId++;
        u.PhoneNo = r.phoneNo;
        u.CreatedAt = now;
        u.ExpireDate = now + free;
        u.freeDays = free / DAY;
        u.newCutDays = cut / DAY;
        u.prices = prices(0);
        do u.InviteCode = inviteCode(); while (findByInvite(u.InviteCode) != null || agent(u.InviteCode) != null);
        Account a = new Account(u, r.password);
        if (r.inviteCode != null && !r.inviteCode.isBlank()) {
            String e = applyInvite(a, r.inviteCode.trim());
            if (e != null) return err(BAD_INVITE, e);
        }
        codes.remove(r.phoneNo);
        accounts.put(r.phoneNo, a);
        return session(a);
    }

    /** Links the account to an agent code (discount and/or days) or to another user's code (praise_register days). */
    private String applyInvite(Account a, String code) {
        JsonObject g = agent(code);
        if (g != null) {
            a.info.fromAgentID = g.get("id").getAsLong();
            float z = g.get("zhekou").getAsFloat();
            if (z > 0) {
                a.info.agentZheKou = z;
                a.info.youHuiQuanName = g.get("name").getAsString();
                a.info.youHuiQuanShortName = g.get("shortName").getAsString();
                a.info.prices = prices(z);
            }
            addDays(a.info, g.get("days").getAsInt());
            return null;
        }
        Account from = findByInvite(code);
        if (from == null) return "邀请码不存在，请核对后重新输入";
        if (from == a) return "不能填写自己的邀请码";
        a.info.fromUserID = from.info.Id;
        addDays(a.info, config.get("praise_register").getAsInt());
        return null;
    }

    private Result<Object> updateInfo(String version) {
        UpdateInfo u = new UpdateInfo();
        if (compareVersions(latestVersion, version) > 0) {
            u.updateType = forceUpdate ? UpdateInfo.UPDATE_TYPE_FORCE : UpdateInfo.UPDATE_TYPE_NORMAL;
            u.version = latestVersion;
            u.message = "发现新版本 " + latestVersion + "\n提升违停提醒的稳定性，修复已知问题";
        } else {
            u.updateType = UpdateInfo.UPDATE_TYPE_NO;
            u.version = version;
        }
        return ok(u);
    }

    private void tts(HttpExchange ex, Map<String, String> q) throws IOException {
        String text = q.getOrDefault("text", "").trim();
        if (text.isEmpty()) { send(ex, 400, "text/plain", "text is empty".getBytes(UTF_8)); return; }
        int spd;
        try { spd = Integer.parseInt(q.getOrDefault("spd", "5")); } catch (NumberFormatException e) { spd = 5; }
        String wpm = String.valueOf(Math.max(80, Math.min(450, 80 + spd * 19)));
        boolean zh = q.getOrDefault("lan", "zh").startsWith("zh");
        for (String voice : zh ? List.of("cmn", "zh") : List.of("en")) {
            Process pr = new ProcessBuilder("espeak-ng", "-v", voice, "-s", wpm, "--stdout", "--stdin")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            try (OutputStream in = pr.getOutputStream()) { in.write(text.getBytes(UTF_8)); }
            byte[] wav = pr.getInputStream().readAllBytes();
            try {
                if (pr.waitFor() == 0 && wav.length > 44) { send(ex, 200, "audio/wav", wav); return; }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        send(ex, 500, "text/plain", "speech synthesis failed".getBytes(UTF_8));
    }

    /* ---- helpers ---- */

    private Result<Object> session(Account a) {
        String t = hex(16);
        tokens.put(t, a.info.PhoneNo);
        return ok(full(a, t));
    }

    private static FullUserInfoResp full(Account a, String token) {
        FullUserInfoResp f = new FullUserInfoResp();
        f.Info = a.info;
        f.Token = token;
        return f;
    }

    private boolean codeOk(String phone, String value) {
        Code c = codes.get(phone);
        return c != null && c.value.equals(value) && System.currentTimeMillis() - c.at < CODE_TTL;
    }

    private List<VipPrice> prices(float zhekou) {
        List<VipPrice> l = GSON.fromJson(config.get("vip_prices"), new TypeToken<List<VipPrice>>() {}.getType());
        for (VipPrice v : l)
            if (zhekou > 0 && (v.type == VipPrice.PRICE_TYPE_SEASON || v.type == VipPrice.PRICE_TYPE_YEAR))
                v.price = Math.round(v.price * zhekou) / 10f;
        return l;
    }

    private JsonObject agent(String code) {
        for (JsonElement e : agents)
            if (e.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code)) return e.getAsJsonObject();
        return null;
    }

    private Account findByInvite(String code) {
        for (Account a : accounts.values()) if (code.equalsIgnoreCase(a.info.InviteCode)) return a;
        return null;
    }

    private String inviteCode() {
        String chars = "ABCDEFGHJKMNPQRSTUVWXYZ23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 6; i++) b.append(chars.charAt(rnd.nextInt(chars.length())));
        return b.toString();
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        rnd.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static void addDays(UserResp u, int days) {
        if (days > 0) u.ExpireDate = Math.max(System.currentTimeMillis(), u.ExpireDate) + days * DAY;
    }

    private static boolean validPhone(String p) { return p != null && p.matches("1\\d{10}"); }

    private static int compareVersions(String a, String b) {
        String[] x = (a == null ? "" : a).split("\\D+"), y = (b == null ? "" : b).split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(num(x, i), num(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int num(String[] s, int i) { return i < s.length && !s[i].isEmpty() ? Integer.parseInt(s[i]) : 0; }

    private static <T> T req(String body, Class<T> c) {
        ReqData<T> d = GSON.fromJson(body, TypeToken.getParameterized(ReqData.class, c).getType());
        if (d == null || d.data == null) throw new JsonParseException("no data");
        return d.data;
    }

    private static Result<Object> ok(Object data) { return result(OK, "成功", data); }

    private static Result<Object> err(int code, String msg) { return result(code, msg, null); }

    private static Result<Object> result(int code, String msg, Object data) {
        Result<Object> r = new Result<>();
        r.code = code;
        r.codeMsg = msg;
        r.data = data;
        return r;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return m;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }

    private static JsonElement load(String name) {
        try (InputStream in = StandInServer.class.getResourceAsStream(name)) {
            if (in == null) throw new IllegalStateException("stand-in server resource missing: standin/" + name);
            return JsonParser.parseReader(new InputStreamReader(in, UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
