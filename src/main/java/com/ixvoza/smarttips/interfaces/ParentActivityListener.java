/*
 * Callbacks into a hosting activity for card events: shared-element launch, like toggles,
 * unarchiving, and the card list emptying or growing.
 */
package com.ixvoza.smarttips.interfaces;

import android.view.View;

import com.ixvoza.smarttips.data.CardModel;

public interface ParentActivityListener {
    void startActivityWithSharedElement(View sharedView);

    void likeCard(int id, boolean wasLiked);

    void cardUnarchived(CardModel cardModel, int position);

    void allCardsRemoved();

    void cardAdded();
}
