/*
 * Shows the about screen. Once AndroidAnnotations has injected the toolbar, the toolbar becomes
 * the action bar with an up arrow, and a screen-view hit named after the class goes to the app's
 * analytics tracker. The up arrow finishes the activity.
 */
package com.ixvoza.smarttips.ui.activities;

import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixvoza.smarttips.R;
import com.ixvoza.smarttips.SmartTipsApplication;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_about)
public class AboutActivity extends ActionBarActivity {

    @ViewById(R.id.custom_toolbar)
    Toolbar toolbar;

    @AfterViews
    void initialize() {
        // The getSupportActionBar calls below rely on this toolbar having been set as the action
        // bar first.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Tracker t = ((SmartTipsApplication) getApplication()).getDefaultTracker();
        t.setScreenName(this.getClass().getName());
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @OptionsItem(android.R.id.home)
    void onBack() {
        finish();
    }
}
