// Part of the stand-in server for tests and the start: the geek circle and followed goods routes.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Seed "geek": posts [{t_id, name, portrait, content, res_type, share_url, img, video, zambia, shares}], focus {uid: [{g_id, goods_info}]}. */
public final class GeekRoutes {
    private static final int PAGE = 10;

    private GeekRoutes() {
    }

    public static void register() {
        StubServer.route("geeks", "index", r -> {
            int page = 1;
            try {
                page = Math.max(1, Integer.parseInt(r.p("page")));
            } catch (NumberFormatException ignored) {
            }
            JsonArray all = geek().getAsJsonArray("posts"), list = new JsonArray();
            for (int i = (page - 1) * PAGE; i < Math.min(all.size(), page * PAGE); i++) list.add(post(all.get(i).getAsJsonObject(), r.user()));
            JsonObject data = new JsonObject();
            data.add("listinfo", list);
            return data;
        });
        StubServer.route("geeks", "detail", r -> post(find(r), r.user()));
        StubServer.route("geeks", "collect", r -> {
            State.User u = r.requireUser();
            JsonObject p = find(r);
            if (liker(p, u) >= 0) throw new Refusal("您已经赞过了");
            JsonObject z = new JsonObject();
            z.addProperty("uid", u.uid);
            z.addProperty("nickrname", u.nickrname);
            p.getAsJsonArray("zambia").add(z);
            return "";
        });
        StubServer.route("geeks", "collect_off", r -> {
            State.User u = r.requireUser();
            JsonObject p = find(r);
            int i = liker(p, u);
            if (i < 0) throw new Refusal("您还没有赞过");
            p.getAsJsonArray("zambia").remove(i);
            return "";
        });
        StubServer.route("geeks", "share", r -> {
            JsonObject p = find(r);
            p.addProperty("shares", (p.has("shares") ? p.get("shares").getAsInt() : 0) + 1);
            State.get().log("geek post " + r.p("t_id") + " shared, type " + r.p("type"));
            return "";
        });
        StubServer.route("shop.example", "focus", "list", r -> focus(r.requireUser()));
        StubServer.route("shop.example", "focus", "del", r -> {
            JsonArray f = focus(r.requireUser());
            for (int i = 0; i < f.size(); i++) {
                if (f.get(i).getAsJsonObject().get("g_id").getAsString().equals(r.p("g_id"))) {
                    f.remove(i);
                    return "";
                }
            }
            throw new Refusal("您没有关注该商品");
        });
    }

    private static JsonObject geek() {
        return State.get().seed.getAsJsonObject("geek");
    }

    private static JsonObject find(Req r) {
        for (JsonElement e : geek().getAsJsonArray("posts")) {
            if (e.getAsJsonObject().get("t_id").getAsString().equals(r.p("t_id"))) return e.getAsJsonObject();
        }
        throw new Refusal("该动态不存在");
    }

    /** The index of the user among the post's likers, or -1. */
    private static int liker(JsonObject post, State.User u) {
        JsonArray z = post.getAsJsonArray("zambia");
        for (int i = 0; i < z.size(); i++) if (z.get(i).getAsJsonObject().get("uid").getAsString().equals(u.uid)) return i;
        return -1;
    }

    /** The post as the app reads it: whether this user liked it, likers under their present names. */
    private static JsonObject post(JsonObject p, State.User u) {
        JsonObject o = p.deepCopy();
        o.remove("shares");
        o.addProperty("is_zambia", u != null && liker(p, u) >= 0 ? "1" : "0");
        for (JsonElement e : o.getAsJsonArray("zambia")) {
            State.User liker = null;
            for (State.User x : State.get().users) if (x.uid.equals(e.getAsJsonObject().get("uid").getAsString())) liker = x;
            if (liker != null) e.getAsJsonObject().addProperty("nickrname", liker.nickrname);
        }
        return o;
    }

    /** The goods the user follows (kept in the seed by uid). */
    private static JsonArray focus(State.User u) {
        JsonObject all = geek().getAsJsonObject("focus");
        if (!all.has(u.uid)) all.add(u.uid, new JsonArray());
        return all.getAsJsonArray(u.uid);
    }
}
