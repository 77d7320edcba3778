/*
 * Runs an HTTPS server on localhost that reads form-encoded request bodies under /api/ and answers
 * check_referral, register and login with JSON holding data plus headers.rendom. Each answer
 * issues a new random hex rendom and adds it to a set of unused tokens; a request whose rendom
 * header is present but not in that set gets status "9", a matched token is removed so it works
 * once, and a request with no header is accepted. Users live only in an in-memory list searched in
 * order: register gives sequential user ids and a random referral key, and login checks user_id,
 * unique_id and app_id before returning ad settings. Returned fields are AES/CBC/PKCS5 encrypted
 * as lowercase hex with the key and IV read from the app's strings.xml, and token checks and user
 * changes run under the server's lock.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the wallet's backend API server: HTTPS on this machine with the key in server.p12,
 * whose certificate is the app's pinned res/raw/my_cert. It answers check_referral, register and
 * login in the shape MainActivity reads, and keeps its own users, referral keys and ad settings in
 * memory. Fields are encrypted as MCrypt decrypts them, with the key and IV of res/values.
 * Every answer carries a fresh rendom; a request whose rendom header the server did not issue, or
 * has seen already, is answered status "9". Run by itself (from the project folder) with
 * `mvn -q compile exec:java`; the port is the system property api.port, 8443 by default.
 */
public class BackendServer implements HttpHandler {

    private static final String[] AD_KEYS = {"banner", "banner2", "banner3", "interstrial", "max_size"};
    private static final String[] AD_VALUES = {"banner-unit-1", "banner-unit-2", "banner-unit-3", "interstitial-unit-1", "5"};

    private final HttpsServer server;
    private final SecretKeySpec key;
    private final IvParameterSpec iv;
    private final SecureRandom random = new SecureRandom();
    private final Set<String> unused = new HashSet<>();
    private final List<Map<String, String>> users = new ArrayList<>();

    public BackendServer(int port) throws Exception {
        this(port, "stubs/backend/server.p12");
    }

    /** Serves with the key and certificate of another PKCS12 key store (password changeit). */
    public BackendServer(int port, String keyStore) throws Exception {
        String strings = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")), StandardCharsets.UTF_8);
        key = new SecretKeySpec(setting(strings, "crypt_key").getBytes(), "AES");
        iv = new IvParameterSpec(setting(strings, "crypt_iv").getBytes());

        char[] password = "changeit".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            store.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(store, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/api/", this);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        BackendServer backend = new BackendServer(Integer.getInteger("api.port", 8443));
        System.out.println("backend: https://localhost:" + backend.getPort() + "/api/");
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        try {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] parts = pair.split("=", 2);
                if (parts.length == 2) {
                    form.put(URLDecoder.decode(parts[0], "UTF-8"), URLDecoder.decode(parts[1], "UTF-8"));
                }
            }
            String rendom = exchange.getRequestHeaders().getFirst("rendom");
            String endpoint = exchange.getRequestURI().getPath().substring("/api/".length());
            JSONObject data;
            String fresh = new BigInteger(64, random).toString(16);
            synchronized (this) {
                // A rendom is good once, after it was issued. No rendom at all is a new install.
                if (rendom != null && !unused.remove(rendom)) {
                    data = answer("9", "Request expired, send it again");
                } else if (endpoint.equals("check_referral")) {
                    data = findUser("refferal_key", form.get("referral")) != null
                            ? answer("1", "Valid referral code") : answer("0", "Invalid referral code");
                } else if (endpoint.equals("register")) {
                    data = register(form);
                } else if (endpoint.equals("login")) {
                    data = login(form);
                } else {
                    data = answer("0", "Unknown request");
                }
                unused.add(fresh);
            }
            body = new JSONObject().put("data", data)
                    .put("headers", new JSONObject().put("rendom", fresh)).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException | GeneralSecurityException e) {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private JSONObject register(Map<String, String> form) throws JSONException, GeneralSecurityException {
        String mobile = form.get("mobile");
        String referral = form.getOrDefault("referral", "");
        if (mobile == null || !mobile.trim().matches("[0-9]{10}")) {
            return answer("0", "Enter a valid 10 digit mobile number");
        }
        if (!referral.isEmpty() && findUser("refferal_key", referral) == null) {
            return answer("0", "Invalid referral code");
        }
        Map<String, String> user = new HashMap<>(form);
        user.put("referral", referral);
        user.put("user_id", String.valueOf(users.size() + 1));
        user.put("unique_id", UUID.randomUUID().toString());
        user.put("refferal_key", new BigInteger(30, random).toString(36).toUpperCase());
        users.add(user);
        JSONObject userData = new JSONObject();
        for (String field : new String[]{"user_id", "unique_id", "mobile", "referral", "refferal_key"}) {
            userData.put(field, encrypt(user.get(field)));
        }
        return answer("1", "Registered").put("user_data", userData);
    }

    private JSONObject login(Map<String, String> form) throws JSONException, GeneralSecurityException {
        Map<String, String> user = findUser("user_id", form.get("user_id"));
        if (user == null || !user.get("unique_id").equals(form.get("unique_id")) || !user.get("app_id").equals(form.get("app_id"))) {
            return answer("0", "Unknown user");
        }
        JSONObject ads = new JSONObject();
        for (int i = 0; i < AD_KEYS.length; i++) {
            ads.put(AD_KEYS[i], encrypt(AD_VALUES[i]));
        }
        return answer("1", "Logged in").put("ads", ads);
    }

    private Map<String, String> findUser(String field, String value) {
        for (Map<String, String> user : users) {
            if (user.get(field).equals(value)) {
                return user;
            }
        }
        return null;
    }

    private static String setting(String strings, String name) {
        Matcher matcher = Pattern.compile("name=\"" + name + "\">([^<]*)<").matcher(strings);
        matcher.find();
        return matcher.group(1);
    }

    private static JSONObject answer(String status, String message) throws JSONException {
        return new JSONObject().put("status", status).put("message", message);
    }

    private String encrypt(String value) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(value.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
