// Stand-in for Google Play services, which needs the Play services app and is not served here:
// only the success code.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() {}
}
