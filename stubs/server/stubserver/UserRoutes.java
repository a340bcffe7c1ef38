// Part of the stand-in server for tests and the start: the welcome ad and the user account routes.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registers the account routes on the shared State. Login and registration hand out a fresh token,
 * and later calls such as maintain and editinfo look the user up by it. send_sms only stores and
 * logs its six-digit code, and checkphone and reg compare against that stored code.
 */
public final class UserRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();

    private UserRoutes() {
    }

    public static void register() {
        StubServer.route("api.example", "ad", "index", r -> {
            JsonObject ad = State.get().seed.getAsJsonObject("ad");
            Map<String, String> data = new LinkedHashMap<>();
            data.put("advertisement", ad.get("switch").getAsString());
            data.put("advertisement_url", "http://api.example/upload/" + ad.get("image").getAsString());
            data.put("colse_time", ad.get("seconds").getAsString());
            return data;
        });
        StubServer.route("user", "maintain", r -> State.get().userByToken(r.p("token")) == null ? "1" : "0");
        StubServer.route("user", "plogin", r -> {
            String mobile = r.p("username").trim(), password = r.p("password");
            if (mobile.isEmpty() || password.isEmpty()) throw new Refusal("请输入手机号和密码");
            State.User u = State.get().userByMobile(mobile);
            if (u == null || !password.equals(u.password)) throw new Refusal("用户名或密码错误");
            u.token = State.get().newToken();
            return one(loginJson(u));
        });
        StubServer.route("user", "send_sms", r -> {
            String mobile = mobile(r);
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            State.get().smsCodes.put(mobile, code);
            State.get().log("SMS to " + mobile + " : " + code);
            return "";
        });
        StubServer.route("user", "checkphone", r -> {
            checkCode(r);
            return "";
        });
        StubServer.route("user", "reg", r -> {
            State s = State.get();
            String mobile = mobile(r);
            if (s.userByMobile(mobile) != null) throw new Refusal("该手机号已注册");
            String password = password(r);
            // A registration without smscode skips the code check.
            if (r.has("smscode")) checkCode(r);
            State.User u = new State.User();
            u.uid = s.nextUid();
            u.mobile = mobile;
            u.password = password;
            u.nickrname = mobile;
            u.headportraits = "";
            u.weixin = "";
            u.type = "1";
            u.sel_id = "0";
            u.extra.addProperty("reg_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            u.token = s.newToken();
            s.users.add(u);
            s.log("registered " + mobile + " as uid " + u.uid);
            JsonObject o = new JsonObject();
            for (String k : new String[] {"token", "mobile", "nickrname", "uid", "type"}) o.add(k, u.json().get(k));
            return one(o);
        });
        StubServer.route("user", "uppassword", r -> {
            State.User u = State.get().userByMobile(r.p("mobile").trim());
            if (u == null) throw new Refusal("该手机号未注册");
            u.password = password(r);
            State.get().log("password changed for " + u.mobile);
            return "";
        });
        StubServer.route("user", "editinfo", r -> {
            State.User u = r.requireUser();
            if (r.has("nickrname")) u.nickrname = r.p("nickrname");
            if (r.has("weixin")) u.weixin = r.p("weixin");
            // the app sends the upload's "save" path; the profile keeps the address to show
            if (r.has("headportraits")) u.headportraits = r.p("headportraits").startsWith("/") ? "http://api.example" + r.p("headportraits") : r.p("headportraits");
            return u.json();
        });
    }

    /** The user as plogin gives it: with gender, reg_time and, for a seller (type not "1"), the shop. */
    private static JsonObject loginJson(State.User u) {
        JsonObject o = u.json();
        for (String k : new String[] {"gender", "reg_time"}) o.addProperty(k, u.extra.has(k) ? u.extra.get(k).getAsString() : "");
        if (!"1".equals(u.type)) {
            JsonObject shop = u.extra.has("shop") ? u.extra.getAsJsonObject("shop").deepCopy() : new JsonObject();
            shop.addProperty("sel_id", u.sel_id);
            JsonObject kept = State.get().seed.getAsJsonObject("seller").getAsJsonObject("shops").getAsJsonObject(u.sel_id);
            // 1: no payment password yet, 2: one is set (the seller centre keeps it)
            if (kept != null) shop.addProperty("sel_password", kept.get("pay_password").getAsString().isEmpty() ? 1 : 2);
            o.add("shop", shop);
        }
        return o;
    }

    private static JsonArray one(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    private static String mobile(Req r) {
        String mobile = r.p("mobile").trim();
        if (!mobile.matches("1\\d{10}")) throw new Refusal("手机号格式不正确");
        return mobile;
    }

    /** Params password and npassword, both given and equal. */
    private static String password(Req r) {
        String password = r.p("password");
        if (password.isEmpty()) throw new Refusal("请输入密码");
        if (!password.equals(r.p("npassword"))) throw new Refusal("两次输入的密码不一致");
        return password;
    }

    private static void checkCode(Req r) {
        String sent = State.get().smsCodes.get(r.p("mobile").trim());
        if (sent == null || !sent.equals(r.p("smscode").trim())) throw new Refusal("验证码错误");
    }
}
