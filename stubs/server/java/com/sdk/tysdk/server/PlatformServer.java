/*
 * Serves the pay-page, card-order and real-name routes on a loopback port chosen at start. Each
 * route's form field data is Base64 text: a 16-byte IV, then AES-CBC ciphertext under the SHA-256
 * of the client key. answer decrypts it, looks up the account by its token and hands it to the
 * route, and the route's code and message become the JSON reply. A missing or unknown token gives
 * LOGIN_OVERDUE, and a malformed request gives REFUSED, still with HTTP status 200. Orders change
 * the account only after setPays(true), and only pay ways containing "ptb" lower its balance.
 */
package com.sdk.tysdk.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.net.TYHttp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the channel's platform server, which can't be had here (a billing service, so
 * plain): it serves the VIP card pay page, card orders, real-name submissions and pay-way icons on
 * the loopback address, decrypting each request with the client key, from accounts set by the
 * caller and the cards and pay ways in paypage.json beside it. Nothing is paid unless the caller's
 * own call sets it to pay.
 */
public final class PlatformServer {
    public static final int REAL_NAME_NEEDED = 30001;
    public static final int RECHARGE_LIMIT = 30000;
    public static final int REFUSED = 500;

    /** An account's state on the server. */
    public static class Account {
        public double balance;
        public boolean firstBuy = true;
        public boolean realName = true;
        public double rechargeLimit = Double.MAX_VALUE;
        /** The pay password, or null where none is set. */
        public String payPassword;
    }

    private final HttpServer mServer;
    private final byte[] mKey;
    private final Map<String, Account> mAccounts = new ConcurrentHashMap<>();
    private final JsonObject mPayPage;
    private final AtomicInteger mOrders = new AtomicInteger();
    private volatile boolean mPays;
    /** The last request's plain form fields and decrypted data. */
    public volatile Map<String, String> lastForm;
    public volatile JsonObject lastData;

    public PlatformServer(String clientKey) throws IOException, GeneralSecurityException {
        mKey = MessageDigest.getInstance("SHA-256").digest(clientKey.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = PlatformServer.class.getResourceAsStream("paypage.json")) {
            mPayPage = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext(NetHandler.PAY_PAGE_INDEX, exchange -> answer(exchange, this::payPage));
        mServer.createContext(NetHandler.VIP_CARD_ORDER, exchange -> answer(exchange, this::order));
        mServer.createContext(NetHandler.REAL_NAME, exchange -> answer(exchange, this::realName));
        mServer.createContext("/img/", exchange -> {
            try (InputStream in = PlatformServer.class.getResourceAsStream("payway.png")) {
                send(exchange, "image/png", TYHttp.readAll(in));
            }
        });
        mServer.start();
    }

    public String url() {
        return "http://" + mServer.getAddress().getAddress().getHostAddress() + ":" + mServer.getAddress().getPort();
    }

    public Account addAccount(String token, double balance) {
        Account account = new Account();
        account.balance = balance;
        mAccounts.put(token, account);
        return account;
    }

    /** Only a caller's own call makes orders pay. */
    public void setPays(boolean pays) {
        mPays = pays;
    }

    public void stop() {
        mServer.stop(0);
    }

    private interface Route {
        JsonObject handle(Account account, JsonObject data);
    }

    private void answer(HttpExchange exchange, Route route) throws IOException {
        JsonObject reply;
        try {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(TYHttp.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            lastForm = form;
            JsonObject data = JsonParser.parseString(decrypt(form.get("data"))).getAsJsonObject();
            lastData = data;
            JsonElement token = data.get("token");
            Account account = token == null || token.isJsonNull() ? null : mAccounts.get(token.getAsString());
            reply = account == null ? result(TYHttp.LOGIN_OVERDUE, "登录已过期", null) : route.handle(account, data);
        } catch (RuntimeException | GeneralSecurityException e) {
            reply = result(REFUSED, "bad request: " + e, null);
        }
        send(exchange, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject payPage(Account account, JsonObject data) {
        JsonObject page = mPayPage.deepCopy();
        page.addProperty("balance", account.balance);
        page.addProperty("firestBuy", account.firstBuy);
        for (JsonElement way : page.getAsJsonArray("payWayList")) {
            JsonObject payWay = way.getAsJsonObject();
            payWay.addProperty("image", url() + "/img/" + payWay.get("key").getAsString() + ".png");
        }
        return result(TYHttp.SUCCESS, "ok", page);
    }

    private JsonObject order(Account account, JsonObject data) {
        double amount = data.get("amount").getAsDouble();
        String payWay = data.get("payway").getAsString();
        if (!account.realName) {
            return result(REAL_NAME_NEEDED, "请先完成实名认证", null);
        }
        if (amount > account.rechargeLimit) {
            return result(RECHARGE_LIMIT, "已达到充值限额", null);
        }
        if (account.payPassword != null && !account.payPassword.equals(data.get("paypwd").getAsString())) {
            return result(REFUSED, "支付密码错误", null);
        }
        JsonObject outcome = new JsonObject();
        if (mPays) {
            if (payWay.contains("ptb")) {
                account.balance -= amount;
            }
            account.firstBuy = false;
            outcome.addProperty("status", 1);
        } else {
            outcome.addProperty("status", 0);
            if (!payWay.contains("ptb")) {
                JsonObject payconfig = new JsonObject();
                payconfig.addProperty("param", url() + "/pay?order=" + mOrders.incrementAndGet());
                outcome.add("payconfig", payconfig);
            }
        }
        return result(TYHttp.SUCCESS, "ok", outcome);
    }

    private JsonObject realName(Account account, JsonObject data) {
        String name = data.get("realname").getAsString();
        String idCard = data.get("idcard").getAsString();
        if (name.isEmpty() || idCard.length() != 18) {
            return result(REFUSED, "实名信息有误", null);
        }
        account.realName = true;
        return result(TYHttp.SUCCESS, "ok", new JsonObject());
    }

    private String decrypt(String data) throws GeneralSecurityException {
        byte[] raw = Base64.getDecoder().decode(data);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(mKey, "AES"), new IvParameterSpec(Arrays.copyOf(raw, 16)));
        return new String(cipher.doFinal(raw, 16, raw.length - 16), StandardCharsets.UTF_8);
    }

    private static JsonObject result(int code, String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        reply.add("data", data);
        return reply;
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
