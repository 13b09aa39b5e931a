// Stand-in for the app's server (in-memory): careers, companies with their info, notices and
// services, doctors and the shake quiz.
package com.ixmenix.yijiaren.server;

import static com.ixmenix.yijiaren.server.Answer.error;
import static com.ixmenix.yijiaren.server.Answer.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.ToIntFunction;

/**
 * What only the operators make comes from seed.json: "careers" (bean.Article, also the articles
 * of GET /articles), "companies" (bean.Company), "company_supplies" (bean.Companys),
 * "company_notices" (bean.Notice), "doctors" (bean.Doctors; one with a "mobile_phone" gets an
 * account to chat with), "departments" and the four "questions" (bean.questions plus the right
 * "answer"). Users add follows of companies and doctors, résumés, service requests, feedback
 * (messages to companies) and supply views; comments and favourites on a supply ("CompanySupply")
 * or an article ("Article") are HomeApi's. All state is guarded by the store's lock; other areas
 * read it through the static lists and helpers below.
 */
public final class CompanyApi {

    private CompanyApi() {
    }

    /** bean-less: {id, user_id, company_id, career_id, self_description, image_id, created_at}. */
    public static final List<JsonObject> resumes = new ArrayList<>();
    /** bean-less: {id, user_id, company_id, category, title, content, image1_id..image3_id, other_phone, address}. */
    public static final List<JsonObject> services = new ArrayList<>();
    /** bean-less: {id, user_id, subject, target_id, body, image1_id, created_at}. */
    public static final List<JsonObject> feedbacks = new ArrayList<>();
    /** Company id to the users who follow it, in the order they joined. */
    private static final Map<String, Set<Store.Account>> joins = new HashMap<>();
    /** Doctor id to the users who follow the doctor. */
    private static final Map<String, Set<Store.Account>> follows = new HashMap<>();
    /** Doctor id to the doctor's own account (seeded doctors with a "mobile_phone"). */
    private static final Map<String, Store.Account> doctorAccounts = new HashMap<>();
    /** Supply id to views since the start. */
    private static final Map<String, Integer> views = new HashMap<>();
    private static int nextId = 1;

    public static void register(YiServer server) {
        Store store = server.store();
        for (JsonElement e : server.seed("doctors").getAsJsonArray()) {
            JsonObject d = e.getAsJsonObject();
            if (d.has("mobile_phone")) {
                Store.Account a = store.addAccount(d.get("full_name").getAsString(),
                        d.get("mobile_phone").getAsString(), "doctor" + d.get("id").getAsString(), null);
                a.profile.addProperty("full_name", d.get("full_name").getAsString());
                a.profile.addProperty("avatar", d.get("avatar").getAsString());
                a.profile.addProperty("industry", d.get("department").getAsString());
                doctorAccounts.put(d.get("id").getAsString(), a);
            }
        }

        // The counts bean.User shows of the companies and the doctors a user follows.
        store.userExtras.add((json, user, viewer) -> {
            synchronized (store) {
                json.addProperty("joins_count", joins.values().stream().filter(users -> users.contains(user)).count());
                json.addProperty("follow_count", follows.values().stream().filter(users -> users.contains(user)).count());
            }
        });

        // ?page&from&title&sort[&company_id] (CareerActivity, ZhaoPinActivity): bean.JobRes. from
        // and title are held in the job's place and title; sort update (newest), view, favorite
        // or salary (highest first).
        server.route("GET", "/api/v1/careers", req -> {
            List<JsonObject> rows = new ArrayList<>();
            synchronized (store) {
                for (JsonObject c : careers(server)) {
                    if (matches(req.param("company_id"), c.get("company_id").getAsString())
                            && holds(c, "from", req.param("from")) && holds(c, "title", req.param("title"))) {
                        rows.add(c);
                    }
                }
            }
            sort(rows, req.param("sort"), Map.of(
                    "view", c -> c.get("view_count").getAsInt(),
                    "favorite", c -> c.get("favorites_count").getAsInt(),
                    "salary", c -> Integer.parseInt(c.get("career_salary").getAsString().replaceAll("\\D.*", ""))));
            return ok(Answer.page(req, "careers", rows));
        });

        // ?page[&company_id] (ProductInfoActivity, ProductActivity): bean.ArticleResponse. The
        // articles are the jobs (as /articles/search and the favourites of type "Article" read
        // them), newest first, each with whether the viewer favourited it.
        server.route("GET", "/api/v1/articles", req -> {
            List<JsonObject> rows = new ArrayList<>();
            synchronized (store) {
                for (JsonObject a : careers(server)) {
                    if (matches(req.param("company_id"), a.get("company_id").getAsString())) {
                        a.addProperty("is_favorited", HomeApi.isFavorite(req.user(), "Article", a.get("id").getAsString()));
                        rows.add(a);
                    }
                }
            }
            return ok(Answer.page(req, "articles", rows));
        });

        // The page an article's (a job's) link points at.
        server.publicRoute("GET", "/articles/{id}", req -> {
            JsonObject a = byId(careers(server), req.pathParam("id"));
            return a == null ? error(4004, "文章不存在").status(404)
                    : html(a.get("title").getAsString(), a.get("content").getAsString());
        });

        // JSON {company_candidate{company_id, career_id, self_description[, image_id]}}.
        server.route("POST", "/api/v1/users/send_resume", req -> {
            String companyId = req.param("company_candidate[company_id]");
            String careerId = req.param("company_candidate[career_id]");
            String text = req.param("company_candidate[self_description]");
            synchronized (store) {
                JsonObject career = byId(careers(server), careerId);
                if (career == null || !career.get("company_id").getAsString().equals(companyId)) {
                    return error(4004, "该职位不存在");
                }
                if (isBlank(text)) {
                    return error(4001, "请输入自我推荐信息");
                }
                String imageId = req.param("company_candidate[image_id]");
                if (imageId != null && store.image(imageId) == null) {
                    return error(4004, "图片不存在");
                }
                JsonObject row = row(req.user());
                row.addProperty("company_id", companyId);
                row.addProperty("career_id", careerId);
                row.addProperty("self_description", text);
                row.addProperty("image_id", imageId);
                resumes.add(row);
            }
            return ok();
        });

        // ?page&location&sort[&company_id] (CompanyYouqiuActivity, ZiXunActivity):
        // bean.CompanySupply; sort update (newest), comment, view or favorite (most first).
        server.route("GET", "/api/v1/company_supplies", req -> {
            List<JsonObject> rows = new ArrayList<>();
            synchronized (store) {
                for (JsonObject s : supplies(server, req.user())) {
                    if (matches(req.param("company_id"), s.get("company_id").getAsString())
                            && holds(s, "location", req.param("location"))) {
                        rows.add(s);
                    }
                }
            }
            sort(rows, req.param("sort"), Map.of(
                    "comment", s -> s.get("comments_count").getAsInt(),
                    "view", s -> s.get("view_count").getAsInt(),
                    "favorite", s -> s.get("favorites_count").getAsInt()));
            return ok(Answer.page(req, "company_supplies", rows));
        });

        // bean.CompanySupplys; each look counts as a view.
        server.route("GET", "/api/v1/company_supplies/{id}", req -> {
            synchronized (store) {
                String id = req.pathParam("id");
                if (byId(supplies(server, req.user()), id) == null) {
                    return error(4004, "该资讯不存在");
                }
                views.merge(id, 1, Integer::sum);
                return ok(Map.of("company_supply", byId(supplies(server, req.user()), id)));
            }
        });

        // The page a supply's link points at.
        server.publicRoute("GET", "/company_supplies/{id}", req -> {
            synchronized (store) {
                JsonObject s = byId(supplies(server, null), req.pathParam("id"));
                return s == null ? error(4004, "该资讯不存在").status(404)
                        : html(s.get("title").getAsString(), s.get("content").getAsString());
            }
        });

        // ?page&location&sort (home.CompanyActivity): bean.CompanyResponse; sort level, join,
        // influence or point (most first).
        server.route("GET", "/api/v1/companies", req -> {
            List<JsonObject> rows = new ArrayList<>();
            synchronized (store) {
                for (JsonObject c : companies(server, req.user())) {
                    if (holds(c, "location", req.param("location"))) {
                        rows.add(c);
                    }
                }
            }
            sort(rows, req.param("sort"), Map.of(
                    "level", c -> c.get("levels").getAsInt(),
                    "join", c -> c.get("joins_count").getAsInt(),
                    "influence", c -> c.get("influences").getAsInt(),
                    "point", c -> c.get("points").getAsInt()));
            return ok(Answer.page(req, "companies", rows));
        });

        // bean.Company's fields at the top level.
        server.route("GET", "/api/v1/companies/{id}", req -> {
            synchronized (store) {
                JsonObject c = byId(companies(server, req.user()), req.pathParam("id"));
                return c == null ? error(4004, "该企业不存在") : ok(c);
            }
        });

        // The official site url_company names (without its scheme, as the app adds "http://").
        server.publicRoute("GET", "/company_sites/{id}", req -> {
            JsonObject c = byId(server.seed("companies").getAsJsonArray(), req.pathParam("id"));
            return c == null ? error(4004, "该企业不存在").status(404)
                    : html(c.get("name").getAsString(), c.get("summary").getAsString());
        });

        // Form company_id: follow.
        server.route("POST", "/api/v1/users/join_company", req -> {
            synchronized (store) {
                String id = req.param("company_id");
                if (byId(server.seed("companies").getAsJsonArray(), id) == null) {
                    return error(4004, "该企业不存在");
                }
                if (!joins.computeIfAbsent(id, k -> new LinkedHashSet<>()).add(req.user())) {
                    return error(4001, "您已经关注过了");
                }
                return ok();
            }
        });

        // ?company_id: unfollow.
        server.route("DELETE", "/api/v1/users/leave_company", req -> {
            synchronized (store) {
                Set<Store.Account> users = joins.get(req.param("company_id"));
                if (users == null || !users.remove(req.user())) {
                    return error(4001, "您还没有关注该企业");
                }
                return ok();
            }
        });

        // ?company_id (GongaoActivity): bean.Gongao, newest first.
        server.route("GET", "/api/v1/notices", req -> {
            List<JsonObject> rows = notices(server, req.param("company_id"));
            return ok(Answer.page(req, "notices", rows));
        });

        // The page a notice's link points at.
        server.publicRoute("GET", "/notices/{id}", req -> {
            JsonObject n = byId(notices(server, null), req.pathParam("id"));
            return n == null ? error(4004, "公告不存在").status(404)
                    : html(n.get("title").getAsString(), n.get("content").getAsString());
        });

        // JSON {company_service{company_id, category, title, content, image1_id..image3_id,
        // other_phone, address}} (CompanyServicesActivity).
        server.route("POST", "/api/v1/company_services", req -> {
            synchronized (store) {
                String id = req.param("company_service[company_id]");
                if (byId(server.seed("companies").getAsJsonArray(), id) == null) {
                    return error(4004, "该企业不存在");
                }
                if (isBlank(req.param("company_service[title]")) || isBlank(req.param("company_service[address]"))) {
                    return error(4001, "请填写标题和地址");
                }
                JsonObject row = row(req.user());
                for (String key : new String[]{"company_id", "category", "title", "content", "image1_id",
                        "image2_id", "image3_id", "other_phone", "address"}) {
                    row.addProperty(key, req.param("company_service[" + key + "]"));
                }
                services.add(row);
                return ok();
            }
        });

        // JSON {feedback{subject, target_id, body[, image1_id]}}: a message to a company (subject
        // "message", SiXinActivity) or any other feedback (YiClient.feedback).
        server.route("POST", "/api/v1/feedbacks", req -> {
            synchronized (store) {
                String subject = req.param("feedback[subject]");
                String target = req.param("feedback[target_id]");
                if (isBlank(req.param("feedback[body]"))) {
                    return error(4001, "至少说点什么吧");
                }
                if ("message".equals(subject) && byId(server.seed("companies").getAsJsonArray(), target) == null) {
                    return error(4004, "该企业不存在");
                }
                JsonObject row = row(req.user());
                row.addProperty("subject", subject);
                row.addProperty("target_id", target);
                row.addProperty("body", req.param("feedback[body]"));
                row.addProperty("image1_id", req.param("feedback[image1_id]"));
                feedbacks.add(row);
                return ok();
            }
        });

        // ?page&location&department&profession (superdoctorActivity): bean.Doctor.
        server.route("GET", "/api/v1/doctors/lists", req -> {
            List<JsonObject> rows = new ArrayList<>();
            synchronized (store) {
                for (JsonObject d : doctors(server, req.user())) {
                    if (holds(d, "location", req.param("location")) && holds(d, "department", req.param("department"))
                            && holds(d, "profession", req.param("profession"))) {
                        rows.add(d);
                    }
                }
            }
            return ok(Answer.page(req, "doctors", rows));
        });

        // q (SearchDoctorResultActivity): bean.Doctor; q held in the name, department, title,
        // hospital or speciality, all at once (the screen asks for no page). An empty q matches
        // every doctor.
        server.route("POST", "/api/v1/doctors/search", req -> {
            String q = req.param("q") == null ? "" : req.param("q").trim();
            List<JsonObject> rows = new ArrayList<>();
            synchronized (store) {
                for (JsonObject d : doctors(server, req.user())) {
                    for (String key : new String[]{"full_name", "department", "profession", "hospital", "good_at"}) {
                        if (d.get(key).getAsString().contains(q)) {
                            rows.add(d);
                            break;
                        }
                    }
                }
            }
            return ok(Map.of("doctors", rows));
        });

        // {"departments":[...]}.
        server.route("GET", "/api/v1/doctors/departments", req ->
                ok(Map.of("departments", server.seed("departments"))));

        // JSON {doctor_id}.
        server.route("POST", "/api/v1/doctors/follow_doctor", req -> {
            synchronized (store) {
                String id = req.param("doctor_id");
                if (byId(server.seed("doctors").getAsJsonArray(), id) == null) {
                    return error(4004, "该医生不存在");
                }
                if (!follows.computeIfAbsent(id, k -> new LinkedHashSet<>()).add(req.user())) {
                    return error(4001, "您已经关注过了");
                }
                return ok();
            }
        });

        // JSON {doctor_id}.
        server.route("POST", "/api/v1/doctors/unfollow_doctor", req -> {
            synchronized (store) {
                Set<Store.Account> users = follows.get(req.param("doctor_id"));
                if (users == null || !users.remove(req.user())) {
                    return error(4001, "您还没有关注该医生");
                }
                return ok();
            }
        });

        // ?doctor_id (RefereeActivity): bean.UserSearchResponse, the doctor's followers.
        server.route("GET", "/api/v1/doctors/follows", req -> {
            List<JsonObject> users = new ArrayList<>();
            synchronized (store) {
                for (Store.Account a : follows.getOrDefault(req.param("doctor_id"), Set.of())) {
                    users.add(store.userJson(a, req.user()));
                }
            }
            return ok(Map.of("users", users));
        });

        // bean.questions of seed question n (1..4).
        server.route("GET", "/api/v1/questions/{n}", req -> {
            JsonObject q = question(server, req.pathParam("n"));
            if (q == null) {
                return error(4004, "题目不存在");
            }
            q.remove("answer");
            return ok(q);
        });

        // Form answer=<letter>: bean.answermesg, the verdict.
        server.route("POST", "/api/v1/questions/{n}", req -> {
            JsonObject q = question(server, req.pathParam("n"));
            if (q == null) {
                return error(4004, "题目不存在");
            }
            if (isBlank(req.param("answer"))) {
                return error(4001, "请选择答案");
            }
            String right = q.get("answer").getAsString();
            return ok(Map.of("answer", right.equals(req.param("answer")) ? "正确" : "错误，正确答案是" + right));
        });
    }

    /** bean.Article of every seeded job, newest first (author: the company's name; link: its page). */
    public static List<JsonObject> careers(YiServer server) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.seed("careers").getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            JsonObject company = byId(server.seed("companies").getAsJsonArray(), c.get("company_id").getAsString());
            c.addProperty("author", company.get("name").getAsString());
            c.addProperty("link", server.url("/articles/" + c.get("id").getAsString()));
            rows.add(c);
        }
        sort(rows, "update", Map.of());
        return rows;
    }

    /** bean.Company of every seeded company as viewer sees it; call while holding the store's lock. */
    public static List<JsonObject> companies(YiServer server, Store.Account viewer) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.seed("companies").getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            String id = c.get("id").getAsString();
            Set<Store.Account> users = joins.getOrDefault(id, Set.of());
            c.addProperty("joins_count", users.size());
            c.addProperty("is_joined", users.contains(viewer));
            c.addProperty("supplies_count", count(server.seed("company_supplies").getAsJsonArray(), id));
            c.addProperty("articles_count", count(server.seed("careers").getAsJsonArray(), id));
            List<JsonObject> notices = notices(server, id);
            c.addProperty("notices_count", notices.size());
            c.addProperty("notices_updated_at", notices.isEmpty() ? "" : notices.get(0).get("updated_at").getAsString());
            c.addProperty("url_company", server.url("/company_sites/" + id).replaceFirst("^http://", ""));
            c.addProperty("balance", 0);
            rows.add(c);
        }
        return rows;
    }

    /** Companies the user follows (bean.Company); call while holding the store's lock. */
    public static List<JsonObject> joinedCompanies(YiServer server, Store.Account user) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : companies(server, user)) {
            if (c.get("is_joined").getAsBoolean()) {
                rows.add(c);
            }
        }
        return rows;
    }

    /** bean.Companys of every seeded supply as viewer sees it, newest first; call while holding the store's lock. */
    public static List<JsonObject> supplies(YiServer server, Store.Account viewer) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.seed("company_supplies").getAsJsonArray()) {
            JsonObject s = e.getAsJsonObject();
            String id = s.get("id").getAsString();
            JsonObject company = byId(server.seed("companies").getAsJsonArray(), s.get("company_id").getAsString());
            s.addProperty("company_name", company.get("name").getAsString());
            s.addProperty("company_avatar_url", company.get("avatar").getAsString());
            s.addProperty("link", server.url("/company_supplies/" + id));
            s.addProperty("view_count", s.get("view_count").getAsInt() + views.getOrDefault(id, 0));
            s.addProperty("comments_count", HomeApi.commentCount("CompanySupply", id));
            s.addProperty("favorites_count", HomeApi.favoriteCount("CompanySupply", id));
            s.addProperty("is_favorited", HomeApi.isFavorite(viewer, "CompanySupply", id));
            for (String key : new String[]{"image1_url", "image2_url", "image3_url"}) {
                if (!s.has(key)) {
                    s.addProperty(key, "");
                }
            }
            rows.add(s);
        }
        sort(rows, "update", Map.of());
        return rows;
    }

    /** bean.Doctors of every seeded doctor as viewer sees it; call while holding the store's lock. */
    public static List<JsonObject> doctors(YiServer server, Store.Account viewer) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.seed("doctors").getAsJsonArray()) {
            JsonObject d = e.getAsJsonObject();
            String id = d.get("id").getAsString();
            Set<Store.Account> users = follows.getOrDefault(id, Set.of());
            d.addProperty("follow_count", users.size());
            d.addProperty("is_follow", users.contains(viewer));
            Store.Account account = doctorAccounts.get(id);
            JsonObject user;
            if (account != null) {
                user = server.store().userJson(account, viewer);
            } else {
                // No account: user id "0", which DoctorinfoActivity reads as nobody to chat with.
                user = new JsonObject();
                user.addProperty("id", "0");
                user.addProperty("name", d.get("full_name").getAsString());
                user.addProperty("avatar", d.get("avatar").getAsString());
                user.addProperty("scores", 0);
            }
            d.add("user", user);
            d.remove("mobile_phone");
            rows.add(d);
        }
        return rows;
    }

    /** Doctors the user follows (bean.Doctors); call while holding the store's lock. */
    public static List<JsonObject> followedDoctors(YiServer server, Store.Account user) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject d : doctors(server, user)) {
            if (d.get("is_follow").getAsBoolean()) {
                rows.add(d);
            }
        }
        return rows;
    }

    /** The doctor's own account, or null for a doctor without one. */
    public static Store.Account doctorAccount(String doctorId) {
        return doctorAccounts.get(doctorId);
    }

    /** bean.Notice of a company's notices (every company's for null), newest first. */
    private static List<JsonObject> notices(YiServer server, String companyId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.seed("company_notices").getAsJsonArray()) {
            JsonObject n = e.getAsJsonObject();
            if (companyId == null || n.get("company_id").getAsString().equals(companyId)) {
                n.addProperty("link", server.url("/notices/" + n.get("id").getAsString()));
                n.addProperty("author", byId(server.seed("companies").getAsJsonArray(),
                        n.get("company_id").getAsString()).get("name").getAsString());
                rows.add(n);
            }
        }
        sort(rows, "update", Map.of());
        return rows;
    }

    private static JsonObject question(YiServer server, String n) {
        try {
            return server.seed("questions").getAsJsonArray().get(Integer.parseInt(n) - 1).getAsJsonObject();
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Sorts rows in place, most first by the named key; "update" (and an empty or unknown sort)
     * by updated_at, newest first.
     */
    private static void sort(List<JsonObject> rows, String sort, Map<String, ToIntFunction<JsonObject>> keys) {
        ToIntFunction<JsonObject> key = sort == null ? null : keys.get(sort);
        if (key == null) {
            rows.sort(Comparator.comparing((JsonObject r) -> r.get("updated_at").getAsString()).reversed());
        } else {
            rows.sort(Comparator.comparingInt(key).reversed());
        }
    }

    private static JsonObject byId(Iterable<? extends JsonElement> rows, String id) {
        for (JsonElement e : rows) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static int count(Iterable<JsonElement> rows, String companyId) {
        int n = 0;
        for (JsonElement e : rows) {
            if (e.getAsJsonObject().get("company_id").getAsString().equals(companyId)) {
                n++;
            }
        }
        return n;
    }

    /** True when the filter is absent or empty, or the row's text under key holds it. */
    private static boolean holds(JsonObject row, String key, String filter) {
        return isBlank(filter) || row.get(key).getAsString().contains(filter.trim());
    }

    private static boolean matches(String filter, String value) {
        return isBlank(filter) || filter.trim().equals(value);
    }

    /** A new stored row with its id, the user and the time. */
    private static JsonObject row(Store.Account user) {
        JsonObject row = new JsonObject();
        row.addProperty("id", nextId++);
        row.addProperty("user_id", user.id);
        row.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return row;
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static Answer html(String title, String body) {
        String page = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + body + "</p></body></html>";
        return Answer.bytes("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }
}
