/*
 * Stand-in for the wallpaper backend API, which cannot be reached here: a small working server on
 * a free loopback port, serving catalogue.json and ads.json beside this file. Image URLs point back
 * at this server, which draws each image as one solid colour taken from its name.
 */
package com.rallenex.trendwal.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class ApiServer {
    private final Gson gson = new Gson();
    private final JsonObject catalogue = load("catalogue.json");
    private final JsonObject ads = load("ads.json");
    private final List<JsonObject> clicks = new ArrayList<>();
    private final List<String> deviceInfo = new ArrayList<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final HttpServer server;
    private volatile boolean failing;

    private ApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/", this::api);
        server.createContext("/images/", exchange -> drawImage(exchange, 270, 480));
        server.createContext("/thumbs/", exchange -> drawImage(exchange, 54, 96));
        server.setExecutor(executor);
        server.start();
    }

    public static ApiServer start() throws IOException {
        return new ApiServer();
    }

    /** The server's address, such as http://127.0.0.1:40123, for the app's trendwal.server setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** From now on every API request is answered 500 with no body, as a backend in trouble does. */
    public void fail() {
        failing = true;
    }

    /** The stats rows posted to rss/InsertRssImageClicks, in arrival order. */
    public synchronized List<JsonObject> clicks() {
        return new ArrayList<>(clicks);
    }

    /** The device-info records posted to apk/DeviceInfo, in arrival order. */
    public synchronized List<String> deviceInfo() {
        return new ArrayList<>(deviceInfo);
    }

    private JsonObject load(String name) {
        return gson.fromJson(new InputStreamReader(ApiServer.class.getResourceAsStream(name), StandardCharsets.UTF_8), JsonObject.class);
    }

    private void api(HttpExchange exchange) throws IOException {
        if (failing) {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        String path = exchange.getRequestURI().getPath().substring("/api/".length()).toLowerCase();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        switch (path) {
            case "rss/getrsstagcategories":
                JsonObject home = new JsonObject();
                home.add("objRssClass", categories(base));
                home.add("objRssClass2", todaysWallpapers(base));
                send(exchange, home);
                break;
            case "rss/getrssimagedata":
                send(exchange, categoryImages(base, query(exchange, "Anum")));
                break;
            case "rss/getadswallpaper":
                JsonObject settings = ads.deepCopy();
                settings.addProperty("SplashScreenimg", imageUrl(base, "images", "Splash"));
                JsonArray list = new JsonArray();
                list.add(settings);
                send(exchange, list);
                break;
            case "rss/insertrssimageclicks":
                JsonObject stats = gson.fromJson(body(exchange), JsonObject.class);
                boolean stored = stats != null && stats.has("RssAnum") && !stats.get("RssAnum").getAsString().isEmpty();
                if (stored) {
                    synchronized (this) {
                        clicks.add(stats);
                    }
                }
                send(exchange, gson.toJsonTree(stored ? 1 : 0));
                break;
            case "apk/deviceinfo":
                String record = gson.fromJson(body(exchange), String.class);
                boolean empty = record == null || record.isEmpty();
                if (!empty) {
                    synchronized (this) {
                        deviceInfo.add(record);
                    }
                }
                send(exchange, gson.toJsonTree(empty ? "Empty record" : "OK"));
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
        }
    }

    /** Every category as an Image: its first image is its cover. */
    private JsonArray categories(String base) {
        JsonArray result = new JsonArray();
        for (JsonElement element : catalogue.getAsJsonArray("categories")) {
            JsonObject category = element.getAsJsonObject();
            String cover = category.getAsJsonArray("images").get(0).getAsString();
            result.add(image(base, category.get("tag").getAsString(), category.get("name").getAsString(), cover,
                    category.get("flag").getAsString()));
        }
        return result;
    }

    private JsonArray todaysWallpapers(String base) {
        JsonArray result = new JsonArray();
        for (JsonElement element : catalogue.getAsJsonArray("today")) {
            JsonObject wallpaper = element.getAsJsonObject();
            String name = wallpaper.get("image").getAsString();
            result.add(image(base, wallpaper.get("tag").getAsString(), name, name, ""));
        }
        return result;
    }

    private JsonObject image(String base, String tag, String description, String picture, String flag) {
        JsonObject image = new JsonObject();
        image.addProperty("RssTagAnum", tag);
        image.addProperty("TagDescription", description);
        image.addProperty("WPCoverImage", imageUrl(base, "images", picture));
        image.addProperty("CategFlag", flag);
        image.addProperty("ThumbNail", imageUrl(base, "thumbs", picture));
        image.addProperty("selected", false);
        return image;
    }

    /** A category's images, each with its full image and its thumbnail; none for a tag not held. */
    private JsonArray categoryImages(String base, String tag) {
        JsonArray result = new JsonArray();
        for (JsonElement element : catalogue.getAsJsonArray("categories")) {
            JsonObject category = element.getAsJsonObject();
            if (!category.get("tag").getAsString().equals(tag)) {
                continue;
            }
            for (JsonElement name : category.getAsJsonArray("images")) {
                JsonObject image = new JsonObject();
                image.addProperty("RssAnum", tag);
                image.addProperty("MetaValue", imageUrl(base, "images", name.getAsString()));
                image.addProperty("TagDescription", imageUrl(base, "thumbs", name.getAsString()));
                image.addProperty("selected", false);
                result.add(image);
            }
        }
        return result;
    }

    private static String imageUrl(String base, String kind, String name) {
        try {
            return base + "/" + kind + "/" + URLEncoder.encode(name, "UTF-8") + ".png";
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A PNG of one solid colour, taken from the name's hash. */
    private void drawImage(HttpExchange exchange, int width, int height) throws IOException {
        String file = exchange.getRequestURI().getPath().replaceFirst("^/[a-z]+/", "");
        String name = URLDecoder.decode(file.replaceFirst("\\.png$", ""), "UTF-8");
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(name.hashCode() & 0xFFFFFF).getRGB();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                picture.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    private static String query(HttpExchange exchange, String key) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                if (parts[0].equals(key) && parts.length == 2) {
                    return URLDecoder.decode(parts[1], "UTF-8");
                }
            }
        }
        return "";
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private void send(HttpExchange exchange, JsonElement json) throws IOException {
        byte[] bytes = gson.toJson(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
