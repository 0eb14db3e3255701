// Stand-in for the app's REST server: users, tokens, reports and images kept in memory,
// for running and testing the app on this machine.
package standin;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class RestServer implements HttpHandler {
    public static final String URL_PROPERTY = "cekrekening.api_url";
    private static final int PAGE = 10;
    private static final String FIELDS_MISSING = "silakan isi field yang di butuhkan";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Map<String, String> METHODS = new HashMap<>();
    private static final Set<String> WITH_ARG = Set.of("rekening_lists", "get", "update_laporan", "getpage", "image");
    static {
        for (String p : new String[] {"register", "login", "update_password", "update_profile", "lapor", "update_laporan"})
            METHODS.put(p, "POST");
        for (String p : new String[] {"userinfo", "bank_lists", "rekening_lists", "search", "get", "rekening_by_user",
                "page_lists", "getpage", "image"})
            METHODS.put(p, "GET");
    }

    private static final class User { String name, username, email, password, alamat, telp, token; }
    private static final class Report { int id, bankId, totalView; String toko, pemilik, rekening, deskripsi, tag, postedBy, createdAt; }
    private record Image(byte[] data, String type) {}
    private record Reply(int status, JsonObject json, Image image) {}

    /** One request field: form value, or a multipart part (possibly a file). */
    private static final class Part {
        String value, filename, type;
        byte[] data;
        boolean isFile() {
            return data.length > 0 && (filename != null || (type != null && !type.toLowerCase(Locale.ROOT).startsWith("text/")));
        }
    }

    private final String base;
    private final Map<Integer, String> banks = new LinkedHashMap<>();
    private final List<JsonObject> pages = new ArrayList<>();
    private final List<User> users = new ArrayList<>();
    private final List<Report> reports = new ArrayList<>(); // ascending id
    private final Map<String, Image> images = new HashMap<>();
    private int nextId = 1;

    private RestServer(String base) throws IOException {
        this.base = base;
        JsonObject seed;
        try (Reader in = seedReader()) {
            seed = new JsonParser().parse(in).getAsJsonObject();
        }
        for (JsonElement e : seed.getAsJsonArray("banks"))
            banks.put(e.getAsJsonObject().get("id").getAsInt(), str(e.getAsJsonObject(), "bank"));
        for (JsonElement e : seed.getAsJsonArray("pages")) pages.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.name = str(o, "name"); u.username = str(o, "username"); u.email = str(o, "email");
            u.password = str(o, "password"); u.alamat = str(o, "alamat"); u.telp = str(o, "telp");
            u.token = newToken();
            users.add(u);
        }
        for (JsonElement e : seed.getAsJsonArray("reports")) {
            JsonObject o = e.getAsJsonObject();
            Report r = new Report();
            r.id = nextId++;
            r.toko = str(o, "toko"); r.pemilik = str(o, "pemilik"); r.bankId = o.get("bank_id").getAsInt();
            r.rekening = str(o, "rekening"); r.deskripsi = str(o, "deskripsi"); r.tag = str(o, "tag");
            r.postedBy = str(o, "posted_by"); r.createdAt = str(o, "created_at");
            r.totalView = o.has("total_view") ? o.get("total_view").getAsInt() : 0;
            reports.add(r);
        }
    }

    private static Reader seedReader() throws IOException {
        Path file = Paths.get("stubs/server/seed.json");
        if (Files.isRegularFile(file)) return Files.newBufferedReader(file, UTF_8);
        InputStream in = RestServer.class.getResourceAsStream("/seed.json");
        if (in == null) throw new IOException("seed.json not found (stubs/server/seed.json or classpath /seed.json)");
        return new InputStreamReader(in, UTF_8);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    // ---- lifecycle ----

    /** Starts a server on 127.0.0.1 (port 0 = any free port) and returns its base URL http://127.0.0.1:port/api. */
    public static String start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/api";
            http.createContext("/", new RestServer(base));
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin-rest");
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread inherits the daemon flag of the thread calling start(): start from a daemon thread.
            Thread starter = new Thread(http::start, "standin-rest-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            return base;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    /** Starts one server per JVM unless System property cekrekening.api_url is already set; returns that property. */
    public static synchronized String startOnce() {
        if (System.getProperty(URL_PROPERTY) == null) System.setProperty(URL_PROPERTY, start(0));
        return System.getProperty(URL_PROPERTY);
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
        Thread.currentThread().join();
    }

    // ---- HTTP plumbing ----

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            Reply r;
            try {
                r = route(ex);
            } catch (RuntimeException e) {
                r = msg(500, "server error: " + e);
            }
            byte[] bytes = r.image() != null ? r.image().data() : GSON.toJson(r.json()).getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", r.image() != null ? r.image().type() : "application/json; charset=UTF-8");
            boolean head = "HEAD".equals(ex.getRequestMethod());
            ex.sendResponseHeaders(r.status(), head ? -1 : bytes.length);
            if (!head) ex.getResponseBody().write(bytes);
        } finally {
            ex.close();
        }
    }

    private Reply route(HttpExchange ex) throws IOException {
        List<String> seg = new ArrayList<>();
        for (String s : ex.getRequestURI().getRawPath().split("/"))
            if (!s.isEmpty()) seg.add(URLDecoder.decode(s.replace("+", "%2B"), UTF_8));
        String name = seg.size() >= 2 && seg.get(0).equals("api") ? seg.get(1) : "";
        String method = METHODS.get(name);
        String arg = seg.size() == 3 ? seg.get(2) : null;
        if (method == null || seg.size() > 3 || (arg != null && !WITH_ARG.contains(name))
                || (arg == null && WITH_ARG.contains(name) && !name.equals("rekening_lists")))
            return msg(404, "endpoint tidak ditemukan");
        if (!method.equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Allow", method);
            return msg(405, "method tidak diizinkan");
        }
        Map<String, Part> in = params(ex);
        String token = ex.getRequestHeaders().getFirst("ACCESSTOKEN");
        switch (name) {
            case "register": return register(in);
            case "login": return login(in);
            case "userinfo": return userinfo(token);
            case "update_password": return updatePassword(token, in);
            case "update_profile": return updateProfile(token, in);
            case "bank_lists": return bankLists();
            case "rekening_lists": return rekeningLists(arg == null ? "0" : arg);
            case "search": return search(in);
            case "get": return get(arg);
            case "rekening_by_user": return rekeningByUser(token);
            case "lapor": return lapor(token, in);
            case "update_laporan": return updateLaporan(token, arg, in);
            case "page_lists": return pageLists();
            case "getpage": return getPage(arg);
            default: return image(arg);
        }
    }

    /** Query string plus body fields (url-encoded form or multipart/form-data), keyed by field name. */
    private static Map<String, Part> params(HttpExchange ex) throws IOException {
        Map<String, Part> out = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), out);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            String boundary = attr(type, "boundary");
            if (boundary != null) parseMultipart(body, boundary, out);
        } else if (type == null || type.toLowerCase(Locale.ROOT).contains("x-www-form-urlencoded")) {
            parseForm(new String(body, UTF_8), out);
        }
        return out;
    }

    private static void parseForm(String raw, Map<String, Part> out) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            Part p = new Part();
            p.value = URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), UTF_8);
            p.data = p.value.getBytes(UTF_8);
            out.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8), p);
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, Part> out) {
        byte[] delim = ("--" + boundary).getBytes(ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(ISO_8859_1), start);
            if (headerEnd < 0) break;
            int end = indexOf(body, next, headerEnd + 4);
            if (end < 0) break;
            Part p = new Part();
            String name = null;
            for (String line : new String(body, start, headerEnd - start, UTF_8).split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String key = line.substring(0, colon).trim().toLowerCase(Locale.ROOT), value = line.substring(colon + 1).trim();
                if (key.equals("content-disposition")) {
                    name = attr(value, "name");
                    p.filename = attr(value, "filename");
                } else if (key.equals("content-type")) {
                    p.type = value;
                }
            }
            p.data = Arrays.copyOfRange(body, headerEnd + 4, end);
            p.value = new String(p.data, UTF_8);
            if (name != null) out.put(name, p);
            pos = end + 2;
        }
    }

    /** Value of a header attribute like name="x" or boundary=y. */
    private static String attr(String header, String key) {
        Matcher m = Pattern.compile("(?:^|;)\\s*" + key + "=(?:\"([^\"]*)\"|([^;\\s]*))", Pattern.CASE_INSENSITIVE).matcher(header);
        return m.find() ? (m.group(1) != null ? m.group(1) : m.group(2)) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** JSON object from key/value pairs; null values are left out. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String key = (String) kv[i];
            if (kv[i + 1] instanceof JsonElement e) o.add(key, e);
            else if (kv[i + 1] instanceof Number n) o.addProperty(key, n);
            else if (kv[i + 1] != null) o.addProperty(key, kv[i + 1].toString());
        }
        return o;
    }

    private static Reply msg(int status, String msg) {
        return new Reply(status, obj("msg", msg), null);
    }

    private static Reply ok(String msg, String key, JsonElement payload) {
        return new Reply(200, obj("msg", msg, key, payload), null);
    }

    private static String text(Map<String, Part> in, String key) {
        Part p = in.get(key);
        return p == null || p.value.isBlank() ? null : p.value.trim();
    }

    private static boolean missing(Map<String, Part> in, String... keys) {
        for (String k : keys) if (text(in, k) == null) return true;
        return false;
    }

    private static String newToken() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, UTF_8).replace("+", "%20");
    }

    private void storeImage(String key, Part p) {
        String type = p.type;
        if (type == null && p.filename != null) type = URLConnection.guessContentTypeFromName(p.filename);
        images.put(key, new Image(p.data, type == null ? "application/octet-stream" : type));
    }

    // ---- state to JSON ----

    private JsonObject json(Report r) {
        String image = images.containsKey(String.valueOf(r.id)) ? base + "/image/" + r.id : null;
        return obj("id", r.id, "toko", r.toko, "pemilik", r.pemilik, "bank", banks.get(r.bankId), "rekening", r.rekening,
                "deskripsi", r.deskripsi, "tag", r.tag, "image", image, "posted_by", r.postedBy,
                "total_view", r.totalView, "created_at", r.createdAt);
    }

    private JsonObject json(User u) {
        String avatar = images.containsKey("avatar-" + u.username) ? base + "/image/avatar-" + enc(u.username) : null;
        return obj("name", u.name, "username", u.username, "email", u.email, "alamat", u.alamat, "telp", u.telp, "avatar", avatar);
    }

    private static JsonObject token(User u) {
        return obj("access_token", u.token);
    }

    /** {"items": list[from, from+count), "more": morePrefix + next offset or "", "total": list size}. */
    private JsonObject listPage(List<Report> list, int from, int count, String morePrefix) {
        JsonArray arr = new JsonArray();
        for (int i = from; i < list.size() && i < from + count; i++) arr.add(json(list.get(i)));
        return obj("items", arr, "more", from + count < list.size() ? morePrefix + (from + count) : "", "total", list.size());
    }

    private List<Report> newestFirst(Predicate<Report> filter) {
        List<Report> out = new ArrayList<>();
        for (Report r : reports) if (filter.test(r)) out.add(r);
        Collections.reverse(out);
        return out;
    }

    private User byToken(String token) {
        if (token != null) for (User u : users) if (u.token.equals(token)) return u;
        return null;
    }

    private static int offset(String s) {
        try {
            return Math.max(0, Integer.parseInt(s.trim()));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // ---- endpoints ----

    private synchronized Reply register(Map<String, Part> in) {
        if (missing(in, "name", "username", "email", "password")) return msg(200, FIELDS_MISSING);
        for (User u : users) if (u.email.equalsIgnoreCase(text(in, "email"))) return msg(200, "email sudah digunakan");
        for (User u : users) if (u.username.equals(text(in, "username"))) return msg(200, "username sudah digunakan");
        User u = new User();
        u.name = text(in, "name"); u.username = text(in, "username"); u.email = text(in, "email");
        u.password = in.get("password").value; u.token = newToken();
        users.add(u);
        return ok("register berhasil", "response", token(u));
    }

    private synchronized Reply login(Map<String, Part> in) {
        Part pw = in.get("password");
        for (User u : users)
            if (u.username.equals(text(in, "username")) && pw != null && u.password.equals(pw.value))
                return ok("login berhasil", "response", token(u));
        return msg(200, "login gagal");
    }

    private synchronized Reply userinfo(String token) {
        User u = byToken(token);
        return u == null ? msg(401, "token tidak valid") : ok("user info", "response", json(u));
    }

    private synchronized Reply updatePassword(String token, Map<String, Part> in) {
        User u = byToken(token);
        if (u == null) return msg(401, "token tidak valid");
        if (missing(in, "password")) return msg(200, FIELDS_MISSING);
        u.password = in.get("password").value;
        u.token = newToken();
        return msg(200, "update password berhasil");
    }

    private synchronized Reply updateProfile(String token, Map<String, Part> in) {
        User u = byToken(token);
        if (u == null) return msg(401, "token tidak valid");
        if (missing(in, "nama", "telp", "alamat")) return msg(200, FIELDS_MISSING);
        u.name = text(in, "nama"); u.telp = text(in, "telp"); u.alamat = text(in, "alamat");
        Part avatar = in.get("avatar");
        if (avatar != null && avatar.isFile()) storeImage("avatar-" + u.username, avatar);
        return msg(200, "update berhasil");
    }

    private synchronized Reply bankLists() {
        JsonArray arr = new JsonArray();
        for (Map.Entry<Integer, String> b : banks.entrySet()) arr.add(obj("id", b.getKey(), "bank", b.getValue()));
        return ok("daftar bank", "bank", obj("items", arr));
    }

    private synchronized Reply rekeningLists(String arg) {
        int from = offset(arg);
        if (from < 0) return msg(400, "offset tidak valid");
        return ok("daftar rekening", "response", listPage(newestFirst(r -> true), from, PAGE, base + "/rekening_lists/"));
    }

    private synchronized Reply search(Map<String, Part> in) {
        String q = in.containsKey("q") ? in.get("q").value.trim() : "";
        int from = in.containsKey("page") ? offset(in.get("page").value) : 0;
        if (from < 0) return msg(400, "page tidak valid");
        String needle = q.toLowerCase(Locale.ROOT);
        List<Report> hits = newestFirst(r -> Arrays.asList(r.rekening, r.pemilik, r.toko, r.tag).stream()
                .anyMatch(s -> s != null && s.toLowerCase(Locale.ROOT).contains(needle)));
        return ok("hasil pencarian", "response", listPage(hits, from, PAGE, base + "/search?q=" + enc(q) + "&page="));
    }

    private synchronized Reply get(String rekening) {
        List<Report> hits = newestFirst(r -> r.rekening.equals(rekening));
        if (hits.isEmpty()) return msg(404, "rekening tidak ditemukan");
        Report r = hits.get(0);
        r.totalView++;
        return ok("detail rekening", "response", obj("items", json(r)));
    }

    private synchronized Reply rekeningByUser(String token) {
        User u = byToken(token);
        if (u == null) return msg(401, "token tidak valid");
        List<Report> mine = newestFirst(r -> u.username.equals(r.postedBy));
        return ok("daftar rekening", "response", listPage(mine, 0, mine.size(), ""));
    }

    private synchronized Reply lapor(String token, Map<String, Part> in) {
        User u = byToken(token);
        if (u == null) return msg(401, "token tidak valid");
        if (missing(in, "toko", "pemilik", "bank", "rekening", "deskripsi", "tag")) return msg(200, FIELDS_MISSING);
        int bankId = offset(text(in, "bank"));
        if (!banks.containsKey(bankId)) return msg(200, "bank tidak ditemukan");
        Report r = new Report();
        r.id = nextId++;
        r.toko = text(in, "toko"); r.pemilik = text(in, "pemilik"); r.bankId = bankId; r.rekening = text(in, "rekening");
        r.deskripsi = text(in, "deskripsi"); r.tag = text(in, "tag");
        r.postedBy = u.username; r.createdAt = LocalDateTime.now().format(TIME);
        reports.add(r);
        Part foto = in.get("foto");
        if (foto != null && foto.isFile()) storeImage(String.valueOf(r.id), foto);
        return ok("lapor berhasil", "response", json(r));
    }

    private synchronized Reply updateLaporan(String token, String rekening, Map<String, Part> in) {
        User u = token == null ? null : byToken(token);
        if (token != null && u == null) return msg(401, "token tidak valid");
        List<Report> hits = newestFirst(r -> r.rekening.equals(rekening) && (u == null || u.username.equals(r.postedBy)));
        if (hits.isEmpty()) return msg(404, "rekening tidak ditemukan");
        Report r = hits.get(0);
        String bank = text(in, "bank");
        if (bank != null && !banks.containsKey(offset(bank))) return msg(400, "bank tidak ditemukan");
        if (bank != null) r.bankId = offset(bank);
        if (text(in, "toko") != null) r.toko = text(in, "toko");
        if (text(in, "pemilik") != null) r.pemilik = text(in, "pemilik");
        if (text(in, "rekening") != null) r.rekening = text(in, "rekening");
        if (text(in, "deskripsi") != null) r.deskripsi = text(in, "deskripsi");
        if (text(in, "tag") != null) r.tag = text(in, "tag");
        Part foto = in.get("foto");
        if (foto != null && foto.isFile()) storeImage(String.valueOf(r.id), foto);
        return msg(200, "update berhasil");
    }

    private synchronized Reply pageLists() {
        JsonArray arr = new JsonArray();
        for (JsonObject p : pages) arr.add(p);
        return ok("daftar page", "response", obj("items", arr));
    }

    private synchronized Reply getPage(String slug) {
        for (JsonObject p : pages) if (slug.equals(str(p, "slug"))) return ok("detail page", "response", obj("items", p));
        return msg(404, "page tidak ditemukan");
    }

    private synchronized Reply image(String id) {
        Image img = images.get(id);
        return img == null ? msg(404, "gambar tidak ditemukan") : new Reply(200, null, img);
    }
}
