/*
 * Routes command broadcasts to BackgroundViewService by action string. Each known action maps to
 * one or more service calls, and unmatched actions do nothing.
 */
package com.alvolia.android.brightness_lite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ServiceCommandReceiver extends BroadcastReceiver {
    final BackgroundViewService service;

    ServiceCommandReceiver(BackgroundViewService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("bc_set_notification")) {
            this.service.updateNotification();
        } else if (action.equals("bc_set_fillter_on_off")) {
            // The filter toggle refreshes the notification first, then the service state, and
            // finally announces the change with a set_on_off broadcast.
            this.service.updateNotification();
            this.service.refreshState();
            this.service.broadcastAction("set_on_off");
        } else if (action.equals("bc_service_set_brightness")) {
            this.service.updateBrightness();
        } else if (action.equals("bc_service_set_on_off")) {
            this.service.refreshState();
        } else if (action.equals("bc_service_set_update_view")) {
            // These two actions call static methods on BackgroundViewService rather than methods
            // on the held instance.
            BackgroundViewService.clearOffset();
        } else if (action.equals("bc_service_set_view_hide")) {
            BackgroundViewService.removeOverlay();
        }
    }
}
