/*
 * Concrete subclass that wires up what CustomWelcomeItemView declares. The constructor registers
 * this view for view-change callbacks and fetches the application instance. onFinishInflate
 * inflates the welcome row layout into the view once and fires the callback, and onViewChanged
 * then finds the child views by id and hooks the unarchive click. build is the way to create it in
 * code, because it calls onFinishInflate, which the constructor alone does not.
 */
package com.ixvoza.smarttips.ui.custom;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvoza.smarttips.R;
import com.ixvoza.smarttips.SmartTipsApplication_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CustomWelcomeItemView_
        extends CustomWelcomeItemView
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps a second onFinishInflate call from adding the layout to the view again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CustomWelcomeItemView_(Context context) {
        super(context);
        init_();
    }

    public static CustomWelcomeItemView build(Context context) {
        CustomWelcomeItemView_ instance = new CustomWelcomeItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.list_item_welcome, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier so the registration below lands on it, then puts the
        // previous one back, leaving the shared slot as an outer caller had it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        smartTipsApplication = SmartTipsApplication_.getInstance();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("hiding")
    public void onViewChanged(HasViews hasViews) {
        buttonUnarchived = (ImageButton) hasViews.findViewById(R.id.buttonUnarchived);
        textViewContent = (TextView) hasViews.findViewById(R.id.textViewContent);
        imageViewHeader = (ImageView) hasViews.findViewById(R.id.imageViewHeader);
        textViewTitle = (TextView) hasViews.findViewById(R.id.textViewTitle);

        // The view is looked up a second time here. If the layout has no such id, the null check
        // leaves the click unhooked instead of throwing.
        View view_buttonUnarchived = hasViews.findViewById(R.id.buttonUnarchived);
        if (view_buttonUnarchived != null) {
            view_buttonUnarchived.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickedUnarchived();
                }
            });
        }
    }
}
