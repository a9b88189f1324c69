/*
 * Starts CardCheckerService on any broadcast it receives, without looking at the incoming intent's
 * action or extras.
 */
package com.ixvoza.smarttips;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartUpBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, CardCheckerService.class);
        context.startService(serviceIntent);
    }
}
