package com.google.android.gms.cast;

/**
 * When run, passes the service and notification settings given at construction to
 * CastRemoteDisplayLocalService.access$6100.
 */
final class zzu implements Runnable {
    private CastRemoteDisplayLocalService zzapL;
    private CastRemoteDisplayLocalService.NotificationSettings zzapO;

    zzu(CastRemoteDisplayLocalService displayService, CastRemoteDisplayLocalService.NotificationSettings notificationSettings){
        this.zzapL = displayService;
        this.zzapO = notificationSettings;
    }

    @Override
    public final void run() {
        CastRemoteDisplayLocalService.access$6100(this.zzapL, this.zzapO);
    }
}
