package com.uc.jcore.download.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives "action_start_download_service", which RemoteDownloadService sends from onCreate. A
 * service that was created again (for example after its process died) is bound once more;
 * bindToService does nothing unless the connector is unbound.
 */
final class ServiceStartReceiver extends BroadcastReceiver {
    private ServiceConnector connector;

    ServiceStartReceiver(ServiceConnector connector) {
        this.connector = connector;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null && "action_start_download_service".equals(intent.getAction())) {
            connector.bindToService();
        }
    }
}
