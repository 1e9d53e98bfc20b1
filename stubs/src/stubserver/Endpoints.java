// Stand-in for the app's server: the endpoints the app calls, answering from stubs/data and the
// state kept since start (registered devices, session reports, reported versions).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class Endpoints {

    static final String API_HOST = "https://api.tvservice.example";
    static final String API = API_HOST + "/app/v1.5.7/api";
    static final String STREAM = "https://stream.example";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Map<String, Object> settings;
    private final Map<String, String> devices;
    private final Map<String, String> appVersions;
    private final List<Map<String, String>> sessions;
    private final List<Map<String, String>> errorLogs;
    private final AtomicLong nextUsername;

    private final ChannelData channels;
    private final JsonObject upgrade;
    private final JsonObject ads;
    private final JsonObject registerData;
    private final JsonObject configure;
    private final JsonObject marquee;
    private final JsonObject notice;
    private final JsonObject banner;
    private final byte[] adImage;

    @SuppressWarnings("unchecked")
    Endpoints(Map<String, Object> shared, File dataDir) throws IOException {
        settings = (Map<String, Object>) shared.get("settings");
        devices = (Map<String, String>) shared.get("devices");
        appVersions = (Map<String, String>) shared.get("appVersions");
        sessions = (List<Map<String, String>>) shared.get("sessions");
        errorLogs = (List<Map<String, String>>) shared.get("errorLogs");

        channels = new ChannelData(read(dataDir, "channels.json"));
        upgrade = read(dataDir, "upgrade.json");
        ads = read(dataDir, "ads.json");
        registerData = read(dataDir, "register.json");
        configure = read(dataDir, "configure.json");
        marquee = read(dataDir, "marquee.json");
        notice = read(dataDir, "notice.json");
        banner = read(dataDir, "banner.json");

        settings.put("version", upgrade.get("version").getAsString());
        settings.put("clientRegion", registerData.get("clientRegion").getAsString());
        Set<String> blockedGuids = ConcurrentHashMap.newKeySet();
        registerData.getAsJsonArray("blockedGuids").forEach(e -> blockedGuids.add(e.getAsString()));
        settings.put("blockedGuids", blockedGuids);
        for (Map.Entry<String, JsonElement> device : registerData.getAsJsonObject("devices").entrySet()) {
            devices.put(device.getKey(), device.getValue().getAsString());
        }
        nextUsername = new AtomicLong(registerData.get("firstUsername").getAsLong());
        adImage = drawPng(ads);
        StubServer.log("data loaded: " + channels.summary() + ", " + devices.size() + " devices, version "
                + settings.get("version"));
    }

    /** Every endpoint; LoginEndpoints and ShareEndpoints add the login and share ones. */
    void register(StubServer.Server server) {
        server.get(API + "/upgrade", this::upgrade);
        server.get("https://api.liveapp.example/client/v1.5.7/api/upgrade", this::upgrade);
        server.get(API_HOST + "/download/", this::download);
        server.get(API + "/advertisement", this::advertisement);
        server.get(API_HOST + "/static/ads/", this::adImage);
        server.post(API + "/register", this::register);
        server.get(API + "/programe", this::programe);
        server.get(API + "/configure", req -> json(200, status(1001, "", configure)));
        server.get(API + "/mdelay", req -> json(200, status(1001, "", marquee)));
        server.get(API + "/notice", this::notice);
        server.get(API + "/banner", this::banner);
        server.post("https://dataapi.tvservice.example/upload/session", this::session);
        server.get(API_HOST + "/huawen/v1.5.7/api/appupdate", this::appUpdate);
        server.post("https://tvapi.tvservice.example/api/errorlog/report", this::errorLog);
        server.get(STREAM + "/StreamMedia/api/storage/", channels::storage);
        server.get(STREAM + "/", channels::stream);
        new LoginEndpoints(settings, devices, configure).register(server);
        new ShareEndpoints(settings, devices).register(server);
    }

    // ---- update ----

    private String apkUrl() {
        return API_HOST + "/download/" + upgrade.get("apkName").getAsString();
    }

    /** 1001 with the download when the data's version is newer than the one sent, else 1002. */
    private StubServer.Reply upgrade(StubServer.Req req) {
        String current = (String) settings.get("version");
        String sent = req.query("version");
        boolean newer = compareVersions(current, sent) > 0;
        JsonObject data = new JsonObject();
        data.addProperty("version", current);
        data.addProperty("url", apkUrl());
        data.addProperty("isForce", upgrade.get("isForce").getAsInt());
        return json(200, status(newer ? 1001 : 1002, newer ? upgrade.get("msg").getAsString() : "已是最新版本", data));
    }

    static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("[^0-9]+");
        String[] y = b == null ? new String[0] : b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return Long.compare(p, q);
            }
        }
        return 0;
    }

    /** The update package: a small zip naming the version it stands for. */
    private StubServer.Reply download(StubServer.Req req) throws IOException {
        if (!req.path.equals("/download/" + upgrade.get("apkName").getAsString())) {
            return json(404, status(404, "not found", null));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("stub-update.txt"));
            zip.write(("stand-in update package, version " + settings.get("version") + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return new StubServer.Reply(200, "application/vnd.android.package-archive", bytes.toByteArray());
    }

    // ---- ad ----

    private StubServer.Reply advertisement(StubServer.Req req) {
        JsonObject data = new JsonObject();
        data.addProperty("ID", ads.get("ID").getAsInt());
        data.addProperty("imgAddress", API_HOST + "/static/ads/" + ads.get("imgName").getAsString());
        data.addProperty("ggTitle", ads.get("ggTitle").getAsString());
        data.addProperty("ggType", ads.get("ggType").getAsInt());
        data.addProperty("imgName", ads.get("imgName").getAsString());
        return json(200, status(1001, "", data));
    }

    private StubServer.Reply adImage(StubServer.Req req) {
        if (!req.path.equals("/static/ads/" + ads.get("imgName").getAsString())) {
            return json(404, status(404, "not found", null));
        }
        return new StubServer.Reply(200, "image/png", adImage);
    }

    /** A plain PNG in the data's size and colours (the ad, the share image), drawn once at start. */
    static byte[] drawPng(JsonObject ads) throws IOException {
        int width = ads.get("width").getAsInt();
        int height = ads.get("height").getAsInt();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setPaint(new GradientPaint(0, 0, Color.decode(ads.get("colorFrom").getAsString()),
                width, height, Color.decode(ads.get("colorTo").getAsString())));
        g.fillRect(0, 0, width, height);
        g.setColor(Color.WHITE);
        g.fillRoundRect(width / 8, height * 2 / 5, width * 3 / 4, height / 5, height / 10, height / 10);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- device ----

    /**
     * Form guid, platform, baselog (JSON, URL-encoded by the app before the form encodes it again).
     * Blocked guid or region: 1003 with the data's message. Otherwise the guid keeps one username.
     */
    private StubServer.Reply register(StubServer.Req req) {
        String guid = req.form("guid");
        if (guid == null || guid.isEmpty()) {
            return json(200, status(1002, "缺少设备号", null));
        }
        String baselogIp = null;
        String baselog = req.form("baselog");
        if (baselog != null && baselog.startsWith("%")) {
            baselog = URLDecoder.decode(baselog, StandardCharsets.UTF_8);
        }
        try {
            JsonElement log = JsonParser.parseString(baselog == null ? "" : baselog);
            if (log.isJsonObject() && log.getAsJsonObject().has("ipAddress")
                    && !log.getAsJsonObject().get("ipAddress").isJsonNull()) {
                baselogIp = log.getAsJsonObject().get("ipAddress").getAsString();
            }
        } catch (RuntimeException e) {
            StubServer.log("register: baselog is not JSON: " + baselog);
        }
        String seenIp = registerData.has("clientIp") ? registerData.get("clientIp").getAsString() : req.remote;
        JsonObject ipRegions = registerData.getAsJsonObject("ipRegions");
        String region = (String) settings.get("clientRegion");
        if (baselogIp != null && ipRegions.has(baselogIp)) {
            region = ipRegions.get(baselogIp).getAsString();
        } else if (ipRegions.has(seenIp)) {
            region = ipRegions.get(seenIp).getAsString();
        }
        @SuppressWarnings("unchecked")
        Set<String> blockedGuids = (Set<String>) settings.get("blockedGuids");
        boolean regionBlocked = false;
        for (JsonElement blocked : registerData.getAsJsonArray("blockedRegions")) {
            regionBlocked |= blocked.getAsString().equalsIgnoreCase(region);
        }
        if (blockedGuids.contains(guid) || regionBlocked) {
            StubServer.log("register: refused guid " + guid + " (region " + region + ")");
            return json(200, status(1003, registerData.get("blockedMsg").getAsString(), null));
        }
        String username = devices.computeIfAbsent(guid, g -> newUsername());
        StubServer.log("register: guid " + guid + " -> username " + username + " (region " + region + ", ip " + seenIp + ")");
        JsonObject data = new JsonObject();
        data.addProperty("stamp", Instant.now().toEpochMilli());
        data.addProperty("username", username);
        data.addProperty("ip", seenIp);
        return json(200, status(1001, "", data));
    }

    private String newUsername() {
        String name;
        do {
            name = String.valueOf(nextUsername.getAndIncrement());
        } while (devices.containsValue(name));
        return name;
    }

    private boolean registered(String username) {
        return username != null && devices.containsValue(username);
    }

    /** The channel groups, for a registered username only. */
    private StubServer.Reply programe(StubServer.Req req) {
        if (!registered(req.query("ServiceNumber"))) {
            return json(200, status(1002, "未注册的设备", null));
        }
        return json(200, status(1001, "", channels.groups()));
    }

    // ---- notice and banner, dated from today ----

    private StubServer.Reply notice(StubServer.Req req) {
        JsonObject data = notice.deepCopy();
        data.addProperty("start_dt", channels.dayStart(data.remove("startDays").getAsInt()).format(DATE_TIME));
        data.addProperty("end_dt", channels.dayStart(data.remove("endDays").getAsInt()).format(DATE_TIME));
        return json(200, status(1001, "", data));
    }

    private StubServer.Reply banner(StubServer.Req req) {
        JsonObject data = new JsonObject();
        data.add("config", banner.get("config"));
        data.add("global", datedItems(banner.getAsJsonArray("global")));
        JsonObject byChannel = new JsonObject();
        for (Map.Entry<String, JsonElement> channel : banner.getAsJsonObject("channel").entrySet()) {
            byChannel.add(channel.getKey(), datedItems(channel.getValue().getAsJsonArray()));
        }
        data.add("channel", byChannel);
        return json(200, status(1001, "", data));
    }

    private JsonArray datedItems(JsonArray items) {
        JsonArray out = new JsonArray();
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            LocalDateTime start = channels.dayStart(item.remove("startDays").getAsInt());
            LocalDateTime end = channels.dayStart(item.remove("endDays").getAsInt());
            item.addProperty("start", start.format(DATE_TIME));
            item.addProperty("end", end.format(DATE_TIME));
            out.add(item);
        }
        return out;
    }

    // ---- reports ----

    /** Form deviceId, state (0 start, 1 ping), sdk, device: recorded; 1002 for an unknown device. */
    private StubServer.Reply session(StubServer.Req req) {
        Map<String, String> report = new LinkedHashMap<>(req.form);
        report.put("time", Instant.now().toString());
        sessions.add(report);
        String deviceId = req.form("deviceId");
        StubServer.log("session: " + ("0".equals(req.form("state")) ? "start" : "ping") + " from " + deviceId);
        return json(200, registered(deviceId) ? status(1001, "", null) : status(1002, "未注册的设备", null));
    }

    /** 1001 when appversion differs from the one last recorded for guid (and records it), else 1002. */
    private StubServer.Reply appUpdate(StubServer.Req req) {
        String guid = req.query("guid");
        String version = req.query("appversion");
        if (guid == null || version == null) {
            return json(200, status(1002, "缺少参数", null));
        }
        String last = appVersions.put(guid, version);
        if (version.equals(last)) {
            return json(200, status(1002, "版本未变", null));
        }
        StubServer.log("appupdate: " + guid + " now on " + version + " (was " + last + ")");
        return json(200, status(1001, "", null));
    }

    private StubServer.Reply errorLog(StubServer.Req req) {
        Map<String, String> report = new LinkedHashMap<>(req.form);
        report.put("time", Instant.now().toString());
        errorLogs.add(report);
        return json(200, status(1001, "", null));
    }

    // ---- helpers ----

    static JsonObject status(int status, String msg, JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        body.addProperty("msg", msg);
        if (data != null) {
            body.add("data", data);
        }
        return body;
    }

    static StubServer.Reply json(int code, JsonElement body) {
        return new StubServer.Reply(code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject read(File dir, String name) throws IOException {
        try (Reader reader = Files.newBufferedReader(new File(dir, name).toPath(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}
