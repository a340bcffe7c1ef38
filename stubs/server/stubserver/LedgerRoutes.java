// Part of the stand-in server for tests and the start: the ledger (accountbook) routes and pages.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Per-user counterpart accounts (suppliers "101", distributors "202") and their entries ("notes"), kept in
 * the seed's "ledger" object; balances and totals are summed from the entries on each answer.
 */
public final class LedgerRoutes {
    private static final String[] HOSTS = {"api.example", "app.example", "api.ledger.example"};
    private static final String[] ROW_HEAD = {"日期", "分类", "收支", "金额", "备注"};

    private LedgerRoutes() {
    }

    public static void register() {
        route("category", r -> {
            r.requireUser();
            JsonObject d = new JsonObject();
            d.add("categorylist", ledger().getAsJsonArray("categories"));
            return d;
        });
        route("accountlist", r -> {
            State.User u = r.requireUser();
            JsonArray list = new JsonArray();
            for (JsonObject a : objects("accounts"))
                if (u.uid.equals(s(a, "owner")) && s(a, "a_type").equals(r.p("a_type"))) list.add(account(a));
            JsonObject d = new JsonObject();
            d.add("accountlist", list);
            return d;
        });
        route("addaccount", r -> {
            State.User u = r.requireUser();
            String name = r.p("name").trim(), type = "1".equals(r.p("n_type")) ? "101" : "2".equals(r.p("n_type")) ? "202" : null;
            if (name.isEmpty()) throw new Refusal("请输入名称");
            if (type == null) throw new Refusal("请选择账户类型");
            int rank = 1;
            long id = 1000;
            for (JsonObject a : objects("accounts")) {
                id = Math.max(id, Long.parseLong(s(a, "a_uid")));
                if (!u.uid.equals(s(a, "owner")) || !type.equals(s(a, "a_type"))) continue;
                if (name.equals(s(a, "a_name"))) throw new Refusal("该往来账户已存在");
                rank++;
            }
            JsonObject a = new JsonObject();
            a.addProperty("a_uid", String.valueOf(id + 1));
            a.addProperty("owner", u.uid);
            a.addProperty("a_type", type);
            a.addProperty("a_name", name);
            a.addProperty("a_rank", String.valueOf(rank));
            a.addProperty("is_up_low", type.equals("101") ? "1" : "2");
            ledger().getAsJsonArray("accounts").add(a);
            return account(a);
        });
        route("writeanote", r -> {
            JsonObject a = ownAccount(r.requireUser(), r.p("a_uid"));
            JsonObject n = new JsonObject();
            long id = 0;
            for (JsonObject o : objects("notes")) id = Math.max(id, Long.parseLong(s(o, "a_id")));
            n.addProperty("a_id", String.valueOf(id + 1));
            n.addProperty("a_uid", s(a, "a_uid"));
            n.addProperty("is_system", "0");
            fill(n, r);
            ledger().getAsJsonArray("notes").add(n);
            return note(n);
        });
        route("upd_accountbook", r -> {
            State.User u = r.requireUser();
            for (JsonObject n : objects("notes")) {
                if (!s(n, "a_id").equals(r.p("a_id"))) continue;
                ownAccount(u, s(n, "a_uid"));
                fill(n, r);
                return note(n);
            }
            throw new Refusal("该笔账目不存在");
        });
        route("detaillist", r -> {
            JsonObject a = ownAccount(r.requireUser(), r.p("a_uid"));
            List<JsonObject> notes = notes(n -> s(n, "a_uid").equals(s(a, "a_uid")));
            Map<String, JsonArray> byDate = new LinkedHashMap<>();
            for (JsonObject n : notes) byDate.computeIfAbsent(s(n, "querytime"), k -> new JsonArray()).add(note(n));
            JsonArray dates = new JsonArray();
            for (Map.Entry<String, JsonArray> e : byDate.entrySet()) dates.add(day(e.getKey(), e.getValue()));
            JsonObject d = totals(notes);
            d.addProperty("balance", balance(notes));
            d.addProperty("url", "http://api.example/accountbook/account.html?a_uid=" + s(a, "a_uid"));
            d.add("datelist", dates);
            return d;
        });
        route("datelist", r -> {
            State.User u = r.requireUser();
            String uid = r.p("a_uid"), type = r.p("a_type");
            if (!uid.isEmpty()) ownAccount(u, uid);
            LocalDate day;
            try {
                day = LocalDate.of(Integer.parseInt(r.p("year")), Integer.parseInt(r.p("month")), Integer.parseInt(r.p("day")));
            } catch (RuntimeException e) {
                throw new Refusal("日期格式不正确");
            }
            String month = day.toString().substring(0, 8), date = day.toString();
            List<JsonObject> all = notes(n -> {
                JsonObject a = find("accounts", "a_uid", s(n, "a_uid"));
                return a != null && u.uid.equals(s(a, "owner")) && (uid.isEmpty() ? type.isEmpty() || type.equals(s(a, "a_type"))
                        : uid.equals(s(a, "a_uid"))) && s(n, "querytime").startsWith(month);
            });
            JsonArray marks = new JsonArray(), datas = new JsonArray(), detail = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonObject n : all) {
                String q = s(n, "querytime");
                if (!seen.contains(q)) {
                    seen.add(q);
                    JsonObject m = new JsonObject();
                    m.addProperty("datetime", q);
                    marks.add(m);
                }
                if (q.equals(date)) datas.add(note(n));
            }
            if (datas.size() > 0) detail.add(day(date, datas));
            JsonObject d = totals(all);
            d.add("detaillist", detail);
            d.add("datelist", marks);
            d.addProperty("link", "http://app.example/accountbook/month.html?year=" + day.getYear() + "&month=" + day.getMonthValue()
                    + (uid.isEmpty() ? "&a_type=" + type : "&a_uid=" + uid));
            return d;
        });
        pages();
    }

    /** The pages the answers link: a counterpart's account, one entry, and a counterpart's month. */
    private static void pages() {
        StubServer.page("account.html", r -> {
            JsonObject a = counterpart(r.p("a_uid"));
            List<JsonObject> notes = notes(n -> s(n, "a_uid").equals(s(a, "a_uid")));
            return StubServer.html(s(a, "a_name"), StubServer.table(Arrays.asList(new String[] {"余额", "收入", "支出"},
                    new String[] {balance(notes), sum(notes, "1").toPlainString(), sum(notes, "2").toPlainString()})));
        });
        StubServer.page("note.html", r -> {
            JsonObject n = find("notes", "a_id", r.p("a_id"));
            if (n == null) throw new Refusal("该笔账目不存在");
            return StubServer.html(s(find("accounts", "a_uid", s(n, "a_uid")), "a_name"), StubServer.table(Arrays.asList(ROW_HEAD, row(n))));
        });
        StubServer.page("month.html", r -> {
            JsonObject a = counterpart(r.p("a_uid"));
            String month;
            try {
                month = YearMonth.of(Integer.parseInt(r.p("year")), Integer.parseInt(r.p("month"))).toString();
            } catch (RuntimeException e) {
                throw new Refusal("日期格式不正确");
            }
            List<JsonObject> notes = notes(n -> s(n, "a_uid").equals(s(a, "a_uid")) && s(n, "querytime").startsWith(month + "-"));
            List<String[]> rows = new ArrayList<>();
            rows.add(ROW_HEAD);
            for (JsonObject n : notes) rows.add(row(n));
            return StubServer.html(s(a, "a_name") + " " + month, "<p>收入 " + sum(notes, "1") + "　支出 " + sum(notes, "2") + "</p>"
                    + StubServer.table(rows));
        });
    }

    private static String[] row(JsonObject n) {
        return new String[] {s(n, "querytime"), s(find("categories", "g_id", s(n, "g_id")), "g_name"),
                "1".equals(s(n, "ie_type")) ? "收入" : "支出", s(n, "money"), s(n, "memo")};
    }

    private static JsonObject counterpart(String aUid) {
        JsonObject a = find("accounts", "a_uid", aUid);
        if (a == null) throw new Refusal("往来账户不存在");
        return a;
    }

    private static void route(String action, Route r) {
        for (String host : HOSTS) StubServer.route(host, "accountbook", action, r);
    }

    /** The ledger state; on first use after a reset a seeded entry is dated "monthsAgo" before today, on "day" or today's. */
    static JsonObject ledger() {
        JsonObject l = State.get().seed.getAsJsonObject("ledger");
        if (!l.has("dated")) {
            for (JsonObject n : objects(l.getAsJsonArray("notes"))) {
                if (n.has("querytime")) continue;
                LocalDate d = LocalDate.now().minusMonths(n.get("monthsAgo").getAsInt());
                n.addProperty("querytime", (n.has("day") ? d.withDayOfMonth(n.get("day").getAsInt()) : d).toString());
            }
            l.addProperty("dated", true);
        }
        return l;
    }

    private static List<JsonObject> objects(String key) {
        return objects(ledger().getAsJsonArray(key));
    }

    private static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : a) list.add(e.getAsJsonObject());
        return list;
    }

    private static JsonObject find(String key, String field, String value) {
        for (JsonObject o : objects(key)) if (s(o, field).equals(value)) return o;
        return null;
    }

    private static String s(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static JsonObject ownAccount(State.User u, String aUid) {
        JsonObject a = counterpart(aUid);
        if (!u.uid.equals(s(a, "owner"))) throw new Refusal("往来账户不存在");
        return a;
    }

    /** The entries that pass the filter, newest date first. */
    private static List<JsonObject> notes(Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : objects("notes")) if (filter.test(n)) list.add(n);
        list.sort(Comparator.comparing((JsonObject n) -> s(n, "querytime")).thenComparing(n -> Long.parseLong(s(n, "a_id"))).reversed());
        return list;
    }

    /** Sets an entry's fields from a writeanote / upd_accountbook request, checking each. */
    private static void fill(JsonObject n, Req r) {
        String money = r.p("money").trim(), memo = r.p("memo"), time = r.p("querytime"), ie = r.p("ie_type");
        if (!money.matches("\\d+\\.?\\d{0,2}|\\.\\d{1,2}") || new BigDecimal(money).signum() <= 0) throw new Refusal("请输入正确的金额");
        try {
            time = LocalDate.parse(time).toString();
        } catch (DateTimeParseException e) {
            throw new Refusal("日期格式不正确");
        }
        if (memo.length() > 100) throw new Refusal("备注不能超过100字");
        JsonObject c = find("categories", "g_id", r.p("g_id"));
        if (c == null) throw new Refusal("请选择分类");
        if (!ie.equals("1") && !ie.equals("2")) throw new Refusal("请选择收入或支出");
        n.addProperty("money", new BigDecimal(money).setScale(2).toPlainString());
        n.addProperty("querytime", time);
        n.addProperty("memo", memo);
        n.addProperty("g_id", s(c, "g_id"));
        n.addProperty("o_type", s(c, "o_type"));
        n.addProperty("ie_type", ie);
    }

    /** An entry as the app reads it (DatasBean). */
    private static JsonObject note(JsonObject n) {
        JsonObject c = find("categories", "g_id", s(n, "g_id")), a = find("accounts", "a_uid", s(n, "a_uid")), o = new JsonObject();
        for (String k : new String[] {"a_id", "querytime", "memo", "g_id", "money", "is_system", "ie_type"}) o.addProperty(k, s(n, k));
        o.addProperty("a_name", s(a, "a_name"));
        for (String k : new String[] {"g_name", "color", "icon"}) o.addProperty(k, s(c, k));
        o.addProperty("url", "http://api.ledger.example/accountbook/note.html?a_id=" + s(n, "a_id"));
        return o;
    }

    private static JsonObject account(JsonObject a) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"a_rank", "a_uid", "a_name", "is_up_low"}) o.addProperty(k, s(a, k));
        o.addProperty("a_balance", balance(notes(n -> s(n, "a_uid").equals(s(a, "a_uid")))));
        return o;
    }

    private static JsonObject day(String date, JsonArray datas) {
        JsonObject o = new JsonObject();
        o.addProperty("datetime", date);
        o.add("datas", datas);
        return o;
    }

    private static BigDecimal sum(List<JsonObject> notes, String ie) {
        BigDecimal t = BigDecimal.ZERO.setScale(2);
        for (JsonObject n : notes) if (ie.equals(s(n, "ie_type"))) t = t.add(new BigDecimal(s(n, "money")));
        return t;
    }

    private static String balance(List<JsonObject> notes) {
        return sum(notes, "1").subtract(sum(notes, "2")).toPlainString();
    }

    private static JsonObject totals(List<JsonObject> notes) {
        JsonObject o = new JsonObject();
        o.addProperty("income", sum(notes, "1").toPlainString());
        o.addProperty("expenditure", sum(notes, "2").toPlainString());
        return o;
    }
}
