/*
 * Application object that keeps per-card UI state, fills card views and manages Google Analytics.
 * Two maps keyed by card name record whether a card is expanded and whether it has been filled
 * once; they last as long as the process, and resetTrackingData empties both. The image loader is
 * set up on first use, and the analytics tracker is created on first request. onCreate ties the
 * analytics opt-out to a preference and seeds that preference from a global system setting on
 * first launch.
 */
package com.ixvoza.smarttips;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.app.Application;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.uphyca.galette.TrackerProvider;
import com.ixvoza.smarttips.data.CardModel;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.EApplication;

@EApplication
public class SmartTipsApplication extends Application implements TrackerProvider {

    private Tracker analyticsTracker;
    private GoogleAnalytics googleAnalytics;

    /**
     * Missing keys read as false through the getters below, so a card not seen yet counts as
     * collapsed and not yet populated.
     */
    private Map<String, Boolean> expandedTrackerMap = new HashMap<>();
    private Map<String, Boolean> initialPopulationExecutedMap = new HashMap<>();

    SharedPreferences prefs;

    SharedPreferences.OnSharedPreferenceChangeListener analyticsListener;

    /**
     * Shared by the card views: sets the title and content, hides the content view when the text
     * is empty, and loads the header image, setting up the image loader first if that has not
     * happened yet.
     */
    public static void populateCommonData(SmartTipsApplication smartTipsApplication, TextView title, TextView content, ImageView headerImage, CardModel card) {
        title.setText(card.getTitle());
        if (card.getContent().isEmpty()) {
            content.setVisibility(View.GONE);
        } else {
            content.setVisibility(View.VISIBLE);
            content.setText(card.getContent());
        }
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()){
            smartTipsApplication.initializeImageLoader();
        }
        // A header URL wins over a drawable id; with neither (id -1), the image view is left
        // unchanged.
        if (card.getHeaderImageURL() != null) {
            imageLoader.displayImage(card.getHeaderImageURL(), headerImage);
        } else if (card.getHeaderImageURL() == null && card.getHeaderImageDrawableId() != -1) {
            imageLoader.displayImage("drawable://" + card.getHeaderImageDrawableId(), headerImage);
        }
    }

    public static DisplayImageOptions getDisplayOptions() {
        // RGB_565 uses two bytes per pixel instead of four and has no alpha;
        // resetViewBeforeLoading(false) keeps the old image on screen until the new one is ready.
        final DisplayImageOptions options = new DisplayImageOptions.Builder().resetViewBeforeLoading(false)
                .cacheOnDisk(true).considerExifParams(false).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        return options;
    }

    public void initializeImageLoader() {
        // Copies in the disk cache are resized to fit 480x800, and only one size of each image is
        // kept in memory.
        final ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(getBaseContext()).diskCacheExtraOptions(480, 800, null)
                .denyCacheImageMultipleSizesInMemory().defaultDisplayImageOptions(getDisplayOptions()).build();
        ImageLoader.getInstance().init(imageLoaderConfiguration);
    }

    public void setExpandedForCard(String cardName, boolean expanded) {
        expandedTrackerMap.put(cardName, expanded);
    }

    public boolean isExpandedForCard(String cardName) {
        // get returns null for an unknown card, which maps to false instead of failing on
        // unboxing.
        return expandedTrackerMap.get(cardName) == null ? false : expandedTrackerMap.get(cardName);
    }

    public boolean isInitialPopulationExecuted(String cardName) {
        return initialPopulationExecutedMap.get(cardName) == null ? false : initialPopulationExecutedMap.get(cardName);
    }

    public void setInitialPopulationExecuted(String cardName, boolean executed) {
        initialPopulationExecutedMap.put(cardName, executed);
    }

    /**
     * Afterwards every card reads as collapsed and not populated.
     */
    public void resetTrackingData() {
        expandedTrackerMap.clear();
        expandedTrackerMap = new HashMap<>();
        initialPopulationExecutedMap.clear();
        initialPopulationExecutedMap = new HashMap<>();
    }

    /**
     * Synchronized so that calls arriving together on first use build only one tracker; later
     * calls return that same tracker.
     */
    public synchronized Tracker getDefaultTracker() {
        if (analyticsTracker == null) {
            googleAnalytics = GoogleAnalytics.getInstance(this);
            analyticsTracker = googleAnalytics.newTracker("UA-XXXXXXXX-X");
            analyticsTracker.enableAdvertisingIdCollection(true);
            googleAnalytics.getLogger().setLogLevel(0);
        }
        return analyticsTracker;
    }

    @Override
    public Tracker getByName(String trackerName) {
        // The name is ignored, so every name maps to the single default tracker.
        return getDefaultTracker();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Kept in a field: the preferences hold their listeners only weakly.
        prefs.registerOnSharedPreferenceChangeListener(analyticsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                // Reacts only to the analytics key; the stored flag goes straight to setAppOptOut,
                // so true stops data from being sent.
                if (key.equals(Constants.SETTINGS_GA_DISABLED)) {
                    SmartTipsLogger.logDebug("Google Analytics", "active: " + sharedPreferences.getBoolean(key, false));
                    GoogleAnalytics.getInstance(getApplicationContext()).setAppOptOut(sharedPreferences.getBoolean(key, false));
                }
            }
        });

        // set GA to disabled if no default yet and user hasn't agreed to have this data collected
        if (prefs.contains(Constants.SETTINGS_GA_DISABLED)) {
            // A stored choice already exists, so it is applied as it stands.
            GoogleAnalytics.getInstance(getApplicationContext()).setAppOptOut(prefs.getBoolean(Constants.SETTINGS_GA_DISABLED, false));
        } else {
            // First launch: only a global setting equal to 1 turns analytics on; a missing setting
            // or any other value turns it off. The write fires the listener registered above,
            // which applies the opt-out, so the listener has to be registered before this point.
            if (Settings.Global.getInt(getContentResolver(), Constants.ANALYTICS_ON, 0) == 1) {
                prefs.edit().putBoolean(Constants.SETTINGS_GA_DISABLED, false).apply();
            } else {
                prefs.edit().putBoolean(Constants.SETTINGS_GA_DISABLED, true).apply();
            }
        }
    }
}
