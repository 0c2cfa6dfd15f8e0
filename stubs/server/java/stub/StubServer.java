/*
 * Stand-in server for what the app talks to and can't be had here: its backend
 * (https://api.example/index.php/api/...) and its pay server (https://pay.example/api.php?...).
 * Started in-process on 127.0.0.1 by tests and the start; the JVM settings https.proxyHost and
 * https.proxyPort send the app's requests to its proxy port, whose CONNECT tunnels end in its HTTPS
 * server. That server's certificate for both hosts is made once a JVM by keytool in trustStore(),
 * which javax.net.ssl.trustStore names for the app. It routes on host and path. State is kept in
 * memory, seeded from stubdata/data.json. The SMS service and the billing are plain stand-ins:
 * no SMS is sent (the code is printed and smsCode() gives it), and an order stays unpaid until a
 * test's own markPaid() call.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    private static final String SALT = "YOUR_SIGN_SALT";
    private static final String API = "https://api.example";
    private static final String STORE_PASSWORD = "changeit";
    private static File trustStore;

    private final JSONObject data;
    private final Map<Long, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Boolean> orders = new HashMap<>();
    private final List<JSONObject> feedbacks = new ArrayList<>();
    private final Random random = new Random();
    private long nextUserId = 1001;
    private int voiceIndex;
    private HttpsServer server;
    private ServerSocket proxy;

    public StubServer() {
        try {
            data = new JSONObject(new String(resource("data.json"), StandardCharsets.UTF_8));
            JSONArray seeds = data.getJSONArray("users");
            for (int i = 0; i < seeds.length(); i++) {
                JSONObject user = new JSONObject(seeds.getJSONObject(i).toString());
                user.put("avatar", API + "/static/" + user.getString("avatar"));
                addUser(user);
            }
        } catch (JSONException | IOException e) {
            throw new IllegalStateException("stub data", e);
        }
    }

    /** Starts on free ports of 127.0.0.1 and returns the proxy's. */
    public int start() throws IOException {
        ExecutorService pool = Executors.newCachedThreadPool();
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
        proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        pool.execute(() -> {
            while (!proxy.isClosed()) {
                try {
                    Socket client = proxy.accept();
                    pool.execute(() -> tunnel(client));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        return proxy.getLocalPort();
    }

    public void stop() {
        try {
            proxy.close();
        } catch (IOException ignored) {
        }
        server.stop(0);
    }

    /** The PKCS12 file (password changeit) with the server's key and certificate for api.example and pay.example. */
    public static synchronized String trustStore() throws IOException {
        if (trustStore == null) {
            File file = File.createTempFile("stub-tls", ".p12");
            file.delete();
            file.deleteOnExit();
            String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "30", "-dname", "CN=api.example", "-ext", "SAN=dns:api.example,dns:pay.example",
                    "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", STORE_PASSWORD).inheritIO().start();
            try {
                if (p.waitFor() != 0) throw new IOException("keytool failed");
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            trustStore = file;
        }
        return trustStore.getPath();
    }

    private static SSLContext sslContext() throws IOException {
        try (InputStream in = new FileInputStream(trustStore())) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, STORE_PASSWORD.toCharArray());
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, STORE_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Answers a proxy's CONNECT and joins the client to the HTTPS server; the host it named is kept in the Host header. */
    private void tunnel(Socket client) {
        try (Socket c = client; Socket target = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            StringBuilder head = new StringBuilder();
            while (!head.toString().endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) return;
                head.append((char) b);
            }
            OutputStream out = c.getOutputStream();
            if (!head.toString().startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            new Thread(() -> {
                try {
                    in.transferTo(target.getOutputStream());
                } catch (IOException ignored) {
                    // either side closed
                }
            }).start();
            // when the server side ends, so does the client's connection, as a stopped server's would
            target.getInputStream().transferTo(out);
        } catch (IOException ignored) {
            // either side closed
        }
    }

    /** The code that sms/send made for this phone, as an SMS would have brought it. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** A test's own call: the order counts as paid from now on. */
    public synchronized void markPaid(String order) {
        orders.put(order, true);
    }

    public synchronized JSONObject user(long userId) {
        return users.get(userId);
    }

    public synchronized List<JSONObject> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host").split(":")[0];
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if ("pay.example".equals(host)) {
                pay(ex, parseQuery(ex.getRequestURI().getRawQuery()));
            } else if ("GET".equals(ex.getRequestMethod())) {
                serveFile(ex, path);
            } else if (path.equals("/index.php/api/Common/upload")) {
                reply(ex, upload(ex.getRequestHeaders().getFirst("Content-Type"), body));
            } else if (path.startsWith("/index.php/api/")) {
                reply(ex, api(path.substring("/index.php/api/".length()), parseQuery(new String(body, StandardCharsets.UTF_8))));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized JSONObject api(String route, Map<String, String> p) throws JSONException {
        switch (route) {
            case "sms/send":
                if (!signed(p, "mobile")) return fail("参数错误");
                String code = String.valueOf(1000 + random.nextInt(9000));
                smsCodes.put(p.get("mobile"), code);
                System.out.println("[stub sms] " + p.get("mobile") + " code " + code);
                return ok("发送成功", null);
            case "user/mobilelogin": {
                if (!signed(p, "captcha", "channel", "lat", "lng", "mobile")) return fail("参数错误");
                String mobile = p.get("mobile");
                if (!p.get("captcha").equals(smsCodes.get(mobile))) return fail("验证码错误");
                smsCodes.remove(mobile);
                JSONObject user = null;
                for (JSONObject u : users.values()) {
                    if (mobile.equals(u.getString("mobile"))) user = u;
                }
                if (user == null) {
                    user = new JSONObject().put("mobile", mobile).put("username", "用户" + mobile.substring(mobile.length() - 4))
                            .put("vip", "0").put("gender", -1).put("birthday", "").put("single_start", "").put("bio", "")
                            .put("avatar", "").put("answers", "");
                    addUser(user);
                }
                user.put("lat", p.get("lat")).put("lng", p.get("lng"));
                return ok("登录成功", publicUser(user));
            }
            case "user/userinfo": {
                if (!signed(p, "user_id")) return fail("参数错误");
                JSONObject user = users.get(Long.parseLong(p.get("user_id")));
                return user == null ? fail("用户不存在") : ok("", publicUser(user));
            }
            case "user/profile": {
                if (!signed(p, "user_id")) return fail("参数错误");
                JSONObject user = users.get(Long.parseLong(p.get("user_id")));
                if (user == null) return fail("用户不存在");
                for (String key : new String[]{"avatar", "bio", "birthday", "single_start", "username"}) {
                    if (p.containsKey(key)) user.put(key, p.get(key));
                }
                if (p.containsKey("gender")) user.put("gender", Integer.parseInt(p.get("gender")));
                return ok("修改成功", publicUser(user));
            }
            case "index/nearbylist": {
                if (!signed(p, "user_id")) return fail("参数错误");
                JSONObject me = users.get(Long.parseLong(p.get("user_id")));
                if (me == null) return fail("用户不存在");
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject u : users.values()) {
                    if (u == me) continue;
                    list.add(new JSONObject().put("user_id", u.getLong("user_id")).put("username", u.getString("username"))
                            .put("vip", u.getString("vip")).put("avatar", u.getString("avatar"))
                            .put("lat", u.getString("lat")).put("lng", u.getString("lng"))
                            .put("distance", distance(me, u)));
                }
                list.sort((a, b) -> Long.compare(a.optLong("distance"), b.optLong("distance")));
                return ok("", new JSONArray(list));
            }
            case "index/delisting":
                return ok("", data.getJSONArray("texts"));
            case "index/delistingvoice": {
                JSONArray voices = data.getJSONArray("voices");
                String voice = voices.getString(voiceIndex++ % voices.length());
                return ok("", new JSONObject().put("voicefile", API + "/static/" + voice));
            }
            case "index/lovelist": {
                JSONArray love = data.getJSONArray("love");
                JSONArray list = new JSONArray();
                for (int i = 0; i < love.length() && i < 7; i++) {
                    JSONObject item = love.getJSONObject(i);
                    list.put(new JSONObject().put("image", API + "/static/" + item.getString("image"))
                            .put("voicefile", API + "/static/" + item.getString("voicefile")));
                }
                return ok("", list);
            }
            case "topic/index": {
                if (!signed(p, "user_id")) return fail("参数错误");
                JSONArray topics = data.getJSONArray("topics");
                JSONArray list = new JSONArray();
                for (int i = 0; i < topics.length(); i++) {
                    JSONObject t = topics.getJSONObject(i);
                    list.put(new JSONObject().put("name", t.getString("name")).put("describe", t.getString("describe"))
                            .put("option", t.getJSONObject("option")));
                }
                return ok("", new JSONObject().put("topic_data", list));
            }
            case "Topic/sendresult": {
                if (!signed(p, "image", "result", "user_id")) return fail("参数错误");
                JSONObject user = users.get(Long.parseLong(p.get("user_id")));
                if (user == null) return fail("用户不存在");
                if (p.get("result").split(",").length != data.getJSONArray("topics").length()) return fail("答案数量不对");
                user.put("answers", p.get("result")).put("answer_image", p.get("image")).put("user_assess", 1);
                return ok("提交成功", null);
            }
            case "topic/getevaluation": {
                if (!signed(p, "user_id")) return fail("参数错误");
                JSONObject user = users.get(Long.parseLong(p.get("user_id")));
                if (user == null || user.getString("answers").isEmpty()) return fail("还没有测试结果");
                return ok("", evaluation(user));
            }
            case "user/feedback": {
                if (!signed(p, "content", "img", "user_id")) return fail("参数错误");
                feedbacks.add(new JSONObject(p));
                return ok("反馈成功", null);
            }
            default:
                return fail("接口不存在");
        }
    }

    /** Scores from the stored answers and each option's points; beat counts the other users with answers who scored lower. */
    private JSONObject evaluation(JSONObject user) throws JSONException {
        int[] mine = scores(user.getString("answers"));
        int others = 0, lower = 0;
        for (JSONObject u : users.values()) {
            if (u == user || u.getString("answers").isEmpty()) continue;
            others++;
            if (scores(u.getString("answers"))[0] < mine[0]) lower++;
        }
        String text = "";
        JSONArray bands = data.getJSONArray("evaluations");
        for (int i = bands.length() - 1; i >= 0; i--) {
            if (mine[0] >= bands.getJSONObject(i).getInt("min")) text = bands.getJSONObject(i).getString("text");
        }
        return new JSONObject().put("fraction", mine[0]).put("charm", mine[1]).put("eq", mine[2]).put("social", mine[3])
                .put("evaluation", text).put("beat", others == 0 ? 0 : lower * 100 / others);
    }

    /** total, charm, eq, social */
    private int[] scores(String answers) throws JSONException {
        int[] s = new int[4];
        String[] letters = answers.split(",");
        JSONArray topics = data.getJSONArray("topics");
        for (int i = 0; i < topics.length() && i < letters.length; i++) {
            JSONObject t = topics.getJSONObject(i);
            int points = t.getJSONObject("points").optInt(letters[i]);
            s[0] += points;
            s[1 + List.of("charm", "eq", "social").indexOf(t.getString("kind"))] += points;
        }
        return s;
    }

    private synchronized JSONObject upload(String contentType, byte[] body) throws JSONException {
        String boundary = contentType == null || !contentType.contains("boundary=") ? null : contentType.split("boundary=")[1];
        if (boundary == null) return fail("没有文件");
        // ISO-8859-1 keeps each byte as one char, so the file bytes come back unchanged
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0 || !part.substring(0, end).contains("name=\"file\"")) continue;
            String head = part.substring(0, end);
            String filename = head.contains("filename=\"") ? head.split("filename=\"")[1].split("\"")[0] : "file";
            String ext = filename.contains(".") ? filename.substring(filename.lastIndexOf('.')) : "";
            String content = part.substring(end + 4, part.length() - 2);
            String name = (uploads.size() + 1) + ext;
            uploads.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            return ok("上传成功", new JSONObject().put("fullurl", API + "/uploads/" + name));
        }
        return fail("没有文件");
    }

    private void pay(HttpExchange ex, Map<String, String> q) throws IOException, JSONException {
        String c = q.get("c"), a = q.get("a");
        if ("index".equals(c) && "index".equals(a) && q.containsKey("user_id") && q.containsKey("goods_id")) {
            String order;
            synchronized (this) {
                order = "KL" + q.get("user_id") + "T" + System.currentTimeMillis() + orders.size();
                orders.put(order, false);
            }
            String link = "weixin://wap/pay?g_order=" + order + "&c_goodsid=" + q.get("goods_id");
            String html = "<html><head><meta charset=\"utf-8\"></head><body><h3>" + q.get("subject") + " ¥" + q.get("price")
                    + "</h3><p>订单号 " + order + "</p><a id=\"pay\" href=\"" + link + "\">微信支付</a></body></html>";
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else if ("order".equals(c) && "getOrder".equals(a)) {
            Boolean paid;
            synchronized (this) {
                paid = orders.get(q.get("c_order"));
            }
            reply(ex, paid == null ? fail("订单不存在") : paid ? code(2000, "支付成功", null) : code(1001, "未支付", null));
        } else {
            reply(ex, fail("参数错误"));
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] bytes = null;
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/static/")) {
            bytes = resource(name);
        } else if (path.startsWith("/uploads/")) {
            synchronized (this) {
                bytes = uploads.get(name);
            }
        }
        if (bytes == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, name.endsWith(".wav") ? "audio/wav" : name.endsWith(".png") ? "image/png" : "application/octet-stream", bytes);
        }
    }

    /** Checks sig as the app makes it: MD5 of the salt and the other values in key order. */
    private static boolean signed(Map<String, String> p, String... needed) {
        for (String key : needed) {
            if (!p.containsKey(key)) return false;
        }
        String sig = p.get("sig");
        if (sig == null) return false;
        StringBuilder sb = new StringBuilder(SALT);
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (!e.getKey().equals("sig")) sb.append(e.getValue());
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString().equals(sig);
        } catch (Exception e) {
            return false;
        }
    }

    /** Meters between two users' coordinates. */
    private static long distance(JSONObject a, JSONObject b) throws JSONException {
        double lat1 = Math.toRadians(Double.parseDouble(a.getString("lat")));
        double lat2 = Math.toRadians(Double.parseDouble(b.getString("lat")));
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(Double.parseDouble(b.getString("lng")) - Double.parseDouble(a.getString("lng")));
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    private void addUser(JSONObject user) throws JSONException {
        user.put("user_id", nextUserId).put("user_type", "1").put("user_assess", user.getString("answers").isEmpty() ? 0 : 1);
        users.put(nextUserId++, user);
    }

    private static JSONObject publicUser(JSONObject u) throws JSONException {
        JSONObject out = new JSONObject();
        for (String key : new String[]{"user_id", "username", "vip", "avatar", "gender", "birthday", "single_start", "bio", "user_type", "user_assess"}) {
            out.put(key, u.get(key));
        }
        return out;
    }

    private static JSONObject ok(String msg, Object data) throws JSONException {
        return code(1, msg, data);
    }

    private static JSONObject fail(String msg) throws JSONException {
        return code(0, msg, null);
    }

    private static JSONObject code(int code, String msg, Object data) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg).put("data", data == null ? JSONObject.NULL : data);
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) return map;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubdata/" + name)) {
            return in == null ? null : readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, JSONObject json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
