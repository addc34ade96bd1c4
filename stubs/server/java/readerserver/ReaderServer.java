/*
 * A stand-in of the app's server, for tests and local runs: it is not the real backend. It keeps
 * its seed data (reader-data.json on the classpath) and everything users do (accounts, SMS codes,
 * bound phones, comments, reading records, purchases, balances, orders, event claims) in memory.
 * HTTPS on 127.0.0.1:8443 (key from the system property test.server.keystore, password changeit)
 * answers the app's requests by path, whatever the host name; plain HTTP on 127.0.0.1:80 serves a
 * placeholder image for any path. SMS codes are printed as "SMS to <phone>: <code>".
 */
package readerserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ReaderServer {

    private static HttpsServer https;
    private static byte[] png;
    private static String failing;
    /** Seed data plus user state; every access holds the lock of ReaderServer.class. */
    static Seed data;

    private ReaderServer() {
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("reader server stand-in on https://127.0.0.1:8443 and http://127.0.0.1:80");
        Thread.currentThread().join();
    }

    /** Starts both listeners once; later calls do nothing. */
    public static synchronized void start() {
        if (https != null) return;
        state();
        try {
            png = placeholderPng();
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "reader-server");
                t.setDaemon(true);
                return t;
            });
            SSLContext ssl = SSLContext.getInstance("TLS");
            KeyStore ks = KeyStore.getInstance("PKCS12");
            char[] pass = "changeit".toCharArray();
            try (InputStream in = new FileInputStream(System.getProperty("test.server.keystore"))) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 8443), 50);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", ReaderServer::handle);
            s.setExecutor(pool);
            HttpServer p = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            p.createContext("/", ex -> send(ex, 200, "image/png", png));
            p.setExecutor(pool);
            s.start();
            p.start();
            https = s;
        } catch (Exception e) {
            throw new IllegalStateException("reader server stand-in could not start", e);
        }
    }

    /** Back to the seed state: drops users, codes, added comments, records, purchases, orders, claims. */
    public static synchronized void reset() {
        data = Seed.load();
    }

    /** Registers an account: nickName "书友" + last four digits, vip "0", readBi 0. */
    public static synchronized void addUser(String phone, String password) {
        state().users.put(phone, newUser(phone, password));
    }

    public static synchronized void setBalance(String userName, int readBi) {
        Seed.User u = state().users.get(userName);
        if (u == null) throw new IllegalArgumentException("no user " + userName);
        u.readBi = readBi;
    }

    public static synchronized int getBalance(String userName) {
        Seed.User u = state().users.get(userName);
        if (u == null) throw new IllegalArgumentException("no user " + userName);
        return u.readBi;
    }

    /** Requests for that path (null: none) get no answer, as in a network failure. */
    public static synchronized void fail(String path) {
        failing = path;
    }

    /** The last code "sent" to that phone, or null. */
    public static synchronized String smsCode(String phone) {
        return state().smsCodes.get(phone);
    }

    static Seed state() {
        if (data == null) data = Seed.load();
        return data;
    }

    static Seed.User newUser(String phone, String password) {
        Seed.User u = new Seed.User();
        u.phone = phone;
        u.pwd = password;
        u.nickName = "书友" + (phone.length() > 4 ? phone.substring(phone.length() - 4) : phone);
        return u;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                send(ex, 200, "image/png", png);
                return;
            }
            if (path.startsWith("/apk/")) {
                // an empty zip archive stands for the apk
                byte[] apk = new byte[22];
                apk[0] = 'P'; apk[1] = 'K'; apk[2] = 5; apk[3] = 6;
                send(ex, 200, "application/vnd.android.package-archive", apk);
                return;
            }
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                q.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            Endpoints.Reply r;
            synchronized (ReaderServer.class) {
                if (path.equals(failing)) {
                    ex.close();
                    return;
                }
                r = Endpoints.answer(state(), path, q);
            }
            if (r == null) {
                send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, r.status, r.type, r.body.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A 60x80 solid blue-grey PNG, encoded by hand (signature, IHDR, IDAT, IEND). */
    private static byte[] placeholderPng() throws IOException {
        int w = 60, h = 80;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) 0x6A; raw[i++] = (byte) 0x9F; raw[i++] = (byte) 0xD8;
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(body);
        out.write(ByteBuffer.allocate(4).putInt(body.length).array());
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
