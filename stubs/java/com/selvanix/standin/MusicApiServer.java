/*
 * Stand-in for the online music API behind com.selvanix.core.auth.OAuthClient (the "/sdk" endpoint
 * and the OAuth2 token URL), which can't be had. A small HTTPS server on localhost, answering the
 * methods XiamiSDK sends from stubs/music/catalogue.json and serving the files in stubs/music/files.
 *
 *   GET  /sdk?method=...&api_key=...&call_id=...&api_sig=...   search.summary (key, limit),
 *        search.hotwords, song.detail (song_id, quality); answers {"state","message","data"}
 *   POST /api/oauth2/token   grant_type=refresh_token: new access and refresh token
 *   GET  /files/<name>       a song or artist image file
 *
 * Run: java -cp target/classes:<gson jar> com.selvanix.standin.MusicApiServer [port] [data dir]
 * (port 8443 and stubs/music by default). start() also makes this JVM's HTTPS connections trust
 * the stand-in's certificate (stubs/music/server.p12, password "standin"); an app in another JVM
 * needs -Djavax.net.ssl.trustStore=stubs/music/server.p12 -Djavax.net.ssl.trustStorePassword=standin
 * -Djavax.net.ssl.trustStoreType=PKCS12.
 */
package com.selvanix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class MusicApiServer {

    private static final char[] PASSWORD = "standin".toCharArray();
    private static final long TOKEN_SECONDS = 3600;
    private final File dir;
    private final JsonObject catalogue;
    private final Map<String, String> secrets = new HashMap<String, String>();
    /** refresh token → user id, and access token → expiry (ms) of the tokens issued. */
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<String, String>();
    private final Map<String, Long> accessTokens = new ConcurrentHashMap<String, Long>();
    private HttpsServer server;

    public MusicApiServer(File dir) throws IOException {
        this.dir = dir;
        catalogue = JsonParser.parseString(new String(Files.readAllBytes(
                new File(dir, "catalogue.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement app : catalogue.getAsJsonArray("apps")) {
            secrets.put(string(app, "key"), string(app, "secret"));
        }
        for (JsonElement user : catalogue.getAsJsonArray("users")) {
            refreshTokens.put(string(user, "refresh_token"), string(user, "user_id"));
        }
    }

    public static void main(String[] args) throws Exception {
        MusicApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8443,
                new File(args.length > 1 ? args[1] : "stubs/music"));
        System.out.println("music API stand-in on https://localhost:" + server.getPort());
    }

    /** Starts a server on port (0 picks a free one) and makes this JVM trust its certificate. */
    public static MusicApiServer start(int port, File dir) throws Exception {
        MusicApiServer musicServer = new MusicApiServer(dir);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir, "server.p12"))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(keys.getKeyManagers(), null, null);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext clientContext = SSLContext.getInstance("TLS");
        clientContext.init(null, trust.getTrustManagers(), null);
        // The default socket factory now trusts only the certificates in server.p12. From this
        // call on, HttpsURLConnection requests from this JVM to any other HTTPS host fail the
        // certificate check unless they set their own factory.
        HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        server.createContext("/sdk", musicServer::handleApi);
        server.createContext("/api/oauth2/token", musicServer::handleToken);
        server.createContext("/files/", musicServer::handleFile);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        musicServer.server = server;
        return musicServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        Map<String, String> params = decode(exchange.getRequestURI().getRawQuery());
        JsonObject answer = new JsonObject();
        try {
            answer.add("data", answer(params));
            answer.addProperty("state", 0);
            answer.addProperty("message", "ok");
        } catch (ApiError e) {
            answer.addProperty("state", e.state);
            answer.addProperty("message", e.getMessage());
        } catch (RuntimeException e) {
            send(exchange, 500, "{\"error\":\"" + e.getClass().getSimpleName() + "\"}");
            return;
        }
        send(exchange, 200, answer.toString());
    }

    private JsonElement answer(Map<String, String> params) throws ApiError {
        String secret = secrets.get(params.get("api_key"));
        if (secret == null) {
            throw new ApiError(1001, "unknown api_key");
        }
        // api_sig: MD5 of key+value of every other parameter, sorted by key, then the secret.
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (!entry.getKey().equals("api_sig") && !entry.getKey().equals("access_token")) {
                signed.append(entry.getKey()).append(entry.getValue());
            }
        }
        if (!md5(signed + secret).equals(params.get("api_sig"))) {
            throw new ApiError(1002, "bad api_sig");
        }
        String token = params.get("access_token");
        if (token != null) {
            Long expiry = accessTokens.get(token);
            if (expiry == null || expiry < System.currentTimeMillis()) {
                throw new ApiError(1003, "invalid access_token");
            }
        }
        String method = String.valueOf(params.get("method"));
        if (method.equals("search.summary")) {
            String key = params.containsKey("key") ? params.get("key").toLowerCase(Locale.ROOT) : "";
            int limit = params.containsKey("limit") ? Integer.parseInt(params.get("limit")) : 20;
            JsonArray found = new JsonArray();
            for (JsonElement song : catalogue.getAsJsonArray("songs")) {
                if (found.size() < limit && matches(song.getAsJsonObject(), key)) {
                    found.add(song(song.getAsJsonObject()));
                }
            }
            JsonObject result = new JsonObject();
            result.add("songs", found);
            return result;
        } else if (method.equals("search.hotwords")) {
            JsonArray words = new JsonArray();
            for (JsonElement word : catalogue.getAsJsonArray("hot_words")) {
                JsonObject hotWord = new JsonObject();
                hotWord.add("query", word);
                words.add(hotWord);
            }
            return words;
        } else if (method.equals("song.detail")) {
            for (JsonElement song : catalogue.getAsJsonArray("songs")) {
                if (string(song, "song_id").equals(params.get("song_id"))) {
                    return song(song.getAsJsonObject());
                }
            }
            throw new ApiError(1004, "no such song");
        }
        throw new ApiError(1000, "unknown method " + method);
    }

    private static boolean matches(JsonObject song, String key) {
        StringBuilder text = new StringBuilder(string(song, "song_name") + "\n" + string(song, "artist_name"));
        for (JsonElement tag : song.getAsJsonArray("tags")) {
            text.append('\n').append(tag.getAsString());
        }
        return text.toString().toLowerCase(Locale.ROOT).contains(key);
    }

    /** A catalogue song as the API gives it, with the URLs of its files. */
    private JsonObject song(JsonObject entry) {
        String files = "https://localhost:" + getPort() + "/files/";
        JsonObject song = new JsonObject();
        song.add("song_id", entry.get("song_id"));
        song.add("song_name", entry.get("song_name"));
        song.add("artist_name", entry.get("artist_name"));
        song.addProperty("artist_logo", files + string(entry, "logo"));
        song.addProperty("listen_file", files + string(entry, "file"));
        song.add("length", entry.get("length"));
        return song;
    }

    private void handleToken(HttpExchange exchange) throws IOException {
        Map<String, String> form = decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JsonObject answer = new JsonObject();
        if (!"refresh_token".equals(form.get("grant_type"))) {
            answer.addProperty("error", "unsupported_grant_type");
        } else if (!secrets.containsKey(form.get("client_id"))) {
            answer.addProperty("error", "invalid_client");
        } else {
            String userId = form.get("refresh_token") == null ? null : refreshTokens.remove(form.get("refresh_token"));
            if (userId == null) {
                answer.addProperty("error", "invalid_grant");
            } else {
                String access = UUID.randomUUID().toString();
                String refresh = UUID.randomUUID().toString();
                accessTokens.put(access, System.currentTimeMillis() + TOKEN_SECONDS * 1000);
                refreshTokens.put(refresh, userId);
                answer.addProperty("access_token", access);
                answer.addProperty("token_type", "Bearer");
                answer.addProperty("expires_in", TOKEN_SECONDS);
                answer.addProperty("refresh_token", refresh);
            }
        }
        send(exchange, answer.has("error") ? 400 : 200, answer.toString());
    }

    private void handleFile(HttpExchange exchange) throws IOException {
        File file = new File(new File(dir, "files"), new File(exchange.getRequestURI().getPath()).getName());
        if (!file.isFile()) {
            send(exchange, 404, "{\"error\":\"not found\"}");
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", file.getName().endsWith(".png") ? "image/png" : "audio/wav");
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> decode(String query) {
        Map<String, String> params = new HashMap<String, String>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String string(JsonElement object, String name) {
        return object.getAsJsonObject().get(name).getAsString();
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static class ApiError extends Exception {
        final int state;

        ApiError(int state, String message) {
            super(message);
            this.state = state;
        }
    }
}
