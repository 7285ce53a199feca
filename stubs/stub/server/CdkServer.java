/*
 * Stand-in for the CDK server that com.dorratia.cdk.AbstractSDK calls at its fixed host names
 * (api.sdk.example, api-dev.sdk.example): login/index checks a platform login, pay/create makes an
 * order, ext/getIsGamePay answers the pay switch. All from the state below, on this machine.
 */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiPredicate;


/**
 * The CDK server on https://127.0.0.1:443 with the key pair named by the system property
 * "stub.keystore" (PKCS12, password "changeit").
 * <p>
 * State: the platform logins it accepts (a check handed in with setTokenCheck, e.g. the SDK
 * server's issued tokens), the open ids it gave out, the orders made, the pay switch per
 * game. Replies are {"code":0,"msg":…,"data":{…}}; any other code is a refusal.
 */
public class CdkServer {

    public static final int PORT = 443;

    private HttpsServer server;
    private ExecutorService executor;
    private volatile BiPredicate<String, String> tokenCheck;
    /** "gameId:uid" -> openId */
    private final Map<String, String> openIds = new ConcurrentHashMap<>();
    /** openId -> platform uid (snOpenId) */
    private final Map<String, String> snOpenIds = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> orders = new ConcurrentHashMap<>();
    private final Map<String, Boolean> gamePay = new ConcurrentHashMap<>();
    private int nextOpenId = 1;
    private int nextOrder = 1;

    public synchronized void start() throws Exception {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SdkServer.sslContext()));
        // Contexts match by prefix, so the dev URLs' extra path segments reach the same handler.
        server.createContext("/login/index", handler(this::login));
        server.createContext("/pay/create", handler(this::createOrder));
        server.createContext("/ext/getIsGamePay", handler(this::isGamePay));
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    // ---- hooks for tests ----

    /** The source of valid logins (uid, token). */
    public void setTokenCheck(BiPredicate<String, String> check) {
        tokenCheck = check;
    }

    /** The pay switch of a game, answered as isGamePay 1 (true) or 0 (false, the default). */
    public void setGamePay(int gameId, boolean on) {
        gamePay.put(String.valueOf(gameId), on);
    }

    /** The open id given to this platform uid in this game, or null if it never logged in. */
    public String openIdOf(int gameId, String uid) {
        return openIds.get(gameId + ":" + uid);
    }

    /** The orders made so far, each with the fields the SDK sent plus orderNo. */
    public List<Map<String, Object>> orders() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> order : orders.values()) {
            list.add(new LinkedHashMap<>(order));
        }
        return list;
    }

    // ---- routes ----

    private JSONObject login(JSONObject body) {
        String uid = body.getString("uid");
        String token = body.getString("token");
        Integer gameId = body.getInteger("gameId");
        boolean valid = uid != null && token != null
                && tokenCheck != null && tokenCheck.test(uid, token);
        if (!valid || gameId == null) {
            return reply(1001, "login check failed", null);
        }
        String openId;
        synchronized (this) {
            openId = openIds.get(gameId + ":" + uid);
            if (openId == null) {
                openId = "cdk" + gameId + "_" + nextOpenId++;
                openIds.put(gameId + ":" + uid, openId);
                snOpenIds.put(openId, uid);
            }
        }
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        JSONObject data = new JSONObject();
        data.put("openId", openId);
        data.put("snOpenId", uid);
        data.put("timestamp", timestamp);
        data.put("sign", md5(openId + uid + timestamp + body.getString("snKey")));
        return reply(0, "ok", data);
    }

    private JSONObject createOrder(JSONObject body) {
        String openId = body.getString("openId");
        if (openId == null || !snOpenIds.containsKey(openId) || !snOpenIds.get(openId).equals(body.getString("snOpenId"))) {
            return reply(2001, "unknown account", null);
        }
        Integer amount = body.getInteger("amount");
        if (amount == null || amount <= 0 || body.getString("productId") == null || "".equals(body.getString("productId"))) {
            return reply(2002, "bad product or amount", null);
        }
        String orderNo;
        synchronized (this) {
            orderNo = "CDK" + (100000 + nextOrder++);
        }
        Map<String, Object> order = new LinkedHashMap<>(body);
        order.put("orderNo", orderNo);
        orders.put(orderNo, order);
        JSONObject data = new JSONObject();
        data.put("orderNo", orderNo);
        data.put("gameOrderNo", body.getString("gameOrderNo"));
        data.put("productId", body.getString("productId"));
        data.put("amount", amount);
        return reply(0, "ok", data);
    }

    private JSONObject isGamePay(JSONObject body) {
        JSONObject data = new JSONObject();
        data.put("isGamePay", Boolean.TRUE.equals(gamePay.get(String.valueOf(body.getInteger("gameId")))) ? 1 : 0);
        return reply(0, "ok", data);
    }

    // ---- plumbing ----

    private interface Route {
        JSONObject answer(JSONObject body);
    }

    private HttpHandler handler(final Route route) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JSONObject reply;
                try {
                    JSONObject body = JSON.parseObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
                    reply = route.answer(body == null ? new JSONObject() : body);
                } catch (RuntimeException e) {
                    reply = reply(4000, "bad request: " + e.getMessage(), null);
                }
                byte[] bytes = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        };
    }

    private static JSONObject reply(int code, String msg, JSONObject data) {
        JSONObject reply = new JSONObject();
        reply.put("code", code);
        reply.put("msg", msg);
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
