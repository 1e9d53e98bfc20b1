// Stand-in for the app server's login part: login (records each account and the device it last
// logged in from), single-sign-on heartbeat (1004 once the account logged in on another device),
// logout, SMS codes (made here and printed to the server log) and TV scan login (completed when a
// phone opens the QR code's URL with its user). Login is needed when -Dstubserver.isLogin=1.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class LoginEndpoints {

    private static final String API = Endpoints.API;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<String, String> devices;
    private final JsonObject configure;
    /** unionid -> {userid, nickname, source, headimgurl, device, logid}; device "" after logout. */
    private final Map<String, Map<String, String>> accounts;
    /** phone -> the last code sent to it. */
    private final Map<String, String> smsCodes;
    /** username of the TV -> the user a phone scanned its QR code with (JSON). */
    private final Map<String, String> scans;
    private final AtomicInteger nextId;

    @SuppressWarnings("unchecked")
    LoginEndpoints(Map<String, Object> settings, Map<String, String> devices, JsonObject configure) {
        this.devices = devices;
        this.configure = configure;
        accounts = (Map<String, Map<String, String>>) settings.computeIfAbsent("accounts", k -> new ConcurrentHashMap<>());
        smsCodes = (Map<String, String>) settings.computeIfAbsent("smsCodes", k -> new ConcurrentHashMap<>());
        scans = (Map<String, String>) settings.computeIfAbsent("scans", k -> new ConcurrentHashMap<>());
        nextId = (AtomicInteger) settings.computeIfAbsent("nextLoginId", k -> new AtomicInteger(1000));
    }

    void register(StubServer.Server server) {
        server.get(API + "/configure", this::configure);
        server.post(API + "/login", this::login);
        server.post(API + "/heartbeat", this::heartbeat);
        server.post(API + "/logout", this::logout);
        server.post(API + "/sms/code", this::smsCode);
        server.post(API + "/sms/login", this::smsLogin);
        server.get(API + "/wechatlogin", this::scanned);
        server.get(API + "/twitterlogin", this::scanned);
        server.get(API + "/scanlogin", this::scanLogin);
    }

    /** The data's configuration, with isLogin from -Dstubserver.isLogin when it is set. */
    private StubServer.Reply configure(StubServer.Req req) {
        JsonObject data = configure.deepCopy();
        String isLogin = System.getProperty("stubserver.isLogin");
        if (isLogin != null) {
            data.getAsJsonObject("app").addProperty("isLogin", Integer.parseInt(isLogin));
        }
        return Endpoints.json(200, Endpoints.status(1001, "", data));
    }

    /** Form nickname, unionid, source, headimgurl, devid, baseinfo: 1001 with the ids as a JSON string. */
    private StubServer.Reply login(StubServer.Req req) {
        String unionid = req.form("unionid");
        String devid = req.form("devid");
        if (unionid == null || unionid.isEmpty() || !devices.containsValue(devid)) {
            return Endpoints.json(200, Endpoints.status(1002, "登录信息不全", null));
        }
        Map<String, String> account = accounts.computeIfAbsent(unionid, u -> {
            Map<String, String> a = new ConcurrentHashMap<>();
            a.put("userid", String.valueOf(nextId.incrementAndGet()));
            return a;
        });
        account.put("nickname", String.valueOf(req.form("nickname")));
        account.put("source", String.valueOf(req.form("source")));
        account.put("headimgurl", String.valueOf(req.form("headimgurl")));
        account.put("device", devid);
        account.put("logid", String.valueOf(nextId.incrementAndGet()));
        StubServer.log("login: " + unionid + " (" + account.get("source") + ") on device " + devid);
        JsonObject ids = new JsonObject();
        ids.addProperty("userid", Integer.parseInt(account.get("userid")));
        ids.addProperty("logid", Integer.parseInt(account.get("logid")));
        ids.addProperty("serviceid", devid);
        return Endpoints.json(200, Endpoints.status(1001, "", new JsonPrimitive(ids.toString())));
    }

    /**
     * Form deviceid (the device's guid or username), unionid, userid, logid: 1001 while the account's
     * last login was from this device, 1004 once it logged in elsewhere, 1002 when not logged in.
     */
    private StubServer.Reply heartbeat(StubServer.Req req) {
        Map<String, String> account = accounts.get(String.valueOf(req.form("unionid")));
        String device = devices.getOrDefault(String.valueOf(req.form("deviceid")), req.form("deviceid"));
        if (account == null || account.get("device").isEmpty()) {
            return Endpoints.json(200, Endpoints.status(1002, "未登录", null));
        }
        if (!account.get("device").equals(device)) {
            StubServer.log("heartbeat: " + req.form("unionid") + " is now on device " + account.get("device") + ", not " + device);
            return Endpoints.json(200, Endpoints.status(1004, "账号已在其他设备登录", null));
        }
        return Endpoints.json(200, Endpoints.status(1001, "", null));
    }

    /** Form userid, devId, logid: the account leaves the device it was logged in from. */
    private StubServer.Reply logout(StubServer.Req req) {
        for (Map.Entry<String, Map<String, String>> account : accounts.entrySet()) {
            if (account.getValue().get("userid").equals(req.form("userid"))) {
                if (account.getValue().get("device").equals(req.form("devId"))) {
                    account.getValue().put("device", "");
                }
                StubServer.log("logout: " + account.getKey() + " from device " + req.form("devId"));
                return Endpoints.json(200, Endpoints.status(1001, "", null));
            }
        }
        return Endpoints.json(200, Endpoints.status(1002, "未知用户", null));
    }

    /** Form phone (with its "+code"), devid: a new 6-digit code for the phone, printed to the log. */
    private StubServer.Reply smsCode(StubServer.Req req) {
        String phone = req.form("phone");
        if (phone == null || !phone.matches("\\+\\d{1,4}\\d{5,15}")) {
            return Endpoints.json(200, Endpoints.status(1002, "手机号有误", null));
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        smsCodes.put(phone, code);
        StubServer.log("sms code for " + phone + ": " + code);
        return Endpoints.json(200, Endpoints.status(1001, "", null));
    }

    /** Form phone, code, devid: 1001 when the code is the one last sent to the phone (used once). */
    private StubServer.Reply smsLogin(StubServer.Req req) {
        String phone = String.valueOf(req.form("phone"));
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(req.form("code"))) {
            return Endpoints.json(200, Endpoints.status(1002, "验证码错误", null));
        }
        smsCodes.remove(phone);
        return Endpoints.json(200, Endpoints.status(1001, "", null));
    }

    /**
     * The QR code's URL opened on a phone: serviceid (the TV's username) and the phone's user as
     * id, nickname, headimgurl. The TV's next scanlogin poll gets that user.
     */
    private StubServer.Reply scanned(StubServer.Req req) {
        String serviceid = req.query("serviceid");
        if (!devices.containsValue(serviceid) || req.query("id") == null) {
            return Endpoints.json(200, Endpoints.status(1002, "二维码无效", null));
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", req.query("id"));
        user.addProperty("nickname", req.query("nickname"));
        user.addProperty("headimgurl", req.query("headimgurl"));
        scans.put(serviceid, user.toString());
        StubServer.log("scan: " + req.query("id") + " scanned the code of " + serviceid);
        return Endpoints.json(200, Endpoints.status(1001, "扫码成功", null));
    }

    /** The TV's poll, serviceid = its username: 1001 with the scanned user (once), else 1002. */
    private StubServer.Reply scanLogin(StubServer.Req req) {
        String user = scans.remove(String.valueOf(req.query("serviceid")));
        if (user == null) {
            return Endpoints.json(200, Endpoints.status(1002, "等待扫码", null));
        }
        return Endpoints.json(200, Endpoints.status(1001, "", new JsonPrimitive(user)));
    }

    /** The code last sent to a phone (as its owner reads it from the server log), for a test. */
    @SuppressWarnings("unchecked")
    public static String smsCodeOf(String phone) {
        Map<String, Object> shared = (Map<String, Object>) System.getProperties().get("stubserver.shared");
        Map<String, Object> settings = (Map<String, Object>) shared.get("settings");
        return ((Map<String, String>) settings.get("smsCodes")).get(phone);
    }
}
