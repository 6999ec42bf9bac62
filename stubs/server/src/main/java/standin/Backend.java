/*
 * STAND-IN store and endpoints for StandInServer (not the real backend). Seed data comes from
 * seed.json beside run.sh; every change (logins, registrations, saves, deletes, uploads, visits)
 * is kept in memory while the server runs. Every reply is computed from the store and the request.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import standin.StandInServer.Req;
import standin.StandInServer.Res;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class Backend {
    /** The key and transformation of the app's util/DesUtil (DES/ECB/PKCS5Padding); DES_KEY in run.sh overrides it. */
    static final String DEFAULT_DES_KEY = "aclient8";
    static final String BASE = "http://www.service.example/";
    static final String ROOT_LINE = "000000";
    static final long ROOT_CATE = 20000;
    /** module -> {table, id field, owner field, id query parameter} */
    private static final Map<String, String[]> MOD = new HashMap<>();

    static {
        MOD.put("product", new String[]{"products", "producid", "siteid", "productid"});
        MOD.put("news", new String[]{"news", "articleid", "siteid", "articleid"});
        MOD.put("photo", new String[]{"photos", "mediaid", "siteid", "mediaid"});
        MOD.put("message", new String[]{"messages", "messageid", "companyid", "id"});
        MOD.put("job", new String[]{"jobs", "jobid", "companyid", "jobid"});
    }

    private static final Set<String> PROTECTED = new HashSet<>(Arrays.asList(
            "companyid", "siteid", "state", "createtime", "uaid", "uaname", "view", "logo", "show_icon", "homepage", "line"));
    private static final String[] SIGNS_EN = {"Aries", "Taurus", "Gemini", "Cancer", "Leo", "Virgo", "Libra", "Scorpio", "Sagittarius", "Capricorn", "Aquarius", "Pisces"};
    private static final String[] SIGNS_CN = {"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final File seedFile;
    private final byte[] desKey;
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, JsonObject> cityByLine = new LinkedHashMap<>();
    private final Map<Long, JsonObject> cateById = new HashMap<>();
    private final Map<String, Res> uploads = new HashMap<>();
    private final Map<String, byte[]> placeholders = new HashMap<>();
    /** city -> how many times the home page's partner block (pagesize 9, page 1) was asked for */
    private final Map<String, Integer> homeBatches = new HashMap<>();
    private JsonObject cms, phone, release;

    Backend(File seedFile, String desKey) throws IOException {
        this.seedFile = seedFile;
        this.desKey = Arrays.copyOf(desKey.getBytes(StandardCharsets.UTF_8), 8);
        load();
    }

    // ------------------------------------------------------------------ store

    synchronized void load() throws IOException {
        JsonObject s = JsonParser.parseString(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        tables.clear();
        uploads.clear();
        homeBatches.clear();
        cityByLine.clear();
        cateById.clear();
        for (Map.Entry<String, JsonElement> e : s.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            List<JsonObject> l = new ArrayList<>();
            e.getValue().getAsJsonArray().forEach(x -> l.add(x.getAsJsonObject()));
            tables.put(e.getKey(), l);
        }
        cms = s.getAsJsonObject("cms");
        phone = s.getAsJsonObject("phone");
        release = s.getAsJsonObject("release");
        for (JsonObject c : table("cities")) cityByLine.put(str(c, "line"), c);
        for (JsonObject c : table("cities")) {
            JsonObject p = cityByLine.get(str(c, "parentline"));
            int depth = 0;
            for (JsonObject a = p; a != null && !ROOT_LINE.equals(str(a, "line")); a = cityByLine.get(str(a, "parentline"))) depth++;
            int kids = cityChildren(str(c, "line")).size();
            put(c, "parentid", p == null ? 0 : num(p, "id"), "parentnames", p == null ? "" : str(p, "name"), "depth", depth,
                    "childnum", kids, "sub_city", kids, "tellength", 0);
        }
        for (JsonObject c : table("cates")) cateById.put(num(c, "id"), c);
        for (JsonObject c : table("cates")) {
            long id = num(c, "id");
            List<JsonObject> kids = where(table("cates"), x -> num(x, "parentid") == id);
            List<String> all = new ArrayList<>();
            descendants(id, all);
            LinkedList<String> pids = new LinkedList<>(), names = new LinkedList<>();
            names.add(str(c, "name"));
            for (JsonObject a = cateById.get(num(c, "parentid")); a != null; a = cateById.get(num(a, "parentid"))) {
                pids.addFirst(str(a, "id"));
                names.addFirst(str(a, "name"));
            }
            put(c, "childid", kids.stream().map(k -> str(k, "id")).collect(Collectors.joining(",")), "childnum", kids.size(),
                    "arrchildid", String.join(",", all), "parentids", String.join(",", pids), "parentnames", String.join(" ", names),
                    "depth", pids.size(), "ico", BASE + "images/cate" + id + ".png", "cityid", 0, "cityname", "");
            def(c, "shortname", str(c, "name"));
            def(c, "ishot", 0);
        }
        for (JsonObject c : table("companies")) enrich(c);
        for (JsonObject p : table("products")) {
            def(p, "image", BASE + "uploads/prod" + num(p, "producid") + "_{0}.jpeg");
            defaults(p, "productname", "summary", "content", "catename");
        }
        for (JsonObject p : table("photos")) {
            def(p, "filepath", BASE + "uploads/photo" + num(p, "mediaid") + "_{0}.jpeg");
            def(p, "filetype", "jpg");
            JsonObject album = album(num(p, "siteid"), num(p, "cateid"));
            put(p, "catename", album == null ? "" : str(album, "catename"));
            defaults(p, "medianame", "summary");
        }
        for (JsonObject n : table("news")) defaults(n, "title", "content", "summary", "author");
        for (JsonObject m : table("messages")) defaults(m, "replycontent", "replytime", "senderuaname");
        for (JsonObject j : table("jobs")) {
            JsonObject c = company(num(j, "companyid"));
            put(j, "siteid", num(j, "companyid"), "companyname", str(c, "companyname"), "city", str(c, "city"), "cityid", num(c, "cityid"));
        }
        List<JsonObject> visits = new ArrayList<>();
        for (JsonObject v : table("visits")) {
            for (int i = 0; i < Math.max(1, num(v, "n")); i++) {
                visits.add(obj("companyid", num(v, "companyid"), "time", System.currentTimeMillis() - num(v, "days") * 86400000L - i * 60000L,
                        "se", str(v, "se"), "en", str(v, "en")));
            }
        }
        tables.put("visits", visits);
        for (JsonObject p : table("products")) def(p, "createtime", now());
        for (JsonObject p : table("photos")) def(p, "createtime", now());
    }

    private List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Fills the fields a company derives from its city line and category. */
    private void enrich(JsonObject c) {
        long id = num(c, "companyid");
        JsonObject cate = cateById.get(num(c, "cateid"));
        List<JsonObject> chain = cityChain(line(num(c, "cityid")));
        String province = "", city = "", area = "";
        int n = chain.size();
        if (n > 0) {
            String top = str(chain.get(n - 1), "name");
            if (top.endsWith("省") || top.endsWith("区")) {
                province = top;
                city = n >= 2 ? str(chain.get(n - 2), "name") : "";
                area = n >= 3 ? str(chain.get(n - 3), "name") : "";
            } else {
                province = city = top;
                area = n >= 2 ? str(chain.get(n - 2), "name") : "";
            }
        }
        put(c, "catename", cate == null ? "" : str(cate, "name"), "cateidstr", str(c, "cateid"), "province", province, "city", city,
                "area", area, "siteid", id, "line", num(c, "cityid"));
        defaults(c, "companyname", "shortname", "address", "telephone", "mobilephone", "contactpeople", "email", "info", "product", "mapx",
                "mapy", "circle", "zipcode", "businesshour", "employeecount", "payment", "contactfax", "im", "street", "opendate", "audit",
                "name", "icname", "icaddress", "icbusiness", "iclegalperson", "icaudit", "iclicensesn", "iclicenseregisteredsn", "iclicensecopysn");
        def(c, "logo", BASE + "uploads/logo" + id + "_{0}.jpeg");
        def(c, "websiteurl", BASE + "shop/" + id);
        def(c, "siteurl", str(c, "websiteurl"));
        def(c, "website", str(c, "websiteurl"));
        def(c, "show_address", str(c, "address"));
        def(c, "contactphone", str(c, "telephone"));
        def(c, "state", 1);
        def(c, "homepage", "0");
        put(c, "emplyeecount", str(c, "employeecount"));
    }

    private List<JsonObject> cityChildren(String line) {
        return where(table("cities"), c -> str(c, "parentline").equals(line));
    }

    /** The city with this line and its ancestors below the root, nearest first. */
    private List<JsonObject> cityChain(String line) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c = cityByLine.get(line); c != null && !ROOT_LINE.equals(str(c, "line")); c = cityByLine.get(str(c, "parentline"))) {
            l.add(c);
        }
        return l;
    }

    private boolean inCity(JsonObject company, String line) {
        if (line.isEmpty() || ROOT_LINE.equals(line)) return true;
        return cityChain(line(num(company, "cityid"))).stream().anyMatch(c -> str(c, "line").equals(line));
    }

    private boolean inCate(long cateid, long root) {
        if (root == 0 || root == ROOT_CATE) return true;
        for (JsonObject c = cateById.get(cateid); c != null; c = cateById.get(num(c, "parentid"))) {
            if (num(c, "id") == root) return true;
        }
        return false;
    }

    private void descendants(long id, List<String> into) {
        into.add(String.valueOf(id));
        for (JsonObject k : where(table("cates"), x -> num(x, "parentid") == id)) descendants(num(k, "id"), into);
    }

    private JsonObject company(long id) {
        return find(table("companies"), "companyid", id);
    }

    private JsonObject album(long siteid, long cateid) {
        return first(table("albums"), a -> num(a, "siteid") == siteid && num(a, "cateid") == cateid);
    }

    private List<JsonObject> listed() {
        return where(table("companies"), c -> !str(c, "companyname").isEmpty());
    }

    /** Items of a module owned by a company, newest first. */
    private List<JsonObject> items(String module, long cid) {
        String[] md = MOD.get(module);
        List<JsonObject> l = where(table(md[0]), x -> num(x, md[2]) == cid);
        l.sort(Comparator.comparingLong((JsonObject x) -> num(x, md[1])).reversed());
        return l;
    }

    private static boolean published(JsonObject x) {
        long s = num(x, "state");
        return s == 1 || s == 101;
    }

    private long visits(long cid) {
        return table("visits").stream().filter(v -> num(v, "companyid") == cid).count();
    }

    // ------------------------------------------------------------------ routing

    /** A fault set by /__admin/fail: the next failTimes requests whose path and query hold failMatch. */
    private String failMatch = "", failBody = "";
    private int failStatus, failTimes;
    /** Method, scheme, host, path and query of each request since the last reset, as /__admin/seen lists them. */
    private final List<String> seen = new ArrayList<>();

    /** Answers a request; null means the connection is dropped unanswered (a network error). */
    synchronized Res handle(Req r) {
        String p = r.path;
        if (p.endsWith(".action")) p = p.substring(0, p.length() - 7);
        String act = r.param("act");
        if (p.startsWith("/__admin/")) return admin(p.substring(9), r);
        seen.add(r.method + " " + r.scheme + "://" + r.host + r.path + (r.query.isEmpty() ? "" : "?" + r.query));
        if (failTimes > 0 && (r.path + "?" + r.query).contains(failMatch)) {
            failTimes--;
            return failStatus == 0 ? null : new Res(failStatus, "text/plain;charset=UTF-8", failBody.getBytes(StandardCharsets.UTF_8));
        }
        if (p.startsWith("/uploads/") || p.startsWith("/images/")) return image(p);
        if (p.startsWith("/apk/")) return apk(p);
        if (p.endsWith("/weather") || r.param("cmd").startsWith("weather")) return weather(r);
        switch (p) {
            case "/v2/city":
                return city(r, act);
            case "/v2/cate":
                return cate(r, act);
            case "/v2/ad":
                return json(where(table("ads"), a -> published(a) && (r.param("advertid").isEmpty() || str(a, "advertid").equals(r.param("advertid")))
                        && (ROOT_LINE.equals(str(a, "cityno")) || cityChain(r.param("cityno")).stream().anyMatch(c -> str(c, "line").equals(str(a, "cityno"))))));
            case "/v2/company":
                if ("getmodel".equals(act)) return companyDetail(r);
                if ("getcount".equals(act)) return stats(company(r.intParam("id", 0)), false);
                return companyList(r);
            case "/v2/search":
                return search(r);
            case "/v2/product":
                return json(page(where(items("product", r.intParam("id", 0)), Backend::published), r));
            case "/v2/news":
                return json(page(where(items("news", r.intParam("id", 0)), Backend::published), r));
            case "/v2/photo":
                return json(page(where(items("photo", r.intParam("id", 0)), Backend::published), r));
            case "/v2/message":
                return "add".equals(act) ? addMessage(r) : json(page(where(items("message", r.intParam("id", 0)), m -> num(m, "state") == 2), r));
            case "/v2/jobinfo_getjobinfo":
                return json(obj("companyid", r.intParam("companyid", 0), "joblist", gson.toJsonTree(where(items("job", r.intParam("companyid", 0)), Backend::published))));
            case "/v3/allphoto":
                return photos(r, company(r.intParam("companyid", 0)), false);
            case "/v2/membernew":
            case "/v2/member":
                return member(r, act);
            case "/v2/manage":
            case "/v3/manage":
            case "/v3/managebatch":
            case "/v3/mymanageaction":
            case "/v3/photo":
            case "/v3/jobinfo":
                return manage(r, p, act);
            case "/v3/collecbrowse":
                return collect(r, act);
            case "/v2/upload":
                return upload(r);
            case "/v2/flow":
                return json(pageIndex(table("hotwords").stream().sorted(Comparator.comparingLong((JsonObject h) -> num(h, "count")).reversed())
                        .map(h -> obj("name", str(h, "name"))).collect(Collectors.toList()), r.intParam("pageindex", 1), r.intParam("pagesize", 10)));
            case "/flow":
                return visit(r);
            case "/getFlow":
                return flow(r.intParam("id", 0));
            case "/cms-api/resource/resource-getResources.serch":
                return cms(r);
            case "/Aspx/api/newslist.aspx":
                return json(pageIndex(where(table("portalnews"), n -> str(n, "nodeid").equals(r.param("nodeid"))).stream()
                        .sorted(Comparator.comparingLong((JsonObject n) -> num(n, "ni")).reversed())
                        .map(n -> obj("ni", num(n, "ni"), "nt", str(n, "nt"), "pt", str(n, "pt"), "logo", str(n, "logo")))
                        .collect(Collectors.toList()), r.intParam("i", 1), r.intParam("z", 30)));
            case "/Aspx/api/news.aspx": {
                JsonObject n = find(table("portalnews"), "ni", r.intParam("newid", 0));
                return n == null ? empty() : json(n);
            }
            case "/city-service/service":
                return r.param("cmd").startsWith("astro") ? astro(r.param("astroname")) : phoneLookup(r.param("mobilenum"));
            case "/publish/checkversion":
                return checkVersion(r);
            default:
                return new Res(404, "text/plain", ("no such endpoint: " + r.path).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ------------------------------------------------------------------ cities, categories

    private Res city(Req r, String act) {
        if ("get_city_id".equals(act)) {
            String n = r.param("name").trim();
            JsonObject c = first(table("cities"), x -> !ROOT_LINE.equals(str(x, "line")) && !n.isEmpty()
                    && (str(x, "name").equals(n) || str(x, "name").equals(n + "市") || str(x, "shortname").equals(n)));
            return json(c == null ? new JsonObject() : c);
        }
        if ("getmodel".equals(act)) {
            JsonObject c = cityByLine.get(r.param("id"));
            return json(c == null ? new JsonObject() : c);
        }
        String id = r.param("id");
        JsonObject parent = id.isEmpty() ? cityByLine.get(ROOT_LINE) : cityByLine.containsKey(id) ? cityByLine.get(id) : find(table("cities"), "id", r.intParam("id", -1));
        return json(parent == null ? new ArrayList<>() : cityChildren(str(parent, "line")));
    }

    private Res cate(Req r, String act) {
        long id = r.param("id").isEmpty() ? ROOT_CATE : r.intParam("id", (int) ROOT_CATE);
        if ("getmodel".equals(act)) return json(cateById.getOrDefault(id, cateById.get(ROOT_CATE)));
        return json(where(table("cates"), c -> num(c, "parentid") == id));
    }

    // ------------------------------------------------------------------ companies, search

    private Res companyList(Req r) {
        List<JsonObject> l = where(listed(), c -> inCity(c, r.param("cityid")));
        if ("search".equals(r.param("type"))) {
            l.sort(Comparator.comparingLong((JsonObject c) -> visits(num(c, "companyid"))).reversed());
            return json(pageIndex(l, 1, r.intParam("pagesize", 10)));
        }
        l = where(l, c -> "1".equals(str(c, "homepage")));
        l.sort(vipFirst());
        if (r.intParam("pagesize", 10) == 9 && r.intParam("pageindex", 1) == 1 && !l.isEmpty()) {
            // the home block: each repeat (换一批) answers the next nine, wrapping round
            int n = homeBatches.merge(r.param("cityid"), 1, Integer::sum) - 1;
            List<JsonObject> batch = new ArrayList<>();
            for (int i = 0; i < Math.min(9, l.size()); i++) batch.add(l.get((n * 9 + i) % l.size()));
            return json(batch);
        }
        return json(page(l, r));
    }

    private static Comparator<JsonObject> vipFirst() {
        return Comparator.comparingInt((JsonObject c) -> (num(c, "show_icon") & 6) != 0 ? 0 : 1).thenComparingLong(c -> num(c, "companyid"));
    }

    private Res companyDetail(Req r) {
        JsonObject c = company(r.intParam("id", 0));
        if (c == null) return json(new JsonObject());
        long uaid = r.intParam("userid", 0);
        JsonObject out = c.deepCopy();
        out.addProperty("isCollect", first(table("favs"), f -> num(f, "uaid") == uaid && num(f, "companyid") == num(c, "companyid")) != null ? 1 : 0);
        return json(out);
    }

    private Res stats(JsonObject c, boolean manager) {
        if (c == null) return json(new JsonObject());
        long cid = num(c, "companyid");
        Predicate<JsonObject> shown = manager ? x -> true : Backend::published;
        return json(obj("photocount", String.valueOf(where(items("photo", cid), shown).size()),
                "mesgcount", String.valueOf(where(items("message", cid), m -> num(m, "state") == (manager ? 8 : 2)).size()),
                "viewcount", String.valueOf(visits(cid)),
                "procount", String.valueOf(where(items("product", cid), shown).size()),
                "newscount", String.valueOf(where(items("news", cid), shown).size())));
    }

    private Res search(Req r) {
        String kw = r.param("keyword").trim().toLowerCase();
        long cate = r.intParam("cateid", 0);
        String line = r.param("cityid").isEmpty() ? ROOT_LINE : r.param("cityid");
        List<JsonObject> hits = where(listed(), c -> inCity(c, line) && inCate(num(c, "cateid"), cate) && (kw.isEmpty()
                || (str(c, "companyname") + "|" + str(c, "shortname") + "|" + str(c, "catename") + "|" + str(c, "product") + "|" + str(c, "address"))
                .toLowerCase().contains(kw)));
        hits.sort(vipFirst());
        List<JsonObject> cates = new ArrayList<>();
        long parentCate = cateById.containsKey(cate) ? cate : ROOT_CATE;
        for (JsonObject k : where(table("cates"), x -> num(x, "parentid") == parentCate)) {
            long n = hits.stream().filter(c -> inCate(num(c, "cateid"), num(k, "id"))).count();
            if (n > 0) cates.add(obj("cateid", num(k, "id"), "catename", str(k, "name"), "catecount", n));
        }
        List<JsonObject> cities = new ArrayList<>();
        for (JsonObject k : cityChildren(line)) {
            long n = hits.stream().filter(c -> inCity(c, str(k, "line"))).count();
            if (n > 0) cities.add(obj("cityid", num(k, "id"), "cityname", str(k, "name"), "citycount", n, "cityline", str(k, "line")));
        }
        if (!kw.isEmpty() && r.intParam("pageindex", 1) <= 1) {
            JsonObject h = first(table("hotwords"), x -> str(x, "name").equalsIgnoreCase(r.param("keyword").trim()));
            if (h == null) table("hotwords").add(h = obj("name", r.param("keyword").trim(), "count", 0));
            h.addProperty("count", num(h, "count") + 1);
        }
        return json(obj("listCompany", gson.toJsonTree(pageIndex(hits, r.intParam("pageindex", 1), r.intParam("pagesize", 10))),
                "listCate", gson.toJsonTree(cates), "listCity", gson.toJsonTree(cities)));
    }

    private Res addMessage(Req r) {
        JsonObject m = parse(r.param("subgson"));
        if (m != null && m.has("model")) m = parse(str(m, "model"));
        JsonObject c = m == null ? null : company(num(m, "companyid"));
        if (c == null || str(m, "content").trim().isEmpty()) return responseResult(false, "留言失败");
        table("messages").add(obj("messageid", nextId(table("messages"), "messageid"), "companyid", num(c, "companyid"), "content", str(m, "content"),
                "senderuaname", str(m, "senderuaname"), "senderuaid", num(m, "senderuaid"), "score", num(m, "score"), "state", 8,
                "createtime", now(), "replycontent", "", "replytime", "", "createip", "127.0.0.1"));
        return responseResult(true, "留言成功，等待审核");
    }

    // ------------------------------------------------------------------ members

    private Res member(Req r, String act) {
        JsonObject sub = parse(r.param("subgson"));
        JsonObject a = sub != null && sub.has("account") && sub.get("account").isJsonObject() ? sub.getAsJsonObject("account") : new JsonObject();
        String login = str(a, "loginname").trim();
        JsonObject m = first(table("members"), x -> str(x, "loginname").equalsIgnoreCase(login));
        switch (act) {
            case "login":
                if (m == null || !passwordOk(str(m, "password"), str(a, "password"))) return responseResult(false, "用户名或者密码错误");
                return json(obj("success", "true", "code", 0, "message", "登录成功", "uaid", num(m, "uaid"), "session", token(m), "companyid", num(m, "companyid")));
            case "register": {
                String pw = plain(str(a, "password"));
                if (!login.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return responseResult(false, "邮箱格式不正确");
                if (m != null) return responseResult(false, "该邮箱已被注册");
                if (pw.length() < 6) return responseResult(false, "密码不能少于6位");
                long cid = nextId(table("companies"), "companyid");
                JsonObject c = obj("companyid", cid, "companyname", "", "cateid", ROOT_CATE, "cityid", 990100, "email", login, "state", 0);
                enrich(c);
                table("companies").add(c);
                table("members").add(obj("uaid", nextId(table("members"), "uaid"), "loginname", login, "password", pw, "companyid", cid));
                return responseResult(true, "注册成功");
            }
            case "modifypwd": {
                JsonObject me = session(sub);
                if (me == null) return responseResult(false, "登录已失效，请重新登录");
                if (!passwordOk(str(me, "password"), str(a, "password"))) return responseResult(false, "原密码错误");
                String pw = plain(a.has("newpassword") ? str(a, "newpassword") : str(a, "newPassword"));
                if (pw.length() < 6) return responseResult(false, "新密码不能少于6位");
                me.addProperty("password", pw);
                return responseResult(true, "密码修改成功");
            }
            // No mail is sent here. The request only appends the address and the time to the
            // in-memory outbox table, yet the reply says that the mail went out.
            case "forgetByEmail":
                if (m == null) return responseResult(false, "该邮箱尚未注册");
                table("outbox").add(obj("loginname", login, "time", now()));
                return responseResult(true, "邮件已发送");
            default:
                return responseResult(false, "不支持的操作");
        }
    }

    private static String token(JsonObject m) {
        return md5(num(m, "uaid") + "|" + str(m, "loginname").toLowerCase() + "|stand-in-session");
    }

    /** The member whose session token the subgson envelope carries, or null. */
    private JsonObject session(JsonObject sub) {
        JsonObject a = sub != null && sub.has("account") && sub.get("account").isJsonObject() ? sub.getAsJsonObject("account") : null;
        String s = a == null ? "" : str(a, "session");
        return s.isEmpty() ? null : first(table("members"), m -> token(m).equals(s));
    }

    private boolean passwordOk(String stored, String sent) {
        return !sent.isEmpty() && (stored.equals(sent) || stored.equals(des(sent)));
    }

    /** A DES+Base64 password decrypted, or the text itself when it is not one. */
    private String plain(String sent) {
        String d = des(sent);
        return d != null ? d : sent;
    }

    private String des(String b64) {
        try {
            Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(desKey, "DES"));
            return new String(c.doFinal(Base64.getMimeDecoder().decode(b64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ manager side

    private Res manage(Req r, String p, String act) {
        String module = p.equals("/v3/mymanageaction") ? "news" : p.equals("/v3/photo") ? "photo" : p.equals("/v3/jobinfo") ? "job" : r.param("module");
        JsonObject sub = parse(r.param("subgson")), me = session(sub), c = me == null ? null : company(num(me, "companyid"));
        boolean delete = act.startsWith("del");
        if (c == null) return delete || (module.equals("company") && act.equals("save")) ? responseResult(false, "登录已失效，请重新登录") : empty();
        long cid = num(c, "companyid");
        JsonElement model = model(sub);
        JsonObject mo = model != null && model.isJsonObject() ? model.getAsJsonObject() : new JsonObject();
        if (module.equals("company")) {
            if (act.equals("getmodel")) return json(c);
            if (act.equals("getcount")) return stats(c, true);
            if (act.equals("save")) {
                String oldCity = str(c, "city");
                long oldCityId = num(c, "cityid"), oldCate = num(c, "cateid");
                for (Map.Entry<String, JsonElement> e : mo.entrySet()) {
                    if (!e.getValue().isJsonNull() && !PROTECTED.contains(e.getKey())) c.add(e.getKey(), e.getValue());
                }
                // cateid arrives as text; city arrives as a name only (the picker changes just the text)
                c.addProperty("cateid", cateById.containsKey(num(c, "cateid")) ? num(c, "cateid") : oldCate);
                JsonObject city = str(c, "city").equals(oldCity) ? null : first(table("cities"), x -> str(x, "name").equals(str(c, "city")));
                if (city == null) city = cityByLine.get(line(num(c, "cityid")));
                c.addProperty("cityid", city == null ? oldCityId : num(city, "line"));
                enrich(c);
                return responseResult(true, "保存成功");
            }
        }
        String[] md = MOD.get(module);
        if (md == null) return responseResult(false, "不支持的操作");
        if (act.equals("getlist") || act.equals("list") || act.equals("get_more")) {
            List<JsonObject> l = items(module, cid);
            if (module.equals("message")) l = where(l, x -> num(x, "state") != 3);
            if (module.equals("photo")) return photos(r, c, true);
            List<JsonObject> pg = module.equals("message") ? pageIndex(l, r.intParam("pageindex", 1), r.intParam("pagesize", 10)) : page(l, r);
            return module.equals("job") ? json(obj("companyid", cid, "joblist", gson.toJsonTree(pg))) : json(pg);
        }
        if (act.equals("get_list")) return photos(r, c, true);
        if (delete) {
            Set<Long> ids = new HashSet<>();
            String csv = !r.param("ids").isEmpty() ? r.param("ids") : model != null && model.isJsonPrimitive() ? model.getAsString() : r.param(md[3]);
            for (String s : csv.split(",")) if (s.trim().matches("\\d+")) ids.add(Long.parseLong(s.trim()));
            if (ids.isEmpty()) ids.add(num(mo, md[1]));
            int n = 0;
            for (JsonObject x : new ArrayList<>(table(md[0]))) {
                if (num(x, md[2]) == cid && ids.contains(num(x, md[1]))) {
                    if (module.equals("message")) x.addProperty("state", 3); else table(md[0]).remove(x);
                    n++;
                }
            }
            return n > 0 ? responseResult(true, "删除成功") : responseResult(false, "删除失败，内容不存在");
        }
        if (module.equals("message")) { // pass or reply
            JsonObject msg = find(table("messages"), "messageid", num(mo, "messageid"));
            if (msg == null || num(msg, "companyid") != cid) return responseResult(false, "留言不存在");
            long st = num(mo, "state");
            if (st == 2 || st == 8) msg.addProperty("state", st);
            if (mo.has("replycontent") && !str(mo, "replycontent").equals(str(msg, "replycontent"))) {
                put(msg, "replycontent", str(mo, "replycontent"), "replytime", now(), "replyip", "127.0.0.1");
            }
            return responseResult(true, "操作成功");
        }
        if (!act.equals("add") && !act.equals("save")) return responseResult(false, "不支持的操作");
        // add or save of a product, news article, photo or job: published at once, nothing approves them
        long id = act.equals("add") ? 0 : Math.max(r.intParam(md[3], 0), num(mo, md[1]));
        JsonObject it;
        if (id > 0) {
            it = find(table(md[0]), md[1], id);
            if (it == null || num(it, md[2]) != cid) return empty();
        } else {
            it = obj(md[1], nextId(table(md[0]), md[1]), md[2], cid, "createtime", now(), "view", 0);
            table(md[0]).add(it);
        }
        for (Map.Entry<String, JsonElement> e : mo.entrySet()) {
            if (!e.getValue().isJsonNull() && !PROTECTED.contains(e.getKey()) && !e.getKey().equals(md[1])) it.add(e.getKey(), e.getValue());
        }
        put(it, "state", 1, "updatetime", now(), "siteid", cid);
        switch (module) {
            case "product":
                defaults(it, "productname", "summary", "image", "content");
                break;
            case "news":
                defaults(it, "title", "content", "summary");
                def(it, "author", str(c, "companyname"));
                put(it, "uaid", num(me, "uaid"), "uaname", str(me, "loginname"));
                break;
            case "photo": {
                long albumId = r.param("cateid").isEmpty() ? num(mo, "cateid") : r.intParam("cateid", 0);
                JsonObject album = album(cid, albumId);
                if (album == null) album = first(table("albums"), a -> num(a, "siteid") == cid);
                if (album == null) {
                    table("albums").add(album = obj("cateid", nextId(table("albums"), "cateid"), "siteid", cid, "catename", "默认相册", "summary", "", "state", 1, "typeid", 1));
                }
                put(it, "cateid", num(album, "cateid"), "catename", str(album, "catename"), "typeid", num(album, "typeid"),
                        "uaid", num(me, "uaid"), "uaname", str(me, "loginname"));
                defaults(it, "filepath", "medianame", "summary");
                def(it, "filetype", "jpg");
                break;
            }
            case "job":
                put(it, "companyname", str(c, "companyname"));
                if (str(it, "city").isEmpty()) put(it, "city", str(c, "city"), "cityid", num(c, "cityid"));
                defaults(it, "name", "describe", "workyears", "pay", "education", "deadline");
                break;
            default:
        }
        return json(it);
    }

    /** Albums (get_list) or photos (get_more) of a company; the public side sees published photos only. */
    private Res photos(Req r, JsonObject c, boolean manager) {
        long cid = c == null ? 0 : num(c, "companyid");
        Predicate<JsonObject> shown = manager ? x -> true : Backend::published;
        if ("get_list".equals(r.param("act"))) {
            List<JsonObject> out = new ArrayList<>();
            List<JsonObject> albums = where(table("albums"), a -> num(a, "siteid") == cid);
            albums.sort(Comparator.comparingLong(a -> num(a, "cateid")));
            for (JsonObject a : pageIndex(albums, r.intParam("pageindex", 1), r.intParam("pagesize", 10))) {
                List<JsonObject> ph = where(items("photo", cid), x -> shown.test(x) && num(x, "cateid") == num(a, "cateid"));
                JsonObject g = a.deepCopy();
                put(g, "count", ph.size(), "photos", gson.toJsonTree(ph.subList(0, Math.min(8, ph.size()))));
                out.add(g);
            }
            return json(out);
        }
        long album = r.intParam("cateid", 0);
        return json(page(where(items("photo", cid), x -> shown.test(x) && (album == 0 || num(x, "cateid") == album)), r));
    }

    private Res collect(Req r, String act) {
        JsonObject sub = parse(r.param("subgson")), me = session(sub);
        boolean fav = act.endsWith("collect");
        List<JsonObject> rows = table(fav ? "favs" : "history");
        if (me == null) return act.startsWith("get") ? empty() : responseResult(false, "登录已失效，请重新登录");
        long uaid = num(me, "uaid");
        if (act.startsWith("get")) {
            List<JsonObject> mine = where(rows, x -> num(x, "uaid") == uaid);
            Collections.reverse(mine);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject x : page(mine, r)) {
                JsonObject c = company(num(x, "companyid"));
                if (c != null) out.add(c);
            }
            return json(out);
        }
        if (act.startsWith("up")) {
            JsonObject c = company(r.intParam("companyId", 0));
            if (c == null) return responseResult(false, "企业不存在");
            long cid = num(c, "companyid");
            JsonObject old = first(rows, x -> num(x, "uaid") == uaid && num(x, "companyid") == cid);
            if (fav && old != null) return responseResult(true, "已收藏");
            rows.remove(old);
            rows.add(obj("uaid", uaid, "companyid", cid, "time", now()));
            return responseResult(true, fav ? "收藏成功" : "已记录");
        }
        JsonElement model = model(sub);
        String csv = model != null && model.isJsonPrimitive() ? model.getAsString() : "";
        Set<String> ids = new HashSet<>(Arrays.asList(csv.replace(" ", "").split(",")));
        boolean removed = rows.removeIf(x -> num(x, "uaid") == uaid && ids.contains(str(x, "companyid")));
        return removed ? responseResult(true, "删除成功") : responseResult(false, "删除失败");
    }

    private Res upload(Req r) {
        JsonObject me = session(parse(r.param("subgson"))), c = me == null ? null : company(num(me, "companyid"));
        byte[] img = r.files.get("image");
        if (c == null || img == null || img.length == 0) return json(obj("filepath", ""));
        String name = "up" + (uploads.size() + 1);
        uploads.put(name, new Res(200, r.fileTypes.getOrDefault("image", "image/jpeg"), img));
        String url = BASE + "uploads/" + name + "_{0}.jpeg";
        if ("uploadlogo".equals(r.param("module"))) c.addProperty("logo", url);
        return json(obj("filepath", url));
    }

    // ------------------------------------------------------------------ flow counter

    private Res visit(Req r) {
        JsonObject c = company(r.intParam("companyId", 0));
        if (c == null) return responseResult(false, "企业不存在");
        table("visits").add(obj("companyid", num(c, "companyid"), "time", System.currentTimeMillis(), "se", r.param("se"), "en", r.param("en")));
        return json(obj("success", "true", "views", visits(num(c, "companyid"))));
    }

    private Res flow(long cid) {
        Calendar now = Calendar.getInstance();
        long y = 0, m = 0, d = 0, total = 0;
        Map<String, Long> bySe = new LinkedHashMap<>(), byEn = new LinkedHashMap<>();
        for (JsonObject v : where(table("visits"), x -> num(x, "companyid") == cid)) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(num(v, "time"));
            boolean sameYear = c.get(Calendar.YEAR) == now.get(Calendar.YEAR);
            if (sameYear) y++;
            if (sameYear && c.get(Calendar.MONTH) == now.get(Calendar.MONTH)) m++;
            if (sameYear && c.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) d++;
            total++;
            bySe.merge(str(v, "se"), 1L, Long::sum);
            byEn.merge(str(v, "en"), 1L, Long::sum);
        }
        return json(obj("y", y, "m", m, "d", d, "t", total, "k", kv(byEn), "s", kv(bySe)));
    }

    private JsonElement kv(Map<String, Long> m) {
        List<JsonObject> l = new ArrayList<>();
        m.forEach((k, v) -> l.add(obj("key", k, "views", v)));
        return gson.toJsonTree(l);
    }

    // ------------------------------------------------------------------ CMS, third-party stand-ins

    private Res cms(Req r) {
        JsonObject block = cms.getAsJsonObject("default").deepCopy();
        for (String v : r.params.values()) {
            String key = cms.has(v) ? v : cms.has(v + "市") ? v + "市" : null;
            if (key != null && !key.equals("default")) {
                cms.getAsJsonObject(key).entrySet().forEach(e -> block.add(e.getKey(), e.getValue().deepCopy()));
                break;
            }
        }
        block.addProperty("status", "1");
        return json(block);
    }

    /**
     * Unlike a weather service, nothing here is observed. Each of the five days is invented from a
     * hash of the city code and the date, so one code gets the same weather all day. Each day's
     * high is a fixed base for the month plus 0 to 4.
     */
    private Res weather(Req r) {
        String code = r.param("cityid");
        JsonObject city = cityByLine.containsKey(code) && !ROOT_LINE.equals(code) ? cityByLine.get(code)
                : first(table("cities"), c -> !ROOT_LINE.equals(str(c, "line")) && weatherCode(c).equals(code));
        if (city == null) return json(new JsonObject());
        String[] kinds = {"晴", "多云", "阴", "小雨", "阵雨", "中雨", "雷阵雨", "多云"};
        String[] dirs = {"东风", "南风", "西风", "北风", "东南风", "西北风"};
        String[] weeks = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
        int[] base = {4, 6, 11, 17, 22, 26, 30, 30, 26, 20, 13, 7};
        List<JsonObject> days = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            LocalDate d = LocalDate.now().plusDays(i);
            int h = ((code + d).hashCode() & 0x7fffffff);
            int max = base[d.getMonthValue() - 1] + h % 5, min = max - 5 - h % 4;
            String[] dn = {kinds[h % kinds.length], kinds[(h / 7) % kinds.length]};
            for (int k = 0; k < 2; k++) {
                if (max <= 12 && dn[k].equals("雷阵雨")) dn[k] = "小雨";
                if (max <= 3 && dn[k].contains("雨")) dn[k] = "小雪";
            }
            String day = dn[0], night = dn[1];
            String power = (1 + h % 3) + "-" + (2 + h % 3) + "级", dir = dirs[h % dirs.length];
            days.add(obj("weatherDate", d.toString(), "week", weeks[d.getDayOfWeek().getValue() - 1], "cityId", code, "cityName", str(city, "name"),
                    "updateTime", new SimpleDateFormat("HH:mm").format(new Date()), "weatherDay", day, "weatherNight", night,
                    "weatherDesc", day.equals(night) ? day : day + "转" + night, "cTempMax", String.valueOf(max), "cTempMin", String.valueOf(min),
                    "windPower", power, "windDirection", dir, "windDesc", dir + power, "airQualityDesc", new String[]{"优", "良", "轻度污染"}[h % 3]));
        }
        return json(obj("todayInfo", days.get(0), "otherInfo", gson.toJsonTree(days)));
    }

    /** The 6-digit weather code the app derives from a city (WeatherFragment.handleCityId). */
    private static String weatherCode(JsonObject c) {
        String line = str(c, "line"), name = str(c, "name");
        line = line.equals("110200") ? "110000" : line.equals("990100") ? "310000" : line.equals("120200") ? "120000" : line.equals("500300") ? "500000" : line;
        return name.endsWith("省") || name.endsWith("自治区") || name.endsWith("特别行政区") ? line.substring(0, 3) + "100" : line;
    }

    /**
     * The horoscope texts are invented from hashes of the sign, the span and today's date, so they
     * stay the same for a whole day and change on the next.
     */
    private Res astro(String en) {
        int i = Arrays.asList(SIGNS_EN).indexOf(en);
        if (i < 0) return json(obj("status", 0));
        String today = LocalDate.now().toString();
        String[] words = {"平稳", "顺利", "小有波折", "贵人相助", "宜静不宜动", "状态极佳"};
        String[] part = new String[4];
        String[] spans = {"today", "tomorrow", "week", "month"};
        for (int k = 0; k < 4; k++) {
            int h = ((en + spans[k] + today).hashCode() & 0x7fffffff);
            part[k] = "综合运势" + "★★★★★".substring(0, 1 + h % 5) + "，" + words[h % words.length] + "。幸运数字" + (h % 9 + 1) + "。";
        }
        return json(obj("id", i + 1, "cnName", SIGNS_CN[i], "today", part[0], "tomorrow", part[1], "week", part[2], "month", part[3],
                "commentContent", SIGNS_CN[i] + "今日" + words[((en + today).hashCode() & 0x7fffffff) % words.length] + "。",
                "createDate", today, "status", 1, "createTime", System.currentTimeMillis()));
    }

    /**
     * Only a number whose first three digits appear in the seed's vendor lists and whose first
     * seven digits appear in its segment table gets an answer; any other number gets an empty
     * object.
     */
    private Res phoneLookup(String num) {
        if (!num.matches("1\\d{10}")) return json(new JsonObject());
        String vendor = null;
        int vid = 0, k = 0;
        for (Map.Entry<String, JsonElement> e : phone.getAsJsonObject("vendors").entrySet()) {
            k++;
            if (Arrays.asList(e.getValue().getAsString().split(",")).contains(num.substring(0, 3))) {
                vendor = e.getKey();
                vid = k;
            }
        }
        JsonObject segs = phone.getAsJsonObject("segments");
        List<JsonObject> chain = segs.has(num.substring(0, 7)) ? cityChain(segs.get(num.substring(0, 7)).getAsString()) : new ArrayList<>();
        if (vendor == null || chain.isEmpty()) return json(new JsonObject());
        JsonObject prov = chain.get(chain.size() - 1), city = chain.get(0);
        return json(obj("MobileNumBelong", obj("pid", str(prov, "line"), "cid", str(city, "line"), "province", str(prov, "name"),
                "city", str(city, "name"), "vendor", vendor, "vid", String.valueOf(vid))));
    }

    private Res checkVersion(Req r) {
        String code = first(r, "versionCode", "versioncode", "vc", "code"), name = first(r, "versionName", "versionname", "vn", "version");
        long latest = num(release, "versionCode");
        String latestName = str(release, "versionName");
        int updateState;
        if (code.matches("\\d+")) updateState = Long.parseLong(code) < latest ? 2 : 1;
        else if (!name.isEmpty()) updateState = compareVersions(name, latestName) < 0 ? 2 : 1;
        else return json(obj("m", "缺少版本参数", "r", 0));
        if (updateState == 2 && release.has("force") && release.get("force").getAsBoolean()) updateState = 3;
        return json(obj("m", updateState == 1 ? "已是最新版本" : "有新版本", "c", str(release, "changelog"), "v", latestName, "p", str(release, "size"),
                "u", "http://app.update.example/apk/release-" + latestName + ".apk", "r", updateState));
    }

    private static String first(Req r, String... names) {
        for (String n : names) if (!r.param(n).isEmpty()) return r.param(n).trim();
        return "";
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0, q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    /**
     * The body is a short text naming the path, not an installable package, though the content
     * type declares one.
     */
    private Res apk(String p) {
        boolean known = p.equals("/apk/release-" + str(release, "versionName") + ".apk") || cms.toString().contains("/apk/" + p.substring(5) + "\"");
        if (!known) return new Res(404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
        return new Res(200, "application/vnd.android.package-archive", ("stand-in package " + p).getBytes(StandardCharsets.UTF_8));
    }

    /** Uploaded images as uploaded; images the store names get a generated solid-colour PNG. */
    private Res image(String p) {
        // The size suffix is stripped from the name, so all sizes of one image give the same 96 by
        // 96 solid-colour PNG, with its hue taken from the name's hash. Only uploads come back as
        // the bytes that were sent.
        String key = p.substring(p.lastIndexOf('/') + 1).replaceAll("\\.[A-Za-z]+$", "").replaceAll("_(\\d+|\\{0\\})$", "");
        if (uploads.containsKey(key)) return uploads.get(key);
        String dump = gson.toJson(tables) + cms;
        if (!dump.contains("/" + key + "_") && !dump.contains("/" + key + ".")) return new Res(404, "text/plain", "no such image".getBytes());
        return new Res(200, "image/png", placeholders.computeIfAbsent(key, k -> {
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((k.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
            for (int x = 0; x < 96; x++) for (int y = 0; y < 96; y++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        }));
    }

    // ------------------------------------------------------------------ admin knobs for tests

    private Res admin(String what, Req r) {
        if (what.equals("release")) {
            if (r.param("versionCode").matches("\\d+")) release.addProperty("versionCode", Long.parseLong(r.param("versionCode")));
            if (!r.param("versionName").isEmpty()) release.addProperty("versionName", r.param("versionName"));
            if (!r.param("force").isEmpty()) release.addProperty("force", r.param("force").equals("1") || r.param("force").equals("true"));
            return json(release);
        }
        if (what.equals("fail")) {
            failMatch = r.param("match");
            failStatus = r.intParam("status", 500);
            failBody = r.param("body");
            failTimes = r.intParam("times", 1);
            return responseResult(true, "fail");
        }
        if (what.equals("seen")) return new Res(200, "text/plain;charset=UTF-8", String.join("\n", seen).getBytes(StandardCharsets.UTF_8));
        if (what.equals("reset")) {
            failTimes = 0;
            seen.clear();
            try {
                load();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return responseResult(true, "reset");
        }
        return new Res(404, "text/plain", "unknown admin command".getBytes());
    }

    // ------------------------------------------------------------------ helpers

    private JsonElement model(JsonObject sub) {
        JsonElement m = sub == null ? null : sub.get("model");
        if (m == null || m.isJsonNull()) return null;
        if (m.isJsonPrimitive()) {
            String s = m.getAsString().trim();
            if (s.startsWith("{")) {
                JsonObject o = parse(s);
                if (o != null) return o;
            }
            return new JsonPrimitive(s);
        }
        return m;
    }

    private static JsonObject parse(String s) {
        try {
            JsonElement e = JsonParser.parseString(s);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private Res json(Object o) {
        return Res.json(gson.toJson(o));
    }

    private static Res empty() {
        return Res.json("");
    }

    /** A ResponseResult; a failure never contains the text "true". */
    private Res responseResult(boolean ok, String message) {
        return json(obj("success", ok ? "true" : "false", "code", ok ? 0 : 1, "message", message));
    }

    private static <X> List<X> page(List<X> l, Req r) {
        if (r.params.containsKey("pagefirst")) {
            int from = Math.min(l.size(), Math.max(0, r.intParam("pagefirst", 0)));
            return l.subList(from, Math.min(l.size(), from + Math.max(1, r.intParam("pagesize", 10))));
        }
        return pageIndex(l, r.intParam("pageindex", 1), r.intParam("pagesize", 10));
    }

    private static <X> List<X> pageIndex(List<X> l, int index, int size) {
        size = size <= 0 ? 10 : size;
        int from = Math.min(l.size(), (Math.max(1, index) - 1) * size);
        return new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
    }

    private static List<JsonObject> where(List<JsonObject> l, Predicate<JsonObject> p) {
        return l.stream().filter(p).collect(Collectors.toList());
    }

    private static JsonObject first(List<JsonObject> l, Predicate<JsonObject> p) {
        return l.stream().filter(p).findFirst().orElse(null);
    }

    private static JsonObject find(List<JsonObject> l, String key, long id) {
        return first(l, x -> num(x, key) == id);
    }

    private static long nextId(List<JsonObject> l, String key) {
        return l.stream().mapToLong(x -> num(x, key)).max().orElse(0) + 1;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long num(JsonObject o, String k) {
        try {
            return (long) Double.parseDouble(str(o, k).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String line(long cityid) {
        return String.format("%06d", cityid);
    }

    private static JsonObject obj(Object... kv) {
        return put(new JsonObject(), kv);
    }

    private static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v == null ? null : v.toString());
        }
        return o;
    }

    private static void def(JsonObject o, String k, Object v) {
        if (!o.has(k) || o.get(k).isJsonNull()) put(o, k, v);
    }

    private static void defaults(JsonObject o, String... keys) {
        for (String k : keys) def(o, k, "");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
