package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.xl.utils.StarUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the game server, on https://127.0.0.1:PORT (the manifest's Star_IP and GenAd_URL
 * point here), with a certificate for 127.0.0.1 that keytool makes at start and that this JVM's
 * HTTPS connections are then set to trust, as a device trusts the real server's. Every POST gets
 * {"id": ...} made from its form params: an ad order (GenAd_URL) from uid, ad_unitId and
 * ad_extra, and no id when uid is empty; any other request from all its values.
 */
public class GameServer {

    public static final int PORT = 18765;
    public static final String GEN_AD_PATH = "/ad/genAd";

    private static final char[] PASSWORD = "gameserver".toCharArray();

    private static HttpsServer server;

    /** Starts the server once; a server already listening on PORT is used as it is. */
    public static synchronized void start() throws IOException {
        if (server != null)
            return;
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (BindException e) {
            return;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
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

    /** A self-signed key for 127.0.0.1, served by the server and trusted by the client. */
    private static SSLContext tls() throws IOException {
        File keys = File.createTempFile("gameserver", ".p12");
        keys.delete();
        keys.deleteOnExit();
        try {
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "gameserver", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                    "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-storetype", "PKCS12",
                    "-keystore", keys.getPath(), "-storepass", new String(PASSWORD)).inheritIO().start();
            if (keytool.waitFor() != 0)
                throw new IOException("keytool failed");
            KeyStore store = KeyStore.getInstance("PKCS12");
            InputStream in = new FileInputStream(keys);
            store.load(in, PASSWORD);
            in.close();
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(store, PASSWORD);
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(store);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
            return context;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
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
