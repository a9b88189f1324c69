/*
 * Enum of three special feature markers a card can carry.
 */
package com.ixvoza.smarttips.enums;

public enum CardSpecialFeature {
    KEYBOARD, ZOOM, HOME_INLINE_ICONS
}
