/*
 * Helpers used across the app: posting the notification that opens the main screen, reading the
 * default language, network state and SIM country, and deciding whether a stored card may be shown
 * now in this country.
 */
package com.ixvoza.smarttips;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;

import com.ixvoza.smarttips.data.CardModel;
import com.ixvoza.smarttips.enums.TimeUnit;
import com.ixvoza.smarttips.ui.activities.MainActivity_;

import java.util.Locale;

@SuppressWarnings("UnusedDeclaration")
public class Util {

    /**
     * Same value as Constants.ALL_COUNTRIES, so the fallback from getCountry and the card wildcard
     * compare equal.
     */
    public static final String ALL_COUNTRIES = "xx";

    public static final String ACTION_NOTIFICATION = "com.ixvoza.smarttips.ACTION_NOTIFICATION";

    public static void sendNotification(Context context, String title, String body, int icon, int id) {
        Intent intent = MainActivity_.intent(context.getApplicationContext())
                .flags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .isLaunchedFromNotification(true)
                .get();
        intent.setAction(ACTION_NOTIFICATION);
        // Every notification uses request code 0, so FLAG_CANCEL_CURRENT cancels the previous
        // pending intent and replaces it with this one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext())
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setSmallIcon(icon)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id that is already shown replaces that notification instead of adding a
        // second one.
        notificationManager.notify(id, builder.build());
    }

    public static String getLanguageCriteria() {
        String language = Locale.getDefault().getLanguage();
        if (language == null){
            language = Locale.ENGLISH.getLanguage();
        }
        return language;
    }

    public static boolean hasNetworkConnection(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as available.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    public static String getCountry(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simCountry = ALL_COUNTRIES;
        // Without a ready SIM the country stays the wildcard; getSimCountryIso gives a lower-case
        // code such as gb.
        if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            simCountry = telephonyManager.getSimCountryIso();
        }
        return simCountry;
    }

    /**
     * A card with no country is first saved with the wildcard, so this check writes to the
     * database. It passes only if the card is due now (unit NOW or delay 0) and its country
     * matches the SIM or is the wildcard. A card for GB passes with SIM gb, but with no ready SIM
     * getCountry returns xx and only wildcard cards pass.
     */
    public static boolean checkCardModel(CardModel cardModel, Context context) {
        if (cardModel.countryCode == null) {
            cardModel.countryCode = Constants.ALL_COUNTRIES;
            cardModel.save();
        }
        // the SIM country ISO code is lower case, so compare without regard to case
        return (cardModel.delayUnit == TimeUnit.NOW || cardModel.delayTime == 0)
                && ((cardModel.countryCode.equalsIgnoreCase(getCountry(context))) || cardModel.countryCode.equals(Constants.ALL_COUNTRIES));
    }
}
