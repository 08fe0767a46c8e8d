/*
 * Stand-in for the app's two servers, the rewards API (https://api.rewards.example) and the media
 * host (https://media-host.example), on 127.0.0.1. Point the app at it with the preference
 * server_url. Run alone: java stubs/server/stub/Server.java <folder> [port]
 *   POST /GetAlllivetvList.php  the folder's channels.json, or "failure" where there is none
 *   GET  /admin/<file>          the folder's <file>
 *   POST /api/update_profile    keeps the user's form fields (email, points) under user_id, prints them
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class Server {
    /** The last update_profile form of each user, by user_id. */
    public final Map<String, Map<String, String>> users = Collections.synchronizedMap(new HashMap<>());
    private final HttpServer http;

    public Server(Path folder, int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/GetAlllivetvList.php", exchange -> {
            Path channels = folder.resolve("channels.json");
            send(exchange, 200, Files.exists(channels) ? Files.readAllBytes(channels) : "failure".getBytes());
        });
        http.createContext("/admin/", exchange -> {
            Path file = folder.resolve(exchange.getRequestURI().getPath().substring("/admin/".length()));
            boolean found = Files.isRegularFile(file);
            send(exchange, found ? 200 : 404, found ? Files.readAllBytes(file) : new byte[0]);
        });
        http.createContext("/api/update_profile", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] pair = field.split("=", 2);
                if (pair.length == 2) {
                    form.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8), URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
                }
            }
            System.out.println("update_profile: " + form);
            users.put(form.get("user_id"), form);
            send(exchange, 200, "{\"status\":\"success\"}".getBytes());
        });
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    public Server start() {
        http.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        Server server = new Server(Path.of(args[0]).toAbsolutePath(), args.length > 1 ? Integer.parseInt(args[1]) : 8080).start();
        System.out.println("Serving " + args[0] + " on http://127.0.0.1:" + server.port());
    }
}
