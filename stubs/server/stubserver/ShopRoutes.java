// Part of the stand-in server for tests and the start: the shop, goods, cart, class search and index routes.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Seed "shop": banner, goods (with specs "ydition"), subjects and models (goods ids), lessons, topics. */
public final class ShopRoutes {
    private ShopRoutes() {
    }

    public static void register() {
        StubServer.route("api.example", "index", "index", r -> {
            State.User u = r.user();
            JsonObject data = new JsonObject();
            data.add("banner", shop().get("banner"));
            data.addProperty("nickrname", u == null ? "" : u.nickrname);
            data.addProperty("cartnum", u == null ? "0" : cartCount(u));
            return data;
        });
        StubServer.route("shop.example", "shop", "index", r -> {
            JsonObject data = new JsonObject();
            JsonArray banner = new JsonArray();
            for (JsonElement url : shop().getAsJsonArray("banner")) banner.add(obj("content", url.getAsString()));
            data.add("banner", banner);
            JsonArray content = new JsonArray(), today = new JsonArray(), find = new JsonArray(), model = new JsonArray();
            for (JsonElement e : shop().getAsJsonArray("goods")) {
                JsonObject g = e.getAsJsonObject();
                if (!g.get("newest").getAsBoolean()) continue;
                JsonObject t = obj("g_id", s(g, "g_id"));
                t.addProperty("goods_name", s(g, "g_name"));
                t.addProperty("img_url", s(g, "img"));
                t.addProperty("promo_price", s(g, "promo_price"));
                t.addProperty("price", s(g, "yd_mprice"));
                today.add(t);
            }
            for (JsonElement e : shop().getAsJsonArray("subjects")) {
                JsonObject sub = e.getAsJsonObject(), f = obj("name", s(sub, "name")), item;
                f.addProperty("img", s(sub, "img"));
                JsonArray list = new JsonArray();
                for (JsonElement id : sub.getAsJsonArray("goods")) {
                    list.add(item = obj("g_id", id.getAsString()));
                    JsonObject g = goods(id.getAsString());
                    item.addProperty("g_name", s(g, "g_name"));
                    item.addProperty("img", s(g, "img"));
                    item.addProperty("price", s(g, "promo_price"));
                }
                f.add("subject_data", list);
                find.add(f);
            }
            for (JsonElement e : shop().getAsJsonArray("models")) {
                JsonObject m = e.getAsJsonObject(), md = obj("name", s(m, "name")), item;
                JsonArray list = new JsonArray();
                for (JsonElement id : m.getAsJsonArray("goods")) {
                    list.add(item = obj("g_id", id.getAsString()));
                    JsonObject g = goods(id.getAsString());
                    item.addProperty("g_name", s(g, "g_name"));
                    item.addProperty("edition_img", s(g, "img"));
                    item.addProperty("member_retail", s(g, "promo_price"));
                    item.addProperty("efficacy", s(g, "efficacy"));
                }
                md.add("classify_data", list);
                model.add(md);
            }
            content.add(module("newest", "today_data", today));
            content.add(module("zhuanti", "find_data", find));
            content.add(module("model", "model_data", model));
            data.add("content", content);
            return data;
        });
        StubServer.route("api.shop.example", "classroom", "search", r -> {
            String[] words = r.p("search").trim().split("\\s+");
            if (words[0].isEmpty()) throw new Refusal("请输入关键字");
            // The kind searched (type): 2 (姓名) is the teacher's name; a lesson holds no phone, WeChat or shop, so the others search the title.
            String field = "2".equals(r.p("type")) ? "teacher" : "title";
            JsonArray found = new JsonArray();
            lessons:
            for (JsonElement e : shop().getAsJsonArray("lessons")) {
                JsonObject l = e.getAsJsonObject().deepCopy();
                for (String w : words) if (!s(l, field).toLowerCase().contains(w.toLowerCase())) continue lessons;
                l.addProperty("img", "http://api.shop.example/upload/lesson/" + s(l, "lesson_id") + ".jpg");
                l.addProperty("url", "http://api.shop.example/lesson/" + s(l, "lesson_id") + ".html");
                found.add(l);
            }
            return obj("lesson_list", found);
        });
        StubServer.route("shop.example", "goods", "detail", r -> {
            JsonObject g = goods(r.p("g_id"));
            if (g == null) throw new Refusal("商品不存在");
            JsonObject d = g.deepCopy();
            for (String k : new String[] {"promo_price", "efficacy", "img", "newest"}) d.remove(k);
            State.User u = r.user();
            d.addProperty("cartnum", u == null ? "0" : cartCount(u));
            return d;
        });
        StubServer.route("shop.example", "shopcart", "setlist", r -> {
            State.User u = r.requireUser();
            JsonObject g = null;
            for (JsonElement e : shop().getAsJsonArray("goods")) if (s(e.getAsJsonObject(), "sg_id").equals(r.p("sg_id"))) g = e.getAsJsonObject();
            if (g == null || !s(g, "sel_id").equals(r.p("sel_id"))) throw new Refusal("商品不存在");
            String ydId = r.p("yd_id");
            boolean spec = ydId.isEmpty();
            for (JsonElement e : g.getAsJsonArray("ydition")) spec |= s(e.getAsJsonObject(), "yd_id").equals(ydId);
            if (!spec) throw new Refusal("请选择商品规格");
            int crate = r.p("crate").matches("\\d{1,6}") ? Integer.parseInt(r.p("crate")) : 0;
            if (crate < 1) throw new Refusal("请选择购买数量");
            if (!u.extra.has("cart")) u.extra.add("cart", new JsonArray());
            JsonObject line = null;
            for (JsonElement e : u.extra.getAsJsonArray("cart")) {
                JsonObject c = e.getAsJsonObject();
                if (s(c, "sg_id").equals(s(g, "sg_id")) && s(c, "yd_id").equals(ydId)) line = c;
            }
            if (line == null) {
                u.extra.getAsJsonArray("cart").add(line = obj("sg_id", s(g, "sg_id")));
                line.addProperty("sel_id", s(g, "sel_id"));
                line.addProperty("yd_id", ydId);
                line.addProperty("crate", 0);
            }
            int total = line.get("crate").getAsInt() + crate;
            if (total > Integer.parseInt(s(g, "yd_stock"))) throw new Refusal("库存不足");
            line.addProperty("crate", total);
            State.get().log("cart of " + u.mobile + ": " + line);
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "0");
            answer.addProperty("msg", "加入购物车成功");
            answer.add("data", obj("cartnum", cartCount(u)));
            return new Body(answer);
        });
        StubServer.route("api.shop.example", "topic", "index", r -> {
            State.User u = r.user();
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>活动</title></head><body><h3>")
                    .append(u == null ? "活动" : u.nickrname + "的活动").append("</h3>");
            for (JsonElement e : shop().getAsJsonArray("topics")) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                String title = s(t, "title");
                t.remove("title");
                html.append("<p><a href=\"http://api.shop.example/jixiang.php?")
                        .append(Base64.getEncoder().encodeToString(t.toString().getBytes(StandardCharsets.UTF_8)))
                        .append("\">").append(title).append("</a></p>");
            }
            return Body.html(html.append("</body></html>").toString());
        });
    }

    private static JsonObject shop() {
        return State.get().seed.getAsJsonObject("shop");
    }

    private static JsonObject goods(String gId) {
        for (JsonElement e : shop().getAsJsonArray("goods")) if (s(e.getAsJsonObject(), "g_id").equals(gId)) return e.getAsJsonObject();
        return null;
    }

    /** The number of pieces in the user's cart. */
    private static String cartCount(State.User u) {
        int n = 0;
        if (u.extra.has("cart")) for (JsonElement e : u.extra.getAsJsonArray("cart")) n += e.getAsJsonObject().get("crate").getAsInt();
        return String.valueOf(n);
    }

    private static JsonObject module(String name, String key, JsonArray list) {
        JsonObject m = obj("module_name", name);
        m.add(key, list);
        return m;
    }

    private static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof JsonElement) o.add(key, (JsonElement) value);
        else o.addProperty(key, String.valueOf(value));
        return o;
    }

    private static String s(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
