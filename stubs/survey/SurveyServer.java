// Stand-in for the survey server that the SDK (feedback.ui.NetworkApi) calls, written from the SDK's
// own requests (ApiEndpoint's paths under /v12/mobile): it serves the feature toggle and the
// campaigns of a JSON file, answers the attribute check from that file's campaigns, and accepts
// visits, answers and screenshots, printing each request it receives. It listens on 127.0.0.1 on a
// free port; the SDK reaches it through UxFbSettings.apiUrlDedicated = url().
package survey;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SurveyServer implements AutoCloseable {
    /** A long Base64 value, its padding as Gson writes it. */
    private static final Pattern IMAGE = Pattern.compile("\"([A-Za-z0-9+/]{200,})(=|\\\\u003d)*\"");
    private static final Pattern CHECK_ATTRIBUTES =
            Pattern.compile("/v12/mobile/campaigns/[^/]+/(-?\\d+)/checkattributes");

    private final HttpServer server;
    /** {"togglesStatus": bool?, "showCampaignsInterval": n?, "campaigns": [...]} */
    private final JsonObject data;
    /** What was received, as "METHOD path body", in order. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());

    private SurveyServer(JsonObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v12/mobile/", this::handle);
        server.start();
    }

    /** Serves the campaigns file; the server runs until close(). */
    public static SurveyServer start(Path campaignsFile) throws IOException {
        String json = new String(Files.readAllBytes(campaignsFile), StandardCharsets.UTF_8);
        return new SurveyServer(JsonParser.parseString(json).getAsJsonObject());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String request = exchange.getRequestMethod() + " " + exchange.getRequestURI() + (body.isEmpty() ? "" : " " + body);
        received.add(request);
        System.out.println("survey server: " + shorten(request));
        JsonObject reply = new JsonObject();
        Matcher check = CHECK_ATTRIBUTES.matcher(path);
        if (path.startsWith("/v12/mobile/toggles/")) {
            reply.addProperty("togglesStatus", data.has("togglesStatus") && data.get("togglesStatus").getAsBoolean());
        } else if (check.matches()) {
            reply = checkAttributes(Integer.parseInt(check.group(1)), JsonParser.parseString(body).getAsJsonObject());
        } else if (path.startsWith("/v12/mobile/campaigns/")) {
            reply.add("campaigns", data.has("campaigns") ? data.get("campaigns") : new JsonArray());
            if (data.has("showCampaignsInterval")) {
                reply.add("showCampaignsInterval", data.get("showCampaignsInterval"));
            }
        } else if (path.equals("/v12/mobile/visits")) {
            reply.addProperty("message", "ok");
        } else if (path.equals("/v12/mobile/answers")) {
            JsonObject message = new JsonObject();
            message.addProperty("message", "ok");
            reply.add("data", message);
        } else if (path.equals("/v12/mobile/screenshots")) {
            reply.addProperty("status", "ok");
        } else {
            reply = null;
        }
        byte[] bytes = reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A screenshot (a long Base64 value) is printed as its size and, for a WEBP, its width and height. */
    private static String shorten(String request) {
        return IMAGE.matcher(request).replaceAll(m -> {
            ByteBuffer image = ByteBuffer.wrap(Base64.getDecoder().decode(m.group(1))).order(ByteOrder.LITTLE_ENDIAN);
            String chunk = image.limit() > 30 ? new String(image.array(), 8, 8, StandardCharsets.US_ASCII) : "";
            String size = chunk.equals("WEBPVP8X") ? (1 + (image.getInt(24) & 0xffffff)) + "x" + (1 + (image.getInt(27) & 0xffffff))
                    : chunk.equals("WEBPVP8 ") ? (image.getShort(26) & 0x3fff) + "x" + (image.getShort(28) & 0x3fff) : "?";
            return "\"<" + (chunk.startsWith("WEBP") ? "WEBP " : "") + "image " + size + ", " + image.limit() + " bytes>\"";
        });
    }

    /**
     * Each attribute sent must be one of the campaign's LIST attributes and its value one of the
     * comma-separated values that attribute holds.
     */
    private JsonObject checkAttributes(int campaignId, JsonObject request) {
        JsonObject sent = request.has("attributes") ? request.getAsJsonObject("attributes") : new JsonObject();
        JsonObject verdicts = new JsonObject();
        boolean all = true;
        for (Map.Entry<String, JsonElement> attribute : sent.entrySet()) {
            boolean ok = listValues(campaignId, attribute.getKey()).contains(attribute.getValue().getAsString());
            verdicts.addProperty(attribute.getKey(), ok);
            all &= ok;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("checkAttributes", all);
        reply.add("attributes", all ? new JsonObject() : verdicts);
        return reply;
    }

    private List<String> listValues(int campaignId, String name) {
        List<String> values = new ArrayList<>();
        if (!data.has("campaigns")) {
            return values;
        }
        for (JsonElement campaign : data.getAsJsonArray("campaigns")) {
            JsonObject c = campaign.getAsJsonObject();
            if (c.get("campaignId").getAsInt() != campaignId || !c.has("targeting")) {
                continue;
            }
            for (JsonElement targeting : c.getAsJsonArray("targeting")) {
                JsonElement attributes = targeting.getAsJsonObject().get("attributes");
                if (attributes == null || !attributes.isJsonArray()) {
                    continue;
                }
                for (JsonElement attribute : attributes.getAsJsonArray()) {
                    JsonObject a = attribute.getAsJsonObject();
                    if (name.equals(a.get("attributeName").getAsString()) && "LIST".equals(a.get("rule").getAsString())
                            && a.has("value")) {
                        values.addAll(Arrays.asList(a.get("value").getAsString().split(",")));
                    }
                }
            }
        }
        return values;
    }
}
