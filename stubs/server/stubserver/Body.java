// Part of the stand-in server for tests and the start: a whole answer body (JSON at the top level, HTML or bytes).
package stubserver;

import java.nio.charset.StandardCharsets;

public class Body {
    /** The object sent as the whole JSON body (when bytes is null). */
    public final Object json;
    public final String contentType;
    public final byte[] bytes;

    public Body(Object wholeJson) {
        this(wholeJson, "application/json; charset=utf-8", null);
    }

    private Body(Object json, String contentType, byte[] bytes) {
        this.json = json;
        this.contentType = contentType;
        this.bytes = bytes;
    }

    public static Body html(String html) {
        return bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    public static Body bytes(String contentType, byte[] bytes) {
        return new Body(null, contentType, bytes);
    }

    /** The bytes to send: the given ones, or the JSON serialized as UTF-8. */
    byte[] content() {
        return bytes != null ? bytes : StubServer.GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
    }
}
