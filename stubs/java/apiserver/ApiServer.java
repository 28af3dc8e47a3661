// Part of the small working replacement of the app's API server: the HTTP server (loopback only) for /appapi/, /files/ and the services.
package apiserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class ApiServer {

    private final State mState;
    private final HttpServer mServer;
    private final ExecutorService mPool;
    private final Map<String, Handler> mHandlers = new ConcurrentHashMap<>();

    private ApiServer(int port) throws IOException {
        mState = State.load();
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mPool = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "apiserver");
            thread.setDaemon(true);
            return thread;
        });
        mServer.setExecutor(mPool);
        mServer.createContext("/appapi/", this::serveApi);
        mServer.createContext("/files/", this::serveFile);
        // One line per services class.
        LoginServices.register(this);
        UploadServices.register(this);
        ChatServices.register(this);
        HomeServices.register(this);
        LoginCodeServices.register(this);
        UserHomeServices.register(this);
        TaskServices.register(this);
        MeServices.register(this);
        // After TaskServices: FamilyServices answers Family.getMyFamilyInfo with the fields My family shows.
        FamilyServices.register(this);
        AuthServices.register(this);
        InviteServices.register(this);
        RankServices.register(this);
        CallServices.register(this);
        GiftServices.register(this);
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port). */
    public static ApiServer start(int port) {
        try {
            ApiServer server = new ApiServer(port);
            server.mServer.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).getBaseUrl());
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public State state() {
        return mState;
    }

    public void stop() {
        mServer.stop(0);
        mPool.shutdownNow();
    }

    /** Registers service "Class.method". */
    public void on(String service, Handler handler) {
        mHandlers.put(service, handler);
    }

    /** Registers a raw HTTP handler for a path outside /appapi/. */
    public void onPath(String path, HttpHandler handler) {
        mServer.createContext(path, handler);
    }

    private void serveApi(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        String service = params.getOrDefault("service", "");
        Handler handler = mHandlers.get(service);
        String json;
        synchronized (mState) {
            Reply reply;
            try {
                reply = handler == null ? Reply.fail(1, "service not found: " + service)
                        : (Reply) handler.handle(new Req(params, getBaseUrl(), mState));
            } catch (Reply.Failure e) {
                reply = e.reply;
            } catch (Exception e) {
                e.printStackTrace();
                reply = Reply.fail(1, e.getMessage() != null ? e.getMessage() : e.toString());
            }
            JSONObject answer = new JSONObject(true);
            answer.put("ret", 200);
            answer.put("data", reply.toJson());
            json = JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect);
        }
        send(ex, 200, "application/json;charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void parseForm(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** GET /files/NAME: an uploaded file, else a file the data's "assets" names (made here), else 404. */
    private void serveFile(HttpExchange ex) throws IOException {
        String name = URLDecoder.decode(ex.getRequestURI().getRawPath().substring("/files/".length()), StandardCharsets.UTF_8);
        byte[] data = mState.file(name);
        if (data == null) {
            String asset;
            synchronized (mState) {
                JSONObject assets = mState.root().getJSONObject("assets");
                asset = assets == null ? null : assets.getString(name);
            }
            data = asset == null ? null : makeAsset(name, asset);
        }
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = ext.equals("png") ? "image/png" : ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg"
                : ext.equals("mp4") ? "video/mp4" : ext.equals("html") ? "text/html;charset=utf-8" : "application/octet-stream";
        if (data == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, type, data);
        }
    }

    /** An image asset is a 64x64 picture of the entry's colour ("#RRGGBB"); any other asset is the entry's text. */
    private static byte[] makeAsset(String name, String entry) throws IOException {
        String format = name.endsWith(".png") ? "png" : name.endsWith(".jpg") ? "jpg" : null;
        if (format == null) {
            return entry.getBytes(StandardCharsets.UTF_8);
        }
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.decode(entry);
        for (int i = 0; i < 64 * 64; i++) {
            image.setRGB(i % 64, i / 64, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    public static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
