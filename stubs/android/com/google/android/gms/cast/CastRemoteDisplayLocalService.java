// Stand-in for Google Play services, which needs the Play services app and is not served here:
// only the members zzu and zzv call; they do nothing but log.
package com.google.android.gms.cast;

public class CastRemoteDisplayLocalService {
    static final Logger zzaps = new Logger();

    static void access$6100(CastRemoteDisplayLocalService service, NotificationSettings settings) {}

    static void access$4600(boolean stopped) {}

    public static class NotificationSettings {}

    static final class Logger {
        void zzb(String message) { android.util.Log.d("CastRemoteDisplay", message); }
    }
}
