// Stand-in for the SDK's config, geo, time, revenue and verification servers (see the class comment).
package stubserver;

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
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the SDK's config servers, for the tests. It computes every reply from the data
 * directory {@code stubs/data} and the request.
 *
 * <p>It uses plain sockets instead of com.sun.net.httpserver because that server always replaces
 * the {@code Date} header with the current time. The app config reply needs {@code Date} to be
 * the data file's last-modified time. Each response closes its connection.
 */
public final class StandInServer {

    private static final Pattern APP_CONFIG = Pattern.compile("/v5/0/([^/]+)/[^/]+/[^/]+");
    private static final Pattern AD_CONFIG = Pattern.compile("/v5/1/([^/]+)/[^/]+");
    private static final Pattern SIGN = Pattern.compile("\"sign\"\\s*:\\s*\"([^\"]*)\"");

    private static final List<Map<String, String>> REVENUE = new CopyOnWriteArrayList<>();

    private static ServerSocket http;
    private static ServerSocket https;
    private static Thread httpLoop;
    private static Thread httpsLoop;

    private StandInServer() {
    }

    /** A computed reply. {@code date} is null unless the route sets the Date header. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final String date;

        Reply(int status, String type, byte[] body, String date) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.date = date;
        }
    }

    public static synchronized void start() throws Exception {
        if (http != null) {
            return;
        }
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/server.p12")) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        https = ssl.getServerSocketFactory().createServerSocket(443, 50, loopback);
        http = new ServerSocket(80, 50, loopback);
        httpsLoop = acceptLoop(https);
        httpLoop = acceptLoop(http);
    }

    /** Returns once both ports refuse connections. */
    public static synchronized void stop() throws IOException, InterruptedException {
        if (http == null) {
            return;
        }
        http.close();
        https.close();
        // The socket is released only when the thread blocked in accept() returns.
        httpLoop.join();
        httpsLoop.join();
        http = null;
        https = null;
    }

    private static Thread acceptLoop(final ServerSocket server) {
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    final Socket s = server.accept();
                    Thread c = new Thread(() -> serve(s));
                    c.setDaemon(true);
                    c.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "stubserver-" + server.getLocalPort());
        t.setDaemon(true);
        t.start();
        return t;
    }

    private static void serve(Socket s) {
        try (Socket socket = s) {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            Map<String, String> headers = new HashMap<>();
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                int colon = h.indexOf(':');
                if (colon > 0) {
                    headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
                }
            }
            String[] parts = requestLine.split(" ");
            String method = parts[0];
            URI uri = new URI(parts.length > 1 ? parts[1] : "/");
            String host = headers.getOrDefault("host", "").replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            String path = uri.getPath();
            // Only a Content-Length body is read, and a request without that header gets an empty
            // body. A chunked request body, which an HTTP/1.1 server must accept, is left unread
            // here.
            byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));

            Reply r;
            try {
                r = route(method, host, path, query(uri.getRawQuery()), socket.getInetAddress().getHostAddress(), headers, body);
            } catch (Exception e) {
                r = text(500, e.toString());
            }
            System.out.println(method + " " + host + " " + path + " " + r.status);

            StringBuilder head = new StringBuilder("HTTP/1.1 ").append(r.status).append(' ').append(reason(r.status)).append("\r\n");
            if (r.date != null) {
                head.append("Date: ").append(r.date).append("\r\n");
            }
            head.append("Content-Type: ").append(r.type).append("\r\n")
                    .append("Content-Length: ").append(r.body.length).append("\r\n")
                    .append("Connection: close\r\n\r\n");
            OutputStream out = socket.getOutputStream();
            out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
            if (!"HEAD".equals(method)) {
                out.write(r.body);
            }
            out.flush();
        } catch (Exception e) {
            // connection dropped or TLS handshake failed
        }
    }

    /** Routes by host and path. Add new hosts here. */
    static Reply route(String method, String host, String path, Map<String, String> query, String remote,
                       Map<String, String> headers, byte[] body) throws Exception {
        if ((host.equals("api.example") || host.equals("api.billing-sdk.example")) && "POST".equals(method)) {
            return verification(path, new String(body, StandardCharsets.UTF_8));
        }
        if (!"GET".equals(method) && !"HEAD".equals(method)) {
            // The 405 reply carries no Allow header. HTTP requires a 405 response from an origin
            // server to list the allowed methods in Allow.
            return text(405, "method not allowed");
        }
        Matcher m = APP_CONFIG.matcher(path);
        if ((host.equals("config.example") || host.equals("test.config.example")) && m.matches()) {
            return appConfig(host, m.group(1));
        }
        Matcher ad = AD_CONFIG.matcher(path);
        if (host.equals("ads-config.example") && ad.matches()) {
            return adConfig(ad.group(1), headers);
        }
        if (host.equals("config.example") && (path.equals("/geo") || path.equals("/geo/cn"))) {
            return geo(query.containsKey("ip") ? query.get("ip") : remote);
        }
        if (host.equals("time-service.example") && path.equals("/getTime")) {
            return time(query.get("tz"));
        }
        if (host.equals("adrevenue.example") && path.equals("/receive")) {
            REVENUE.add(query);
            return text(200, "ok");
        }
        return staticFile(host, path);
    }

    /** The ad revenue reports received so far (each one's query parameters), oldest first. */
    public static List<Map<String, String>> revenueReports() {
        return REVENUE;
    }

    /** The current time in the zone tz (GMT for an unknown id), as "yyyy-MM-dd HH:mm:ss". */
    static Reply time(String tz) {
        if (tz == null || tz.isEmpty()) {
            return text(400, "no tz");
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone(tz));
        return text(200, f.format(new Date()));
    }

    static Reply appConfig(String host, String appkey) throws Exception {
        return encoded(new File(dataDir(), host + "/app/" + appkey + ".json"), appkey);
    }

    /**
     * The ad config of an app key. A client that names its strategy in the strategy-id header
     * keeps it when {appkey}.{strategy}.json exists.
     */
    static Reply adConfig(String appkey, Map<String, String> headers) throws Exception {
        String strategy = headers.get("strategy-id");
        File f = new File(dataDir(), "ads-config.example/ad/" + appkey + "." + strategy + ".json");
        if (strategy == null || !f.isFile()) {
            f = new File(dataDir(), "ads-config.example/ad/" + appkey + ".json");
        }
        return encoded(f, appkey);
    }

    /** The data file encoded with the app key, dated by the file's time. */
    static Reply encoded(File f, String appkey) throws Exception {
        if (!f.isFile()) {
            return text(404, "unknown app key");
        }
        String json = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        SimpleDateFormat rfc1123 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        rfc1123.setTimeZone(TimeZone.getTimeZone("GMT"));
        return new Reply(200, "text/plain", encode(json, appkey).getBytes(StandardCharsets.UTF_8),
                rfc1123.format(new Date(f.lastModified())));
    }

    static Reply geo(String ip) throws IOException {
        for (String line : Files.readAllLines(new File(dataDir(), "geo.tsv").toPath(), StandardCharsets.UTF_8)) {
            String[] c = line.split("\t");
            if (line.startsWith("#") || c.length < 5 || !c[0].equals(ip)) {
                continue;
            }
            String json = "{\"ip\":\"" + c[0] + "\",\"ipfeature\":\"" + c[4] + "\",\"country\":\"" + c[1]
                    + "\",\"area\":\"" + c[2] + "\",\"is_eu\":" + ("1".equals(c[3]) ? 1 : 0) + "}";
            return new Reply(200, "application/json", json.getBytes(StandardCharsets.UTF_8), null);
        }
        return text(404, "unknown address");
    }

    /**
     * The purchase verification server. It reads the request {"sign": encoded JSON}, finds the
     * app by the key that decodes it (one of the app configs' keys) and always refuses, in the
     * same encoding: it confirms no purchase, subscription or delivery.
     */
    static Reply verification(String path, String body) throws Exception {
        Matcher m = SIGN.matcher(body);
        File[] apps = new File(dataDir(), "config.example/app").listFiles();
        if (m.find() && apps != null) {
            String sign = m.group(1).replace("\\/", "/");
            for (File app : apps) {
                String key = app.getName().replaceFirst("\\.json$", "");
                String request = decode(sign, key);
                if (request != null && request.startsWith("{")) {
                    String refusal = "{\"code\":403,\"msg\":\"not confirmed: " + path + "\"}";
                    return new Reply(200, "text/plain", encode(refusal, key).getBytes(StandardCharsets.UTF_8), null);
                }
            }
        }
        return text(400, "unreadable request");
    }

    static Reply staticFile(String host, String path) throws IOException {
        File f = new File(dataDir(), host + path);
        if (!f.isFile()) {
            return text(404, "not found");
        }
        return new Reply(200, "application/octet-stream", Files.readAllBytes(f.toPath()), null);
    }

    /** AES/ECB/PKCS5Padding, key = MD5(key), then Base64. The SDK decodes with the same key. */
    private static String encode(String text, String key) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** The inverse of encode; null when the key does not fit. */
    static String decode(String text, String key) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(k, "AES"));
        return cipher;
    }

    private static File dataDir() {
        return new File("stubs/data");
    }

    private static Reply text(int status, String msg) {
        return new Reply(status, "text/plain", msg.getBytes(StandardCharsets.UTF_8), null);
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 400: return "Bad Request";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            default: return "Internal Server Error";
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            buf.write(b);
        }
        if (b == -1 && buf.size() == 0) {
            return null;
        }
        return buf.toString(StandardCharsets.ISO_8859_1).replaceFirst("\r$", "");
    }
}
