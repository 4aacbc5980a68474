/*
 * Stand-in for the app's remote API: the server RedCloudApis names (http://www.api-host.example/Yancloudapp/),
 * which can't be had. A JDK HttpServer on 127.0.0.1, at a port chosen at start, answers the form POST (and the one
 * GET form) on /Yancloudapp/API, dispatching on `ac` for every value RedCloudApis sends, with the envelope
 * {"code":"0000","msg":...,"data":...} and the data shapes the app's callers read; any other code is a failure
 * whose msg the app shows. `sign` is accepted as sent (the signing rule is not in the code).
 *
 * Accounts, favourites and bookshelves are kept in memory per uid; content comes from the data files in /apidata/
 * (see ApiContent). Every user is unpaid (fee_type "0"); only test code may change that, through user(uid).
 * start() sets the system property redcloud.api.base, from which RedCloudApis takes its base URL.
 */
package apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static apistub.ApiContent.param;
import static apistub.ApiContent.str;

public final class ApiStandIn {

    public static final String BASE_PROPERTY = "redcloud.api.base";
    private static final String[] USER_KEYS =
            {"username", "pwd", "email", "name", "sex", "headimgurl", "province", "city", "area", "organization"};

    private static ApiStandIn started;

    private final HttpServer server;
    private final ApiContent content = new ApiContent();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> uidByOpenid = new HashMap<>();
    private final Map<String, List<JsonObject>> favorites = new HashMap<>();
    private final Map<String, List<JsonObject>> shelves = new HashMap<>();
    private int lastUid;
    private int lastFavoriteId;

    /** Starts the one server of this JVM (or returns it) and points redcloud.api.base at it. */
    public static synchronized ApiStandIn start() {
        if (started == null) {
            try {
                started = new ApiStandIn();
            } catch (IOException e) {
                throw new IllegalStateException("API stand-in could not start", e);
            }
        }
        System.setProperty(BASE_PROPERTY, started.baseUrl());
        return started;
    }

    public static void main(String[] args) {
        System.out.println(start().baseUrl());
    }

    private ApiStandIn() throws IOException {
        for (JsonObject seed : ApiContent.items(ApiContent.load("users"), "users")) {
            JsonObject fields = seed.deepCopy();
            fields.addProperty("pwd", md5(str(seed, "pwd")));
            addUser(fields);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/Yancloudapp/API", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/Yancloudapp/";
    }

    /** The live stored user object for uid (null if none), for test code only, e.g. to set fee_type "1". */
    public synchronized JsonObject user(String uid) {
        return users.get(uid);
    }

    // ---- transport ----

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        if (!method.equals("POST") && !method.equals("GET")) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        Map<String, String> params = new HashMap<>();
        readForm(exchange.getRequestURI().getRawQuery(), params);
        if (method.equals("POST")) {
            readForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        }
        JsonObject answer;
        try {
            synchronized (this) {
                answer = answer(param(params, "ac"), params);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = fail("9999", "服务器错误");
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void readForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static JsonObject ok(JsonElement data) {
        return ok("成功", data);
    }

    static JsonObject ok(String msg, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "0000");
        answer.addProperty("msg", msg);
        answer.add("data", data == null ? JsonNull.INSTANCE : data);
        return answer;
    }

    static JsonObject fail(String code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        answer.add("data", JsonNull.INSTANCE);
        return answer;
    }

    private JsonObject answer(String ac, Map<String, String> params) {
        switch (ac) {
            case "register":
                return register(params);
            case "login":
                return login(params);
            case "user":
                return users.containsKey(param(params, "uid")) ? ok(users.get(param(params, "uid"))) : noUser();
            case "editUser":
                return editUser(params);
            case "editPwd":
                return editPwd(params);
            case "getThirdLogin":
                return thirdLogin(params);
            case "getFavoriteState":
                return favoriteState(params);
            case "addFavorite":
                return addFavorite(params);
            case "myfavdel":
                return deleteFavorite(params);
            case "myFavorite":
                return users.containsKey(param(params, "uid"))
                        ? ok(ApiContent.paged(list(favorites, param(params, "uid")), params.get("page"), params.get("limit"), "records"))
                        : noUser();
            case "addBookcase":
                return addToShelf(params);
            case "bookcase":
                return shelf(params, false);
            case "bookRecord":
                return shelf(params, true);
            case "mybookdel":
                return removeFromShelf(params);
            case "infoByBookId":
                return bookInfo(params);
            case "chapter":
                return chapter(params);
            case "getMedia":
                return media(params);
            default:
                JsonObject answer = content.answer(ac, params);
                return answer != null ? answer : fail("4004", "未知接口");
        }
    }

    // ---- accounts ----

    private JsonObject addUser(JsonObject fields) {
        JsonObject user = new JsonObject();
        user.addProperty("id", String.valueOf(++lastUid));
        for (String key : USER_KEYS) {
            user.addProperty(key, str(fields, key));
        }
        user.addProperty("fee_type", "0");
        users.put(str(user, "id"), user);
        return user;
    }

    private JsonObject register(Map<String, String> params) {
        if (param(params, "username").isEmpty() || param(params, "pwd").isEmpty() || param(params, "uCode").isEmpty()) {
            return fail("1001", "用户名、密码和验证码不能为空");
        }
        for (JsonObject user : users.values()) {
            if (str(user, "username").equals(param(params, "username"))) {
                return fail("1002", "用户名已存在");
            }
        }
        JsonObject fields = new JsonObject();
        fields.addProperty("username", param(params, "username"));
        fields.addProperty("pwd", md5(param(params, "pwd")));
        fields.addProperty("email", param(params, "email"));
        addUser(fields);
        return ok("注册成功", null);
    }

    private JsonObject login(Map<String, String> params) {
        if (param(params, "username").isEmpty() || param(params, "pwd").isEmpty()) {
            return fail("1001", "请输入账号和密码");
        }
        for (JsonObject user : users.values()) {
            if (str(user, "username").equals(param(params, "username")) && str(user, "pwd").equals(md5(param(params, "pwd")))) {
                return ok("登录成功", user);
            }
        }
        return fail("1003", "用户名或密码错误");
    }

    private JsonObject editUser(Map<String, String> params) {
        JsonObject user = users.get(param(params, "uid"));
        if (user == null) {
            return noUser();
        }
        user.addProperty("name", param(params, "name"));
        user.addProperty("province", param(params, "province"));
        user.addProperty("city", param(params, "city"));
        user.addProperty("area", param(params, "district"));
        user.addProperty("organization", param(params, "organization"));
        return ok("修改成功", user);
    }

    private JsonObject editPwd(Map<String, String> params) {
        JsonObject user = users.get(param(params, "uid"));
        if (user == null) {
            return noUser();
        }
        if (!str(user, "pwd").equals(md5(param(params, "oldpass")))) {
            return fail("1003", "原密码错误");
        }
        if (param(params, "newpass").isEmpty() || !param(params, "newpass").equals(param(params, "isnewpass"))) {
            return fail("1001", "新密码为空或两次输入不一致");
        }
        user.addProperty("pwd", md5(param(params, "newpass")));
        return ok("密码修改成功", null);
    }

    /** Finds the user of an openid, or creates one from what the third-party sign-in sent. */
    private JsonObject thirdLogin(Map<String, String> params) {
        String openid = param(params, "openid");
        if (openid.isEmpty()) {
            return fail("1001", "openid不能为空");
        }
        JsonObject user = users.get(uidByOpenid.get(openid));
        if (user == null) {
            JsonObject fields = new JsonObject();
            for (String key : new String[]{"username", "headimgurl", "sex", "province", "city", "area"}) {
                fields.addProperty(key, param(params, key));
            }
            user = addUser(fields);
            uidByOpenid.put(openid, str(user, "id"));
        }
        return ok("登录成功", user);
    }

    private static JsonObject noUser() {
        return fail("1004", "用户不存在，请先登录");
    }

    // ---- favourites ----

    private JsonObject findFavorite(String uid, String contentId, String model) {
        for (JsonObject record : list(favorites, uid)) {
            if (str(record, "contentId").equals(contentId) && str(record, "model").equals(model)) {
                return record;
            }
        }
        return null;
    }

    /** data {id: favourite record id} when favourited, null when not. */
    private JsonObject favoriteState(Map<String, String> params) {
        JsonObject record = findFavorite(param(params, "uid"), param(params, "id"), param(params, "model"));
        JsonObject data = null;
        if (record != null) {
            data = new JsonObject();
            data.addProperty("id", str(record, "id"));
        }
        return ok(data);
    }

    private JsonObject addFavorite(Map<String, String> params) {
        if (!users.containsKey(param(params, "uid"))) {
            return noUser();
        }
        if (findFavorite(param(params, "uid"), param(params, "id"), param(params, "model")) != null) {
            return fail("1002", "已收藏");
        }
        JsonObject summary = content.summary(param(params, "model"), param(params, "id"));
        JsonObject record = new JsonObject();
        record.addProperty("id", String.valueOf(++lastFavoriteId));
        record.addProperty("contentId", param(params, "id"));
        record.addProperty("model", param(params, "model"));
        record.addProperty("title", !param(params, "title").isEmpty() || summary == null ? param(params, "title") : str(summary, "title"));
        for (String key : new String[]{"introduce", "thumbnail", "author", "content", "fileaddress"}) {
            record.addProperty(key, summary == null ? "" : str(summary, key));
        }
        record.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        list(favorites, param(params, "uid")).add(0, record);
        return ok("收藏成功", null);
    }

    private JsonObject deleteFavorite(Map<String, String> params) {
        if (!users.containsKey(param(params, "uid"))) {
            return noUser();
        }
        boolean removed = list(favorites, param(params, "uid")).removeIf(record -> str(record, "id").equals(param(params, "id")));
        return removed ? ok("取消收藏成功", null) : fail("1005", "收藏不存在");
    }

    // ---- bookshelf ----

    private JsonObject shelfRecord(String uid, String bookId) {
        for (JsonObject record : list(shelves, uid)) {
            if (str(record, "bookid").equals(bookId)) {
                return record;
            }
        }
        return null;
    }

    private JsonObject addToShelf(Map<String, String> params) {
        if (!users.containsKey(param(params, "uid"))) {
            return noUser();
        }
        JsonObject book = content.bookInfo(param(params, "bookid"));
        if (book == null) {
            return fail("1005", "书籍不存在");
        }
        if (shelfRecord(param(params, "uid"), param(params, "bookid")) != null) {
            return fail("1002", "已加入书架");
        }
        JsonObject record = new JsonObject();
        record.addProperty("bookid", str(book, "id"));
        record.addProperty("title", str(book, "title"));
        record.addProperty("author", str(book, "author"));
        record.addProperty("thumbnail", str(book, "thumbnail"));
        record.add("jindu", JsonNull.INSTANCE);
        list(shelves, param(params, "uid")).add(0, record);
        return ok("加入书架成功", null);
    }

    /** bookcase: the shelf; bookRecord: the shelved books read so far (jindu set by chapter). */
    private JsonObject shelf(Map<String, String> params, boolean readOnly) {
        if (!users.containsKey(param(params, "uid"))) {
            return noUser();
        }
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject record : list(shelves, param(params, "uid"))) {
            if (!readOnly || !record.get("jindu").isJsonNull()) {
                records.add(record);
            }
        }
        return ok(ApiContent.paged(records, params.get("page"), params.get("limit"), "records"));
    }

    private JsonObject removeFromShelf(Map<String, String> params) {
        if (!users.containsKey(param(params, "uid"))) {
            return noUser();
        }
        boolean removed = list(shelves, param(params, "uid")).removeIf(record -> str(record, "bookid").equals(param(params, "bookId")));
        return removed ? ok("删除成功", null) : fail("1005", "书架中没有这本书");
    }

    private JsonObject bookInfo(Map<String, String> params) {
        JsonObject book = content.bookInfo(param(params, "bid"));
        if (book == null) {
            return fail("1005", "书籍不存在");
        }
        JsonObject data = new JsonObject();
        data.add("book", book);
        data.addProperty("bookcaseState", shelfRecord(param(params, "uid"), param(params, "bid")) != null ? 1 : 0);
        return ok(data);
    }

    /** A chapter read by a user who shelved the book moves that book's jindu on the shelf. */
    private JsonObject chapter(Map<String, String> params) {
        JsonObject answer = content.answer("chapter", params);
        JsonObject record = shelfRecord(param(params, "uid"), param(params, "bookId"));
        if (str(answer, "code").equals("0000") && record != null) {
            record.addProperty("jindu", content.progress(param(params, "bookId"), param(params, "cid")));
        }
        return answer;
    }

    /** getMedia: each video carries the asking user's favourite record for it, or null. */
    private JsonObject media(Map<String, String> params) {
        JsonObject answer = content.answer("getMedia", params);
        for (JsonElement video : answer.getAsJsonObject("data").getAsJsonArray("video")) {
            JsonObject record = findFavorite(param(params, "uid"), str(video.getAsJsonObject(), "id"), "media");
            if (record != null) {
                JsonObject favorite = new JsonObject();
                favorite.addProperty("id", str(record, "id"));
                favorite.addProperty("title", str(record, "title"));
                favorite.addProperty("model", "media");
                video.getAsJsonObject().add("favorite", favorite);
            }
        }
        return answer;
    }

    // ---- helpers ----

    private static List<JsonObject> list(Map<String, List<JsonObject>> perUid, String uid) {
        return perUid.computeIfAbsent(uid, key -> new ArrayList<>());
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
