// Stand-in for Google Play services, which needs the Play services app and is not served here:
// a result status code, only so the cast callbacks compile.
package com.google.android.gms.common.api;

public final class Status {
    private final int statusCode;

    public Status(int statusCode) { this.statusCode = statusCode; }

    public int getStatusCode() { return statusCode; }
}
