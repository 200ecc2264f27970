/*
 * The stand-in for the app's backend, plain JDK (com.sun.net.httpserver). Its state lives in memory, seeded from
 * stubs/server/seed.json. It answers in proxy form and origin form alike, so the JVM proxy setting can send the
 * app's requests to it. Runs alone (main) or inside tests (start, useAsProxy, stop); see stubs/server/README.md.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {
    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Router router = new Router();
    private final boolean log;

    private StandInServer(int port, Path seed, boolean log) throws IOException {
        store = Store.load(seed);
        this.log = log;
        Area[] areas = {new StartEndpoints(store), new AccountEndpoints(store), new CourseEndpoints(store),
                new LearningEndpoints(store), new VideoEndpoints(store), new SocialEndpoints(store),
                new TeachingEndpoints(store), new FileEndpoints(store)};
        for (Area area : areas) {
            area.register(router);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on the port (0 = a free one) with the default seed; logs only with -Dstandin.log=true. */
    public static StandInServer start(int port) {
        return start(port, defaultSeed());
    }

    public static StandInServer start(int port, Path seed) {
        try {
            return new StandInServer(port, seed, Boolean.getBoolean("standin.log"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Points the JVM's HTTP proxy setting at this server. */
    public StandInServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(port()));
        return this;
    }

    /** Sets what mobile_version/get_latest answers. */
    public void setLatestVersion(int code, String name) {
        synchronized (store) {
            StartEndpoints.setVersion(store.version(), code, name);
        }
    }

    /** Stops the server and clears the proxy setting if it points here. */
    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        if (Integer.toString(port()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = Router.strip(exchange.getRequestURI().getPath());
        Reply reply;
        try {
            Request request = Request.read(exchange.getRequestMethod(), path, exchange.getRequestURI(),
                    exchange.getRequestHeaders().getFirst("Content-Type"), exchange.getRequestHeaders().getFirst("Range"),
                    exchange.getRequestBody(), store);
            synchronized (store) {
                try {
                    reply = router.route(request);
                } catch (Reply.Stop stop) {
                    reply = stop.reply;
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            Reply failure = Reply.fail(Reply.DATABASE_ERROR, "服务器状态异常: " + e);
            reply = Reply.bytes(500, failure.contentType, failure.body);
        }
        if (log) {
            System.out.println("[stand-in] " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> "
                    + reply.status + " " + (reply.contentType.startsWith("application/json")
                    ? new String(reply.body, StandardCharsets.UTF_8) : reply.body.length + " bytes"));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        reply.headers.forEach(exchange.getResponseHeaders()::set);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** -Dstandin.seed, else stubs/server/seed.json in the working directory or the nearest parent that has it. */
    static Path defaultSeed() {
        String property = System.getProperty("standin.seed");
        if (property != null) {
            return Paths.get(property);
        }
        Path here = Paths.get("").toAbsolutePath();
        for (Path dir = here; dir != null; dir = dir.getParent()) {
            Path seed = dir.resolve("stubs/server/seed.json");
            if (Files.exists(seed)) {
                return seed;
            }
        }
        return here.resolve("stubs/server/seed.json");
    }

    /** java server.StandInServer [port] [seed.json]; logs every request unless -Dstandin.log=false. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path seed = args.length > 1 ? Paths.get(args[1]) : defaultSeed();
        StandInServer server = new StandInServer(port, seed, !"false".equals(System.getProperty("standin.log")));
        System.out.println("Stand-in server on 127.0.0.1:" + server.port() + " (seed " + seed + ")");
        System.out.println("Use it as the HTTP proxy: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port());
    }
}
