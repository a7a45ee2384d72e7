/*
 * Stands in for the servers of every host the code calls (*.example): one server on 127.0.0.1, HTTP on
 * port 80 and HTTPS on port 443. The code's URLs stay as written: the JVM property jdk.net.hosts.file
 * names server/hosts (mapping those hosts to 127.0.0.1) and javax.net.ssl.trustStore the trust store
 * the build makes (stubs/target/server/truststore.p12).
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    /** Every host/path group the code calls, one handler each. A new path: its handler, added here. */
    static final StubHandler[] HANDLERS = {
            new FeedbackHandler(),
            new LScreenHandler(),
            new FileHandler("img.example"),
            new FileHandler("store.example"),
            new GlobalStoreHandler(),
            new KvpHandler(),
            new CategoriesHandler(),
            new UpgradeHandler(),
            new FeedbackHandler("api.launcher.example", "/launcher-api/api/set/feedback"),
            new ThemeStoreHandler(),
            new WallpaperStoreHandler(),
    };

    private static final String ADDRESS = "127.0.0.1";
    private static final char[] KEY_PASSWORD = "changeit".toCharArray();
    /** Ports 80 and 443 are shared by every build and run on this machine: wait this long for them. */
    private static final long BIND_WAIT_MS = 120 * 1000;

    private static HttpServer sHttp;
    private static HttpsServer sHttps;
    private static ExecutorService sExecutor;
    /** A path (its end) after whose answer the server stops, or null. */
    private static volatile String sStopAfter;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server on " + ADDRESS + ":80 and :443");
    }

    public static synchronized void start() throws Exception {
        if (sHttp != null) {
            return;
        }
        HttpHandler dispatcher = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        };
        sExecutor = Executors.newCachedThreadPool();
        HttpServer http = HttpServer.create();
        HttpsServer https = HttpsServer.create();
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        bind(http, 80);
        bind(https, 443);
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.createContext("/", dispatcher);
            server.setExecutor(sExecutor);
            server.start();
        }
        sHttp = http;
        sHttps = https;
    }

    public static synchronized void stop() {
        if (sHttp == null) {
            return;
        }
        sHttp.stop(0);
        sHttps.stop(0);
        sExecutor.shutdown();
        sHttp = null;
        sHttps = null;
    }

    /** The server stops as soon as it has answered a request whose path ends with the given one. */
    public static void stopAfter(String path) {
        sStopAfter = path;
    }

    static void dispatch(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host != null && host.indexOf(':') >= 0) {
            host = host.substring(0, host.indexOf(':'));
        }
        String path = exchange.getRequestURI().getPath();
        System.out.println("server: " + exchange.getRequestMethod() + " " + host + path);
        try {
            for (StubHandler handler : HANDLERS) {
                if (handler.serves(host, path)) {
                    handler.handle(exchange);
                    return;
                }
            }
            StubHandler.replyText(exchange, 404, "no stand-in for " + host + path);
        } finally {
            exchange.close();
            if (sStopAfter != null && path.endsWith(sStopAfter)) {
                sStopAfter = null;
                stop();
            }
        }
    }

    private static void bind(HttpServer server, int port) throws Exception {
        long deadline = System.currentTimeMillis() + BIND_WAIT_MS;
        while (true) {
            try {
                server.bind(new InetSocketAddress(ADDRESS, port), 0);
                return;
            } catch (BindException e) {
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = StubServer.class.getResourceAsStream("/server/server.p12");
        try {
            keyStore.load(in, KEY_PASSWORD);
        } finally {
            in.close();
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, KEY_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }
}
