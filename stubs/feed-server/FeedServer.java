/*
 * Stand-in for the feed host feeds.example, which does not exist. Serves the feeds, the search and
 * the images the app asks for, each computed from faces.tsv (one face a line: category, tab, name;
 * a face's id is its line number).
 *
 * Run from the project's folder: java stubs/feed-server/FeedServer.java <port>
 * and start the app's JVM with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>, so that its
 * requests for feeds.example reach this server.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class FeedServer {
    static final String HOST = "http://feeds.example";
    static final int PAGE_SIZE = 10;
    static final Pattern FEED = Pattern.compile("/android/feed_(\\w+)\\.php");
    static final Pattern IMAGE = Pattern.compile("/(images|faces)/(\\d+)\\.png");

    record Face(int id, String category, String name) {
        String image() {
            return HOST + "/images/" + id + ".png";
        }
    }

    static final List<Face> faces = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        List<String> lines = Files.readAllLines(Path.of("stubs/feed-server/faces.tsv"));
        for (int i = 0; i < lines.size(); i++) {
            String[] fields = lines.get(i).split("\t");
            faces.add(new Face(i + 1, fields[0], fields[1]));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", FeedServer::handle);
        server.start();
        System.out.println("feed server on port " + args[0]);
    }

    static void handle(HttpExchange exchange) throws IOException {
        // Through a proxy the request line carries the absolute URL; the path is read from it.
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        Matcher feed = FEED.matcher(path);
        Matcher image = IMAGE.matcher(path);
        List<Face> inFeed = feed.matches()
                ? faces.stream().filter(f -> f.category().equals(feed.group(1))).toList() : List.of();
        int id = image.matches() ? Integer.parseInt(image.group(2)) : 0;
        if (path.equals("/android/search.php")) {
            String query = param(uri, "query").toLowerCase(Locale.ROOT);
            List<String> found = new ArrayList<>();
            for (Face face : faces) {
                if (face.name().toLowerCase(Locale.ROOT).contains(query)) {
                    found.add("{\"name\": " + quote(face.name()) + ", \"image\": " + quote(face.image())
                            + ", \"category\": " + quote(face.category()) + "}");
                }
            }
            send(exchange, 200, "application/json", json(found));
        } else if (!inFeed.isEmpty()) {
            int from = (Integer.parseInt(param(uri, "page")) - 1) * PAGE_SIZE;
            List<String> page = new ArrayList<>();
            for (int i = Math.max(from, 0); i < Math.min(from + PAGE_SIZE, inFeed.size()); i++) {
                Face face = inFeed.get(i);
                page.add("{\"image\": " + quote(face.image()) + ", \"name\": " + quote(face.name())
                        + ", \"direct_link\": " + quote(HOST + "/faces/" + face.id() + ".png") + "}");
            }
            send(exchange, 200, "application/json", json(page));
        } else if (id >= 1 && id <= faces.size()) {
            send(exchange, 200, "image/png", png(id));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    static String param(URI uri, String name) {
        String query = uri.getRawQuery() == null ? "" : uri.getRawQuery();
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static byte[] json(List<String> objects) {
        return ("[" + String.join(", ", objects) + "]").getBytes(StandardCharsets.UTF_8);
    }

    /** A plain square whose colour follows from the face's id. */
    static byte[] png(int id) throws IOException {
        BufferedImage image = new BufferedImage(250, 250, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((id * 0.13f) % 1f, 0.6f, 0.85f);
        for (int y = 0; y < 250; y++) {
            for (int x = 0; x < 250; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
