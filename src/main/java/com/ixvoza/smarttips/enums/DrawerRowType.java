/*
 * Kinds of navigation drawer row, each carrying a string resource id for its label and a drawable
 * resource id for its icon.
 */
package com.ixvoza.smarttips.enums;

import com.ixvoza.smarttips.R;

public enum DrawerRowType {
    /**
     * HEADER and SEPARATOR pass 0 for both ids, and 0 is never a valid Android resource id, so
     * callers must not resolve them as text or images.
     */
    HEADER(0, 0), SEPARATOR(0, 0), WHATS_NEW(R.string.drawer_new, R.drawable.ic_nav_new_tips), BEGINNER(R.string.drawer_beginner, R.drawable.ic_nav_beginner), EXPERT(R.string.drawer_expert, R.drawable.ic_nav_expert), ARCHIVE(R.string.drawer_archive, R.drawable.ic_archive_tips), SETTINGS(R.string.drawer_settings, R.drawable.ic_drawer_settings), ABOUT(R.string.drawer_about, R.drawable.ic_about), RESET(R.string.drawer_reset, R.drawable.ic_reset);

    private final int textRes;
    private final int imageRes;

    DrawerRowType(int textRes, int imageRes) {
        this.textRes = textRes;
        this.imageRes = imageRes;
    }

    public int getTextRes() {
        return textRes;
    }

    public int getImageRes() {
        return imageRes;
    }
}
