// Stand-in for the app's backend: a loopback HTTP server (JDK HttpServer + Jackson) that keeps every account, order and card in memory.
package stub.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The replacement backend. {@code new StubServer().start(0)} binds a free loopback port and returns it;
 * {@link #stop()} shuts it down. State lives in this instance, seeded from {@code seed.json}.
 */
public final class StubServer {
    static final ObjectMapper M = new ObjectMapper();
    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final String API = "dravivia-mobile-api/";

    final JsonNode seed;
    final String clientId, merchantId;
    final Random rnd = new SecureRandom();
    final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Session> byAccess = new HashMap<>(), byRefresh = new HashMap<>();
    private final List<Route> routes = new ArrayList<>();
    final AccountRoutes acc;
    final WalletRoutes wallet;
    final OrderRoutes orders;
    private HttpServer http;
    private ExecutorService pool;
    private long seq = 1000;
    private volatile long accessLifetime = 3600, refreshLifetime = 30L * 86400;
    private volatile String lastCode;

    /** Loads the seed named by system property {@code stub.server.seed}, else {@code stubs/server/seed.json}. */
    public StubServer() throws IOException {
        this(Path.of(System.getProperty("stub.server.seed", "stubs/server/seed.json")));
    }

    public StubServer(Path seedFile) throws IOException {
        seed = M.readTree(seedFile.toFile());
        clientId = seed.path("client").path("clientId").asText();
        merchantId = seed.path("client").path("merchantId").asText();
        orders = new OrderRoutes(this);
        wallet = new WalletRoutes(this);
        acc = new AccountRoutes(this);
        acc.seedUsers();
    }

    /** Binds 127.0.0.1:{@code port} (0 = any free port) and returns the bound port. */
    public synchronized int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        return port();
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
        http = null;
    }

    public int port() { return http.getAddress().getPort(); }

    /** The root URL, ending in "/", which the app uses as its base URL. */
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void setAccessTokenLifetime(long seconds) { accessLifetime = seconds; }

    public void setRefreshTokenLifetime(long seconds) { refreshLifetime = seconds; }

    /** The verification code most recently issued to any account. */
    public String lastVerificationCode() { return lastCode; }

    /** The live verification code of the account with that e-mail, or null. */
    public synchronized String verificationCode(String email) {
        Account a = byEmail(email);
        return a == null ? null : a.code;
    }

    public static void main(String[] args) throws IOException {
        StubServer s = args.length > 1 ? new StubServer(Path.of(args[1])) : new StubServer();
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stub backend listening on " + s.baseUrl() + " (clientId " + s.clientId + ")");
    }

    // ---- HTTP plumbing ----

    interface Handler { Object handle(Req r) throws Exception; }

    private record Route(Pattern method, Pattern path, Handler h) {}

    /** Registers a handler; paths are regexes without a leading "/" and without the mobile-API prefix. */
    void route(String methods, String path, Handler h) {
        routes.add(new Route(Pattern.compile(methods), Pattern.compile(path), h));
    }

    private void handle(HttpExchange ex) {
        Req r = null;
        int status = 200;
        Object out;
        try {
            r = new Req(ex);
            synchronized (this) { out = dispatch(r); }
        } catch (ApiError e) {
            status = e.status;
            out = e.body();
            if (r != null) r.out.put("dravivia-code", e.header);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = new ApiError(500, "INTERNAL_ERROR", String.valueOf(e)).body();
        }
        try {
            byte[] bytes = M.writeValueAsBytes(out == null ? M.createObjectNode() : out);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            if (r != null) r.out.forEach(ex.getResponseHeaders()::set);
            ex.sendResponseHeaders(status, bytes.length);
            ex.getResponseBody().write(bytes);
            System.out.println("[http] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        } catch (IOException e) {
            System.out.println("[http] write failed: " + e);
        } finally {
            ex.close();
        }
    }

    private Object dispatch(Req r) throws Exception {
        if (r.badBody) throw err(400, "VALIDATION_ERROR", "The request body is not valid JSON.");
        for (Route rt : routes) {
            Matcher m = rt.path.matcher(r.path);
            if (m.matches() && rt.method.matcher(r.method).matches()) {
                r.m = m;
                return rt.h.handle(r);
            }
        }
        throw err(404, "NOT_FOUND", "No resource at " + r.method + " /" + r.path);
    }

    /** One request: path (prefix stripped), query, body (JSON or form, both as a JsonNode) and reply headers. */
    final class Req {
        final HttpExchange ex;
        final String method, path;
        final Map<String, String> q = new LinkedHashMap<>(), out = new LinkedHashMap<>();
        final JsonNode body;
        final boolean badBody;
        Matcher m;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String p = URLDecoder.decode(ex.getRequestURI().getRawPath().replace("+", "%2B"), StandardCharsets.UTF_8)
                    .replaceAll("/+", "/").replaceFirst("^/", "");
            path = p.startsWith(API) ? p.substring(API.length()) : p.equals(API.substring(0, API.length() - 1)) ? "" : p;
            parseForm(ex.getRequestURI().getRawQuery(), q);
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = String.valueOf(ex.getRequestHeaders().get("Content-Type"));
            JsonNode b = M.createObjectNode();
            if (type.contains("x-www-form-urlencoded")) {
                Map<String, String> f = new LinkedHashMap<>();
                parseForm(text, f);
                f.forEach(((ObjectNode) b)::put);
            } else if (!text.isBlank()) {
                try { b = M.readTree(text); } catch (IOException e) { b = null; }
            }
            badBody = b == null;
            body = b == null ? M.createObjectNode() : b;
        }

        String p(int i) { return m.group(i); }

        String q(String k) {
            String v = q.get(k);
            return v == null || v.isEmpty() || v.equals("null") ? null : v;
        }

        int qi(String k, int def) {
            try { return Integer.parseInt(q(k)); } catch (RuntimeException e) { return def; }
        }

        String header(String k) { return ex.getRequestHeaders().getFirst(k); }

        /** The signed-in account; 401 when the Bearer token is missing, unknown, expired or revoked. */
        Account user() { return auth(this, true); }

        /** The signed-in account when a valid Bearer token came, else null (guest). */
        Account optUser() { return auth(this, false); }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** A non-2xx reply in the error contract: {@code dravivia-code} header plus statusCode/errorMessage/errorDescription. */
    static final class ApiError extends RuntimeException {
        final int status;
        final String header, code;

        ApiError(int status, String code, String description) { this(status, code, code, description); }

        ApiError(int status, String header, String code, String description) {
            super(description);
            this.status = status;
            this.header = header;
            this.code = code;
        }

        ObjectNode body() {
            return obj("statusCode", status, "errorMessage", code, "errorDescription", getMessage(),
                    "error", code, "error_description", getMessage());
        }
    }

    static ApiError err(int status, String code, String description) { return new ApiError(status, code, description); }

    // ---- accounts and tokens ----

    /** A user account with everything that hangs off it. Fields starting with "_" in nodes never leave the server. */
    static final class Account {
        final String id, loyaltyAccountId;
        final ObjectNode profile = M.createObjectNode();
        String passwordHash, provider, code, externalId;
        long codeExpiry;
        boolean verified;
        int points, orderCount;
        long lifetimeSpend;
        final List<ObjectNode> addresses = new ArrayList<>(), history = new ArrayList<>(), messages = new ArrayList<>(),
                offers = new ArrayList<>(), instruments = new ArrayList<>(), pos = new ArrayList<>(), resets = new ArrayList<>();
        final Set<String> given = new HashSet<>();

        Account(String id, String loyaltyAccountId) {
            this.id = id;
            this.loyaltyAccountId = loyaltyAccountId;
        }

        String email() { return profile.path("email").asText(); }
    }

    private static final class Session {
        final String user;
        String access, refresh;
        long accessExp, refreshExp;
        boolean revoked;

        Session(String user) { this.user = user; }
    }

    Account byEmail(String email) {
        if (email == null) return null;
        for (Account a : accounts.values()) if (a.email().equalsIgnoreCase(email.trim())) return a;
        return null;
    }

    /** Opens a session for the account and returns the token response (camelCase and OAuth names). */
    ObjectNode issue(Account a) {
        Session s = new Session(a.id);
        s.refreshExp = System.currentTimeMillis() + refreshLifetime * 1000;
        return rotate(s);
    }

    private ObjectNode rotate(Session s) {
        byAccess.remove(s.access);
        byRefresh.remove(s.refresh);
        s.access = UUID.randomUUID().toString();
        s.refresh = UUID.randomUUID().toString();
        s.accessExp = System.currentTimeMillis() + accessLifetime * 1000;
        byAccess.put(s.access, s);
        byRefresh.put(s.refresh, s);
        return obj("accessToken", s.access, "refreshToken", s.refresh, "expiresIn", accessLifetime, "accountId", s.user,
                "userId", s.user, "access_token", s.access, "refresh_token", s.refresh, "expires_in", accessLifetime,
                "token_type", "bearer", "scope", "read write");
    }

    /** Grant type refresh_token: rotates both tokens; a dead refresh token gets 400 + invalid_grant. */
    ObjectNode refresh(String token) {
        Session s = token == null ? null : byRefresh.get(token);
        if (s == null || s.revoked || s.refreshExp < System.currentTimeMillis() || !accounts.containsKey(s.user))
            throw err(400, "invalid_grant", "Your session has expired. Please sign in again.");
        return rotate(s);
    }

    /** Revokes the session that owns this access token (logout). */
    void revoke(String access) {
        Session s = access == null ? null : byAccess.get(access);
        if (s != null) s.revoked = true;
    }

    /** Revokes every session of the account (password change). */
    void revokeAll(Account a) {
        for (Session s : byAccess.values()) if (s.user.equals(a.id)) s.revoked = true;
    }

    static String bearer(Req r) {
        String h = r.header("Authorization");
        return h != null && h.startsWith("Bearer ") ? h.substring(7).trim() : null;
    }

    private Account auth(Req r, boolean required) {
        String t = bearer(r);
        if (t == null) {
            if (required) throw err(401, "unauthorized", "unauthorized");
            return null;
        }
        Session s = byAccess.get(t);
        if (s != null && s.revoked) {
            if (required) throw new ApiError(401, "invalid_grant", "invalid_token", "invalid_token");
            return null;
        }
        if (s == null || s.accessExp < System.currentTimeMillis() || !accounts.containsKey(s.user)) {
            if (required) throw err(401, "invalid_token", "invalid_token");
            return null;
        }
        return accounts.get(s.user);
    }

    /** Checks the Basic client credentials of the token call (any secret for the known client). */
    void checkClient(Req r) {
        String h = r.header("Authorization"), id = null;
        if (h != null && h.startsWith("Basic ")) {
            try {
                String d = new String(Base64.getDecoder().decode(h.substring(6).trim()), StandardCharsets.UTF_8);
                id = d.contains(":") ? d.substring(0, d.indexOf(':')) : d;
            } catch (IllegalArgumentException ignored) { }
        }
        if (!clientId.equals(id)) throw err(400, "invalid_client", "Unknown client credentials.");
    }

    void checkClientId(String id) {
        if (!clientId.equals(id)) throw err(404, "NOT_FOUND", "Unknown client " + id + ".");
    }

    void rememberCode(String code) { lastCode = code; }

    JsonNode config() { return seed.path("appConfig"); }

    // ---- helpers ----

    String nextId(String prefix) { return prefix + (++seq); }

    String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(rnd.nextInt(10));
        return b.toString();
    }

    static ObjectNode obj(Object... kv) {
        ObjectNode n = M.createObjectNode();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            n.set((String) kv[i], v instanceof JsonNode j ? j : M.valueToTree(v));
        }
        return n;
    }

    static ArrayNode arr(Collection<? extends JsonNode> items) {
        ArrayNode a = M.createArrayNode();
        items.forEach(a::add);
        return a;
    }

    /** Text of a field, null when absent, null or "". */
    static String str(JsonNode n, String f) {
        JsonNode v = n == null ? null : n.get(f);
        return v == null || v.isNull() || v.asText().isEmpty() ? null : v.asText();
    }

    static long num(JsonNode n, String f, long def) {
        JsonNode v = n == null ? null : n.get(f);
        if (v == null || v.isNull()) return def;
        if (v.isNumber()) return Math.round(v.asDouble());
        try { return Math.round(Double.parseDouble(v.asText())); } catch (NumberFormatException e) { return def; }
    }

    static boolean bool(JsonNode n, String f) {
        JsonNode v = n == null ? null : n.get(f);
        return v != null && (v.asBoolean() || "true".equalsIgnoreCase(v.asText()));
    }

    static boolean blank(String s) { return s == null || s.isBlank(); }

    static String lower(String s) { return s == null ? null : s.trim().toLowerCase(Locale.ROOT); }

    /** A deep copy without the "_" fields kept for the server's own use. */
    static ObjectNode pub(JsonNode n) {
        ObjectNode c = n.deepCopy();
        for (Iterator<String> it = c.fieldNames(); it.hasNext(); ) if (it.next().startsWith("_")) it.remove();
        return c;
    }

    /** One page of a list as {listField: [...], paging: {count, currentPage, total, totalPages}}. */
    static ObjectNode page(List<? extends JsonNode> all, int page, int count, int firstPage, String listField) {
        int size = Math.max(count, 1), from = Math.max(page - firstPage, 0) * size;
        List<? extends JsonNode> slice = from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + size));
        return obj(listField, arr(slice), "paging", obj("count", size, "currentPage", page, "total", all.size(),
                "totalPages", (all.size() + size - 1) / size));
    }

    static String now() { return LocalDateTime.now().withNano(0).format(DT); }

    static String fmt(LocalDateTime t) { return t.withNano(0).format(DT); }

    static LocalDateTime parseTime(String s) {
        try { return LocalDateTime.parse(s, DT); } catch (RuntimeException e) { throw err(400, "VALIDATION_ERROR", "Bad date-time \"" + s + "\"; expected yyyy-MM-dd'T'HH:mm:ss."); }
    }

    static String today() { return LocalDate.now().toString(); }

    static String dollars(long thousandths) { return String.format(Locale.US, "%.2f", thousandths / 1000.0); }

    static String sha256(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    static void log(String channel, String text) { System.out.println("[" + channel + "] " + text); }
}
