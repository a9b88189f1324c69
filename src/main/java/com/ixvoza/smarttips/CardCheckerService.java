/*
 * Runs in the background to find out whether new tip cards exist and to tell the user about them.
 * Each start counts down the cards delayed by power cycles and notifies if any reached zero. It
 * then registers a connectivity receiver; once a network is present, the receiver asks the server
 * for newer cards, notifies if any came back and stops the service on success or failure. The
 * static helpers build the REST client and query the local database, so other code can request
 * newer cards the same way.
 */
package com.ixvoza.smarttips;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.NonNull;

import com.activeandroid.query.Select;
import com.ixvoza.smarttips.data.CardModel;
import com.ixvoza.smarttips.enums.TimeUnit;
import com.ixvoza.smarttips.interfaces.CardRestService;

import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.JacksonConverter;

public class CardCheckerService extends Service {

    /**
     * Created on each start and unregistered in onDestroy; the null check covers a destroy that
     * came before any start.
     */
    private BroadcastReceiver networkChangeReceiver;

    /**
     * Kept so the callbacks stop only their own start request; stopSelf(startId) does nothing if a
     * newer start has arrived since.
     */
    private int startId;

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service, so binding is refused.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.startId = startId;
        networkChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Util.hasNetworkConnection(context)) {
                    checkForNewCards();
                }
            }
        };
        registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs once per start, so every start of the service counts as one power cycle for these
        // cards.
        updatePowerCycleCards();
        // The base return value decides whether the system recreates the service after killing its
        // process.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (networkChangeReceiver != null){
            unregisterReceiver(networkChangeReceiver);
        }
        super.onDestroy();
    }

    private void checkForNewCards() {
        getNewerCards(new Callback<List<CardModel>>() {
            @Override
            public void success(List<CardModel> cardModels, Response response) {
                // An empty list means nothing newer exists, so no notification is posted.
                if (cardModels.size() > 0) {
                    Util.sendNotification(getApplicationContext(), getString(R.string.notification_new_card_title_msg), getString(R.string.notification_new_card_body_msg), R.drawable.ic_notification_system_border, getResources().getInteger(R.integer.notification_new_card_id));
                }
                stopSelf(startId);
            }

            @Override
            public void failure(RetrofitError error) {
                stopSelf(startId);
            }
        });

    }

    /**
     * Asks the tips server for the cards updated after the newest stored one. The main screen asks
     * the same way.
     */
    public static void getNewerCards(Callback<List<CardModel>> callback) {
        CardRestService cardRestService = getRestAdapter().create(CardRestService.class);

        // Picks the newest stored card by lastUpdated; its timestamp becomes the lower bound sent
        // to the server.
        CardModel mostRecentCard = new Select().from(CardModel.class).orderBy("lastUpdated DESC").executeSingle();
        long lastUpdated = 0;
        if (mostRecentCard != null) {
            lastUpdated = mostRecentCard.lastUpdated;
        }

        // The timestamp is divided by 1000 (1500000 is sent as 1500). With an empty table 0 is
        // sent. The platform API level and the default language go along as request values.
        cardRestService.getAllCards(Integer.toString(Build.VERSION.SDK_INT), lastUpdated / 1000, Util.getLanguageCriteria(), callback);
    }

    private void updatePowerCycleCards() {
        // Loads only power-cycle cards that are still waiting (delayTime above zero), so finished
        // cards are not counted down further.
        List<CardModel> powerCycleCards = new Select().from(CardModel.class).where("delayUnit = ? ", TimeUnit.POWERCYCLE).and("delayTime > 0").execute();
        boolean hasNewCard = false;
        for (CardModel card : powerCycleCards) {
            // A card at 2 drops to 1 on this start and to 0 on the next start, and that second
            // start raises the notification.
            card.delayTime--;
            if (card.delayTime <= 0) {
                hasNewCard = true;
            }
            // Saved on every decrement so the countdown survives later starts.
            card.save();
        }

        // Posts at most one notification, however many cards reached zero.
        if (hasNewCard) {
            Util.sendNotification(getApplicationContext(), getString(R.string.notification_new_card_title_msg), getString(R.string.notification_new_card_body_msg), R.drawable.ic_notification_system_border, getResources().getInteger(R.integer.notification_new_card_id));
        }
        // The service keeps running for the network check, which stops it once the server answers.
    }

    @NonNull
    public static RestAdapter getRestAdapter() {
        // Builds a new adapter on every call, aimed at SERVER_URI and using Jackson for JSON.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setConverter(new JacksonConverter())
                .setEndpoint(Constants.SERVER_URI)
                .build();
        return restAdapter;
    }
}
