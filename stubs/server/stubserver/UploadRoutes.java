// Part of the stand-in server for tests and the start: the image upload endpoint (multipart field "file").
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps an upload in memory under a random .png path, returning its url and path.
 */
public final class UploadRoutes {
    private UploadRoutes() {
    }

    public static void register() {
        StubServer.route("upload", "upload", r -> {
            byte[] data = r.files.get("file");
            if (data == null && !r.files.isEmpty()) data = r.files.values().iterator().next();
            if (data == null || data.length == 0) throw new Refusal("没有收到文件");
            String save = "/upload/" + UUID.randomUUID().toString().replace("-", "").substring(0, 16) + ".png";
            State.get().uploads.put(save, data);
            State.get().log("upload " + save + " (" + data.length + " bytes, type " + r.p("type") + ")");
            Map<String, String> out = new LinkedHashMap<>();
            out.put("url", "http://" + r.host + save);
            out.put("save", save);
            return out;
        });
    }
}
