/*
 * Reacts to the storage-low broadcast, but only on device models listed in Constants. It looks up
 * a card whose title equals the current locale's string resource and sets its delayTime to 0, so
 * the provider's queries (which need delayTime <= 0) include it. It then saves the card and posts
 * a new-card notification. If no row has that title, nothing happens.
 */
package com.ixvoza.smarttips.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.activeandroid.query.Select;
import com.ixvoza.smarttips.Constants;
import com.ixvoza.smarttips.R;
import com.ixvoza.smarttips.Util;

public final class LowStorageBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_DEVICE_STORAGE_LOW)) {
            if (Constants.MODELS_2017.contains(Build.MODEL) || Constants.MODELS_2016.contains(Build.MODEL)) {
                CardModel cm = new Select().from(CardModel.class)
                        .where("title = ?", context.getString(R.string.card_moreMemory_title))
                        .executeSingle();
                if (cm != null) {
                    cm.delayTime = 0;
                    cm.save();
                    Util.sendNotification(context.getApplicationContext(),
                            context.getString(R.string.notification_new_card_title_msg),
                            context.getString(R.string.notification_new_card_body_msg),
                            R.drawable.ic_notification_system_border,
                            context.getResources().getInteger(R.integer.notification_new_card_id));
                }
            }
        }
    }
}
