// Stand-in for the app's web API, for this machine: serves the story categories and stories in
// api-data.txt (or the file given second), and placeholder.png for every image.
// Run from the project's root: java stubs/ApiServer.java PORT [DATAFILE]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {

    static final int PAGE_SIZE = 10;
    // Data lines are tab-separated: "cat id name banner" or "story categoryId image htmlText".
    static final List<String[]> categories = new ArrayList<>(), stories = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        for (String line : Files.readAllLines(Paths.get(args.length > 1 ? args[1] : "stubs/api-data.txt"), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (f[0].equals("cat")) categories.add(f);
            if (f[0].equals("story")) stories.add(f);
        }
        byte[] png = Files.readAllBytes(Paths.get("stubs/placeholder.png"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            String json = path.equals("/API/index.php") ? answer(query(exchange)) : null;
            if (json != null) {
                send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/API/images/")) {
                send(exchange, 200, "image/png", png);
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        System.out.println("API stand-in on http://127.0.0.1:" + args[0] + "/");
    }

    /** The JSON for an API call, or null for an unknown one. */
    static String answer(Map<String, String> q) {
        StringBuilder json = new StringBuilder();
        if ("StoryCat".equals(q.get("action")) && q.containsKey("page")) {
            int page;
            try {
                page = Integer.parseInt(q.get("page"));
            } catch (NumberFormatException e) {
                return null;
            }
            for (int i = Math.max(0, (page - 1) * PAGE_SIZE); i < Math.min(categories.size(), page * PAGE_SIZE); i++) {
                String[] c = categories.get(i);
                json.append(json.length() == 0 ? "" : ",").append("{\"id\":").append(quote(c[1]))
                        .append(",\"name\":").append(quote(c[2])).append(",\"banner\":").append(quote(c[3])).append("}");
            }
            return "{\"Count\":\"" + categories.size() + "\",\"StoryCat\":[" + json + "]}";
        }
        if ("Story".equals(q.get("action")) && q.containsKey("id")) {
            for (String[] s : stories) {
                if (s[1].equals(q.get("id"))) {
                    json.append(json.length() == 0 ? "" : ",").append("{\"desc\":").append(quote(s[3]))
                            .append(",\"image\":").append(quote(s[2])).append("}");
                }
            }
            return "{\"Story\":[" + json + "]}";
        }
        return null;
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> q = new HashMap<>();
        String raw = exchange.getRequestURI().getQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        return q;
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
