/*
 * The order in onCreate is what makes initialize safe. init_ registers this activity with its own
 * notifier while that notifier is current and fills the injected fields, then the base onCreate
 * runs and the swap is undone. The layout set last fires onViewChanged, which binds the views and
 * then calls initialize. Extras are read again on every setIntent, and the builder writes the
 * launch flag under the key that injectExtras_ reads.
 */
package com.ixvoza.smarttips.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvoza.smarttips.R;
import com.ixvoza.smarttips.SmartTipsApplication_;
import com.ixvoza.smarttips.adapters.CustomAdapter_;
import com.ixvoza.smarttips.ui.custom.NotificationView;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Injects the application, the card adapter and the extras before onCreate, then sets the layout,
 * binds the views and runs initialize.
 */
public final class MainActivity_
    extends MainActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Same text as the field name. The builder writes this key and injectExtras_ reads it.
     */
    public final static String IS_LAUNCHED_FROM_NOTIFICATION_EXTRA = "isLaunchedFromNotification";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_main);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The instance that SmartTipsApplication_.onCreate stored; the application's onCreate runs
        // before any activity is created.
        smartTipsApplication = SmartTipsApplication_.getInstance();
        // The adapter bean for this activity's context is fetched before the views exist;
        // initialize wires it later.
        mAdapter = CustomAdapter_.getInstance_(this);
        injectExtras_();
    }

    private void injectExtras_() {
        // With no extras, or extras without the key, the field keeps its value, which is false on
        // first creation.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(IS_LAUNCHED_FROM_NOTIFICATION_EXTRA)) {
                isLaunchedFromNotification = extras_.getBoolean(IS_LAUNCHED_FROM_NOTIFICATION_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Reading the extras again updates the field for a replacement intent. initialize does not
        // run again, so this alone does not switch the list.
        super.setIntent(newIntent);
        injectExtras_();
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

    public static MainActivity_.IntentBuilder_ intent(Context context) {
        return new MainActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All six views are bound before initialize, whose setup and callbacks use them.
        toolbar = ((Toolbar) hasViews.findViewById(R.id.custom_toolbar));
        drawerLayout = ((DrawerLayout) hasViews.findViewById(R.id.drawer_layout));
        drawerList = ((ListView) hasViews.findViewById(R.id.left_drawer));
        listView = ((DynamicListView) hasViews.findViewById(R.id.listView));
        textViewEmpty = ((TextView) hasViews.findViewById(R.id.textViewEmpty));
        notificationView = ((NotificationView) hasViews.findViewById(R.id.notificationView));
        initialize();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MainActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        public MainActivity_.IntentBuilder_ isLaunchedFromNotification(boolean isLaunchedFromNotification) {
            // Stores the flag as a boolean extra. For true, injectExtras_ later reads true and
            // initialize opens What's New.
            return super.extra(IS_LAUNCHED_FROM_NOTIFICATION_EXTRA, isLaunchedFromNotification);
        }

        @Override
        public void startForResult(int requestCode) {
            // Without an Activity context there is nobody to receive a result, so the request code
            // is dropped and the options bundle is still passed on.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
        }

    }

}
