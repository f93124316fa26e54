/*
 * Stand-in for the hospital's HTTP backend (DeerConfig.SERVER_HOST, http://app.client.example),
 * a server that can't be had. A small in-memory server on 127.0.0.1: start() points the JVM's
 * proxy setting at it, so the app's unchanged URLs reach it. Every reply is computed from the
 * request and what earlier requests stored; the hospital's catalogue is seeded from
 * stubs/data/*.json. Each area of the app registers its endpoints in its own *Api class.
 */
package com.dalberen.stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class Backend {

    /** One endpoint: returns a JsonElement (sent as JSON), a String, or byte[]; null answers 404. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** A parsed request: query, form and multipart fields in params, uploaded files in files (every part, by name). */
    public static class Request {
        public String method;
        public String path;
        public String host;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, List<byte[]>> files = new LinkedHashMap<>();
        public byte[] body;
        Backend backend;

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String def) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? def : v;
        }

        public int intParam(String name, int def) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return def;
            }
        }

        /** The user that the request's token belongs to, or null. */
        public User user() {
            String token = params.get("token");
            return token == null ? null : backend.tokens.get(token);
        }
    }

    /** A registered account; areas keep per-user data in data. */
    public static class User {
        public final String userId;
        public String userName;
        public String password;
        public String token;
        public final JsonObject data = new JsonObject();

        User(String userId, String userName, String password) {
            this.userId = userId;
            this.userName = userName;
            this.password = password;
        }

        /** A per-user list kept under name, created empty on first use. */
        public JsonArray list(String name) {
            if (!data.has(name)) {
                data.add(name, new JsonArray());
            }
            return data.getAsJsonArray(name);
        }
    }

    public static final Gson GSON = new Gson();

    public final Map<String, Handler> routes = new ConcurrentHashMap<>();
    public final Map<String, User> users = new ConcurrentHashMap<>();
    public final Map<String, User> tokens = new ConcurrentHashMap<>();
    /** Stored files by name, served under /uploadFiles/uploadImgs/ and /appImage/show/. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Each text message that the SMS provider's stand-in was asked to send: "phone:text". */
    public final List<String> sms = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Every path asked, in order. */
    public final List<String> log = new ArrayList<>();
    private final AtomicInteger ids = new AtomicInteger(1000);
    private HttpServer server;

    public Backend() {
        StartApi.register(this);
        HomeApi.register(this);
        DetectApi.register(this);
        DetectHistoryApi.register(this);
        AdviceApi.register(this);
        ReserveApi.register(this);
        MineApi.register(this);
        // after MineApi: the class tab shares /appXLdoctor/cancelCollection with its followed doctors
        ClassApi.register(this);
        CheckNotifyApi.register(this);
    }

    /** Starts on a free loopback port and points the JVM's HTTP proxy at it. */
    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("http.nonProxyHosts", "");
        return port;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public User addUser(String userName, String password) {
        User user = new User(newId(), userName, password);
        users.put(userName, user);
        return user;
    }

    /** Gives the user a new token (a new session) and returns it. */
    public User login(User user) {
        if (user.token != null) {
            tokens.remove(user.token);
        }
        user.token = StartApi.newToken();
        tokens.put(user.token, user);
        return user;
    }

    /** The seed data file stubs/data/NAME.json (on the test class path). */
    public static JsonObject seed(String name) {
        InputStream in = Backend.class.getResourceAsStream("/" + name + ".json");
        if (in == null) {
            return new JsonObject();
        }
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** {"status":1} with the given members added. */
    public static JsonObject ok(Object... keyValues) {
        JsonObject o = status(1);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            o.add((String) keyValues[i], GSON.toJsonTree(keyValues[i + 1]));
        }
        return o;
    }

    public static JsonObject status(int status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return o;
    }

    public static JsonObject fail(int status, String msg) {
        JsonObject o = status(status);
        o.addProperty("msg", msg);
        return o;
    }

    private void serve(HttpExchange ex) throws IOException {
        Object reply;
        int code = 200;
        try {
            Request req = parse(ex);
            synchronized (log) {
                log.add(req.path);
            }
            Handler h = routes.get(req.path);
            if (h != null) {
                synchronized (this) {
                    reply = h.handle(req);
                }
            } else {
                reply = servedFile(req.path);
            }
            if (reply == null) {
                code = 404;
                reply = "not found";
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            reply = String.valueOf(e);
        }
        byte[] out;
        if (reply instanceof byte[]) {
            out = (byte[]) reply;
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        } else {
            out = (reply instanceof JsonElement ? GSON.toJson((JsonElement) reply) : reply.toString())
                    .getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        }
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private byte[] servedFile(String path) {
        for (String prefix : new String[] {"/uploadFiles/uploadImgs/", "/appImage/show/"}) {
            if (path.startsWith(prefix)) {
                return files.get(path.substring(prefix.length()));
            }
        }
        return null;
    }

    private Request parse(HttpExchange ex) throws IOException {
        Request req = new Request();
        req.backend = this;
        req.method = ex.getRequestMethod();
        req.path = ex.getRequestURI().getPath();
        req.host = ex.getRequestHeaders().getFirst("Host");
        form(req, ex.getRequestURI().getRawQuery());
        req.body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(req, type.substring(type.indexOf("boundary=") + 9));
        } else {
            form(req, new String(req.body, StandardCharsets.UTF_8));
        }
        return req;
    }

    private static void form(Request req, String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                req.params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IllegalArgumentException | IOException e) {
                req.params.put(k, v);
            }
        }
    }

    private static void multipart(Request req, String boundary) {
        byte[] body = req.body;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = text.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (text.startsWith("--", start)) {
                break;
            }
            int headEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + delim, headEnd);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = text.substring(start, headEnd);
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            byte[] value = new byte[next - headEnd - 4];
            System.arraycopy(body, headEnd + 4, value, 0, value.length);
            if (fileName != null) {
                req.files.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            } else if (name != null) {
                req.params.put(name, new String(value, StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
    }

    private static String attr(String head, String name) {
        String key = " " + name + "=\"";
        int i = head.indexOf(key);
        if (i < 0) {
            key = ";" + name + "=\"";
            i = head.indexOf(key);
        }
        if (i < 0) {
            return null;
        }
        int s = i + key.length();
        return head.substring(s, head.indexOf('"', s));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
