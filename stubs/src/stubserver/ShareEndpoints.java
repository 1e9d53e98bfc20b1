// Stand-in for the app server's share part: short links (made for a long URL, one code per URL;
// opening the short URL redirects to the long one), the share page a user's link opens (for a
// registered service id only) and the share image.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class ShareEndpoints {

    private static final String API = Endpoints.API;

    private final Map<String, String> devices;
    private final JsonObject share;
    private final String shortLinkBase;
    /** code -> long URL, and long URL -> code. */
    private final Map<String, String> longUrls;
    private final Map<String, String> codes;
    private final AtomicLong nextCode;
    private final byte[] image;

    @SuppressWarnings("unchecked")
    ShareEndpoints(Map<String, Object> settings, Map<String, String> devices) {
        this.devices = devices;
        File data = new File(System.getProperty("stubserver.data", "stubs/data"), "share.json");
        try (Reader reader = Files.newBufferedReader(data.toPath(), StandardCharsets.UTF_8)) {
            share = JsonParser.parseReader(reader).getAsJsonObject();
            image = Endpoints.drawPng(share.getAsJsonObject("image"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        shortLinkBase = share.get("shortLinkBase").getAsString();
        longUrls = (Map<String, String>) settings.computeIfAbsent("shortLinks", k -> new ConcurrentHashMap<>());
        codes = (Map<String, String>) settings.computeIfAbsent("shortCodes", k -> new ConcurrentHashMap<>());
        nextCode = (AtomicLong) settings.computeIfAbsent("nextShortCode", k -> new AtomicLong(share.get("firstShortCode").getAsLong()));
    }

    void register(StubServer.Server server) {
        server.get("https://api.tvapp.example/live/v1.5.7/api/shortlink", this::shortLink);
        server.get(shortLinkBase, this::resolve);
        server.get(API + "/share", this::page);
        server.get(API + "/share/page", this::page);
        server.get(API + "/share/image.png", req -> new StubServer.Reply(200, "image/png", image));
    }

    /** longurl (an http(s) URL): 1001 with the short URL as data, the same one for the same URL. */
    private StubServer.Reply shortLink(StubServer.Req req) {
        String longUrl = req.query("longurl");
        if (longUrl == null || !longUrl.matches("https?://\\S+")) {
            return Endpoints.json(200, Endpoints.status(1002, "链接无效", null));
        }
        String code = codes.computeIfAbsent(longUrl, u -> Long.toString(nextCode.getAndIncrement(), 36));
        longUrls.put(code, longUrl);
        StubServer.log("shortlink: " + shortLinkBase + code + " -> " + longUrl);
        return Endpoints.json(200, Endpoints.status(1001, "", new JsonPrimitive(shortLinkBase + code)));
    }

    /** A short URL opened: 302 to its long URL, 404 for a code never made. */
    private StubServer.Reply resolve(StubServer.Req req) {
        String longUrl = longUrls.get(req.path.substring(req.path.lastIndexOf('/') + 1));
        if (longUrl == null) {
            return page(404, "链接不存在");
        }
        StubServer.Reply reply = new StubServer.Reply(302, "text/html; charset=utf-8", new byte[0]);
        reply.location = longUrl;
        return reply;
    }

    /** The page a share opens: the invite of the registered service id, with the share image. */
    private StubServer.Reply page(StubServer.Req req) {
        String serviceid = req.query("serviceid");
        if (serviceid == null || !devices.containsValue(serviceid)) {
            return page(404, "分享链接无效");
        }
        return page(200, String.format(share.get("invite").getAsString(), serviceid)
                + "<br><img src=\"" + API + "/share/image.png\">");
    }

    private StubServer.Reply page(int code, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + share.get("title").getAsString()
                + "</title></head><body>" + body + "</body></html>";
        return new StubServer.Reply(code, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
