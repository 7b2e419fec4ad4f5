// Stands in for the live room's server: its HTTP API and WebSocket signals for one room, from room.json beside it.
package roomserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Serves the room's API (see spec): claims, coupon use, watch time and tasks are kept per user_number; relays signals. */
public class RoomServer {
    /** MockWebServer logs each request; held here so its level stays set. */
    private static final Logger QUIET = Logger.getLogger(MockWebServer.class.getName());
    private final MockWebServer server = new MockWebServer();
    private final JsonObject data;
    private final List<RecordedRequest> requests = new ArrayList<>();
    /** user_number -> claimed batch nos / used batch nos / completed gift nums. */
    private final Map<String, Set<String>> claimed = new HashMap<>(), used = new HashMap<>(), done = new HashMap<>();
    private final Map<String, Long> watchedMs = new HashMap<>();
    private final List<WebSocket> sockets = new ArrayList<>();
    private JsonObject lastCouponChange;

    private RoomServer(JsonObject data) { this.data = data; }

    /** Loads room.json (system property room.data, else stubs/room-server/room.json) and serves on 127.0.0.1:port (0 = any). */
    public static RoomServer start(int port) throws IOException {
        QUIET.setLevel(Level.WARNING);
        String path = System.getProperty("room.data", "stubs/room-server/room.json");
        RoomServer s = new RoomServer(JsonParser.parseString(
                new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject());
        s.server.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest r) { return s.dispatch(r); }
        });
        s.server.start(InetAddress.getByName("127.0.0.1"), port);
        return s;
    }

    public String url() { return "http://127.0.0.1:" + server.getPort() + "/"; }

    public void shutdown() {
        try { server.shutdown(); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    /** Every request received so far (HTTP and WebSocket upgrades), oldest first. */
    public synchronized List<RecordedRequest> requests() { return new ArrayList<>(requests); }

    private synchronized MockResponse dispatch(RecordedRequest r) {
        requests.add(r);
        HttpUrl u = r.getRequestUrl();
        String user = u.queryParameter("user_number"), room = u.queryParameter("room_id");
        try {
            if (!data.getAsJsonObject("room").get("roomId").getAsString().equals(room)) throw new Fail(404, "no room " + room);
            if (user == null || user.isEmpty()) throw new Fail(400, "user_number missing");
            if (u.encodedPath().equals("/ws")) return new MockResponse().withWebSocketUpgrade(new Peer());
            return answer(200, api(r.getMethod() + " " + u.encodedPath(), u, user, r));
        } catch (Fail f) {
            return answer(f.code, msg(f.getMessage()));
        } catch (RuntimeException e) {
            return answer(400, msg(String.valueOf(e)));
        }
    }

    private JsonElement api(String route, HttpUrl u, String user, RecordedRequest r) {
        String b = u.queryParameter("batch_no");
        JsonArray out = new JsonArray();
        switch (route) {
            case "GET /api/room/info": return data.get("room");
            case "GET /api/product/list": return data.get("products");
            case "GET /api/user/list": {
                JsonArray all = data.getAsJsonArray("users");
                int page = num(u, "page", 1), size = num(u, "page_size", 20);
                for (int i = Math.max(0, (page - 1) * size); i < all.size() && i < page * size; i++) out.add(all.get(i));
                return out;
            }
            case "GET /api/coupon/all":
                for (JsonElement c : data.getAsJsonArray("coupons")) out.add(info(c.getAsJsonObject(), user));
                return out;
            case "GET /api/coupon/mine":
                for (JsonElement c : data.getAsJsonArray("coupons")) {
                    JsonObject i = info(c.getAsJsonObject(), user), m = new JsonObject();
                    if (i.get("drawStatus").getAsInt() == 0) continue;
                    m.add("couponInfo", i);
                    m.add("useState", i.get("useState"));
                    m.add("isExpired", i.get("isExpired"));
                    out.add(m);
                }
                return out;
            case "POST /api/coupon/gain": {
                JsonObject i = info(coupon(b), user), res = new JsonObject();
                int err = i.get("drawStatus").getAsInt() == 1 ? 6 : i.get("stock").getAsInt() <= 0 ? 8 : 0;
                if (err == 0) set(claimed, user).add(b);
                res.addProperty("hasPrize", err == 0 ? 1 : 0);
                res.addProperty("errorType", err);
                return res;
            }
            case "POST /api/coupon/use": {
                JsonObject i = info(coupon(b), user);
                if (i.get("drawStatus").getAsInt() == 0) throw new Fail(400, "coupon " + b + " not claimed");
                if (i.get("isExpired").getAsBoolean()) throw new Fail(400, "coupon " + b + " expired");
                set(used, user).add(b);
                for (JsonElement p : data.getAsJsonArray("products")) {
                    if (new JsonPrimitive(b).equals(p.getAsJsonObject().get("couponBatchNo"))) out.add(p);
                }
                return out;
            }
            case "POST /api/reward/event": {
                long ms = JsonParser.parseString(r.getBody().clone().readUtf8()).getAsJsonObject().get("sectionViewDuration").getAsLong();
                if (ms < 0) throw new Fail(400, "negative sectionViewDuration");
                watchedMs.merge(user, ms, Long::sum);
                return new JsonObject();
            }
            case "GET /api/reward/tasks": return tasks(user, false);
            case "GET /api/reward/mine": return tasks(user, true);
            case "POST /api/reward/complete": {
                String g = u.queryParameter("gift_num");
                for (JsonElement e : tasks(user, false)) {
                    JsonObject t = e.getAsJsonObject();
                    if (!t.get("giftNum").getAsString().equals(g)) continue;
                    int watched = t.get("useViewDuration").getAsInt(), need = t.get("viewDuration").getAsInt();
                    if (t.get("isComplete").getAsInt() == 1) throw new Fail(400, "task " + g + " already complete");
                    if (watched < need) throw new Fail(400, "watched " + watched + " of " + need + " s");
                    set(done, user).add(g);
                    t.addProperty("isComplete", 1);
                    return t;
                }
                throw new Fail(404, "no task " + g);
            }
            default: throw new Fail(404, "no route " + route);
        }
    }

    /** The coupon as this user sees it: drawStatus, useState, isExpired, stock left. */
    private JsonObject info(JsonObject c, String user) {
        JsonObject i = c.deepCopy();
        String b = c.get("couponBatchNo").getAsString(), end = c.has("validEndTime") ? c.get("validEndTime").getAsString() : "";
        int taken = 0;
        for (Set<String> s : claimed.values()) if (s.contains(b)) taken++;
        i.addProperty("stock", c.get("stock").getAsInt() - taken);
        i.addProperty("drawStatus", set(claimed, user).contains(b) ? 1 : 0);
        i.addProperty("useState", set(used, user).contains(b) ? 1 : 0);
        i.addProperty("isExpired", !end.isEmpty() && LocalDateTime.parse(end.replace(' ', 'T')).isBefore(LocalDateTime.now()));
        return i;
    }

    private JsonObject coupon(String b) {
        for (JsonElement c : data.getAsJsonArray("coupons")) {
            if (c.getAsJsonObject().get("couponBatchNo").getAsString().equals(b)) return c.getAsJsonObject();
        }
        throw new Fail(404, "no coupon " + b);
    }

    /** The room's tasks with this user's progress; only the completed ones if onlyDone. */
    private JsonArray tasks(String user, boolean onlyDone) {
        JsonArray out = new JsonArray();
        long s = watchedMs.getOrDefault(user, 0L) / 1000;
        for (JsonElement e : data.getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            boolean d = set(done, user).contains(t.get("giftNum").getAsString());
            t.addProperty("useViewDuration", Math.min(s, t.get("viewDuration").getAsLong()));
            t.addProperty("isComplete", d ? 1 : 0);
            if (d || !onlyDone) out.add(t);
        }
        return out;
    }

    private static Set<String> set(Map<String, Set<String>> m, String user) { return m.computeIfAbsent(user, k -> new HashSet<>()); }

    private static int num(HttpUrl u, String name, int def) {
        String v = u.queryParameter(name);
        return v == null ? def : Integer.parseInt(v);
    }

    private static JsonObject msg(String m) {
        JsonObject o = new JsonObject();
        o.addProperty("msg", m);
        return o;
    }

    private static MockResponse answer(int code, JsonElement body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body.toString());
    }

    private static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String m) { super(m); this.code = code; }
    }

    /** One client's socket: relays its frames to the others, keeps the last coupon_change, replays it on join. */
    private class Peer extends WebSocketListener {
        @Override public void onOpen(WebSocket ws, Response r) {
            synchronized (RoomServer.this) {
                sockets.add(ws);
                if (lastCouponChange == null) return;
                JsonObject c = lastCouponChange.deepCopy();
                c.addProperty("isFromCache", true);
                ws.send(c.toString());
            }
        }

        @Override public void onMessage(WebSocket ws, String text) {
            synchronized (RoomServer.this) {
                try {
                    JsonObject o = JsonParser.parseString(text).getAsJsonObject();
                    if (new JsonPrimitive("coupon_change").equals(o.get("message_type"))) lastCouponChange = o;
                } catch (RuntimeException notAnObject) { /* relayed as is */ }
                for (WebSocket w : sockets) if (w != ws) w.send(text);
            }
        }

        @Override public void onClosing(WebSocket ws, int code, String reason) { gone(ws); ws.close(1000, null); }
        @Override public void onClosed(WebSocket ws, int code, String reason) { gone(ws); }
        @Override public void onFailure(WebSocket ws, Throwable t, Response r) { gone(ws); }

        private void gone(WebSocket ws) { synchronized (RoomServer.this) { sockets.remove(ws); } }
    }

    /** {@code RoomServer <port>} serves until killed; {@code RoomServer send <wsUrl>} sends each stdin line as one frame. */
    public static void main(String[] a) throws IOException {
        if (a.length == 2 && a[0].equals("send")) {
            send(a[1]);
        } else if (a.length == 1) {
            System.out.println(start(Integer.parseInt(a[0])).url());
        } else {
            System.err.println("usage: RoomServer <port> | RoomServer send <wsUrl>");
            System.exit(2);
        }
    }

    private static void send(String url) throws IOException {
        OkHttpClient client = new OkHttpClient();
        WebSocket ws = client.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override public void onOpen(WebSocket w, Response r) { System.err.println("connected " + url); }
            @Override public void onMessage(WebSocket w, String text) { System.out.println(text); }
            @Override public void onClosing(WebSocket w, int code, String reason) { w.close(1000, null); }
            @Override public void onFailure(WebSocket w, Throwable t, Response r) {
                System.err.println("failed: " + t + (r != null ? " " + r : ""));
                System.exit(1);
            }
        });
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) if (!line.trim().isEmpty()) ws.send(line);
        ws.close(1000, null);
        client.dispatcher().executorService().shutdown();
    }
}
