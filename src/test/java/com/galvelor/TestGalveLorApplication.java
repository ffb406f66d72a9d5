package com.galvelor;

import com.parse.ParseTestSupport;

/**
 * Robolectric uses this in place of GalveLorApplication: the same start, after clearing the Parse
 * set-up that the previous test's Application left behind.
 */
public class TestGalveLorApplication extends GalveLorApplication {

    @Override
    public void onCreate() {
        ParseTestSupport.reset();
        super.onCreate();
    }
}
