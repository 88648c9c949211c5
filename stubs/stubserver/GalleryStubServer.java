// Stand-in for the app's photo server (PhotoApiService) and common server (CommonHttpService): one localhost HTTP server.
package stubserver;

import app.core.crypto.AesUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Answers the photo server's and the common server's endpoints on one port. Lists come from the
 * JSON files in {@code stubs/stubserver/data} (the {code, msg, data} envelope; {@code ${base}} in
 * them becomes this server's base URL), uploads are stored in a temp folder and answered with an
 * image made from them, and the report, user and feedback posts are decrypted with AesUtils and kept.
 */
public final class GalleryStubServer {
    /** System properties read by PhotoHttpManager and CommonHttpManager; start() sets both. */
    public static final String PHOTO_BASE_URL = "gallery.photo.baseUrl";
    public static final String COMMON_BASE_URL = "gallery.common.baseUrl";
    /** Folder of the data files; relative paths resolve against the working directory. */
    public static final String DATA_DIR = "gallery.stub.data";

    /** One request body the common server received, its data field decrypted. */
    public static final class Received {
        public final String path;
        public final String data;

        Received(String path, String data) {
            this.path = path;
            this.data = data;
        }

        @Override
        public String toString() {
            return path + " " + data;
        }
    }

    private static final List<Received> RECEIVED = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, String> OVERRIDES = new ConcurrentHashMap<>();
    private static final Map<String, Integer> TASK_POLLS = new ConcurrentHashMap<>();
    private static final AtomicInteger COUNTER = new AtomicInteger();
    private static HttpServer server;
    private static String baseUrl;
    private static int lastPort;
    private static Path dataDir;
    private static Path uploadDir;

    private GalleryStubServer() {
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    /** Starts on the port used last in this JVM (a free one the first time); returns the base URL. */
    public static synchronized String start() {
        return start(lastPort);
    }

    /** Starts on the given port (0 = a free one), points both system properties at it, returns the base URL. */
    public static synchronized String start(int port) {
        if (server != null) {
            return baseUrl;
        }
        try {
            dataDir = Paths.get(System.getProperty(DATA_DIR, "stubs/stubserver/data")).toAbsolutePath();
            if (!Files.isDirectory(dataDir)) {
                throw new IllegalStateException("no data folder " + dataDir);
            }
            if (uploadDir == null) {
                uploadDir = Files.createTempDirectory("gallery-stub-uploads");
            }
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", GalleryStubServer::handle);
        server.start();
        lastPort = server.getAddress().getPort();
        baseUrl = "http://127.0.0.1:" + lastPort;
        System.setProperty(PHOTO_BASE_URL, baseUrl);
        System.setProperty(COMMON_BASE_URL, baseUrl);
        return baseUrl;
    }

    /** Stops the server; the system properties keep pointing at its port, so calls then fail. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static synchronized String baseUrl() {
        return baseUrl;
    }

    /** Everything the report, user and feedback endpoints received, oldest first. */
    public static List<Received> received() {
        synchronized (RECEIVED) {
            return new ArrayList<>(RECEIVED);
        }
    }

    /** The folder where uploads and the images made from them are stored. */
    public static Path uploadDir() {
        return uploadDir;
    }

    /** Answers a data file (e.g. "appUpdate") with this JSON instead of the file's; null drops it. */
    public static void override(String dataFile, String json) {
        if (json == null) {
            OVERRIDES.remove(dataFile);
        } else {
            OVERRIDES.put(dataFile, json);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            boolean post = "POST".equals(exchange.getRequestMethod());
            if (path.startsWith("/files/") && !post) {
                serveFile(exchange, path.substring("/files/".length()));
                return;
            }
            JsonElement answer = post ? post(path, query, body, exchange) : get(path, query);
            if (answer == null) {
                send(exchange, 404, "application/json", bytes(envelope(404, "no such endpoint", JsonNull.INSTANCE)));
            } else {
                send(exchange, 200, "application/json", bytes(answer));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "application/json", bytes(envelope(500, String.valueOf(e), JsonNull.INSTANCE)));
        } finally {
            exchange.close();
        }
    }

    private static JsonElement get(String path, Map<String, String> query) throws IOException {
        switch (path) {
            case "/photo/v1/getConfig":
                return data("getConfig");
            case "/photo/v1/getTreasureChest":
                return data("getTreasureChest");
            case "/photo/v1/getFunctionInfo":
                return data("getFunctionInfo", query.get("type"));
            case "/photo/v1/getTemplateList":
                return data("getTemplateList", query.get("type"));
            case "/photo/v1/getCategoryTemplate":
                return page(data("getCategoryTemplate"), query.get("page"), query.get("pagesize"));
            case "/photo/v2/getBackgroundList":
                return page(data("getBackgroundList"), query.get("page"), query.get("pagesize"));
            case "/photo/v2/getBackgroundCategory":
                return data("getBackgroundCategory");
            case "/photo/v1/wallpaper/category":
                return data("wallpaperCategory");
            case "/photo/v1/wallpaper/list":
                return page(data("wallpaperList"), query.get("page"), query.get("pageSize"));
            case "/common/v1/app/update":
                return data("appUpdate");
            default:
                return null;
        }
    }

    private static JsonElement post(String path, Map<String, String> query, byte[] body, HttpExchange exchange)
            throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        switch (path) {
            case "/photo/v1/photoCutout":
            case "/photo/v1/photoStyle":
            case "/photo/v1/personPhotoEdit":
            case "/photo/v1/oldPhoto":
            case "/photo/v1/cartoonPhoto":
            case "/photo/v1/uploadImg":
            case "/photo/v1/uploadFaceImg":
                return upload(path.substring(path.lastIndexOf('/') + 1), multipart(body, contentType).get("file"));
            case "/photo/v1/production": {
                String taskId = "task" + COUNTER.incrementAndGet();
                // A photo this server does not hold (any more) gives a task it does not know, which fails.
                String fileUrl = String.valueOf(query.get("file_url"));
                if (Files.isRegularFile(uploadDir.resolve(fileUrl.substring(fileUrl.lastIndexOf('/') + 1)))) {
                    TASK_POLLS.put(taskId, 0);
                }
                JsonObject data = new JsonObject();
                data.addProperty("taskId", taskId);
                return envelope(0, "", data);
            }
            case "/photo/v1/getProductStatus": {
                String taskId = query.get("task_id");
                Integer polls = taskId == null ? null : TASK_POLLS.computeIfPresent(taskId, (k, n) -> n + 1);
                JsonObject data = new JsonObject();
                // Unknown task: failed (2); first poll: running (0); later polls: done (1) with a video.
                data.addProperty("status", polls == null ? 2 : polls == 1 ? 0 : 1);
                data.addProperty("url", polls != null && polls > 1 ? baseUrl + "/files/" + taskId + ".mp4" : "");
                return envelope(0, "", data);
            }
            case "/common/v1/app/feedback":
            case "/common/v1/report/data":
            case "/common/v1/report/user": {
                String data = form(new String(body, StandardCharsets.UTF_8)).get("data");
                String plain;
                try {
                    plain = AesUtils.decrypt(data);
                } catch (Exception e) {
                    plain = data;
                }
                RECEIVED.add(new Received(path, plain));
                return envelope(0, "", JsonNull.INSTANCE);
            }
            default:
                return null;
        }
    }

    /** Stores the uploaded image; the upload endpoints answer its URL, the others a copy made from it. */
    private static JsonElement upload(String endpoint, byte[] file) throws IOException {
        String ext = file == null ? null : imageExtension(file);
        if (ext == null) {
            return envelope(-1, "未检测到人脸", JsonNull.INSTANCE);
        }
        int n = COUNTER.incrementAndGet();
        String stored = "upload" + n + "." + ext;
        Files.write(uploadDir.resolve(stored), file);
        if (!endpoint.startsWith("upload")) {
            stored = "upload" + n + "-" + endpoint + "." + ext;
            Files.write(uploadDir.resolve(stored), file);
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", baseUrl + "/files/" + stored);
        return envelope(0, "", data);
    }

    /** The data file name[-key].json (falling back to name.json), with ${base} replaced. */
    private static JsonElement data(String name, String key) throws IOException {
        if (key != null && (OVERRIDES.containsKey(name + "-" + key)
                || Files.exists(dataDir.resolve(name + "-" + key + ".json")))) {
            return data(name + "-" + key);
        }
        return data(name);
    }

    private static JsonElement data(String name) throws IOException {
        String text = OVERRIDES.get(name);
        if (text == null) {
            text = new String(Files.readAllBytes(dataDir.resolve(name + ".json")), StandardCharsets.UTF_8);
        }
        return JsonParser.parseString(text.replace("${base}", baseUrl));
    }

    /** Cuts data.list to the asked page; where data counts pages, sets nowPage and allPages. */
    private static JsonElement page(JsonElement answer, String page, String size) {
        JsonObject data = answer.getAsJsonObject().getAsJsonObject("data");
        if (data == null || page == null || size == null || !data.has("list")) {
            return answer;
        }
        JsonArray list = data.getAsJsonArray("list");
        int pageNo = Math.max(1, Integer.parseInt(page));
        int pageSize = Math.max(1, Integer.parseInt(size));
        JsonArray slice = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(list.size(), pageNo * pageSize); i++) {
            slice.add(list.get(i));
        }
        data.add("list", slice);
        if (data.has("allPages")) {
            data.addProperty("nowPage", pageNo);
            data.addProperty("allPages", Math.max(1, (list.size() + pageSize - 1) / pageSize));
        }
        return answer;
    }

    /** Uploads and the images made from them, else a placeholder made for the name's extension. */
    private static void serveFile(HttpExchange exchange, String name) throws IOException {
        Path stored = uploadDir.resolve(name).normalize();
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = CONTENT_TYPES.get(ext);
        if (stored.startsWith(uploadDir) && Files.isRegularFile(stored)) {
            send(exchange, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(stored));
        } else if (ext.equals("png") || ext.equals("jpg") || ext.equals("jpeg")) {
            send(exchange, 200, type, placeholderImage(name, ext.equals("png") ? "png" : "jpg"));
        } else if (ext.equals("mp4")) {
            // An MP4 header (ftyp box) only: the app downloads and keeps videos, nothing decodes them here.
            send(exchange, 200, type, new byte[] {0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                    'm', 'p', '4', '1'});
        } else if (ext.equals("apk")) {
            send(exchange, 200, type, ("placeholder " + name).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final Map<String, String> CONTENT_TYPES = Map.of(
            "png", "image/png", "jpg", "image/jpeg", "jpeg", "image/jpeg", "gif", "image/gif",
            "webp", "image/webp", "bmp", "image/bmp", "mp4", "video/mp4",
            "apk", "application/vnd.android.package-archive");

    /** A 64x64 image of one colour picked from the name, so different names look different. */
    private static byte[] placeholderImage(String name, String format) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    /** The image format the bytes start with, or null when they are no image. */
    private static String imageExtension(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 && (b[2] & 0xff) == 0xff) {
            return "jpg";
        }
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "png";
        }
        if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            return "gif";
        }
        if (b.length > 12 && b[0] == 'R' && b[1] == 'I' && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') {
            return "webp";
        }
        if (b.length > 2 && b[0] == 'B' && b[1] == 'M') {
            return "bmp";
        }
        return null;
    }

    private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");

    /** The contents of a multipart/form-data body's parts by name. */
    private static Map<String, byte[]> multipart(byte[] body, String contentType) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundary = contentType.substring(at + "boundary=".length()).split(";")[0].replace("\"", "").trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, headerEnd, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            Matcher name = NAME.matcher(headers);
            if (name.find()) {
                parts.put(name.group(1), Arrays.copyOfRange(body, headersEnd + headerEnd.length, next - 2));
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A query string or form-urlencoded body as a map. */
    private static Map<String, String> form(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static JsonObject envelope(int code, String msg, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        answer.add("data", data);
        return answer;
    }

    private static byte[] bytes(JsonElement json) {
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
