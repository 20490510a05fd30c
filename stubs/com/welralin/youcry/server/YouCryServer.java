// Replacement for the app's own server (/youcry/...) and for the YouTube Data API v3 (/youtube/v3/...),
// which can't be had here: one in-memory HTTP server on 127.0.0.1. Bodies to /youcry/ are read with
// MyEncryption.decode and the app's own JSON classes. Channels, tokens and what happens on YouTube's
// side are set up through the Java methods below. Run alone: main [port].
package com.welralin.youcry.server;

import com.welralin.youcry.library.MyEncryption;
import com.welralin.youcry.object.database.User;
import com.welralin.youcry.object.database.UserSubscribeTo;
import com.welralin.youcry.object.http.AddPoint;
import com.welralin.youcry.object.http.ScanUserDetail;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

/**
 * Stands in for the app's server and for part of the YouTube Data API on one local HTTP server,
 * keeping all state in maps that tests set up through the synchronized methods. Every request goes
 * through handle: paths under /youtube/v3/ go to youtube, and the rest are decoded and answered by
 * youcry. A RuntimeException in either becomes a 400 reply.
 */
public class YouCryServer implements HttpHandler {
    HttpServer httpServer;
    Gson gson = new Gson();

    // The app's server: users by channel id, the subscriptions made through the app, the point
    // transactions already applied.
    Map<String, User> users = new LinkedHashMap<>();
    Map<String, Set<String>> appSubscriptions = new HashMap<>();
    Set<String> transactionIds = new HashSet<>();

    // YouTube: channel titles by id, the channel each token signs in, each channel's subscriptions.
    Map<String, String> channelTitles = new HashMap<>();
    Map<String, String> tokenChannels = new HashMap<>();
    Map<String, Set<String>> youtubeSubscriptions = new HashMap<>();
    /**
     * Quota is counted in subscription inserts, whereas YouTube charges each call a number of
     * units that depends on the method.
     */
    int youtubeDailyQuota = Integer.MAX_VALUE;
    Map<LocalDate, Integer> youtubeInsertsByDay = new HashMap<>();

    public static void main(String[] args) throws IOException {
        YouCryServer server = new YouCryServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Serving on " + server.getUrl());
    }

    public void start(int port) throws IOException {
        httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        httpServer.createContext("/", this);
        httpServer.start();
    }

    public void stop() {
        httpServer.stop(0);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + httpServer.getAddress().getPort();
    }

    /** A YouTube channel; a non-null token is a device account signed in to it. */
    public synchronized void addChannel(String channelId, String title, String token) {
        channelTitles.put(channelId, title);
        if (token != null) tokenChannels.put(token, channelId);
    }

    /** A user already known to the app's server. */
    public synchronized void putUser(User user) {
        users.put(user.getChannelId(), user);
    }

    public synchronized User getUser(String channelId) {
        return users.get(channelId);
    }

    /** An unsubscribe made on YouTube's side, outside the app. */
    public synchronized void unsubscribeOnYoutube(String channelId, String subscribedChannelId) {
        subscriptionsOf(youtubeSubscriptions, channelId).remove(subscribedChannelId);
    }

    public synchronized void setYoutubeDailyQuota(int quota) {
        youtubeDailyQuota = quota;
    }

    static Set<String> subscriptionsOf(Map<String, Set<String>> subscriptions, String channelId) {
        if (!subscriptions.containsKey(channelId)) subscriptions.put(channelId, new LinkedHashSet<String>());
        return subscriptions.get(channelId);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        InputStream in = exchange.getRequestBody();
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (path.startsWith("/youtube/v3/")) {
                youtube(exchange, path.substring("/youtube/v3/".length()), body);
            } else {
                answer(exchange, 200, "text/plain; charset=utf-8", youcry(path, MyEncryption.decode(body)));
            }
        } catch (RuntimeException e) {
            answer(exchange, 400, "text/plain; charset=utf-8", String.valueOf(e));
        }
    }

    String youcry(String path, String body) {
        switch (path) {
            case "/youcry/login": {
                User sent = gson.fromJson(body, User.class);
                User user = users.get(sent.getChannelId());
                if (user == null) {
                    user = new User();
                    user.setChannelId(sent.getChannelId());
                    user.setPoint(30);
                    user.setCreatedAt(System.currentTimeMillis());
                    users.put(user.getChannelId(), user);
                }
                user.setTitle(sent.getTitle());
                user.setEmail(sent.getEmail());
                return gson.toJson(user);
            }
            case "/youcry/get-user-detail":
                return users.containsKey(body) ? gson.toJson(users.get(body)) : "";
            case "/youcry/list-user": {
                List<User> others = new ArrayList<>();
                for (User user : users.values()) {
                    if (!user.getChannelId().equals(body) && !user.isBanned()
                            && !subscriptionsOf(appSubscriptions, body).contains(user.getChannelId())) {
                        others.add(user);
                    }
                }
                return gson.toJson(others);
            }
            case "/youcry/subscribe-user": {
                UserSubscribeTo subscribeTo = gson.fromJson(body, UserSubscribeTo.class);
                User subscriber = users.get(subscribeTo.getUserChannelId());
                User target = users.get(subscribeTo.getSubscribeToUserChannelId());
                Set<String> subscribed = subscriptionsOf(appSubscriptions, subscribeTo.getUserChannelId());
                if (subscriber == null || target == null || subscribed.contains(target.getChannelId())) return "0";
                if (target.isBanned()) return "-2";
                if (target.getPoint() < 5) return "-1";
                subscriber.setPoint(subscriber.getPoint() + 5);
                target.setPoint(target.getPoint() - 5);
                subscribed.add(target.getChannelId());
                return "1";
            }
            case "/youcry/add-point": {
                AddPoint addPoint = gson.fromJson(body, AddPoint.class);
                User user = users.get(addPoint.getChannelId());
                if (user == null || transactionIds.contains(addPoint.getTransactionId())
                        || user.getPoint() + addPoint.getPoints() < 0) return "0";
                transactionIds.add(addPoint.getTransactionId());
                user.setPoint(user.getPoint() + addPoint.getPoints());
                return "1";
            }
            case "/youcry/add-full-version": {
                User user = users.get(body);
                if (user == null) return "0";
                user.setFullVersion(true);
                return "1";
            }
            case "/youcry/update-user-detail": {
                User sent = gson.fromJson(body, User.class);
                User user = users.get(sent.getChannelId());
                if (user == null) return "0";
                user.setBanned(sent.isBanned());
                user.setTitle(sent.getTitle());
                user.setEmail(sent.getEmail());
                return "1";
            }
            case "/youcry/scan-user-detail": {
                ScanUserDetail scan = gson.fromJson(body, ScanUserDetail.class);
                User user = users.get(scan.getUserChannelId());
                List<String> current = scan.getSubscribeChannelId() == null
                        ? Collections.<String>emptyList() : Arrays.asList(scan.getSubscribeChannelId());
                List<String> dropped = new ArrayList<>();
                for (String channelId : new ArrayList<>(subscriptionsOf(appSubscriptions, scan.getUserChannelId()))) {
                    if (user != null && !current.contains(channelId)) {
                        user.setPoint(user.getPoint() - 20);
                        appSubscriptions.get(scan.getUserChannelId()).remove(channelId);
                        dropped.add(users.containsKey(channelId) ? users.get(channelId).getTitle() : channelId);
                    }
                }
                if (dropped.isEmpty()) return "";
                return "You unsubscribed from " + String.join(", ", dropped) + ". 20 points were taken off for each.";
            }
            default:
                throw new IllegalArgumentException("Unknown path " + path);
        }
    }

    void youtube(HttpExchange exchange, String resource, String body) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String channelId = authorization == null ? null : tokenChannels.get(authorization.replaceFirst("^Bearer ", ""));
        if (channelId == null) {
            youtubeError(exchange, 401, "authError", "Invalid Credentials");
            return;
        }
        Map<String, Object> result = new LinkedHashMap<>();
        List<Object> items = new ArrayList<>();
        // The query string is never read, so part, mine and the other parameters are ignored;
        // YouTube rejects a list request that has no part parameter.
        if (resource.equals("channels") && exchange.getRequestMethod().equals("GET")) {
            items.add(map("id", channelId, "snippet", map("title", channelTitles.get(channelId))));
        } else if (resource.equals("subscriptions") && exchange.getRequestMethod().equals("GET")) {
            // Every subscription comes back in one response with no nextPageToken, whereas YouTube
            // pages subscription lists.
            for (String subscribed : subscriptionsOf(youtubeSubscriptions, channelId)) {
                items.add(map("snippet", map("resourceId", map("kind", "youtube#channel", "channelId", subscribed))));
            }
        } else if (resource.equals("subscriptions") && exchange.getRequestMethod().equals("POST")) {
            String target = gson.fromJson(body, JsonObject.class).getAsJsonObject("snippet")
                    .getAsJsonObject("resourceId").get("channelId").getAsString();
            // The quota day here is the server's local date, whereas YouTube resets its quota at
            // midnight Pacific time.
            Integer inserts = youtubeInsertsByDay.get(LocalDate.now());
            int insertsToday = inserts == null ? 0 : inserts;
            if (insertsToday >= youtubeDailyQuota) {
                youtubeError(exchange, 403, "dailyLimitExceeded", "Daily Limit Exceeded");
                return;
            }
            if (!channelTitles.containsKey(target)) {
                youtubeError(exchange, 404, "publisherNotFound", "Publisher not found");
                return;
            }
            youtubeInsertsByDay.put(LocalDate.now(), insertsToday + 1);
            // A repeated subscription is kept once in the set and still answered with 200, whereas
            // YouTube rejects a duplicate insert with a subscriptionDuplicate error.
            subscriptionsOf(youtubeSubscriptions, channelId).add(target);
            answer(exchange, 200, "application/json; charset=UTF-8",
                    gson.toJson(map("id", channelId + "." + target, "contentDetails", map("totalItemCount", 0))));
            return;
        } else {
            youtubeError(exchange, 404, "notFound", "Not found");
            return;
        }
        result.put("items", items);
        answer(exchange, 200, "application/json; charset=UTF-8", gson.toJson(result));
    }

    void youtubeError(HttpExchange exchange, int code, String reason, String message) throws IOException {
        Object errors = Collections.singletonList(map("domain", "youtube", "reason", reason, "message", message));
        answer(exchange, code, "application/json; charset=UTF-8",
                gson.toJson(map("error", map("code", code, "message", message, "errors", errors))));
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    static void answer(HttpExchange exchange, int code, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
