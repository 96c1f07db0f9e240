package vchat.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Replacement of the app's REST backend, which can't be had: a small HTTP server on loopback with
 * its state in memory. It serves the paths the app calls, spelled as the app spells them, and
 * answers in the envelope RestClient reads: {"code": 0, "message": "ok", "data": ...}; an error
 * has a non-zero code and a message. Start: java vchat.server.BackendServer [port] (0 = free port).
 */
public class BackendServer {
    /** The answer of one path: its data, or an {@link ApiError}. */
    public interface Handler {
        Object handle(Request request);
    }

    /** An error answer: a non-zero code and its message. */
    public static class ApiError extends RuntimeException {
        final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: its form fields and the user its token names (null when signed out). */
    public class Request {
        public final Map<String, String> params;
        public final Map<String, byte[]> files;
        public final Map<String, Object> user;

        Request(Map<String, String> params, Map<String, byte[]> files, Map<String, Object> user) {
            this.params = params;
            this.files = files;
            this.user = user;
        }

        public String require(String name) {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                throw new ApiError(400, "missing parameter " + name);
            }
            return value;
        }

        public Map<String, Object> requireUser() {
            if (user == null) {
                throw new ApiError(401, "not signed in");
            }
            return user;
        }
    }

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final HttpServer http;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    /** Users by id, each a JSON-like map as the app reads it. */
    final Map<Long, Map<String, Object>> users = new ConcurrentHashMap<>();
    private final Map<String, Long> accounts = new ConcurrentHashMap<>();
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> stored = new ConcurrentHashMap<>();
    private long nextUserId = 10001;
    /** The configuration the app fetches; tests may change it. */
    public Map<String, Object> config;
    /** Visitors of each user: user id to the ids of those who opened their page. */
    public final Map<Long, Set<Long>> visitors = new ConcurrentHashMap<>();
    /** The profile fields UpdateUserInfo may change. */
    private static final Set<String> EDITABLE = Set.of("nickname", "avatar", "birthday", "sex", "signature");

    public BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.createContext("/files/", this::serveFile);
        registerAccountPaths();
        registerConfigPaths();
        registerMinePaths();
        registerCallPaths();
        registerContactPaths();
        registerPayPaths();
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        server.start();
        System.out.println("backend listening on " + server.url());
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void register(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** The SMS code last issued for a number (tests read it as a user reads the SMS). */
    public String smsCode(String telephone) {
        return smsCodes.get(telephone);
    }

    /** A stored user, for a test to set up what no path of the app changes (e.g. a paying user). */
    public Map<String, Object> user(long id) {
        return users.get(id);
    }

    /** The signed-in user's own data, VIP state, visitors, WhatsApp binding and profile edits. */
    private void registerMinePaths() {
        register("/matche/user/userApi/GetUserInfo", request -> request.requireUser());
        register("/matche.paycenter/payCenterApi/getVipInfo", request -> {
            Map<String, Object> user = request.requireUser();
            Map<String, Object> data = new HashMap<>();
            data.put("vipDays", user.getOrDefault("vipDays", 0));
            data.put("diamonds", user.getOrDefault("diamonds", 0));
            data.put("extraDiamonds", user.getOrDefault("extraDiamonds", 0));
            return data;
        });
        register("/matche/user/userApi/getVisitorCount", request ->
                visitors.getOrDefault(((Number) request.requireUser().get("userId")).longValue(), Set.of()).size());
        register("/matche/user/userApi/getTaskCount", request -> request.requireUser().getOrDefault("taskCount", 0));
        register("/matche/user/userApi/bindWhatsApp", request -> {
            Map<String, Object> user = request.requireUser();
            user.put("whatsApp", request.require("whatsapp"));
            user.put("isBindWhatsApp", 1);
            return user;
        });
        register("/matche/user/userApi/getVerifyInfo", request -> request.requireUser().get("verifyInfo"));
        register("/matche/user/userApi/UpdateUserInfo", request -> {
            Map<String, Object> user = request.requireUser();
            for (Map.Entry<String, String> entry : request.params.entrySet()) {
                if (!EDITABLE.contains(entry.getKey())) {
                    continue;
                }
                if (entry.getValue().trim().isEmpty()) {
                    throw new ApiError(400, entry.getKey() + " can't be empty");
                }
                user.put(entry.getKey(), entry.getKey().equals("sex") ? Integer.parseInt(entry.getValue()) : entry.getValue());
            }
            return user;
        });
    }

    /** Another user by id; an unknown one is an error answer. */
    private Map<String, Object> otherUser(Request request, String param) {
        Map<String, Object> other = users.get(Long.parseLong(request.require(param)));
        if (other == null) {
            throw new ApiError(404, "unknown user");
        }
        return other;
    }

    private static int number(Map<String, Object> user, String key, int fallback) {
        Object value = user.get(key);
        return value instanceof Number ? ((Number) value).intValue() : fallback;
    }

    /**
     * Calls and log reports (kept in the user's "monitor_logs"). A user is online unless "online" is 0; a call
     * costs the callee's "price" (60 diamonds a minute unless set) and needs that many diamonds
     * unless the caller has "free_calls" left; a "banned" callee can't be called; an accost call
     * needs "accost_chances".
     */
    private void registerCallPaths() {
        register("/matche/user/userApi/CheckCallPermission", request -> {
            Map<String, Object> caller = request.requireUser();
            Map<String, Object> callee = otherUser(request, "to_user_id");
            request.require("call_from");
            Map<String, Object> data = new HashMap<>();
            int freeCalls = number(caller, "free_calls", 0);
            data.put("is_online", number(callee, "online", 1));
            data.put("verify_status", number(caller, "verify_status", 0));
            data.put("free_chance", freeCalls > 0 ? 1 : 0);
            data.put("free_text", freeCalls > 0 ? freeCalls + " free calls left" : "");
            int permission = 0;
            if (number(callee, "online", 1) == 0) {
                data.put("message", "The user is offline");
            } else if (Boolean.TRUE.equals(callee.get("banned"))) {
                data.put("reason_type", 3);
                data.put("message", "The user is banned");
            } else if ("1".equals(request.params.get("is_accost")) && number(caller, "accost_chances", 0) <= 0) {
                data.put("show_accost_chance", 1);
            } else if (freeCalls <= 0 && number(caller, "diamonds", 0) < number(callee, "price", 60)) {
                data.put("message", "Not enough diamonds");
            } else {
                permission = 1;
            }
            data.put("call_permission", permission);
            return data;
        });
        register("/matche/user/userApi/monitorLog", request -> {
            Map<String, Object> report = new HashMap<>();
            report.put("log_url", request.require("log_url"));
            report.put("status", request.require("status"));
            ((java.util.List<Object>) request.requireUser().computeIfAbsent("monitor_logs", k -> new java.util.ArrayList<>())).add(report);
            return null;
        });
        register("/matche.paycenter/payCenterApi/getChargeInfoAndDiamond", request -> {
            Map<String, Object> caller = request.requireUser();
            Map<String, Object> data = new HashMap<>();
            data.put("price", number(otherUser(request, "to_user_id"), "price", 60));
            data.put("diamonds", number(caller, "diamonds", 0));
            return data;
        });
    }

    /** Relations each user holds to others: flags 1 liked, 4 favored, 8 blocked. */
    private final Map<Long, Map<Long, Integer>> relations = new ConcurrentHashMap<>();
    /** When the relation between two users last changed (ms), kept under both users. */
    private final Map<Long, Map<Long, Long>> relationTimes = new ConcurrentHashMap<>();
    private long lastChange;

    /** Other users' profiles, and the relations the signed-in user sets: like, favor, block. */
    private void registerContactPaths() {
        register("/matche/user/userApi/getOtherUserInfo", request -> {
            long viewer = ((Number) request.requireUser().get("userId")).longValue();
            String ryId = request.params.get("slave_ry_id");
            long target = ryId == null ? Long.parseLong(request.require("slave_id")) : users.values().stream()
                    .filter(user -> ryId.equals(user.get("ryId"))).findFirst()
                    .map(user -> ((Number) user.get("userId")).longValue()).orElse(0L);
            Map<String, Object> profile = profile(viewer, target);
            if ("1".equals(request.params.get("is_visitor")) && viewer != target) {
                visitors.computeIfAbsent(target, id -> ConcurrentHashMap.newKeySet()).add(viewer);
            }
            return profile;
        });
        register("/matche/user/userApi/getOtherUserInfos", request -> {
            long viewer = ((Number) request.requireUser().get("userId")).longValue();
            java.util.List<Map<String, Object>> list = new java.util.ArrayList<>();
            for (String id : request.require("slave_ids").replaceAll("[\\[\\] ]", "").split(",")) {
                if (!id.isEmpty() && users.containsKey(Long.parseLong(id))) {
                    list.add(profile(viewer, Long.parseLong(id)));
                }
            }
            return Map.of("relation_infos", list);
        });
        register("/matche/user/userApi/like", request -> relate(request, "target_uid", 1, true) != null ? "ok" : null);
        register("/matche/user/userApi/dislike", request -> relate(request, "target_uid", 1, false) != null ? "ok" : null);
        register("/matche/user/userApi/favor", request -> relate(request, "target_uid", 4, true) != null ? "ok" : null);
        register("/matche/user/userApi/disfavor", request -> relate(request, "target_uid", 4, false) != null ? "ok" : null);
        register("/matche/user/userApi/addBlock", request -> relate(request, "slave_user_id", 8, true));
        register("/matche/user/userApi/DelBlock", request -> relate(request, "slave_user_id", 8, false));
        register("/matche/user/userApi/CheckFreeChance", request ->
                Map.of("free_times", number(request.requireUser(), "free_calls", 0)));
        register("/matche/user/userApi/GetFriendsByTime", request -> {
            long viewer = ((Number) request.requireUser().get("userId")).longValue();
            long since = Long.parseLong(request.require("unix_time"));
            java.util.List<Map<String, Object>> list = new java.util.ArrayList<>();
            long updateTime = since;
            for (Map.Entry<Long, Long> change : relationTimes.getOrDefault(viewer, Map.of()).entrySet()) {
                if (change.getValue() > since) {
                    list.add(profile(viewer, change.getKey()));
                    updateTime = Math.max(updateTime, change.getValue());
                }
            }
            Map<String, Object> data = new HashMap<>();
            data.put("relation_info", list);
            data.put("update_time", updateTime);
            return data;
        });
    }

    /** Sets or clears a relation flag of the signed-in user to the named user; answers that user's profile. */
    private Map<String, Object> relate(Request request, String param, int flag, boolean set) {
        long viewer = ((Number) request.requireUser().get("userId")).longValue();
        long target = Long.parseLong(request.require(param));
        profile(viewer, target);
        relations.computeIfAbsent(viewer, id -> new ConcurrentHashMap<>())
                .merge(target, set ? flag : 0, (old, x) -> set ? old | flag : old & ~flag);
        long now = Math.max(System.currentTimeMillis(), lastChange + 1);
        lastChange = now;
        relationTimes.computeIfAbsent(viewer, id -> new ConcurrentHashMap<>()).put(target, now);
        relationTimes.computeIfAbsent(target, id -> new ConcurrentHashMap<>()).put(viewer, now);
        return profile(viewer, target);
    }

    /** A user's public data as the viewer sees it, with the viewer's relation flags (2: both like). */
    private Map<String, Object> profile(long viewer, long target) {
        Map<String, Object> user = users.get(target);
        if (user == null) {
            throw new ApiError(404, "unknown user " + target);
        }
        Map<String, Object> profile = new LinkedHashMap<>(user);
        profile.keySet().removeAll(Set.of("telephone", "email", "fcm_token", "token"));
        int flags = relations.getOrDefault(viewer, Map.of()).getOrDefault(target, 0);
        boolean both = (flags & 1) != 0 && (relations.getOrDefault(target, Map.of()).getOrDefault(viewer, 0) & 1) != 0;
        profile.put("relation", flags | (both ? 2 : 0));
        return profile;
    }

    /** The gifts of the gift panel and the diamond products: the server's own data; tests may change them. */
    public final java.util.List<Map<String, Object>> gifts = new java.util.ArrayList<>(java.util.List.of(
            item("id", 1, "name", "Rose", "price", 10), item("id", 2, "name", "Heart", "price", 50),
            item("id", 3, "name", "Crown", "price", 300)));
    public final java.util.List<Map<String, Object>> products = new java.util.ArrayList<>(java.util.List.of(
            item("diamond", 100, "real_price", 0.99), item("diamond", 500, "real_price", 4.99),
            item("diamond", 1200, "real_price", 9.99), item("diamond", 2500, "real_price", 19.99),
            item("diamond", 6500, "real_price", 49.99), item("diamond", 14000, "real_price", 99.99)));

    private static Map<String, Object> item(String k1, Object v1, String k2, Object v2, Object... more) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put(k1, v1);
        item.put(k2, v2);
        for (int i = 0; i < more.length; i += 2) {
            item.put((String) more[i], more[i + 1]);
        }
        return item;
    }

    private static long number(Map<String, Object> map, String key) {
        return ((Number) map.getOrDefault(key, 0)).longValue();
    }

    /** Gift list, sending a gift for diamonds (extra diamonds spent first), diamond products. */
    private void registerPayPaths() {
        register("/matche.paycenter/payCenterApi/getGiftList", request -> {
            request.require("gift_type");
            return gifts;
        });
        register("/matche.paycenter/payCenterApi/sendGift", request -> {
            Map<String, Object> user = request.requireUser();
            String id = request.require("gift_id");
            request.require("gift_type");
            Map<String, Object> gift = gifts.stream().filter(g -> String.valueOf(g.get("id")).equals(id)).findFirst()
                    .orElseThrow(() -> new ApiError(404, "no such gift " + id));
            long price = number(gift, "price");
            long extra = number(user, "extraDiamonds");
            long diamonds = number(user, "diamonds");
            if (extra + diamonds < price) {
                throw new ApiError(2001, "not enough diamonds");
            }
            long fromExtra = Math.min(extra, price);
            user.put("extraDiamonds", extra - fromExtra);
            user.put("diamonds", diamonds - (price - fromExtra));
            return item("diamonds", user.get("diamonds"), "extraDiamonds", user.get("extraDiamonds"));
        });
        register("/matche.paycenter/payCenterApiH5/getProductList", request -> {
            request.require("from_type");
            return Map.of("products", products);
        });
    }

    private void registerAccountPaths() {
        register("/matche/common/commonApi/SendSms", request -> {
            String telephone = request.require("telephone");
            request.require("country_code");
            String code = String.format("%04d", random.nextInt(10000));
            smsCodes.put(telephone, code);
            // The code is printed to standard output instead of being texted, so whoever tries the
            // app reads it from the server's output.
            System.out.println("SMS code for " + telephone + ": " + code);
            Map<String, Object> data = new HashMap<>();
            data.put("telephone", telephone);
            return data;
        });
        register("/matche/user/userApi/RegisterOrLoginUser", request -> {
            int type = Integer.parseInt(request.require("login_type"));
            String account = request.require("login_account");
            if (type == 1) {
                String code = request.require("verification_code");
                if (!code.equals(smsCodes.get(account))) {
                    throw new ApiError(1001, "wrong verification code");
                }
                smsCodes.remove(account);
            } else if (type != 2 && type != 3) {
                throw new ApiError(400, "unknown login_type " + type);
            }
            return login(type + ":" + account, request);
        });
        register("/matche/user/userApi/AutoRegisterOrLoginUser", request ->
                login("1:" + request.require("login_account"), request));
        register("/matche/common/commonApi/UploadFile", request -> {
            request.requireUser();
            byte[] file = request.files.get("file");
            if (file == null) {
                throw new ApiError(400, "missing file");
            }
            String id = UUID.randomUUID().toString();
            Map<String, Object> data = new HashMap<>();
            data.put("id", id);
            data.put("url", store(id, file));
            return data;
        });
        register("/matche/user/userApi/UpdateUserFcm", request -> {
            request.requireUser().put("fcm_token", request.require("fcm_token"));
            return null;
        });
    }

    /** Keeps a file and answers the URL that serves it (uploads; tests host pictures here too). */
    public String store(String name, byte[] content) {
        stored.put(name, content);
        return url() + "/files/" + name;
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        byte[] content = stored.get(exchange.getRequestURI().getPath().substring("/files/".length()));
        exchange.sendResponseHeaders(content == null ? 404 : 200, content == null ? -1 : content.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            if (content != null) {
                stream.write(content);
            }
        }
    }

    /** The app configuration and the country list: the server's own data. */
    private void registerConfigPaths() {
        Map<String, Object> config = new LinkedHashMap<>();
        Map<String, Object> login = new LinkedHashMap<>();
        login.put("isShow", true);
        login.put("skipedUser", "");
        config.put("login", login);
        Map<String, Object> h5 = new LinkedHashMap<>();
        h5.put("protocol", url() + "/h5/protocol.html");
        h5.put("policy", url() + "/h5/policy.html");
        config.put("h5", h5);
        Map<String, Object> openAd = new LinkedHashMap<>();
        openAd.put("ad_load_list", java.util.List.of(adItem("open-fb-1", 1), adItem("open-admob-1", 2), adItem("open-max-1", 4)));
        openAd.put("ad_cache_time", 3600);
        config.put("openAd", openAd);
        config.put("share", Map.of("list", java.util.List.of(share(0, "chooser"), share(3, "whatsapp")),
                "contactList", java.util.List.of(share(3, "whatsapp-contact"))));
        this.config = config;
        register("/matche/common/commonApi/GetConfig", request -> this.config);
        register("/matche/common/commonApi/GetCountryList", request -> COUNTRIES);
    }

    /** A share entry for a channel; its picture is a small PNG the server keeps. */
    private Map<String, Object> share(int lineId, String name) {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("lineId", lineId);
        entry.put("title", "Video Chat");
        entry.put("desc", "Come video chat with me (" + name + ")");
        entry.put("link", url() + "/app?channel=" + name);
        entry.put("image", store("share_" + name + ".png", png.toByteArray()));
        return entry;
    }

    private static Map<String, Object> adItem(String adId, int platform) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("ad_id", adId);
        item.put("type", "interstitial");
        item.put("platform", platform);
        return item;
    }

    private static Map<String, Object> country(int nation, String code, String iso, String name, String flag) {
        Map<String, Object> country = new LinkedHashMap<>();
        country.put("id", nation);
        country.put("nation", nation);
        country.put("code", code);
        country.put("iso", iso);
        country.put("name", name);
        country.put("flag", flag);
        return country;
    }

    private static final java.util.List<Map<String, Object>> COUNTRIES = java.util.List.of(
            country(1, "+91", "IN", "India", "\uD83C\uDDEE\uD83C\uDDF3"),
            country(2, "+62", "ID", "Indonesia", "\uD83C\uDDEE\uD83C\uDDE9"),
            country(3, "+63", "PH", "Philippines", "\uD83C\uDDF5\uD83C\uDDED"),
            country(4, "+55", "BR", "Brazil", "\uD83C\uDDE7\uD83C\uDDF7"),
            country(5, "+966", "SA", "Saudi Arabia", "\uD83C\uDDF8\uD83C\uDDE6"),
            country(6, "+1", "US", "United States", "\uD83C\uDDFA\uD83C\uDDF8"),
            country(7, "+44", "GB", "United Kingdom", "\uD83C\uDDEC\uD83C\uDDE7"));

    /** Signs an account in, creating its user on the first login; the user gets a new token. */
    private synchronized Map<String, Object> login(String account, Request request) {
        Long id = accounts.get(account);
        if (id == null) {
            id = nextUserId++;
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("userId", id);
            user.put("nickId", String.valueOf(id));
            user.put("nickname", "");
            user.put("avatar", "");
            user.put("ryId", "ry" + id);
            String nation = request.params.get("nation");
            user.put("nation", nation == null ? 998 : Integer.parseInt(nation));
            user.put("push_topics", new String[]{"all", "nation_" + user.get("nation")});
            if (account.startsWith("1:")) {
                user.put("telephone", account.substring(2));
            }
            String email = request.params.get("email");
            if (email != null) {
                user.put("email", email);
            }
            users.put(id, user);
            accounts.put(account, id);
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, id);
        Map<String, Object> answer = new LinkedHashMap<>(users.get(id));
        answer.put("token", token);
        return answer;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, Object> envelope = new LinkedHashMap<>();
        int status = 200;
        try {
            Handler handler = handlers.get(exchange.getRequestURI().getPath());
            if (handler == null) {
                status = 404;
                throw new ApiError(404, "no such path " + exchange.getRequestURI().getPath());
            }
            Map<String, String> params = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                Multipart.parse(body, type.substring(type.indexOf("boundary=") + 9), params, files);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
                parseForm(exchange.getRequestURI().getRawQuery(), params);
            }
            String token = exchange.getRequestHeaders().getFirst("token");
            Long userId = token == null ? null : tokens.get(token);
            Object data;
            synchronized (this) {
                data = handler.handle(new Request(params, files, userId == null ? null : users.get(userId)));
            }
            envelope.put("code", 0);
            envelope.put("message", "ok");
            envelope.put("data", data);
        } catch (ApiError e) {
            envelope.put("code", e.code);
            envelope.put("message", e.getMessage());
        } catch (RuntimeException e) {
            envelope.put("code", 500);
            envelope.put("message", String.valueOf(e.getMessage()));
        }
        byte[] out = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // One request per connection: the JDK server can leave a kept-alive connection unread for long.
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }
}
