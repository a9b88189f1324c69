/*
 * Defines the card row that the provider queries, orders and counts. ActiveAndroid maps each
 * @Column field to the cards table, and Jackson can fill the same object from JSON. Constructors
 * build text-only cards, cards with a header image and features, and cards whose expanded material
 * comes from a CardExpandedContent. Whether a card is listed depends on three fields together:
 * archived, delayTime (listed only when at most zero) and position, where -1 means no custom
 * order.
 */
package com.ixvoza.smarttips.data;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixvoza.smarttips.Constants;
import com.ixvoza.smarttips.enums.CardDifficulty;
import com.ixvoza.smarttips.enums.CardSpecialFeature;
import com.ixvoza.smarttips.enums.CardTypeEnum;
import com.ixvoza.smarttips.enums.TimeUnit;

/**
 * The provider's where-clauses name the columns cardDifficulty, archived, delayTime, isNewCard,
 * position and title directly. Renaming those fields therefore breaks its queries.
 */
@Table(name = "cards")
public class CardModel extends Model {

// *****************************************************************************************************************
//  Variables
// *****************************************************************************************************************

    @Column
    public CardTypeEnum cardType;

    @Column
    public String title;

    @Column
    public String content;

    /**
     * The provider counts rows with this flag per difficulty. It clears the flag when a list is
     * read with resetNewCards.
     */
    @Column
    public boolean isNewCard = false;

    // This represents whether or not the card has been "completed" by the user
    @Column(name = "archived")
    public boolean archived = false;

    // This implies that the card is in a custom order. -1 is the default
    @Column
    public int position = -1;

    @Column
    public boolean dismissable = true;

    @Column
    public boolean learnMoreEnabled = false;

    @Column
    public String settingsIntent = null;

    @Column
    public long lastUpdated;

    /**
     * 0 means no header drawable resource. headerImageURL is a separate remote source, filled from
     * the JSON key headerImageDrawableUrl.
     */
    @Column
    public int headerImageDrawableId = 0;

    @Column
    @JsonProperty("headerImageDrawableUrl")
    public String headerImageURL;

    /**
     * CardFeatureArraySerializer declares this array type and stores it as a ;;-joined string. The
     * varargs constructors leave an empty array here when no feature is listed.
     */
    @Column
    public CardSpecialFeature[] feature;

    @Column
    public String[] expandedContent;

    @Column
    public String expandedContentImageUrl;

    @Column
    public int expandedContentDrawableId;

    /**
     * BEGINNER and EXPERT put a card in one list. ANY puts it in both the beginner and expert
     * queries and in both new-card counters.
     */
    @Column
    public CardDifficulty cardDifficulty;

    /**
     * With NOW, initial population schedules no job. HOUR, DAY and MINUTE turn delayTime into a
     * JobScheduler latency.
     */
    @Column
    public TimeUnit delayUnit = TimeUnit.NOW;

    /**
     * The list queries show a card only while this is zero or less. The low-storage receiver sets
     * it to 0 to release its card.
     */
    @Column
    public int delayTime = 0;

    @Column
    public String countryCode;

    // Not persisted
    public int viewType = -1;

    /**
     * The JSON key "id" lands here. It stays apart from the row id that getId() returns, which the
     * delay jobs carry.
     */
    @Column
    @JsonProperty("id")
    public int serverId;

// *****************************************************************************************************************
//  Constructors / Object overrides
// *****************************************************************************************************************

    public CardModel() {
    }

    @Override
    public String toString() {
        // Printing a card shows its title, or null when none is set.
        return getTitle();
    }

    /**
     * Copy constructor.
     */
    public CardModel(CardModel copy) {
        // Copies field by field, and the feature and expandedContent arrays are shared with the
        // source rather than cloned. The new object has no row id yet, so saving it inserts a new
        // row.
        this();
        title = copy.title;
        content = copy.content;
        cardType = copy.cardType;
        lastUpdated = copy.lastUpdated;
        dismissable = copy.dismissable;
        isNewCard = copy.isNewCard;
        learnMoreEnabled = copy.learnMoreEnabled;
        settingsIntent = copy.settingsIntent;
        headerImageDrawableId = copy.headerImageDrawableId;
        feature = copy.feature;
        expandedContent = copy.expandedContent;
        expandedContentImageUrl = copy.expandedContentImageUrl;
        expandedContentDrawableId = copy.expandedContentDrawableId;
        cardDifficulty = copy.getCardDifficulty();
        delayUnit = copy.delayUnit;
        delayTime = copy.delayTime;
        countryCode = copy.countryCode;
    }

    // Text only card
    public CardModel(String title, String content, CardTypeEnum type, TimeUnit delayTimeUnit, int delayTime,
                     String countryCode) {
        // Delegates with BEGINNER as the difficulty.
        this(title, content, type, CardDifficulty.BEGINNER, delayTimeUnit, delayTime, countryCode);
    }

    // Text only card
    public CardModel(String title, String content, CardTypeEnum type, CardDifficulty cardDifficulty,
                     TimeUnit delayTimeUnit, int delayTime, String countryCode) {
        this();
        this.title = title;
        this.content = content;
        this.cardType = type;
        this.cardDifficulty = cardDifficulty;
        this.delayUnit = delayTimeUnit;
        this.delayTime = delayTime;
        // A null country code falls back to Constants.ALL_COUNTRIES, as in the other non-copy
        // constructors.
        this.countryCode = countryCode == null ? Constants.ALL_COUNTRIES : countryCode;
    }

    // No expanded content, only expanded text
    public CardModel(String title, String content, int imageId, CardTypeEnum type, TimeUnit delayTimeUnit,
                     int delayTime, boolean isDismissable, boolean learnMoreEnabled, String settings_intent,
                     String countryCode, CardSpecialFeature... specialFeatures) {
        this();
        this.title = title;
        this.content = content;
        this.cardType = type;
        this.dismissable = isDismissable;
        this.learnMoreEnabled = learnMoreEnabled;
        this.settingsIntent = settings_intent;
        this.headerImageDrawableId = imageId;
        // Difficulty is fixed to BEGINNER here.
        this.feature = specialFeatures;
        this.cardDifficulty = CardDifficulty.BEGINNER;
        this.delayUnit = delayTimeUnit;
        this.delayTime = delayTime;
        this.countryCode = countryCode == null ? Constants.ALL_COUNTRIES : countryCode;
    }

    // Expanded content, usually expanded text and image
    public CardModel(String title, String content, int imageId, CardTypeEnum type, TimeUnit delayTimeUnit,
                     int delayTime, boolean isDismissable, boolean learnMoreEnabled,
                     String settings_intent, CardExpandedContent cardExpandedContent, String countryCode,
                     CardSpecialFeature... specialFeatures) {
        this();
        this.title = title;
        this.content = content;
        this.cardType = type;
        this.dismissable = isDismissable;
        this.learnMoreEnabled = learnMoreEnabled;
        this.settingsIntent = settings_intent;
        this.headerImageDrawableId = imageId;
        this.feature = specialFeatures;
        // cardExpandedContent must not be null. Its values are copied by reference, so the text
        // array stays shared with it.
        this.expandedContent = cardExpandedContent.getTextContent();
        this.expandedContentImageUrl = cardExpandedContent.getDrawableUrl();
        this.expandedContentDrawableId = cardExpandedContent.getDrawableId();
        this.cardDifficulty = CardDifficulty.BEGINNER;
        this.delayUnit = delayTimeUnit;
        this.delayTime = delayTime;
        this.countryCode = countryCode == null ? Constants.ALL_COUNTRIES : countryCode;
    }


// *****************************************************************************************************************
//  Getter and Setters
// *****************************************************************************************************************

    public CardTypeEnum getCardType() {
        return cardType;
    }

    public void setCardType(CardTypeEnum cardType) {
        this.cardType = cardType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String text) {
        this.content = text;
    }

    public boolean isDismissable() {
        return dismissable;
    }

    public void setDismissable(boolean isDismissable) {
        this.dismissable = isDismissable;
    }

    public boolean isNewCard() {
        return isNewCard;
    }

    public void setIsNewCard(boolean isNewCard) {
        this.isNewCard = isNewCard;
    }

    public boolean isLearnMoreEnabled() {
        return learnMoreEnabled;
    }

    public void setLearnMoreEnabled(boolean learnMoreEnabled) {
        this.learnMoreEnabled = learnMoreEnabled;
    }

    public String getSettingsIntent() {
        return settingsIntent;
    }

    public void setSettingsIntent(String settingsIntent) {
        this.settingsIntent = settingsIntent;
    }

    public int getHeaderImageDrawableId() {
        return headerImageDrawableId;
    }

    public void setHeaderImageDrawableId(int headerImageDrawableId) {
        this.headerImageDrawableId = headerImageDrawableId;
    }


    public CardSpecialFeature[] getFeature() {
        return feature;
    }

    public void setFeature(CardSpecialFeature[] specialFeatures) {
        this.feature = specialFeatures;
    }

    public String getHeaderImageURL() {
        return headerImageURL;
    }

    public void setHeaderImageURL(String headerImageURL) {
        this.headerImageURL = headerImageURL;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public CardDifficulty getCardDifficulty() {
        return cardDifficulty;
    }

    public void setCardDifficulty(CardDifficulty cardDifficulty) {
        this.cardDifficulty = cardDifficulty;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public TimeUnit getDelayUnit() {
        return delayUnit;
    }

    public void setDelayUnit(TimeUnit delayUnit) {
        this.delayUnit = delayUnit;
    }

    /**
     * Archived cards drop out of the beginner, expert and new lists and show only in
     * findAllArchivedCards. resetCards clears this flag on every row.
     */
    public boolean getArchived() {
        return archived;
    }

    public void setArchived(boolean isArchived) {
        this.archived = isArchived;
    }

    public int getPosition() {
        return position;
    }

    /**
     * persistOrder assigns 0, 1, 2 and so on in display order. Sorting by ascending position puts
     * unpositioned -1 cards ahead of all positioned ones.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Restores the -1 default, after which ordering falls back to newest row id first.
     */
    public void clearPosition() {
        this.position = -1;
    }
}
