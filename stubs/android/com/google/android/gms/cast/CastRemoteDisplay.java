// Stand-in for Google Play services, which needs the Play services app and is not served here:
// only the session callbacks, so zzv compiles.
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Status;

public final class CastRemoteDisplay {
    private CastRemoteDisplay() {}

    public interface CastRemoteDisplaySessionCallbacks {
        void onRemoteDisplayEnded(Status status);
    }
}
