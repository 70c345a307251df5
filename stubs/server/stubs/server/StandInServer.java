// Shared plumbing of the server stand-ins in this folder (it stands in for nothing itself): a small HTTP server on
// 127.0.0.1 with a free port, request parsing (query, url-encoded and multipart forms), JSON answers, the AES text
// encoding the app's backend uses, and a log of the requests served.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class StandInServer {
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public HttpServer server;
    public ExecutorService executor;
    /** "METHOD /path" of every request served, oldest first. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    /** Answers one request. */
    protected abstract Reply serve(Req req) throws Exception;

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, getClass().getSimpleName());
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Base address, e.g. http://127.0.0.1:40123 (no trailing slash). */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = Req.read(ex);
            requests.add(req.method + " " + req.path);
            reply = serve(req);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.text(500, "stand-in error: " + e);
        }
        if (reply == null) {
            reply = Reply.text(404, "not found");
        }
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            ex.getResponseHeaders().add(h.getKey(), h.getValue());
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        boolean noBody = "HEAD".equals(ex.getRequestMethod()) || reply.body.length == 0;
        ex.sendResponseHeaders(reply.status, noBody ? -1 : reply.body.length);
        if (!noBody) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
        ex.close();
    }

    /** A parsed request: query and form fields together in fields, uploaded files in files. */
    public static class Req {
        public String method;
        public String path;
        public Map<String, String> fields = new LinkedHashMap<>();
        public Map<String, Part> files = new LinkedHashMap<>();
        public Map<String, String> headers = new LinkedHashMap<>();
        public byte[] body;

        public static Req read(HttpExchange ex) throws IOException {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            // URLDecoder turns '+' into a space, which plain path decoding does not do, so a '+'
            // in a path or object key arrives here as a space.
            r.path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                // Headers are keyed in lower case and keep only their first value, while
                // HttpServer's own Headers keep every value.
                r.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            r.body = readAll(ex.getRequestBody());
            parseUrlEncoded(ex.getRequestURI().getRawQuery(), r.fields);
            String type = r.headers.getOrDefault("content-type", "");
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseUrlEncoded(new String(r.body, StandardCharsets.UTF_8), r.fields);
            } else if (type.startsWith("multipart/") && type.contains("boundary=")) {
                parseMultipart(r.body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
            }
            return r;
        }

        public String field(String name) {
            return fields.get(name);
        }

        public String field(String name, String def) {
            String v = fields.get(name);
            return v == null || v.isEmpty() ? def : v;
        }

        public int intField(String name, int def) {
            try {
                return Integer.parseInt(field(name, "").trim());
            } catch (NumberFormatException e) {
                return "true".equals(field(name)) ? 1 : def;
            }
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** One uploaded file of a multipart form. */
    public static class Part {
        public String filename;
        public byte[] data;

        public Part(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }

    public static class Reply {
        public int status;
        public String type;
        public byte[] body;
        public Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply json(Object o) {
            return new Reply(200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply text(int status, String s) {
            return new Reply(status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply bytes(String type, byte[] b) {
            return new Reply(200, type, b);
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    public static void parseUrlEncoded(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    public static void parseMultipart(byte[] body, String boundary, Req into) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            // A delimiter directly followed by "--" is the closing boundary, so parsing ends
            // there.
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            // This assumes a bare CRLF after each delimiter; padding or a lone LF shifts the
            // part's headers.
            start += 2; // CRLF
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, headerEnd);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            // The slice ends two bytes before the next delimiter to drop the CRLF that belongs to
            // that delimiter, not to the data.
            byte[] data = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = param(headers, "name");
            String filename = param(headers, "filename");
            if (filename != null) {
                into.files.put(name, new Part(filename, data));
            } else if (name != null) {
                into.fields.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    public static String param(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = headers.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int s = i + key.length() + 3;
        // Only quoted values are read, so a form that sends name=value unquoted, which multipart
        // form data allows, gives null here. That part is then dropped.
        return headers.substring(s, headers.indexOf('"', s));
    }

    public static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** AES/CBC/PKCS5 with Base64 text; key and IV are the UTF-8 bytes of the strings, zero-padded or cut to 16. */
    public static String aes(int mode, String text, String key, String iv) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key is always 16 bytes, so this is AES-128. Longer strings are cut, not hashed.
        c.init(mode, new SecretKeySpec(bytes16(key), "AES"), new IvParameterSpec(bytes16(iv)));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(c.doFinal(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
    }

    public static byte[] bytes16(String s) {
        byte[] out = new byte[16];
        byte[] in = s.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(in, 0, out, 0, Math.min(in.length, 16));
        return out;
    }

    /** Fetches a URL the app handed over (an object in the OSS stand-in, usually). */
    public static byte[] fetch(String url) throws IOException {
        java.net.URL u = new java.net.URL(url);
        if (!"127.0.0.1".equals(u.getHost()) && !"localhost".equals(u.getHost())) {
            throw new IOException("stand-ins fetch from 127.0.0.1 only: " + url);
        }
        if (u.getPort() == -1 && StandIns.oss != null) {
            // The OSS SDK's presignPublicObjectURL drops the endpoint's port: such a link is the OSS stand-in's.
            u = new java.net.URL(u.getProtocol(), "127.0.0.1", StandIns.oss.port(), u.getFile());
        }
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) u.openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(5000);
        try (InputStream in = c.getInputStream()) {
            return readAll(in);
        } finally {
            c.disconnect();
        }
    }
}
