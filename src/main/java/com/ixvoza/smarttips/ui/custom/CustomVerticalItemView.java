/*
 * Shows one card as a compact list row with a header image, title, body and like, settings and
 * unarchive buttons. bind() copies the model into the views and must follow init, which opens the
 * preferences file that holds the like flag. Cards with the ZOOM feature make the whole row
 * clickable and hand the header image to the parent listener for a shared-element start.
 */
package com.ixvoza.smarttips.ui.custom;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoza.smarttips.Constants;
import com.ixvoza.smarttips.R;
import com.ixvoza.smarttips.SmartTipsApplication;
import com.ixvoza.smarttips.data.CardModel;
import com.ixvoza.smarttips.enums.CardSpecialFeature;
import com.ixvoza.smarttips.interfaces.ParentActivityListener;

import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.list_item_vertical)
public class CustomVerticalItemView extends RelativeLayout {

    @ViewById TextView textViewTitle;
    @ViewById TextView textViewContent;
    @ViewById ImageView imageViewHeader;
    @ViewById ImageButton buttonLike;
    @ViewById ImageButton buttonSettings;
    @ViewById ImageButton buttonUnarchived;
    @ViewById RelativeLayout rootLayout;
    @App SmartTipsApplication smartTipsApplication;


    private CardModel mCardModel;
    private ParentActivityListener mParentActivityListener;
    private SharedPreferences mPreferences;
    private int mPosition;

    private String prefKey;

    public CustomVerticalItemView(Context context) {
        super(context);
    }

    @AfterViews
    void init() {
        mPreferences = getContext().getSharedPreferences(Constants.PREFERENCE_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Flips the stored like flag and the button state together; unlike the horizontal row, it
     * reports nothing to the parent listener.
     */
    @Click(R.id.buttonLike)
    public void toggleLike() {
        boolean isLikeSelected = mPreferences.getBoolean(prefKey, false);
        buttonLike.setSelected(!isLikeSelected);
        mPreferences.edit().putBoolean(prefKey, !isLikeSelected).apply();
    }

    /**
     * Passes the model and the position from the last bind.
     */
    @Click(R.id.buttonUnarchived)
    public void clickedUnarchived() {
        mParentActivityListener.cardUnarchived(mCardModel, mPosition);
    }

    /**
     * Sets every button's visibility on each call because rows may be reused. A card with any
     * non-null settings string shows the settings button, and a null one hides it as INVISIBLE so
     * that it keeps its space; archived mode removes it with GONE.
     */
    public void bind(CardModel model, final ParentActivityListener parentActivityListener, int position, boolean showArchivedCards) {
        mParentActivityListener = parentActivityListener;
        mPosition = position;
        mCardModel = model;

        // Common data for all cards.
        SmartTipsApplication.populateCommonData(smartTipsApplication, textViewTitle, textViewContent, imageViewHeader, model);

        // Every bind first resets the header's transition name, so a reused row does not keep the
        // shared name from an earlier ZOOM card.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Used for start with shared element. If you want to start your Activity with shared element all views 
            // should have different transition names.
            imageViewHeader.setTransitionName("empty");
        }

        buttonUnarchived.setVisibility(showArchivedCards ? VISIBLE : GONE);
        buttonLike.setVisibility(showArchivedCards ? GONE : VISIBLE);
        buttonSettings.setVisibility(showArchivedCards ? GONE : model.getSettingsIntent() != null ? VISIBLE : INVISIBLE);

        // Like button customization
        prefKey = Constants.PREFERENCE_FILE + model.getTitle();
        buttonLike.setSelected(mPreferences.getBoolean(prefKey, false));

        if (model.getFeature() != null) {
            List<CardSpecialFeature> featureList = Arrays.asList(model.getFeature());
            if (featureList.contains(CardSpecialFeature.ZOOM)) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    imageViewHeader.setTransitionName(Constants.SHARED_IMAGE_NAME);
                }

                // The click listener captures the parentActivityListener passed to this bind call.
                setClickable(true);
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        parentActivityListener.startActivityWithSharedElement(imageViewHeader);
                    }
                });
            } else {
                // Clearing both the listener and the clickable flag keeps a reused row from
                // opening the previous card's zoom.
                setOnClickListener(null);
                setClickable(false);
            }
        } else {
            setOnClickListener(null);
            setClickable(false);
        }
    }
}
