// Stand-in for the app's backend server: HTTP on 127.0.0.1 (the /api/* paths, images, uploads, the update APK, the share page).
package com.gardarix.course.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The backend the app talks to, run in-process for the tests and the start example. It answers
 * form POSTs to /api/* with JSON (see {@link Api}), and GETs for the seed images (a small solid
 * PNG each), uploaded files, the update APK, the share page and the slider pages. Unknown GETs are 404.
 */
public class StandInServer {

    static final String SEED = "stubs/server/seed.json";
    static final File UPLOADS = new File("target/standin-uploads");
    static final File DOWNLOADS = new File("target/standin-download");
    static final String SHARE_PAGE = "/m/20160126/index.html";

    private static StandInServer running;

    private final HttpServer http;
    private final Store store;
    private final Api api;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final File apk;
    private final Map<String, String> pages = new HashMap<>(); // 网页路径 -> 标题

    /**
     * Starts the server once (a second call returns the running one) on an ephemeral port of
     * 127.0.0.1 and points the system property course.server at it.
     */
    public static synchronized StandInServer start() {
        if (running == null) {
            try {
                running = new StandInServer();
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server failed to start", e);
            }
            System.setProperty("course.server", running.baseUrl());
            System.out.println("[stand-in server] listening on " + running.baseUrl());
        }
        return running;
    }

    private StandInServer() throws IOException {
        store = new Store(SEED);
        apk = writeApk(store.seed.version.url);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        api = new Api(store, UPLOADS, baseUrl());
        pages.put(SHARE_PAGE, "蹭课");
        for (Store.Slide s : store.seed.slider) if (s.url.startsWith("/")) pages.put(s.url, s.title);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        // The dispatcher thread takes its daemon flag from the thread that starts it, so starting
        // from a daemon thread lets a JVM whose work is done exit while the server still runs.
        Thread starter = new Thread(http::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** http://127.0.0.1:port */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The SMS code last issued to tel by /api/telverify, or null. */
    public String lastCode(String tel) {
        return api.lastCode(tel);
    }

    /** Accepts tel's pending enrolment in lesson lid (受理成功), as the organisation would; no app path does it. */
    public void accept(String tel, int lid) {
        api.accept(tel, lid);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("POST".equals(ex.getRequestMethod())) {
                api(ex, path);
            } else {
                get(ex, path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", ("stand-in server error: " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        Map<String, String> params = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Multipart.Part file = null;
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            file = Multipart.parse(body, type, params);
        } else {
            form(new String(body, StandardCharsets.UTF_8), params);
        }
        Object answer = api.call(path, new Api.Req(params, file));
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private void get(HttpExchange ex, String path) throws IOException {
        if (path.startsWith("/uploads/") && !path.contains("..")) {
            File f = new File(UPLOADS, path.substring("/uploads/".length()));
            if (f.isFile()) {
                send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(f.toPath()));
                return;
            }
        } else if (path.equals(store.seed.version.url)) {
            send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(apk.toPath()));
            return;
        } else if (store.images.contains(path)) {
            send(ex, 200, "image/png", png(path.hashCode()));
            return;
        } else if (pages.containsKey(path)) {
            String html = "<html><head><meta charset=\"utf-8\"><title>" + pages.get(path) + "</title></head><body><h1>"
                    + pages.get(path) + "</h1><p>找课程，来蹭课。</p></body></html>";
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** Sends the whole body with its true Content-Length. */
    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void form(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The update package the version check points at (its content does not matter here). */
    private static File writeApk(String url) throws IOException {
        File f = new File(DOWNLOADS, url.substring(url.lastIndexOf('/') + 1));
        DOWNLOADS.mkdirs();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 512; i++) sb.append("stand-in update package ").append(i).append('\n');
        Files.write(f.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private static final int[] COLOURS = {0x4FA3E0, 0xF08A4B, 0x6CC070, 0xB57EDC, 0xE8C547, 0xE06C75, 0x56B6C2, 0x9DA5B4};

    /** A 96x96 PNG in one solid colour, picked from the path so that images differ. */
    static byte[] png(int seed) throws IOException {
        int size = 96, rgb = COLOURS[Math.floorMod(seed, COLOURS.length)];
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < size; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) idat.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int len = data.length;
        png.write(new byte[]{(byte) (len >> 24), (byte) (len >> 16), (byte) (len >> 8), (byte) len});
        png.write(t);
        png.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        png.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}
