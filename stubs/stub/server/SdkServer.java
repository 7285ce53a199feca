/*
 * Stand-in for the SDK server behind PopApi.baseUrl: accounts and passwords, tokens, mail codes,
 * open-id accounts, activities and their rewards, news, carousel, FAQ, ads, pay channels and
 * products, orders, uploaded logs and source events. Every answer is computed from the state below,
 * on this machine (https://localhost:PORT/).
 */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The SDK server on https://localhost:PORT/ (port chosen at start) with the key pair named by the
 * system property "stub.keystore" (PKCS12, password "changeit").
 * <p>
 * Requests are form-encoded POSTs (or GETs with a query) carrying "Authorization: Bearer token".
 * Replies are {"state":…, "msg":…, …} objects, a negative state being a refusal, or JSON arrays
 * for the lists.
 */
public class SdkServer {

    /** One player account: an e-mail account, or an open id of Facebook (12) or Google (13). */
    public static class Account {
        public String email;
        public String password;
        public String gameAccount;
        public String registrationDate = LocalDate.now().toString();
    }

    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private HttpsServer server;
    private ExecutorService executor;
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger counter = new AtomicInteger(100000);

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> openAccounts = new HashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final Map<String, String> mailCodes = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> activities = new HashMap<>();
    private final Map<String, Set<String>> claimed = new HashMap<>();
    private List<Map<String, Object>> news = new ArrayList<>();
    private List<Map<String, Object>> faq = new ArrayList<>();
    private List<Map<String, Object>> ads = new ArrayList<>();
    private Map<String, Object> carousel = new LinkedHashMap<>();
    private List<Map<String, Object>> channels = new ArrayList<>();
    private final Map<String, List<Map<String, Object>>> products = new HashMap<>();
    private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    private final List<Map<String, String>> logs = new ArrayList<>();
    private final List<Map<String, String>> sourceEvents = new ArrayList<>();
    private final List<Map<String, String>> reports = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();

    public static SdkServer start() throws Exception {
        SdkServer s = new SdkServer();
        s.startServer();
        return s;
    }

    /** TLS with the key pair the build makes (PKCS12 file named by "stub.keystore", password "changeit"). */
    static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    public synchronized void startServer() throws Exception {
        server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "sdk-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        seed();
    }

    public String url() {
        return "https://localhost:" + server.getAddress().getPort() + "/";
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    //---------------- seed and read (tests, example) ----------------

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private synchronized void seed() {
        String img = url() + "img/";
        // level and pid place an entry in the FAQ tree (level 1 has pid 0).
        faq.add(map("id", 1, "sort", 0, "level", 1, "pid", 0, "logo", img + "faq.png", "title", "user notice",
                "content", "<p>By logging in you agree to this user notice.</p>"));
        faq.add(map("id", 2, "sort", 1, "level", 1, "pid", 0, "logo", img + "faq.png", "title", "Account",
                "content", "<p>Questions about your account.</p>"));
        faq.add(map("id", 3, "sort", 2, "level", 2, "pid", 2, "logo", img + "faq.png", "title", "Forgot password",
                "content", "<p>Tap the question mark beside the password to get a mail code.</p>"));
        news.add(map("id", 1, "sort", 0, "logo", img + "news.png", "content", "Frequently asked questions", "url", "1"));
        news.add(map("id", 2, "sort", 1, "logo", img + "news.png", "content", "Contact us", "url", "2"));
        ads.add(map("id", 1, "type", "Banner"));
        ads.add(map("id", 2, "type", "Interstitial"));
        ads.add(map("id", 3, "type", "Rewarded"));
        carousel = map("speed", 5, "gap", 30, "content", "Welcome to the game!", "textcolor", "#FFFFFF");
        activities.put("adpopup", new ArrayList<>(List.of(
                map("id", 1, "title", "vip", "logo", img + "ad-vip.png", "url", "https://shop.example/vip"),
                map("id", 2, "title", "event", "logo", img + "ad-event.png", "url", "https://shop.example/event"))));
        activities.put("share", new ArrayList<>(List.of(map("id", 1, "logo", img + "share.png", "url", "https://game.example/share"))));
        activities.put("like", new ArrayList<>(List.of(map("id", 1, "logo", img + "like.png", "url", "https://facebook.example/game"))));
        activities.put("invite", new ArrayList<>(List.of(map("id", 1, "logo", img + "invite.png", "url", "https://game.example/invite"))));
        activities.put("comment", new ArrayList<>(List.of(map("id", 1, "logo", img + "comment.png", "url", "https://play.example/store/game"))));
        activities.put("dgift", new ArrayList<>(List.of(map("id", 1, "logo", img + "gift.png", "url", ""))));
        activities.put("video", new ArrayList<>(List.of(
                map("id", 1, "logo", img + "video1.png", "resource", url() + "video/1.mp4", "content", "Watch and win 10 gems", "url", "https://game.example/video1"),
                map("id", 2, "logo", img + "video2.png", "resource", url() + "video/2.mp4", "content", "Watch and win 20 gems", "url", "https://game.example/video2"))));
        channels.add(map("pay_id", 9, "name", "Google Play", "icon", img + "googleplay.png", "pm_id", "", "countries", List.of("all"), "discount", false));
        channels.add(map("pay_id", 125, "name", "PaymentWall", "icon", img + "paymentwall.png", "pm_id", "", "countries", List.of("all"), "discount", true));
        channels.add(map("pay_id", 130, "name", "Card", "icon", img + "card.png", "pm_id", "card", "countries", List.of("US", "MY", "TH"), "discount", true));
        for (String payId : new String[]{"9", "125", "130"}) {
            products.put(payId, new ArrayList<>(List.of(
                    map("product_id", "gems_499", "name", "500 gems", "icon", img + "gems1.png", "price", 4.99, "double", 2),
                    map("product_id", "gems_999", "name", "1100 gems", "icon", img + "gems2.png", "price", 9.99, "double", 1))));
        }
    }

    /** Adds an e-mail account; returns its game account. */
    public synchronized String addAccount(String email, String password) {
        Account a = new Account();
        a.email = email.toLowerCase();
        a.password = password;
        a.gameAccount = "P" + counter.incrementAndGet();
        accounts.put(a.email, a);
        return a.gameAccount;
    }

    public synchronized Account account(String email) {
        return accounts.get(email.toLowerCase());
    }

    /** The open-id account of type 12 (Facebook) or 13 (Google), or null. */
    public synchronized Account openAccount(int type, String openId) {
        return openAccounts.get(type + ":" + openId);
    }

    public synchronized String mailCode(String email) {
        return mailCodes.get(email.toLowerCase());
    }

    /** For CdkServer.setTokenCheck: whether token is an access token issued to gameAccount. */
    public synchronized boolean isToken(String gameAccount, String token) {
        return gameAccount != null && gameAccount.equals(accessTokens.get(token));
    }

    /** The rewards a game account has claimed ("like", "share", "video:1", …). */
    public synchronized Set<String> claimed(String gameAccount) {
        return new HashSet<>(claimed.getOrDefault(gameAccount, Collections.emptySet()));
    }

    public synchronized List<Map<String, Object>> orders() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> o : orders.values()) {
            list.add(new LinkedHashMap<>(o));
        }
        return list;
    }

    public synchronized List<Map<String, String>> logs() {
        return new ArrayList<>(logs);
    }

    public synchronized List<Map<String, String>> sourceEvents() {
        return new ArrayList<>(sourceEvents);
    }

    /** game/login, game/online and app/activate reports, each with its "path". */
    public synchronized List<Map<String, String>> reports() {
        return new ArrayList<>(reports);
    }

    /** The paths requested, in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    //---------------- requests ----------------

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        if (path.startsWith("img/")) {
            body = PNG;
            type = "image/png";
        } else if (path.startsWith("video/")) {
            // The clip behind a video activity's "resource" URL (placeholder bytes).
            body = ("clip " + path).getBytes(StandardCharsets.UTF_8);
            type = "video/mp4";
        } else {
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            if ("POST".equals(exchange.getRequestMethod())) {
                parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            }
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
            Object reply;
            synchronized (this) {
                requests.add(path);
                reply = answer(path, params, token);
            }
            if (reply == null) {
                status = 404;
                body = "{\"state\":-404,\"msg\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
            } else {
                body = JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static Map<String, Object> state(int state, String msg) {
        return map("state", state, "msg", msg);
    }

    private static String param(Map<String, String> params, String key) {
        String v = params.get(key);
        return v == null ? "" : v.trim();
    }

    private String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    /** The account a request is made for: its token, else a known game_account param. */
    private String accountOf(String token, Map<String, String> params) {
        String account = accessTokens.get(token);
        if (account == null) {
            String given = param(params, "game_account");
            for (Account a : accounts.values()) {
                if (a.gameAccount.equals(given)) account = given;
            }
            for (Account a : openAccounts.values()) {
                if (a.gameAccount.equals(given)) account = given;
            }
        }
        return account;
    }

    private Map<String, Object> session(Account a, Map<String, String> params) {
        String access = newToken();
        String refresh = newToken();
        accessTokens.put(access, a.gameAccount);
        refreshTokens.put(refresh, a.gameAccount);
        Map<String, Object> reply = state(0, "ok");
        reply.put("game_account", a.gameAccount);
        reply.put("access_token", access);
        reply.put("refresh_token", refresh);
        reply.put("expires_in", 7200);
        reply.put("is_bound", a.email != null && !a.email.isEmpty() ? 1 : 0);
        reply.put("area", "US");
        reply.put("country", "US");
        reply.put("registration_date", a.registrationDate);
        return reply;
    }

    private static boolean isEmail(String s) {
        return s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private Object answer(String path, Map<String, String> params, String token) {
        switch (path) {
            case "user/login": {
                Account a = accounts.get(param(params, "account").toLowerCase());
                if (a == null) return state(-1, "account not found");
                if (!a.password.equals(params.get("password"))) return state(-2, "wrong password");
                return session(a, params);
            }
            case "user/register": {
                String email = param(params, "account").toLowerCase();
                String password = params.getOrDefault("password", "");
                if (!isEmail(email)) return state(-4, "bad e-mail address");
                if (password.length() < 6) return state(-5, "password too short");
                if (accounts.containsKey(email)) return state(-3, "account exists");
                addAccount(email, password);
                return session(accounts.get(email), params);
            }
            case "user/oauth": {
                String type = param(params, "type");
                String openId = param(params, "open_id");
                if (!("12".equals(type) || "13".equals(type)) || openId.isEmpty()) return state(-1, "bad open id");
                String key = type + ":" + openId;
                Account a = openAccounts.get(key);
                if (a == null) {
                    a = new Account();
                    a.email = param(params, "email");
                    a.gameAccount = ("12".equals(type) ? "F" : "G") + counter.incrementAndGet();
                    openAccounts.put(key, a);
                }
                return session(a, params);
            }
            case "user/mailcode": {
                String email = param(params, "email").toLowerCase();
                if (!accounts.containsKey(email)) return state(-1, "account not found");
                String code = String.valueOf(100000 + random.nextInt(900000));
                mailCodes.put(email, code);
                return state(0, "code sent");
            }
            case "user/resetpwd": {
                String email = param(params, "email").toLowerCase();
                Account a = accounts.get(email);
                String password = params.getOrDefault("password", "");
                if (a == null) return state(-1, "account not found");
                String code = mailCodes.get(email);
                if (code == null || !code.equals(param(params, "verify_code"))) return state(-6, "wrong mail code");
                if (!password.equals(params.get("confirm_password"))) return state(-7, "passwords differ");
                if (password.length() < 6) return state(-5, "password too short");
                a.password = password;
                mailCodes.remove(email);
                return state(0, "password changed");
            }
            case "oauth2/token": {
                String account = refreshTokens.remove(param(params, "refresh_token"));
                if (account == null || !"jwtrefresh".equals(param(params, "grant_type"))) return state(-1, "invalid refresh token");
                String access = newToken();
                String refresh = newToken();
                accessTokens.put(access, account);
                refreshTokens.put(refresh, account);
                Map<String, Object> reply = state(0, "ok");
                reply.put("access_token", access);
                reply.put("refresh_token", refresh);
                return reply;
            }
            case "game/login":
            case "game/online":
            case "app/activate": {
                Map<String, String> report = new HashMap<>(params);
                report.put("path", path);
                String account = accountOf(token, params);
                if (account != null) report.put("game_account", account);
                reports.add(report);
                return state(0, "ok");
            }
            case "app/faq":
                return faq;
            case "app/ads":
                return ads;
            case "game/news":
                return news;
            case "game/carousel": {
                Map<String, Object> reply = state(0, "ok");
                reply.putAll(carousel);
                return reply;
            }
            case "game/activity": {
                String type = param(params, "type");
                List<Map<String, Object>> list = new ArrayList<>();
                Set<String> got = claimed.getOrDefault(accountOf(token, params), Collections.emptySet());
                for (Map<String, Object> item : activities.getOrDefault(type, Collections.emptyList())) {
                    // Videos already rewarded are not offered again.
                    if (!"video".equals(type) || !got.contains("video:" + item.get("id"))) list.add(item);
                }
                return list;
            }
            case "game/reward":
                return reward(params, token);
            case "pay/channels": {
                String country = param(params, "country");
                boolean discount = "-1".equals(param(params, "price"));
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> c : channels) {
                    List<?> countries = (List<?>) c.get("countries");
                    boolean inCountry = countries == null || countries.contains("all") || countries.contains(country);
                    if (inCountry && (!discount || Boolean.TRUE.equals(c.get("discount")))) list.add(c);
                }
                return list;
            }
            case "pay/countries": {
                // The countries some channel is limited to, each with its English name.
                Set<String> codes = new java.util.TreeSet<>();
                for (Map<String, Object> c : channels) {
                    for (Object code : (List<?>) c.getOrDefault("countries", Collections.emptyList())) {
                        if (!"all".equals(code)) codes.add(code.toString());
                    }
                }
                List<Map<String, Object>> list = new ArrayList<>();
                for (String code : codes) {
                    list.add(map("country", code, "nameen", new java.util.Locale("", code).getDisplayCountry(java.util.Locale.ENGLISH),
                            "icon", url() + "img/" + code + ".png"));
                }
                return list;
            }
            case "pay/products": {
                double price = parsePrice(param(params, "price"));
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> item : products.getOrDefault(param(params, "pay_id"), Collections.emptyList())) {
                    if (price <= 0 || Math.abs(((Number) item.get("price")).doubleValue() - price) < 0.001) list.add(item);
                }
                return list;
            }
            case "common/order-init": {
                String productId = param(params, "product_id");
                if (productId.isEmpty()) return state(-1, "no product");
                String orderId = "O" + counter.incrementAndGet();
                Map<String, Object> order = map("order_id", orderId, "pay_id", param(params, "pay_id"), "product_id", productId,
                        "game_account", accountOf(token, params), "server_id", param(params, "server_id"),
                        "role_id", param(params, "role_id"), "price", param(params, "price"), "status", "created");
                orders.put(orderId, order);
                Map<String, Object> reply = state(0, "ok");
                reply.put("order_id", orderId);
                return reply;
            }
            case "pay/success": {
                Map<String, Object> order = orders.get(param(params, "order_id"));
                if (order == null) return state(-1, "order not found");
                if ("paid".equals(order.get("status"))) return state(-2, "order already paid");
                order.put("status", "paid");
                order.put("extra", param(params, "extra"));
                order.put("sign", param(params, "sign"));
                return state(0, "ok");
            }
            case "log/upload":
                logs.add(new HashMap<>(params));
                return state(0, "ok");
            case "event/source":
                sourceEvents.add(new HashMap<>(params));
                return state(0, "ok");
            default:
                return null;
        }
    }

    private static double parsePrice(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Claims an activity's reward. A negative state means the reward is given (now or before);
     * 0 or more means none was given. For "video" the video relate_id is rewarded and the reply
     * names the next video to watch (state 0) or, with none left, -1.
     */
    private Map<String, Object> reward(Map<String, String> params, String token) {
        String account = accountOf(token, params);
        String type = param(params, "type");
        if (account == null) return state(1, "not logged in");
        List<Map<String, Object>> list = activities.getOrDefault(type, Collections.emptyList());
        if (list.isEmpty()) return state(2, "no such activity");
        Set<String> got = claimed.computeIfAbsent(account, k -> new HashSet<>());
        if ("video".equals(type)) {
            String id = param(params, "relate_id");
            boolean known = false;
            for (Map<String, Object> v : list) {
                if (String.valueOf(v.get("id")).equals(id)) known = true;
            }
            if (!known) return state(3, "no such video");
            got.add("video:" + id);
            for (Map<String, Object> v : list) {
                if (!got.contains("video:" + v.get("id"))) {
                    Map<String, Object> reply = state(0, "reward sent");
                    reply.put("relate_id", v.get("id"));
                    return reply;
                }
            }
            Map<String, Object> reply = state(-1, "reward sent");
            reply.put("relate_id", -1);
            return reply;
        }
        if (!got.add(type)) return state(-2, "reward already received");
        return state(-1, "reward sent");
    }
}
