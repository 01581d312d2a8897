// Stand-in for the carrier's REST backend, for tests and the README's start command.
// The real backend cannot be had here; this small HTTP server (JDK HttpServer + Gson) answers the
// app's calls on http://localhost:54015 — the base URL of HostHelper's test mode is
// http://localhost:54015/api/ — from an in-memory state seeded from stubs/backend/seed.json.
// Its sign-in is a plain stand-in: a login body it can read is checked against the seeded number
// and password; the encrypted body (it has no private key) signs in the account the seed names.
//
//   In-process:    Backend backend = Backend.start();  backend.reset();  backend.state() ... ;  backend.stop();
//   Command line:  java -cp <classes>:<gson.jar> backend.Backend [--port 54015] [--seed stubs/backend/seed.json]
package backend;

import backend.Http.ApiError;
import backend.Http.Req;
import backend.Http.Res;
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
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The stand-in backend: start, reset, reach its state, stop. */
public final class Backend {

    public static final int DEFAULT_PORT = 54015;
    /** System property naming the seed file; the default is stubs/backend/seed.json. */
    public static final String SEED_PROPERTY = "backend.seed";
    private static final String DEFAULT_SEED = "stubs/backend/seed.json";

    private static Backend running;

    private final HttpServer server;
    private final ExecutorService executor;
    private final State state;
    private final Api api;

    private Backend(int port, Path seed) throws IOException {
        state = new State(seed);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        api = new Api(state, "http://localhost:" + server.getAddress().getPort());
        executor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::exchange);
        server.start();
    }

    /** Starts the stand-in on port 54015, or returns the one already running. */
    public static Backend start() {
        return start(DEFAULT_PORT);
    }

    /** Starts the stand-in on the port (0: any free port), or returns the one already running there. */
    public static synchronized Backend start(int port) {
        return start(port, seedFile());
    }

    public static synchronized Backend start(int port, Path seed) {
        if (running != null) {
            if (port == 0 || port == running.port()) {
                return running;
            }
            throw new IllegalStateException("stand-in backend already runs on port " + running.port());
        }
        // another run on this machine (a test JVM, the start command) may hold the port for a while
        long giveUp = System.currentTimeMillis() + 120_000;
        while (running == null) {
            try {
                running = new Backend(port, seed);
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > giveUp) {
                    throw new UncheckedIOException("cannot start stand-in backend on port " + port, e);
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException interrupted) {
                    throw new IllegalStateException(interrupted);
                }
            } catch (IOException e) {
                throw new UncheckedIOException("cannot start stand-in backend on port " + port, e);
            }
        }
        return running;
    }

    public State state() {
        return state;
    }

    /** Reloads the seed file: every account, voucher and campaign as seeded, no sessions. */
    public void reset() {
        state.reset();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://localhost:54015/api/". */
    public String baseUrl() {
        return "http://localhost:" + port() + "/api/";
    }

    public void stop() {
        synchronized (Backend.class) {
            server.stop(0);
            executor.shutdownNow();
            if (running == this) {
                running = null;
            }
        }
    }

    /** The seed file: the system property, else stubs/backend/seed.json here or in a parent folder. */
    static Path seedFile() {
        String configured = System.getProperty(SEED_PROPERTY);
        if (configured != null) {
            return Paths.get(configured);
        }
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            if (Files.isRegularFile(dir.resolve(DEFAULT_SEED))) {
                return dir.resolve(DEFAULT_SEED);
            }
        }
        return Paths.get(DEFAULT_SEED);
    }

    private void exchange(HttpExchange exchange) throws IOException {
        try (exchange) {
            String method = exchange.getRequestMethod().toUpperCase();
            String path = exchange.getRequestURI().getRawPath().replaceAll("/+", "/").replaceFirst("^/", "");
            if (state.offline && !path.startsWith("stand-in/")) {
                return; // closed without an answer: the connection drops, as for a device without network
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Req req = new Req(method, path, exchange.getRequestURI().getRawQuery(), body, exchange.getRequestHeaders());
            state.log(method + " " + exchange.getRequestURI());
            Res res;
            synchronized (state) {
                try {
                    res = api.handle(req);
                } catch (ApiError e) {
                    res = e.toRes();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    res = new ApiError(500, "internal_error", "Ein interner Fehler ist aufgetreten.").toRes();
                }
            }
            exchange.getResponseHeaders().set("Content-Type", res.type);
            for (Map.Entry<String, String> header : res.headers.entrySet()) {
                exchange.getResponseHeaders().set(header.getKey(), header.getValue());
            }
            boolean noBody = method.equals("HEAD") || res.body.length == 0;
            exchange.sendResponseHeaders(res.status, noBody ? -1 : res.body.length);
            if (!noBody) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(res.body);
                }
            }
        }
    }

    /** Command line: [--port N] [--seed FILE]; runs until the process is stopped. */
    public static void main(String[] args) {
        int port = DEFAULT_PORT;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) {
                port = Integer.parseInt(args[i + 1]);
            } else if (args[i].equals("--seed")) {
                System.setProperty(SEED_PROPERTY, args[i + 1]);
            } else {
                throw new IllegalArgumentException("usage: backend.Backend [--port N] [--seed FILE]");
            }
        }
        Backend backend = start(port);
        System.out.println("Stand-in backend on " + backend.baseUrl() + " (seed " + seedFile().toAbsolutePath() + ")");
        backend.state().accounts.values().forEach(a -> System.out.println("  account " + a.msisdn + " / " + a.password
                + (a.msisdn.equals(backend.state().encryptedLoginMsisdn) ? "  (encrypted login)" : "")));
    }
}
