// Stand-in for the app's server (in-memory): friends, friend requests, blacklists and contacts.
package com.ixmenix.yijiaren.server;

import static com.ixmenix.yijiaren.server.Answer.error;
import static com.ixmenix.yijiaren.server.Answer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.time.OffsetDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The contacts tab (yimai/*, discovery/FriendInfoActivity, UnFriendInfoActivity, CommonActivity,
 * DiscoveryActivity, NearbyActivity, RandomMatchActivity):
 * friends (both ways), friend requests, each user's blacklist, the phone contacts a user uploads,
 * SMS invitations and the share-contacts switch; and discovery's lists (friends of friends, users
 * near one's location, users sharing one's hobbies). Adds to every user's JSON, as the viewer sees it:
 * is_friend_of_current_user (true on one's own), is_request (the viewer asked and the user has not
 * answered), common_friends_count, on one's own JSON received_friend_requests_count, and each
 * label's praises_count and is_praised ("UserLabel" praises, kept by QuanziApi). Other areas read
 * the friends with {@link #friendsOf}.
 */
public final class ContactsApi {

    private static final class FriendRequest {
        final int id;
        final int sender;
        final int recipient;
        String reason;
        final String createdAt = OffsetDateTime.now().truncatedTo(ChronoUnit.SECONDS).toString();

        FriendRequest(int id, int sender, int recipient, String reason) {
            this.id = id;
            this.sender = sender;
            this.recipient = recipient;
            this.reason = reason;
        }
    }

    /** Kept per class loader, as the one server the tests use is (see TestServer). */
    private static final Map<Integer, Set<Integer>> FRIENDS = new HashMap<>();
    private static final List<FriendRequest> REQUESTS = new ArrayList<>();
    private static final Map<Integer, Set<Integer>> BLACKLISTS = new HashMap<>();
    private static final Map<Integer, List<JsonObject>> CONTACTS = new HashMap<>();
    private static final Map<Integer, List<JsonObject>> INVITES = new HashMap<>();
    private static final Set<Integer> NOT_SHARING = new HashSet<>();
    private static int lastRequestId;

    private ContactsApi() {
    }

    /** The ids of the account's friends (a copy). */
    public static synchronized Set<Integer> friendsOf(int accountId) {
        return new HashSet<>(FRIENDS.getOrDefault(accountId, Set.of()));
    }

    /** Makes two users friends, as an accepted request does (for tests that need friends). */
    public static synchronized void befriend(Store.Account a, Store.Account b) {
        accept(new FriendRequest(0, a.id, b.id, null));
    }

    /** A friend request from sender to recipient that waits for an answer (for tests). */
    public static synchronized void request(Store.Account sender, Store.Account recipient, String reason) {
        REQUESTS.add(new FriendRequest(++lastRequestId, sender.id, recipient.id, reason));
    }

    /** Puts target on owner's blacklist, as POST /blacklists does (for tests). */
    public static synchronized void blacklist(Store.Account owner, Store.Account target) {
        BLACKLISTS.computeIfAbsent(owner.id, k -> new LinkedHashSet<>()).add(target.id);
    }

    /** The reason of sender's unanswered request to recipient, or null when there is none. */
    public static synchronized String requestReason(int senderId, int recipientId) {
        FriendRequest r = pending(senderId, recipientId);
        return r == null ? null : r.reason;
    }

    /** The ids the account blacklisted (a copy). */
    public static synchronized Set<Integer> blacklistOf(int accountId) {
        return new LinkedHashSet<>(BLACKLISTS.getOrDefault(accountId, Set.of()));
    }

    /** The contacts the account uploaded last, as {name, mobile_phone} (a copy). */
    public static synchronized List<JsonObject> contactsOf(int accountId) {
        return new ArrayList<>(CONTACTS.getOrDefault(accountId, List.of()));
    }

    /** The numbers the account invited by SMS, as {name, mobile_phone} (a copy). */
    public static synchronized List<JsonObject> invitesOf(int accountId) {
        return new ArrayList<>(INVITES.getOrDefault(accountId, List.of()));
    }

    public static void register(YiServer server) {
        Store store = server.store();

        store.userExtras.add((json, user, viewer) -> {
            if (viewer == null) {
                return;
            }
            synchronized (ContactsApi.class) {
                // One's own profile counts too: FriendInfoActivity lets "oneself or friends" add labels.
                json.addProperty("is_friend_of_current_user", user.id == viewer.id || areFriends(user.id, viewer.id));
                json.addProperty("is_request", pending(viewer.id, user.id) != null);
                Set<Integer> common = friendsOf(user.id);
                common.retainAll(friendsOf(viewer.id));
                json.addProperty("common_friends_count", common.size());
                if (user.id == viewer.id) {
                    json.addProperty("received_friend_requests_count", received(user.id).size());
                }
            }
            // Labels (ProfileApi keeps them in the profile) are praised through QuanziApi.
            if (json.has("user_labels")) {
                for (JsonElement e : json.getAsJsonArray("user_labels")) {
                    JsonObject label = e.getAsJsonObject();
                    int id = label.get("id").getAsInt();
                    label.addProperty("praises_count", QuanziApi.praises("UserLabel", id));
                    label.addProperty("is_praised", QuanziApi.praised("UserLabel", id, viewer));
                }
            }
        });

        // A user's label as a praise target: known only while its owner has it.
        QuanziApi.TARGETS.put("UserLabel", (id, viewer) -> {
            for (Store.Account owner : store.accounts()) {
                synchronized (store) {
                    for (JsonElement e : owner.profile.getAsJsonArray("user_labels")) {
                        if (e.getAsJsonObject().get("id").getAsInt() == id) {
                            JsonObject target = new JsonObject();
                            target.addProperty("id", id);
                            target.addProperty("user_id", owner.id);
                            target.add("title", e.getAsJsonObject().get("name").deepCopy());
                            return target;
                        }
                    }
                }
            }
            return null;
        });

        // {"friends":[users]}, ordered by the pinyin of their names as the contacts tab lists them.
        server.route("GET", "/api/v1/friends", req ->
                ok(Map.of("friends", users(store, friendsOf(req.user().id), req.user()))));

        // ?user_id=: the friends the signed-in user and that user have in common (bean.CommonRes).
        server.route("GET", "/api/v1/friends/common", req -> {
            Store.Account other = store.account(req.param("user_id"));
            if (other == null) {
                return error(4004, "用户不存在");
            }
            Set<Integer> common = friendsOf(other.id);
            common.retainAll(friendsOf(req.user().id));
            return ok(Map.of("friends", users(store, common, req.user())));
        });

        // Unfriends both ways.
        server.route("DELETE", "/api/v1/friends/{id}", req -> {
            Store.Account other = store.account(req.pathParam("id"));
            synchronized (ContactsApi.class) {
                if (other == null || !areFriends(req.user().id, other.id)) {
                    return error(4004, "对方不是你的好友");
                }
                FRIENDS.get(req.user().id).remove(other.id);
                FRIENDS.get(other.id).remove(req.user().id);
            }
            return ok();
        });

        // The requests others sent the signed-in user and that wait for an answer, newest first.
        server.route("GET", "/api/v1/friend_requests", req -> {
            JsonArray list = new JsonArray();
            List<FriendRequest> received;
            synchronized (ContactsApi.class) {
                received = received(req.user().id);
            }
            for (int i = received.size() - 1; i >= 0; i--) {
                list.add(requestJson(store, received.get(i), req.user()));
            }
            return ok(Map.of("friend_requests", list));
        });

        // Form recipient_id, reason. Asking again replaces the reason; asking someone who asked
        // you first makes you friends.
        server.route("POST", "/api/v1/friend_requests", req -> {
            Store.Account me = req.user();
            Store.Account other = store.account(req.param("recipient_id"));
            if (other == null) {
                return error(4004, "用户不存在");
            }
            FriendRequest mine;
            synchronized (ContactsApi.class) {
                if (other.id == me.id) {
                    return error(4001, "不能添加自己为好友");
                }
                if (areFriends(me.id, other.id)) {
                    return error(4001, "你们已经是好友了");
                }
                if (BLACKLISTS.getOrDefault(other.id, Set.of()).contains(me.id)) {
                    return error(4003, "对方拒绝接收你的好友请求");
                }
                FriendRequest theirs = pending(other.id, me.id);
                if (theirs != null) {
                    accept(theirs);
                    return ok();
                }
                mine = pending(me.id, other.id);
                if (mine == null) {
                    mine = new FriendRequest(++lastRequestId, me.id, other.id, req.param("reason"));
                    REQUESTS.add(mine);
                } else {
                    mine.reason = req.param("reason");
                }
            }
            // Built outside this class's lock: user JSON takes the store's lock, which is held
            // elsewhere while this class's lock is taken.
            return ok(Map.of("friend_request", requestJson(store, mine, me)));
        });

        // Only the recipient answers a request; either answer ends it.
        server.route("DELETE", "/api/v1/friend_requests/{id}/accept", req -> answerRequest(req, true));
        server.route("DELETE", "/api/v1/friend_requests/{id}/deny", req -> answerRequest(req, false));

        server.route("GET", "/api/v1/blacklists", req -> {
            Set<Integer> ids;
            synchronized (ContactsApi.class) {
                ids = new LinkedHashSet<>(BLACKLISTS.getOrDefault(req.user().id, Set.of()));
            }
            return ok(Map.of("blacklists", users(store, ids, req.user())));
        });

        // Form target_user_id. A blacklisted user's friend requests are refused.
        server.route("POST", "/api/v1/blacklists", req -> {
            Store.Account other = store.account(req.param("target_user_id"));
            if (other == null) {
                return error(4004, "用户不存在");
            }
            if (other.id == req.user().id) {
                return error(4001, "不能把自己加入黑名单");
            }
            synchronized (ContactsApi.class) {
                BLACKLISTS.computeIfAbsent(req.user().id, k -> new LinkedHashSet<>()).add(other.id);
            }
            return ok();
        });

        // ?target_user_id=
        server.route("DELETE", "/api/v1/blacklists", req -> {
            synchronized (ContactsApi.class) {
                Store.Account other = store.account(req.param("target_user_id"));
                if (other == null || !BLACKLISTS.getOrDefault(req.user().id, Set.of()).remove(other.id)) {
                    return error(4004, "该用户不在黑名单中");
                }
            }
            return ok();
        });

        // JSON {"q"}: the user whose id or mobile phone is exactly q (bean.ResUsers).
        server.route("POST", "/api/v1/users/search_by_identifier", req -> {
            String q = req.param("q") == null ? "" : req.param("q").trim();
            List<JsonObject> users = new ArrayList<>();
            for (Store.Account account : store.accounts()) {
                if (String.valueOf(account.id).equals(q) || account.mobile_phone.equals(normalize(q))) {
                    users.add(store.userJson(account, req.user()));
                }
            }
            return ok(Map.of("users", users));
        });

        // JSON {"contacts":[{mobile_phone, name}]} (ContactsActivity): "users" are the contacts
        // who use the app (bean.ContactsResult: is_friend, is_request), "contacts" the others,
        // whom the app offers to invite. One's own number is left out.
        server.route("POST", "/api/v1/mobile_phones", req -> {
            JsonArray users = new JsonArray();
            JsonArray others = new JsonArray();
            Set<Integer> seen = new HashSet<>();
            for (JsonObject contact : uploaded(req)) {
                Store.Account account = store.byPhone(contact.get("mobile_phone").getAsString());
                if (account == null) {
                    others.add(contact);
                } else if (account.id != req.user().id && seen.add(account.id)) {
                    JsonObject user = store.userJson(account, req.user());
                    JsonObject row = new JsonObject();
                    for (String key : new String[]{"id", "name", "avatar", "mobile_phone", "sign", "is_accredit"}) {
                        row.add(key, user.get(key));
                    }
                    row.add("is_friend", user.get("is_friend_of_current_user"));
                    row.add("is_request", user.get("is_request"));
                    users.add(row);
                }
            }
            return ok(Map.of("users", users, "contacts", others));
        });

        // JSON {"contacts":[{name, mobile_phone}]} (PhoneContactActivity): kept as the user's
        // phone book unless sharing is switched off; answers each contact in the same order with
        // the user id ("" for none) and bean.Contacts' state: 0 not a user, 1 a user one can add,
        // 2 a friend (or oneself).
        server.route("POST", "/api/v1/contacts", req -> {
            List<JsonObject> contacts = uploaded(req);
            JsonArray answer = new JsonArray();
            synchronized (ContactsApi.class) {
                for (JsonObject contact : contacts) {
                    Store.Account account = store.byPhone(contact.get("mobile_phone").getAsString());
                    JsonObject row = contact.deepCopy();
                    row.addProperty("id", account == null ? "" : String.valueOf(account.id));
                    row.addProperty("state", account == null ? 0
                            : account.id == req.user().id || areFriends(account.id, req.user().id) ? 2 : 1);
                    answer.add(row);
                }
                if (!NOT_SHARING.contains(req.user().id)) {
                    CONTACTS.put(req.user().id, contacts);
                }
            }
            return ok(Map.of("contacts", answer));
        });

        // JSON {name, mobile_phone} (ContactsActivity) or {"recipient_id": phone}
        // (InviteFriendsActivity): records an SMS invitation to a number that is not yet a user.
        server.route("POST", "/api/v1/users/invite_mobile_phone", req -> {
            String phone = normalize(req.param("mobile_phone") != null ? req.param("mobile_phone")
                    : req.param("recipient_id"));
            if (!phone.matches("1\\d{10}")) {
                return error(4001, "手机号无效");
            }
            if (store.byPhone(phone) != null) {
                return error(4001, "该手机号已注册");
            }
            JsonObject invite = new JsonObject();
            invite.addProperty("name", req.param("name") == null ? "" : req.param("name"));
            invite.addProperty("mobile_phone", phone);
            synchronized (ContactsApi.class) {
                INVITES.computeIfAbsent(req.user().id, k -> new ArrayList<>()).add(invite);
            }
            return ok();
        });

        // ?page (DiscoveryActivity, bean.UserSearchResponse): the friends of one's friends who are
        // not yet friends, those with the most friends in common first.
        server.route("GET", "/api/v1/users/friend_users_list", req -> {
            Map<Integer, Double> rank = new HashMap<>();
            synchronized (ContactsApi.class) {
                Set<Integer> mine = friendsOf(req.user().id);
                for (int friend : mine) {
                    for (int other : friendsOf(friend)) {
                        if (other != req.user().id && !mine.contains(other)) {
                            rank.merge(other, -1.0, Double::sum);
                        }
                    }
                }
            }
            return ok(Answer.page(req, "users", ranked(store, rank, req.user())));
        });

        // ?radius in metres (NearbyActivity, bean.UserSearchResponse): the users whose last location
        // (POST users/location, SharedApi: the profile's lat and lon) lies within radius of one's
        // own, nearest first.
        server.route("GET", "/api/v1/users/near", req -> {
            double[] here = position(store, req.user());
            if (here == null) {
                return error(4001, "还没有你的位置");
            }
            double radius;
            try {
                radius = Double.parseDouble(req.param("radius"));
            } catch (NullPointerException | NumberFormatException e) {
                return error(4001, "范围无效");
            }
            Map<Integer, Double> rank = new HashMap<>();
            for (Store.Account account : store.accounts()) {
                double[] there = position(store, account);
                if (account.id != req.user().id && there != null && metres(here, there) <= radius) {
                    rank.put(account.id, metres(here, there));
                }
            }
            return ok(Map.of("users", ranked(store, rank, req.user())));
        });

        // ?page (RandomMatchActivity, bean.UserSearchResponse): the users who share a hobby (by
        // name) with one's profile, those sharing the most first.
        server.route("GET", "/api/v1/users/interest_user_list", req -> {
            Set<String> mine = hobbies(store, req.user());
            Map<Integer, Double> rank = new HashMap<>();
            for (Store.Account account : store.accounts()) {
                Set<String> shared = hobbies(store, account);
                shared.retainAll(mine);
                if (account.id != req.user().id && !shared.isEmpty()) {
                    rank.put(account.id, (double) -shared.size());
                }
            }
            return ok(Answer.page(req, "users", ranked(store, rank, req.user())));
        });

        // bean.share: whether the user's uploaded contacts are kept (on by default).
        server.route("GET", "/api/v1/users/share_contacts_info", req -> ok(Map.of("share_contacts", sharing(req))));

        // No parameters: flips the switch and answers the new state; off forgets the contacts.
        server.route("POST", "/api/v1/users/share_contacts_switch", req -> {
            synchronized (ContactsApi.class) {
                if (!NOT_SHARING.remove(req.user().id)) {
                    NOT_SHARING.add(req.user().id);
                    CONTACTS.remove(req.user().id);
                }
            }
            return ok(Map.of("share_contacts", sharing(req)));
        });
    }

    private static Answer answerRequest(Request req, boolean accept) {
        synchronized (ContactsApi.class) {
            for (FriendRequest r : REQUESTS) {
                if (String.valueOf(r.id).equals(req.pathParam("id")) && r.recipient == req.user().id) {
                    if (accept) {
                        accept(r);
                    } else {
                        REQUESTS.remove(r);
                    }
                    return ok();
                }
            }
        }
        return error(4004, "好友请求不存在");
    }

    /** Makes both friends; ends every request between them. Caller holds the lock. */
    private static void accept(FriendRequest r) {
        FRIENDS.computeIfAbsent(r.sender, k -> new HashSet<>()).add(r.recipient);
        FRIENDS.computeIfAbsent(r.recipient, k -> new HashSet<>()).add(r.sender);
        REQUESTS.removeIf(o -> o.sender == r.sender && o.recipient == r.recipient
                || o.sender == r.recipient && o.recipient == r.sender);
    }

    private static boolean areFriends(int a, int b) {
        return FRIENDS.getOrDefault(a, Set.of()).contains(b);
    }

    private static FriendRequest pending(int sender, int recipient) {
        for (FriendRequest r : REQUESTS) {
            if (r.sender == sender && r.recipient == recipient) {
                return r;
            }
        }
        return null;
    }

    private static List<FriendRequest> received(int recipient) {
        List<FriendRequest> list = new ArrayList<>();
        for (FriendRequest r : REQUESTS) {
            if (r.recipient == recipient) {
                list.add(r);
            }
        }
        return list;
    }

    private static synchronized boolean sharing(Request req) {
        return !NOT_SHARING.contains(req.user().id);
    }

    /** bean.Chat as NewFriendRequestAdapter reads it. */
    private static JsonObject requestJson(Store store, FriendRequest r, Store.Account viewer) {
        JsonObject json = new JsonObject();
        json.addProperty("id", String.valueOf(r.id));
        json.add("sender", store.userJson(store.account(String.valueOf(r.sender)), viewer));
        json.add("recipient", store.userJson(store.account(String.valueOf(r.recipient)), viewer));
        json.addProperty("reason", r.reason == null ? "" : r.reason);
        json.addProperty("accepted", "false");
        json.addProperty("created_at", r.createdAt);
        return json;
    }

    /** The users with these ids as viewer sees them, by the pinyin of their names. */
    private static List<JsonObject> users(Store store, Set<Integer> ids, Store.Account viewer) {
        List<JsonObject> users = new ArrayList<>();
        for (Integer id : ids) {
            users.add(store.userJson(store.account(String.valueOf(id)), viewer));
        }
        users.sort(Comparator.comparing(u -> pinyin(u.get("name"))));
        return users;
    }

    /** The users with these ids as viewer sees them, lowest rank first, then by id. */
    private static List<JsonObject> ranked(Store store, Map<Integer, Double> rank, Store.Account viewer) {
        List<Integer> ids = new ArrayList<>(rank.keySet());
        ids.sort(Comparator.comparing((Integer id) -> rank.get(id)).thenComparing(id -> id));
        List<JsonObject> users = new ArrayList<>();
        for (Integer id : ids) {
            users.add(store.userJson(store.account(String.valueOf(id)), viewer));
        }
        return users;
    }

    /** The account's lat and lon, or null when it has posted none. */
    private static double[] position(Store store, Store.Account account) {
        synchronized (store) {
            try {
                return new double[]{account.profile.get("lat").getAsDouble(), account.profile.get("lon").getAsDouble()};
            } catch (NullPointerException | NumberFormatException | UnsupportedOperationException e) {
                return null;
            }
        }
    }

    /** The great-circle distance between two lat/lon points, in metres. */
    private static double metres(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** The names of the account's hobbies. */
    private static Set<String> hobbies(Store store, Store.Account account) {
        Set<String> names = new HashSet<>();
        synchronized (store) {
            for (JsonElement e : account.profile.getAsJsonArray("hobbies")) {
                names.add(e.getAsJsonObject().get("name").getAsString());
            }
        }
        return names;
    }

    /** "张三" gives "zhang san "; other characters stay as they are, lower-cased. */
    private static String pinyin(JsonElement name) {
        String text = name == null || name.isJsonNull() ? "" : name.getAsString();
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // not a combination this format rejects
            }
            sb.append(readings != null && readings.length > 0 ? readings[0] + " " : Character.toLowerCase(c));
        }
        return sb.toString();
    }

    /** The "contacts" array of the body, numbers normalised, entries without a number dropped. */
    private static List<JsonObject> uploaded(Request req) {
        List<JsonObject> contacts = new ArrayList<>();
        JsonObject body = req.json();
        if (body != null && body.has("contacts") && body.get("contacts").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("contacts")) {
                JsonObject c = e.getAsJsonObject();
                if (c.has("mobile_phone") && !c.get("mobile_phone").isJsonNull()) {
                    JsonObject contact = new JsonObject();
                    contact.addProperty("name", c.has("name") && !c.get("name").isJsonNull() ? c.get("name").getAsString() : "");
                    contact.addProperty("mobile_phone", normalize(c.get("mobile_phone").getAsString()));
                    contacts.add(contact);
                }
            }
        }
        return contacts;
    }

    /** Digits only, without a leading 86 country code: "+86 138-0000-0000" gives "13800000000". */
    private static String normalize(String phone) {
        String digits = phone == null ? "" : phone.replaceAll("\\D", "");
        return digits.length() == 13 && digits.startsWith("86") ? digits.substring(2) : digits;
    }
}
