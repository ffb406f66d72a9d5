package com.galvelor.webservices;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

public class Util {

    /**
     * System property naming the server that takes the place of every host the app fetches its
     * own data from, e.g. "http://127.0.0.1:8080".
     */
    public static final String SERVER_PROPERTY = "galvelor.server";

    /**
     * With the server property set, the URL keeps its path and query but takes the server's
     * scheme, host and port; without it the URL is returned unchanged.
     */
    public static String serverURL(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.length() == 0) {
            return url;
        }
        URI target = URI.create(url);
        URI base = URI.create(server);
        String query = target.getRawQuery();
        return base.getScheme() + "://" + base.getRawAuthority() + target.getRawPath()
                + (query == null ? "" : "?" + query);
    }

    /**
     * Reads the whole stream as UTF-8 text. The caller closes the stream.
     */
    public static String readStream(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(is, out);
        return out.toString("UTF-8");
    }

    /**
     * Writes the whole stream into the file, replacing what it held. The caller closes the stream.
     */
    public static void readStreamToFile(InputStream is, File f) throws IOException {
        OutputStream os = new FileOutputStream(f);
        try {
            copy(is, os);
        } finally {
            os.close();
        }
    }

    private static void copy(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[4096];
        int count;
        while ((count = is.read(buffer)) != -1) {
            os.write(buffer, 0, count);
        }
    }
}
