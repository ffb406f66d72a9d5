/*
 * Downloads URLs into RemoteCache files on a pool of five threads through one private singleton.
 * Callers pass a Messenger, which is recorded per URL under a write lock. A URL that is already
 * downloading is not started again; its new listener just joins the list. When a download ends,
 * the file is marked finished and every recorded Messenger gets a Message whose arg1 is the HTTP
 * status, or 400 after an IOException, with the URL under FILE_URL. The listener list is removed
 * at the same time.
 */
package com.galvelor.remote;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.galvelor.webservices.Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class RemoteDownloadService {

    private static final String TAG = "RemoteDownloadService";
    private static RemoteDownloadService rds = new RemoteDownloadService();

    public static final String FILE_URL = "FILE";

    public static void downloadImage(Context c, Messenger m, RemoteImageView reqImg, String url) {
        // Serves a finished cached file right away with 200 and registers no listener.
        if (RemoteCache.hasFile(c, url)) {
            // Send 200 to notify we're done
            rds.notifyMessenger(m, 200, url, RemoteCache.getFile(c, url));
        } else {
            rds.downloadFile(m, url, RemoteCache.getFile(c, url));
        }
    }

    public static void downloadFiles(Context c, String... urls) {
        // A null messenger is still added to the listener list, but notifyMessenger skips it.
        downloadFiles(c, null, urls);
    }

    public static void downloadFiles(Context c, Messenger m, String... urls) {
        for (String url : urls) {
            // Unlike downloadImage, this does not check hasFile, so a URL that has finished
            // downloading is fetched again.
            rds.downloadFile(m, url, RemoteCache.getFile(c, url));
        }
    }

    private ExecutorService mPool = Executors.newFixedThreadPool(5);
    /**
     * Fair lock. The write lock covers listener registration, download start and notification,
     * which removes the listeners it tells.
     */
    private ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock(true);
    private ReentrantReadWriteLock.WriteLock wLock = rwLock.writeLock();
    private HashMap<String, List<Messenger>> listeners = new HashMap<String, List<Messenger>>();

    private RemoteDownloadService() {

    }
    /**
     * Downloads a file from the web.
     */
    private void downloadFile(Messenger m, String url, File f) {
        // Null URLs, the literal string "null", and URLs without "http" are ignored with no
        // message to the messenger.
        if (url != null && !url.equals("null") && url.contains("http")) {
            // Holding the write lock makes registering, the running check and prepareFile one
            // step, so downloadComplete cannot remove the list between them. A listener is either
            // notified by the running download or starts a new one.
            wLock.lock();
            // Register the messenger to be notified; start the download unless it is running
            addDownloadListener(m, url);
            // Only an entry of false blocks a start; a finished entry (true) lets the URL download
            // again.
            if (!RemoteCache.isDownloadingFile(f)) {
                RemoteCache.prepareFile(f);
                mPool.execute(new DownloadFileRunnable(f, url));
            }
            wLock.unlock();
        }
    }

    /**
     * Messengers are kept per URL until that URL's download completes.
     */
    private void addDownloadListener(Messenger m, String url) {
        List<Messenger> msgrs = listeners.get(url);
        if (msgrs == null) {
            msgrs = new LinkedList<Messenger>();
            listeners.put(url, msgrs);
        }
        msgrs.add(m);
    }

    /**
     * The file is marked finished for every outcome, error codes included, so hasFile is true
     * afterwards whenever something was written.
     */
    private void downloadComplete(int code, String url, File f) {
        wLock.lock();
        RemoteCache.finalizeFile(f);
        List<Messenger> msgrs = listeners.remove(url);
        if (msgrs != null) {
            for (Messenger msgr : msgrs)
                notifyMessenger(msgr, code, url, f);
        }
        wLock.unlock();
    }

    private void notifyMessenger(Messenger msgr, int code, String url, File f) {
        if (msgr != null) {
            // arg1 carries the status code; the bundle carries only the URL, and the receiver
            // finds the file again through RemoteCache.getFile.
            Message m = Message.obtain();
            m.arg1 = code;
            Bundle b = new Bundle(1);
            b.putString(FILE_URL, url);
            m.setData(b);
            try {
                msgr.send(m);
            } catch (RemoteException re) {
                Log.e(TAG, "Error sending message", re);
            }
        }
    }

    public class DownloadFileRunnable implements Runnable {
        private String url;
        private File file;

        public DownloadFileRunnable(File f, String url) {
            this.url = url;
            this.file = f;
        }

        @Override
        public void run() {
            try {
                URL aURL = new URL(url);
                HttpURLConnection urlConnection = (HttpURLConnection) aURL.openConnection();
                urlConnection.setRequestMethod("GET");
                // Only the connect timeout is set, at 15 seconds; reads use the connection's
                // default.
                urlConnection.setConnectTimeout(15000);
                urlConnection.setDoOutput(false);
                int code = urlConnection.getResponseCode();
                InputStream is;
                // For codes of 400 and above the error body, if there is one, is what gets written
                // to the cache file.
                if (code < 400) {
                    is = urlConnection.getInputStream();
                } else {
                    is = urlConnection.getErrorStream();
                }

                // getErrorStream can return null when there is no error body; then nothing is
                // written, but listeners are still told the code.
                if (is != null) {
                    try {
                        Util.readStreamToFile(is, file);
                    } finally {
                        is.close();
                    }
                }
                // Mark the file as finished and notify listeners
                rds.downloadComplete(code, url, file);
            } catch (IOException e) {
                Log.e(TAG, "Error Downloading URL: " + (url == null ? "is null" : "*" + url + "*"), e);
                // Any I/O failure, a malformed URL included, is reported to listeners as code 400.
                rds.downloadComplete(400, url, file);
            }
        }
    }
}
