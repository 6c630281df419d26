package recorder.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the session recorder's server (app.recorder), which cannot be reached from here. It
 * listens on 127.0.0.1 on a free port and takes the SDK's own requests:
 * <ul>
 * <li>api/getClientConfigs: answered with the settings file it is given (the "data" of the reply), asking
 * for the app icon only until it has one;</li>
 * <li>api/uploadSessionV2: the streams' meta files, one JSON event per line;</li>
 * <li>api/uploadVideo: the frames files, records of time (long), length (int) and JPEG bytes;</li>
 * <li>api/uploadAppIcon: the device facts with the icon as base64 PNG.</li>
 * </ul>
 * It keeps what it received and prints a line for each request. Point the SDK at it with the
 * system properties userx.apiUrl, userx.cloudUrl and userx.consoleUrl set to {@link #getBaseUrl()}.
 */
public class RecorderServer {
    private final File settingsFile;
    private final PrintStream log;
    private HttpServer server;
    private final AtomicInteger failures = new AtomicInteger(0);

    private final List<JSONObject> configRequests = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final List<String> streamNames = Collections.synchronizedList(new ArrayList<String>());
    private final List<JSONObject> events = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final List<byte[]> frames = Collections.synchronizedList(new ArrayList<byte[]>());
    private final List<JSONObject> icons = Collections.synchronizedList(new ArrayList<JSONObject>());

    /**
     * @param settingsFile the configuration the server hands out, a JSON object
     * @param log          where a line is printed for each request, or null
     */
    public RecorderServer(File settingsFile, PrintStream log) {
        this.settingsFile = settingsFile;
        this.log = log;
    }

    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return getBaseUrl();
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * The next count upload requests are answered with HTTP 500.
     */
    public void failNext(int count) {
        failures.set(count);
    }

    public List<JSONObject> getConfigRequests() {
        return snapshot(configRequests);
    }

    /**
     * StreamName headers of the session uploads, each listed once its events are in getEvents().
     */
    public List<String> getStreamNames() {
        return snapshot(streamNames);
    }

    /**
     * Every event of every uploaded session, in order.
     */
    public List<JSONObject> getEvents() {
        return snapshot(events);
    }

    /**
     * Every uploaded frame as JPEG bytes, in order.
     */
    public List<byte[]> getFrames() {
        return snapshot(frames);
    }

    public List<JSONObject> getIcons() {
        return snapshot(icons);
    }

    private static <T> List<T> snapshot(List<T> list) {
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath();
            String reply;
            if (!"POST".equals(exchange.getRequestMethod())) {
                reply = null;
            } else if (path.equals("/api/getClientConfigs")) {
                JSONObject request = new JSONObject(new String(body, StandardCharsets.UTF_8));
                configRequests.add(request);
                JSONObject data = new JSONObject(readSettings());
                if (hasIcon(request.optString("appPackage"))) {
                    data.put("needToUploadAppIcon", false);
                }
                reply = new JSONObject().put("status", "OK").put("data", data).toString();
                print("configuration requested by " + request.optString("appPackage")
                        + " with key " + exchange.getRequestHeaders().getFirst("Api-Key"));
            } else if (path.equals("/api/uploadSessionV2") || path.equals("/api/uploadVideo")) {
                if (failures.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
                    print(path + " refused (HTTP 500)");
                    respond(exchange, 500, "{}");
                    return;
                }
                String streams = exchange.getRequestHeaders().getFirst("StreamName");
                if (path.endsWith("V2")) {
                    reply = session(streams, body);
                    streamNames.add(streams);
                } else {
                    reply = video(streams, body);
                }
            } else if (path.equals("/api/uploadAppIcon")) {
                JSONObject icon = new JSONObject(new String(body, StandardCharsets.UTF_8));
                icons.add(icon);
                print("app icon of " + icon.optString("appPackage") + ": " + icon.optString("iconBase64").length() + " base64 characters");
                reply = "{\"status\":\"OK\"}";
            } else {
                reply = null;
            }
            if (reply == null) {
                respond(exchange, 404, "{}");
            } else {
                respond(exchange, 200, reply);
            }
        } catch (JSONException e) {
            respond(exchange, 400, "{}");
        }
    }

    private String session(String streams, byte[] body) throws JSONException {
        List<String> types = new ArrayList<>();
        for (String line : new String(body, StandardCharsets.UTF_8).split("\n")) {
            if (line.trim().isEmpty()) continue;
            JSONObject event = new JSONObject(line);
            events.add(event);
            types.add(event.optString("type") + (event.has("name") ? " " + event.optString("name") : "")
                    + (event.has("gestureType") ? " " + event.optString("gestureType") : ""));
        }
        print("session " + streams + ": " + types.size() + " events " + types);
        JSONObject settings = new JSONObject(readSettings());
        boolean video = settings.optBoolean("allowSaveVideo", false) || settings.optBoolean("manualVideoRecordEnabled", false);
        return new JSONObject().put("status", "OK").put("data", new JSONObject().put("canUploadVideo", video)).toString();
    }

    private String video(String streams, byte[] body) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        int count = 0;
        while (true) {
            try {
                in.readLong();
                byte[] frame = new byte[in.readInt()];
                in.readFully(frame);
                frames.add(frame);
                count++;
            } catch (EOFException e) {
                break;
            }
        }
        print("frames " + streams + ": " + count + " frames, " + body.length + " bytes");
        return "{\"status\":\"OK\",\"data\":{}}";
    }

    private boolean hasIcon(String appPackage) {
        for (JSONObject icon : getIcons()) {
            if (appPackage.equals(icon.optString("appPackage"))) return true;
        }
        return false;
    }

    private String readSettings() {
        try {
            return new String(Files.readAllBytes(settingsFile.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "{}";
        }
    }

    private void print(String line) {
        if (log != null) log.println("[server] " + line);
    }

    private static void respond(HttpExchange exchange, int code, String reply) throws IOException {
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
