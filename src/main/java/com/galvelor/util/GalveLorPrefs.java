/*
 * Holds one shared string constant, a preference key for the last weather.
 */
package com.galvelor.util;

public interface GalveLorPrefs {
    public static final String LAST_WEATHER = "com.galvelor.lastweather";
}
