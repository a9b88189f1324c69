/*
 * A list row for a welcome card. bind stores the card, listener and row position, fills the title,
 * content and header image through the application's shared helper, and shows or hides the
 * unarchive button. Pressing that button hands the stored card and position back to the listener,
 * so bind has to run before any click.
 */
package com.ixvoza.smarttips.ui.custom;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvoza.smarttips.R;
import com.ixvoza.smarttips.SmartTipsApplication;
import com.ixvoza.smarttips.data.CardModel;
import com.ixvoza.smarttips.interfaces.ParentActivityListener;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.list_item_welcome)
public class CustomWelcomeItemView extends RelativeLayout {

    /**
     * These stay null until the subclass finishes inflating and assigns them by id.
     */
    @ViewById
    TextView textViewContent, textViewTitle;
    @ViewById
    ImageButton buttonUnarchived;
    @ViewById
    ImageView imageViewHeader;
    @App
    SmartTipsApplication smartTipsApplication;

    private ParentActivityListener mParentActivityListener;
    private CardModel mCardModel;
    private int mPosition;

    public CustomWelcomeItemView(Context context) {
        super(context);
    }

    @Click(R.id.buttonUnarchived)
    public void clickedUnarchived() {
        // The position is the one given at the last bind, not a fresh lookup, so it is only as
        // current as that bind.
        mParentActivityListener.cardUnarchived(mCardModel, mPosition);
    }

    public void bind(CardModel tip, ParentActivityListener parentActivityListener, int position,
                     boolean showUnarchivedButton) {
        mParentActivityListener = parentActivityListener;
        mPosition = position;
        mCardModel = tip;

        SmartTipsApplication.populateCommonData(smartTipsApplication, textViewTitle, textViewContent,
                imageViewHeader, tip);

        // GONE rather than INVISIBLE, so a hidden button takes no space in the row.
        buttonUnarchived.setVisibility(showUnarchivedButton ? View.VISIBLE : View.GONE);
    }
}
