/*
 * Stand-in for the TV service (its real server can't be had here): a small working replacement on
 * okhttp's MockWebServer that answers the app from data/tvservice.json, with times computed from the
 * current clock. It serves the playlist, channel status and banners, channel pictures, HLS streams,
 * the APK download, crash reports and the Action Cable endpoint /cable, and logs every request.
 */
package tvservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class TvService {
    private static final int SEGMENT_SECONDS = 6;
    private static TvService shared;

    private final MockWebServer server = new MockWebServer();
    private final JsonObject data;
    private final ScheduledExecutorService pinger = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "tvservice-ping");
        thread.setDaemon(true);
        return thread;
    });
    private final Set<WebSocket> sockets = ConcurrentHashMap.newKeySet();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final List<JsonObject> subscriptions = Collections.synchronizedList(new ArrayList<>());
    private final List<String> actions = Collections.synchronizedList(new ArrayList<>());
    private volatile boolean playlistFailing;
    private volatile int versionCode = Integer.getInteger("tvservice.version_code", tv.bririlio.BuildConfig.VERSION_CODE);

    public TvService() {
        data = JsonParser.parseReader(new InputStreamReader(
                TvService.class.getResourceAsStream("/tvservice.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                log(request.getMethod() + " " + request.getPath());
                try {
                    return answer(request);
                } catch (RuntimeException e) {
                    log("error " + e);
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
    }

    /**
     * Starts on the port of the app's service setting (bririlio.server), once per JVM.
     */
    public static synchronized TvService shared() {
        if (shared == null) {
            shared = new TvService();
            shared.start(URI.create(System.getProperty("bririlio.server", "http://127.0.0.1:18480")).getPort());
        }
        return shared;
    }

    public static void main(String[] args) throws Exception {
        shared();
        Thread.currentThread().join();
    }

    public void start(int port) {
        try {
            server.start(InetAddress.getByName("127.0.0.1"), port);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("tvservice: can't listen on 127.0.0.1:" + port, e);
        }
        pinger.scheduleAtFixedRate(this::pingAll, 3, 3, TimeUnit.SECONDS);
        log("listening on http://127.0.0.1:" + port);
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /** While set, the playlist is answered with 503, as by a service that is down. */
    public void setPlaylistFailing(boolean failing) {
        playlistFailing = failing;
    }

    /** Every request so far, as "METHOD path". */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Each accepted Action Cable subscription's identifier: channel, channel_id and stats. */
    public List<JsonObject> subscriptions() {
        synchronized (subscriptions) {
            return new ArrayList<>(subscriptions);
        }
    }

    /** Each performed action, as "action channel_id". */
    public List<String> actions() {
        synchronized (actions) {
            return new ArrayList<>(actions);
        }
    }

    private void log(String line) {
        requests.add(line);
        System.out.println("[tvservice] " + line);
    }

    private MockResponse answer(RecordedRequest request) {
        // The app joins some paths with a doubled slash, as servers that merge slashes accept.
        HttpUrl url = HttpUrl.get("http://service" + request.getPath().replaceAll("/{2,}", "/"));
        List<String> path = url.pathSegments();
        String base = "http://" + request.getHeader("Host") + "/";
        switch (path.get(0)) {
            case "api":
                return api(path, url, base);
            case "icon":
            case "thumbnails":
                return channel(number(path.get(1))) == null ? notFound()
                        : binary(Media.png(0x305070 + number(path.get(1)) * 0x1F3D17), "image/png");
            case "banners":
                return path.get(1).endsWith(".png") ? binary(Media.png(0xF39200), "image/png")
                        : binary(Media.transportStream(10), "video/mp2t");
            case "hls":
                return hls(path);
            case "download":
                return path.get(1).equals("bririlio.apk") ? binary(Media.apk(), "application/vnd.android.package-archive") : notFound();
            case "crash":
                log("crash report " + request.getBodySize() + " bytes");
                return json(new JsonObject());
            case "cable":
                return new MockResponse().withWebSocketUpgrade(new Cable());
            default:
                return notFound();
        }
    }

    private MockResponse api(List<String> path, HttpUrl url, String base) {
        switch (path.get(1)) {
            case "playlist":
                return playlistFailing ? new MockResponse().setResponseCode(503) : json(playlist(base));
            case "channel": {
                JsonObject channel = channel(number(path.get(2)));
                if (channel == null) {
                    return notFound();
                }
                JsonObject response = new JsonObject();
                response.add("channel", status(channel, url.queryParameter("stream_id"), base));
                response.add("banner", banner(channel));
                return json(response);
            }
            case "banner": {
                JsonObject channel = channel(number(path.get(2)));
                if (channel == null) {
                    return notFound();
                }
                JsonObject response = new JsonObject();
                response.add("banner", banner(channel));
                return json(response);
            }
            default:
                return notFound();
        }
    }

    private JsonObject playlist(String base) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject playlist = new JsonObject();
        playlist.addProperty("now", now);
        playlist.addProperty("interval", data.get("interval").getAsInt());
        playlist.addProperty("thumbrefresh", data.get("thumbrefresh").getAsInt());
        playlist.addProperty("version_code", versionCode);
        playlist.add("groups", data.get("groups"));
        JsonArray channels = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("channels")) {
            JsonObject source = element.getAsJsonObject();
            JsonObject channel = new JsonObject();
            for (String key : new String[]{"id", "number", "name", "group_ids"}) {
                channel.add(key, source.get(key));
            }
            channel.addProperty("icon", String.valueOf(now / 86400));
            channel.addProperty("thumbnail", now);
            channel.addProperty("wide", true);
            channel.add("programs", programs(source, now));
            channel.add("streams", streams(source, source.getAsJsonArray("streams"), base));
            channels.add(channel);
        }
        playlist.add("channels", channels);
        return playlist;
    }

    /**
     * Programmes as [start, end, name] in seconds: the running one first, then the next three,
     * each as long as the channel's "minutes", cycling through its names.
     */
    private static JsonArray programs(JsonObject channel, long now) {
        long slot = channel.get("minutes").getAsLong() * 60;
        JsonArray names = channel.getAsJsonArray("programs");
        JsonArray programs = new JsonArray();
        for (long index = now / slot; index < now / slot + 4; index++) {
            JsonArray program = new JsonArray();
            program.add(index * slot);
            program.add((index + 1) * slot);
            program.add(names.get((int) (index % names.size())));
            programs.add(program);
        }
        return programs;
    }

    private static JsonArray streams(JsonObject channel, JsonArray sources, String base) {
        JsonArray streams = new JsonArray();
        for (JsonElement element : sources) {
            JsonObject source = element.getAsJsonObject();
            String hls = base + "hls/" + channel.get("id").getAsInt() + "/" + source.get("id").getAsInt() + "/index.m3u8";
            JsonObject stream = new JsonObject();
            stream.add("id", source.get("id"));
            stream.add("bitrate", source.get("bitrate"));
            stream.addProperty("hls_url", hls);
            stream.addProperty("url", hls);
            streams.add(stream);
        }
        return streams;
    }

    /**
     * A channel whose status lists fresh streams says nostream while the app asks for a stream
     * that is not among them.
     */
    private static JsonObject status(JsonObject channel, String streamId, String base) {
        JsonObject source = channel.getAsJsonObject("status");
        JsonArray fresh = source.has("streams") ? source.getAsJsonArray("streams") : channel.getAsJsonArray("streams");
        boolean known = false;
        for (JsonElement stream : fresh) {
            known |= stream.getAsJsonObject().get("id").getAsString().equals(streamId);
        }
        JsonObject status = new JsonObject();
        status.add("id", channel.get("id"));
        status.addProperty("maintenance", source.has("maintenance") && source.get("maintenance").getAsBoolean());
        status.addProperty("message", source.has("message") ? source.get("message").getAsString() : "");
        status.addProperty("nostream", source.has("nostream") && source.get("nostream").getAsBoolean() && !known);
        status.add("streams", streams(channel, fresh, base));
        return status;
    }

    private static JsonObject banner(JsonObject channel) {
        JsonObject banner = new JsonObject();
        JsonObject param = new JsonObject();
        JsonObject source = channel.getAsJsonObject("banner");
        banner.addProperty("enabled", source != null);
        banner.addProperty("type", source != null ? source.get("type").getAsString() : "none");
        banner.addProperty("id", channel.get("id").getAsLong() * 100);
        if (source != null) {
            for (String key : new String[]{"idle", "imageduration", "url"}) {
                if (source.has(key)) {
                    param.add(key, source.get(key));
                }
            }
        }
        banner.add("param", param);
        return banner;
    }

    /**
     * A live playlist of the last three segments; a segment's number counts 6 s periods.
     */
    private MockResponse hls(List<String> path) {
        if (channel(number(path.get(1))) == null) {
            return notFound();
        }
        if (path.get(3).endsWith(".ts")) {
            return binary(Media.transportStream(40), "video/mp2t");
        }
        long sequence = System.currentTimeMillis() / 1000 / SEGMENT_SECONDS - 2;
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT_SECONDS
                + "\n#EXT-X-MEDIA-SEQUENCE:" + sequence + "\n");
        for (long segment = sequence; segment < sequence + 3; segment++) {
            playlist.append("#EXTINF:").append(SEGMENT_SECONDS).append(".0,\n").append(segment).append(".ts\n");
        }
        return new MockResponse().setHeader("Content-Type", "application/vnd.apple.mpegurl").setBody(playlist.toString());
    }

    private JsonObject channel(int id) {
        for (JsonElement channel : data.getAsJsonArray("channels")) {
            if (channel.getAsJsonObject().get("id").getAsInt() == id) {
                return channel.getAsJsonObject();
            }
        }
        return null;
    }

    private static int number(String segment) {
        try {
            return Integer.parseInt(segment.replaceAll("\\..*", ""));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static MockResponse json(JsonObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString());
    }

    private static MockResponse binary(byte[] body, String type) {
        return new MockResponse().setHeader("Content-Type", type).setBody(new Buffer().write(body));
    }

    private static MockResponse notFound() {
        return new MockResponse().setResponseCode(404).setBody("not found");
    }

    private void pingAll() {
        JsonObject ping = new JsonObject();
        ping.addProperty("type", "ping");
        ping.addProperty("message", System.currentTimeMillis() / 1000);
        for (WebSocket socket : sockets) {
            socket.send(ping.toString());
        }
    }

    /**
     * Action Cable: welcome on connect, AppearanceChannel subscriptions for known channels
     * confirmed and others rejected, performed actions recorded.
     */
    private class Cable extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            sockets.add(webSocket);
            webSocket.send("{\"type\":\"welcome\"}");
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            JsonObject command = JsonParser.parseString(text).getAsJsonObject();
            String identifier = command.get("identifier").getAsString();
            JsonObject channel = JsonParser.parseString(identifier).getAsJsonObject();
            JsonObject reply = new JsonObject();
            reply.addProperty("identifier", identifier);
            switch (command.get("command").getAsString()) {
                case "subscribe":
                    boolean accepted = "AppearanceChannel".equals(channel.get("channel").getAsString())
                            && channel.has("channel_id") && channel(channel.get("channel_id").getAsInt()) != null;
                    log((accepted ? "subscribe " : "reject ") + identifier);
                    if (accepted) {
                        subscriptions.add(channel);
                    }
                    reply.addProperty("type", accepted ? "confirm_subscription" : "reject_subscription");
                    webSocket.send(reply.toString());
                    break;
                case "message":
                    String action = JsonParser.parseString(command.get("data").getAsString()).getAsJsonObject().get("action").getAsString();
                    String performed = action + " " + channel.get("channel_id");
                    actions.add(performed);
                    log("perform " + performed);
                    break;
                case "unsubscribe":
                    log("unsubscribe " + identifier);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            sockets.remove(webSocket);
            webSocket.close(1000, null);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            sockets.remove(webSocket);
        }
    }
}
