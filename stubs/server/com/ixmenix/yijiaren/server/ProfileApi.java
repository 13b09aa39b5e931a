// Stand-in for the app's server (in-memory): the user's own profile.
package com.ixmenix.yijiaren.server;

import static com.ixmenix.yijiaren.server.Answer.error;
import static com.ixmenix.yijiaren.server.Answer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Profile edits (YiClient.update_profile, the avatar), labels, education and work histories, the
 * identity-card check (accredit_info, accredit_request) and the lists only the server's operators
 * make: provinces and cities, universities, industries and supply keys (seed.json "provinces",
 * "universities", "industries", "supply_keys"). Labels, histories and hobbies are kept in the
 * account's profile, so GET users/{id} (AccountApi) carries them.
 */
public final class ProfileApi {

    /** Longest text a profile field takes; "descriptions" (the self-introduction) takes more. */
    static final int MAX_FIELD = 30;
    static final int MAX_DESCRIPTION = 500;

    private static final String[] FIELDS = {"name", "full_name", "wechat_account", "birthday",
            "marriage_status", "alipay_account", "gender", "industry", "location", "sign", "hometown",
            "email", "lat", "lon", "descriptions"};

    /** The identity-card check of each user: state ("none", "pending", "accepted"), image_url, next_accredit_time. */
    private static final Map<Store.Account, JsonObject> ACCREDITS = new WeakHashMap<>();

    private final AtomicInteger ids = new AtomicInteger();

    private ProfileApi() {
    }

    public static void register(YiServer server) {
        ProfileApi api = new ProfileApi();
        Store store = server.store();

        // PUT JSON {"user":{name, sign, ..., hobbies_attributes, education_histories_attributes,
        // work_histories_attributes}}: the whole profile. A list sent replaces the stored one; a list
        // left out stays. Too long a text is refused with HTTP 422.
        server.route("PUT", "/api/v1/users/profile", req -> {
            JsonObject user = req.json() == null ? null : req.json().getAsJsonObject("user");
            if (user == null) {
                return error(4001, "没有资料");
            }
            for (String key : FIELDS) {
                JsonElement value = user.get(key);
                int max = key.equals("descriptions") ? MAX_DESCRIPTION : MAX_FIELD;
                if (value != null && !value.isJsonNull() && value.getAsString().length() > max) {
                    return error(4001, "输入过长").status(422);
                }
            }
            synchronized (store) {
                JsonObject profile = req.user().profile;
                for (String key : FIELDS) {
                    JsonElement value = user.get(key);
                    if (value != null) {
                        profile.addProperty(key, value.isJsonNull() ? "" : value.getAsString());
                    }
                }
                api.replace(profile, "hobbies", user.getAsJsonArray("hobbies_attributes"), "name");
                api.replace(profile, "education_histories", user.getAsJsonArray("education_histories_attributes"),
                        "school_name", "department", "degree", "start_at", "end_at");
                api.replace(profile, "work_histories", user.getAsJsonArray("work_histories_attributes"),
                        "job_name", "company_name", "start_at", "end_at");
            }
            return ok(store.userJson(req.user(), req.user()));
        });

        // Form {id}: an uploaded image (POST /images) becomes the avatar; answers bean.Useravar.
        server.route("POST", "/api/v1/users/avatar", req -> {
            if (store.image(req.param("id")) == null) {
                return error(4001, "图片不存在");
            }
            String url = server.url("/api/v1/images/" + req.param("id"));
            synchronized (store) {
                req.user().profile.addProperty("avatar_id", Integer.parseInt(req.param("id")));
                req.user().profile.addProperty("avatar", url);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("avatar_url", url);
            return ok(answer);
        });

        // Form {user_id, name}: a label of user_id (the signed-in user or a friend, whose profile
        // also takes labels); answers bean.Labelres.
        server.route("POST", "/api/v1/user_labels", req -> {
            String name = req.param("name");
            if (name == null || name.trim().isEmpty()) {
                return error(4001, "标签不能为空");
            }
            Store.Account owner = req.param("user_id") == null ? req.user() : store.account(req.param("user_id"));
            if (owner == null || owner != req.user() && !ContactsApi.friendsOf(req.user().id).contains(owner.id)) {
                return error(4003, "只能给自己或好友添加标签");
            }
            JsonObject label = new JsonObject();
            label.addProperty("id", api.ids.incrementAndGet());
            label.addProperty("name", name);
            label.addProperty("praises_count", 0);
            label.addProperty("is_praised", false);
            synchronized (store) {
                owner.profile.getAsJsonArray("user_labels").add(label);
            }
            JsonObject answer = new JsonObject();
            answer.add("label", label.deepCopy());
            return ok(answer);
        });

        // JSON {"ids":[...]}: deletes those labels of the signed-in user.
        server.route("POST", "/api/v1/user_labels/destory", req -> {
            synchronized (store) {
                JsonArray labels = req.user().profile.getAsJsonArray("user_labels");
                for (int i = labels.size() - 1; i >= 0; i--) {
                    if (req.params("ids").contains(labels.get(i).getAsJsonObject().get("id").getAsString())) {
                        labels.remove(i);
                    }
                }
            }
            return ok();
        });

        // JSON {"education_history":{school_name, department, degree, start_at, end_at}}, with a
        // top-level "id" to change that entry instead of adding one. Dates as sent ("至今" too).
        server.route("POST", "/api/v1/education_histories", req ->
                api.save(store, req, "education_histories", "education_history", "school_name",
                        "school_name", "department", "degree", "start_at", "end_at"));

        server.route("DELETE", "/api/v1/education_histories/{id}", req ->
                api.delete(store, req, "education_histories"));

        // The same with {"work_history":{job_name, company_name, start_at, end_at}}.
        server.route("POST", "/api/v1/work_histories", req ->
                api.save(store, req, "work_histories", "work_history", "company_name",
                        "job_name", "company_name", "start_at", "end_at"));

        server.route("DELETE", "/api/v1/work_histories/{id}", req ->
                api.delete(store, req, "work_histories"));

        // bean.RenZhenMessage: is_accredit, state, next_accredit_time (days until a new check is
        // allowed), image_url.
        server.route("GET", "/api/v1/accredit_info", req -> {
            JsonObject answer;
            synchronized (ACCREDITS) {
                answer = accredit(req.user()).deepCopy();
            }
            synchronized (store) {
                answer.add("is_accredit", req.user().profile.get("is_accredit").deepCopy());
            }
            return ok(answer);
        });

        // Form {card_img_id}: an uploaded photo of the card, to be checked by the operators.
        server.route("POST", "/api/v1/accredit_request", req -> {
            if (store.image(req.param("card_img_id")) == null) {
                return error(4001, "请先上传名片");
            }
            synchronized (ACCREDITS) {
                JsonObject accredit = accredit(req.user());
                if (accredit.get("state").getAsString().equals("pending")) {
                    return error(4001, "认证审核中");
                }
                if (accredit.get("next_accredit_time").getAsInt() > 0) {
                    return error(4001, "还未到重新认证的时间");
                }
                accredit.addProperty("state", "pending");
                accredit.addProperty("image_url", server.url("/api/v1/images/" + req.param("card_img_id")));
            }
            return ok();
        });

        // {"industries":[{id, name}]}.
        server.publicRoute("GET", "/api/v1/miscs/industries", req ->
                ok(Map.of("industries", server.seed("industries"))));

        // {"provinces":[{province, universities:[...]}]}; with ?province_id= (ProvincesActivity)
        // {"universities":[{id, name}]} of that province only.
        server.publicRoute("GET", "/api/v1/miscs/universities", req -> {
            if (req.param("province_id") == null) {
                return ok(Map.of("provinces", server.seed("universities")));
            }
            JsonObject province = find(provinces(server), req.param("province_id"));
            if (province == null) {
                return error(4004, "省份不存在");
            }
            JsonArray schools = new JsonArray();
            for (JsonElement e : server.seed("universities").getAsJsonArray()) {
                if (e.getAsJsonObject().get("province").equals(province.get("province"))) {
                    for (JsonElement school : e.getAsJsonObject().getAsJsonArray("universities")) {
                        schools.add(place(province, schools.size(), school));
                    }
                }
            }
            return ok(Map.of("universities", schools));
        });

        // {"provinces":[{id, name, province, cities:[...]}]}: bean.Province reads province and
        // cities, ProvincesActivity (bean.Provinces) id and name.
        server.publicRoute("GET", "/api/v1/areas/provinces", req ->
                ok(Map.of("provinces", provinces(server))));

        // A bare array [{id, name}] of the province's cities (ProvincesActivity reads no "code").
        server.publicRoute("GET", "/api/v1/areas/provinces/{id}/cities", req -> {
            JsonObject province = find(provinces(server), req.pathParam("id"));
            if (province == null) {
                return error(4004, "省份不存在");
            }
            JsonArray cities = new JsonArray();
            for (JsonElement city : province.getAsJsonArray("cities")) {
                cities.add(place(province, cities.size(), city));
            }
            StringBuilder ascii = new StringBuilder();
            for (char c : YiServer.GSON.toJson(cities).toCharArray()) {
                ascii.append(c < 0x80 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
            }
            return Answer.bytes("application/json; charset=utf-8", ascii.toString().getBytes(StandardCharsets.US_ASCII));
        });

        // ?value=兴趣 (or another group of seed "supply_keys"): {"keys":[...]}; an unknown group has none.
        server.publicRoute("GET", "/api/v1/supplies/keys", req -> {
            JsonElement keys = server.seed("supply_keys").getAsJsonObject().get(String.valueOf(req.param("value")));
            return ok(Map.of("keys", keys == null ? new JsonArray() : keys));
        });
    }

    /**
     * What the server's operators do when they accept a user's card (the app has no call for it):
     * the user is verified and may ask again in daysToNext days.
     */
    public static void accept(Store store, Store.Account user, int daysToNext) {
        synchronized (ACCREDITS) {
            accredit(user).addProperty("state", "accepted");
            accredit(user).addProperty("next_accredit_time", daysToNext);
        }
        synchronized (store) {
            user.profile.addProperty("is_accredit", true);
        }
    }

    /** The seeded provinces, each with an id (its place, from 1) and its name. */
    private static JsonArray provinces(YiServer server) {
        JsonArray provinces = server.seed("provinces").getAsJsonArray();
        for (int i = 0; i < provinces.size(); i++) {
            JsonObject province = provinces.get(i).getAsJsonObject();
            province.addProperty("id", i + 1);
            province.add("name", province.get("province"));
        }
        return provinces;
    }

    /** {id, name} of the index-th city or school of a province: ids are province id * 100 + place. */
    private static JsonObject place(JsonObject province, int index, JsonElement name) {
        JsonObject place = new JsonObject();
        place.addProperty("id", province.get("id").getAsInt() * 100 + index + 1);
        place.add("name", name);
        return place;
    }

    private static JsonObject accredit(Store.Account user) {
        return ACCREDITS.computeIfAbsent(user, u -> {
            JsonObject accredit = new JsonObject();
            accredit.addProperty("state", "none");
            accredit.addProperty("next_accredit_time", 0);
            accredit.addProperty("image_url", "");
            return accredit;
        });
    }

    /** Replaces profile[key] with the sent entries (when sent), keeping their ids or giving new ones. */
    private void replace(JsonObject profile, String key, JsonArray sent, String... fields) {
        if (sent == null) {
            return;
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : sent) {
            JsonObject in = e.getAsJsonObject();
            JsonObject entry = new JsonObject();
            JsonElement id = in.get("id");
            entry.addProperty("id", id == null || id.isJsonNull() ? ids.incrementAndGet() : id.getAsInt());
            for (String field : fields) {
                JsonElement value = in.get(field);
                entry.addProperty(field, value == null || value.isJsonNull() ? "" : value.getAsString());
            }
            list.add(entry);
        }
        profile.add(key, list);
    }

    /** Adds an entry to profile[key] from the fields under wrapper, or changes the one with the sent "id". */
    private Answer save(Store store, Request req, String key, String wrapper, String required, String... fields) {
        String name = req.param(wrapper + "[" + required + "]");
        String start = req.param(wrapper + "[start_at]");
        if (name == null || name.trim().isEmpty() || start == null || start.isEmpty()) {
            return error(4001, "请填写完整");
        }
        synchronized (store) {
            JsonObject entry = find(req.user().profile.getAsJsonArray(key), req.param("id"));
            if (req.param("id") == null) {
                entry = new JsonObject();
                entry.addProperty("id", ids.incrementAndGet());
                req.user().profile.getAsJsonArray(key).add(entry);
            } else if (entry == null) {
                return error(4004, "记录不存在");
            }
            for (String field : fields) {
                String value = req.param(wrapper + "[" + field + "]");
                entry.addProperty(field, value == null ? "" : value);
            }
            JsonObject answer = new JsonObject();
            answer.add(wrapper, entry.deepCopy());
            return ok(answer);
        }
    }

    private Answer delete(Store store, Request req, String key) {
        synchronized (store) {
            JsonArray list = req.user().profile.getAsJsonArray(key);
            JsonObject entry = find(list, req.pathParam("id"));
            if (entry == null) {
                return error(4004, "记录不存在");
            }
            list.remove(entry);
        }
        return ok();
    }

    private static JsonObject find(JsonArray list, String id) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
