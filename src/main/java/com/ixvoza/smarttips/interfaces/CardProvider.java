package com.ixvoza.smarttips.interfaces;

import com.ixvoza.smarttips.data.CardModel;

import java.util.List;

/**
 * Storage access for cards. The flag on the find methods asks for a randomized listing.
 * persistOrder stores an ordering, and returnOriginalOrder goes back to the stored one.
 */
public interface CardProvider {
    List<CardModel> findAllNewCards(boolean showAllRandomized);

    List<CardModel> findAllExpertCards(boolean showAllRandomized);

    List<CardModel> findAllBeginnerCards(boolean showAllRandomized);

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
