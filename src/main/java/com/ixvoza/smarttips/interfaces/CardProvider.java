package com.ixvoza.smarttips.interfaces;

import com.ixvoza.smarttips.data.CardModel;

import java.util.List;

/**
 * Storage access for cards. The flag on the find methods also clears the new-card flags of that
 * list. persistOrder stores an ordering, and returnOriginalOrder goes back to the stored one.
 */
public interface CardProvider {
    List<CardModel> findAllNewCards(boolean resetNewCards);

    List<CardModel> findAllExpertCards(boolean resetNewCards);

    List<CardModel> findAllBeginnerCards(boolean resetNewCards);

    List<CardModel> findAllArchivedCards();

    void persistCards(List<CardModel> cards);

    void persistOrder(List<CardModel> cards);

    void returnOriginalOrder();

    int getNumberOfNewBeginnerCards();

    int getNumberOfNewExpertCards();

    int getNumberOfNewCards();

    void resetCards();

    void resetNumberOfNewCards();

    void updateNumberOfNewCards();

    void deleteCardsAndRepopulate();

    void clearHasInitialPopulation();

    boolean hasInitialPopulation();
}
