/*
 * Stand-in for the app's backends, for tests and local runs: its Parse server (the REST calls the
 * Parse Android SDK 1.13.1 makes, plus the app's own /parse/floods and /parse/superhero) and the
 * public data servers (NWS radar warning KML, NDFD weather DWML). It never goes to the network: it
 * answers only from what was stored in it (in memory) or from its data folder (poly.kml and
 * weather.txt, read again on each request). Tests rewrite the app's URLs (https://backend.example/
 * parse/..., https://radar.weather.gov/..., the NDFD host) to http://127.0.0.1:PORT/...
 *
 * Run: java stubs/backend/backend/BackendServer.java 8080 stubs/data
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    private static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final String NDFD = "/xml/sample_products/browser_interface/";

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-stub");
        t.setDaemon(true);
        return t;
    });
    private final File dataDir;
    /** className -> objectId -> stored object (objectId, createdAt, updatedAt, then its fields). */
    private final Map<String, Map<String, Map<String, Object>>> classes = new HashMap<>();
    /** stored file name -> {content type, bytes}. */
    private final Map<String, Object[]> files = new HashMap<>();

    private BackendServer(HttpServer server, File dataDir) {
        this.server = server;
        this.dataDir = dataDir;
    }

    /** Starts a server on 127.0.0.1; port 0 picks any free port. */
    public static BackendServer start(int port, File dataDir) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        BackendServer b = new BackendServer(http, dataDir);
        http.setExecutor(b.executor);
        http.createContext("/", b::handle);
        http.start();
        return b;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: BackendServer port dataDir");
            System.exit(2);
        }
        BackendServer b = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("http://127.0.0.1:" + b.port() + "/");
    }

    // ------------------------------------------------------------------ routing

    /** A reply; a null body is sent as no body at all. */
    private record Reply(int status, String type, byte[] body) {
        static Reply json(int status, Object value) {
            return new Reply(status, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
        }

        static Reply error(int status, int code, String message) {
            return json(status, map("code", code, "error", message));
        }

        static Reply text(int status, String type, String text) {
            return new Reply(status, type, text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static class BadJson extends RuntimeException {
        private static final long serialVersionUID = 1L;
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = route(ex);
        } catch (BadJson e) {
            reply = Reply.error(400, 107, "invalid JSON");
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(500, 1, "internal error: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.status(), reply.body() == null ? -1 : reply.body().length);
        if (reply.body() != null) {
            ex.getResponseBody().write(reply.body());
        }
        ex.close();
    }

    /**
     * Unlike Parse Server, which turns away a request without its application id, no application
     * id, REST key or session token is checked here: any request that reaches a route is served,
     * and headers are read only for Host, Content-Type and the installation id.
     */
    private Reply route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "127.0.0.1:" + port());

        // NWS serves the warnings in force at request time; this stub returns the bytes of
        // poly.kml unchanged, whatever they hold.
        if (method.equals("GET") && path.equals("/data/radar/poly.kml")) {
            File kml = new File(dataDir, "poly.kml");
            return kml.isFile()
                    ? new Reply(200, "application/vnd.google-earth.kml+xml", Files.readAllBytes(kml.toPath()))
                    : Reply.text(404, "text/plain", "no poly.kml in the data folder\n");
        }
        if (method.equals("GET") && path.equals(NDFD + "ndfdXMLclient.php")) {
            return weather(query, false);
        }
        if (method.equals("GET") && path.equals(NDFD + "ndfdBrowserClientByDay.php")) {
            return weather(query, true);
        }
        if (!path.startsWith("/parse/")) {
            return Reply.text(404, "text/plain", "not found\n");
        }
        String[] seg = path.substring("/parse/".length()).split("/");
        for (int i = 0; i < seg.length; i++) {
            seg[i] = URLDecoder.decode(seg[i], StandardCharsets.UTF_8);
        }
        String what = seg[0] + "/" + seg.length + " " + method;
        // Of the Parse REST API only these routes exist: there are no users, sessions, cloud
        // functions, batch requests or DELETE of objects or files, all of which Parse Server
        // provides, so any other call gets a 404 with code -1.
        switch (what) {
            case "files/2 POST":
                return uploadFile(seg[1], ex.getRequestHeaders().getFirst("Content-Type"), body, base);
            case "files/2 GET":
                return downloadFile(seg[1]);
            case "classes/2 GET":
                return query(seg[1], query);
            case "classes/2 POST": {
                Map<String, Object> fields = jsonObject(body);
                if (!"GET".equals(fields.get("_method"))) {
                    return create(seg[1], fields, ex.getRequestHeaders().getFirst("X-Parse-Installation-Id"));
                }
                Map<String, String> params = new HashMap<>();
                fields.forEach((k, v) -> params.put(k, v instanceof String ? (String) v : Json.write(v)));
                return query(seg[1], params);
            }
            case "classes/3 GET": {
                Map<String, Object> obj = get(seg[1], seg[2]);
                return obj == null ? Reply.error(404, 101, "object not found for get") : Reply.json(200, obj);
            }
            case "classes/3 PUT":
                return update(seg[1], seg[2], jsonObject(body));
            case "floods/1 GET":
                return floods(query);
            case "superhero/1 POST":
                return Reply.json(201, store("superhero", jsonObject(body)));
            default:
                return Reply.error(404, -1, "no such endpoint: " + method + " " + path);
        }
    }

    // ------------------------------------------------------------------ Parse files

    private synchronized Reply uploadFile(String name, String type, byte[] body, String base) {
        if (body.length == 0) {
            return Reply.error(400, 130, "Invalid file upload.");
        }
        byte[] prefix = new byte[16];
        RANDOM.nextBytes(prefix);
        String stored = HexFormat.of().formatHex(prefix) + "-" + name;
        files.put(stored, new Object[] {type != null ? type : "application/octet-stream", body});
        // Parse Server puts the application id in file URLs (/files/appId/name); here the URL is
        // /parse/files/name, and downloadFile finds the file by the stored name alone.
        return Reply.json(201, map("name", stored, "url", base + "/parse/files/"
                + URLEncoder.encode(stored, StandardCharsets.UTF_8).replace("+", "%20")));
    }

    private synchronized Reply downloadFile(String name) {
        Object[] file = files.get(name);
        return file == null ? Reply.error(404, -1, "file not found: " + name)
                : new Reply(200, (String) file[0], (byte[]) file[1]);
    }

    // ------------------------------------------------------------------ Parse objects

    /** Create; an _Installation whose installationId (body, else header) is known is updated instead. */
    private synchronized Reply create(String className, Map<String, Object> fields, String installationHeader) {
        if (className.equals("_Installation")) {
            if (installationHeader != null) {
                fields.putIfAbsent("installationId", installationHeader);
            }
            for (Map<String, Object> obj : table(className).values()) {
                if (fields.get("installationId") != null && fields.get("installationId").equals(obj.get("installationId"))) {
                    fields.remove("createdAt");
                    apply(obj, fields);
                    obj.put("updatedAt", now());
                    return Reply.json(200, map("objectId", obj.get("objectId"), "updatedAt", obj.get("updatedAt")));
                }
            }
        }
        Map<String, Object> stored = store(className, fields);
        return Reply.json(201, map("objectId", stored.get("objectId"), "createdAt", stored.get("createdAt")));
    }

    /** Stores a new object and returns a copy; a "createdAt" in the fields (ISO string or Parse Date) is kept. */
    private synchronized Map<String, Object> store(String className, Map<String, Object> fields) {
        // Parse Server gives each new object its own createdAt; this stub instead keeps one sent
        // by the client, which is what lets a stored Flood fall outside the hour window of the
        // floods route.
        Object given = fields.remove("createdAt");
        if (given instanceof Map && "Date".equals(((Map<?, ?>) given).get("__type"))) {
            given = ((Map<?, ?>) given).get("iso");
        }
        String created = given instanceof String ? (String) given : now();
        try {
            created = ISO.format(Instant.parse(created)); // normalized to millis, as the app parses it
        } catch (RuntimeException e) {
            // kept as given
        }
        // Objects live only in this in-memory map and are gone when the process ends, whereas
        // Parse Server keeps them in its database.
        Map<String, Map<String, Object>> table = table(className);
        String id;
        do {
            id = RANDOM.ints(10, 0, ID_CHARS.length()).mapToObj(n -> "" + ID_CHARS.charAt(n)).reduce("", String::concat);
        } while (table.containsKey(id));
        Map<String, Object> obj = map("objectId", id, "createdAt", created, "updatedAt", created);
        apply(obj, fields);
        table.put(id, obj);
        return copy(obj);
    }

    private synchronized Reply update(String className, String id, Map<String, Object> fields) {
        Map<String, Object> obj = table(className).get(id);
        if (obj == null) {
            return Reply.error(404, 101, "object not found for update");
        }
        fields.remove("createdAt");
        apply(obj, fields);
        obj.put("updatedAt", now());
        return Reply.json(200, map("updatedAt", obj.get("updatedAt")));
    }

    /**
     * Parse Server honors include and keys on a get; the query string is never passed here, so
     * both are ignored and pointers come back as stored.
     */
    private synchronized Map<String, Object> get(String className, String id) {
        return copy(table(className).get(id));
    }

    /** Sets plain values and applies {"__op":..} values: Add, AddUnique, Remove, Delete. */
    @SuppressWarnings("unchecked")
    private static void apply(Map<String, Object> obj, Map<String, Object> fields) {
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            String key = e.getKey();
            if (key.equals("_method") || key.equals("objectId") || key.equals("updatedAt")) {
                continue;
            }
            if (!(e.getValue() instanceof Map) || !((Map<?, ?>) e.getValue()).containsKey("__op")) {
                obj.put(key, e.getValue());
                continue;
            }
            Map<String, Object> op = (Map<String, Object>) e.getValue();
            Object old = obj.get(key);
            List<Object> list = old instanceof List ? new ArrayList<>((List<Object>) old) : new ArrayList<>();
            List<Object> items = op.get("objects") instanceof List ? (List<Object>) op.get("objects") : List.of();
            String name = String.valueOf(op.get("__op"));
            // Parse Server also applies Increment, AddRelation, RemoveRelation and Batch; each of
            // these falls to the default branch and is kept as the raw op map, so an Increment of
            // 1 leaves {"__op":"Increment","amount":1} in the field instead of a number.
            switch (name) {
                case "Delete" -> obj.remove(key);
                case "Add" -> list.addAll(items);
                case "AddUnique" -> items.stream().filter(i -> !list.contains(i)).forEach(list::add);
                case "Remove" -> list.removeAll(items);
                default -> obj.put(key, op); // an op this stub does not know is stored as given
            }
            if (List.of("Add", "AddUnique", "Remove").contains(name)) {
                obj.put(key, list);
            }
        }
    }

    /** where: equality on top-level fields (an array field also matches one of its elements); skip; limit. */
    @SuppressWarnings("unchecked")
    private synchronized Reply query(String className, Map<String, String> params) {
        String whereText = params.getOrDefault("where", "");
        Object where = whereText.isEmpty() ? Map.of() : parseJson(whereText);
        if (!(where instanceof Map)) {
            throw new BadJson();
        }
        int limit = intParam(params.get("limit"), 100);
        int skip = intParam(params.get("skip"), 0);
        List<Object> results = new ArrayList<>();
        for (Map<String, Object> obj : table(className).values()) {
            boolean match = true;
            // Parse Server also takes operators such as $lt, $in and $exists inside where, plus
            // order, keys, include and count; here each where entry is plain equality, so an
            // operator map only matches a field stored as that same map, and the other parameters
            // are ignored.
            for (Map.Entry<String, Object> c : ((Map<String, Object>) where).entrySet()) {
                Object v = obj.get(c.getKey());
                match &= c.getValue() == null ? v == null
                        : c.getValue().equals(v) || v instanceof List && ((List<?>) v).contains(c.getValue());
            }
            if (match && skip-- <= 0 && results.size() < limit) {
                results.add(copy(obj));
            }
        }
        return Reply.json(200, map("results", results));
    }

    private Map<String, Map<String, Object>> table(String className) {
        return classes.computeIfAbsent(className, k -> new LinkedHashMap<>());
    }

    private static String now() {
        return ISO.format(Instant.now());
    }

    // ------------------------------------------------------------------ /parse/floods

    /** Floods newest first, created within the last H hours (0 = no bound), page P of N, Media expanded. */
    @SuppressWarnings("unchecked")
    private synchronized Reply floods(Map<String, String> params) {
        int hours = intParam(params.get("hours"), 24);
        int limit = Math.max(1, intParam(params.get("limit"), 100));
        int page = Math.max(1, intParam(params.get("page"), 1));
        Instant since = hours > 0 ? Instant.now().minus(hours, ChronoUnit.HOURS) : Instant.MIN;
        List<Map<String, Object>> floods = new ArrayList<>(table("Flood").values());
        floods.removeIf(f -> created(f).isBefore(since));
        floods.sort((a, b) -> created(b).compareTo(created(a)));
        int from = (page - 1) * limit;
        if (from >= floods.size()) {
            return new Reply(204, "application/json", null);
        }
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> flood : floods.subList(from, Math.min(from + limit, floods.size()))) {
            Map<String, Object> item = copy(flood);
            if (item.get("media") instanceof List) {
                List<Object> media = new ArrayList<>();
                for (Object m : (List<Object>) item.get("media")) {
                    Object id = m instanceof Map ? ((Map<?, ?>) m).get("objectId") : null;
                    Map<String, Object> stored = table("Media").get(String.valueOf(id));
                    media.add(stored != null ? copy(stored) : m); // an unknown pointer stays a pointer
                }
                item.put("media", media);
            }
            out.add(item);
        }
        return Reply.json(200, out);
    }

    private static Instant created(Map<String, Object> obj) {
        try {
            return Instant.parse(String.valueOf(obj.get("createdAt")));
        } catch (RuntimeException e) {
            return Instant.EPOCH;
        }
    }

    // ------------------------------------------------------------------ NDFD weather (DWML)

    /** Day (time-series) or week (24 hourly, 7 days) DWML for the weather.txt line of the asked place. */
    private Reply weather(Map<String, String> q, boolean week) throws IOException {
        String zip = q.get("zipCodeList");
        String lat = q.get("lat");
        String lon = q.get("lon");
        if ((zip == null || zip.isBlank()) && (lat == null || lon == null)) {
            return Reply.text(400, "text/plain", "need lat and lon, or zipCodeList\n");
        }
        // place|temp|max|min|windKnots|windDeg|sum1;..;sum7|max1,..,max7|min1,..,min7
        String[] p = null;
        File file = new File(dataDir, "weather.txt");
        // Unlike the NDFD service, which computes a forecast for any point of its grid, values
        // here come only from the first matching weather.txt line; a place with no such line still
        // gets 200 and elements with no values.
        for (String line : file.isFile() ? Files.readAllLines(file.toPath()) : List.<String>of()) {
            String[] f = line.trim().split("\\|", -1);
            if (!line.trim().startsWith("#") && f.length >= 9 && matches(f[0].trim(), zip, lat, lon)) {
                p = f;
                break;
            }
        }
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\"?>\n<dwml version=\"1.0\">\n  <head><product concise-name=\"")
                .append(week ? "glance" : "time-series")
                .append("\" operational-mode=\"official\"><title>NWS NDFD forecast (stub)</title></product></head>\n")
                .append("  <data>\n    <location><location-key>point1</location-key></location>\n")
                .append("    <parameters applicable-location=\"point1\">\n");
        String f = "units=\"Fahrenheit\"";
        if (week) {
            element(x, "temperature", "maximum", f, "Daily Maximum Temperature", p == null ? null : p[7].split(","));
            element(x, "temperature", "minimum", f, "Daily Minimum Temperature", p == null ? null : p[8].split(","));
            x.append("      <weather time-layout=\"k-p24h-n7-1\">\n        <name>Weather Type, Coverage, and Intensity</name>\n");
            for (String s : p == null ? new String[0] : p[6].split(";")) {
                x.append("        <weather-conditions weather-summary=\"").append(esc(s.trim())).append("\"/>\n");
            }
            x.append("      </weather>\n");
        } else {
            element(x, "temperature", "maximum", f, "Daily Maximum Temperature", p == null ? null : new String[] {p[2]});
            element(x, "temperature", "minimum", f, "Daily Minimum Temperature", p == null ? null : new String[] {p[3]});
            element(x, "temperature", "hourly", f, "Temperature", p == null ? null : new String[] {p[1]});
            element(x, "wind-speed", "sustained", "units=\"knots\"", "Wind Speed", p == null ? null : new String[] {p[4]});
            element(x, "direction", "wind", "units=\"degrees true\"", "Wind Direction", p == null ? null : new String[] {p[5]});
        }
        return Reply.text(200, "text/xml; charset=utf-8", x.append("    </parameters>\n  </data>\n</dwml>\n").toString());
    }

    /** A 5-digit place matches the first zip of zipCodeList; a "lat,lon" place matches within 0.01 degrees. */
    private static boolean matches(String place, String zip, String lat, String lon) {
        if (place.matches("\\d{5}")) {
            // NDFD takes several zip codes in zipCodeList and answers for each; only the first one
            // is looked up here, so "20910 25414" matches a line for 20910 alone.
            return zip != null && place.equals(zip.trim().split("[\\s+,]+")[0]);
        }
        String[] ll = place.split(",");
        return ll.length == 2 && near(ll[0], lat) && near(ll[1], lon);
    }

    private static boolean near(String a, String b) {
        try {
            return b != null && Math.abs(Double.parseDouble(a.trim()) - Double.parseDouble(b.trim())) <= 0.01 + 1e-9;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static void element(StringBuilder x, String tag, String type, String units, String name, String[] values) {
        x.append("      <").append(tag).append(" type=\"").append(type).append("\" ").append(units).append(">\n");
        x.append("        <name>").append(name).append("</name>\n");
        for (String v : values == null ? new String[0] : values) {
            x.append("        <value>").append(esc(v.trim())).append("</value>\n");
        }
        x.append("      </").append(tag).append(">\n");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ------------------------------------------------------------------ helpers

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static int intParam(String s, int fallback) {
        try {
            return s == null ? fallback : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> jsonObject(byte[] body) {
        Object v = parseJson(new String(body, StandardCharsets.UTF_8));
        if (!(v instanceof Map)) {
            throw new BadJson();
        }
        return (Map<String, Object>) v;
    }

    private static Object parseJson(String text) {
        try {
            return Json.parse(text);
        } catch (IllegalArgumentException e) {
            throw new BadJson();
        }
    }

    /** Deep copy of maps and lists, so no caller shares what is stored. */
    @SuppressWarnings("unchecked")
    private static <T> T copy(T value) {
        if (value instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            ((Map<String, Object>) value).forEach((k, v) -> m.put(k, copy(v)));
            return (T) m;
        }
        if (value instanceof List) {
            List<Object> l = new ArrayList<>();
            ((List<Object>) value).forEach(v -> l.add(copy(v)));
            return (T) l;
        }
        return value;
    }

    /**
     * Minimal JSON. Objects parse to LinkedHashMap, arrays to ArrayList, integers to Long, other
     * numbers to Double, plus String, Boolean and null. Bad input: IllegalArgumentException.
     */
    public static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        public static Object parse(String text) {
            Json p = new Json(text);
            Object v = p.value();
            if (p.peek() != 0) {
                throw p.fail();
            }
            return v;
        }

        private IllegalArgumentException fail() {
            return new IllegalArgumentException("bad JSON at " + i);
        }

        /** The next non-blank char, not consumed; 0 at the end. */
        private char peek() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
            return i < s.length() ? s.charAt(i) : 0;
        }

        /** Consumes the next non-blank char, which must be one of chars; returns it. */
        private char take(String chars) {
            char c = peek();
            if (c == 0 || chars.indexOf(c) < 0) {
                throw fail();
            }
            i++;
            return c;
        }

        private Object value() {
            char c = peek();
            if (c == '{' || c == '[') {
                i++;
                boolean object = c == '{';
                Map<String, Object> m = new LinkedHashMap<>();
                List<Object> l = new ArrayList<>();
                if (peek() != (object ? '}' : ']')) {
                    do {
                        if (object) {
                            if (peek() != '"') {
                                throw fail();
                            }
                            String k = string();
                            take(":");
                            m.put(k, value());
                        } else {
                            l.add(value());
                        }
                    } while (take(object ? ",}" : ",]") == ',');
                } else {
                    i++;
                }
                return object ? m : l;
            }
            if (c == '"') {
                return string();
            }
            for (String word : new String[] {"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            String num = s.substring(start, i);
            try {
                return num.matches("-?\\d{1,18}") ? (Object) Long.parseLong(num) : (Object) Double.parseDouble(num);
            } catch (NumberFormatException e) {
                throw fail();
            }
        }

        private String string() {
            StringBuilder sb = new StringBuilder();
            i++; // the opening quote
            while (i < s.length()) {
                char c = s.charAt(i++);
                if (c == '"') {
                    return sb.toString();
                } else if (c != '\\') {
                    sb.append(c);
                } else if (i < s.length() && "\"\\/bfnrt".indexOf(s.charAt(i)) >= 0) {
                    sb.append("\"\\/\b\f\n\r\t".charAt("\"\\/bfnrt".indexOf(s.charAt(i++))));
                } else if (i + 5 <= s.length() && s.substring(i, i + 5).matches("u[0-9a-fA-F]{4}")) {
                    sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                    i += 5;
                } else {
                    break;
                }
            }
            throw fail();
        }

        public static String write(Object v) {
            StringBuilder sb = new StringBuilder();
            write(sb, v);
            return sb.toString();
        }

        private static void write(StringBuilder sb, Object v) {
            if (v == null || v instanceof Boolean || v instanceof Long || v instanceof Integer) {
                sb.append(v);
            } else if (v instanceof Number) {
                double d = ((Number) v).doubleValue();
                sb.append(Double.isFinite(d) ? String.valueOf(d) : "null");
            } else if (v instanceof Map || v instanceof List) {
                boolean object = v instanceof Map;
                sb.append(object ? '{' : '[');
                String sep = "";
                for (Object o : object ? ((Map<?, ?>) v).entrySet() : (List<?>) v) {
                    sb.append(sep);
                    sep = ",";
                    if (object) {
                        quote(sb, String.valueOf(((Map.Entry<?, ?>) o).getKey()));
                        sb.append(':');
                        o = ((Map.Entry<?, ?>) o).getValue();
                    }
                    write(sb, o);
                }
                sb.append(object ? '}' : ']');
            } else {
                quote(sb, v.toString());
            }
        }

        private static void quote(StringBuilder sb, String s) {
            sb.append('"');
            for (char c : s.toCharArray()) {
                int k = "\"\\\n\r\t".indexOf(c);
                if (k >= 0) {
                    sb.append('\\').append("\"\\nrt".charAt(k));
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        }
    }
}
