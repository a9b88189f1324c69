/*
 * Feeds cards from a card provider into list rows and keeps the list, the provider's stored state
 * and a parent listener in step. Setup in initAdapter registers an observer that tells the
 * listener whether the list is empty. It then clears the provider's cards if the device language
 * changed since the last run, and loads the cards for the current drawer mode. The mode set
 * through setNavigationMode decides which provider query findCards runs, which cards
 * addAndPersistCards shows, whether rows are bound as archive rows and whether order is saved.
 * Each added card gets its own view type number from a counter that clear resets.
 */
package com.ixvoza.smarttips.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.nhaarman.listviewanimations.ArrayAdapter;
import com.ixvoza.smarttips.Constants;
import com.ixvoza.smarttips.SmartTipsApplication;
import com.ixvoza.smarttips.Util;
import com.ixvoza.smarttips.data.CardModel;
import com.ixvoza.smarttips.data.VodafoneCardProvider;
import com.ixvoza.smarttips.enums.CardDifficulty;
import com.ixvoza.smarttips.enums.DrawerRowType;
import com.ixvoza.smarttips.interfaces.CardProvider;
import com.ixvoza.smarttips.interfaces.ParentActivityListener;
import com.ixvoza.smarttips.ui.custom.CustomHorizontalItemView;
import com.ixvoza.smarttips.ui.custom.CustomHorizontalItemView_;
import com.ixvoza.smarttips.ui.custom.CustomVerticalItemView;
import com.ixvoza.smarttips.ui.custom.CustomVerticalItemView_;
import com.ixvoza.smarttips.ui.custom.CustomWelcomeItemView;
import com.ixvoza.smarttips.ui.custom.CustomWelcomeItemView_;

import java.util.Iterator;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class CustomAdapter extends ArrayAdapter<CardModel> {

    /**
     * Stays null until setStartActivityListener is called, so it is null while initAdapter runs;
     * the observer checks for null before each call.
     */
    private ParentActivityListener mParentActivityListener;
    /**
     * Next view type to hand out and also the reported view type count; it starts at 1, so after
     * three adds the cards hold types 1, 2 and 3 and the count is 4, keeping every type below the
     * count.
     */
    private int mViewTypeCount = 1;
    /**
     * Must be set through setDragableInterface before a row is long-pressed, since the long-click
     * handler calls it without a check.
     */
    private Draggable mDraggable;

    @RootContext
    Context mContext;

    @App
    SmartTipsApplication smartTipsApplication;

    @Bean(VodafoneCardProvider.class)
    CardProvider mCardsProvider;
    /**
     * Default mode, so the first load in initAdapter shows beginner cards.
     */
    private DrawerRowType mDrawerRowType = DrawerRowType.BEGINNER;


    @AfterInject
    public void initAdapter() {
        // Fires for any change, not only additions: an empty list reports allCardsRemoved and any
        // other size reports cardAdded.
        registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                if (CustomAdapter.this.getCount() == 0) {
                    if (mParentActivityListener != null) {
                        mParentActivityListener.allCardsRemoved();
                    }
                } else {
                    if (mParentActivityListener != null) {
                        mParentActivityListener.cardAdded();
                    }
                }
            }
        });
        // obtained from last app state
        SharedPreferences preferences = mContext.getSharedPreferences(Constants.PREFERENCE_FILE, Context.MODE_PRIVATE);
        // Null means no language was saved yet, as on a first run.
        String lastActiveLocale = preferences.getString(Constants.PREFERENCE_KEY_LOCALE, null);

        //obtained from current app state for locale
        String currentLocale = mContext.getResources().getConfiguration().locale.getLanguage();

        // A first run only records the language; a changed language makes the provider delete and
        // refill its cards before the new language is stored, so the load below reads the refilled
        // set; an unchanged language touches nothing.
        if (lastActiveLocale == null) {
            preferences.edit().putString(Constants.PREFERENCE_KEY_LOCALE, currentLocale).apply();
        } else if(!lastActiveLocale.equals(currentLocale)){
            mCardsProvider.deleteCardsAndRepopulate();
            preferences.edit().putString(Constants.PREFERENCE_KEY_LOCALE, currentLocale).apply();
        }
        // Passes false so the provider is asked not to consume the new-card flags on this first
        // load.
        findCards(false);
    }


    /**
     * Appends the provider's cards for the current mode to whatever the list already holds, so
     * callers that reload must clear first. The flag is passed on for the new, beginner and expert
     * queries and ignored for the archive; any other mode, such as a settings row, falls back to
     * beginner cards.
     */
    private void findCards(boolean consumeNewCardFlags) {
        List<CardModel> cards;
        switch (mDrawerRowType) {
            case ARCHIVE:
                cards = mCardsProvider.findAllArchivedCards();
                break;
            case WHATS_NEW:
                cards = mCardsProvider.findAllNewCards(consumeNewCardFlags);
                break;
            case BEGINNER:
                cards = mCardsProvider.findAllBeginnerCards(consumeNewCardFlags);
                break;
            case EXPERT:
                cards = mCardsProvider.findAllExpertCards(consumeNewCardFlags);
                break;
            default:
                cards = mCardsProvider.findAllBeginnerCards(consumeNewCardFlags);
                break;
        }
        // Goes through the overridden add so each card gets a fresh view type.
        for (CardModel card : cards) {
            this.add(card);
        }
    }

    public int getNumberOfNewBeginnerCards() {
        return mCardsProvider.getNumberOfNewBeginnerCards();
    }

    public int getNumberOfNewExpertCards() {
        return mCardsProvider.getNumberOfNewExpertCards();
    }

    public int getNumberOfNewCards() {
        return mCardsProvider.getNumberOfNewCards();
    }

    /**
     * Only asks the provider to recount new cards; the list itself is not reloaded.
     */
    public void notifyDbChanged() {
        mCardsProvider.updateNumberOfNewCards();
    }

    /**
     * Reloads the list for the current mode and tells the provider to consume the new-card flags;
     * the method below reloads the same way but keeps them.
     */
    public void updateAndConsumeNewCardFlags() {
        clear();
        findCards(true);
    }

    public void updateAndKeepNewCardFlags() {
        clear();
        findCards(false);
    }

    public void clearNewCardFlags() {
        mCardsProvider.resetNumberOfNewCards();
    }


    /**
     * Picks the row view class from the card type and reuses convertView only when it already is
     * that class, otherwise builds a fresh one; it then binds the card, the listener, its position
     * and whether the archive is shown.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CardModel item = getItem(position);
        View rowView = convertView;
        boolean isArchiveShown = (mDrawerRowType == DrawerRowType.ARCHIVE);
        switch (getItem(position).getCardType()) {
            case TYPE_HORIZONTAL:
                CustomHorizontalItemView horizontalView;
                if (convertView == null || !(convertView instanceof CustomHorizontalItemView)) {
                    horizontalView = CustomHorizontalItemView_.build(mContext);
                } else {
                    horizontalView = (CustomHorizontalItemView) convertView;
                }

                horizontalView.bind(item, mParentActivityListener, position, isArchiveShown);
                rowView = horizontalView;
                break;
            case TYPE_VERTICAL:
                CustomVerticalItemView verticalView;
                if (convertView == null || !(convertView instanceof CustomVerticalItemView)) {
                    verticalView = CustomVerticalItemView_.build(mContext);
                } else {
                    verticalView = (CustomVerticalItemView) convertView;
                }

                verticalView.bind(item, mParentActivityListener, position, isArchiveShown);
                rowView = verticalView;
                break;
            case TYPE_WELCOME:
                CustomWelcomeItemView welcomeView;
                if (convertView == null || !(convertView instanceof CustomWelcomeItemView)) {
                    welcomeView = CustomWelcomeItemView_.build(mContext);
                } else {
                    welcomeView = (CustomWelcomeItemView) convertView;
                }

                welcomeView.bind(item, mParentActivityListener, position, isArchiveShown);
                rowView = welcomeView;
                break;

        }
        // The handler keeps the position from bind time; returning false leaves the long click
        // unconsumed, so other long-click handling can still run.
        rowView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mDraggable.startDragging(position);
                return false;
            }
        });

        return rowView;
    }

    /**
     * Returns the number the card got when it was added, so each card in the list has its own view
     * type.
     */
    @Override
    public int getItemViewType(int position) {
        final CardModel item = getItem(position);
        return item.getViewType();
    }

    @Override
    public int getViewTypeCount() {
        return mViewTypeCount;
    }

    /**
     * Both add overloads stamp the card with the current counter and then raise it, so no two
     * cards added since the last clear share a type.
     */
    @Override
    public boolean add(@NonNull CardModel card) {
        card.setViewType(mViewTypeCount++);
        return super.add(card);
    }

    @Override
    public void add(int index, @NonNull CardModel card) {
        card.setViewType(mViewTypeCount++);
        super.add(index, card);
    }

    /**
     * While isWelcomeCardShown is true the card goes in at index 1 instead of 0, leaving the first
     * row in place.
     */
    public void addToTop(@NonNull CardModel card) {
        if (isWelcomeCardShown()) {
            this.add(1, card);
        } else {
            this.add(0, card);
        }
    }

    /**
     * Both remove overloads leave the counter as it is: the cards that stay keep their types, and
     * the list may still hold a row of the removed card's type.
     */
    @Override
    public boolean remove(@NonNull Object object) {
        return super.remove(object);
    }

    @NonNull
    @Override
    public CardModel remove(int location) {
        return super.remove(location);
    }

    /**
     * Resetting the counter first lets the next load number its cards from 1 again.
     */
    @Override
    public void clear() {
        mViewTypeCount = 1;
        super.clear();
    }

    /**
     * Returns null for every mode other than beginner and expert.
     */
    private CardDifficulty getShownDifficulty() {
        CardDifficulty shownCardDifficulty = null;
        switch (mDrawerRowType) {
            case BEGINNER:
                shownCardDifficulty = CardDifficulty.BEGINNER;
                break;
            case EXPERT:
                shownCardDifficulty = CardDifficulty.EXPERT;
                break;
        }
        return shownCardDifficulty;
    }

    /**
     * Drops invalid cards from the caller's list in place. Each remaining card goes to the top
     * when its difficulty is ANY or matches the shown one, or in WHATS_NEW mode regardless. Every
     * remaining card is then marked new and persisted, shown or not. Since each shown card goes to
     * the top in turn, cards A then B end up as B above A. In archive mode the shown difficulty is
     * null, so only ANY cards are added.
     */
    public void addAndPersistCards(List<CardModel> cards) {
        CardDifficulty shownCardDifficulty = getShownDifficulty();
        Iterator<CardModel> iterator = cards.iterator();
        while (iterator.hasNext()) {
            CardModel card = iterator.next();
            if (!Util.checkCardModel(card, mContext)) {
                // card has something missing, remove it from the list of updated cards
                iterator.remove();
                continue;
            }
            if (card.getCardDifficulty() == CardDifficulty.ANY
                    || card.getCardDifficulty() == shownCardDifficulty
                    || getNavigationMode() == DrawerRowType.WHATS_NEW) {
                addToTop(card);
            }
            card.setIsNewCard(true);
        }
        mCardsProvider.persistCards(cards);
    }

    /**
     * Saves the list order only in beginner and expert modes; other modes leave the stored order
     * untouched.
     */
    public void persistOrder() {
        if (mDrawerRowType == DrawerRowType.BEGINNER ||
                mDrawerRowType == DrawerRowType.EXPERT) {
            // on list rearrangement, persist the order in the database
            mCardsProvider.persistOrder(getItems());
        }

    }

    public void returnOriginalOrder() {
        mCardsProvider.returnOriginalOrder();
    }

    private void resetCards() {
        mCardsProvider.resetCards();
    }

    /**
     * Resets the provider's cards and restores their original order before reloading, so the
     * reload reads the reset data and consumes the new-card flags.
     */
    public void resetData() {
        this.resetCards();
        this.returnOriginalOrder();

        this.clear();
        findCards(true);
    }

    /**
     * Decided by the provider's initial-population flag and the beginner mode, not by what the
     * list holds.
     */
    public boolean isWelcomeCardShown() {
        return mCardsProvider.hasInitialPopulation() && mDrawerRowType == DrawerRowType.BEGINNER;
    }

    /**
     * Clears that flag, so isWelcomeCardShown turns false and later addToTop calls insert at index
     * 0.
     */
    public void onWelcomeCardDismissed() {
        mCardsProvider.clearHasInitialPopulation();
    }

    /**
     * Ids come from the card's hashCode, so two cards with equal hash codes get the same id.
     */
    @Override
    public long getItemId(int position) {
        return getItem(position).hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


    public void setDragableInterface(Draggable draggable) {
        mDraggable = draggable;
    }

    public void setStartActivityListener(ParentActivityListener parentActivityListener) {
        mParentActivityListener = parentActivityListener;
    }

    public DrawerRowType getNavigationMode() {
        return mDrawerRowType;
    }

    /**
     * Only changes the mode; the list keeps its cards until one of the reload methods runs.
     */
    public void setNavigationMode(@NonNull DrawerRowType mode) {
        this.mDrawerRowType = mode;
    }

    public interface Draggable {
        void startDragging(int position);
    }

}
