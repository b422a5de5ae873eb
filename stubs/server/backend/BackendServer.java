/*
 * Replacement for the app's backend server, which can't be had: JSON over HTTP (the JDK's
 * com.sun.net.httpserver and Gson) on a port it is given, state in memory, seeded from seed.json
 * in this folder. Every answer is {code, msg, data}; code 200 is success. SMS codes are printed
 * (the SMS gateway is not rebuilt) and kept for the login check. Circuits are uploaded with their
 * image (multipart), wait for audit when published, and are listed, collected and followed from
 * this state. Paid flags are off for every user; only a test's own call to setPaid turns them on
 * (no HTTP route does).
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
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class BackendServer {
    /** Seed data: a system property may name another file. */
    public static final String SEED = System.getProperty("backend.seed", "stubs/server/backend/seed.json");
    public static final int PAGE_SIZE = 10;
    static final String DRAFT = "draft";
    static final String PENDING = "pending";
    static final String PUBLISHED = "published";
    static final String REFUSED = "refused";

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
        final Map<String, byte[]> files = new HashMap<>();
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

        int page() {
            try {
                return Math.max(1, Integer.parseInt(get("page")));
            } catch (NumberFormatException e) {
                return 1;
            }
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

    public static class Circuit {
        long id;
        String user_id;
        String circuit_name;
        String circuit_img = "";
        String content;
        String version = "102";
        String status;
        int hot;
        String reason = "";
        long time;
        Set<String> collectors = new HashSet<>();

        public String getStatus() {
            return status;
        }

        public String getName() {
            return circuit_name;
        }

        public String getContent() {
            return content;
        }

        public int getHot() {
            return hot;
        }

        public String getReason() {
            return reason;
        }

        public int getCollectCount() {
            return collectors.size();
        }
    }

    private final Gson gson = new Gson();
    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final Random random = new Random();

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final List<Map<String, Object>> formulas = new ArrayList<>();
    private final List<String> feedbacks = new ArrayList<>();
    private final Map<Long, Circuit> circuits = new LinkedHashMap<>();
    /** follower -> the users they follow */
    private final Map<String, Set<String>> follows = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private long nextCircuitId;

    public BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::serve);
        routes.put("/api/sms/send", this::sendSmsCode);
        routes.put("/api/login", this::login);
        routes.put("/api/login/account", this::loginByAccount);
        routes.put("/api/user/detail", r -> userJson(user(r.userId()), r.userId));
        routes.put("/api/user/detail/public", r -> userJson(user(r.require("user_id", "缺少用户")), r.userId));
        routes.put("/api/user/follow", this::follow);
        routes.put("/api/user/follow/list", this::followList);
        routes.put("/api/formula/list", r -> formulas);
        routes.put("/api/feedback", r -> feedbacks.add(r.require("content", "反馈内容不能为空") + " | " + r.get("contact")));
        routes.put("/api/circuit/public/detail", r -> detail(circuit(r, c -> c.status.equals(PUBLISHED)), r.userId));
        routes.put("/api/circuit/my/detail", r -> detail(owned(r), r.userId));
        routes.put("/api/circuit/audit/detail", r -> detail(circuit(r, c -> r.userId != null), r.userId()));
        routes.put("/api/circuit/save", this::saveCircuit);
        routes.put("/api/circuit/update", r -> detail(fill(owned(r), r), r.userId));
        routes.put("/api/circuit/collect", this::collect);
        routes.put("/api/circuit/public/list", this::publicList);
        routes.put("/api/circuit/user/works", r -> page(r, c -> c.user_id.equals(r.get("user_id")) && c.status.equals(PUBLISHED)));
        routes.put("/api/circuit/user/collects", r -> page(r, c -> c.collectors.contains(r.get("user_id")) && c.status.equals(PUBLISHED)));
        routes.put("/api/circuit/my/works", r -> mine(r, c -> c.user_id.equals(r.userId)));
        routes.put("/api/circuit/my/collects", r -> mine(r, c -> c.collectors.contains(r.userId) && c.status.equals(PUBLISHED)));
        routes.put("/api/circuit/audit/list", r -> mine(r, c -> c.status.equals(PENDING)));
        routes.put("/api/circuit/audit", this::audit);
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
        circuits.clear();
        follows.clear();
        images.clear();
        nextCircuitId = 5001;
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(new File(SEED).toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement element : seed.getAsJsonArray("users")) {
            User user = gson.fromJson(element, User.class);
            user.is_vip = 0;
            user.is_expert_vip = 0;
            users.put(user.user_id, user);
        }
        for (JsonElement element : seed.getAsJsonArray("follows")) {
            follows.computeIfAbsent(element.getAsJsonArray().get(0).getAsString(), k -> new HashSet<>())
                    .add(element.getAsJsonArray().get(1).getAsString());
        }
        String content = seed.get("sample_content").getAsString();
        for (JsonElement element : seed.getAsJsonArray("circuits")) {
            Circuit circuit = gson.fromJson(element, Circuit.class);
            circuit.id = nextCircuitId++;
            circuit.content = content;
            circuits.put(circuit.id, circuit);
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

    /** The code last sent to a phone (what the SMS would have said). */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Feedback received, as "content | contact". */
    public synchronized List<String> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** The circuits held, in upload order. */
    public synchronized List<Circuit> circuits() {
        return new ArrayList<>(circuits.values());
    }

    public synchronized Circuit circuitNamed(String name) {
        return circuits.values().stream().filter(c -> c.circuit_name.equals(name)).findFirst().orElse(null);
    }

    public synchronized long idOf(String name) {
        return circuitNamed(name).id;
    }

    public synchronized byte[] image(Circuit circuit) {
        return images.get(circuit.circuit_img.substring(circuit.circuit_img.lastIndexOf('/') + 1));
    }

    public synchronized boolean follows(String follower, String followed) {
        return follows.getOrDefault(follower, new HashSet<>()).contains(followed);
    }

    // ---- login ----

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
            user = findOrCreate(u -> openId.equals(u.account), openId);
            user.account = openId;
        } else if (type.equals("3") || type.equals("4") || type.equals("5")) {
            String key = type + ":" + openId;
            user = findOrCreate(u -> key.equals(u.open_id), r.get("nickname"));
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

    private User findOrCreate(Predicate<User> match, String nickname) {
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
        answer.put("user", userJson(user, user.user_id));
        return answer;
    }

    // ---- users ----

    private User user(String userId) throws ApiError {
        User user = users.get(userId);
        if (user == null) throw new ApiError(404, "用户不存在");
        return user;
    }

    /** A user with counts; is_focus is 2 when the viewer follows them, else 1. */
    private Map<String, Object> userJson(User user, String viewer) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("user_id", user.user_id);
        json.put("id", user.user_id);
        json.put("nickname", user.nickname);
        json.put("avatar_url", user.avatar_url.startsWith("/") ? baseUrl() + user.avatar_url : user.avatar_url);
        json.put("sex", user.sex);
        json.put("is_vip", user.is_vip);
        json.put("is_expert_vip", user.is_expert_vip);
        json.put("fans_user_num", fansOf(user.user_id).size());
        json.put("focus_user_num", follows.getOrDefault(user.user_id, new HashSet<>()).size());
        json.put("circuit_num", circuits.values().stream()
                .filter(c -> c.user_id.equals(user.user_id) && c.status.equals(PUBLISHED)).count());
        json.put("is_focus", viewer != null && follows(viewer, user.user_id) ? 2 : 1);
        return json;
    }

    private List<String> fansOf(String userId) {
        return follows.entrySet().stream().filter(e -> e.getValue().contains(userId)).map(Map.Entry::getKey)
                .sorted().collect(Collectors.toList());
    }

    /** type 1 follows, 2 unfollows */
    private Object follow(Request r) throws ApiError {
        String me = r.userId();
        String other = user(r.require("user_id", "缺少用户")).user_id;
        if (other.equals(me)) throw new ApiError(400, "不能关注自己");
        if (r.get("type").equals("1")) follows.computeIfAbsent(me, k -> new HashSet<>()).add(other);
        else follows.getOrDefault(me, new HashSet<>()).remove(other);
        return userJson(users.get(other), me);
    }

    /** type "focus": whom the user follows; "fans": who follows the user */
    private Object followList(Request r) throws ApiError {
        String userId = user(r.require("user_id", "缺少用户")).user_id;
        List<String> ids = r.get("type").equals("fans") ? fansOf(userId)
                : new ArrayList<>(follows.getOrDefault(userId, new HashSet<>()));
        List<Object> list = new ArrayList<>();
        for (String id : ids) list.add(userJson(users.get(id), r.userId));
        return list;
    }

    // ---- circuits ----

    private Circuit circuit(Request r, Predicate<Circuit> visible) throws ApiError {
        Circuit circuit;
        try {
            circuit = circuits.get(Long.parseLong(r.get("id")));
        } catch (NumberFormatException e) {
            circuit = null;
        }
        if (circuit == null || !visible.test(circuit)) throw new ApiError(404, "电路不存在");
        return circuit;
    }

    private Circuit owned(Request r) throws ApiError {
        String me = r.userId();
        return circuit(r, c -> c.user_id.equals(me));
    }

    /** Stores the uploaded fields; is_publish "1" sends it to audit, "2" keeps it as a draft. */
    private Circuit fill(Circuit circuit, Request r) throws ApiError {
        circuit.circuit_name = r.require("circuit_name", "请输入电路名称");
        circuit.content = r.require("circuit_content", "电路内容为空");
        if (!r.get("version").isEmpty()) circuit.version = r.get("version");
        circuit.status = r.get("is_publish").equals("1") ? PENDING : DRAFT;
        circuit.time = System.currentTimeMillis();
        byte[] image = r.files.get("image");
        if (image != null) {
            String name = circuit.id + "-" + images.size() + ".png";
            images.put(name, image);
            circuit.circuit_img = baseUrl() + "/img/" + name;
        }
        return circuit;
    }

    /** A new circuit, or the user's own circuit named by id is replaced. */
    private Object saveCircuit(Request r) throws ApiError {
        String me = r.userId();
        Circuit circuit = null;
        try {
            circuit = circuits.get(Long.parseLong(r.get("id")));
        } catch (NumberFormatException ignored) {
            // no id: a new circuit
        }
        if (circuit == null || !circuit.user_id.equals(me)) {
            circuit = new Circuit();
            circuit.id = nextCircuitId++;
            circuit.user_id = me;
        }
        fill(circuit, r);
        circuits.put(circuit.id, circuit);
        return detail(circuit, me);
    }

    /** type 1 collects, 2 uncollects; the count never goes below 0 */
    private Object collect(Request r) throws ApiError {
        String me = r.userId();
        Circuit circuit = circuit(r, c -> c.status.equals(PUBLISHED));
        if (r.get("type").equals("1")) circuit.collectors.add(me);
        else circuit.collectors.remove(me);
        return item(circuit, me);
    }

    /** status "1" approves and publishes (hot "1" recommends it), "2" refuses with the reason */
    private Object audit(Request r) throws ApiError {
        r.userId();
        Circuit circuit = circuit(r, c -> c.status.equals(PENDING));
        if (r.get("status").equals("1")) {
            circuit.status = PUBLISHED;
            circuit.hot = r.get("hot").equals("1") ? 1 : 0;
        } else if (r.get("status").equals("2")) {
            circuit.status = REFUSED;
            circuit.reason = r.require("reason", "请选择驳回原因");
        } else {
            throw new ApiError(400, "审核状态错误");
        }
        return item(circuit, r.userId);
    }

    /** sort 1 recommended and most collected first, 2 newest first, 3 most collected first */
    private Object publicList(Request r) {
        String author = r.get("author_name");
        String name = r.get("circuit_name");
        Comparator<Circuit> newest = Comparator.comparingLong((Circuit c) -> c.time).reversed();
        Comparator<Circuit> collected = Comparator.comparingInt((Circuit c) -> c.collectors.size()).reversed();
        Comparator<Circuit> order = r.get("sort").equals("3") ? collected.thenComparing(newest)
                : r.get("sort").equals("1") ? Comparator.comparingInt((Circuit c) -> c.hot).reversed()
                .thenComparing(collected).thenComparing(newest) : newest;
        return page(r, c -> c.status.equals(PUBLISHED) && c.circuit_name.contains(name)
                && users.get(c.user_id).nickname.contains(author), order);
    }

    private Object page(Request r, Predicate<Circuit> filter) {
        return page(r, filter, Comparator.comparingLong((Circuit c) -> c.time).reversed());
    }

    /** A page that needs a logged-in user. */
    private Object mine(Request r, Predicate<Circuit> filter) throws ApiError {
        r.userId();
        return page(r, filter);
    }

    private Object page(Request r, Predicate<Circuit> filter, Comparator<Circuit> order) {
        return circuits.values().stream().filter(filter).sorted(order).skip((long) (r.page() - 1) * PAGE_SIZE)
                .limit(PAGE_SIZE).map(c -> item(c, r.userId)).collect(Collectors.toList());
    }

    /** A list entry: is_focus is 2 when the viewer collected it, else 1. */
    private Map<String, Object> item(Circuit circuit, String viewer) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", circuit.id);
        json.put("circuit_name", circuit.circuit_name);
        json.put("circuit_img", circuit.circuit_img);
        json.put("circuit_version", circuit.version);
        json.put("status", circuit.status);
        json.put("hot", circuit.hot);
        json.put("reason", circuit.reason);
        json.put("collect_num", circuit.collectors.size());
        json.put("is_focus", viewer != null && circuit.collectors.contains(viewer) ? 2 : 1);
        User author = users.get(circuit.user_id);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", author.user_id);
        user.put("nickname", author.nickname);
        user.put("avatar_url", author.avatar_url);
        user.put("is_focus_user", viewer != null && follows(viewer, author.user_id) ? 2 : 1);
        json.put("user", user);
        return json;
    }

    private Map<String, Object> detail(Circuit circuit, String viewer) {
        Map<String, Object> json = item(circuit, viewer);
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("circuit_content", circuit.content);
        detail.put("version", circuit.version);
        json.put("detail", detail);
        return json;
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/page/")) {
                String title = path.substring("/page/".length());
                title = title.equals("agreement") ? "用户协议" : title.equals("privacy") ? "隐私政策" : title;
                send(exchange, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + title
                        + "</title></head><body><h1>" + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("/img/")) {
                byte[] image;
                synchronized (this) {
                    image = images.get(path.substring("/img/".length()));
                }
                if (image == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                } else {
                    send(exchange, "image/png", image);
                }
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

    private Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) parseForm(query, request.params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), request.params);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()), request);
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

    /** Parts are read byte for byte through ISO-8859-1; a part with a filename is a file. */
    private static void parseMultipart(byte[] body, String boundary, Request request) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String name = headers.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) request.files.put(name, bytes);
            else request.params.put(name, new String(bytes, StandardCharsets.UTF_8));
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
