/*
 * Settings screen whose two switches edit the notifications and analytics preferences. Both
 * preferences are stored as "disabled" flags while the switches show "enabled", so every read and
 * write is inverted. A shared-preference listener turns each change of the analytics flag into the
 * GoogleAnalytics app opt-out, and CardDelayJobService reads the notifications flag before
 * posting. A link opens the terms page, and both @AfterViews methods run after view injection.
 */
package com.ixvoza.smarttips.ui.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixvoza.smarttips.Constants;
import com.ixvoza.smarttips.R;
import com.ixvoza.smarttips.SmartTipsApplication;
import com.ixvoza.smarttips.SmartTipsLogger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_settings)
public class SettingsActivity extends AppCompatActivity {

    @ViewById(R.id.custom_toolbar)
    Toolbar toolbar;

    @ViewById(R.id.terms_and_conditions)
    TextView termsTV;

    @ViewById(R.id.settings_notifications_switch)
    SwitchCompat notificationsSwitch;

    @ViewById(R.id.settings_analytics_switch)
    SwitchCompat analyticsSwitch;

    @AfterViews
    void initialize() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Sends one screen-view hit named after this class to the app's analytics tracker.
        Tracker t = ((SmartTipsApplication) getApplication()).getDefaultTracker();
        t.setScreenName(this.getClass().getName());
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Used by the listeners below; it is set in initSwitches before any of them is attached.
     */
    SharedPreferences prefs;

    SharedPreferences.OnSharedPreferenceChangeListener analyticsListener;

    @AfterViews
    void initSwitches(){
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // For example, a stored false (notifications on) checks the switch, and unchecking it
        // later writes true.
        boolean notifSwitch = prefs.getBoolean(Constants.SETTINGS_NOTIFICATIONS_DISABLED, false);
        SmartTipsLogger.logError("SWITCH", "Notification: " + notifSwitch);
        notificationsSwitch.setChecked(!notifSwitch);
        // The listener is attached after setChecked, so restoring the saved state does not write
        // it back.
        notificationsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SmartTipsLogger.logError("SWITCH", "NOTIFICATIONS: " + !isChecked);
                // apply updates the in-memory preferences at once and notifies registered
                // listeners, while the disk write is deferred.
                prefs.edit().putBoolean(Constants.SETTINGS_NOTIFICATIONS_DISABLED, !isChecked).apply();
            }
        });

        analyticsSwitch.setChecked(!prefs.getBoolean(Constants.SETTINGS_GA_DISABLED, false));
        analyticsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SmartTipsLogger.logError("SWITCH", "ANALYTICS: " + !isChecked);
                // This write fires analyticsListener below, which applies the opt-out right away.
                prefs.edit().putBoolean(Constants.SETTINGS_GA_DISABLED, !isChecked).apply();
            }
        });

        // When the analytics key changes, its value is applied as the GoogleAnalytics opt-out;
        // true opts out. Nothing is applied just from opening this screen.
        // Kept in a field: the preferences hold their listeners only weakly.
        prefs.registerOnSharedPreferenceChangeListener(analyticsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                // Changes to other keys, such as the notifications flag, are ignored here.
                if(key.equals(Constants.SETTINGS_GA_DISABLED)){
                    SmartTipsLogger.logDebug("Google Analytics", "active: "+sharedPreferences.getBoolean(key, false));
                    GoogleAnalytics.getInstance(getApplicationContext()).setAppOptOut(sharedPreferences.getBoolean(key, false));
                }
            }
        });
    }

    @Click(R.id.terms_and_conditions)
    void openTermsAndConditions() {
        // An ACTION_VIEW intent with an http URI is handled by whichever browser app resolves it.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("http://www.tips.example/privacy-policy.html"));
        startActivity(i);
    }

    @OptionsItem(android.R.id.home)
    void onBack() {
        finish();
    }
}
