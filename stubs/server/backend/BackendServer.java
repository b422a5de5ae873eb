/*
 * Replacement for the app's backend server, which can't be had: JSON over HTTP (the JDK's
 * com.sun.net.httpserver and Gson) on a port it is given, state in memory, seeded from seed.json
 * in this folder. Every answer is {code, msg, data}; code 200 is success. SMS codes are printed
 * (the SMS gateway is not rebuilt) and kept for the login check. Paid flags are off for every
 * user; only a test's own call to setPaid turns them on (no HTTP route does).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;

public class BackendServer {
    /** Seed data: a system property may name another file. */
    public static final String SEED = System.getProperty("backend.seed", "stubs/server/backend/seed.json");

    interface Route {
        Object handle(Request request) throws ApiError;
    }

    static class ApiError extends Exception {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static class Request {
        final Map<String, String> params = new HashMap<>();
        String userId;

        String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        String require(String name, String message) throws ApiError {
            String value = get(name);
            if (value.isEmpty()) throw new ApiError(400, message);
            return value;
        }

        String userId() throws ApiError {
            if (userId == null) throw new ApiError(401, "请先登录");
            return userId;
        }
    }

    static class User {
        String user_id;
        String nickname;
        String avatar_url = "";
        String sex = "";
        String account;
        String password;
        String open_id;
        int is_vip;
        int is_expert_vip;
    }

    private final Gson gson = new Gson();
    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final Random random = new Random();

    final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final java.util.List<Map<String, Object>> formulas = new java.util.ArrayList<>();
    private final java.util.List<String> feedbacks = new java.util.ArrayList<>();

    public BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::serve);
        routes.put("/api/sms/send", this::sendSmsCode);
        routes.put("/api/login", this::login);
        routes.put("/api/login/account", this::loginByAccount);
        routes.put("/api/user/detail", r -> userJson(user(r.userId())));
        routes.put("/api/formula/list", r -> formulas);
        routes.put("/api/feedback", r -> feedbacks.add(r.require("content", "反馈内容不能为空") + " | " + r.get("contact")));
        reset();
    }

    /** Starts a server on a free port of this machine. */
    public static BackendServer start() throws IOException {
        BackendServer server = new BackendServer(0);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.http.start();
        System.out.println("backend: " + server.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Drops all state and loads the seed data again. */
    public synchronized void reset() throws IOException {
        users.clear();
        smsCodes.clear();
        tokens.clear();
        formulas.clear();
        feedbacks.clear();
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(new File(SEED).toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement element : seed.getAsJsonArray("users")) {
            User user = gson.fromJson(element, User.class);
            user.is_vip = 0;
            user.is_expert_vip = 0;
            users.put(user.user_id, user);
        }
        for (JsonElement element : seed.getAsJsonArray("formulas")) {
            Map<String, Object> formula = new LinkedHashMap<>();
            int num = element.getAsJsonObject().get("fx_num").getAsInt();
            formula.put("fx_num", num);
            formula.put("fx_name", element.getAsJsonObject().get("fx_name").getAsString());
            formula.put("fx_url", baseUrl() + "/page/formula-" + num);
            formulas.add(formula);
        }
    }

    /** For tests only: the paid flags of a user. */
    public synchronized void setPaid(String userId, boolean vip, boolean expertVip) {
        users.get(userId).is_vip = vip ? 1 : 0;
        users.get(userId).is_expert_vip = expertVip ? 1 : 0;
    }

    /** Feedback received, as "content | contact". */
    public synchronized java.util.List<String> feedbacks() {
        return new java.util.ArrayList<>(feedbacks);
    }

    /** The code last sent to a phone (what the SMS would have said). */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    // ---- routes ----

    private Object sendSmsCode(Request r) throws ApiError {
        String phone = r.get("phone");
        if (!phone.matches("1\\d{10}")) throw new ApiError(400, "手机号格式错误");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[sms] " + phone + " 验证码 " + code);
        return null;
    }

    private Object login(Request r) throws ApiError {
        String type = r.get("type");
        String openId = r.require("open_id", "缺少登录账号");
        User user;
        if (type.equals("1")) {
            String code = r.get("code");
            if (code.isEmpty() || !code.equals(smsCodes.get(openId))) throw new ApiError(400, "验证码错误");
            smsCodes.remove(openId);
            user = findOrCreate(u -> openId.equals(u.account), openId, r);
            user.account = openId;
        } else if (type.equals("3") || type.equals("4") || type.equals("5")) {
            String key = type + ":" + openId;
            user = findOrCreate(u -> key.equals(u.open_id), r.get("nickname"), r);
            user.open_id = key;
            if (!r.get("avatar_url").isEmpty()) user.avatar_url = r.get("avatar_url");
            if (!r.get("sex").isEmpty()) user.sex = r.get("sex");
        } else {
            throw new ApiError(400, "不支持的登录方式");
        }
        return loginAnswer(user);
    }

    private Object loginByAccount(Request r) throws ApiError {
        String account = r.require("account", "请输入用户名");
        for (User user : users.values()) {
            if (account.equals(user.account) && user.password != null && user.password.equals(r.get("password"))) {
                return loginAnswer(user);
            }
        }
        throw new ApiError(400, "账号或密码错误");
    }

    // ---- helpers ----

    private User findOrCreate(java.util.function.Predicate<User> match, String nickname, Request r) {
        for (User user : users.values()) {
            if (match.test(user)) return user;
        }
        User user = new User();
        user.user_id = String.valueOf(2000 + users.size());
        user.nickname = nickname.isEmpty() ? "用户" + user.user_id : nickname;
        users.put(user.user_id, user);
        return user;
    }

    private Map<String, Object> loginAnswer(User user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.user_id);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("token", token);
        answer.put("user", userJson(user));
        return answer;
    }

    User user(String userId) throws ApiError {
        User user = users.get(userId);
        if (user == null) throw new ApiError(404, "用户不存在");
        return user;
    }

    Map<String, Object> userJson(User user) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("user_id", user.user_id);
        json.put("nickname", user.nickname);
        json.put("avatar_url", user.avatar_url.startsWith("/") ? baseUrl() + user.avatar_url : user.avatar_url);
        json.put("sex", user.sex);
        json.put("is_vip", user.is_vip);
        json.put("is_expert_vip", user.is_expert_vip);
        return json;
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/page/")) {
                page(exchange, path.substring("/page/".length()));
                return;
            }
            Route route = routes.get(path);
            JsonObject answer = new JsonObject();
            if (route == null) {
                answer.addProperty("code", 404);
                answer.addProperty("msg", "接口不存在");
            } else {
                Request request = parse(exchange);
                try {
                    Object data;
                    synchronized (this) {
                        data = route.handle(request);
                    }
                    answer.addProperty("code", 200);
                    answer.addProperty("msg", "成功");
                    answer.add("data", gson.toJsonTree(data));
                } catch (ApiError e) {
                    answer.addProperty("code", e.code);
                    answer.addProperty("msg", e.getMessage());
                }
            }
            send(exchange, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void page(HttpExchange exchange, String name) throws IOException {
        String title = name.equals("agreement") ? "用户协议" : name.equals("privacy") ? "隐私政策" : name;
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1></body></html>";
        send(exchange, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) parseForm(query, request.params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), request.params);
        }
        String token = exchange.getRequestHeaders().getFirst("token");
        synchronized (this) {
            request.userId = token == null ? null : tokens.get(token);
        }
        return request;
    }

    private static void parseForm(String form, Map<String, String> into) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
