/*
 * Supplies counts of new cards, in total and for each difficulty level.
 */
package com.ixvoza.smarttips.interfaces;

public interface BadgeNumbersProvider {

    int getNumberOfNewBeginnerCards();

    int getNumberOfNewExpertCards();

    int getNumberOfNewCards();
}
