/*
 * One notification kind, pairing a color resource with a message string resource.
 */
package com.ixvoza.smarttips.enums;

import com.ixvoza.smarttips.R;

public enum NotificationType {
    NOTIFICATION_NEW_CARD(R.color.vodafone_dark_red_transparent, R.string.notification_new_cards);

    private final int colorResourceId;
    private final int stringResourceId;

    public int getStringResourceId() {
        return stringResourceId;
    }

    public int getColorResourceId() {
        return colorResourceId;
    }

    /**
     * Arguments come color first and string second, the reverse of the getter order above.
     */
    NotificationType(int colorResourceId, int stringResourceId) {
        this.colorResourceId = colorResourceId;
        this.stringResourceId = stringResourceId;
    }
}
