// The mclo.gs stand-in service: a small HTTP server on a localhost port that answers the three
// requests the mclo.gs library makes (GET /1/filters, GET /1/limits, POST /1/log), prints each
// upload and keeps it, so that a report can be read where it arrived.
package standin.mclogs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class MclogsService {
    /** The uploads by id. */
    public final Map<String, String> uploads = new ConcurrentHashMap<>();
    /** Whether the filters hold regex filters; without them the service offers no redaction rule. */
    public volatile boolean regexFilters = true;
    /** The HTTP status of the answer to an upload; anything but 200 refuses it. */
    public volatile int uploadStatus = 200;
    /** How long an upload takes before it is answered. */
    public volatile int uploadDelaySeconds;
    private final HttpServer server;

    /** Starts on this localhost port; 0 picks a free one. */
    public MclogsService(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/1/filters", exchange -> answer(exchange, 200, filters().toString()));
        server.createContext("/1/limits", exchange -> answer(exchange, 200, "{\"maxLength\":10485760,\"maxLines\":25000}"));
        server.createContext("/1/log", this::upload);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private JsonArray filters() {
        JsonArray filters = new JsonArray();
        if (regexFilters) {
            JsonObject filter = new JsonObject();
            filter.addProperty("type", "regex");
            filter.addProperty("pattern", "\\b(?:\\d{1,3}\\.){3}\\d{1,3}\\b");
            filter.addProperty("replacement", "**.**.**.**");
            filters.add(filter);
        }
        return filters;
    }

    private void upload(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            Thread.sleep(uploadDelaySeconds * 1000L);
        } catch (InterruptedException interrupted) {
            Thread.currentThread().interrupt();
        }
        if (uploadStatus != 200) {
            System.out.println("[mclogs] upload refused (HTTP " + uploadStatus + ")");
            answer(exchange, uploadStatus, "{\"success\":false,\"error\":\"Upload refused.\"}");
            return;
        }
        String content = JsonParser.parseString(body).getAsJsonObject().get("content").getAsString();
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 7);
        uploads.put(id, content);
        System.out.println("[mclogs] upload " + id + " (" + content.length() + " characters, "
            + content.lines().count() + " lines):\n" + content + "\n[mclogs] end of upload " + id);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("id", id);
        answer.addProperty("url", "https://mclo.gs/" + id);
        answer(exchange, 200, answer.toString());
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Options: --port N (default 8090), --no-regex-filters, --refuse-uploads, --upload-delay SECONDS.
     * Runs until the process is ended.
     */
    public static void main(String[] args) throws IOException {
        int port = 8090;
        boolean regexFilters = true;
        int uploadStatus = 200;
        int delay = 0;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--port" -> port = Integer.parseInt(args[++i]);
                case "--no-regex-filters" -> regexFilters = false;
                case "--refuse-uploads" -> uploadStatus = 503;
                case "--upload-delay" -> delay = Integer.parseInt(args[++i]);
                default -> throw new IllegalArgumentException("Unknown option: " + args[i]);
            }
        }
        MclogsService service = new MclogsService(port);
        service.regexFilters = regexFilters;
        service.uploadStatus = uploadStatus;
        service.uploadDelaySeconds = delay;
        System.out.println("[mclogs] stand-in service on http://localhost:" + service.port());
    }
}
