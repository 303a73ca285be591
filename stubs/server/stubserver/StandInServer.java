// Stand-in for the app's and the ECG SDK's servers (patient server, picture host, H5 pages, update file, book lookup, SDK server): in-process, in-memory, on 127.0.0.1.
package stubserver;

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
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One HTTP server on a free loopback port. Paths are taken after the prefixes the base URLs add
 * ("patientServer/" for the app, "api/" for the SDK), with repeated slashes folded, so
 * the app's PIC_URL_UPLOAD + "/visit/upload_pic.do" lands on the same route. The app's routes live in
 * {@link PatientRoutes}, the SDK's in {@link EcgSdkRoutes}; pictures and H5 pages are served here.
 */
public final class StandInServer {

    /** The app's and the kit's base URL (CommonParameter.URL, PIC_URL_GET, PIC_URL_UPLOAD, H5_URL). */
    public static final String APP_URL_PROPERTY = "obvoria.server.url";
    /** The ECG SDK's base URL (ApiClient). */
    public static final String ECG_URL_PROPERTY = "obvoria.ecg.server.url";

    private static final String HTTP_KEY = "stubserver.http";

    private static StandInServer running;

    final Gson gson = new Gson();
    final JsonObject data;
    final PatientRoutes patient;
    final EcgSdkRoutes ecg;
    /** Uploaded pictures and files by their server path, served back at that path. */
    final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
    private final AtomicInteger pictureSeq = new AtomicInteger();
    private HttpServer http;
    private ExecutorService executor;
    private String baseUrl;

    private StandInServer(JsonObject data) {
        this.data = data;
        this.patient = new PatientRoutes(this);
        this.ecg = new EcgSdkRoutes(this);
    }

    /** Starts the server with its start data on a free 127.0.0.1 port; returns its base URL ("http://127.0.0.1:port/"). */
    public static synchronized String start() throws IOException {
        if (running != null && System.getProperties().get(HTTP_KEY) == running.http) {
            return running.baseUrl;
        }
        // One server a JVM: what an earlier test sandbox's classes read of the setting stays
        // valid, as a new server stops the last one and takes its port (the setting's, if set).
        Object last = System.getProperties().get(HTTP_KEY);
        if (last instanceof HttpServer) {
            ((HttpServer) last).stop(0);
        }
        String url = System.getProperty(APP_URL_PROPERTY);
        int port = url == null ? 0 : java.net.URI.create(url).getPort();
        StandInServer server = new StandInServer(loadData());
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", Math.max(port, 0)), 0);
        System.getProperties().put(HTTP_KEY, server.http);
        server.http.createContext("/", server::handle);
        server.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        server.http.setExecutor(server.executor);
        server.http.start();
        server.baseUrl = "http://127.0.0.1:" + server.http.getAddress().getPort() + "/";
        running = server;
        System.out.println("Stand-in server at " + server.baseUrl);
        return server.baseUrl;
    }

    /** Starts the server and points the app's, the kit's and the SDK's settings at it; returns the base URL. */
    public static synchronized String startAndPoint() throws IOException {
        String base = start();
        // The app's CommonParameter takes the scheme and host from it and keeps its own paths
        // (patientServer/, and the root for H5 pages); the kit's takes it as its whole base URL.
        System.setProperty(APP_URL_PROPERTY, base);
        System.setProperty(ECG_URL_PROPERTY, base + "api");
        return base;
    }

    /** Stops the server; its state goes with it. */
    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.executor.shutdownNow();
            running = null;
        }
    }

    /** The last SMS code the server "sent" to this phone (also written to its log), or null. */
    public static synchronized String lastSmsCode(String phone) {
        return running == null ? null : running.patient.lastSmsCode(phone);
    }

    /** The doctor's review asks for more data on this surgery application (as the doctor app would). */
    public static synchronized void askForSurgeryData(String applyId) {
        running.patient.askForSurgeryData(applyId);
    }

    /**
     * Marks this account's ECG service orders paid, as the payment provider's notice would; only
     * a test calls it (the payment stand-ins answer unpaid).
     */
    public static synchronized void confirmEcgOrders(String phone) {
        running.patient.confirmEcgOrders(phone);
    }

    /** A form field of the ECG sent for reading under this record id, as the server got it, or null. */
    public static synchronized String sentEcgField(String recordId, String name) {
        synchronized (running.ecg) {
            EcgSdkRoutes.Record record = running.ecg.records.get(recordId);
            return record == null ? null : record.fields.get(name);
        }
    }

    /** Makes this the app version the server offers (as a new release would). */
    public static synchronized void publishVersion(int versionCode) {
        running.data.getAsJsonObject("appVersion").addProperty("versionCode", versionCode);
    }

    private static JsonObject loadData() throws IOException {
        InputStream in = StandInServer.class.getResourceAsStream("data.json");
        if (in == null) {
            File file = new File("stubs/server/stubserver/data.json");
            in = Files.newInputStream(file.toPath());
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** One request: its route path, its query, form and multipart fields, its files and headers. */
    static final class Req {
        String method;
        String path;
        final Map<String, String> params = new LinkedHashMap<String, String>();
        final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        final Map<String, String> fileNames = new HashMap<String, String>();
        String authorization;

        String get(String... names) {
            for (String name : names) {
                String value = params.get(name);
                if (value != null) {
                    return value.trim();
                }
            }
            return "";
        }

        int getInt(int fallback, String... names) {
            try {
                return Integer.parseInt(get(names));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    /** An answer: HTTP status, content type and body. */
    static final class Res {
        final int status;
        final String type;
        final byte[] body;

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Res json(Object body, Gson gson) {
            return new Res(200, "application/json;charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Res res;
        try {
            Req req = parse(exchange);
            System.out.println("Stand-in server: " + req.method + " " + req.path + " " + req.params.keySet());
            res = route(req);
        } catch (Exception e) {
            e.printStackTrace();
            res = new Res(500, "text/plain;charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", res.type);
        exchange.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(res.body);
        }
    }

    private Res route(Req req) {
        String path = req.path;
        if (path.startsWith("sdk/")) {
            return ecg.handle(req);
        }
        Res res = patient.handle(req);
        if (res != null) {
            return res;
        }
        byte[] picture;
        synchronized (this) {
            picture = pictures.get(path);
        }
        if (picture != null) {
            return new Res(200, contentType(path), picture);
        }
        if (path.matches("(doctor|book)/\\w+\\.png")) {
            return new Res(200, "image/png", portrait(path.substring(path.indexOf('/') + 1, path.length() - 4)));
        }
        if (path.startsWith("v2/book/isbn/")) {
            return book(path.substring("v2/book/isbn/".length()).replace(":", ""));
        }
        if (path.equals(data.getAsJsonObject("appVersion").get("updateUrl").getAsString())) {
            return new Res(200, "application/vnd.android.package-archive", "stand-in update package".getBytes(StandardCharsets.UTF_8));
        }
        String page = page(path);
        if (page != null) {
            return new Res(200, "text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
        return new Res(404, "text/plain;charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
    }

    /** An H5 page of the start data, or a contract page of a surgery application ("contract/<applyId>.html"). */
    private String page(String path) {
        JsonObject pages = data.getAsJsonObject("pages");
        String title;
        String body;
        if (pages.has(path)) {
            title = pages.getAsJsonObject(path).get("title").getAsString();
            body = pages.getAsJsonObject(path).get("body").getAsString();
        } else if (path.startsWith("contract/") && path.endsWith(".html")) {
            body = patient.contractText(path.substring("contract/".length(), path.length() - ".html".length()));
            if (body == null) {
                return null;
            }
            title = "Surgery contract";
        } else {
            return null;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + body + "</p></body></html>";
    }

    /** A book lookup as the book service answers it: the book of the start data, or 404 with its error. */
    private Res book(String isbn) {
        for (JsonElement e : data.getAsJsonArray("books")) {
            JsonObject book = e.getAsJsonObject().deepCopy();
            if (book.get("isbn13").getAsString().equals(isbn)) {
                JsonObject images = new JsonObject();
                for (String size : new String[]{"small", "medium", "large"}) {
                    images.addProperty(size, baseUrl + "book/" + isbn + ".png");
                }
                book.add("images", images);
                return Res.json(book, gson);
            }
        }
        Map<String, Object> error = new LinkedHashMap<String, Object>();
        error.put("msg", "book_not_found");
        error.put("code", 6000);
        error.put("request", "GET /v2/book/isbn/:" + isbn);
        return new Res(404, "application/json;charset=utf-8", gson.toJson(error).getBytes(StandardCharsets.UTF_8));
    }

    String baseUrlOf() {
        return baseUrl;
    }

    /** A doctor's portrait: a plain placeholder square in the doctor's own colour. */
    private static byte[] portrait(String doctorId) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = 0x3060A0 + (doctorId.hashCode() & 0x7F) * 0x010101;
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Keeps an uploaded picture or file and returns its server path (relative to the base URL's patientServer/). */
    String keepPicture(byte[] bytes, String fileName) {
        String ext = ".jpg";
        if (fileName != null && fileName.lastIndexOf('.') > 0) {
            ext = fileName.substring(fileName.lastIndexOf('.'));
        }
        String path = "upload/" + pictureSeq.incrementAndGet() + ext;
        synchronized (this) {
            pictures.put(path, bytes);
        }
        return path;
    }

    private static String contentType(String path) {
        if (path.endsWith(".png")) {
            return "image/png";
        }
        if (path.endsWith(".jpg") || path.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    private static Req parse(HttpExchange exchange) throws IOException {
        Req req = new Req();
        req.method = exchange.getRequestMethod();
        req.authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/").trim();
        path = path.replaceAll("^/((patientServer|doctorServer|api)/)*", "");
        req.path = path.trim();
        parseForm(exchange.getRequestURI().getRawQuery(), req.params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            parseMultipart(body, type, req);
        } else if (body.length > 0 && (type == null || type.toLowerCase().contains("x-www-form-urlencoded"))) {
            parseForm(new String(body, StandardCharsets.UTF_8), req.params);
        } else if (body.length > 0 && type.toLowerCase().contains("json")) {
            JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    req.params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            }
        }
        return req;
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(name, value);
        }
    }

    /** multipart/form-data: text parts go to params, file parts (those with a filename) to files. */
    private static void parseMultipart(byte[] body, String type, Req req) {
        String boundary = null;
        for (String part : type.split(";")) {
            part = part.trim();
            if (part.toLowerCase().startsWith("boundary=")) {
                boundary = part.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headersEnd < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int contentStart = headersEnd + 4;
            // the CRLF before the next delimiter; the SDK leaves the closing delimiter out when it sends no file
            int contentEnd = (next < 0 ? body.length : next) - 2;
            byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
            System.arraycopy(body, contentStart, content, 0, content.length);
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            if (name != null) {
                if (fileName != null) {
                    req.files.put(name, content);
                    req.fileNames.put(name, fileName);
                } else {
                    req.params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerValue(String headers, String key) {
        // quoted or, as the SDK writes a field's name, bare
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=(\"([^\"]*)\"|([^;\r\n]*))").matcher(headers);
        return !m.find() ? null : m.group(2) != null ? m.group(2) : m.group(3).trim();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
