// Stand-in for the app's server (in-memory): points, wallet, recharges and withdrawals, the user's
// own demands, bids, favourites and follows, tools.
package com.ixmenix.yijiaren.server;

import static com.ixmenix.yijiaren.server.Answer.error;
import static com.ixmenix.yijiaren.server.Answer.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A user's points live in the profile field "points" (what bean.User reads), so every area sees
 * the same number; the balance is kept here in cents. 100 points make 1 yuan. Every change is
 * logged: points (GET /exchanges/points), balance (GET /exchanges/balances), credited recharges
 * (GET /recharge_histories) and withdrawals (GET /withdraw_requests), newest first. A recharge is
 * credited only when the app reports "success" for an order that POST /pingpp opened for that user.
 * The user's own lists read other areas' data: demands, bids and favourites (HomeApi), followed
 * companies and doctors (CompanyApi). Tools come from seed.json "tools".
 */
public final class WalletApi {

    private WalletApi() {
    }

    private record Recharge(Store.Account user, long cents, String channel) {
    }

    private static final Map<Integer, Long> balances = new HashMap<>();
    private static final Map<Integer, List<JsonObject>> pointLog = new HashMap<>();
    private static final Map<Integer, List<JsonObject>> balanceLog = new HashMap<>();
    private static final Map<Integer, List<JsonObject>> rechargeLog = new HashMap<>();
    private static final Map<Integer, List<JsonObject>> withdrawLog = new HashMap<>();
    /** Open orders by order_no until the app reports their result. */
    private static final Map<String, Recharge> orders = new HashMap<>();
    private static int nextId = 1;

    public static void register(YiServer server) {
        Store store = server.store();

        // The count bean.User shows of a user's favourites: those GET /favorites lists.
        store.userExtras.add((json, user, viewer) -> {
            synchronized (store) {
                json.addProperty("favorites_count", HomeApi.favorites.stream()
                        .filter(f -> f.user() == user && favoriteTarget(server, f, user) != null).count());
            }
        });

        // bean.Points: "points" of any user.
        server.route("GET", "/api/v1/points/{id}", req -> {
            Store.Account user = store.account(req.pathParam("id"));
            if (user == null) {
                return error(4004, "用户不存在");
            }
            synchronized (store) {
                return ok(Map.of("points", String.valueOf(points(user))));
            }
        });

        // bean.Balance: the signed-in user's own balance only.
        server.route("GET", "/api/v1/balance/{id}", req -> {
            if (!String.valueOf(req.user().id).equals(req.pathParam("id"))) {
                return error(4003, "只能查看自己的余额");
            }
            synchronized (store) {
                return ok(Map.of("balance", yuan(balance(req.user()))));
            }
        });

        // Form {points}: points to balance.
        server.route("POST", "/api/v1/exchanges", req -> {
            Store.Account user = req.user();
            Integer amount = wholeNumber(req.param("points"));
            synchronized (store) {
                if (amount == null) {
                    return error(4001, "请输入正确的积分数");
                }
                if (amount > points(user)) {
                    return error(4001, "积分不足");
                }
                addPoints(user, -amount, "积分兑换零钱");
                addBalance(user, amount, "积分兑换零钱");
                return ok(Map.of("user_points", String.valueOf(points(user)), "user_balances", yuan(balance(user))));
            }
        });

        // Form {balances} in yuan: balance to points.
        server.route("POST", "/api/v1/exchanges_by_balance", req -> {
            Store.Account user = req.user();
            Long cents = cents(req.param("balances"));
            synchronized (store) {
                if (cents == null) {
                    return error(4001, "请输入正确的金额");
                }
                if (cents > balance(user)) {
                    return error(4001, "余额不足");
                }
                addBalance(user, -cents, "零钱兑换积分");
                addPoints(user, cents.intValue(), "零钱兑换积分");
                return ok(Map.of("user_points", String.valueOf(points(user)), "user_balances", yuan(balance(user))));
            }
        });

        // Form {user_id, points, code}: to a friend (ContactsApi's); code is a note to the
        // receiver, which may be empty.
        server.route("POST", "/api/v1/exchanges/giveaway", req -> {
            Store.Account from = req.user();
            Store.Account to = store.account(req.param("user_id"));
            Integer amount = wholeNumber(req.param("points"));
            String note = req.param("code") == null ? "" : req.param("code").trim();
            boolean friends = to != null && ContactsApi.friendsOf(from.id).contains(to.id);
            synchronized (store) {
                if (!friends) {
                    return error(4001, "只能赠送给好友");
                }
                if (amount == null) {
                    return error(4001, "请输入正确的积分数");
                }
                if (amount > points(from)) {
                    return error(4001, "积分不足");
                }
                addPoints(from, -amount, "赠送积分给" + name(to));
                addPoints(to, amount, name(from) + "赠送积分" + (note.isEmpty() ? "" : "：" + note));
                return ok(Map.of("user_points", String.valueOf(points(from))));
            }
        });

        server.route("GET", "/api/v1/exchanges/points", req -> {
            synchronized (store) {
                return ok(Answer.page(req, "user_points", log(pointLog, req.user())));
            }
        });

        // bean.Balances: money rows {id, balances, updated_at, action}. Every move here is the
        // user's own (exchanges, recharges, withdrawals), so no row has a "user" on its other side.
        server.route("GET", "/api/v1/exchanges/balances", req -> {
            synchronized (store) {
                return ok(Answer.page(req, "user_balances", log(balanceLog, req.user())));
            }
        });

        // JSON {"withdraw_request":{balances, alipay_account, full_name}}: taken off the balance now.
        server.route("POST", "/api/v1/withdraw_requests", req -> {
            Store.Account user = req.user();
            Long cents = cents(req.param("withdraw_request[balances]"));
            String alipay = req.param("withdraw_request[alipay_account]");
            String fullName = req.param("withdraw_request[full_name]");
            synchronized (store) {
                if (alipay == null || alipay.trim().isEmpty() || fullName == null || fullName.trim().isEmpty()) {
                    return error(4001, "请填写支付宝账号和真实姓名");
                }
                if (cents == null) {
                    return error(4001, "请输入正确的金额");
                }
                if (cents > balance(user)) {
                    return error(4001, "提取金额不能超过已有零钱");
                }
                addBalance(user, -cents, "提现");
                JsonObject row = new JsonObject();
                row.addProperty("id", String.valueOf(nextId++));
                row.addProperty("balances", yuan(cents));
                row.addProperty("alipay_account", alipay);
                row.addProperty("full_name", fullName);
                row.addProperty("user_id", String.valueOf(user.id));
                row.addProperty("state", "审核中");
                row.addProperty("updated_at", now());
                withdrawLog.computeIfAbsent(user.id, k -> new ArrayList<>()).add(0, row);
                return ok(Map.of("withdraw_request", row));
            }
        });

        server.route("GET", "/api/v1/withdraw_requests", req -> {
            synchronized (store) {
                return ok(Answer.page(req, "withdraw_requests", log(withdrawLog, req.user())));
            }
        });

        // JSON {"pingpp":{amount (yuan), subject, body, channel (0 alipay, 1 wx), client_ip}}: opens
        // an order and answers its charge under "ping" (bean.Ping0), unpaid.
        server.route("POST", "/api/v1/pingpp", req -> {
            Long cents = cents(req.param("pingpp[amount]"));
            String channel = "0".equals(req.param("pingpp[channel]")) ? "alipay"
                    : "1".equals(req.param("pingpp[channel]")) ? "wx" : null;
            if (cents == null) {
                return error(4001, "请选择充值金额");
            }
            if (channel == null) {
                return error(4001, "请选择充值方式");
            }
            String orderNo = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
            synchronized (store) {
                orders.put(orderNo, new Recharge(req.user(), cents, channel));
            }
            JsonObject charge = new JsonObject();
            charge.addProperty("id", "ch_" + orderNo);
            charge.addProperty("object", "charge");
            charge.addProperty("livemode", false);
            charge.addProperty("paid", false);
            charge.addProperty("created", (int) (System.currentTimeMillis() / 1000));
            charge.addProperty("time_expire", (int) (System.currentTimeMillis() / 1000) + 3600);
            charge.addProperty("channel", channel);
            charge.addProperty("order_no", orderNo);
            charge.addProperty("client_ip", req.param("pingpp[client_ip]"));
            charge.addProperty("amount", cents.intValue());
            charge.addProperty("currency", "cny");
            charge.addProperty("subject", req.param("pingpp[subject]"));
            charge.addProperty("body", req.param("pingpp[body]"));
            return ok(Map.of("ping", charge));
        });

        // JSON {"user_recharge":{state, order_id}}: "success" credits the open order; anything
        // else closes it uncredited and says so.
        server.route("POST", "/api/v1/recharge_results", req -> {
            String orderNo = req.param("user_recharge[order_id]");
            synchronized (store) {
                Recharge order = orderNo == null ? null : orders.get(orderNo);
                if (order == null || order.user() != req.user()) {
                    return error(4004, "订单不存在");
                }
                orders.remove(orderNo);
                if (!"success".equals(req.param("user_recharge[state]"))) {
                    return error(4001, "支付未完成，未充值");
                }
                String action = ("alipay".equals(order.channel()) ? "支付宝" : "微信") + "充值";
                addBalance(order.user(), order.cents(), action);
                JsonObject row = new JsonObject();
                row.addProperty("id", nextId++);
                row.addProperty("amount", order.cents() / 100.0);
                row.addProperty("action", action);
                row.addProperty("updated_at", now());
                rechargeLog.computeIfAbsent(order.user().id, k -> new ArrayList<>()).add(0, row);
                return ok(Map.of("balance", yuan(balance(order.user()))));
            }
        });

        // bean.Record rows under "user_balances".
        server.route("GET", "/api/v1/recharge_histories", req -> {
            synchronized (store) {
                return ok(Answer.page(req, "user_balances", log(rechargeLog, req.user())));
            }
        });

        // ?page&supply_type&user_id (MyyouqiuActivity): bean.youqiubiyinResponse, that user's
        // demands (HomeApi's), newest first.
        server.route("GET", "/api/v1/supply", req -> {
            List<JsonObject> rows = new ArrayList<>();
            synchronized (store) {
                for (HomeApi.Demand d : HomeApi.demands) {
                    if (String.valueOf(d.user.id).equals(req.param("user_id"))) {
                        rows.add(0, HomeApi.supplyJson(server, d));
                    }
                }
            }
            return ok(Answer.page(req, "supplies", rows));
        });

        // JSON {"id"}: the user takes down a demand of theirs.
        server.route("POST", "/api/v1/supply/destroy", req -> {
            synchronized (store) {
                HomeApi.Demand d = HomeApi.demand(req.param("id"));
                if (d == null) {
                    return error(4004, "该需求不存在");
                }
                if (d.user != req.user()) {
                    return error(4003, "只能删除自己发布的需求");
                }
                HomeApi.demands.remove(d);
                return ok();
            }
        });

        // Form {target_id (the demand), user_id (the bidder)}: the demand's owner chooses one bid.
        server.route("POST", "/api/v1/supply/bingo", req -> {
            synchronized (store) {
                HomeApi.Demand d = HomeApi.demand(req.param("target_id"));
                if (d == null) {
                    return error(4004, "该需求不存在");
                }
                if (d.user != req.user()) {
                    return error(4003, "只能为自己的需求选择");
                }
                HomeApi.Bid chosen = null;
                for (HomeApi.Bid b : HomeApi.bids) {
                    if (b.demand == d && "bingo".equals(b.role)) {
                        return error(4001, "您已经选过了");
                    }
                    if (b.demand == d && String.valueOf(b.user.id).equals(req.param("user_id"))) {
                        chosen = b;
                    }
                }
                if (chosen == null) {
                    return error(4004, "该用户没有抢这个单");
                }
                chosen.role = "bingo";
                return ok();
            }
        });

        // ?page&user_id (MyqiangdanActivity): bean.qiangdanresponse, that user's bids, newest first.
        server.route("GET", "/api/v1/supply/user_demand_bids", req -> {
            List<JsonObject> rows = new ArrayList<>();
            synchronized (store) {
                for (HomeApi.Bid b : HomeApi.bids) {
                    if (String.valueOf(b.user.id).equals(req.param("user_id"))) {
                        rows.add(0, HomeApi.bidJson(server, b, req.user()));
                    }
                }
            }
            return ok(Answer.page(req, "demand_bid", rows));
        });

        // ?page: bean.FavoriteResponse, the user's favourites (HomeApi's) of the three kinds
        // FavoriteAdapter shows, newest first, each with its target under "targets" (bean.Targets).
        server.route("GET", "/api/v1/favorites", req -> {
            List<JsonObject> rows = new ArrayList<>();
            synchronized (store) {
                for (HomeApi.Favorite f : HomeApi.favorites) {
                    JsonObject target = f.user() == req.user() ? favoriteTarget(server, f, req.user()) : null;
                    if (target != null) {
                        target.addProperty("is_favorited", true);
                        JsonObject row = new JsonObject();
                        row.addProperty("id", String.valueOf(f.id()));
                        row.addProperty("target_type", f.targetType());
                        row.addProperty("target_id", f.targetId());
                        row.addProperty("created_at", f.createdAt());
                        row.add("targets", target);
                        rows.add(0, row);
                    }
                }
            }
            return ok(Answer.page(req, "favorites", rows));
        });

        // ?target_type&target_id.
        server.route("DELETE", "/api/v1/favorites/cancel_favorite", req -> {
            synchronized (store) {
                boolean removed = HomeApi.favorites.removeIf(f -> f.user() == req.user()
                        && f.targetType().equals(req.param("target_type")) && f.targetId().equals(req.param("target_id")));
                return removed ? ok() : error(4001, "您还没有收藏");
            }
        });

        // ?page (ToolActivity): bean.CompanyResponse, the companies the user follows (CompanyApi's).
        server.route("GET", "/api/v1/user_companies", req -> {
            synchronized (store) {
                return ok(Answer.page(req, "companies", CompanyApi.joinedCompanies(server, req.user())));
            }
        });

        // ?page (MyNominateActivity): bean.Doctor, the doctors the user follows (CompanyApi's).
        server.route("GET", "/api/v1/doctors/follow_lists", req -> {
            synchronized (store) {
                return ok(Answer.page(req, "doctors", CompanyApi.followedDoctors(server, req.user())));
            }
        });

        // ?category=: seed "tools" of that category (bean.Tool).
        server.route("GET", "/api/v1/tools", req -> {
            List<JsonElement> tools = new ArrayList<>();
            for (JsonElement tool : server.seed("tools").getAsJsonArray()) {
                String category = req.param("category");
                if (category == null || category.equals(tool.getAsJsonObject().get("category").getAsString())) {
                    tools.add(tool);
                }
            }
            return ok(Answer.page(req, "tools", tools));
        });
    }

    /**
     * A favourite's target as bean.Targets: a demand (HomeApi), a job article (CompanyApi's
     * careers) or a company supply (CompanyApi); null when it is gone or of another kind.
     */
    private static JsonObject favoriteTarget(YiServer server, HomeApi.Favorite f, Store.Account viewer) {
        switch (f.targetType()) {
            case "Demand":
                HomeApi.Demand d = HomeApi.demand(f.targetId());
                return d == null ? null : HomeApi.supplyJson(server, d);
            case "Article":
                return byId(CompanyApi.careers(server), f.targetId());
            case "CompanySupply":
                return byId(CompanyApi.supplies(server, viewer), f.targetId());
            default:
                return null;
        }
    }

    private static JsonObject byId(List<JsonObject> rows, String id) {
        for (JsonObject row : rows) {
            if (row.get("id").getAsString().equals(id)) {
                return row;
            }
        }
        return null;
    }

    /** The user's points (profile "points"); call while holding the store's lock. */
    static int points(Store.Account user) {
        return user.profile.get("points").getAsInt();
    }

    /**
     * Adds delta (negative to take) to the user's points and logs it under action; call while
     * holding the store's lock.
     */
    static void addPoints(Store.Account user, int delta, String action) {
        user.profile.addProperty("points", points(user) + delta);
        JsonObject row = new JsonObject();
        row.addProperty("id", nextId++);
        row.addProperty("points", delta);
        row.addProperty("action", action);
        row.addProperty("updated_at", now());
        pointLog.computeIfAbsent(user.id, k -> new ArrayList<>()).add(0, row);
        QuanziApi.notice(user.id, String.format("积分变动 %+d：%s", delta, action));
    }

    private static long balance(Store.Account user) {
        return balances.getOrDefault(user.id, 0L);
    }

    private static void addBalance(Store.Account user, long cents, String action) {
        balances.put(user.id, balance(user) + cents);
        JsonObject row = new JsonObject();
        row.addProperty("id", nextId++);
        row.addProperty("balances", cents / 100.0);
        row.addProperty("action", action);
        row.addProperty("updated_at", now());
        balanceLog.computeIfAbsent(user.id, k -> new ArrayList<>()).add(0, row);
        QuanziApi.notice(user.id, String.format("零钱变动 %+.2f元：%s", cents / 100.0, action));
    }

    private static List<JsonObject> log(Map<Integer, List<JsonObject>> logs, Store.Account user) {
        return new ArrayList<>(logs.getOrDefault(user.id, List.of()));
    }

    private static String name(Store.Account user) {
        return user.profile.get("name").getAsString();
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

    /** A positive amount in yuan with at most two decimals, in cents; else null. */
    private static Long cents(String yuan) {
        try {
            BigDecimal cents = new BigDecimal(yuan == null ? "" : yuan.trim()).movePointRight(2);
            return cents.signum() > 0 && cents.stripTrailingZeros().scale() <= 0 ? cents.longValueExact() : null;
        } catch (NumberFormatException | ArithmeticException e) {
            return null;
        }
    }

    private static String yuan(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
