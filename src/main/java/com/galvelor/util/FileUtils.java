/*
 * Reads a whole file, given by its path, into a string through Util.readStream.
 */
package com.galvelor.util;

import com.galvelor.webservices.Util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * The whole file as UTF-8 text.
     */
    public static String getStringFromFile(String path) throws IOException {
        InputStream is = new FileInputStream(path);
        try {
            return Util.readStream(is);
        } finally {
            // Runs even when reading throws, since readStream leaves closing to the caller.
            is.close();
        }
    }
}
