// Replacement server for the app's shop backend (a stand-in for the real server, which cannot be had).
// It answers the app's form posts to /store/AppServlet (fields `message` = request JSON, `method` = name)
// with the envelope {"data":{"code","msg","result"}}, serves the placeholder images under /store/img/,
// and gives tests in the same JVM a way to start it and to look at its state.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShopServer {
    public static final int DEFAULT_PORT = 8080;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static ShopServer running;

    private final HttpServer http;
    private final Map<String, byte[]> images = new HashMap<>();
    private Store store;
    private Api api;

    private ShopServer(int port) throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress(port), 0); // all local addresses
        ExecutorService pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "stubserver"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/store/AppServlet", this::serveApi);
        http.createContext("/store/img/", this::serveImage);
        http.start();
    }

    /** Starts the server on port 8080, or returns the one already running in this JVM. */
    public static ShopServer start() { return start(DEFAULT_PORT); }

    public static synchronized ShopServer start(int port) {
        if (running == null) {
            try {
                running = new ShopServer(port);
            } catch (IOException e) {
                throw new IllegalStateException("cannot listen on port " + port, e);
            }
        }
        return running;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("[stubserver] listening on port " + port + " (POST /store/AppServlet, GET /store/img/<name>.png)");
    }

    // ---------- HTTP ----------
    private void serveApi(HttpExchange ex) throws IOException {
        try (ex) {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> raw = new HashMap<>();
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) raw.put(decode(pair.substring(0, eq), true), pair.substring(eq + 1));
            }
            String method = decode(raw.getOrDefault("method", ""), true).trim();
            JsonObject message = message(raw.getOrDefault("message", ""), method.equals("qryAliPayResult"));
            Api.Reply reply = call(method, message);
            boolean direct = method.equals("addAddress") || method.equals("qryAliPayResult");
            String code = direct && reply.code.equals("2") ? "1" : reply.code; // direct posts have no forced-logout handling
            Object result = reply.result;
            if (result == null || (direct && method.equals("addAddress") && !code.equals("0"))) // AddressResponse.result is an object
                result = method.equals("addAddress") ? new LinkedHashMap<>() : "";
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("code", code);
            data.put("msg", reply.msg == null ? "" : reply.msg);
            data.put("result", result);
            String json = GSON.toJson(Map.of("data", data));
            send(ex, 200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized Api.Reply call(String method, JsonObject message) {
        java.util.function.Function<Api.Req, Api.Reply> h = api.methods.get(method);
        if (h == null) return new Api.Reply("1", "未知的接口: " + method, "");
        if (message == null) return new Api.Reply("1", "请求参数错误", "");
        try {
            return h.apply(new Api.Req(message));
        } catch (Store.Fail f) {
            return new Api.Reply(f.code, f.getMessage(), "");
        } catch (RuntimeException e) {
            e.printStackTrace();
            return new Api.Reply("1", "服务器繁忙，请稍后再试", "");
        }
    }

    /**
     * The app's OkHttp FormEncodingBuilder.addEncoded sends spaces as %20 and leaves a literal '+' as '+',
     * so '+' is kept unless that does not give JSON; qryAliPayResult is URLEncoder-encoded ('+' = space).
     */
    private static JsonObject message(String raw, boolean plusIsSpace) {
        for (boolean space : plusIsSpace ? new boolean[]{true} : new boolean[]{false, true}) {
            try {
                String s = decode(raw, space).trim();
                if (s.isEmpty()) return new JsonObject();
                JsonElement e = JsonParser.parseString(s);
                if (e.isJsonObject()) return e.getAsJsonObject();
            } catch (RuntimeException ignored) {
                // try the other reading of '+'
            }
        }
        return null;
    }

    private static String decode(String s, boolean plusIsSpace) {
        return URLDecoder.decode(plusIsSpace ? s : s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private void serveImage(HttpExchange ex) throws IOException {
        try (ex) {
            String name = ex.getRequestURI().getPath().substring("/store/img/".length());
            byte[] png = name.matches("[A-Za-z0-9_-]+\\.png") ? image(name) : null;
            if (png == null) send(ex, 404, "text/plain", "not found".getBytes());
            else send(ex, 200, "image/png", png);
        }
    }

    private synchronized byte[] image(String name) throws IOException {
        if (!images.containsKey(name)) {
            try (InputStream in = ShopServer.class.getResourceAsStream("img/" + name)) {
                images.put(name, in == null ? null : in.readAllBytes());
            }
        }
        return images.get(name);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    // ---------- state, for tests in the same JVM ----------
    /** Drops all users, orders and changes and reloads the seed catalogue. */
    public synchronized void reset() { store = new Store(); api = new Api(store); }

    /** The last SMS code sent to this mobile (sendSMSCode or sendValidateCode), or null. */
    public synchronized String lastSmsCode(String mobile) { return store.lastSent.get(mobile); }

    /** The user with this mobile, or null (live object: read under this server's lock, i.e. via these accessors). */
    public synchronized Store.User user(String mobile) { return store.users.get(mobile); }

    public synchronized BigDecimal balance(String mobile) { Store.User u = user(mobile); return u == null ? null : u.balance; }

    public synchronized void setBalance(String mobile, BigDecimal amount) { user(mobile).balance = amount.setScale(2, java.math.RoundingMode.HALF_UP); }

    /** The stored pay-password hash (null when not set). */
    public synchronized String payPasswordHash(String mobile) { Store.User u = user(mobile); return u == null ? null : u.payPwd; }

    /** The user's orders, oldest first, with timed-out ones already moved to state 4. */
    public synchronized List<Store.Order> orders(String mobile) {
        store.expireOrders();
        List<Store.Order> r = new ArrayList<>();
        for (Store.Order o : store.orders.values()) if (o.mobile.equals(mobile)) r.add(o);
        return r;
    }

    public synchronized Store.Order order(String orderNo) { store.expireOrders(); return store.orders.get(orderNo); }

    public synchronized List<Store.Coupon> coupons(String mobile) { Store.User u = user(mobile); return u == null ? List.of() : new ArrayList<>(u.coupons); }

    /** 1 unused, 3 used, 4 expired. */
    public synchronized int couponState(Store.Coupon c) { return store.couponState(c); }

    public synchronized List<Store.Trade> trades(String mobile) { Store.User u = user(mobile); return u == null ? List.of() : new ArrayList<>(u.trades); }

    public synchronized List<Store.Msg> messages(String mobile) { Store.User u = user(mobile); return u == null ? List.of() : new ArrayList<>(u.messages); }

    public synchronized List<Store.Address> addresses(String mobile) { Store.User u = user(mobile); return u == null ? List.of() : new ArrayList<>(u.addresses); }

    public synchronized Store.Product product(String goodsId) { return store.products.get(goodsId); }

    /** The catalogue's categories and seckill sessions (live lists: a test may drop entries). */
    public synchronized List<Store.ProductList> categories() { return store.categories; }

    public synchronized List<Store.SecKill> secKills() { return store.secKills; }

    public synchronized List<String[]> feedback() { return new ArrayList<>(store.feedback); }

    /** The push client id addPush registered for this device (equipmentId), or null. */
    public synchronized String pushClient(String equipmentId) { return store.pushClients.get(equipmentId); }

    /** Makes checkVersion offer a newer version (e.g. "1.1") to apps older than it. */
    public synchronized void setLatestVersion(String versionName, boolean force) {
        store.version.addProperty("newversion", versionName);
        store.version.addProperty("force", force);
    }

    /** Records that friendMobile was invited by inviterMobile (the share landing page's stand-in); both must have logged in. */
    public synchronized void invite(String inviterMobile, String friendMobile) { user(friendMobile).inviter = inviterMobile; }

    /** Moves the server's clock forward (order expiry, seckill times, coupon ends). */
    public synchronized void advanceClock(long ms) { store.clockOffset += ms; }
}
