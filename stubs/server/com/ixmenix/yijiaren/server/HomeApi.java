// Stand-in for the app's server (in-memory): the home feed's news, demands (supplies) with their
// comments, favourites and bids, and complaints.
package com.ixmenix.yijiaren.server;

import static com.ixmenix.yijiaren.server.Answer.error;
import static com.ixmenix.yijiaren.server.Answer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * News (GET /news, seed.json "news"), demands (bean.YouQiu: list, one, post and edit, search),
 * comments on any target (POST /comments, GET /comments/nested, DELETE /comments/{id}; a reply
 * hangs under the top-level comment it answers), favourites (POST /favorites/favorite), bids on
 * demands (bean.QiangDan; a bid costs its points through WalletApi's points log) and complaints.
 * Posting a demand needs 10 points in the profile's "points". All state is guarded by the store's
 * lock; other areas read it through the static lists and helpers below. The provinces and the
 * demand tags (seed "supply_keys", one list per SearchDemoActivity tab) are served by ProfileApi.
 */
public final class HomeApi {

    /** Points a user needs to post a demand. */
    static final int POST_POINTS = 10;
    /** The least points a bid may offer. */
    static final int MIN_BID = 5;

    private HomeApi() {
    }

    /** A demand as posted; images are ids of uploaded images ("" for none). */
    public static final class Demand {
        public final int id;
        public final Store.Account user;
        public String title;
        public String category;
        public String content;
        public String location;
        public int duration;
        public final String[] imageIds = {"", "", ""};
        public int viewCount;
        public String updatedAt;

        Demand(int id, Store.Account user) {
            this.id = id;
            this.user = user;
        }
    }

    /** A comment on (targetType, targetId); quote is the comment it answers, or null. */
    public record Comment(int id, Store.Account user, String targetType, String targetId, String body,
                          Comment quote, String createdAt) {

        /** The top-level comment this one hangs under (itself when top-level). */
        public Comment root() {
            return quote == null ? this : quote.root();
        }
    }

    public static final class Bid {
        public final int id;
        public final Demand demand;
        public final Store.Account user;
        public final int points;
        public final String createdAt;
        /** "bidder", or what the demand's owner makes it (e.g. when choosing this bidder). */
        public String role = "bidder";

        Bid(int id, Demand demand, Store.Account user, int points, String createdAt) {
            this.id = id;
            this.demand = demand;
            this.user = user;
            this.points = points;
            this.createdAt = createdAt;
        }
    }

    public record Favorite(int id, Store.Account user, String targetType, String targetId, String createdAt) {
    }

    /** Newest last. */
    public static final List<Demand> demands = new ArrayList<>();
    public static final List<Comment> comments = new ArrayList<>();
    public static final List<Bid> bids = new ArrayList<>();
    public static final List<Favorite> favorites = new ArrayList<>();
    /** bean-less: {id, user_id, subject, target_id, body, image_id, choice_text, created_at}. */
    public static final List<JsonObject> complains = new ArrayList<>();
    private static int nextId = 1;

    public static void register(YiServer server) {
        Store store = server.store();

        // The counts bean.User shows of a user's demands and bids.
        store.userExtras.add((json, user, viewer) -> {
            synchronized (store) {
                json.addProperty("demand_counts", demands.stream().filter(d -> d.user.id == user.id).count());
                json.addProperty("demand_bids_count", bids.stream().filter(b -> b.user.id == user.id).count());
            }
        });

        // ?page&category=news|health[&author]: bean.NoticeResponse.
        server.route("GET", "/api/v1/news", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : server.seed("news").getAsJsonArray()) {
                JsonObject news = e.getAsJsonObject();
                if (isAny(req.param("category")) || req.param("category").equals(news.get("category").getAsString())) {
                    if (isAny(req.param("author")) || req.param("author").equals(news.get("author").getAsString())) {
                        rows.add(news);
                    }
                }
            }
            return ok(Answer.page(req, "news", rows));
        });

        // The page a news link points at.
        server.publicRoute("GET", "/news/{id}", req -> {
            for (JsonElement e : server.seed("news").getAsJsonArray()) {
                JsonObject news = e.getAsJsonObject();
                if (news.get("id").getAsString().equals(req.pathParam("id"))) {
                    return html(news.get("title").getAsString(), news.get("content").getAsString());
                }
            }
            return error(4004, "新闻不存在").status(404);
        });

        // ?page&category&scope&location (ServiceActivity): category "all" or empty for any type,
        // location a province held in the demand's place, scope the sort label (newest first
        // unless it names comments or views).
        server.route("GET", "/api/v1/supplies", req -> {
            List<JsonObject> rows = new ArrayList<>();
            synchronized (store) {
                List<Demand> found = new ArrayList<>();
                for (Demand d : demands) {
                    if ((isAny(req.param("category")) || d.category.equals(req.param("category")))
                            && (isAny(req.param("location")) || d.location.contains(req.param("location")))) {
                        found.add(0, d);
                    }
                }
                String scope = req.param("scope") == null ? "" : req.param("scope");
                if (scope.contains("评论")) {
                    found.sort(Comparator.comparingInt((Demand d) -> commentCount("Demand", String.valueOf(d.id))).reversed());
                } else if (scope.contains("阅读")) {
                    found.sort(Comparator.comparingInt((Demand d) -> d.viewCount).reversed());
                }
                for (Demand d : found) {
                    rows.add(supplyJson(server, d));
                }
            }
            return ok(Answer.page(req, "supplies", rows));
        });

        // Form {category, q}: demands of the category ("all" for any) whose title, content, type
        // or place holds q; newest first, all at once (SearchAllmessageActivity asks for no page).
        server.route("POST", "/api/v1/supplies/search", req -> {
            String q = req.param("q") == null ? "" : req.param("q").trim();
            List<JsonObject> rows = new ArrayList<>();
            synchronized (store) {
                for (Demand d : demands) {
                    if ((isAny(req.param("category")) || d.category.equals(req.param("category")))
                            && (d.title + "\n" + d.content + "\n" + d.category + "\n" + d.location).contains(q)) {
                        rows.add(0, supplyJson(server, d));
                    }
                }
            }
            return ok(Map.of("supplies", rows));
        });

        // bean.signeryq {supply}; each look counts as a view.
        server.route("GET", "/api/v1/supply/{id}", req -> {
            synchronized (store) {
                Demand d = demand(req.pathParam("id"));
                if (d == null) {
                    return error(4004, "该需求不存在");
                }
                d.viewCount++;
                return ok(Map.of("supply", supplyJson(server, d)));
            }
        });

        // The page a demand's link points at.
        server.publicRoute("GET", "/supply/{id}", req -> {
            synchronized (store) {
                Demand d = demand(req.pathParam("id"));
                if (d == null) {
                    return error(4004, "该需求不存在").status(404);
                }
                return html(d.title, d.content);
            }
        });

        // JSON {"supply":{title, category, content, location, duration, image1_id..image3_id}}
        // posts a demand; with "supply_id" beside it, edits that demand of the user's.
        server.route("POST", "/api/v1/supply", req -> {
            Store.Account user = req.user();
            String title = req.param("supply[title]");
            String category = req.param("supply[category]");
            String location = req.param("supply[location]");
            Integer duration = wholeNumber(req.param("supply[duration]"));
            if (isBlank(title) || isBlank(category) || isBlank(location)) {
                return error(4001, "请填写标题、类别和城市");
            }
            if (duration == null) {
                return error(4001, "请选择有效时间");
            }
            synchronized (store) {
                Demand d;
                if (req.param("supply_id") != null) {
                    d = demand(req.param("supply_id"));
                    if (d == null) {
                        return error(4004, "该需求不存在");
                    }
                    if (d.user != user) {
                        return error(4003, "只能修改自己发布的需求");
                    }
                    demands.remove(d);
                } else {
                    if (user.profile.get("points").getAsInt() < POST_POINTS) {
                        return error(4001, "您当前的积分不足，无法发布该服务");
                    }
                    d = new Demand(nextId++, user);
                }
                d.title = title.trim();
                d.category = category;
                d.content = req.param("supply[content]") == null ? "" : req.param("supply[content]");
                d.location = location;
                d.duration = duration;
                for (int i = 0; i < 3; i++) {
                    String image = req.param("supply[image" + (i + 1) + "_id]");
                    d.imageIds[i] = image != null && store.image(image) != null ? image : "";
                }
                d.updatedAt = now();
                demands.add(d);
                return ok(Map.of("supply", supplyJson(server, d)));
            }
        });

        // ?target_id&target_type: bean.CommentResponse; top-level comments newest first, each
        // with its replies (bean.CComment) oldest first.
        server.route("GET", "/api/v1/comments/nested", req -> {
            List<JsonObject> rows = new ArrayList<>();
            synchronized (store) {
                for (Comment c : comments) {
                    if (c.quote == null && c.targetType.equals(req.param("target_type"))
                            && c.targetId.equals(req.param("target_id"))) {
                        JsonObject row = commentJson(store, c, req.user());
                        JsonArray children = new JsonArray();
                        for (Comment child : comments) {
                            if (child.quote != null && child.root() == c) {
                                JsonObject cc = new JsonObject();
                                cc.addProperty("id", String.valueOf(child.id));
                                cc.addProperty("body", child.body);
                                cc.addProperty("updated_at", child.createdAt);
                                cc.addProperty("user_id", String.valueOf(child.user.id));
                                cc.addProperty("user_name", text(child.user, "name"));
                                cc.addProperty("user_avatar", text(child.user, "avatar"));
                                children.add(cc);
                            }
                        }
                        row.add("child_comments", children);
                        rows.add(0, row);
                    }
                }
            }
            return ok(Map.of("comments", rows));
        });

        // JSON {target_type, target_id, comment{body[, quote_id]}}: answers the new bean.Comment.
        server.route("POST", "/api/v1/comments", req -> {
            String type = req.param("target_type");
            String target = req.param("target_id");
            String body = req.param("comment[body]");
            if (isBlank(type) || isBlank(target)) {
                return error(4001, "评论对象不明");
            }
            if (isBlank(body)) {
                return error(4001, "您还没输入评论内容");
            }
            synchronized (store) {
                if (type.equals("Demand") && demand(target) == null) {
                    return error(4004, "该需求不存在");
                }
                if (type.equals("Activity") && !QuanziApi.hasPost(target)) {
                    return error(4004, "该动态不存在");
                }
                Comment quote = null;
                if (req.param("comment[quote_id]") != null) {
                    quote = comment(req.param("comment[quote_id]"));
                    if (quote == null || !quote.targetType.equals(type) || !quote.targetId.equals(target)) {
                        return error(4004, "回复的评论不存在");
                    }
                }
                Comment c = new Comment(nextId++, req.user(), type, target, body, quote, now());
                comments.add(c);
                return ok(commentJson(store, c, req.user()));
            }
        });

        // Only the writer may delete a comment; a top-level one takes its replies with it.
        server.route("DELETE", "/api/v1/comments/{id}", req -> {
            synchronized (store) {
                Comment c = comment(req.pathParam("id"));
                if (c == null) {
                    return error(4004, "评论不存在");
                }
                if (c.user != req.user()) {
                    return error(4003, "只能删除自己的评论");
                }
                comments.removeIf(other -> other == c || (c.quote == null && other.root() == c));
                return ok();
            }
        });

        // JSON {target_type, target_id}.
        server.route("POST", "/api/v1/favorites/favorite", req -> {
            String type = req.param("target_type");
            String target = req.param("target_id");
            if (isBlank(type) || isBlank(target)) {
                return error(4001, "收藏对象不明");
            }
            synchronized (store) {
                if (type.equals("Demand") && demand(target) == null) {
                    return error(4004, "该需求不存在");
                }
                if (isFavorite(req.user(), type, target)) {
                    return error(4001, "您已经收藏过了");
                }
                favorites.add(new Favorite(nextId++, req.user(), type, target, now()));
                return ok();
            }
        });

        // ?demand_id: bean.qiangdanresponse; the most points first.
        server.route("GET", "/api/v1/supply/demand_bids", req -> {
            List<JsonObject> rows = new ArrayList<>();
            boolean hasBidded = false;
            synchronized (store) {
                Demand d = demand(req.param("demand_id"));
                if (d == null) {
                    return error(4004, "该需求不存在");
                }
                List<Bid> found = new ArrayList<>();
                for (Bid b : bids) {
                    if (b.demand == d) {
                        found.add(b);
                        hasBidded |= b.user == req.user();
                    }
                }
                found.sort(Comparator.comparingInt((Bid b) -> b.points).reversed());
                for (Bid b : found) {
                    rows.add(bidJson(server, b, req.user()));
                }
            }
            JsonObject out = Answer.page(req, "demand_bid", rows);
            out.addProperty("has_bidded", hasBidded);
            return ok(out);
        });

        // JSON {"demand_bid":{target_id, cost_points}}: one bid per user and demand, not on one's
        // own; the points are taken from the bidder.
        server.route("POST", "/api/v1/supply/cost_points", req -> {
            Store.Account user = req.user();
            Integer points = wholeNumber(req.param("demand_bid[cost_points]"));
            synchronized (store) {
                Demand d = demand(req.param("demand_bid[target_id]"));
                if (d == null) {
                    return error(4004, "该需求不存在");
                }
                if (d.user == user) {
                    return error(4001, "不能抢自己发布的需求");
                }
                if (points == null) {
                    return error(4001, "请输入正确的积分数");
                }
                if (points < MIN_BID) {
                    return error(4001, "积分不能小于" + MIN_BID);
                }
                for (Bid b : bids) {
                    if (b.demand == d && b.user == user) {
                        return error(4001, "您已经抢过该单了");
                    }
                }
                if (points > user.profile.get("points").getAsInt()) {
                    return error(4001, "积分不足");
                }
                WalletApi.addPoints(user, -points, "抢单：" + d.title);
                Bid bid = new Bid(nextId++, d, user, points, now());
                bids.add(bid);
                return ok(Map.of("demand_bid", bidJson(server, bid, user)));
            }
        });

        // JSON {"complain":{subject, target_id, body, image_id, choice_text}}.
        server.route("POST", "/api/v1/complains", req -> {
            String subject = req.param("complain[subject]");
            String target = req.param("complain[target_id]");
            String choice = req.param("complain[choice_text]");
            String image = req.param("complain[image_id]");
            if (isBlank(subject) || isBlank(target)) {
                return error(4001, "举报对象不明");
            }
            if (isBlank(choice)) {
                return error(4001, "请选择举报原因");
            }
            if (!isBlank(image) && store.image(image) == null) {
                return error(4001, "图片不存在");
            }
            synchronized (store) {
                JsonObject complain = new JsonObject();
                complain.addProperty("id", nextId++);
                complain.addProperty("user_id", req.user().id);
                complain.addProperty("subject", subject);
                complain.addProperty("target_id", target);
                complain.addProperty("body", req.param("complain[body]") == null ? "" : req.param("complain[body]"));
                complain.addProperty("image_id", isBlank(image) ? "" : image);
                complain.addProperty("choice_text", choice);
                complain.addProperty("created_at", now());
                complains.add(complain);
            }
            return ok();
        });
    }

    /** A demand made as if its user had posted it (for setting up a test). */
    public static Demand addDemand(YiServer server, Store.Account user, String title, String category,
                                   String content, String location, int duration) {
        synchronized (server.store()) {
            Demand d = new Demand(nextId++, user);
            d.title = title;
            d.category = category;
            d.content = content;
            d.location = location;
            d.duration = duration;
            d.updatedAt = now();
            demands.add(d);
            return d;
        }
    }

    /** A comment made as if its user had written it (for setting up a test). */
    public static Comment addComment(YiServer server, Store.Account user, String type, String targetId, String body) {
        synchronized (server.store()) {
            Comment c = new Comment(nextId++, user, type, targetId, body, null, now());
            comments.add(c);
            return c;
        }
    }

    /** By id as the app sends it; null when unknown. Call while holding the store's lock. */
    public static Demand demand(String id) {
        for (Demand d : demands) {
            if (String.valueOf(d.id).equals(id)) {
                return d;
            }
        }
        return null;
    }

    /** Call while holding the store's lock. */
    public static Comment comment(String id) {
        for (Comment c : comments) {
            if (String.valueOf(c.id).equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** Comments (replies included) on a target; call while holding the store's lock. */
    public static int commentCount(String type, String id) {
        int n = 0;
        for (Comment c : comments) {
            if (c.targetType.equals(type) && c.targetId.equals(id)) {
                n++;
            }
        }
        return n;
    }

    /** Call while holding the store's lock. */
    public static int favoriteCount(String type, String id) {
        int n = 0;
        for (Favorite f : favorites) {
            if (f.targetType.equals(type) && f.targetId.equals(id)) {
                n++;
            }
        }
        return n;
    }

    /** Call while holding the store's lock. */
    public static boolean isFavorite(Store.Account user, String type, String id) {
        for (Favorite f : favorites) {
            if (f.user == user && f.targetType.equals(type) && f.targetId.equals(id)) {
                return true;
            }
        }
        return false;
    }

    /** bean.YouQiu (also read as bean.demand); call while holding the store's lock. */
    public static JsonObject supplyJson(YiServer server, Demand d) {
        JsonObject json = new JsonObject();
        json.addProperty("id", String.valueOf(d.id));
        json.addProperty("title", d.title);
        json.addProperty("category", d.category);
        json.addProperty("content", d.content);
        json.addProperty("location", d.location);
        json.addProperty("link", server.url("/supply/" + d.id));
        json.addProperty("is_active", true);
        json.addProperty("view_count", String.valueOf(d.viewCount));
        json.addProperty("duration", d.duration);
        for (int i = 0; i < 3; i++) {
            json.addProperty("image" + (i + 1) + "_url",
                    d.imageIds[i].isEmpty() ? "" : server.url("/api/v1/images/" + d.imageIds[i]));
        }
        json.addProperty("user_id", String.valueOf(d.user.id));
        json.addProperty("updated_at", d.updatedAt);
        json.addProperty("user_name", text(d.user, "name"));
        json.addProperty("user_avatar", text(d.user, "avatar"));
        json.addProperty("user_sign", text(d.user, "sign"));
        json.addProperty("user_mobile_phone", d.user.mobile_phone);
        json.addProperty("comments_count", commentCount("Demand", String.valueOf(d.id)));
        json.addProperty("favorites_count", favoriteCount("Demand", String.valueOf(d.id)));
        return json;
    }

    /** bean.QiangDan as viewer sees it; call while holding the store's lock. */
    public static JsonObject bidJson(YiServer server, Bid b, Store.Account viewer) {
        JsonObject json = new JsonObject();
        JsonObject user = server.store().userJson(b.user, viewer);
        json.addProperty("id", b.id);
        json.addProperty("cost_points", b.points);
        json.addProperty("role", b.role);
        json.addProperty("updated_at", b.createdAt);
        json.addProperty("is_friend_of_current_user",
                user.has("is_friend_of_current_user") && user.get("is_friend_of_current_user").getAsBoolean());
        json.addProperty("is_bid_of_current_user", b.user == viewer);
        json.add("user", user);
        json.add("demand", supplyJson(server, b.demand));
        return json;
    }

    /** bean.Comment; call while holding the store's lock. */
    static JsonObject commentJson(Store store, Comment c, Store.Account viewer) {
        JsonObject json = new JsonObject();
        json.addProperty("id", c.id);
        json.addProperty("body", c.body);
        json.add("user", store.userJson(c.user, viewer));
        json.addProperty("user_id", String.valueOf(c.user.id));
        json.addProperty("user_name", text(c.user, "name"));
        json.addProperty("user_avatar", text(c.user, "avatar"));
        json.addProperty("target_type", c.targetType);
        json.addProperty("target_id", Integer.parseInt(c.targetId));
        json.addProperty("created_at", c.createdAt);
        json.addProperty("updated_at", c.createdAt);
        if (c.quote != null) {
            json.addProperty("quote_user_name", text(c.quote.user, "name"));
            json.addProperty("quote_body", c.quote.body);
            json.addProperty("quote_user_id", c.quote.user.id);
        }
        return json;
    }

    private static String text(Store.Account user, String key) {
        JsonElement value = user.profile.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static Answer html(String title, String body) {
        String page = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + body + "</p></body></html>";
        return Answer.bytes("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** No filter: absent, empty or "all". */
    private static boolean isAny(String value) {
        return value == null || value.isEmpty() || value.equals("all");
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** A positive whole number, else null. */
    private static Integer wholeNumber(String text) {
        try {
            int n = Integer.parseInt(text == null ? "" : text.trim());
            return n > 0 ? n : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
