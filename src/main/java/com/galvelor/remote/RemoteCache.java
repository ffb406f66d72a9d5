/*
 * Maps each URL to a file under filesDir/cache and tracks each file's download state in a static
 * map keyed by absolute path. A missing entry means no download was started, false means one is
 * running (prepareFile), and true means it finished (finalizeFile). hasFile needs both the
 * finished flag and the file on disk. Every method except getFile is synchronized on the class.
 */
package com.galvelor.remote;

import android.content.Context;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class RemoteCache {

    private static final ConcurrentHashMap<String, Boolean> downloadState = new ConcurrentHashMap<String, Boolean>();

    /**
     * Cleans a directory, removing all
     * files from within the directory.
     * @param activity
     *      current context.
     */
    public static synchronized void cleanDirectory(Context activity) {
        // Only the directory's files are deleted; downloadState is left as is, so hasFile's exists
        // check is what reports the deleted files as missing.
        File dir = new File(activity.getFilesDir(),
                        "cache" + File.separator);
        // Do not recurse directories, shouldn't have any
        dir.mkdirs();
        File[] files = dir.listFiles();
        for (File f : files) {
            f.delete();
        }

    }

    public static synchronized boolean isDownloadingFile(Context activity, String fileURL) {
        File d = getFile(activity, fileURL);
        return isDownloadingFile(d);
    }

    public static synchronized boolean isDownloaded(Context activity, String fileURL) {
        File d = getFile(activity, fileURL);
        return isDownloaded(d);
    }

    public static synchronized boolean isDownloadingFile(File f) {
        Boolean downloaded = downloadState.get(f.getAbsolutePath());
        // Running only while the entry is false; a missing or finished entry returns false.
        return downloaded != null && !downloaded;
    }

    public static synchronized boolean isDownloaded(File f) {
        // Haven't even tried yet, can't have been downloaded.
        Boolean downloaded = downloadState.get(f.getAbsolutePath());
        // No entry means no download was ever prepared, so this returns false.
        return downloaded == null ? false : downloaded;
    }

    public static synchronized boolean hasFile(Context activity, String fileURL) {
        File d = getFile(activity, fileURL);
        return d.exists() && isDownloaded(activity, fileURL);
    }

    /**
     * Fetches the cache file associated with the url.
     */
    public static File getFile(Context activity, String fileURL) {
        File dir = new File(activity.getFilesDir(),
                        "cache" + File.separator);
        dir.mkdirs();
        String filename = fileURL.replace("http://", "").replace("/", "_").replace("?", "_").replace("=", "_");
        return new File(dir, filename);
    }

    /**
     * Prepares a file for update.
     */
    public static synchronized void prepareFile(File f) {
        downloadState.put(f.getAbsolutePath(), false);
    }

    /**
     * Finalizes a file.
     */
    public static synchronized void finalizeFile(File f) {
        downloadState.put(f.getAbsolutePath(), true);
    }

}
