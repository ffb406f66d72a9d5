/*
 * When run, passes the service and notification settings fixed at construction to the static
 * CastRemoteDisplayLocalService.access$6100.
 */
package com.google.android.gms.cast;

final class zzu implements Runnable {
    private CastRemoteDisplayLocalService displayService;
    private CastRemoteDisplayLocalService.NotificationSettings notificationSettings;

    zzu(CastRemoteDisplayLocalService displayService, CastRemoteDisplayLocalService.NotificationSettings notificationSettings){
        this.displayService = displayService;
        this.notificationSettings = notificationSettings;
    }

    @Override
    public final void run() {
        CastRemoteDisplayLocalService.access$6100(this.displayService, this.notificationSettings);
    }
}
