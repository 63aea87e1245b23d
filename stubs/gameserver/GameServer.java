package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.xl.utils.StarUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the game server, on 127.0.0.1:PORT (the manifest's Star_IP and GenAd_URL point
 * here). Every POST gets {"id": ...} made from its form params: an ad order (GenAd_URL) from uid,
 * ad_unitId and ad_extra, and no id when uid is empty; any other request from all its values.
 */
public class GameServer {

    public static final int PORT = 18765;
    public static final String GEN_AD_PATH = "/ad/genAd";

    private static HttpServer server;

    /** Starts the server once; a server already listening on PORT is used as it is. */
    public static synchronized void start() throws IOException {
        if (server != null)
            return;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (BindException e) {
            return;
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] reply = answer(exchange.getRequestURI().getPath(), form(exchange.getRequestBody()))
                        .getBytes("utf-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        server.start();
    }

    static String answer(String path, Map<String, String> params) {
        StringBuilder id = new StringBuilder();
        if (GEN_AD_PATH.equals(path)) {
            String uid = params.get("uid");
            if (uid == null || uid.isEmpty())
                return "{}";
            id.append(uid).append('-').append(params.get("ad_unitId")).append('-').append(params.get("ad_extra"));
        } else {
            for (String value : params.values())
                id.append(id.length() == 0 ? "" : "-").append(value);
        }
        return "{\"id\":" + JSONObject.quote(id.toString()) + "}";
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        Map<String, String> params = new TreeMap<String, String>();
        for (String pair : StarUtils.loadTextFile(in).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                params.put(URLDecoder.decode(pair.substring(0, eq), "utf-8"), URLDecoder.decode(pair.substring(eq + 1), "utf-8"));
        }
        return params;
    }
}
