/*
 * Holds the expanded material of a card: a drawable resource id, some text lines and an optional
 * image URL. The card model's expanded-content constructor copies all three into its own columns.
 */
package com.ixvoza.smarttips.data;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "cardExpandedContent")
public class CardExpandedContent extends Model {
    @Column(name = "drawableId")
    private int drawableId;
    @Column(name = "textContents")
    private String[] textContent;
    @Column(name = "drawableUrl")
    private String drawableUrl;

    public CardExpandedContent() {
    }

    /**
     * The varargs array is stored as given, so getTextContent() hands out that same array.
     * drawableUrl stays null until setDrawableUrl is called.
     */
    public CardExpandedContent(int drawableId, String ... textContent) {
        this.drawableId = drawableId;
        this.textContent = textContent;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public String[] getTextContent() {
        return textContent;
    }

    public String getDrawableUrl() {
        return drawableUrl;
    }

    public void setDrawableUrl(String drawableUrl) {
        this.drawableUrl = drawableUrl;
    }
}
