// Part of the stand-in server for tests and the start: all in-memory state, seeded from seed.json.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Route handlers run one at a time, synchronized on this instance. Areas may keep their mutable state in
 * {@link #seed} itself (it is parsed afresh by {@link #reset()}) or in {@link User#extra}.
 */
public final class State {
    public static final String SEED_RESOURCE = "/stubserver/seed.json";
    public static final String SEED_FILE = "stubs/server/stubserver/seed.json";
    private static final State INSTANCE = new State();

    /** The whole seed file, parsed afresh on each reset. */
    public volatile JsonObject seed;
    public final List<User> users = new CopyOnWriteArrayList<>();
    /** mobile -> last code sent */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Notable events, e.g. "SMS to 13800000001 : 123456". */
    public final List<String> log = new CopyOnWriteArrayList<>();
    /** Uploaded files by path, e.g. "/upload/ab12.png". */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    public static class User {
        public String uid, mobile, password, token, nickrname, headportraits, weixin, type, sel_id;
        /** null or the app's address {addresid, consignee_username, shr_mobile, province, city, area, address_str} */
        public JsonObject address;
        /** Per-user data of other areas. */
        public JsonObject extra = new JsonObject();

        /** The user as the app receives it at login; address is "" when there is none. */
        public JsonObject json() {
            JsonObject o = new JsonObject();
            o.addProperty("uid", str(uid));
            o.addProperty("token", str(token));
            o.addProperty("mobile", str(mobile));
            o.addProperty("nickrname", str(nickrname));
            o.addProperty("headportraits", str(headportraits));
            o.addProperty("weixin", str(weixin));
            o.addProperty("type", str(type));
            o.addProperty("sel_id", str(sel_id));
            o.addProperty("upsellertype", extra.has("upsellertype") ? extra.get("upsellertype").getAsString() : "0");
            if (address == null) o.addProperty("address", "");
            else o.add("address", address);
            return o;
        }

        private static String str(String s) {
            return s == null ? "" : s;
        }
    }

    private State() {
    }

    public static State get() {
        if (INSTANCE.seed == null) {
            synchronized (INSTANCE) {
                if (INSTANCE.seed == null) INSTANCE.load();
            }
        }
        return INSTANCE;
    }

    /** Re-seeds everything: users, seed, codes, log, uploads. */
    public static void reset() {
        synchronized (INSTANCE) {
            INSTANCE.load();
        }
    }

    private void load() {
        JsonObject s = new JsonParser().parse(readSeed()).getAsJsonObject();
        users.clear();
        smsCodes.clear();
        log.clear();
        uploads.clear();
        if (s.has("users")) {
            for (JsonElement e : s.getAsJsonArray("users")) {
                User u = StubServer.GSON.fromJson(e, User.class);
                if (u.extra == null) u.extra = new JsonObject();
                users.add(u);
            }
        }
        seed = s;
    }

    private static String readSeed() {
        try (InputStream in = open()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("stub server: cannot read " + SEED_RESOURCE + " nor " + SEED_FILE, e);
        }
    }

    private static InputStream open() throws IOException {
        InputStream in = State.class.getResourceAsStream(SEED_RESOURCE);
        return in != null ? in : new FileInputStream(SEED_FILE);
    }

    public User userByMobile(String mobile) {
        for (User u : users) if (u.mobile != null && u.mobile.equals(mobile)) return u;
        return null;
    }

    public User userByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (User u : users) if (token.equals(u.token)) return u;
        return null;
    }

    /** A fresh token that no user holds. */
    public String newToken() {
        String t;
        do t = UUID.randomUUID().toString().replace("-", ""); while (userByToken(t) != null);
        return t;
    }

    /** One more than the largest numeric uid. */
    public String nextUid() {
        long max = 0;
        for (User u : users) {
            try {
                max = Math.max(max, Long.parseLong(u.uid));
            } catch (NumberFormatException ignored) {
            }
        }
        return String.valueOf(max + 1);
    }

    /** Adds an event to the log and prints it. */
    public void log(String event) {
        log.add(event);
        System.out.println("[stub] " + event);
    }
}
