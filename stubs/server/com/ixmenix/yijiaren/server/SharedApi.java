// Stand-in for the app's server (in-memory): images, client configs and the seed's files.
package com.ixmenix.yijiaren.server;

import static com.ixmenix.yijiaren.server.Answer.error;
import static com.ixmenix.yijiaren.server.Answer.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Image upload (YiClient.upload_image) and download, the client configs MainActivity.getconfig
 * reads, and the files in server-data/files/ (seed.json points at them as "/files/NAME"). What the
 * main screen sends and polls: the push id, the location, the daily clock-in and user/info (the
 * times and counts behind its dots).
 */
public final class SharedApi {

    private SharedApi() {
    }

    public static void register(YiServer server) {
        Store store = server.store();

        // Multipart field "data"; answers bean.ImageUploadResponse (id and three URLs).
        server.route("POST", "/api/v1/images", req -> {
            Request.Part data = req.file("data");
            if (data == null) {
                return error(4001, "没有图片");
            }
            int id = store.addImage(data.contentType(), data.bytes());
            String url = server.url("/api/v1/images/" + id);
            JsonObject image = new JsonObject();
            image.addProperty("id", id);
            image.addProperty("origin_url", url);
            image.addProperty("mid_url", url);
            image.addProperty("thumb_url", url);
            return ok(image);
        });

        server.publicRoute("GET", "/api/v1/images/{id}", req -> {
            Store.Image image = store.image(req.pathParam("id"));
            if (image == null) {
                return error(4004, "图片不存在").status(404);
            }
            return Answer.bytes(image.contentType(), image.bytes());
        });

        // A list of one-key entries read by position from the end: Slogan_link, Enable_withdraw,
        // Ad_1, Ad_2.
        server.publicRoute("GET", "/api/v1/client_configs", req ->
                ok(Map.of("client_configs", server.seed("client_configs"))));

        server.publicRoute("GET", "/files/{name}", req -> {
            String name = req.pathParam("name");
            try (InputStream in = SharedApi.class.getResourceAsStream("/files/" + name)) {
                if (in == null) {
                    return error(4004, "文件不存在").status(404);
                }
                String type = URLConnection.guessContentTypeFromName(name);
                return Answer.bytes(type == null ? "application/octet-stream" : type, in.readAllBytes());
            }
        });

        Map<Integer, String> pushIds = new ConcurrentHashMap<>();
        Map<Integer, Set<String>> clockInDays = new ConcurrentHashMap<>();
        Map<Integer, String> lastClockIn = new ConcurrentHashMap<>();
        Map<Integer, String> firstSeen = new ConcurrentHashMap<>();

        // Form jpush_id: the push registration id of the user's device.
        server.route("POST", "/api/v1/users/jpush_id", req -> {
            String id = req.param("jpush_id");
            if (id == null || id.isEmpty()) {
                return error(4001, "jpush_id不能为空");
            }
            pushIds.put(req.user().id, id);
            return ok();
        });

        // JSON {"lat","lon"}: kept as the profile's lat and lon (bean.User).
        server.route("POST", "/api/v1/users/location", req -> {
            String lat = req.param("lat");
            String lon = req.param("lon");
            if (lat == null || lon == null) {
                return error(4001, "位置无效");
            }
            synchronized (store) {
                req.user().profile.addProperty("lat", lat);
                req.user().profile.addProperty("lon", lon);
            }
            return ok();
        });

        // One clock-in per user and day (bean.Dakares).
        server.route("POST", "/api/v1/clock_ins", req -> {
            Store.Account user = req.user();
            if (!clockInDays.computeIfAbsent(user.id, k -> ConcurrentHashMap.newKeySet()).add(LocalDate.now().toString())) {
                return error(4001, "今天已经打过卡了");
            }
            lastClockIn.put(user.id, now());
            return ok(Map.of("message", "打卡成功"));
        });

        // bean.NewTime. The times are those of the newest row the other areas hold for the user,
        // "" when there is none: notices, replies to me, friend requests, boardroom messages by
        // other members of the user's rooms, bids on the user's demands. The counts: friends'
        // posts not yet loaded in the feed, the user's bids that a demand's owner chose.
        // MainActivity keeps a first answer as seen only once last_user_notice_at is set, so with
        // no notice that is the time the user first asked here.
        server.route("GET", "/api/v1/user/info", req -> {
            Store.Account user = req.user();
            String since = firstSeen.computeIfAbsent(user.id, k -> now());
            JsonObject info = new JsonObject();
            info.addProperty("last_direct_seed_at", MeetingApi.lastSeedByOthers(user));
            info.addProperty("unread_activity_count", QuanziApi.unreadPosts(user));
            synchronized (store) {
                info.addProperty("bingo_count", HomeApi.bids.stream()
                        .filter(b -> b.user == user && "bingo".equals(b.role)).count());
                info.addProperty("last_demand_bid_at", HomeApi.bids.stream()
                        .filter(b -> b.demand.user == user).map(b -> b.createdAt).reduce("", (older, newer) -> newer));
            }
            info.addProperty("last_user_notice_at", newest(server, user, "/api/v1/user_notices", "user_notices", "updated_at", since));
            info.addProperty("last_comment_reply_at", newest(server, user, "/api/v1/comments/quote_me", "comments", "created_at", ""));
            info.addProperty("last_friend_request_at", newest(server, user, "/api/v1/friend_requests", "friend_requests", "created_at", ""));
            info.addProperty("last_user_point_at", lastClockIn.getOrDefault(user.id, ""));
            return ok(info);
        });
    }

    /**
     * The time field of the first (newest) row under key that GET path answers the user with, or
     * otherwise when it lists none or no area serves it.
     */
    private static String newest(YiServer server, Store.Account user, String path, String key, String time,
            String otherwise) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.url(path)).openConnection();
            c.setRequestProperty("Http-X-User-Access-Login", user.mobile_phone);
            c.setRequestProperty("Http-X-User-Access-Token", user.token);
            if (c.getResponseCode() != 200) {
                return otherwise;
            }
            JsonObject answer;
            try (InputStream in = c.getInputStream()) {
                answer = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
            JsonElement rows = answer.get(key);
            if (rows == null || !rows.isJsonArray() || rows.getAsJsonArray().isEmpty()) {
                return otherwise;
            }
            return rows.getAsJsonArray().get(0).getAsJsonObject().get(time).getAsString();
        } catch (IOException e) {
            return otherwise;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
