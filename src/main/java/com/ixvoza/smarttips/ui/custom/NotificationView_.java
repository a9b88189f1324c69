/*
 * Concrete subclass that loads the slide-in and slide-out animations in both constructors, so they
 * exist before any showNotification call. build creates an instance in code and calls
 * onFinishInflate itself. Since there is no layout to inflate, that step only fires the
 * view-change notification, and only the first time.
 */
package com.ixvoza.smarttips.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;

import com.ixvoza.smarttips.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NotificationView_
    extends NotificationView
    implements HasViews
{


    /**
     * Makes the notification fire once, whether onFinishInflate comes from build or from inflation
     * out of a layout.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NotificationView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public NotificationView_(Context context) {
        super(context);
        init_();
    }

    public static NotificationView build(Context context) {
        NotificationView_ instance = new NotificationView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static NotificationView build(Context context, AttributeSet attrs) {
        NotificationView_ instance = new NotificationView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The swap brackets setup so any listener registration would land on this view's notifier.
        // Only the two animation loads run inside it, and the previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        slideOut = AnimationUtils.loadAnimation(getContext(), R.anim.overlay_bottom_out);
        slideIn = AnimationUtils.loadAnimation(getContext(), R.anim.overlay_bottom_in);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

}
