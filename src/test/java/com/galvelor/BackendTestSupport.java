package com.galvelor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Starts the backend stand-in on a free port with an empty data folder, and points the app at it
 * before any test's Application is created.
 */
public abstract class BackendTestSupport {

    protected static BackendServer server;
    protected static File dataDir;
    protected static String base;

    @BeforeClass
    public static void startBackend() throws Exception {
        dataDir = Files.createTempDirectory("galvelor-data").toFile();
        server = BackendServer.start(0, dataDir);
        base = "http://127.0.0.1:" + server.port();
        System.setProperty("galvelor.server", base);
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
        System.clearProperty("galvelor.server");
    }

    /** Runs the main looper until the condition holds (background tasks post their results there). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    protected static String request(String method, String path, String contentType, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", contentType);
            try (OutputStream os = c.getOutputStream()) {
                os.write(body);
            }
        }
        InputStream is = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        is.transferTo(out);
        return out.toString("UTF-8");
    }

    protected static JSONObject postJson(String path, JSONObject body) throws Exception {
        return new JSONObject(request("POST", path, "application/json", body.toString().getBytes("UTF-8")));
    }

    protected static JSONArray query(String className) throws Exception {
        return new JSONObject(request("GET", "/parse/classes/" + className, null, null)).getJSONArray("results");
    }

    /** A stored file, as the Parse File JSON that objects hold. */
    protected static JSONObject file(String name, byte[] data) throws Exception {
        JSONObject stored = new JSONObject(request("POST", "/parse/files/" + name, "image/png", data));
        return new JSONObject().put("__type", "File").put("name", stored.getString("name")).put("url", stored.getString("url"));
    }

    /** A Flood made hoursAgo hours ago at lat/lon, with one Media (file and thumbnail) per name. */
    protected static String flood(String message, boolean approved, int hoursAgo, double lat, double lon,
                                  String... mediaNames) throws Exception {
        JSONArray media = new JSONArray();
        for (String name : mediaNames) {
            JSONObject item = new JSONObject().put("type", "image/png")
                    .put("file", file(name, PNG)).put("thumbnail", file("thumb-" + name, PNG));
            String id = postJson("/parse/classes/Media", item).getString("objectId");
            media.put(new JSONObject().put("__type", "Pointer").put("className", "Media").put("objectId", id));
        }
        JSONObject flood = new JSONObject().put("message", message).put("approved", approved)
                .put("location", message + " St, Las Vegas, NV").put("media", media)
                .put("geoPoint", new JSONObject().put("__type", "GeoPoint").put("latitude", lat).put("longitude", lon))
                .put("createdAt", Instant.now().minus(hoursAgo, ChronoUnit.HOURS).toString());
        return postJson("/parse/classes/Flood", flood).getString("objectId");
    }

    /** A 1x1 PNG. */
    protected static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");
}
