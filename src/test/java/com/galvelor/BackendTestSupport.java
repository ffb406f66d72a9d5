package com.galvelor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import backend.BackendServer;

import com.galvelor.remote.RemoteDownloadService;
import com.parse.ParseTestSupport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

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

    /**
     * A test ends only when the work it started has: the background tasks, downloads and Parse
     * calls are done and what they posted to the main thread has run, so no answer lands in the
     * next test.
     */
    @After
    public void finishBackgroundWork() throws Exception {
        List<ThreadPoolExecutor> pools = new ArrayList<>(ParseTestSupport.executors());
        pools.add((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR);
        Field downloads = RemoteDownloadService.class.getDeclaredField("rds");
        Field pool = RemoteDownloadService.class.getDeclaredField("mPool");
        downloads.setAccessible(true);
        pool.setAccessible(true);
        pools.add((ThreadPoolExecutor) pool.get(downloads.get(null)));
        // Quiet three times running: nothing queued or running, and nothing left to run on the main thread.
        int[] quiet = { 0 };
        waitFor(() -> {
            boolean busy = pools.stream().anyMatch(p -> p.getActiveCount() > 0 || !p.getQueue().isEmpty())
                    || !shadowOf(Looper.getMainLooper()).isIdle();
            quiet[0] = busy ? 0 : quiet[0] + 1;
            return quiet[0] >= 3;
        });
    }

    /** Runs the main looper until the condition holds (background tasks post their results there). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /**
     * Holds the background tasks started from now on until the returned release runs, as a slow
     * network answers only after the screen is up.
     */
    protected static Runnable holdNetwork() {
        List<Runnable> requests = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        return () -> {
            ShadowPausedAsyncTask.overrideExecutor(null);
            requests.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        };
    }

    /** With the backend unreachable, the screen shows the flood data error dialog. */
    protected static void assertBackendDownShowsDataError(Class<? extends Activity> screen) throws Exception {
        System.setProperty("galvelor.server", "http://127.0.0.1:1");
        try {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals(activity.getString(R.string.get_flood_data_error_message),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        } finally {
            System.setProperty("galvelor.server", base);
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

    /** Plays the gallery app: its result is a content Uri of its own that resolves to a real file. */
    protected static Uri pickFromGallery(Activity activity, int buttonId, File picture) throws Exception {
        Files.write(picture.toPath(), PNG);
        Uri uri = Uri.parse("content://gallery/images/" + picture.getName());
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        resolver.setCursor(uri, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public String getString(int column) { return column == 0 ? "image/png" : picture.getPath(); }
            @Override public void close() { }
        });
        resolver.registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(PNG));
        activity.findViewById(buttonId).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(uri));
        return uri;
    }

    /** Plays the camera: the photo is written where the capture intent asked for it. */
    protected static Uri takePhoto(Activity activity, int buttonId) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The platform has the media scanner turn the file Uri it hands the camera into a content Uri.
        Robolectric.buildContentProvider(MediaScanner.class).create("media");
        activity.findViewById(buttonId).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        Files.write(Paths.get(MediaScanner.scanned), PNG);
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        return Uri.fromFile(new File(MediaScanner.scanned));
    }

    /** Plays the device's media scanner. */
    public static class MediaScanner extends ContentProvider {
        static String scanned;

        @Override public Bundle call(String method, String arg, Bundle extras) {
            scanned = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/1"));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A 1x1 PNG. */
    protected static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");
}
