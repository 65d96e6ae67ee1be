/*
 * Stand-in backend for tests and runs (not the real server): a JDK HTTP server on 127.0.0.1 serving
 * the bridge/*.htm paths AppBridge calls and the pictures, videos, files and pages whose URLs it
 * hands out. The app finds it through -Dniu.bridge.url=http://127.0.0.1:<port>/ . The catalogue is
 * stubs/server/data/catalog.json (-Dniu.bridge.data=<dir>), else the class path resource /catalog.json.
 */
package stub.bridge;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BridgeServer {
    private final HttpServer server;
    private final ExecutorService executor;
    private final Bridge bridge;

    private BridgeServer(HttpServer server, ExecutorService executor, Bridge bridge) {
        this.server = server;
        this.executor = executor;
        this.bridge = bridge;
    }

    /** Starts a server with fresh state on 127.0.0.1:port (0 = any free port). */
    public static BridgeServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stub-bridge");
            thread.setDaemon(true);
            return thread;
        });
        BridgeServer bridgeServer = new BridgeServer(server, executor, new Bridge(catalogue()));
        server.createContext("/", bridgeServer::handle);
        server.setExecutor(executor);
        server.start();
        return bridgeServer;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base address the app takes as AppBridge.HTTP_PATH, with its trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        BridgeServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Stand-in backend at " + server.url() + " (run the app with -Dniu.bridge.url=" + server.url() + ")");
    }

    private static Map<String, Object> catalogue() throws IOException {
        Path file = Path.of(System.getProperty("niu.bridge.data", "stubs/server/data"), "catalog.json");
        if (Files.exists(file)) {
            return Bridge.map(Json.parse(Files.readString(file), true));
        }
        try (InputStream in = BridgeServer.class.getResourceAsStream("/catalog.json")) {
            if (in == null) {
                throw new FileNotFoundException(file.toAbsolutePath().toString());
            }
            return Bridge.map(Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), true));
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath().substring(1);
            String host = exchange.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/";
            // Query pairs are read first and body fields go into the same map, so a name sent in
            // both keeps the body's value; each name holds one value here, although form and
            // multipart bodies allow a name to repeat.
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery(), new HashMap<>());
            byte[] body = exchange.getRequestBody().readAllBytes();
            String name = path.replaceAll("^[a-z]+/|\\.[a-z0-9]+$", "");
            if (path.matches("bridge/(buyer/)?[a-z_]+\\.htm")) {
                String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
                Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
                byte[] file = type.startsWith("multipart/form-data") && boundary.find()
                        ? multipart(body, boundary.group(1), query) : null;
                if (file == null) {
                    // Any body without a multipart boundary is read as form fields whatever its
                    // Content-Type says, so a JSON body is not parsed as JSON.
                    form(new String(body, StandardCharsets.UTF_8), query);
                }
                Map<String, Object> result;
                try {
                    result = bridge.call(path.substring(7, path.length() - 4), new Bridge.Req(query, file, base));
                } catch (Bridge.Fail fail) {
                    result = Bridge.obj("resultCode", fail.code, "resultMessage", fail.getMessage());
                }
                if (result != null) {
                    send(exchange, "application/json;charset=UTF-8", Json.write(result, base).getBytes(StandardCharsets.UTF_8));
                    return;
                }
            } else if (path.matches("img/[A-Za-z0-9_]+\\.png")) {
                // Sizes are clamped to 1..2048 rather than rejected; a w or h that is not an
                // integer throws, and the catch below answers that with a 400.
                int w = Math.max(1, Math.min(2048, Integer.parseInt(query.getOrDefault("w", "100"))));
                int h = Math.max(1, Math.min(2048, Integer.parseInt(query.getOrDefault("h", "100"))));
                send(exchange, "image/png", Media.png(name, w, h));
                return;
            } else if (path.matches("media/[A-Za-z0-9_]+\\.mp4")) {
                send(exchange, "video/mp4", Media.video(name));
                return;
            } else if (path.matches("download/[A-Za-z0-9_]+\\.apk")) {
                send(exchange, "application/vnd.android.package-archive", Media.apk(name));
                return;
            } else if (path.matches("file/[A-Za-z0-9_.]+") && bridge.file(path.substring(5)) != null) {
                String suffix = path.substring(path.lastIndexOf('.') + 1);
                String type = suffix.equals("mp3") ? "audio/mpeg" : suffix.equals("png") ? "image/png" : "image/jpeg";
                send(exchange, type, bridge.file(path.substring(5)));
                return;
            } else if (path.matches("page/[a-z]+/\\d+")) {
                String[] parts = path.split("/");
                String html = Pages.page(bridge, parts[1], Long.parseLong(parts[2]), base);
                if (html != null) {
                    send(exchange, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            exchange.sendResponseHeaders(404, -1);
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(400, -1);
        }
    }

    /** Adds the pairs of a form-encoded text to params. */
    private static Map<String, String> form(String text, Map<String, String> params) {
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int at = pair.indexOf('=');
                String key = URLDecoder.decode(at < 0 ? pair : pair.substring(0, at), StandardCharsets.UTF_8);
                params.put(key, at < 0 ? "" : URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** Adds the text parts of a multipart body to params and returns the file part's bytes. */
    private static byte[] multipart(byte[] body, String boundary, Map<String, String> params) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        byte[] file = new byte[0];
        int at = text.indexOf(delimiter);
        while (at >= 0 && !text.startsWith("--", at + delimiter.length())) {
            int headerEnd = text.indexOf("\r\n\r\n", at);
            int end = headerEnd < 0 ? -1 : text.indexOf("\r\n" + delimiter, headerEnd);
            if (end < 0) {
                break;
            }
            String headers = text.substring(at + delimiter.length(), headerEnd);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, end);
            Matcher name = Pattern.compile(";\\s*name=\"([^\"]*)\"").matcher(headers);
            // Only one file comes back: among several filename= parts the last one wins, and a
            // part's field name and own Content-Type are ignored; text parts are read as UTF-8
            // whatever charset they declare.
            if (headers.contains("filename=")) {
                file = content;
            } else if (name.find()) {
                params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            at = end + 2;
        }
        return file;
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
