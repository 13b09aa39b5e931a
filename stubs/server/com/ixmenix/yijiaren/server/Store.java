// Stand-in for the app's server (in-memory): the state shared by all areas.
package com.ixmenix.yijiaren.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Users (accounts), uploaded images and SMS captchas. An area keeps its own state in its own
 * class; what it adds to every user's JSON (counts, friendship) goes through {@link #userExtras}.
 */
public final class Store {

    /**
     * A user. profile holds the public fields under the JSON names of the app's bean.User
     * ("name", "gender", "sign", "location", "avatar", ...); areas that edit the profile change it.
     */
    public static final class Account {
        public final int id;
        public final String mobile_phone;
        public String password;
        public final String token;
        public final String easemob_password;
        public final String referrer_mobile_phone;
        public final JsonObject profile = new JsonObject();

        Account(int id, String mobile_phone, String password, String token, String easemob_password,
                String referrer_mobile_phone) {
            this.id = id;
            this.mobile_phone = mobile_phone;
            this.password = password;
            this.token = token;
            this.easemob_password = easemob_password;
            this.referrer_mobile_phone = referrer_mobile_phone;
        }
    }

    public record Image(String contentType, byte[] bytes) {
    }

    /** Adds fields to a user's JSON as seen by viewer (null when nobody is signed in). */
    public interface UserExtra {
        void addTo(JsonObject json, Account user, Account viewer);
    }

    public final List<UserExtra> userExtras = new CopyOnWriteArrayList<>();

    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<Integer, Image> images = new HashMap<>();
    private final Map<String, String> captchas = new ConcurrentHashMap<>();

    public synchronized Account addAccount(String name, String phone, String password, String referrer) {
        Account a = new Account(accounts.size() + 1, phone, password, randomText(20), randomText(8), referrer);
        a.profile.addProperty("name", name);
        for (String key : new String[]{"full_name", "avatar", "gender", "sign", "location", "hometown",
                "industry", "descriptions", "wechat_account", "birthday", "marriage_status",
                "alipay_account", "email"}) {
            a.profile.addProperty(key, "");
        }
        a.profile.addProperty("avatar_id", 0);
        a.profile.addProperty("points", 0);
        a.profile.addProperty("scores", 0);
        a.profile.addProperty("is_accredit", false);
        for (String key : new String[]{"hobbies", "education_histories", "work_histories", "user_labels"}) {
            a.profile.add(key, new JsonArray());
        }
        accounts.put(a.id, a);
        return a;
    }

    /** By id as the app sends it in paths and params; null when unknown or not a number. */
    public synchronized Account account(String id) {
        try {
            return accounts.get(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public synchronized Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (a.mobile_phone.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    public synchronized Account byToken(String token) {
        for (Account a : accounts.values()) {
            if (a.token.equals(token)) {
                return a;
            }
        }
        return null;
    }

    public synchronized List<Account> accounts() {
        return new ArrayList<>(accounts.values());
    }

    /** The user's public JSON (bean.User), as viewer sees it. */
    public JsonObject userJson(Account user, Account viewer) {
        JsonObject json = new JsonObject();
        json.addProperty("id", user.id);
        json.addProperty("mobile_phone", user.mobile_phone);
        synchronized (this) {
            for (Map.Entry<String, JsonElement> e : user.profile.entrySet()) {
                json.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        for (UserExtra extra : userExtras) {
            extra.addTo(json, user, viewer);
        }
        return json;
    }

    /** What sign-in answers (bean.LoginUser): the user plus the access token and chat password. */
    public JsonObject loginJson(Account user) {
        JsonObject json = userJson(user, user);
        json.addProperty("authentication_token", user.token);
        json.addProperty("easemob_password", user.easemob_password);
        return json;
    }

    public synchronized int addImage(String contentType, byte[] bytes) {
        images.put(images.size() + 1, new Image(contentType, bytes));
        return images.size();
    }

    public synchronized Image image(String id) {
        try {
            return images.get(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Makes, keeps and returns a new 6-digit captcha for the phone. */
    public String newCaptcha(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        captchas.put(phone, code);
        return code;
    }

    public String captcha(String phone) {
        return captchas.get(phone);
    }

    /** True when code is the phone's captcha, which is then used up. */
    public boolean useCaptcha(String phone, String code) {
        return phone != null && code != null && captchas.remove(phone, code);
    }

    private String randomText(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
