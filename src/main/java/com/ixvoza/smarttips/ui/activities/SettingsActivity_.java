/*
 * Connects SettingsActivity to the view-change notification that sets it up. The activity
 * registers with its own notifier during init_, while that notifier is swapped in as the current
 * one around the base onCreate. The layout is set afterwards, and each setContentView overload
 * notifies, so onViewChanged runs only once the layout's views exist. The nested builder launches
 * this activity, using a request code only from an Activity context.
 */
package com.ixvoza.smarttips.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.ixvoza.smarttips.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Sets the layout, binds the toolbar, the switches and the terms link, runs the @AfterViews methods in
 * their declared order, wires the terms click and routes the Up item to onBack.
 */
public final class SettingsActivity_
    extends SettingsActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The displaced notifier is kept so the swap can be reverted after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_settings);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SettingsActivity_.IntentBuilder_ intent(Context context) {
        return new SettingsActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The four lookups come first, so both setup methods and the click listener see the fields
        // already assigned.
        toolbar = ((Toolbar) hasViews.findViewById(R.id.custom_toolbar));
        termsTV = ((TextView) hasViews.findViewById(R.id.terms_and_conditions));
        notificationsSwitch = ((SwitchCompat) hasViews.findViewById(R.id.settings_notifications_switch));
        analyticsSwitch = ((SwitchCompat) hasViews.findViewById(R.id.settings_analytics_switch));
        // A layout without the terms view simply gets no click handler.
        if (termsTV != null) {
            termsTV.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Qualified with SettingsActivity_.this to reach the enclosing activity from
                    // inside the anonymous listener.
                    SettingsActivity_.this.openTermsAndConditions();
                }
            });
        }
        // Both calls repeat whenever a layout is set again, since every setContentView overload
        // notifies.
        initialize();
        initSwitches();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base class handles the item first. Home reaches onBack only when the base returns
        // false, and any other unhandled item returns false.
        boolean handled = super.onOptionsItemSelected(item);
        if (handled) {
            return true;
        }
        int itemId_ = item.getItemId();
        if (itemId_ == android.R.id.home) {
            onBack();
            return true;
        }
        return false;
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SettingsActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, SettingsActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Only an Activity can return a result. Any other context starts the activity plainly
            // and passes the same options bundle.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
        }

    }

}
