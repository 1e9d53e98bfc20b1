// Stand-in for the app's server: the channel list (stubs/data/channels.json), its programme guide
// dated from the day the server starts, the storage endpoint for recorded programmes, and the
// streams themselves (small HLS playlists) on stream.example.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

final class ChannelData {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter DAY_ID = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final DateTimeFormatter TIME_ID = DateTimeFormatter.ofPattern("HHmm");
    private static final int SEGMENT_SECONDS = 6;

    /** A recorded programme as the storage endpoint knows it. */
    private static final class Programme {
        LocalDateTime start;
        String address;
        JsonElement param;
    }

    /** A playlist path on stream.example; a recording plays only once its programme has begun. */
    private static final class Stream {
        boolean live;
        LocalDateTime from;
    }

    private final ZoneId zone;
    private final LocalDate today;
    private final int daysBack;
    private final JsonArray groups = new JsonArray();
    private final Map<String, Programme> programmes = new HashMap<>();
    private final Map<String, Stream> streams = new HashMap<>();
    private int channelCount;

    /**
     * The data's groups are in the app's shape; each channel also names a daily "schedule" (with a
     * "record" address template) or, for a carousel, its "episodes". Dates run from today back
     * "daysBack" days, today first, in the data's time zone (the app reads the server's stamp as
     * UTC+8 wall time).
     */
    ChannelData(JsonObject root) {
        zone = ZoneId.of(root.get("timeZone").getAsString());
        today = LocalDate.now(zone);
        daysBack = root.get("daysBack").getAsInt();
        JsonObject schedules = root.getAsJsonObject("schedules");
        for (JsonElement g : root.getAsJsonArray("groups")) {
            JsonObject group = g.getAsJsonObject().deepCopy();
            for (JsonElement c : group.getAsJsonArray("data")) {
                JsonObject channel = c.getAsJsonObject();
                channelCount++;
                String id = channel.get("channel_id").getAsString();
                boolean carousel = channel.get("PlayType").getAsInt() == 0;
                for (JsonElement source : channel.getAsJsonArray("channel_address")) {
                    addStream(source.getAsJsonObject().get("address").getAsString(), !carousel, null);
                }
                JsonArray days = new JsonArray();
                if (channel.has("episodes")) {
                    days.add(carouselDay(id, channel.remove("episodes").getAsJsonArray()));
                } else if (channel.has("schedule")) {
                    JsonArray schedule = schedules.getAsJsonArray(channel.remove("schedule").getAsString());
                    String record = channel.remove("record").getAsString();
                    JsonElement param = channel.remove("recordParam");
                    for (int d = 0; d <= daysBack; d++) {
                        days.add(scheduleDay(id, channel.get("PlayType").getAsInt(), today.minusDays(d), schedule, record, param));
                    }
                }
                channel.add("programes", days);
            }
            groups.add(group);
        }
    }

    private JsonObject carouselDay(String channelId, JsonArray episodes) {
        JsonArray programs = new JsonArray();
        int n = 0;
        for (JsonElement e : episodes) {
            JsonObject episode = e.getAsJsonObject();
            JsonObject program = new JsonObject();
            program.addProperty("id", channelId + "-e" + (++n));
            program.addProperty("name", episode.get("name").getAsString());
            program.addProperty("Start", episode.get("Start").getAsString());
            program.addProperty("url", episode.get("url").getAsString());
            program.addProperty("PlayType", 0);
            program.addProperty("is_show", "0");
            program.addProperty("label", "");
            program.add("param", episode.get("param"));
            programs.add(program);
            addStream(episode.get("url").getAsString(), false, null);
        }
        JsonObject day = new JsonObject();
        day.addProperty("date", today.format(DAY));
        day.add("programs", programs);
        return day;
    }

    private JsonObject scheduleDay(String channelId, int playType, LocalDate date, JsonArray schedule,
                                   String record, JsonElement param) {
        JsonArray programs = new JsonArray();
        for (JsonElement e : schedule) {
            JsonObject slot = e.getAsJsonObject();
            LocalTime time = LocalTime.parse(slot.get("Start").getAsString());
            String id = channelId + "-" + date.format(DAY_ID) + "-" + time.format(TIME_ID);
            Programme programme = new Programme();
            programme.start = date.atTime(time);
            programme.address = record.replace("{date}", date.format(DAY_ID)).replace("{time}", time.format(TIME_ID));
            programme.param = param;
            programmes.put(id, programme);
            addStream(programme.address, false, programme.start);

            JsonObject program = new JsonObject();
            program.addProperty("id", id);
            program.addProperty("name", slot.get("name").getAsString());
            program.addProperty("Start", slot.get("Start").getAsString());
            program.addProperty("url", "");
            program.addProperty("PlayType", playType);
            program.addProperty("is_show", "0");
            program.addProperty("label", "");
            program.add("param", param);
            programs.add(program);
        }
        JsonObject day = new JsonObject();
        day.addProperty("date", date.format(DAY));
        day.add("programs", programs);
        return day;
    }

    /** Only addresses on our own stream host are served, whatever their scheme (https or lwb). */
    private void addStream(String address, boolean live, LocalDateTime from) {
        URI uri = URI.create(address);
        if (!"stream.example".equalsIgnoreCase(uri.getHost())) {
            StubServer.log("not served (other host): " + address);
            return;
        }
        Stream stream = new Stream();
        stream.live = live;
        stream.from = from;
        streams.put(uri.getRawPath(), stream);
    }

    JsonArray groups() {
        return groups;
    }

    LocalDateTime dayStart(int days) {
        return today.plusDays(days).atStartOfDay();
    }

    String summary() {
        return groups.size() + " groups, " + channelCount + " channels, " + programmes.size()
                + " programmes from " + today.minusDays(daysBack) + " to " + today + " (" + zone + "), "
                + streams.size() + " stream paths";
    }

    /** GET storage//{id}: the recorded address of a programme that has begun; 404 unknown, 403 not yet. */
    StubServer.Reply storage(StubServer.Req req) {
        String id = URLDecoder.decode(req.path.substring("/StreamMedia/api/storage/".length()).replaceFirst("^/+", ""),
                StandardCharsets.UTF_8);
        Programme programme = programmes.get(id);
        JsonObject body = new JsonObject();
        if (programme == null) {
            body.addProperty("code", 404);
            body.addProperty("msg", "节目不存在");
        } else if (programme.start.isAfter(LocalDateTime.now(zone))) {
            body.addProperty("code", 403);
            body.addProperty("msg", "节目尚未开始");
        } else {
            body.addProperty("code", 200);
            body.addProperty("msg", "");
            body.addProperty("address", programme.address);
            body.add("param", programme.param);
        }
        return Endpoints.json(200, body);
    }

    /** Playlists for known paths (live ones slide with the clock), and their segments. */
    StubServer.Reply stream(StubServer.Req req) {
        String path = req.path;
        if (path.endsWith(".ts")) {
            String playlist = path.replaceFirst("-\\d+\\.ts$", ".m3u8");
            if (playlist.equals(path) || !playable(streams.get(playlist))) {
                return notFound();
            }
            byte[] ts = new byte[188 * 7];
            for (int i = 0; i < ts.length; i += 188) {
                ts[i] = 0x47;
                ts[i + 1] = 0x1F;
                ts[i + 2] = (byte) 0xFF;
                ts[i + 3] = 0x10;
                for (int j = 4; j < 188; j++) {
                    ts[i + j] = (byte) 0xFF;
                }
            }
            return new StubServer.Reply(200, "video/mp2t", ts);
        }
        Stream stream = streams.get(path);
        if (!path.endsWith(".m3u8") || !playable(stream)) {
            return notFound();
        }
        String base = path.substring(path.lastIndexOf('/') + 1, path.length() - ".m3u8".length());
        long first = stream.live ? Instant.now().getEpochSecond() / SEGMENT_SECONDS : 0;
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT_SECONDS + "\n");
        m3u8.append("#EXT-X-MEDIA-SEQUENCE:").append(first).append('\n');
        if (!stream.live) {
            m3u8.append("#EXT-X-PLAYLIST-TYPE:VOD\n");
        }
        for (long n = first; n < first + 3; n++) {
            m3u8.append("#EXTINF:").append(SEGMENT_SECONDS).append(".0,\n").append(base).append('-').append(n).append(".ts\n");
        }
        if (!stream.live) {
            m3u8.append("#EXT-X-ENDLIST\n");
        }
        return new StubServer.Reply(200, "application/vnd.apple.mpegurl", m3u8.toString().getBytes(StandardCharsets.UTF_8));
    }

    private boolean playable(Stream stream) {
        return stream != null && (stream.from == null || !stream.from.isAfter(LocalDateTime.now(zone)));
    }

    private static StubServer.Reply notFound() {
        return new StubServer.Reply(404, "text/plain; charset=utf-8", "not found\n".getBytes(StandardCharsets.UTF_8));
    }
}
