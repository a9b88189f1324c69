/*
 * Robolectric tests for the settings, about and image-zoom screens, each built through its full
 * lifecycle with setup() before any view is read. The settings tests check that each switch stores
 * the inverse of its state in the default shared preferences, and that the analytics preference
 * drives the GoogleAnalytics app opt-out, also when no screen is open. The zoom tests dispatch
 * touches and set the PhotoViewAttacher scale, then compare the hint text and the overlay
 * drawable's resource id with the expected pair.
 */
package com.ixvoza.smarttips.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.ixvoza.smarttips.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import uk.co.senab.photoview.PhotoViewAttacher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    /**
     * Reads and writes go to the same default preferences file that the screens use, so a test can
     * check what a switch stored or seed values before a screen is built.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The screen has its toolbar as action bar with Up shown, and Up finishes it. */
    private static void assertToolbarAndUp(Activity a, Toolbar toolbar) {
        android.support.v7.app.ActionBar bar = ((android.support.v7.app.AppCompatActivity) a).getSupportActionBar();
        assertNotNull(bar);
        assertNotNull(toolbar.getNavigationIcon());
        // android.R.id.home is the item id that the Up button delivers, so handling it must both
        // return true and start finishing the activity.
        assertTrue(a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(a.isFinishing());
    }

    @Test
    public void settingsStoresInverseOfSwitchesAndOpensTerms() {
        SettingsActivity_ a = Robolectric.buildActivity(SettingsActivity_.class).setup().get();
        SwitchCompat notif = (SwitchCompat) a.findViewById(R.id.settings_notifications_switch);
        SwitchCompat analytics = (SwitchCompat) a.findViewById(R.id.settings_analytics_switch);
        // first run: notifications on; analytics off (the app defaults to opted out without the system consent)
        assertTrue(notif.isChecked());
        assertFalse(analytics.isChecked());

        // The stored key is a "disabled" flag, so switching notifications off must write true.
        notif.setChecked(false);
        // The fallback is false, so true can only come from a value the switch wrote.
        assertTrue(prefs().getBoolean("settings_notifications_disabled", false));
        System.gc(); // a collection may run at any time while the screen is open
        analytics.setChecked(true);
        // The fallback here is true, so reading false proves the switch stored false rather than
        // leaving the key absent.
        assertFalse(prefs().getBoolean("settings_ga_disabled", true));
        // Opt-out is checked on the shared GoogleAnalytics instance right after the switch
        // changes, so the preference and the tracker must change together.
        assertFalse(GoogleAnalytics.getInstance(a).getAppOptOut());
        analytics.setChecked(false);
        assertTrue(prefs().getBoolean("settings_ga_disabled", false));
        assertTrue(GoogleAnalytics.getInstance(a).getAppOptOut());

        a.findViewById(R.id.terms_and_conditions).performClick();
        Intent browse = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        // Only the scheme is checked, so any http or https address for the terms passes.
        assertTrue(browse.getData().getScheme().startsWith("http"));

        assertToolbarAndUp(a, (Toolbar) a.findViewById(R.id.custom_toolbar));
    }

    @Test
    public void settingsShowsStoredValuesWithoutWritingThem() {
        // commit() writes synchronously, so the values are stored before the activity reads them
        // during setup().
        prefs().edit().putBoolean("settings_notifications_disabled", true)
                .putBoolean("settings_ga_disabled", false).commit();
        SettingsActivity_ a = Robolectric.buildActivity(SettingsActivity_.class).setup().get();
        assertFalse(((SwitchCompat) a.findViewById(R.id.settings_notifications_switch)).isChecked());
        assertTrue(((SwitchCompat) a.findViewById(R.id.settings_analytics_switch)).isChecked());
        // The stored values are read again after the screen is built, to show that setting the
        // switches from storage did not fire their listeners and write anything back.
        assertTrue(prefs().getBoolean("settings_notifications_disabled", false));
        assertFalse(prefs().getBoolean("settings_ga_disabled", true));
    }

    @Test
    public void analyticsOptOutFollowsThePreferenceWithNoScreenOpen() {
        System.gc(); // a collection may run at any time after the start
        prefs().edit().putBoolean("settings_ga_disabled", false).commit();
        // No activity is built in this test, so whatever keeps opt-out in step with the preference
        // must already be active from application start.
        assertFalse(GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).getAppOptOut());
        prefs().edit().putBoolean("settings_ga_disabled", true).commit();
        assertTrue(GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).getAppOptOut());
    }

    @Test
    public void aboutOpensWithToolbarAndUpFinishes() {
        AboutActivity_ a = Robolectric.buildActivity(AboutActivity_.class).setup().get();
        assertToolbarAndUp(a, (Toolbar) a.findViewById(R.id.custom_toolbar));
    }

    /** A finger in the middle of the screen, dispatched as the window does (reaches topView and its children). */
    private static void touch(Activity a, int action) {
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 160, 200, 0));
    }

    /** Robolectric's ViewAnimator shadow keeps its own current child, so ImageSwitcher always fills child 1. */
    private static int overlayImage(ImageZoomActivity_ a) {
        ImageView last = (ImageView) ((ImageSwitcher) a.findViewById(R.id.overlayImage)).getChildAt(1);
        return shadowOf(last.getDrawable()).getCreatedFromResId();
    }

    private static String hint(ImageZoomActivity_ a) {
        return ((TextView) a.findViewById(R.id.textViewOverlayHolder)).getText().toString();
    }

    @Test
    public void zoomHintFollowsTouch() {
        ImageZoomActivity_ a = Robolectric.buildActivity(ImageZoomActivity_.class).setup().get();
        assertEquals(a.getString(R.string.card_zooming_overlay1), hint(a));
        // The resting state before any touch pairs hint 1 with the touch-dots image.
        assertEquals(R.drawable.overlays_touchdots, overlayImage(a));

        // One finger down moves to hint 2 with the move-apart image; lifting the finger returns to
        // the resting pair.
        touch(a, MotionEvent.ACTION_DOWN);
        assertEquals(a.getString(R.string.card_zooming_overlay2), hint(a));
        assertEquals(R.drawable.overlays_moveapart, overlayImage(a));

        touch(a, MotionEvent.ACTION_UP);
        assertEquals(a.getString(R.string.card_zooming_overlay1), hint(a));
        assertEquals(R.drawable.overlays_touchdots, overlayImage(a));
    }

    @Test
    public void zoomHintFollowsScaleThreshold() {
        ImageZoomActivity_ a = Robolectric.buildActivity(ImageZoomActivity_.class).setup().get();
        // The screen's private attacher is taken by reflection so the scale can be set directly,
        // without simulating a pinch.
        PhotoViewAttacher attacher = ReflectionHelpers.getField(a, "mAttacher");
        // As far as these assertions show, the threshold lies between 1.5 and 2.5: at 2.5 the
        // screen shows hint 3 and the move-together image.
        attacher.setScale(2.5f);
        assertEquals(a.getString(R.string.card_zooming_overlay3), hint(a));
        assertEquals(R.drawable.overlays_movetogether, overlayImage(a));
        // After zooming in, lifting the finger restores hint 1 but with the touch-dots-apart
        // image, so the resting image depends on the last scale.
        touch(a, MotionEvent.ACTION_UP);
        assertEquals(a.getString(R.string.card_zooming_overlay1), hint(a));
        assertEquals(R.drawable.overlays_touchdots_apart, overlayImage(a));

        // Dropping back to 1.5, below the threshold, switches to hint 2 and the move-apart image
        // again.
        attacher.setScale(1.5f);
        assertEquals(a.getString(R.string.card_zooming_overlay2), hint(a));
        assertEquals(R.drawable.overlays_moveapart, overlayImage(a));
    }
}
