// Part of the stand-in server for tests and the start: the home screen, version check, agent completion and the message routes.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

/**
 * Seed key "home": the pages (topline, help_url, banners, module), the newest app version, each user's home
 * data by uid (profiles: ua_rank, is_agent, is_geeks, ordernum, complete) and the messages (each with uid,
 * type "1" order / "2" system, read, and a link turned into a jixiang.php app link).
 */
public final class HomeRoutes {
    private HomeRoutes() {
    }

    public static void register() {
        StubServer.route("index", "bylindex", r -> {
            JsonObject h = home(), p = profile(r.user()), d = new JsonObject(), module = new JsonObject();
            d.addProperty("ordernum", str(p, "ordernum", "0"));
            d.add("activitypicture", h.get("banners"));
            d.add("topline", h.get("topline"));
            d.addProperty("ua_rank", str(p, "ua_rank", "0"));
            d.addProperty("is_agent", isAgent(r.user()));
            d.addProperty("is_geeks", str(p, "is_geeks", "0"));
            for (Map.Entry<String, JsonElement> e : h.getAsJsonObject("module").entrySet()) {
                JsonObject link = new JsonObject();
                link.add("url", e.getValue());
                module.add(e.getKey(), link);
            }
            d.add("module", module);
            return d;
        });
        StubServer.route("app.example", "classroom", "index", r -> home().getAsJsonObject("module").get("classroom"));
        StubServer.route("versions", "get", r -> {
            JsonObject v = home().getAsJsonObject("version"), d = new JsonObject();
            if (r.p("versions").isEmpty()) throw new Refusal("缺少版本号");
            d.addProperty("edition", newer(v.get("version").getAsString(), r.p("versions")) ? "2" : "1");
            for (String k : new String[] {"version", "download", "update_info"}) d.add(k, v.get(k));
            return d;
        });
        StubServer.route("app.example", "shop", "complete", r -> {
            State.User u = r.requireUser();
            boolean ask = "1".equals(isAgent(u)) && !"true".equals(str(profile(u), "complete", "true"));
            JsonObject d = new JsonObject();
            d.addProperty("type", ask ? "1" : "0");
            d.addProperty("switch", ask ? "1" : "0");
            d.addProperty("complete_url", home().get("complete_url").getAsString() + "?uid=" + u.uid);
            return d;
        });
        StubServer.route("pushnews", "get_info", r -> {
            State.User u = r.requireUser();
            int[] unread = new int[3];
            for (JsonElement e : messages()) {
                JsonObject m = e.getAsJsonObject();
                if (mine(m, u) && !m.get("read").getAsBoolean()) unread[m.get("type").getAsInt()]++;
            }
            JsonObject d = new JsonObject();
            d.add("help_url", home().get("help_url"));
            d.addProperty("sys_num", String.valueOf(unread[2]));
            d.addProperty("order_num", String.valueOf(unread[1]));
            return d;
        });
        StubServer.route("pushnews", "get_list", r -> {
            State.User u = r.requireUser();
            int size = home().get("page_size").getAsInt(), page = r.p("page").matches("\\d+") ? Integer.parseInt(r.p("page")) : 1;
            JsonArray list = new JsonArray();
            int n = 0;
            for (JsonElement e : messages()) {
                JsonObject m = e.getAsJsonObject();
                if (!mine(m, u) || !r.p("type").equals(m.get("type").getAsString()) || n++ < (page - 1) * size || list.size() >= size) continue;
                m.addProperty("read", true);
                JsonObject o = new JsonObject();
                for (String k : new String[] {"pn_id", "type", "title", "content", "add_time"}) o.add(k, m.get(k));
                o.addProperty("url", m.has("link") ? "http://app.example/jixiang.php?"
                        + Base64.getEncoder().encodeToString(m.get("link").toString().getBytes(StandardCharsets.UTF_8)) : "");
                list.add(o);
            }
            return list;
        });
        StubServer.route("pushnews", "del", r -> {
            State.User u = r.requireUser();
            if (remove(u, "pn_id", r.p("pn_id")) == 0) throw new Refusal("消息不存在");
            return "";
        });
        StubServer.route("pushnews", "del_all", r -> {
            remove(r.requireUser(), "type", r.p("type"));
            return "";
        });
    }

    private static JsonObject home() {
        return State.get().seed.getAsJsonObject("home");
    }

    private static JsonArray messages() {
        return home().getAsJsonArray("messages");
    }

    /** The user's home data, or an empty one (no one signed in, or a user the seed doesn't name). */
    private static JsonObject profile(State.User u) {
        JsonObject p = u == null ? null : home().getAsJsonObject("profiles").getAsJsonObject(u.uid);
        return p != null ? p : new JsonObject();
    }

    /** "1" agent, "0" not, "2" applying: the profile's, else from the account type ("2" is an agent). */
    private static String isAgent(State.User u) {
        return str(profile(u), "is_agent", u != null && "2".equals(u.type) ? "1" : "0");
    }

    private static String str(JsonObject o, String key, String fallback) {
        return o.has(key) ? o.get(key).getAsString() : fallback;
    }

    private static boolean mine(JsonObject m, State.User u) {
        return u.uid.equals(m.get("uid").getAsString());
    }

    /** Removes the user's messages whose field equals value; the number removed. */
    private static int remove(State.User u, String field, String value) {
        int n = 0;
        for (int i = messages().size() - 1; i >= 0; i--) {
            JsonObject m = messages().get(i).getAsJsonObject();
            if (mine(m, u) && value.equals(m.get(field).getAsString())) {
                messages().remove(i);
                n++;
            }
        }
        return n;
    }

    /** Whether version a is above b, compared by numeric parts ("1.0.10" > "1.0.9"). */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
            if (c != 0) return c > 0;
        }
        return false;
    }

    private static int num(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
