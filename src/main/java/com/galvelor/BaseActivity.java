package com.galvelor;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens; each one names itself.
 */
public abstract class BaseActivity extends FragmentActivity {

    public abstract String getScreenName();
}
