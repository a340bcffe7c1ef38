// Part of the stand-in server for tests and the start: the HTTP(S) proxy endpoint on 127.0.0.1, routing and answers.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;

public final class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();
    private static final Map<String, Route> PAGES = new ConcurrentHashMap<>();
    private static final boolean VERBOSE = Boolean.getBoolean("stub.verbose");
    private static ServerSocket server;
    private static SSLContext ssl;

    private StubServer() {
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("[stub] listening on 127.0.0.1:" + server.getLocalPort());
        Thread.currentThread().join();
    }

    /** Loads the seed, registers the routes and listens on 127.0.0.1:stub.port (8008); idempotent. */
    public static synchronized void start() {
        if (server != null) return;
        State.get();
        Routes.registerAll();
        int port = Integer.getInteger("stub.port", 8008);
        try {
            ServerSocket ss = new ServerSocket();
            ss.setReuseAddress(true);
            ss.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 64);
            server = ss;
        } catch (IOException e) {
            throw new IllegalStateException("stub server: cannot listen on 127.0.0.1:" + port, e);
        }
        daemon("stub-accept", () -> {
            while (true) {
                try {
                    Socket s = server.accept();
                    daemon("stub-conn", () -> serve(s));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void route(String module, String action, Route r) {
        ROUTES.put(module + "/" + action, r);
    }

    /** A page of the user's figures, by its file name ("note.html") or, under g=home, by "module/action"; r returns a Body. */
    public static void page(String name, Route r) {
        PAGES.put(name, r);
    }

    /** A route for one host only; it wins over the general one. */
    public static void route(String host, String module, String action, Route r) {
        ROUTES.put(host.toLowerCase(Locale.ROOT) + " " + module + "/" + action, r);
    }

    private static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    // ---- connections ----

    private static final class Head {
        String method, target, version;
        final Map<String, String> headers = new LinkedHashMap<>();

        String header(String name) {
            String v = headers.get(name);
            return v == null ? "" : v;
        }
    }

    private static void serve(Socket sock) {
        try (Socket s = sock) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            Head h = readHead(in);
            if (h == null) return;
            if (!"CONNECT".equalsIgnoreCase(h.method)) {
                exchange(in, out, null, h);
                return;
            }
            String target = h.target;
            int colon = target.lastIndexOf(':');
            String host = colon < 0 ? target : target.substring(0, colon);
            int port = colon < 0 ? 443 : Integer.parseInt(target.substring(colon + 1));
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            // No upstream is ever contacted: the CONNECT target only names the TLS session and the
            // host used for routing, so the client has to accept the keystore's certificate.
            try (SSLSocket tls = (SSLSocket) sslContext().getSocketFactory().createSocket(s, host, port, true)) {
                tls.setUseClientMode(false);
                tls.startHandshake();
                exchange(new BufferedInputStream(tls.getInputStream()), new BufferedOutputStream(tls.getOutputStream()),
                        host.toLowerCase(Locale.ROOT), null);
            }
        } catch (SSLException | SocketException | EOFException e) {
            if (VERBOSE) System.out.println("[stub] connection ended: " + e);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Answers requests on one connection until it closes; tunnelHost is the CONNECT host inside a tunnel. */
    private static void exchange(InputStream in, OutputStream out, String tunnelHost, Head first) throws IOException {
        for (Head h = first != null ? first : readHead(in); h != null; h = readHead(in)) {
            byte[] body = readBody(in, out, h);
            Req req = request(h, tunnelHost, body);
            if (VERBOSE) System.out.println("[stub] " + req.method + " " + req.host + req.path + "?" + req.query);
            // the backend takes its forms over https alone: a plain http request to it is refused
            Body answer = tunnelHost == null && req.path.endsWith("/index.php") ? fail("https only") : answer(req);
            boolean keep = keepAlive(h);
            byte[] content = answer.content();
            // Every answer goes out as 200 OK, failures included: an unknown route or a Refusal
            // shows only as status "1" in the JSON body.
            String head = "HTTP/1.1 200 OK\r\nContent-Type: " + answer.contentType + "\r\nContent-Length: " + content.length
                    + "\r\nConnection: " + (keep ? "keep-alive" : "close") + "\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            if (!"HEAD".equalsIgnoreCase(h.method)) out.write(content);
            out.flush();
            if (!keep) return;
        }
    }

    private static boolean keepAlive(Head h) {
        String c = (h.header("connection") + "," + h.header("proxy-connection")).toLowerCase(Locale.ROOT);
        if (c.contains("close")) return false;
        return "HTTP/1.1".equals(h.version) || c.contains("keep-alive");
    }

    /** The request line and headers, or null at the end of the stream. */
    private static Head readHead(InputStream in) throws IOException {
        String line;
        do {
            line = readLine(in);
            if (line == null) return null;
        } while (line.isEmpty());
        String[] parts = line.split(" ");
        if (parts.length < 2) throw new IOException("bad request line: " + line);
        Head h = new Head();
        h.method = parts[0].toUpperCase(Locale.ROOT);
        h.target = parts[1];
        h.version = parts.length > 2 ? parts[2] : "HTTP/1.0";
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) h.headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
        }
        return h;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != '\n') {
            if (c < 0) {
                if (b.size() == 0) return null;
                break;
            }
            if (c != '\r') b.write(c);
        }
        return new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static String lineOrEof(InputStream in) throws IOException {
        String line = readLine(in);
        if (line == null) throw new EOFException();
        return line;
    }

    private static byte[] readBody(InputStream in, OutputStream out, Head h) throws IOException {
        if ("100-continue".equalsIgnoreCase(h.header("expect"))) {
            out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (h.header("transfer-encoding").toLowerCase(Locale.ROOT).contains("chunked")) {
            for (int size; (size = Integer.parseInt(lineOrEof(in).split(";")[0].trim(), 16)) > 0; ) {
                copy(in, body, size);
                lineOrEof(in);
            }
            while (!lineOrEof(in).isEmpty()) ; // trailers
        } else if (!h.header("content-length").isEmpty()) {
            copy(in, body, Integer.parseInt(h.header("content-length")));
        }
        return body.toByteArray();
    }

    private static void copy(InputStream in, ByteArrayOutputStream to, int n) throws IOException {
        byte[] buf = new byte[8192];
        while (n > 0) {
            int r = in.read(buf, 0, Math.min(n, buf.length));
            if (r < 0) throw new EOFException();
            to.write(buf, 0, r);
            n -= r;
        }
    }

    private static Req request(Head h, String tunnelHost, byte[] body) {
        String host = tunnelHost != null ? tunnelHost : h.header("host"), rest = h.target;
        int scheme = rest.indexOf("://");
        if (scheme > 0 && !rest.startsWith("/")) { // absolute form: http://host[:port]/path?query
            String afterScheme = rest.substring(scheme + 3);
            int slash = afterScheme.length();
            for (char c : new char[] {'/', '?'}) if (afterScheme.indexOf(c) >= 0) slash = Math.min(slash, afterScheme.indexOf(c));
            host = afterScheme.substring(0, slash);
            rest = afterScheme.substring(slash);
        }
        if (host.indexOf(':') >= 0) host = host.substring(0, host.indexOf(':'));
        if (!rest.startsWith("/")) rest = "/" + rest;
        int q = rest.indexOf('?');
        String path = q < 0 ? rest : rest.substring(0, q), query = q < 0 ? "" : rest.substring(q + 1);
        return new Req(host.toLowerCase(Locale.ROOT), h.method, path, query, h.headers, body);
    }

    /**
     * The keystore is read once and kept; JKS is tried first, then PKCS12, and an IOException is
     * reported only when the PKCS12 attempt fails as well.
     */
    private static synchronized SSLContext sslContext() throws Exception {
        if (ssl != null) return ssl;
        String path = System.getProperty("stub.keystore", "target/stub.jks");
        char[] password = System.getProperty("stub.keystorePassword", "changeit").toCharArray();
        KeyStore ks = null;
        for (String type : new String[] {"JKS", "PKCS12"}) {
            try (InputStream in = new FileInputStream(path)) {
                ks = KeyStore.getInstance(type);
                ks.load(in, password);
                break;
            } catch (IOException e) {
                if (type.equals("PKCS12")) throw new IOException("stub server: cannot load keystore " + path, e);
            }
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext c = SSLContext.getInstance("TLS");
        c.init(kmf.getKeyManagers(), null, null);
        return ssl = c;
    }

    // ---- answers ----

    static Body answer(Req r) {
        String lower = r.path.toLowerCase(Locale.ROOT);
        if (lower.matches(".*\\.(png|jpe?g|gif)")) return Images.answer(r.path);
        if (!lower.endsWith("/index.php") || "home".equals(r.p("g"))) return page(r);
        String key = r.p("m") + "/" + r.p("a");
        Route route = ROUTES.get(r.host + " " + key);
        if (route == null) route = ROUTES.get(key);
        if (route == null) {
            State.get().log("unknown route " + r.host + " " + key + " " + r.params.keySet());
            return fail("unknown route " + key);
        }
        try {
            Object value;
            synchronized (State.get()) {
                value = route.handle(r);
            }
            if (value instanceof Body) return (Body) value;
            JsonObject o = new JsonObject();
            o.addProperty("status", "0");
            o.addProperty("msg", "成功");
            // A null result becomes data "", so a handler returning null and one returning "" give
            // the same reply.
            o.add("data", GSON.toJsonTree(value == null ? "" : value));
            return new Body(o);
        } catch (Refusal e) {
            return fail(e.getMessage());
        } catch (Throwable e) {
            e.printStackTrace();
            return fail(e.getMessage() != null ? e.getMessage() : e.toString());
        }
    }

    private static Body fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "1");
        o.addProperty("msg", msg);
        return new Body(o);
    }

    /** A page of {@link #page(String, Route)}, or else a small page showing its own address, so WebViews show something. */
    private static Body page(Req r) {
        String name = r.path.endsWith("/index.php") ? r.p("m") + "/" + r.p("a") : r.path.substring(r.path.lastIndexOf('/') + 1);
        Route own = PAGES.get(name);
        if (own != null) {
            try {
                synchronized (State.get()) {
                    return (Body) own.handle(r);
                }
            } catch (Refusal e) {
                return html(e.getMessage(), "");
            } catch (Exception e) {
                e.printStackTrace();
                return html(e.toString(), "");
            }
        }
        String where = r.host + r.path + (r.query.isEmpty() ? "" : "?" + r.query);
        return html(r.path, "<p>" + esc(where) + "</p>");
    }

    /** A plain page: the title as its heading, over the given HTML. */
    static Body html(String title, String content) {
        return Body.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title) + "</title></head>"
                + "<body><h3>" + esc(title) + "</h3>" + content + "</body></html>");
    }

    /** An HTML table of the rows, the first as its head. */
    static String table(List<String[]> rows) {
        StringBuilder b = new StringBuilder("<table border=\"1\" cellpadding=\"4\">");
        for (int i = 0; i < rows.size(); i++) {
            b.append("<tr>");
            for (String cell : rows.get(i)) b.append(i == 0 ? "<th>" : "<td>").append(esc(cell)).append(i == 0 ? "</th>" : "</td>");
            b.append("</tr>");
        }
        return b.append("</table>").toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
