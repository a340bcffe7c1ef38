// Part of the stand-in server for tests and the start: the seller centre routes: shop, wallet, withdrawal, statement page, orders and logistics, shop notice and team.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** State: seed "seller": fee_rate, couriers, statement_types, and shops by sel_id (money, accounts, orders, brands). */
public final class SellerRoutes {
    private static final String[] ORDER_STATES = {"", "待发货", "已发货", "商家配送"};

    private SellerRoutes() {
    }

    public static void register() {
        StubServer.route("seller", "jikedian", r -> shopData(shop(r), false));
        StubServer.route("shop", "get_shop", r -> shopData(shop(r), true));
        StubServer.route("seller", "wallet1", r -> {
            JsonObject s = shop(r);
            Map<String, Object> d = new LinkedHashMap<>();
            BigDecimal balance = money(s, "balance"), frost = money(s, "frost"), pending = sum(s, "pending");
            d.put("sel_totalmoney", fmt(balance.add(frost).add(pending)));
            d.put("sel_money", fmt(balance));
            d.put("already", fmt(sum(s, "done")));
            d.put("sel_frostmoney", fmt(frost));
            d.put("withdrawals", fmt(pending));
            d.put("payment_total", fmt(money(s, "prepaid")));
            for (String k : new String[] {"is_advance", "advance_url", "payment_total_url"}) d.put(k, str(s, k));
            d.put("prepaid_recharge", str(s, "advance_url"));
            d.put("payment_detail", str(s, "payment_total_url"));
            return d;
        });
        StubServer.route("seller", "checkpwd", r -> setPayPassword(r, shop(r)));
        StubServer.route("sms", "checkpwd", r -> {
            State.User u = r.requireUser();
            JsonObject s = shop(r);
            if ("6".equals(r.p("is_sms")) && !r.p("smscode").equals(State.get().smsCodes.get(u.mobile))) throw new Refusal("验证码错误");
            return setPayPassword(r, s);
        });
        StubServer.route("seller", "getcardinfo", r -> shop(r).getAsJsonArray("accounts"));
        StubServer.route("seller", "update", r -> {
            JsonObject a = account(shop(r), r.p("wall_id"));
            String account = r.p("account").trim(), name = r.p("name").trim();
            if (name.isEmpty() || !(account.matches("1\\d{10}") || account.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+"))) {
                throw new Refusal("请输入正确的支付宝账户");
            }
            a.addProperty("account", account);
            a.addProperty("name", name);
            return ok("支付宝账户修改成功", "");
        });
        StubServer.route("seller", "get_money_fee", r -> {
            BigDecimal m = amount(r), fee = fee(m);
            Map<String, String> d = new LinkedHashMap<>();
            d.put("money_fee", fmt(fee));
            d.put("wallet_time", LocalDateTime.now().plusHours(2).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            d.put("wallet_money", fmt(m.subtract(fee)));
            return d;
        });
        StubServer.route("seller", "withdraw", r -> {
            JsonObject s = shop(r);
            account(s, r.p("wall_id"));
            BigDecimal m = amount(r), balance = money(s, "balance");
            if (m.compareTo(BigDecimal.ONE) < 0) throw new Refusal("对不起您的提现少于1元");
            if (m.compareTo(balance) > 0) throw new Refusal("您的余额不足");
            s.addProperty("balance", fmt(balance.subtract(m)));
            JsonObject w = new JsonObject();
            w.addProperty("money", fmt(m));
            w.addProperty("fee", fmt(fee(m)));
            w.addProperty("wall_id", r.p("wall_id"));
            w.addProperty("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            w.addProperty("status", "pending");
            s.getAsJsonArray("withdrawals").add(w);
            State.get().log("withdrawal of " + fmt(m) + " by shop " + str(s, "sel_name"));
            return ok("提现申请已提交", "");
        });
        StubServer.route("shop", "financial_details", r -> seller().get("statement_types"));
        StubServer.page("shop/statement_byl", r -> {
            JsonObject s = shop(r);
            String type = r.p("type").isEmpty() ? "0" : r.p("type");
            List<String[]> rows = new ArrayList<>();
            rows.add(new String[] {"类型", "说明", "金额", "手续费", "时间"});
            if ("0".equals(type) || "1".equals(type)) {
                for (JsonElement e : s.getAsJsonArray("orders")) {
                    JsonObject o = e.getAsJsonObject();
                    rows.add(new String[] {statementType("1"), str(o, "order_sn") + " " + str(o, "g_name"), "+" + str(o, "money"), "", ""});
                }
            }
            if ("0".equals(type) || "2".equals(type)) {
                for (JsonElement e : s.getAsJsonArray("withdrawals")) {
                    JsonObject w = e.getAsJsonObject();
                    rows.add(new String[] {statementType("2"), "pending".equals(str(w, "status")) ? "处理中" : "已到账",
                            "-" + str(w, "money"), str(w, "fee"), str(w, "time")});
                }
            }
            return StubServer.html("收支明细：" + statementType(type), StubServer.table(rows));
        });
        StubServer.route("order", "seller_list", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : shop(r).getAsJsonArray("orders")) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.addProperty("status_name", ORDER_STATES[o.get("status").getAsInt()]);
                list.add(o);
            }
            return list;
        });
        StubServer.route("order", "logistics_company", r -> seller().get("couriers"));
        StubServer.route("order", "logistics_delivery", r -> {
            JsonObject o = pendingOrder(r);
            String courier = null;
            for (JsonElement e : seller().getAsJsonArray("couriers")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(r.p("id"))) courier = e.getAsJsonObject().get("name").getAsString();
            }
            if (courier == null || r.p("logic_number").trim().isEmpty()) throw new Refusal("快递公司或快递单号不能为空");
            o.addProperty("status", "2");
            o.addProperty("courier", courier);
            o.addProperty("logic_number", r.p("logic_number").trim());
            return "";
        });
        StubServer.route("order", "seller_info_logistics", r -> {
            JsonObject s = shop(r);
            order(s, r.p("order_id"));
            Map<String, String> d = new LinkedHashMap<>();
            d.put("sel_name", str(s, "sel_name"));
            d.put("sel_mobile", r.user().mobile);
            return d;
        });
        StubServer.route("order", "self_distribution", r -> {
            pendingOrder(r).addProperty("status", "3");
            return "";
        });
        StubServer.route("notice", "set_shop_info", r -> {
            Map<String, String> d = new LinkedHashMap<>();
            d.put("address", str(shop(r), "address"));
            return d;
        });
        StubServer.route("notice", "save_shop_info", r -> {
            JsonObject s = shop(r);
            if (r.p("shopname").trim().isEmpty()) throw new Refusal("请输入店铺名称");
            s.addProperty("sel_shopname", r.p("shopname").trim());
            s.addProperty("shop_name_set", true);
            return ok("保存成功", "");
        });
        StubServer.route("team", "index", r -> {
            JsonObject s = shop(r), b = brand(s, r.p("bra_id"));
            JsonArray agents = new JsonArray();
            for (JsonElement e : s.getAsJsonArray("brands")) {
                JsonObject x = e.getAsJsonObject(), a = new JsonObject();
                for (String k : new String[] {"bra_id", "agent_name", "rank"}) a.add(k, x.get(k));
                a.add("leader", x.getAsJsonObject("leader").get("name"));
                a.add("leader_rank", x.getAsJsonObject("leader").get("rank"));
                agents.add(a);
            }
            JsonArray members = b.getAsJsonArray("members");
            int active = 0;
            for (JsonElement m : members) if (m.getAsJsonObject().get("active").getAsBoolean()) active++;
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("agent_info", agents);
            d.put("team_num", String.valueOf(members.size()));
            d.put("total_active_num", String.valueOf(active));
            d.put("code_num", b.get("codes").getAsString());
            Map<String, Object> info = new LinkedHashMap<>();
            for (int days : new int[] {10, 30, 90}) info.put("day" + days, series(members, days));
            d.put("team_info", info);
            return d;
        });
        StubServer.route("team_info", "attr", r -> {
            r.requireUser();
            JsonObject shop = seller().getAsJsonObject("shops").getAsJsonObject(r.p("sel_id"));
            if (shop == null) throw new Refusal("店铺不存在");
            JsonObject b = brand(shop, r.p("bra_id")), l = b.getAsJsonObject("leader"), t = b.getAsJsonObject("top");
            Map<String, String> d = new LinkedHashMap<>();
            for (String k : new String[] {"headpic", "name", "nickrname", "mobile", "rank"}) {
                d.put(k, l.get(k).getAsString());
                d.put("zs_" + k, t.get(k).getAsString());
            }
            d.put("zs_weixin", t.get("weixin").getAsString());
            return d;
        });
    }

    /** Ten points over the last `days` days: members joined by each date, and the active ones among them. */
    private static Map<String, Object> series(JsonArray members, int days) {
        int step = days / 10, max = 0;
        List<Integer> sum = new ArrayList<>(), active = new ArrayList<>();
        List<String> dates = new ArrayList<>();
        for (int i = 9; i >= 0; i--) {
            int all = 0, act = 0;
            for (JsonElement e : members) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("days_ago").getAsInt() >= i * step) {
                    all++;
                    if (m.get("active").getAsBoolean()) act++;
                }
            }
            sum.add(all);
            active.add(act);
            max = Math.max(max, all);
            dates.add(LocalDate.now().minusDays((long) i * step).format(DateTimeFormatter.ofPattern("MM-dd")));
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("num", Math.max(5, (max + 4) / 5 * 5));
        d.put("active_num", active);
        d.put("sum_num", sum);
        d.put("date", dates);
        return d;
    }

    /** The statement type's name, as shop/financial_details lists it. */
    private static String statementType(String type) {
        for (JsonElement e : seller().getAsJsonArray("statement_types")) if (type.equals(str(e.getAsJsonObject(), "type"))) return str(e.getAsJsonObject(), "detail_name");
        return type;
    }

    private static JsonObject seller() {
        return State.get().seed.getAsJsonObject("seller");
    }

    /** The shop of the signed-in seller. */
    private static JsonObject shop(Req r) {
        State.User u = r.requireUser();
        JsonObject s = "1".equals(u.type) ? null : seller().getAsJsonObject("shops").getAsJsonObject(u.sel_id);
        if (s == null) throw new Refusal("您还不是商家");
        return s;
    }

    private static Map<String, Object> shopData(JsonObject s, boolean withWallet) {
        Map<String, Object> d = new LinkedHashMap<>();
        for (String k : new String[] {"sel_shopname", "agent", "custom", "custom_url", "statistics", "statistics_url", "jikequan",
                "help_url", "is_normal"}) d.put(k, str(s, k));
        d.put("money", fmt(money(s, "balance")));
        d.put("order_num", String.valueOf(s.getAsJsonArray("orders").size()));
        d.put("portrait", headOf(s));
        d.put("sel_id", sellerId(s));
        d.put("is_shopName", s.get("shop_name_set").getAsBoolean() ? "1" : "2");
        JsonArray agents = new JsonArray();
        for (JsonElement e : s.getAsJsonArray("brands")) {
            JsonObject a = new JsonObject();
            a.add("bra_id", e.getAsJsonObject().get("bra_id"));
            a.add("rank_id", e.getAsJsonObject().get("rank_id"));
            agents.add(a);
        }
        d.put("agent_info", agents);
        if (withWallet) d.put("wallet", s.getAsJsonArray("accounts"));
        return d;
    }

    private static String sellerId(JsonObject s) {
        for (Map.Entry<String, JsonElement> e : seller().getAsJsonObject("shops").entrySet()) if (e.getValue() == s) return e.getKey();
        return "";
    }

    private static String headOf(JsonObject s) {
        String id = sellerId(s);
        for (State.User u : State.get().users) if (id.equals(u.sel_id) && !"1".equals(u.type)) return u.headportraits;
        return "";
    }

    private static Body setPayPassword(Req r, JsonObject s) {
        if (r.p("passwd").length() < 6) throw new Refusal("密码最小长度为6位");
        s.addProperty("pay_password", r.p("passwd"));
        return ok("密码设置成功", "");
    }

    private static JsonObject account(JsonObject s, String wallId) {
        for (JsonElement e : s.getAsJsonArray("accounts")) if (wallId.equals(e.getAsJsonObject().get("wall_id").getAsString())) return e.getAsJsonObject();
        throw new Refusal("请先绑定支付宝账户");
    }

    private static JsonObject order(JsonObject s, String id) {
        for (JsonElement e : s.getAsJsonArray("orders")) if (id.equals(e.getAsJsonObject().get("order_id").getAsString())) return e.getAsJsonObject();
        throw new Refusal("订单不存在");
    }

    private static JsonObject pendingOrder(Req r) {
        JsonObject o = order(shop(r), r.p("order_id"));
        if (!"1".equals(o.get("status").getAsString())) throw new Refusal("该订单已发货");
        return o;
    }

    private static JsonObject brand(JsonObject s, String braId) {
        for (JsonElement e : s.getAsJsonArray("brands")) if (braId.equals(e.getAsJsonObject().get("bra_id").getAsString())) return e.getAsJsonObject();
        throw new Refusal("您还未代理该品牌");
    }

    private static BigDecimal amount(Req r) {
        try {
            BigDecimal m = new BigDecimal(r.p("money").replace(",", "").trim());
            if (m.signum() > 0) return m;
        } catch (NumberFormatException ignored) {
        }
        throw new Refusal("请输入正确的金额");
    }

    private static BigDecimal fee(BigDecimal m) {
        return m.multiply(new BigDecimal(seller().get("fee_rate").getAsString())).setScale(2, RoundingMode.HALF_UP);
    }

    /** Sum of the withdrawals in one status ("pending" or "done"). */
    private static BigDecimal sum(JsonObject s, String status) {
        BigDecimal t = BigDecimal.ZERO;
        for (JsonElement e : s.getAsJsonArray("withdrawals")) {
            if (status.equals(e.getAsJsonObject().get("status").getAsString())) t = t.add(new BigDecimal(e.getAsJsonObject().get("money").getAsString()));
        }
        return t;
    }

    private static BigDecimal money(JsonObject s, String key) {
        return new BigDecimal(str(s, key));
    }

    private static String fmt(BigDecimal m) {
        return m.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String str(JsonObject s, String key) {
        return s.has(key) ? s.get(key).getAsString() : "";
    }

    /** A success answer with its own message. */
    private static Body ok(String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "0");
        o.addProperty("msg", msg);
        o.add("data", StubServer.GSON.toJsonTree(data));
        return new Body(o);
    }
}
