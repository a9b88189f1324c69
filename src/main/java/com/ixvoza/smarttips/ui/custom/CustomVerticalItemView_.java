/*
 * Builds a CustomVerticalItemView and wires it up. build() constructs it and calls
 * onFinishInflate, which inflates list_item_vertical once and notifies this object. onViewChanged
 * then looks up the view fields by id, attaches click handlers to the unarchive and like buttons,
 * and calls init last.
 */
package com.ixvoza.smarttips.ui.custom;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoza.smarttips.R;
import com.ixvoza.smarttips.SmartTipsApplication_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CustomVerticalItemView_
    extends CustomVerticalItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps repeated onFinishInflate calls from inflating the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CustomVerticalItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * The plain constructor leaves the view fields null, so instances need this path, or another
     * call to onFinishInflate, before bind.
     */
    public static CustomVerticalItemView build(Context context) {
        CustomVerticalItemView_ instance = new CustomVerticalItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.list_item_vertical, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Installs this view's notifier only while registering, then restores the previous one, and
     * takes the application singleton for smartTipsApplication.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        smartTipsApplication = SmartTipsApplication_.getInstance();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        textViewContent = ((TextView) hasViews.findViewById(R.id.textViewContent));
        imageViewHeader = ((ImageView) hasViews.findViewById(R.id.imageViewHeader));
        rootLayout = ((RelativeLayout) hasViews.findViewById(R.id.rootLayout));
        textViewTitle = ((TextView) hasViews.findViewById(R.id.textViewTitle));
        buttonLike = ((ImageButton) hasViews.findViewById(R.id.buttonLike));
        buttonSettings = ((ImageButton) hasViews.findViewById(R.id.buttonSettings));
        buttonUnarchived = ((ImageButton) hasViews.findViewById(R.id.buttonUnarchived));
        // A button that is not in the layout gets no listener.
        if (buttonUnarchived != null) {
            buttonUnarchived.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CustomVerticalItemView_.this.clickedUnarchived();
                }
            });
        }
        if (buttonLike != null) {
            buttonLike.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CustomVerticalItemView_.this.toggleLike();
                }
            });
        }
        // Called after the lookups, so the preferences are opened only once the views exist.
        init();
    }

}
