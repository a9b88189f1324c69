/*
 * Releases a delayed card when its scheduled job runs. The row still waiting (delayTime above
 * zero) is deleted and replaced by a card marked new with no delay. Then either MainActivity is
 * told through onReceivedStartJob or, when no activity is set, a system notification is posted
 * unless the user turned notifications off. Starting the service with an intent that carries a
 * Messenger hands the service instance back to the activity's handler, while mActivity itself is
 * set only by setUiCallback.
 */
package com.ixvoza.smarttips.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.PreferenceManager;

import com.activeandroid.query.Select;
import com.ixvoza.smarttips.Constants;
import com.ixvoza.smarttips.R;
import com.ixvoza.smarttips.SmartTipsLogger;
import com.ixvoza.smarttips.Util;
import com.ixvoza.smarttips.data.CardModel;
import com.ixvoza.smarttips.enums.TimeUnit;
import com.ixvoza.smarttips.ui.activities.MainActivity;

public class CardDelayJobService extends JobService {
    private static final String TAG = "CardDelayJobService";
    /**
     * Null until setUiCallback runs; whether it is set decides between the in-app callback and a
     * notification.
     */
    MainActivity mActivity;

    public void setUiCallback(MainActivity activity) {
        mActivity = activity;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SmartTipsLogger.logDebug(TAG, "onStartCommand: " + intent + ", startId=" + startId);

        if (intent != null) {
            try {
                // hand this service instance back to the activity through its messenger
                Messenger callback = intent.getParcelableExtra("messenger");
                Message m = Message.obtain();
                // The activity's handler takes this service from obj for this code.
                m.what = MainActivity.MESSAGE_JOB_SERVICE;
                m.obj = this;
                callback.send(m);
            } catch (RemoteException e) {
                SmartTipsLogger.logError(TAG, "Error passing service object back to activity.");
            }
        } else {
            SmartTipsLogger.logError(TAG, "Start Intent is NULL");
        }
        // Not sticky: if the process is killed, the service is not recreated just to repeat this
        // hand-off.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        SmartTipsLogger.logDebug(TAG, "on start job: " +  params.getJobId());
        // -1 is the fallback when the job has no card id extra.
        long cardID = params.getExtras().getLong(Constants.JOB_EXTRA_CARD_ID, -1);

        if (cardID == -1) {
            // With reschedule set to true, the scheduler is asked to run the job again later under
            // its backoff policy.
            jobFinished(params, true);
        } else {
            SmartTipsLogger.logDebug(TAG, "Job: " +  params.getJobId()+ " --- Card: "+cardID);

            // The delayTime filter means a card already released with delay 0 is not found again,
            // so a repeated run for the same id ends in the null branch.
            CardModel scheduledCard = new Select().from(CardModel.class)
                    .where("id = ? ", cardID)
                    .and("delayTime > 0")
                    .executeSingle();

            if (scheduledCard == null) {
                SmartTipsLogger.logDebug(TAG, "could not get delayed card from db");
            } else {
                // Delete comes first, then a new CardModel built from the old one is saved with
                // NOW, zero delay and the new flag, which also keeps it out of the delayTime > 0
                // query above.
                scheduledCard.delete();
                CardModel newCard = new CardModel(scheduledCard);
                newCard.setDelayUnit(TimeUnit.NOW);
                newCard.setDelayTime(0);
                newCard.setIsNewCard(true);

                newCard.save();

                // SettingsActivity writes this flag as the inverse of its notifications switch.
                boolean notificationsDisabled = PreferenceManager.getDefaultSharedPreferences(this)
                        .getBoolean(Constants.SETTINGS_NOTIFICATIONS_DISABLED, false);

                if (mActivity != null) {
                    mActivity.onReceivedStartJob(params);
                } else {
                    if(!notificationsDisabled){
                        Util.sendNotification(getApplicationContext(),
                                getString(R.string.notification_new_card_title_msg),
                                getString(R.string.notification_new_card_body_msg),
                                R.drawable.ic_notification_system_border, getResources().getInteger(R.integer.notification_new_card_id));
                    }
                }
                SmartTipsLogger.logDebug(TAG, "Job: " +  params.getJobId()+ " --- Card: "+newCard.getTitle() + " saved!!");
            }
        }
        // False: all work is done synchronously inside this call, so the job is already complete.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        SmartTipsLogger.logDebug(TAG, "on stop job: " + params.getJobId());
        // Nothing keeps running after onStartJob returns, so no reschedule is requested.
        return false;
    }
}
