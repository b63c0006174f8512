package com.solsavo.ecai.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.h2.tools.RunScript;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A stand-in for the shop's backend server, written for this app's callers (HttpManager and the
 * controllers), since the real server is not available. It answers the endpoints the app calls,
 * "/ADXxxMana_yyy", from an in-memory H2 database that is created, given stubserver/schema.sql and
 * stubserver/seed.sql, on each start, and it keeps what the app writes.
 */
public final class StubServer {

    private static final AtomicInteger DATABASES = new AtomicInteger();

    private final HttpServer http;
    private final Connection conn;
    private final Map<String, Mana.Handler> handlers = new HashMap<>();
    private final Images images;

    private StubServer(HttpServer http, Connection conn) {
        this.http = http;
        this.conn = conn;
        Db db = new Db(conn);
        images = new Images(db);
        // one group per URL prefix; each registers its endpoints by name
        for (Mana group : List.of(new ShopMana(db), new UserMana(db), new PurchaseMana(db),
                new SaleMana(db), new PayMana(db), new ManagerMana(db), new StockMana(db),
                new ProductMana(db), new TraceArea(db), new PurchaseArea(db), new SaleArea(db),
                new ReportMana(db))) {
            group.register(handlers);
        }
        http.createContext("/", this::serve);
    }

    /** Starts on 127.0.0.1:port (0 = a free port) over a fresh database. */
    public static StubServer start(int port) {
        try {
            // The driver directly, not DriverManager: each Robolectric sandbox has its own class
            // loader, and DriverManager hides a driver that another loader registered.
            Connection conn = new org.h2.Driver().connect(
                    "jdbc:h2:mem:ecai" + DATABASES.incrementAndGet() + ";MODE=MySQL;DB_CLOSE_DELAY=-1", new Properties());
            runScript(conn, "/stubserver/schema.sql");
            runScript(conn, "/stubserver/seed.sql");
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            StubServer server = new StubServer(http, conn);
            http.start();
            return server;
        } catch (IOException | SQLException e) {
            throw new IllegalStateException("stub server did not start: " + e.getMessage(), e);
        }
    }

    /** The base URL, e.g. "http://127.0.0.1:8765" (no trailing slash). */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Stops serving and drops the database. */
    public void stop() {
        http.stop(0);
        try (Statement st = conn.createStatement()) {
            st.execute("SHUTDOWN");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** Runs on its own: port from the first argument, else 8765. */
    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println(server.url());
    }

    private static void runScript(Connection conn, String resource) throws SQLException, IOException {
        InputStream in = StubServer.class.getResourceAsStream(resource);
        if (in == null) throw new IOException("missing " + resource + " on the class path");
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            RunScript.execute(conn, reader);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(1);
        Mana.Handler handler = handlers.get(name);
        int code;
        String body;
        try {
            byte[] file = handler == null ? images.get(name) : null;
            if (file != null) {
                // a stored or made image under the base URL
                ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "image/jpeg");
                ex.sendResponseHeaders(200, file.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(file);
                }
                return;
            }
            if (handler == null) {
                code = 404;
                body = "no such endpoint: /" + name;
            } else {
                body = handler.handle(params(ex));
                code = 200;
            }
        } catch (Exception e) {
            System.err.println("stub server: /" + name + " failed");
            e.printStackTrace();
            code = 500;
            body = String.valueOf(e.getMessage());
        }
        boolean isJson = code == 200 && (body.startsWith("{") || body.startsWith("["));
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type",
                isJson ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The URL query and, for a POST, the urlencoded form body, merged (the body wins). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        decode(ex.getRequestURI().getRawQuery(), p);
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            try (InputStream in = ex.getRequestBody()) {
                decode(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
            }
        }
        return p;
    }

    private static void decode(String form, Map<String, String> into) {
        if (form == null) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
