/*
 * When the remote display session ends, logs the status code through
 * CastRemoteDisplayLocalService.zzaps and calls its static access$4600 with false.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Status;

final class zzv implements CastRemoteDisplay.CastRemoteDisplaySessionCallbacks{

    zzv(CastRemoteDisplayLocalService displayService) {
    }

    @Override
    public final void onRemoteDisplayEnded(Status status) {
        CastRemoteDisplayLocalService.zzaps.zzb(String.format("Cast screen has ended: %d", status.getStatusCode()));
        CastRemoteDisplayLocalService.access$4600(false);
    }
}
