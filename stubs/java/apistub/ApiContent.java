/*
 * Part of the stand-in for the app's remote API (see ApiStandIn): the content it serves. Everything here is read
 * from the small JSON data files in /apidata/ on the class path, then filtered by id/category and keyword and paged
 * with page and limit (or pagesize), in the data shapes the app's callers read.
 */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

final class ApiContent {

    static final String PERIODICALS = "13026";
    private static final String[] SECTIONS = {"tanbensuyuan", "mingjiajiexi", "wenxiancaokan"};
    /** Items of each section that getSubjectTheme shows; getSubjectMore pages the rest. */
    private static final int THEME_SIZE = 4;

    private final JsonObject subjectNews = load("subjectnews");
    private final JsonObject really = load("really");
    private final JsonObject redsbag = load("redsbag");
    private final JsonObject veterans = load("veterans");
    private final JsonObject paint = load("paint");
    private final JsonObject topics = load("topics");
    private final JsonObject travel = load("travel");
    private final JsonObject media = load("media");
    private final JsonObject eventNews = load("eventnews");
    private final JsonObject links = load("links");
    private final JsonObject zhiku = load("zhiku");
    private final JsonObject books = load("books");
    private final JsonObject allSearch = load("allsearch");
    private final JsonObject about = load("about");
    private final JsonObject version = load("version");
    private final List<JsonObject> searchIndex = new ArrayList<>();

    ApiContent() {
        index(items(media, "items"), 1);
        for (JsonObject entry : items(zhiku, "entries")) {
            addToIndex(entry, 2);
        }
        for (JsonObject topic : items(topics, "items")) {
            String type = str(topic, "searchtype");
            addToIndex(topic, type.isEmpty() || type.equals("3") ? 3 : 7);
        }
        for (JsonObject book : items(books, "books")) {
            if (!str(book, "tid").equals(PERIODICALS)) {
                addToIndex(book, 4);
            }
        }
        for (JsonObject news : items(subjectNews, "items")) {
            String cid = str(news, "cid");
            addToIndex(news, cid.equals("2320") ? 5 : cid.equals("2330") ? 6 : 14);
        }
        index(items(redsbag, "items"), 8);
        index(items(travel, "items"), 9);
        index(items(paint, "items"), 11);
        index(items(really, "items"), 12);
        index(items(veterans, "items"), 15);
    }

    /** The answer for a content `ac`, or null when `ac` is none of these. */
    JsonObject answer(String ac, Map<String, String> params) {
        switch (ac) {
            case "getSubjectNews":
            case "getSubjectNews1":
                return ApiStandIn.ok(menuList(subjectNews, "subjectNews", params));
            case "getReally":
                return ApiStandIn.ok(menuList(really, "reallys", params));
            case "getRedsbag":
                return ApiStandIn.ok(menuList(redsbag, "redsbags", params));
            case "getVeteranshome":
                return ApiStandIn.ok(menuList(veterans, "veteransHomes", params));
            case "getPaint":
                return ApiStandIn.ok(menuList(paint, "list", params));
            case "getSubject":
                return subjects(params);
            case "getSubjectTheme":
                return subjectTheme(params);
            case "getSubjectMore":
                return subjectMore(params);
            case "getTravel":
                return travelList(params, param(params, "id"), param(params, "pid"), param(params, "keyword"), true);
            case "travelType":
                return travelTypes();
            case "memorialList":
                return travelList(params, param(params, "area"), "", param(params, "word"), false);
            case "getMedia":
                return mediaList(params);
            case "getVideo":
                return video(params);
            case "getEventNews":
                return ApiStandIn.ok(slice(items(eventNews, "items"), params.get("page"), params.get("pagesize")));
            case "getFriendlyLink":
                return ApiStandIn.ok(links.deepCopy());
            case "getZhikuData":
                return zhikuData(params);
            case "getMoreEntry":
                return ApiStandIn.ok(slice(items(zhiku, "entries"), params.get("page"), params.get("pagesize")));
            case "getHotEntry":
                return hotEntries(params);
            case "getMjList":
                return ApiStandIn.ok(slice(items(zhiku, "experts"), params.get("page"), params.get("pagesize")));
            case "getAuthorList":
                return ApiStandIn.ok(slice(items(zhiku, "authors"), params.get("page"), params.get("pagesize")));
            case "bookConfig":
                return ApiStandIn.ok(books.get("types").deepCopy());
            case "booklist":
                return bookList(params);
            case "catalog":
                return catalog(params);
            case "chapter":
                return chapter(params);
            case "infoByPaperId":
                return paperInfo(params);
            case "getAllSearch":
                return search(params);
            case "getAbout":
                return ApiStandIn.ok(about.deepCopy());
            case "version":
                return version(params);
            default:
                return null;
        }
    }

    // ---- lists with a category strip ----

    private JsonObject menuList(JsonObject file, String listKey, Map<String, String> params) {
        String id = param(params, "id");
        String keyword = param(params, "keyword");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : items(file, "items")) {
            if ((id.isEmpty() || id.equals(str(item, "cid"))) && matches(item, keyword, "title", "name", "introduce")) {
                found.add(item);
            }
        }
        JsonObject data = paged(found, params.get("page"), params.get("limit"), listKey);
        data.add("menus", file.get("menus").deepCopy());
        return data;
    }

    private JsonObject subjects(Map<String, String> params) {
        JsonObject data = menuList(topics, "subjects", params);
        for (JsonElement subject : data.getAsJsonArray("subjects")) {
            for (String section : SECTIONS) {
                subject.getAsJsonObject().remove(section);
            }
        }
        return ApiStandIn.ok(data);
    }

    private JsonObject subjectTheme(Map<String, String> params) {
        JsonObject topic = byId(items(topics, "items"), param(params, "id"));
        if (topic == null) {
            return ApiStandIn.fail("1005", "专题不存在");
        }
        JsonObject data = new JsonObject();
        JsonObject sort = new JsonObject();
        sort.addProperty("title", str(topic, "name"));
        data.add("sort", sort);
        for (String key : SECTIONS) {
            if (!topic.has(key)) {
                data.add(key, JsonNull.INSTANCE);
                continue;
            }
            JsonObject section = topic.getAsJsonObject(key).deepCopy();
            JsonArray shown = new JsonArray();
            for (JsonElement item : section.getAsJsonArray("data")) {
                if (shown.size() < THEME_SIZE) {
                    shown.add(item);
                }
            }
            section.add("data", shown);
            data.add(key, section);
        }
        return ApiStandIn.ok(data);
    }

    private JsonObject subjectMore(Map<String, String> params) {
        JsonObject topic = byId(items(topics, "items"), param(params, "id"));
        if (topic == null) {
            return ApiStandIn.fail("1005", "专题不存在");
        }
        List<JsonObject> found = new ArrayList<>();
        for (String key : SECTIONS) {
            if (topic.has(key) && str(topic.getAsJsonObject(key), "typeid").equals(param(params, "typeid"))) {
                found = items(topic.getAsJsonObject(key), "data");
            }
        }
        return ApiStandIn.ok(paged(found, params.get("page"), params.get("limit"), "list"));
    }

    /** getTravel (id is the category or its child, pid the parent) and memorialList (area, word). */
    private JsonObject travelList(Map<String, String> params, String id, String pid, String keyword, boolean withMenus) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : items(travel, "items")) {
            boolean inCategory = id.isEmpty() || id.equals(str(item, "cid")) || id.equals(str(item, "pid"));
            boolean inParent = pid.isEmpty() || pid.equals(str(item, "pid"));
            if (inCategory && inParent && matches(item, keyword, "title")) {
                found.add(item);
            }
        }
        JsonObject data = paged(found, params.get("page"), params.get("limit"), "list");
        if (withMenus) {
            data.add("menus", travel.get("menus").deepCopy());
        }
        return ApiStandIn.ok(data);
    }

    private JsonObject travelTypes() {
        JsonArray types = new JsonArray();
        for (JsonObject menu : items(travel, "menus")) {
            JsonObject type = new JsonObject();
            type.addProperty("id", str(menu, "id"));
            type.addProperty("title", str(menu, "title"));
            types.add(type);
        }
        return ApiStandIn.ok(types);
    }

    // ---- videos ----

    /** getMedia: type is the top menu id, type1 its child. Each video's favorite is left null for ApiStandIn. */
    private JsonObject mediaList(Map<String, String> params) {
        String type = param(params, "type");
        String type1 = param(params, "type1");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : items(media, "items")) {
            if ((type.isEmpty() || type.equals(str(item, "type"))) && (type1.isEmpty() || type1.equals(str(item, "type1")))
                    && matches(item, param(params, "keyword"), "title", "introduce", "tag")) {
                found.add(item);
            }
        }
        JsonObject data = paged(found, params.get("page"), params.get("limit"), "video");
        for (JsonElement video : data.getAsJsonArray("video")) {
            JsonObject row = video.getAsJsonObject();
            row.addProperty("content", videoHtml(row));
            row.add("favorite", JsonNull.INSTANCE);
        }
        data.add("menus", media.get("menus").deepCopy());
        return ApiStandIn.ok(data);
    }

    private JsonObject video(Map<String, String> params) {
        List<JsonObject> all = items(media, "items");
        JsonObject item = byId(all, param(params, "id"));
        if (item == null) {
            return ApiStandIn.fail("1005", "视频不存在");
        }
        JsonArray others = new JsonArray();
        for (JsonObject other : all) {
            String series = str(item, "series");
            if (other == item || (!series.isEmpty() && series.equals(str(other, "series")))) {
                JsonObject part = new JsonObject();
                part.addProperty("id", str(other, "id"));
                part.addProperty("orderno", str(other, "orderno"));
                others.add(part);
            }
        }
        JsonObject video = new JsonObject();
        for (String key : new String[]{"id", "title", "playurlmu", "introduce", "thumbnail", "orderno"}) {
            video.addProperty(key, str(item, key));
        }
        video.add("others", others);
        JsonObject data = new JsonObject();
        data.add("video", video);
        return ApiStandIn.ok(data);
    }

    private static String videoHtml(JsonObject video) {
        String url = str(video, "playurlmu");
        return url.isEmpty() ? "" : "<video><source src=\"" + url + "\"></video>";
    }

    // ---- knowledge base ----

    /** getZhikuData: dispatches on the route r=.../<route> inside the url parameter. */
    private JsonObject zhikuData(Map<String, String> params) {
        Map<String, String> query = new HashMap<>();
        String url = param(params, "url");
        if (url.indexOf('?') >= 0) {
            for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        String route = param(query, "r").substring(param(query, "r").lastIndexOf('/') + 1);
        String page = query.containsKey("page") ? query.get("page") : params.get("page");
        String pageSize = query.containsKey("pagesize") ? query.get("pagesize") : params.get("pagesize");
        List<JsonObject> found = new ArrayList<>();
        switch (route) {
            case "allcatalog":
                return ApiStandIn.ok(zhiku.get("catalog").deepCopy());
            case "zhilist":
                Set<String> cids = new HashSet<>();
                if (query.containsKey("id")) {
                    cids.add(query.get("id"));
                } else if (query.containsKey("cid")) {
                    cids.add(query.get("cid"));
                    for (JsonObject child : children(query.get("cid"))) {
                        cids.add(str(child, "id"));
                    }
                }
                for (JsonObject entry : items(zhiku, "entries")) {
                    if (cids.isEmpty() || cids.contains(str(entry, "cid"))) {
                        found.add(entry);
                    }
                }
                return ApiStandIn.ok(slice(found, page, pageSize));
            case "search":
                for (JsonObject entry : items(zhiku, "entries")) {
                    if (matches(entry, param(query, "keywords"), "title", "description")) {
                        found.add(entry);
                    }
                }
                return ApiStandIn.ok(slice(found, page, pageSize));
            case "secondcatalog":
                for (JsonObject child : children(param(query, "cid"))) {
                    JsonObject copy = child.deepCopy();
                    copy.add("children", new JsonArray());
                    found.add(copy);
                }
                return ApiStandIn.ok(slice(found, page, pageSize));
            default:
                return ApiStandIn.fail("1005", "知库接口不存在");
        }
    }

    private List<JsonObject> children(String cid) {
        List<JsonObject> children = new ArrayList<>();
        for (JsonObject category : items(zhiku, "catalog")) {
            if (str(category, "id").equals(cid)) {
                for (Map.Entry<String, JsonElement> child : category.getAsJsonObject("children").entrySet()) {
                    children.add(child.getValue().getAsJsonObject());
                }
            }
        }
        return children;
    }

    private JsonObject hotEntries(Map<String, String> params) {
        List<JsonObject> hot = new ArrayList<>();
        for (JsonObject entry : items(zhiku, "entries")) {
            if (entry.get("hot").getAsBoolean()) {
                hot.add(entry);
            }
        }
        return ApiStandIn.ok(slice(hot, params.get("page"), params.get("pagesize")));
    }

    // ---- books and periodicals ----

    /** booklist: tid "" lists every book but the periodicals; keyword searches title and author (the issue number). */
    private JsonObject bookList(Map<String, String> params) {
        String tid = param(params, "tid");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject book : items(books, "books")) {
            boolean inType = tid.isEmpty() ? !str(book, "tid").equals(PERIODICALS) : tid.equals(str(book, "tid"));
            if (inType && matches(book, param(params, "keyword"), "title", "author")) {
                found.add(listing(book));
            }
        }
        return ApiStandIn.ok(paged(found, params.get("page"), params.get("limit"), "books"));
    }

    private static JsonObject listing(JsonObject book) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"id", "tid", "title", "author", "thumbnail", "publisher", "publicationdate"}) {
            item.addProperty(key, str(book, key));
        }
        return item;
    }

    /** The book object infoByBookId answers with, or null when there is no such book. */
    JsonObject bookInfo(String bid) {
        JsonObject book = byId(items(books, "books"), bid);
        if (book == null) {
            return null;
        }
        JsonObject info = new JsonObject();
        for (String key : new String[]{"id", "title", "thumbnail", "author", "content", "firstbookpdfurl"}) {
            info.addProperty(key, str(book, key));
        }
        List<JsonObject> chapters = items(book, "chapters");
        String first = !str(book, "firstbookpdfurl").isEmpty() ? "-1" : chapters.isEmpty() ? "0" : str(chapters.get(0), "id");
        info.addProperty("firstbookchapterid", first);
        if (chapters.isEmpty()) {
            info.add("lastchapter", JsonNull.INSTANCE);
        } else {
            JsonObject last = new JsonObject();
            last.addProperty("id", str(chapters.get(chapters.size() - 1), "id"));
            info.add("lastchapter", last);
        }
        return info;
    }

    private JsonObject catalog(Map<String, String> params) {
        JsonObject book = byId(items(books, "books"), param(params, "bid"));
        if (book == null) {
            return ApiStandIn.fail("1005", "书籍不存在");
        }
        List<JsonObject> chapters = new ArrayList<>();
        for (JsonObject chapter : items(book, "chapters")) {
            JsonObject row = new JsonObject();
            row.addProperty("id", str(chapter, "id"));
            row.addProperty("title", str(chapter, "title"));
            chapters.add(row);
        }
        return ApiStandIn.ok(paged(chapters, params.get("page"), params.get("limit"), "chapters"));
    }

    private JsonObject chapter(Map<String, String> params) {
        JsonObject book = byId(items(books, "books"), param(params, "bookId"));
        List<JsonObject> chapters = book == null ? new ArrayList<>() : items(book, "chapters");
        int at = chapters.indexOf(byId(chapters, param(params, "cid")));
        if (at < 0) {
            return ApiStandIn.fail("1005", "章节不存在");
        }
        JsonObject chapter = chapters.get(at).deepCopy();
        chapter.addProperty("preCid", at == 0 ? "0" : str(chapters.get(at - 1), "id"));
        chapter.addProperty("nextCid", at == chapters.size() - 1 ? "0" : str(chapters.get(at + 1), "id"));
        JsonObject bookPart = new JsonObject();
        bookPart.addProperty("title", str(book, "title"));
        bookPart.addProperty("content", str(book, "content"));
        JsonObject data = new JsonObject();
        data.add("chapter", chapter);
        data.add("book", bookPart);
        return ApiStandIn.ok(data);
    }

    /** How far into the book chapter cid is, as the fraction the bookshelf shows ("0.50"), or null. */
    String progress(String bookId, String cid) {
        JsonObject book = byId(items(books, "books"), bookId);
        List<JsonObject> chapters = book == null ? new ArrayList<>() : items(book, "chapters");
        int at = chapters.indexOf(byId(chapters, cid));
        return at < 0 ? null : String.format(java.util.Locale.ROOT, "%.2f", (at + 1) / (double) chapters.size());
    }

    private JsonObject paperInfo(Map<String, String> params) {
        JsonObject paper = byId(items(books, "books"), param(params, "pid"));
        if (paper == null || !str(paper, "tid").equals(PERIODICALS)) {
            return ApiStandIn.fail("1005", "期刊不存在");
        }
        return ApiStandIn.ok(listing(paper));
    }

    // ---- site-wide search, about, version ----

    private void index(List<JsonObject> items, int mokuai) {
        for (JsonObject item : items) {
            addToIndex(item, mokuai);
        }
    }

    private void addToIndex(JsonObject item, int mokuai) {
        JsonObject entry = new JsonObject();
        entry.addProperty("id", str(item, "id"));
        entry.addProperty("title", first(item, "title", "name"));
        entry.addProperty("introduce", first(item, "introduce", "description", "content"));
        entry.addProperty("addtime", day(first(item, "addtime", "created_at", "publicationdate")));
        entry.addProperty("thumbnail", first(item, "thumbnail", "img"));
        entry.addProperty("mokuainame", mokuai);
        searchIndex.add(entry);
    }

    /** getAllSearch: id is one of the module menu ids (999987-999999) or "" for all modules. */
    private JsonObject search(Map<String, String> params) {
        Set<Integer> modules = new HashSet<>();
        JsonArray menus = new JsonArray();
        for (JsonObject menu : items(allSearch, "menus")) {
            if (str(menu, "id").equals(param(params, "id"))) {
                for (JsonElement module : menu.getAsJsonArray("mokuainame")) {
                    modules.add(module.getAsInt());
                }
            }
            JsonObject shown = new JsonObject();
            shown.addProperty("id", str(menu, "id"));
            shown.addProperty("title", str(menu, "title"));
            menus.add(shown);
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject entry : searchIndex) {
            if ((modules.isEmpty() || modules.contains(entry.get("mokuainame").getAsInt()))
                    && matches(entry, param(params, "keyword"), "title", "introduce")) {
                found.add(entry);
            }
        }
        JsonObject data = paged(found, params.get("page"), params.get("limit"), "allSearch");
        data.add("menus", menus);
        return ApiStandIn.ok(data);
    }

    /** version: an upurl only when the build held in version.json is newer than the build sent. */
    private JsonObject version(Map<String, String> params) {
        JsonObject data = new JsonObject();
        boolean newer = version.get("build").getAsInt() > num(params.get("build"), 0);
        data.addProperty("upurl", newer ? str(version, "upurl") : "");
        return ApiStandIn.ok(data);
    }

    /** A favourite's details (title, introduce, thumbnail, author, content, fileaddress) for model and id, or null. */
    JsonObject summary(String model, String id) {
        JsonObject item;
        switch (model) {
            case "media":
                item = byId(items(media, "items"), id);
                break;
            case "book":
            case "paper":
                item = byId(items(books, "books"), id);
                break;
            case "subject":
                item = byId(items(topics, "items"), id);
                for (JsonObject topic : items(topics, "items")) {
                    for (String key : SECTIONS) {
                        if (item == null && topic.has(key)) {
                            item = byId(items(topic.getAsJsonObject(key), "data"), id);
                        }
                    }
                }
                break;
            case "subjectnews":
            case "business":
            case "news":
                item = byId(items(subjectNews, "items"), id);
                break;
            case "really":
                item = byId(items(really, "items"), id);
                break;
            case "redsbag":
                item = byId(items(redsbag, "items"), id);
                break;
            case "veteranshome":
                item = byId(items(veterans, "items"), id);
                break;
            case "painting":
                item = byId(items(paint, "items"), id);
                break;
            case "travel":
                item = byId(items(travel, "items"), id);
                break;
            case "zhiku":
                item = byId(items(zhiku, "entries"), id);
                break;
            case "zhikumj":
                item = byId(items(zhiku, "experts"), id);
                break;
            default:
                item = null;
        }
        if (item == null) {
            return null;
        }
        JsonObject summary = new JsonObject();
        summary.addProperty("title", first(item, "title", "name", "nickname"));
        summary.addProperty("introduce", first(item, "introduce", "description", "introduction", "content"));
        summary.addProperty("thumbnail", first(item, "thumbnail", "img", "avatar"));
        summary.addProperty("author", str(item, "author"));
        summary.addProperty("content", model.equals("media") ? videoHtml(item) : "");
        summary.addProperty("fileaddress", str(item, "fileaddress"));
        return summary;
    }

    // ---- helpers ----

    static JsonObject load(String name) {
        InputStream in = ApiContent.class.getResourceAsStream("/apidata/" + name + ".json");
        if (in == null) {
            throw new IllegalStateException("data file /apidata/" + name + ".json is not on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static List<JsonObject> items(JsonObject file, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : file.getAsJsonArray(key)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    static JsonObject byId(List<JsonObject> items, String id) {
        for (JsonObject item : items) {
            if (str(item, "id").equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** A member as a string, "" when missing or null. */
    static String str(JsonObject object, String key) {
        JsonElement e = object.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A request parameter, "" when not sent. */
    static String param(Map<String, String> params, String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    private static String first(JsonObject object, String... keys) {
        for (String key : keys) {
            if (!str(object, key).isEmpty()) {
                return str(object, key);
            }
        }
        return "";
    }

    static boolean matches(JsonObject item, String keyword, String... fields) {
        if (keyword.trim().isEmpty()) {
            return true;
        }
        for (String field : fields) {
            if (str(item, field).contains(keyword.trim())) {
                return true;
            }
        }
        return false;
    }

    static int num(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** Unix seconds as a day (yyyy-MM-dd); anything else as it is. */
    private static String day(String time) {
        if (!time.matches("\\d+")) {
            return time;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format.format(new Date(Long.parseLong(time) * 1000));
    }

    /** Page `page` (from 1) of `limit` items, as copies; limit defaults to 10. */
    static JsonArray slice(List<JsonObject> items, String page, String limit) {
        int size = Math.max(1, num(limit, 10));
        int from = (Math.max(1, num(page, 1)) - 1) * size;
        JsonArray slice = new JsonArray();
        for (int i = from; i < items.size() && i < from + size; i++) {
            slice.add(items.get(i).deepCopy());
        }
        return slice;
    }

    /** {page: {count: "N", totalPage: n, page: "P", limit: "L", firstRow: n}, listKey: [...]} */
    static JsonObject paged(List<JsonObject> items, String page, String limit, String listKey) {
        int size = Math.max(1, num(limit, 10));
        int number = Math.max(1, num(page, 1));
        JsonObject info = new JsonObject();
        info.addProperty("count", String.valueOf(items.size()));
        info.addProperty("totalPage", (items.size() + size - 1) / size);
        info.addProperty("page", String.valueOf(number));
        info.addProperty("limit", String.valueOf(size));
        info.addProperty("firstRow", (number - 1) * size);
        JsonObject data = new JsonObject();
        data.add("page", info);
        data.add(listKey, slice(items, page, limit));
        return data;
    }
}
