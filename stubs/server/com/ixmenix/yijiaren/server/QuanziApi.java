// Stand-in for the app's server (in-memory): circle posts, praises, agreeds, replies to me, user
// notices.
package com.ixmenix.yijiaren.server;

import static com.ixmenix.yijiaren.server.Answer.error;
import static com.ixmenix.yijiaren.server.Answer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * Circle posts ("activities", bean.Post): the feed holds the user's own posts and those of the
 * user's friends (ContactsApi). Lists are newest first. Comments on posts are HomeApi's
 * (POST /comments with target_type "Activity"); deleting a post takes its comments and praises.
 * <p>
 * Praises (POST /praises/praise) and agreeds are kept for any target_type: other areas read them
 * with {@link #praises} and {@link #praised} (e.g. for "UserLabel"). GET /comments/quote_me lists
 * others' comments on what the user owns or replying to the user's comments, with their target as
 * "targets" (bean.Targets): posts here, demands (HomeApi), company info (CompanyApi), another
 * type once its area puts it in {@link #TARGETS}.
 * <p>
 * System notices (bean.Sysnotice, GET /user_notices) are what other areas record with
 * {@link #notice}, e.g. points and money moves. All state is guarded by the store's lock.
 */
public final class QuanziApi {

    private QuanziApi() {
    }

    /** Another area's comment target: its bean.Targets JSON with the owner's "user_id", or null. */
    public interface Target {
        JsonObject find(int id, Store.Account viewer);
    }

    /**
     * Other areas' targets by target_type (e.g. "UserLabel"): a praise needs its target to exist,
     * and replies to me show it as "targets".
     */
    public static final Map<String, Target> TARGETS = new ConcurrentHashMap<>();

    private static final class Post {
        int id;
        Store.Account user;
        String body;
        String[] imageIds;
        String createdAt;
    }

    private record Mark(Store.Account user, String targetType, String targetId, String at) {
    }

    private static final class Notice {
        int id;
        int userId;
        String body;
        boolean read;
        String at;
    }

    /** Newest last. */
    private static final List<Post> posts = new ArrayList<>();
    /** Read without the lock by {@link #praises} and {@link #praised}. */
    private static final List<Mark> praises = new CopyOnWriteArrayList<>();
    private static final List<Mark> agreeds = new ArrayList<>();
    private static final List<Notice> notices = new ArrayList<>();
    private static int nextId = 1;
    /** By user: the first post id not yet loaded in the feed with mark_as_read. */
    private static final Map<Integer, Integer> unreadFrom = new HashMap<>();
    private static YiServer server;

    public static void register(YiServer yiServer) {
        server = yiServer;
        Store store = server.store();

        // The feed (?page[&mark_as_read=true]): own posts and friends' posts. Loaded with
        // mark_as_read, all of it counts as read for unreadPosts.
        server.route("GET", "/api/v1/activities", req -> {
            Set<Integer> friends = ContactsApi.friendsOf(req.user().id);
            if ("true".equals(req.param("mark_as_read"))) {
                synchronized (store) {
                    unreadFrom.put(req.user().id, nextId);
                }
            }
            return ok(Answer.page(req, "activities", postsJson(req.user(),
                    p -> p.user == req.user() || friends.contains(p.user.id))));
        });

        // ?activity_type=self_activities, the only type the app sends: the user's own posts.
        server.route("GET", "/api/v1/activities/join", req ->
                ok(Answer.page(req, "activities", postsJson(req.user(), p -> p.user == req.user()))));

        // One user's posts (LookQuanziActivity).
        server.route("GET", "/api/v1/activities/user/{id}", req -> {
            Store.Account user = store.account(req.pathParam("id"));
            if (user == null) {
                return error(4004, "用户不存在");
            }
            return ok(Answer.page(req, "activities", postsJson(req.user(), p -> p.user == user)));
        });

        // One post, its fields at the top level.
        server.route("GET", "/api/v1/activity/{id}", req -> {
            synchronized (store) {
                Post post = post(req.pathParam("id"));
                return post == null ? error(4004, "该动态不存在") : ok(postJson(post, req.user()));
            }
        });

        // JSON {"activity":{body[, image1_id, image2_id, image3_id]}}: ids of POST /images.
        server.route("POST", "/api/v1/activities", req -> {
            String body = req.param("activity[body]") == null ? "" : req.param("activity[body]").trim();
            String[] imageIds = new String[3];
            boolean anyImage = false;
            for (int i = 0; i < 3; i++) {
                imageIds[i] = req.param("activity[image" + (i + 1) + "_id]");
                if (imageIds[i] != null && store.image(imageIds[i]) == null) {
                    return error(4001, "图片不存在");
                }
                anyImage |= imageIds[i] != null;
            }
            if (body.isEmpty() && !anyImage) {
                return error(4001, "至少说些什么吧");
            }
            synchronized (store) {
                return ok(postJson(add(req.user(), body, imageIds), req.user()));
            }
        });

        // Only the writer deletes a post.
        server.route("DELETE", "/api/v1/activities/{id}", req -> {
            synchronized (store) {
                Post post = post(req.pathParam("id"));
                if (post == null) {
                    return error(4004, "该动态不存在");
                }
                if (post.user != req.user()) {
                    return error(4003, "只能删除自己的动态");
                }
                String id = String.valueOf(post.id);
                posts.remove(post);
                HomeApi.comments.removeIf(c -> c.targetType().equals("Activity") && c.targetId().equals(id));
                praises.removeIf(m -> m.targetType.equals("Activity") && m.targetId.equals(id));
                agreeds.removeIf(m -> m.targetType.equals("Message") && m.targetId.equals(id));
                return ok();
            }
        });

        // JSON {target_id, target_type, quote_id:"0"}: once per user and target.
        server.route("POST", "/api/v1/praises/praise", req -> mark(praises, req));

        // ?target_type=&target_id=
        server.route("DELETE", "/api/v1/praises/cancel_praise", req -> {
            synchronized (store) {
                Mark m = find(praises, req.user(), req.param("target_type"), req.param("target_id"));
                if (m == null) {
                    return error(4004, "还没有赞过");
                }
                praises.remove(m);
                return ok();
            }
        });

        // Same body as a praise; QuanZiAdapter agrees with posts of the news list as "Message".
        server.route("POST", "/api/v1/agreeds/agree", req -> mark(agreeds, req));

        // Replies to me (?page): others' comments on what the user owns or answering the user's
        // comments, newest first, each with its target as "targets".
        server.route("GET", "/api/v1/comments/quote_me", req -> {
            List<JsonObject> out = new ArrayList<>();
            synchronized (store) {
                for (HomeApi.Comment c : HomeApi.comments) {
                    JsonObject targets = targets(c.targetType(), c.targetId(), req.user());
                    if (c.user() == req.user() || targets == null) {
                        continue;
                    }
                    if ((c.quote() != null && c.quote().user() == req.user())
                            || (targets.has("user_id") && targets.get("user_id").getAsInt() == req.user().id)) {
                        JsonObject json = HomeApi.commentJson(store, c, req.user());
                        json.add("targets", targets);
                        out.add(0, json);
                    }
                }
            }
            return ok(Answer.page(req, "comments", out));
        });

        // The user's system notices (?page), newest first.
        server.route("GET", "/api/v1/user_notices", req -> {
            List<JsonObject> out = new ArrayList<>();
            synchronized (store) {
                for (Notice n : notices) {
                    if (n.userId == req.user().id) {
                        out.add(0, noticeJson(n));
                    }
                }
            }
            return ok(Answer.page(req, "user_notices", out));
        });

        // JSON {"ids":["5"]}: marks the user's own notices read.
        server.route("POST", "/api/v1/user_notices/mark", req -> {
            synchronized (store) {
                for (String id : req.params("ids")) {
                    Notice n = notice(id, req.user());
                    if (n == null) {
                        return error(4004, "该消息不存在");
                    }
                    n.read = true;
                }
                return ok();
            }
        });

        // Only the user's own notices.
        server.route("DELETE", "/api/v1/user_notices/{id}", req -> {
            synchronized (store) {
                Notice n = notice(req.pathParam("id"), req.user());
                if (n == null) {
                    return error(4004, "该消息不存在");
                }
                notices.remove(n);
                return ok();
            }
        });
    }

    /** Records an unread system notice for the user, e.g. "您获得了10积分". */
    public static void notice(int accountId, String body) {
        synchronized (server.store()) {
            Notice n = new Notice();
            n.id = nextId++;
            n.userId = accountId;
            n.body = body;
            n.at = now();
            notices.add(n);
        }
    }

    /** A text post by the user, as POST /activities makes one; its id. */
    public static int addPost(Store.Account user, String body) {
        synchronized (server.store()) {
            return add(user, body, new String[3]).id;
        }
    }

    private static Post add(Store.Account user, String body, String[] imageIds) {
        Post post = new Post();
        post.id = nextId++;
        post.user = user;
        post.body = body;
        post.imageIds = imageIds;
        post.createdAt = now();
        posts.add(post);
        return post;
    }

    /** Friends' posts the user has not loaded in the feed (with mark_as_read) since they came. */
    public static int unreadPosts(Store.Account user) {
        Set<Integer> friends = ContactsApi.friendsOf(user.id);
        synchronized (server.store()) {
            int from = unreadFrom.getOrDefault(user.id, 0);
            return (int) posts.stream().filter(p -> p.id >= from && friends.contains(p.user.id)).count();
        }
    }

    /** How many users agreed with the post (QuanZiAdapter's likes). */
    public static int agreeds(int postId) {
        synchronized (server.store()) {
            int count = 0;
            for (Mark m : agreeds) {
                if (m.targetType.equals("Message") && m.targetId.equals(String.valueOf(postId))) {
                    count++;
                }
            }
            return count;
        }
    }

    /** How many users praised the target, e.g. ("UserLabel", 3). */
    public static int praises(String targetType, int targetId) {
        int count = 0;
        for (Mark m : praises) {
            if (m.targetType.equals(targetType) && m.targetId.equals(String.valueOf(targetId))) {
                count++;
            }
        }
        return count;
    }

    /** Whether the user praised the target. */
    public static boolean praised(String targetType, int targetId, Store.Account user) {
        return find(praises, user, targetType, String.valueOf(targetId)) != null;
    }

    /** Whether a post has this id (HomeApi's POST /comments checks "Activity" targets with it). */
    static boolean hasPost(String id) {
        return post(id) != null;
    }

    /** Everyone's posts whose text holds q, newest first, as viewer sees them (SearchApi). */
    static List<JsonObject> postsHolding(String q, Store.Account viewer) {
        return postsJson(viewer, p -> p.body.contains(q));
    }

    private static Answer mark(List<Mark> marks, Request req) {
        String type = req.param("target_type");
        String id = req.param("target_id");
        if (type == null || id == null) {
            return error(4001, "对象不明");
        }
        synchronized (server.store()) {
            if ((type.equals("Activity") || type.equals("Message")) && post(id) == null) {
                return error(4004, "该动态不存在");
            }
            if (TARGETS.containsKey(type) && targets(type, id, req.user()) == null) {
                return error(4004, "对象不存在");
            }
            if (find(marks, req.user(), type, id) != null) {
                return error(4001, "您已经赞过了");
            }
            marks.add(new Mark(req.user(), type, id, now()));
            return ok();
        }
    }

    private static Mark find(List<Mark> marks, Store.Account user, String type, String id) {
        for (Mark m : marks) {
            if (m.user == user && m.targetType.equals(type) && m.targetId.equals(id)) {
                return m;
            }
        }
        return null;
    }

    /** bean.Targets of a comment's target with the owner's user_id, or null when unknown or gone. */
    private static JsonObject targets(String type, String id, Store.Account viewer) {
        if (type.equals("Activity")) {
            Post post = post(id);
            if (post == null) {
                return null;
            }
            JsonObject t = new JsonObject();
            t.addProperty("id", post.id);
            t.addProperty("user_id", post.user.id);
            t.addProperty("body", post.body);
            t.addProperty("updated_at", post.createdAt);
            return t;
        }
        if (type.equals("Demand")) {
            HomeApi.Demand demand = HomeApi.demand(id);
            return demand == null ? null : HomeApi.supplyJson(server, demand);
        }
        if (type.equals("CompanySupply")) {
            for (JsonObject supply : CompanyApi.supplies(server, viewer)) {
                if (supply.get("id").getAsString().equals(id)) {
                    return supply;
                }
            }
            return null;
        }
        Target target = TARGETS.get(type);
        try {
            return target == null ? null : target.find(Integer.parseInt(id), viewer);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static List<JsonObject> postsJson(Store.Account viewer, Predicate<Post> which) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (server.store()) {
            for (Post post : posts) {
                if (which.test(post)) {
                    out.add(0, postJson(post, viewer));
                }
            }
        }
        return out;
    }

    /** bean.Post as viewer sees it; a missing image is "", as PostAdapter expects. */
    private static JsonObject postJson(Post post, Store.Account viewer) {
        String id = String.valueOf(post.id);
        JsonObject json = new JsonObject();
        json.addProperty("id", post.id);
        json.addProperty("body", post.body);
        json.addProperty("message_type", "");
        json.addProperty("image_url", "");
        for (int i = 0; i < 3; i++) {
            json.addProperty("image" + (i + 1) + "_url",
                    post.imageIds[i] == null ? "" : server.url("/api/v1/images/" + post.imageIds[i]));
        }
        json.addProperty("voice_url", "");
        json.addProperty("voice_duration", "");
        json.addProperty("created_at", post.createdAt);
        json.addProperty("updated_at", post.createdAt);
        json.add("user", server.store().userJson(post.user, viewer));
        json.addProperty("quoted_count", 0);
        JsonArray comments = new JsonArray();
        for (HomeApi.Comment c : HomeApi.comments) {
            if (c.targetType().equals("Activity") && c.targetId().equals(id)) {
                JsonObject sc = new JsonObject();
                sc.addProperty("id", c.id());
                sc.addProperty("body", c.body());
                sc.addProperty("created_at", c.createdAt());
                sc.addProperty("updated_at", c.createdAt());
                sc.addProperty("user_id", c.user().id);
                sc.addProperty("user_name", text(c.user(), "name"));
                sc.addProperty("user_avatar", text(c.user(), "avatar"));
                if (c.quote() != null) {
                    sc.addProperty("quote_user_id", c.quote().user().id);
                    sc.addProperty("quote_user_name", text(c.quote().user(), "name"));
                    sc.addProperty("quote_body", c.quote().body());
                }
                comments.add(sc);
            }
        }
        json.add("comments", comments);
        json.addProperty("comments_count", comments.size());
        JsonArray likes = new JsonArray();
        for (Mark m : praises) {
            if (m.targetType.equals("Activity") && m.targetId.equals(id)) {
                JsonObject p = new JsonObject();
                p.addProperty("user_id", m.user.id);
                p.addProperty("user_name", text(m.user, "name"));
                p.addProperty("updated_at", m.at);
                likes.add(p);
            }
        }
        json.add("praises", likes);
        int agreedCount = agreeds(post.id);
        // The news list (bean.News) likes with agrees and shows this count.
        json.addProperty("praises_count", likes.size() + agreedCount);
        json.addProperty("is_praised", find(praises, viewer, "Activity", id) != null);
        json.addProperty("is_favorited", HomeApi.isFavorite(viewer, "Activity", id));
        json.addProperty("agreeds_count", agreedCount);
        return json;
    }

    private static JsonObject noticeJson(Notice n) {
        JsonObject json = new JsonObject();
        json.addProperty("id", n.id);
        json.addProperty("body", n.body);
        json.addProperty("updated_at", n.at);
        json.addProperty("user_id", n.userId);
        json.addProperty("is_read", n.read);
        return json;
    }

    private static Post post(String id) {
        for (Post post : posts) {
            if (String.valueOf(post.id).equals(id)) {
                return post;
            }
        }
        return null;
    }

    private static Notice notice(String id, Store.Account user) {
        for (Notice n : notices) {
            if (String.valueOf(n.id).equals(id) && n.userId == user.id) {
                return n;
            }
        }
        return null;
    }

    private static String text(Store.Account user, String key) {
        JsonElement value = user.profile.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
