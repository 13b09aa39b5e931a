// Stand-in for the app's server (in-memory): boardrooms ("圈子"), their members, join requests,
// live messages (direct seeds) and the notes kept from them.
package com.ixmenix.yijiaren.server;

import static com.ixmenix.yijiaren.server.Answer.error;
import static com.ixmenix.yijiaren.server.Answer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Boardrooms (meeting/*, easemob/ChatListActivity's second tab, TaoLunAdapter): a boardroom has
 * one admin (its creator, role "admin") and members (role "member"). Public ones are listed for
 * everyone (GET /boardrooms); only a certified user (profile is_accredit) may make one public.
 * Others join by a request the admin accepts, by the password the admin set, or by the admin's
 * invitation of friends (ContactsApi). Messages (bean.Post under "direct_seeds") are for members;
 * reading them marks the boardroom read for the reader, and unread_count counts the others'
 * messages since. Notes are HomeApi's favourites with target_type "Message" (a message id),
 * saved by POST /favorites/favorite and dropped by WalletApi's DELETE /favorites/cancel_favorite;
 * GET /boardrooms/notes lists them. Times are "yyyy-MM-dd HH:mm" as the app parses them. All
 * state is guarded by this class's lock, taken before ContactsApi's and the store's.
 */
public final class MeetingApi {

    private MeetingApi() {
    }

    public static final class Boardroom {
        public final int id;
        public final Store.Account owner;
        public String name;
        public String summary;
        public String notice;
        /** An uploaded image's id, or null. */
        public String avatarId;
        public boolean isPublic;
        /** "" when none is set: then nobody joins by password. */
        public String password = "";
        /** By account id, the admin first. */
        public final Map<Integer, Member> members = new LinkedHashMap<>();
        /** Raised by each new message, so the rooms with the latest news list first. */
        int touched;

        Boardroom(int id, Store.Account owner) {
            this.id = id;
            this.owner = owner;
        }
    }

    public static final class Member {
        public final Store.Account user;
        public final String role;
        public boolean showNotice = true;
        /** The id of the last message this member has seen. */
        int lastRead;

        Member(Store.Account user, String role) {
            this.user = user;
            this.role = role;
        }
    }

    private record JoinRequest(int id, Boardroom room, Store.Account sender, String reason, String updatedAt) {
    }

    public record Seed(int id, Boardroom room, Store.Account user, String body, String type, String imageId,
                       String updatedAt) {
    }

    /** Oldest first. */
    private static final List<Boardroom> rooms = new ArrayList<>();
    private static final List<JoinRequest> requests = new ArrayList<>();
    private static final List<Seed> seeds = new ArrayList<>();
    private static int nextId = 1;
    private static int clock;
    private static YiServer server;

    public static void register(YiServer yiServer) {
        server = yiServer;
        Store store = server.store();

        // JSON {"boardroom":{name, summary, is_public ("true"|"false"), notice[, avatar_id]}}:
        // bean.Meeting of the new boardroom, whose creator is its admin.
        server.route("POST", "/api/v1/boardrooms", req -> {
            String name = req.param("boardroom[name]");
            String avatar = req.param("boardroom[avatar_id]");
            boolean isPublic = "true".equals(req.param("boardroom[is_public]"));
            if (isBlank(name)) {
                return error(4001, "请输入圈子名称");
            }
            synchronized (MeetingApi.class) {
                if (isPublic && !req.user().profile.get("is_accredit").getAsBoolean()) {
                    return error(4003, "非认证用户不能创建公开圈子");
                }
                if (avatar != null && store.image(avatar) == null) {
                    return error(4001, "图片不存在");
                }
                Boardroom room = addRoom(req.user(), name.trim(), isPublic);
                room.summary = text(req.param("boardroom[summary]"));
                room.notice = text(req.param("boardroom[notice]"));
                room.avatarId = avatar;
                return ok(detail(room, req.user()));
            }
        });

        // ?page: bean.FriendsBoardrooms of the public boardrooms, newest first.
        server.route("GET", "/api/v1/boardrooms", req -> {
            synchronized (MeetingApi.class) {
                List<JsonObject> rows = new ArrayList<>();
                for (int i = rooms.size() - 1; i >= 0; i--) {
                    if (rooms.get(i).isPublic) {
                        rows.add(row(rooms.get(i), req.user()));
                    }
                }
                return ok(Answer.page(req, "boardrooms", rows));
            }
        });

        // bean.RoomsCount: how many public boardrooms there are.
        server.route("GET", "/api/v1/boardrooms/count", req -> {
            synchronized (MeetingApi.class) {
                return ok(Map.of("count", rooms.stream().filter(r -> r.isPublic).count()));
            }
        });

        // ?page: bean.FriendsBoardrooms of the boardrooms the user's friends are in, newest first.
        server.route("GET", "/api/v1/boardrooms/friends_boardrooms", req -> {
            Set<Integer> friends = ContactsApi.friendsOf(req.user().id);
            synchronized (MeetingApi.class) {
                List<JsonObject> rows = new ArrayList<>();
                for (int i = rooms.size() - 1; i >= 0; i--) {
                    Boardroom room = rooms.get(i);
                    if (room.members.keySet().stream().anyMatch(friends::contains)) {
                        rows.add(row(room, req.user()));
                    }
                }
                return ok(Answer.page(req, "boardrooms", rows));
            }
        });

        // ?page: bean.FriendsBoardrooms of the user's own boardrooms (admin or member), the one
        // with the latest message first, each with that message as "direct_seed".
        server.route("GET", "/api/v1/account/boardrooms", req -> {
            synchronized (MeetingApi.class) {
                List<Boardroom> mine = new ArrayList<>();
                for (Boardroom room : rooms) {
                    if (room.members.containsKey(req.user().id)) {
                        mine.add(room);
                    }
                }
                mine.sort(Comparator.comparingInt((Boardroom r) -> r.touched).reversed());
                List<JsonObject> rows = new ArrayList<>();
                for (Boardroom room : mine) {
                    rows.add(row(room, req.user()));
                }
                return ok(Answer.page(req, "boardrooms", rows));
            }
        });

        // {"notes":[bean.Note]}: the messages the user kept as notes, the latest kept first.
        server.route("GET", "/api/v1/boardrooms/notes", req -> {
            synchronized (MeetingApi.class) {
                List<HomeApi.Favorite> favorites;
                synchronized (store) {
                    favorites = new ArrayList<>(HomeApi.favorites);
                }
                List<JsonObject> notes = new ArrayList<>();
                for (HomeApi.Favorite f : favorites) {
                    Seed seed = f.user() == req.user() && f.targetType().equals("Message") ? seed(f.targetId()) : null;
                    if (seed != null) {
                        JsonObject note = new JsonObject();
                        note.addProperty("id", seed.id);
                        note.addProperty("body", seed.body);
                        note.addProperty("sender_name", name(seed.user));
                        note.addProperty("boardroom_name", seed.room.name);
                        note.addProperty("created_at", f.createdAt());
                        notes.add(0, note);
                    }
                }
                return ok(Map.of("notes", notes));
            }
        });

        // bean.Meeting, with the members as users (MeetingMemberActivity) and the password for
        // the admin only.
        server.route("GET", "/api/v1/boardrooms/{id}", req -> {
            synchronized (MeetingApi.class) {
                Boardroom room = room(req.pathParam("id"));
                return room == null ? gone() : ok(detail(room, req.user()));
            }
        });

        // JSON {"boardroom":{...}}, by the admin: the fields sent (name, summary, notice,
        // avatar_id, is_public, password) change, the others stay.
        server.route("PUT", "/api/v1/boardrooms/{id}", req -> {
            synchronized (MeetingApi.class) {
                Boardroom room = room(req.pathParam("id"));
                if (room == null) {
                    return gone();
                }
                if (room.owner != req.user()) {
                    return error(4003, "权限不够");
                }
                String name = req.param("boardroom[name]");
                String avatar = req.param("boardroom[avatar_id]");
                String isPublic = req.param("boardroom[is_public]");
                if (name != null && isBlank(name)) {
                    return error(4001, "请输入圈子名称");
                }
                if (avatar != null && store.image(avatar) == null) {
                    return error(4001, "图片不存在");
                }
                if ("true".equals(isPublic) && !room.isPublic && !req.user().profile.get("is_accredit").getAsBoolean()) {
                    return error(4003, "非认证用户不能创建公开圈子");
                }
                if (name != null) {
                    room.name = name.trim();
                }
                if (req.param("boardroom[summary]") != null) {
                    room.summary = req.param("boardroom[summary]");
                }
                if (req.param("boardroom[notice]") != null) {
                    room.notice = req.param("boardroom[notice]");
                }
                if (req.param("boardroom[password]") != null) {
                    room.password = req.param("boardroom[password]");
                }
                if (avatar != null) {
                    room.avatarId = avatar;
                }
                if (isPublic != null) {
                    room.isPublic = "true".equals(isPublic);
                }
                return ok(detail(room, req.user()));
            }
        });

        // The admin deletes the boardroom (its requests and messages go too); a member leaves it.
        server.route("DELETE", "/api/v1/boardrooms/{id}", req -> {
            synchronized (MeetingApi.class) {
                Boardroom room = room(req.pathParam("id"));
                if (room == null) {
                    return gone();
                }
                if (room.owner == req.user()) {
                    rooms.remove(room);
                    requests.removeIf(r -> r.room == room);
                    seeds.removeIf(s -> s.room == room);
                } else if (room.members.remove(req.user().id) == null) {
                    return error(4003, "您不是圈子成员");
                }
                return ok();
            }
        });

        // {"members":[bean.Leaguer]}, the admin first.
        server.route("GET", "/api/v1/boardrooms/{id}/members", req -> {
            synchronized (MeetingApi.class) {
                Boardroom room = room(req.pathParam("id"));
                if (room == null) {
                    return gone();
                }
                List<JsonObject> members = new ArrayList<>();
                for (Member m : room.members.values()) {
                    JsonObject user = store.userJson(m.user, req.user());
                    JsonObject leaguer = new JsonObject();
                    leaguer.addProperty("id", m.user.id);
                    for (String key : new String[]{"name", "sign", "avatar", "mobile_phone", "is_accredit"}) {
                        leaguer.add(key, user.get(key));
                    }
                    leaguer.addProperty("role", m.role);
                    leaguer.addProperty("is_friend_of_current_user",
                            String.valueOf(ContactsApi.friendsOf(req.user().id).contains(m.user.id)));
                    members.add(leaguer);
                }
                return ok(Map.of("members", members));
            }
        });

        // JSON {"user_ids":["2",...]}, by the admin: the admin's friends among them become members.
        server.route("POST", "/api/v1/boardrooms/{id}/invite", req -> {
            Set<Integer> friends = ContactsApi.friendsOf(req.user().id);
            synchronized (MeetingApi.class) {
                Boardroom room = room(req.pathParam("id"));
                if (room == null) {
                    return gone();
                }
                if (room.owner != req.user()) {
                    return error(4003, "权限不够");
                }
                List<Store.Account> invited = new ArrayList<>();
                for (String id : req.params("user_ids")) {
                    Store.Account user = store.account(id);
                    if (user == null || !friends.contains(user.id)) {
                        return error(4001, "只能邀请好友");
                    }
                    invited.add(user);
                }
                if (invited.isEmpty()) {
                    return error(4001, "请选择好友");
                }
                for (Store.Account user : invited) {
                    addMember(room, user);
                }
                return ok();
            }
        });

        // JSON {"user_ids":["2",...]}, by the admin: those members leave; the admin can't.
        server.route("POST", "/api/v1/boardrooms/{id}/remove", req -> {
            synchronized (MeetingApi.class) {
                Boardroom room = room(req.pathParam("id"));
                if (room == null) {
                    return gone();
                }
                if (room.owner != req.user()) {
                    return error(4003, "权限不够");
                }
                List<String> ids = req.params("user_ids");
                if (ids.isEmpty()) {
                    return error(4001, "请选择成员");
                }
                if (ids.contains(String.valueOf(room.owner.id))) {
                    return error(4003, "无法删除管理员");
                }
                for (String id : ids) {
                    room.members.remove(Integer.valueOf(id));
                }
                return ok();
            }
        });

        // A member turns the boardroom's notices off or on again: {"show_notice"}.
        server.route("POST", "/api/v1/boardrooms/{id}/switch_notice", req -> {
            synchronized (MeetingApi.class) {
                Boardroom room = room(req.pathParam("id"));
                if (room == null) {
                    return gone();
                }
                Member m = room.members.get(req.user().id);
                if (m == null) {
                    return error(4003, "您不是圈子成员");
                }
                m.showNotice = !m.showNotice;
                return ok(Map.of("show_notice", m.showNotice));
            }
        });

        // JSON {"password"}: {"success":true} and membership when it is the password the admin
        // set; {"success":false} otherwise.
        server.route("POST", "/api/v1/boardrooms/{id}/join", req -> {
            synchronized (MeetingApi.class) {
                Boardroom room = room(req.pathParam("id"));
                if (room == null) {
                    return gone();
                }
                String password = req.param("password");
                boolean success = room.members.containsKey(req.user().id)
                        || (!room.password.isEmpty() && room.password.equals(password));
                if (success) {
                    addMember(room, req.user());
                }
                return ok(Map.of("success", success));
            }
        });

        // JSON {boardroom_id, reason}: a request the boardroom's admin answers.
        server.route("POST", "/api/v1/boardroom_requests", req -> {
            synchronized (MeetingApi.class) {
                Boardroom room = room(req.param("boardroom_id"));
                if (room == null) {
                    return gone();
                }
                if (room.members.containsKey(req.user().id)) {
                    return error(4001, "您已经是圈子成员");
                }
                if (pending(room, req.user()) != null) {
                    return error(4001, "您已经申请过了，请等待审核");
                }
                requests.add(new JoinRequest(nextId++, room, req.user(), text(req.param("reason")), now()));
                return ok();
            }
        });

        // ?page: bean.DisposeResponse of the requests to the user's boardrooms, newest first.
        server.route("GET", "/api/v1/boardroom_requests", req -> {
            synchronized (MeetingApi.class) {
                List<JsonObject> rows = new ArrayList<>();
                for (int i = requests.size() - 1; i >= 0; i--) {
                    JoinRequest r = requests.get(i);
                    if (r.room.owner == req.user()) {
                        JsonObject row = new JsonObject();
                        row.addProperty("id", r.id);
                        row.addProperty("boardroom_id", r.room.id);
                        row.addProperty("boardroom_name", r.room.name);
                        row.addProperty("reason", r.reason);
                        row.addProperty("sender_id", r.sender.id);
                        row.addProperty("sender_name", name(r.sender));
                        row.addProperty("sender_avatar", store.userJson(r.sender, req.user()).get("avatar").getAsString());
                        row.addProperty("updated_at", r.updatedAt);
                        rows.add(row);
                    }
                }
                return ok(Answer.page(req, "boardroom_requests", rows));
            }
        });

        // The admin accepts (the sender becomes a member) or denies a request; either way it goes.
        server.route("DELETE", "/api/v1/boardroom_requests/{id}/accept", req -> answer(req, true));
        server.route("DELETE", "/api/v1/boardroom_requests/{id}/deny", req -> answer(req, false));

        // ?page, for members: bean.MeetingPostResponse. Page 1 holds the newest messages, each
        // page oldest first. Marks the boardroom read for the user.
        server.route("GET", "/api/v1/boardrooms/{id}/direct_seeds", req -> {
            synchronized (MeetingApi.class) {
                Boardroom room = room(req.pathParam("id"));
                if (room == null) {
                    return gone();
                }
                Member m = room.members.get(req.user().id);
                if (m == null) {
                    return error(4003, "您不是圈子成员");
                }
                List<Seed> all = seedsOf(room);
                int page = 1;
                try {
                    page = Math.max(1, Integer.parseInt(req.param("page")));
                } catch (NumberFormatException e) {
                    // no or bad page parameter: the newest page
                }
                int to = Math.max(0, all.size() - (page - 1) * Answer.PAGE_SIZE);
                int from = Math.max(0, to - Answer.PAGE_SIZE);
                JsonArray out = new JsonArray();
                for (Seed seed : all.subList(from, to)) {
                    out.add(seedJson(seed, req.user()));
                }
                if (!all.isEmpty()) {
                    m.lastRead = all.get(all.size() - 1).id;
                }
                JsonObject info = new JsonObject();
                info.addProperty("current_page", page);
                info.addProperty("num_pages", (all.size() + Answer.PAGE_SIZE - 1) / Answer.PAGE_SIZE);
                info.addProperty("limit_value", Answer.PAGE_SIZE);
                JsonObject answer = new JsonObject();
                answer.add("direct_seeds", out);
                answer.add("page", info);
                return ok(answer);
            }
        });

        // JSON {"direct_seed":{body, message_type "text"|"image"[, image_id]}}, by a member.
        server.route("POST", "/api/v1/boardrooms/{id}/direct_seeds", req -> {
            String type = req.param("direct_seed[message_type]");
            String body = text(req.param("direct_seed[body]"));
            String image = req.param("direct_seed[image_id]");
            synchronized (MeetingApi.class) {
                Boardroom room = room(req.pathParam("id"));
                if (room == null) {
                    return gone();
                }
                if (!room.members.containsKey(req.user().id)) {
                    return error(4003, "您不是圈子成员");
                }
                if ("text".equals(type) && body.trim().isEmpty()) {
                    return error(4001, "消息不能为空");
                }
                if ("image".equals(type) && (image == null || store.image(image) == null)) {
                    return error(4001, "图片不存在");
                }
                if (!"text".equals(type) && !"image".equals(type)) {
                    return error(4001, "不支持的消息类型");
                }
                Seed seed = say(room, req.user(), "text".equals(type) ? body : "", "image".equals(type) ? image : null);
                return ok(Map.of("direct_seed", seedJson(seed, req.user())));
            }
        });

        // The sender deletes a message of theirs.
        server.route("DELETE", "/api/v1/boardrooms/{b}/direct_seeds/{s}", req -> {
            synchronized (MeetingApi.class) {
                Seed seed = seed(req.pathParam("s"));
                if (seed == null || !String.valueOf(seed.room.id).equals(req.pathParam("b"))) {
                    return error(4004, "消息不存在");
                }
                if (seed.user != req.user()) {
                    return error(4003, "只能删除自己的消息");
                }
                seeds.remove(seed);
                return ok();
            }
        });

        // {"unread_count"}: the others' messages since the user last read the boardroom.
        server.route("GET", "/api/v1/boardrooms/{id}/unread_count", req -> {
            synchronized (MeetingApi.class) {
                Boardroom room = room(req.pathParam("id"));
                Member m = room == null ? null : room.members.get(req.user().id);
                int count = 0;
                if (m != null) {
                    for (Seed seed : seedsOf(room)) {
                        if (seed.id > m.lastRead && seed.user != req.user()) {
                            count++;
                        }
                    }
                }
                return ok(Map.of("unread_count", count));
            }
        });
    }

    /** A boardroom made as if owner had created it, owner its admin (for tests and setup). */
    public static Boardroom addRoom(Store.Account owner, String name, boolean isPublic) {
        synchronized (MeetingApi.class) {
            Boardroom room = new Boardroom(nextId++, owner);
            room.name = name;
            room.summary = "";
            room.notice = "";
            room.isPublic = isPublic;
            room.touched = ++clock;
            room.members.put(owner.id, new Member(owner, "admin"));
            rooms.add(room);
            return room;
        }
    }

    /** Makes user a member (as an accepted request does); their pending request goes. */
    public static void addMember(Boardroom room, Store.Account user) {
        synchronized (MeetingApi.class) {
            room.members.putIfAbsent(user.id, new Member(user, "member"));
            requests.removeIf(r -> r.room == room && r.sender == user);
        }
    }

    /** A request of user to join room that waits for the admin (for tests). */
    public static void request(Boardroom room, Store.Account user, String reason) {
        synchronized (MeetingApi.class) {
            requests.add(new JoinRequest(nextId++, room, user, reason, now()));
        }
    }

    /** A message user posts in room: text, or an image (an uploaded image's id) when body is "". */
    public static Seed say(Boardroom room, Store.Account user, String body, String imageId) {
        synchronized (MeetingApi.class) {
            Seed seed = new Seed(nextId++, room, user, body, imageId == null ? "text" : "image", imageId, now());
            seeds.add(seed);
            room.touched = ++clock;
            return seed;
        }
    }

    /** The time of the newest message another member wrote in one of the user's boardrooms, or "". */
    public static String lastSeedByOthers(Store.Account user) {
        synchronized (MeetingApi.class) {
            String last = "";
            for (Seed seed : seeds) {
                if (seed.user != user && seed.room.members.containsKey(user.id)) {
                    last = seed.updatedAt;
                }
            }
            return last;
        }
    }

    /** The boardroom with that id, or null. */
    public static Boardroom room(String id) {
        synchronized (MeetingApi.class) {
            for (Boardroom room : rooms) {
                if (String.valueOf(room.id).equals(id)) {
                    return room;
                }
            }
            return null;
        }
    }

    /** The room's messages, oldest first (a copy). */
    public static List<Seed> seedsOf(Boardroom room) {
        synchronized (MeetingApi.class) {
            List<Seed> out = new ArrayList<>();
            for (Seed seed : seeds) {
                if (seed.room == room) {
                    out.add(seed);
                }
            }
            return out;
        }
    }

    /** The reason of user's unanswered request to room, or null when there is none. */
    public static String requestReason(Boardroom room, Store.Account user) {
        synchronized (MeetingApi.class) {
            JoinRequest r = pending(room, user);
            return r == null ? null : r.reason;
        }
    }

    /**
     * For SearchApi's POST /boardrooms/search: the public boardrooms whose name or summary holds
     * q, as bean.Boardroom rows seen by viewer, newest first.
     */
    public static List<JsonObject> roomsHolding(String q, Store.Account viewer) {
        synchronized (MeetingApi.class) {
            List<JsonObject> rows = new ArrayList<>();
            for (int i = rooms.size() - 1; i >= 0; i--) {
                Boardroom room = rooms.get(i);
                if (room.isPublic && (room.name.contains(q) || room.summary.contains(q))) {
                    rows.add(row(room, viewer));
                }
            }
            return rows;
        }
    }

    private static Answer answer(Request req, boolean accept) {
        synchronized (MeetingApi.class) {
            JoinRequest r = null;
            for (JoinRequest each : requests) {
                if (String.valueOf(each.id).equals(req.pathParam("id"))) {
                    r = each;
                }
            }
            if (r == null) {
                return error(4004, "该请求不存在");
            }
            if (r.room.owner != req.user()) {
                return error(4003, "权限不够");
            }
            requests.remove(r);
            if (accept) {
                addMember(r.room, r.sender);
            }
            return ok();
        }
    }

    private static JoinRequest pending(Boardroom room, Store.Account user) {
        for (JoinRequest r : requests) {
            if (r.room == room && r.sender == user) {
                return r;
            }
        }
        return null;
    }

    private static Seed seed(String id) {
        for (Seed seed : seeds) {
            if (String.valueOf(seed.id).equals(id)) {
                return seed;
            }
        }
        return null;
    }

    /** bean.Boardroom: a row of the boardroom lists, as viewer sees it. */
    private static JsonObject row(Boardroom room, Store.Account viewer) {
        JsonObject row = new JsonObject();
        row.addProperty("id", room.id);
        row.addProperty("name", room.name);
        row.addProperty("avatar", avatarUrl(room));
        row.addProperty("members_count", room.members.size());
        row.addProperty("friends_count", friendsIn(room, viewer));
        row.addProperty("is_member", room.members.containsKey(viewer.id));
        row.addProperty("is_request", pending(room, viewer) != null);
        row.addProperty("user_id", room.owner.id);
        row.addProperty("user_name", name(room.owner));
        row.addProperty("user_avatar", server.store().userJson(room.owner, viewer).get("avatar").getAsString());
        List<Seed> said = seedsOf(room);
        if (!said.isEmpty()) {
            Seed last = said.get(said.size() - 1);
            JsonObject seed = new JsonObject();
            seed.addProperty("body", last.body);
            seed.addProperty("message_type", last.type);
            seed.addProperty("updated_at", last.updatedAt);
            row.add("direct_seed", seed);
        }
        return row;
    }

    /** bean.Meeting, as viewer sees it. */
    private static JsonObject detail(Boardroom room, Store.Account viewer) {
        JsonObject json = new JsonObject();
        json.addProperty("id", room.id);
        json.addProperty("name", room.name);
        json.addProperty("summary", room.summary);
        json.addProperty("notice", room.notice);
        json.addProperty("avatar", avatarUrl(room));
        json.addProperty("is_public", room.isPublic);
        json.addProperty("members_count", room.members.size());
        json.addProperty("friends_count", friendsIn(room, viewer));
        json.addProperty("is_member", room.members.containsKey(viewer.id));
        json.addProperty("is_request", pending(room, viewer) != null);
        Member m = room.members.get(viewer.id);
        json.addProperty("show_notice", m != null && m.showNotice);
        if (room.owner == viewer) {
            json.addProperty("password", room.password);
        }
        json.add("user", server.store().userJson(room.owner, viewer));
        JsonArray members = new JsonArray();
        for (Member each : room.members.values()) {
            members.add(server.store().userJson(each.user, viewer));
        }
        json.add("members", members);
        return json;
    }

    /** bean.Post of a message. */
    private static JsonObject seedJson(Seed seed, Store.Account viewer) {
        JsonObject json = new JsonObject();
        json.addProperty("id", seed.id);
        json.addProperty("body", seed.body);
        json.addProperty("message_type", seed.type);
        json.addProperty("image_url", seed.imageId == null ? "" : server.url("/api/v1/images/" + seed.imageId));
        json.addProperty("voice_url", "");
        json.addProperty("voice_duration", "");
        json.addProperty("updated_at", seed.updatedAt);
        json.add("user", server.store().userJson(seed.user, viewer));
        return json;
    }

    private static int friendsIn(Boardroom room, Store.Account viewer) {
        Set<Integer> friends = ContactsApi.friendsOf(viewer.id);
        return (int) room.members.keySet().stream().filter(friends::contains).count();
    }

    private static String avatarUrl(Boardroom room) {
        return room.avatarId == null ? "" : server.url("/api/v1/images/" + room.avatarId);
    }

    private static String name(Store.Account user) {
        JsonElement name = user.profile.get("name");
        return name == null || name.isJsonNull() ? "" : name.getAsString();
    }

    private static Answer gone() {
        return error(4004, "圈子不存在");
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
