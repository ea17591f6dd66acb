// Stand-in for the app maker's ad-config / more-apps server: serves the JSON and icons in stubs/data
// on http://127.0.0.1:18775 (the app's ads_config_url and more_apps_url string resources point here).
package com.tl.floatingclock.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * GET /game_store/service/ads/775 → data/ads_config.json, GET /game_store/service/more_apps →
 * data/more_apps.json, GET /game_store/images/&lt;name&gt; → data/images/&lt;name&gt;; anything else 404.
 * The data folder is "stubs.dir"/data when that system property is set, else "user.dir"/stubs/data.
 * <p>
 * Robolectric loads test classes again in each sandbox class loader; every public method therefore
 * hands over to the copy loaded by the system class loader (when there is one), so one server and
 * one set of counts serve the whole JVM.
 */
public class AdConfigServer {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 18775;
    public static final String ADS_CONFIG_PATH = "/game_store/service/ads/775";
    public static final String MORE_APPS_PATH = "/game_store/service/more_apps";
    public static final String IMAGES_PATH = "/game_store/images/";

    private static HttpServer server;
    private static ExecutorService executor;
    private static final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();

    private AdConfigServer() {
    }

    /** Starts the server once per JVM; later calls do nothing while it runs. Threads are daemons. */
    public static synchronized void start() {
        Class<?> home = home();
        if (home != AdConfigServer.class) {
            call(home, "start");
            return;
        }
        if (server != null) {
            return;
        }
        try {
            final HttpServer created = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
            created.createContext("/", AdConfigServer::handle);
            executor = Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "AdConfigServer");
                thread.setDaemon(true);
                return thread;
            });
            created.setExecutor(executor);
            // The dispatcher thread takes its daemon flag from the thread that starts it.
            Thread starter = new Thread(created::start, "AdConfigServer-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = created;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("AdConfigServer could not start on " + HOST + ":" + PORT, e);
        }
    }

    /** Stops the server (if running); the counts stay until the next start. */
    public static synchronized void stop() {
        Class<?> home = home();
        if (home != AdConfigServer.class) {
            call(home, "stop");
            return;
        }
        if (server == null) {
            return;
        }
        server.stop(0);
        executor.shutdownNow();
        server = null;
        executor = null;
    }

    /** How many requests reached the given path (e.g. ADS_CONFIG_PATH) since the JVM started. */
    public static int requests(String path) {
        Class<?> home = home();
        if (home != AdConfigServer.class) {
            return (Integer) call(home, "requests", path);
        }
        AtomicInteger count = hits.get(path);
        return count == null ? 0 : count.get();
    }

    /** Runs the server by hand until the process is killed. */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("AdConfigServer: http://" + HOST + ":" + PORT + ADS_CONFIG_PATH
                + " , " + MORE_APPS_PATH + " , " + IMAGES_PATH + "<name> from " + dataDir());
        new CountDownLatch(1).await();
    }

    static File dataDir() {
        String stubsDir = System.getProperty("stubs.dir");
        if (stubsDir == null || stubsDir.isEmpty()) {
            stubsDir = new File(System.getProperty("user.dir"), "stubs").getPath();
        }
        return new File(stubsDir, "data");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            hits.computeIfAbsent(path, key -> new AtomicInteger()).incrementAndGet();
            File file = null;
            String type = null;
            if ("GET".equals(exchange.getRequestMethod())) {
                if (ADS_CONFIG_PATH.equals(path)) {
                    file = new File(dataDir(), "ads_config.json");
                    type = "application/json; charset=utf-8";
                } else if (MORE_APPS_PATH.equals(path)) {
                    file = new File(dataDir(), "more_apps.json");
                    type = "application/json; charset=utf-8";
                } else if (path.startsWith(IMAGES_PATH)) {
                    String name = path.substring(IMAGES_PATH.length());
                    if (!name.isEmpty() && !name.contains("/") && !name.contains("\\") && !name.startsWith(".")) {
                        file = new File(new File(dataDir(), "images"), name);
                        type = name.endsWith(".png") ? "image/png" : "application/octet-stream";
                    }
                }
            }
            if (file != null && file.isFile()) {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.getResponseHeaders().set("Content-Type", type);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                byte[] body = ("not found: " + path).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
                exchange.sendResponseHeaders(404, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        } finally {
            exchange.close();
        }
    }

    /** This class as loaded by the system class loader, or this copy when that loader lacks it. */
    private static Class<?> home() {
        ClassLoader system = ClassLoader.getSystemClassLoader();
        if (AdConfigServer.class.getClassLoader() == system) {
            return AdConfigServer.class;
        }
        try {
            return Class.forName(AdConfigServer.class.getName(), true, system);
        } catch (ClassNotFoundException | LinkageError e) {
            return AdConfigServer.class;
        }
    }

    private static Object call(Class<?> home, String method, String... args) {
        try {
            if (args.length == 0) {
                return home.getMethod(method).invoke(null);
            }
            return home.getMethod(method, String.class).invoke(null, (Object) args[0]);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("AdConfigServer." + method + " failed", e);
        }
    }
}
