/*
 * Stand-in for the app's four servers, on this machine over plain HTTP: the config server that
 * ModuleUploader posts its combined module request to (ads, update, share, recommend list, global,
 * feedback, VIP), the statistics server of NormalStatisticsTask, the crash server of CrashHandler2
 * and the APK file server of DownloadManager (with Range for resume).
 * Run: java ... com.talrobex.dualspace.stubserver.StubServer PORT CONFIG.json APK_DIR (PORT 0 = any).
 */
package com.talrobex.dualspace.stubserver;

import android.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talrobex.framework.utils.CryptoUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class StubServer {
    private final HttpServer server;
    private final JSONObject config;
    private final File apkDir;
    /** Test hook: while set, every request is answered with HTTP 500. */
    public volatile boolean failing;
    /** Every request's path, failed ones too. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final List<JSONObject> configRequests = new CopyOnWriteArrayList<>();
    public final List<String> feedback = new CopyOnWriteArrayList<>();
    public final Map<String, Boolean> vip = new ConcurrentHashMap<>();
    public final List<Map<String, String>> stats = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> crashes = new CopyOnWriteArrayList<>();
    public final List<String> ranges = new CopyOnWriteArrayList<>();

    public StubServer(int port, File configFile, File apkDir) throws Exception {
        this.config = new JSONObject(new String(Files.readAllBytes(configFile.toPath()), "UTF-8"));
        this.apkDir = apkDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Points the app's four URL settings at this server. */
    public void setUrlProperties() {
        String base = "http://127.0.0.1:" + getPort();
        System.setProperty("dualspace.config.url", base + "/intf/index?token=%s");
        System.setProperty("dualspace.stats.url", base + "/sstart");
        System.setProperty("dualspace.crash.url", base + "/errorlog/crash.php?pname=sstart_guojiban&token=");
        System.setProperty("dualspace.apk.url", base + "/hw/download/whats.apk");
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            requests.add(path);
            if (failing) {
                send(ex, 500, "failing");
            } else if (path.equals("/intf/index")) {
                send(ex, 200, answerModules(ex).toString());
            } else if (path.equals("/sstart")) {
                stats.add(parseForm(ex.getRequestURI().getRawQuery()));
                send(ex, 200, "ok");
            } else if (path.equals("/errorlog/crash.php")) {
                crashes.add(parseForm(readBody(ex)));
                send(ex, 200, "ok");
            } else if (path.startsWith("/hw/download/")) {
                serveFile(ex, new File(apkDir, new File(path).getName()));
            } else {
                send(ex, 404, "not found");
            }
        } catch (Exception e) {
            send(ex, 500, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** Reads the posted data field and answers each module as {"errno":0,"data":...}. */
    private JSONObject answerModules(HttpExchange ex) throws Exception {
        String data = parseForm(readBody(ex)).get("data");
        Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
        JSONObject resp = new JSONObject();
        if (data == null || !CryptoUtils.hash("appvendor_" + CryptoUtils.hash(data) + "_mobile_sstart").equals(query.get("token"))) {
            return resp.put("errno", 1).put("msg", "bad token");
        }
        // data is CryptoUtils.hash(CryptoUtils.encode(json)), Base64 of the json's UTF-8 bytes; the
        // token is checked with CryptoUtils.hash itself.
        JSONObject req = new JSONObject(new String(Base64.decode(data, Base64.NO_WRAP), "UTF-8"));
        configRequests.add(req);
        String mid = req.optString("mid");
        JSONObject modules = new JSONObject();
        JSONObject asked = req.getJSONObject("modules");
        for (Iterator<String> it = asked.keys(); it.hasNext(); ) {
            String name = it.next();
            JSONObject answer = new JSONObject().put("errno", 0);
            if (name.equals("uploadUserFeedback")) {
                feedback.add(asked.getJSONObject(name).optString("message"));
            } else if (name.equals("guojiVipRegister")) {
                vip.put(mid, true);
                answer.put("data", new JSONObject().put("is_vip", true));
            } else if (name.equals("guojiVipQuery")) {
                answer.put("data", new JSONObject().put("is_vip", Boolean.TRUE.equals(vip.get(mid))));
            } else if (config.has(name)) {
                answer.put("data", config.get(name));
            } else {
                answer.put("errno", 2).put("msg", "unknown module");
            }
            modules.put(name, answer);
        }
        return resp.put("errno", 0).put("msg", "ok").put("modules", modules);
    }

    /** Sends the file whole, or from the offset of a "bytes=N-" Range header with 206. */
    private void serveFile(HttpExchange ex, File file) throws IOException {
        if (!file.isFile()) {
            send(ex, 404, "no such file");
            return;
        }
        long start = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            ranges.add(range);
            start = Long.parseLong(range.substring(6, range.indexOf('-')));
        }
        long length = file.length();
        if (start >= length && length > 0) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
            send(ex, 416, "");
            return;
        }
        byte[] buf = new byte[(int) (length - start)];
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            raf.seek(start);
            raf.readFully(buf);
        }
        if (range != null) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (length - 1) + "/" + length);
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(range != null ? 206 : 200, buf.length == 0 ? -1 : buf.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(buf);
        }
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String readBody(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    public static void main(String[] args) throws Exception {
        StubServer s = new StubServer(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]));
        String base = "http://127.0.0.1:" + s.getPort();
        System.out.println("StubServer on " + base + "; point the app here with:");
        System.out.println("-Ddualspace.config.url=" + base + "/intf/index?token=%s -Ddualspace.stats.url=" + base
                + "/sstart -Ddualspace.crash.url=" + base + "/errorlog/crash.php?pname=sstart_guojiban&token="
                + " -Ddualspace.apk.url=" + base + "/hw/download/whats.apk");
    }
}
