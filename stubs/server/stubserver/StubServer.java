/*
 * A single loopback socket server plays the HTTP proxy and every remote host behind it. Each
 * accepted connection gets its own thread, which parses requests by hand, and handle() picks a
 * handler by host and path. Upload, token and session state lives only in this process until
 * reset(). Unlike a real forwarding proxy, it relays nothing onward.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Stand-in for every outside host the app talks to (none is reachable here): the app's own server
 * (api.repairhost.example/wxb/, see {@link AppServer}), the juhe news API (v.juhe.cn), the STS token
 * service (https www.uploadhost.example), Aliyun OSS (https, bucket weixiubang in oss-cn-hangzhou) and the
 * avatar image hosts (img.example/files/, oss.example/avatars/), which serve the uploaded objects.
 * Runs reach it as an HTTP proxy on 127.0.0.1 ({@link #useAsProxy()}); it answers by the request's
 * host, and for CONNECT it ends TLS itself with the self-signed certificate in stub-tls.p12.
 * State is kept in memory; seed data comes from stubs/server/data/seed.json (relative to the
 * working directory, the project root).
 */
public class StubServer {
    static final String DIR = "stubs/server/";
    static final String APP_HOST = "api.repairhost.example";
    static final String NEWS_HOST = "v.juhe.cn";
    static final String STS_HOST = "www.uploadhost.example";
    static final String OSS_HOST = "oss-cn-hangzhou.aliyuncs.com";
    static final String BUCKET = "weixiubang";
    static final String IMG_HOST = "img.example";
    static final String AVATAR_HOST = "oss.example";
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final SecureRandom RANDOM = new SecureRandom();

    private final ServerSocket server;
    private final SSLSocketFactory tls;
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();
    private AppServer app;
    private JsonObject seed;
    private final Map<String, byte[]> ossObjects = new ConcurrentHashMap<>();
    /** STS AccessKeyId -> {secret, security token} handed out */
    private final Map<String, String[]> stsKeys = new ConcurrentHashMap<>();

    /** A request as the handlers see it; headers have lower-case names. */
    static class Request {
        String method, host, path;
        /** Came through a CONNECT tunnel, so over TLS. */
        boolean secure;
        Map<String, String> query = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        byte[] body = new byte[0];

        JsonObject json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        }
    }

    static class Response {
        int status;
        String type;
        byte[] body;
        Map<String, String> headers = new LinkedHashMap<>();

        Response(int status, String type, String body) {
            this(status, type, body.getBytes(StandardCharsets.UTF_8));
        }

        Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Response json(JsonElement json) {
            return new Response(200, "application/json;charset=utf-8", GSON.toJson(json));
        }

        static Response text(int status, String text) {
            return new Response(status, "text/plain;charset=utf-8", text);
        }
    }

    private StubServer() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DIR + "stub-tls.p12")) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        tls = ctx.getSocketFactory();
        reset();
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptLoop, "stub-server-accept");
        accept.setDaemon(true);
        accept.start();
    }

    /** Starts on a free port of 127.0.0.1. */
    public static StubServer start() {
        try {
            return new StubServer();
        } catch (Exception e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Points the JVM's proxy settings at this server and trusts its certificate. */
    public void useAsProxy() {
        String port = String.valueOf(port());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        System.setProperty("http.nonProxyHosts", "");
        System.setProperty("javax.net.ssl.trustStore", new File(DIR + "stub-tls.p12").getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
    }

    /** Back to the seed state: seed data reloaded, uploads, tokens and sessions dropped. */
    public synchronized void reset() {
        try {
            seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DIR + "data/seed.json")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        app = new AppServer(seed);
        ossObjects.clear();
        stsKeys.clear();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Socket s : open) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    public synchronized void setLatestVersion(int latest, int minimum) {
        app.latest = latest;
        app.minimum = minimum;
    }

    /** The code of the last SMS "sent" to the phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        return app.lastCodes.get(phone);
    }

    /** Logs the phone in directly (as a finished SMS login would) and returns its token. */
    public synchronized String loginToken(String phone) {
        return app.login(phone);
    }

    /** Stored OSS object by key (e.g. "weixiubang/&lt;uuid&gt;.jpg"), or null. */
    public byte[] ossObject(String key) {
        return ossObjects.get(key);
    }

    public Set<String> ossKeys() {
        return ossObjects.keySet();
    }

    /** Copies of the user's orders (WXOrder JSON), newest first. */
    public synchronized List<JsonObject> ordersOf(String phone) {
        return app.ordersCopy(phone);
    }

    /** Feedback texts in arrival order. */
    public synchronized List<String> feedbacks() {
        return new ArrayList<>(app.feedbacks);
    }

    /** Ids of the orders an arbitration was requested for, in arrival order. */
    public synchronized List<String> arbitrations() {
        return new ArrayList<>(app.arbitrations);
    }

    /** Comments: {"orderId","arriveTime","service","level","content"}. */
    public synchronized List<JsonObject> comments() {
        return new ArrayList<>(app.comments);
    }

    /** The news API key that is accepted (from the seed). */
    public String newsKey() {
        return seed.get("newsKey").getAsString();
    }

    // ---------------------------------------------------------------- transport

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                final Socket s = server.accept();
                open.add(s);
                Thread t = new Thread(() -> {
                    try {
                        serve(s, null);
                    } catch (IOException ignored) {
                    } finally {
                        open.remove(s);
                        try {
                            s.close();
                        } catch (IOException ignored) {
                        }
                    }
                }, "stub-server-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Serves keep-alive HTTP/1.1 on the socket; tunnelHost is set inside a CONNECT tunnel. */
    private void serve(Socket s, String tunnelHost) throws IOException {
        InputStream in = new BufferedInputStream(s.getInputStream());
        OutputStream out = s.getOutputStream();
        while (true) {
            String line = readLine(in);
            if (line == null) {
                return;
            }
            if (line.isEmpty()) {
                continue;
            }
            String[] parts = line.split(" ");
            Request req = new Request();
            req.method = parts[0];
            String line2;
            while ((line2 = readLine(in)) != null && !line2.isEmpty()) {
                int c = line2.indexOf(':');
                req.headers.put(line2.substring(0, c).trim().toLowerCase(), line2.substring(c + 1).trim());
            }
            if (req.method.equals("CONNECT")) {
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                String host = parts[1].substring(0, parts[1].lastIndexOf(':'));
                SSLSocket ssl = (SSLSocket) tls.createSocket(s, host, 443, true);
                ssl.setUseClientMode(false);
                open.add(ssl);
                try {
                    serve(ssl, host);
                } finally {
                    open.remove(ssl);
                    ssl.close();
                }
                return;
            }
            req.body = readBody(in, req.headers);
            URI uri = URI.create(parts[1].startsWith("/")
                    ? (tunnelHost != null ? "https://" + tunnelHost : "http://" + req.headers.get("host")) + parts[1]
                    : parts[1]);
            req.host = uri.getHost();
            req.secure = tunnelHost != null;
            req.path = uri.getPath();
            if (uri.getRawQuery() != null) {
                for (String pair : uri.getRawQuery().split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        req.query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                                URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
            Response res;
            try {
                res = handle(req);
            } catch (Exception e) {
                e.printStackTrace();
                res = Response.text(500, String.valueOf(e));
            }
            StringBuilder head = new StringBuilder("HTTP/1.1 " + res.status + " " + reason(res.status) + "\r\n");
            res.headers.put("Content-Type", res.type);
            res.headers.put("Content-Length", String.valueOf(res.body.length));
            for (Map.Entry<String, String> h : res.headers.entrySet()) {
                head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
            }
            out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
            out.write(res.body);
            out.flush();
            if ("close".equalsIgnoreCase(req.headers.get("connection"))) {
                return;
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != '\n') {
            if (c == -1) {
                return b.size() == 0 ? null : b.toString("ISO-8859-1");
            }
            if (c != '\r') {
                b.write(c);
            }
        }
        return b.toString("ISO-8859-1");
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            while (true) {
                String size = readLine(in).split(";")[0].trim();
                int n = Integer.parseInt(size, 16);
                if (n == 0) {
                    while (!readLine(in).isEmpty()) {
                        // trailers
                    }
                    return body.toByteArray();
                }
                body.write(readFully(in, n));
                readLine(in);
            }
        }
        String length = headers.get("content-length");
        return length == null ? new byte[0] : readFully(in, Integer.parseInt(length));
    }

    private static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        int off = 0;
        while (off < n) {
            int r = in.read(b, off, n - off);
            if (r < 0) {
                throw new IOException("body cut short");
            }
            off += r;
        }
        return b;
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 401: return "Unauthorized";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            // Statuses other than these four, such as the 405 and 500 this class sends, go out
            // with the reason phrase "Error" rather than the standard phrases ("Method Not
            // Allowed", "Internal Server Error") that a real server sends.
            default: return "Error";
        }
    }

    // ---------------------------------------------------------------- hosts

    private Response handle(Request req) throws Exception {
        String host = req.host;
        if (host.equals(APP_HOST) && req.path.startsWith("/wxb/")) {
            synchronized (this) {
                return app.handle(req, req.path.substring("/wxb/".length()));
            }
        }
        if (host.equals(NEWS_HOST) && req.path.equals("/toutiao/index")) {
            return news(req);
        }
        if (host.equals(STS_HOST) && req.path.equals("/wxb/services/oss-access-token") && req.method.equals("GET")) {
            return stsToken();
        }
        if (host.equals(BUCKET + "." + OSS_HOST) && req.path.length() > 1) {
            return oss(req, req.path.substring(1));
        }
        if (host.equals(OSS_HOST) && req.path.startsWith("/" + BUCKET + "/")) {
            return oss(req, req.path.substring(BUCKET.length() + 2));
        }
        // The avatar URLs the app builds: an uploaded object weixiubang/<name> by its name.
        if (req.method.equals("GET") && ((host.equals(IMG_HOST) && req.path.startsWith("/files/"))
                || (host.equals(AVATAR_HOST) && req.path.startsWith("/avatars/")))) {
            return oss(req, BUCKET + "/" + req.path.substring(req.path.indexOf('/', 1) + 1));
        }
        // Where a real proxy would forward a request for any other host or path, this answers
        // locally with a plain-text 404.
        return Response.text(404, "no such resource: " + host + req.path);
    }

    /** The juhe headlines API: every headline (the app asks for type=top only). */
    private Response news(Request req) {
        // Neither the error body nor the success body carries the error_code field that the real
        // juhe responses include, so a client that reads error_code finds it missing here.
        JsonObject r = new JsonObject();
        if (!newsKey().equals(req.query.get("key"))) {
            r.addProperty("reason", "KEY错误!");
            r.add("result", JsonNull.INSTANCE);
            return Response.json(r);
        }
        JsonObject result = new JsonObject();
        result.add("data", seed.getAsJsonArray("news"));
        r.addProperty("reason", "成功的返回");
        r.add("result", result);
        return Response.json(r);
    }

    /** A fresh STS credential, valid for an hour. */
    private Response stsToken() {
        String id = "STS." + randomHex(12);
        String secret = randomHex(20);
        String token = Base64.getEncoder().encodeToString(randomHex(48).getBytes(StandardCharsets.UTF_8));
        stsKeys.put(id, new String[]{secret, token});
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject r = new JsonObject();
        r.addProperty("AccessKeyId", id);
        r.addProperty("AccessKeySecret", secret);
        r.addProperty("SecurityToken", token);
        r.addProperty("Expiration", iso.format(new Date(System.currentTimeMillis() + 3600_000L)));
        return Response.json(r);
    }

    /**
     * OSS object PUT (signed with an STS credential from this server, checked as OSS does) and
     * public GET.
     */
    private Response oss(Request req, String key) throws Exception {
        if (req.method.equals("GET")) {
            byte[] data = ossObjects.get(key);
            return data == null ? ossError(404, "NoSuchKey", "The specified key does not exist.")
                    : new Response(200, "application/octet-stream", data);
        }
        // HEAD, DELETE, POST and the other object methods that real OSS supports all get 405 here.
        if (!req.method.equals("PUT")) {
            return ossError(405, "MethodNotAllowed", "The specified method is not allowed.");
        }
        // The bucket's policy refuses credentials sent without TLS.
        if (!req.secure) {
            return ossError(403, "AccessDenied", "The bucket policy requires secure transport.");
        }
        String auth = req.headers.getOrDefault("authorization", "");
        String[] idSig = auth.startsWith("OSS ") ? auth.substring(4).split(":", 2) : new String[]{"", ""};
        // Credentials stay valid after their Expiration passes, because they are looked up with no
        // time check. Real OSS rejects an expired STS token.
        String[] cred = stsKeys.get(idSig[0]);
        if (cred == null || idSig.length < 2 || !cred[1].equals(req.headers.get("x-oss-security-token"))) {
            return ossError(403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.");
        }
        TreeMap<String, String> ossHeaders = new TreeMap<>();
        for (Map.Entry<String, String> h : req.headers.entrySet()) {
            if (h.getKey().startsWith("x-oss-")) {
                ossHeaders.put(h.getKey(), h.getValue());
            }
        }
        // The Date header is signed but never compared with the clock, so the 15-minute skew check
        // of real OSS (RequestTimeTooSkewed) never fires. Content-MD5 is likewise only signed and
        // never checked against the body, whereas OSS answers a mismatch with InvalidDigest.
        StringBuilder canonical = new StringBuilder(req.method + "\n")
                .append(req.headers.getOrDefault("content-md5", "")).append('\n')
                .append(req.headers.getOrDefault("content-type", "")).append('\n')
                .append(req.headers.getOrDefault("date", "")).append('\n');
        for (Map.Entry<String, String> h : ossHeaders.entrySet()) {
            canonical.append(h.getKey()).append(':').append(h.getValue()).append('\n');
        }
        // The query string is ignored, and subresources such as acl or uploadId are left out of
        // the canonical resource, whereas real OSS signs them. A PUT carrying such a query is
        // therefore checked and stored as a plain object under the key.
        canonical.append('/').append(BUCKET).append('/').append(key);
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(cred[0].getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String expected = Base64.getEncoder().encodeToString(mac.doFinal(canonical.toString().getBytes(StandardCharsets.UTF_8)));
        if (!expected.equals(idSig[1])) {
            return ossError(403, "SignatureDoesNotMatch", "The request signature we calculated does not match the signature you provided.");
        }
        ossObjects.put(key, req.body);
        System.out.println("[stub-server] OSS stored " + key + " (" + req.body.length + " bytes)");
        StringBuilder etag = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(req.body)) {
            etag.append(String.format("%02X", b));
        }
        Response r = new Response(200, "application/xml", new byte[0]);
        r.headers.put("ETag", "\"" + etag + "\"");
        r.headers.put("x-oss-request-id", randomHex(12).toUpperCase());
        return r;
    }

    private static Response ossError(int status, String code, String message) {
        String id = randomHex(12).toUpperCase();
        Response r = new Response(status, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>"
                + code + "</Code><Message>" + message + "</Message><RequestId>" + id + "</RequestId><HostId>"
                + BUCKET + "." + OSS_HOST + "</HostId></Error>");
        r.headers.put("x-oss-request-id", id);
        return r;
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
