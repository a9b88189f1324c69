/*
 * Builds a CustomHorizontalItemView and wires it up. build() constructs the view and calls
 * onFinishInflate, which inflates list_item_horizontal into it once and then notifies the
 * registered listener, this object, that its views changed. onViewChanged looks up each view field
 * by id, attaches click listeners for like, settings, unarchive and learn more, and calls init
 * only after that, so the preferences are opened once the views exist. The application object is
 * assigned in the constructor, before any of this happens.
 */
package com.ixvoza.smarttips.ui.custom;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoza.smarttips.R;
import com.ixvoza.smarttips.SmartTipsApplication_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CustomHorizontalItemView_
    extends CustomHorizontalItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops the layout from being inflated a second time if onFinishInflate runs again, while the
     * base class hook still runs on every call.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CustomHorizontalItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Views have to come from here, or from another path that calls onFinishInflate, before bind
     * is used, because the plain constructor leaves every view field null.
     */
    public static CustomHorizontalItemView build(Context context) {
        CustomHorizontalItemView_ instance = new CustomHorizontalItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.list_item_horizontal, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Makes this view's notifier the current one for the duration of the registration, then puts
     * the previous notifier back, so a notifier in use elsewhere is left as it was.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        smartTipsApplication = SmartTipsApplication_.getInstance();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        cardView = ((CardView) hasViews.findViewById(R.id.cardView));
        imageViewHeader = ((ImageView) hasViews.findViewById(R.id.imageViewHeader));
        buttonLike = ((ImageButton) hasViews.findViewById(R.id.buttonLike));
        keyboardTextEdit = ((EditText) hasViews.findViewById(R.id.keyboardTextEdit));
        buttonLearnMore = ((Button) hasViews.findViewById(R.id.buttonLearnMore));
        expandableContent = ((LinearLayout) hasViews.findViewById(R.id.expandableContent));
        buttonUnarchived = ((ImageButton) hasViews.findViewById(R.id.buttonUnarchived));
        textViewTitle = ((TextView) hasViews.findViewById(R.id.textViewTitle));
        buttonSettings = ((ImageButton) hasViews.findViewById(R.id.buttonSettings));
        textViewContent = ((TextView) hasViews.findViewById(R.id.textViewContent));
        rootLayout = ((RelativeLayout) hasViews.findViewById(R.id.rootLayout));
        // Each listener is attached only if the view was found in the layout, and an absent button
        // is left without one.
        if (buttonLike != null) {
            buttonLike.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CustomHorizontalItemView_.this.toggleLike();
                }
            });
        }
        if (buttonSettings != null) {
            buttonSettings.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CustomHorizontalItemView_.this.clickedSettings();
                }
            });
        }
        if (buttonUnarchived != null) {
            buttonUnarchived.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CustomHorizontalItemView_.this.clickedUnarchived();
                }
            });
        }
        if (buttonLearnMore != null) {
            buttonLearnMore.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CustomHorizontalItemView_.this.toggleLearnMore();
                }
            });
        }
        // Runs last, so init sees the bound views.
        init();
    }

}
