/*
 * Loads data.txt once at construction, where each comma-split line starting with category or
 * picture becomes a category name keyed by id or a Picture record, then serves every request from
 * that memory. answer merges the query string with the posted form, the body's values replacing
 * the query's, and picks the rows by the action: popular sorts by views descending, recent by age
 * ascending, and updateview first adds one view to the picture named by vid. Any other action
 * gives an empty Data array. answer and views are synchronized, so a count that views reads is
 * never mid-update.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Stand-in for the app's server at www.backend.example, which can't be had. It listens on
 * 127.0.0.1 port 80 and answers the app's actions at /videoapp/Androidfile/jsn.php from
 * stubs/backend/data.txt, and serves the picture files of stubs/backend/image_wts/ at
 * /videoapp/image_wts/. Views added by updateview live as long as the server.
 * Run it on its own from the project's root, as root: java stubs/backend/backend/Backend.java
 */
public class Backend {
    static final Path HOME = Paths.get("stubs", "backend");

    static class Picture {
        String id, file, categoryId;
        int views, age;
    }

    private final Map<String, String> categories = new LinkedHashMap<>();
    private final List<Picture> pictures = new ArrayList<>();
    private final HttpServer server;

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Server stand-in on http://127.0.0.1:80/videoapp/");
    }

    public static Backend start() throws IOException {
        return new Backend();
    }

    private Backend() throws IOException {
        for (String line : Files.readAllLines(HOME.resolve("data.txt"), StandardCharsets.UTF_8)) {
            String[] f = line.split(",");
            if (f[0].equals("category")) {
                categories.put(f[1], f[2]);
            } else if (f[0].equals("picture")) {
                Picture p = new Picture();
                p.id = f[1];
                p.file = f[2];
                p.categoryId = f[3];
                p.views = Integer.parseInt(f[4]);
                p.age = Integer.parseInt(f[5]);
                pictures.add(p);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/videoapp/Androidfile/jsn.php", this::answer);
        server.createContext("/videoapp/image_wts/", this::picture);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized int views(String pictureId) {
        return find(p -> p.id.equals(pictureId)).stream().mapToInt(p -> p.views).sum();
    }

    private synchronized void answer(HttpExchange exchange) throws IOException {
        Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
        form.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String id = form.getOrDefault("id", "");
        StringBuilder rows = new StringBuilder();
        switch (form.getOrDefault("action", "")) {
            case "catd":
                for (Map.Entry<String, String> c : categories.entrySet()) {
                    rows.append(",{\"c_id\":").append(json(c.getKey()))
                            .append(",\"c_category\":").append(json(c.getValue())).append('}');
                }
                break;
            case "popular":
                rows(rows, sorted(Comparator.comparingInt((Picture p) -> -p.views)));
                break;
            case "recent":
                rows(rows, sorted(Comparator.comparingInt((Picture p) -> p.age)));
                break;
            case "selectbyid":
                rows(rows, find(p -> p.categoryId.equals(id)));
                break;
            case "search":
                String text = id.toLowerCase(Locale.ROOT);
                rows(rows, find(p -> p.file.toLowerCase(Locale.ROOT).contains(text)
                        || categories.get(p.categoryId).toLowerCase(Locale.ROOT).contains(text)));
                break;
            case "updateview":
                List<Picture> seen = find(p -> p.id.equals(form.get("vid")));
                seen.forEach(p -> p.views++);
                rows(rows, seen);
                break;
        }
        send(exchange, 200, ("{\"Data\":[" + (rows.length() > 0 ? rows.substring(1) : "") + "]}")
                .getBytes(StandardCharsets.UTF_8));
    }

    private void picture(HttpExchange exchange) throws IOException {
        Path file = HOME.resolve("image_wts").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName());
        if (Files.isRegularFile(file)) {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            send(exchange, 200, Files.readAllBytes(file));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private List<Picture> find(Predicate<Picture> test) {
        List<Picture> found = new ArrayList<>();
        for (Picture p : pictures) {
            if (test.test(p)) {
                found.add(p);
            }
        }
        return found;
    }

    private List<Picture> sorted(Comparator<Picture> order) {
        List<Picture> all = new ArrayList<>(pictures);
        all.sort(order);
        return all;
    }

    private void rows(StringBuilder rows, List<Picture> list) {
        for (Picture p : list) {
            rows.append(",{\"w_id\":").append(json(p.id)).append(",\"w_img\":").append(json(p.file))
                    .append(",\"c_category\":").append(json(categories.get(p.categoryId))).append('}');
        }
    }

    private static String json(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                String[] kv = pair.split("=", 2);
                values.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
