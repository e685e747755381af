// Stand-in for the maker's ad-list server, which can't be had: a small HTTP server on
// 127.0.0.1. It answers the form POST "packagename=..." to getalladswithadid.php with
// {"success":1,"data":[{"app_name","package_name","app_icon"}, ...]}, the entries that its data
// file keeps for that package (success 0 for a package the file doesn't name), and serves the
// icons the entries name. The app reaches it through the system property adservice.url.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AdServer {
    public static final String URL_PROPERTY = "adservice.url";
    static final String PATH = "/prank_adservice/";

    private final File dataFile;
    private HttpServer server;

    /**
     * dataFile holds one entry a line: package, app name, app package and icon file, separated by
     * tabs; a package alone on its line is named with no entries. Icons are read from its folder.
     */
    public AdServer(File dataFile) {
        this.dataFile = dataFile;
    }

    /**
     * Starts on the port of 127.0.0.1 (0: a free one), points adservice.url at it and returns
     * that address.
     */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
        server.createContext(PATH + "getalladswithadid.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String form = new String(readAll(exchange), StandardCharsets.UTF_8);
                String packageName = "";
                for (String pair : form.split("&")) {
                    if (pair.startsWith("packagename=")) {
                        packageName = URLDecoder.decode(pair.substring("packagename=".length()), "UTF-8");
                    }
                }
                reply(exchange, 200, entries(packageName, base + "icons/").getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext(PATH + "icons/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File icon = new File(dataFile.getParentFile(), new File(exchange.getRequestURI().getPath()).getName());
                readAll(exchange);
                if (icon.isFile()) {
                    reply(exchange, 200, Files.readAllBytes(icon.toPath()));
                } else {
                    reply(exchange, 404, new byte[0]);
                }
            }
        });
        server.start();
        System.setProperty(URL_PROPERTY, base);
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    String entries(String packageName, String iconBase) throws IOException {
        try {
            JSONArray data = new JSONArray();
            boolean named = false;
            for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
                String[] fields = line.split("\t");
                if (line.startsWith("#") || !fields[0].equals(packageName)) {
                    continue;
                }
                named = true;
                if (fields.length >= 4) {
                    data.put(new JSONObject().put("app_name", fields[1]).put("package_name", fields[2])
                            .put("app_icon", iconBase + fields[3]));
                }
            }
            return named ? new JSONObject().put("success", 1).put("data", data).toString()
                    : new JSONObject().put("success", 0).toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    static byte[] readAll(HttpExchange exchange) throws IOException {
        return exchange.getRequestBody().readAllBytes();
    }

    static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
