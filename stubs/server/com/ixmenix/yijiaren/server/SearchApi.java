// Stand-in for the app's server (in-memory): search tags and the search endpoints.
package com.ixmenix.yijiaren.server;

import static com.ixmenix.yijiaren.server.Answer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The tags of SearchAllActivity's tabs (widget/*Fragment, YiURL.getsearchString) and the searches
 * their result screens post with "q" (home/Search*): each looks by substring through what the
 * area owning the data holds. An empty q matches everything. The screens ask for no pages, so all
 * matches come at once.
 */
public final class SearchApi {

    private SearchApi() {
    }

    public static void register(YiServer server) {
        Store store = server.store();

        // ?category=; the seeded tags of that category as [{value}], none for an unknown one.
        server.route("GET", "/api/v1/categories_subs", req -> {
            JsonArray subs = new JsonArray();
            JsonElement tags = server.seed("categories_subs").getAsJsonObject().get(req.param("category"));
            if (tags != null) {
                for (JsonElement tag : tags.getAsJsonArray()) {
                    JsonObject sub = new JsonObject();
                    sub.add("value", tag);
                    subs.add(sub);
                }
            }
            return ok(Map.of("categories_subs", subs));
        });

        // q (YiClient.search_user): users whose id is q or whose profile text holds it (name,
        // phone, place, industry, hobbies, schools...). The app leaves the asking user out itself.
        server.route("POST", "/api/v1/users/search", req -> {
            String q = query(req);
            List<JsonObject> users = new ArrayList<>();
            for (Store.Account account : store.accounts()) {
                JsonObject user = store.userJson(account, req.user());
                if (String.valueOf(account.id).equals(q) || holds(user, q)) {
                    users.add(user);
                }
            }
            return ok(Map.of("users", users));
        });

        // q, category news|health (SearchNewsActivity, SearchXueshuActivity): bean.NoticeResponse;
        // the seeded news of that category whose title, text or author holds q.
        server.route("POST", "/api/v1/news/search", req -> {
            String q = query(req);
            List<JsonObject> news = new ArrayList<>();
            for (JsonElement e : server.seed("news").getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject();
                if (item.get("category").getAsString().equals(req.param("category"))
                        && holds(item, q, "title", "content", "author")) {
                    news.add(item);
                }
            }
            return ok(Map.of("news", news));
        });

        // q (SearchDontaiActivity): bean.ActivityResponse; everyone's posts whose text holds q.
        server.route("POST", "/api/v1/activities/search", req ->
                ok(Map.of("activities", QuanziApi.postsHolding(query(req), req.user()))));

        // q (SearchQuanZiActivity): bean.FriendsBoardrooms; the public boardrooms whose name or
        // summary holds q.
        server.route("POST", "/api/v1/boardrooms/search", req ->
                ok(Map.of("boardrooms", MeetingApi.roomsHolding(query(req), req.user()))));

        // q (SearchproductResult): bean.CompanyResponse; companies whose name, industry, summary
        // or place holds q.
        server.route("POST", "/api/v1/companies/search", req -> {
            synchronized (store) {
                return ok(Map.of("companies", holding(CompanyApi.companies(server, req.user()), query(req),
                        "name", "industry", "summary", "location")));
            }
        });

        // q (SearchhangyeActivity): bean.CompanySupply; company info whose title, text, place or
        // company holds q.
        server.route("POST", "/api/v1/company_supplies/search", req -> {
            synchronized (store) {
                return ok(Map.of("company_supplies", holding(CompanyApi.supplies(server, req.user()), query(req),
                        "title", "content", "location", "company_name")));
            }
        });

        // q (SearchZhaopin): bean.ArticleResponse; the jobs (CompanyApi's careers) whose title,
        // text, place or company holds q.
        server.route("POST", "/api/v1/articles/search", req ->
                ok(Map.of("articles", holding(CompanyApi.careers(server), query(req),
                        "title", "content", "from", "author"))));
    }

    /** The rows one of whose fields named by keys holds q. */
    private static List<JsonObject> holding(List<JsonObject> rows, String q, String... keys) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : rows) {
            if (holds(row, q, keys)) {
                found.add(row);
            }
        }
        return found;
    }

    /** The "q" parameter; none counts as empty. */
    static String query(Request req) {
        return req.param("q") == null ? "" : req.param("q").trim();
    }

    /** True when a text value of e (nested ones too), or of its fields named by keys, holds q. */
    static boolean holds(JsonElement e, String q, String... keys) {
        if (e == null || e.isJsonNull()) {
            return false;
        }
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) {
                if ((keys.length == 0 || List.of(keys).contains(field.getKey())) && holds(field.getValue(), q)) {
                    return true;
                }
            }
            return false;
        }
        if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                if (holds(item, q)) {
                    return true;
                }
            }
            return false;
        }
        return e.getAsJsonPrimitive().isString() && e.getAsString().contains(q);
    }
}
