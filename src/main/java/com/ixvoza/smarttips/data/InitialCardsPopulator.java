/*
 * Builds the app's tip cards from string and drawable resources, choosing which ones a device gets
 * from Build.MODEL and Build.VERSION.SDK_INT. getWelcomeCard returns a single card, while
 * addInitialCards and addDelayedCards append cards to a list the caller owns, in source order. All
 * three read resources through the injected mContext, so the bean must be obtained through
 * AndroidAnnotations, which fills that field, before any method is called. The class keeps no card
 * state of its own: each call builds new CardModel objects, so calling a method twice appends a
 * second copy of each card.
 */
package com.ixvoza.smarttips.data;

import android.content.Context;
import android.os.Build;

import com.ixvoza.smarttips.R;
import com.ixvoza.smarttips.SmartTipsLogger;
import com.ixvoza.smarttips.enums.CardDifficulty;
import com.ixvoza.smarttips.enums.CardSpecialFeature;
import com.ixvoza.smarttips.enums.CardTypeEnum;
import com.ixvoza.smarttips.enums.TimeUnit;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import static com.ixvoza.smarttips.Constants.ALL_COUNTRIES;
import static com.ixvoza.smarttips.Constants.MODELS_2016;
import static com.ixvoza.smarttips.Constants.MODELS_2017;

/**
 * As an AndroidAnnotations bean, it is created through the generated subclass, which sets
 * mContext. An instance made with a plain new leaves mContext null, and the first getString call
 * then throws a NullPointerException.
 */
@EBean
public class InitialCardsPopulator {
    /**
     * Log tag, used only for the model debug line in addInitialCards.
     */
    private static final String TAG = InitialCardsPopulator.class.getSimpleName();

    /**
     * Injected by AndroidAnnotations with the root context of the component that requests the
     * bean. Every getString call in the class goes through it, so a missing resource id fails with
     * the platform's Resources.NotFoundException at the point the card is built.
     */
    @RootContext
    Context mContext;

    /**
     * An empty public constructor that the generated bean subclass can call; it leaves mContext
     * unset.
     */
    public InitialCardsPopulator() {
    }

    /**
     * Builds the welcome card on its own, apart from the list-filling methods, so the caller
     * decides where it goes in the list. Each call creates a new CardModel.
     */
    CardModel getWelcomeCard () {
        String title = mContext.getString(R.string.card_welcome_title);
        String content =  mContext.getString(R.string.card_welcome_content);
        // The -1 passed in the position where other cards pass a header drawable id is not a valid
        // resource id, so this card supplies no header image. The card uses the CardModel overload
        // without expanded content.
        CardModel welcomeCard = new CardModel(title,
                content,
                -1,  CardTypeEnum.TYPE_WELCOME,
                TimeUnit.NOW,
                0, true, false, null, ALL_COUNTRIES);
        // Difficulty is set after construction because no CardModel constructor used here takes
        // it. Cards that skip this call keep whatever default CardModel gives them.
        welcomeCard.setCardDifficulty(CardDifficulty.EXPERT);
        return welcomeCard;
    }

    /**
     * Appends the cards built with TimeUnit.DAY and a non-zero count, gating many of them by
     * device model. Given model sets are checked with contains on Build.MODEL, which is an exact,
     * case-sensitive match. For a model in neither MODELS_2016 nor MODELS_2017, and other than the
     * one excluded by name, the list grows by four cards: do-not-disturb, now-on-tap, power saver
     * and screen pinning.
     */
    void addDelayedCards(List<CardModel> cards) {
        // These locals are reused from card to card. Java's definite-assignment check is satisfied
        // once a local is first assigned, so a block that forgets to reassign expanded1 or
        // expanded2 compiles and quietly passes the text of an earlier card. Each block here reads
        // its own strings before it constructs its card.
        String title, content, expanded1, expanded2;
        CardModel card;
        title = mContext.getString(R.string.card_doNotDisturb_title);
        content = mContext.getString(R.string.card_doNotDisturb_content);
        expanded1 = mContext.getString(R.string.card_doNotDisturb_expanded1);
        expanded2 = mContext.getString(R.string.card_doNotDisturb_expanded2);
        // The do-not-disturb strings are read before the model check, so they are looked up even
        // on the excluded model, where the card is then not added. Passing the strings into the
        // constructor keeps their current references, so reassigning title and content afterwards
        // does not change this card.
        if (!Build.MODEL.equals("VFD 200")) {
            card = new CardModel(title,
                    content, R.drawable.card_donotdisturb_header, CardTypeEnum.TYPE_HORIZONTAL,
                    TimeUnit.DAY, 2, true, true, "android.settings.ZEN_MODE_SETTINGS",
                    new CardExpandedContent(R.drawable.card_donotdisturb_expanded, expanded1, expanded2), ALL_COUNTRIES);
            card.setCardDifficulty(CardDifficulty.EXPERT);
            cards.add(card);
        }

        title = mContext.getString(R.string.card_nowOnTap_title);
        content = mContext.getString(R.string.card_nowOnTap_content);
        // The same single-model exclusion as the do-not-disturb card. Now-on-tap has no expanded
        // content, so it uses the shorter constructor.
        if (!Build.MODEL.equals("VFD 200")) {
            card = new CardModel(title,
                    content, R.drawable.card_nowontap_header, CardTypeEnum.TYPE_HORIZONTAL,
                    TimeUnit.DAY, 6, true, false, null, ALL_COUNTRIES);
            card.setCardDifficulty(CardDifficulty.EXPERT);
            cards.add(card);
        }

        // Power saver and screen pinning are added on every device and SDK level. Their
        // CardExpandedContent passes 0 as the image argument, while other cards pass an expanded
        // drawable id there.
        title = mContext.getString(R.string.card_powerSaver_title);
        content = mContext.getString(R.string.card_powerSaver_content);
        expanded1 = mContext.getString(R.string.card_powerSaver_expanded1);
        card = new CardModel(title,
                content, R.drawable.card_turnonpowersaver_header, CardTypeEnum.TYPE_HORIZONTAL,
                TimeUnit.DAY, 14, true, true, "android.settings.BATTERY_SAVER_SETTINGS",
                new CardExpandedContent(0, expanded1), ALL_COUNTRIES);
        card.setCardDifficulty(CardDifficulty.EXPERT);
        cards.add(card);

        title = mContext.getString(R.string.card_screenPinning_title);
        content = mContext.getString(R.string.card_screenPinning_content);
        expanded1 = mContext.getString(R.string.card_screenPinning_expanded1);
        card = new CardModel(title,
                content, R.drawable.card_screenpinning_header, CardTypeEnum.TYPE_HORIZONTAL,
                TimeUnit.DAY, 21, true, true, "android.settings.SECURITY_SETTINGS",
                new CardExpandedContent(0, expanded1), ALL_COUNTRIES);
        card.setCardDifficulty(CardDifficulty.EXPERT);
        cards.add(card);

        // The first of several blocks that need the model in either named set. A model listed only
        // in MODELS_2016 gets this card, moreMemory and scanningQrCode here, but none of the
        // blocks that check MODELS_2017 alone.
        if (MODELS_2017.contains(Build.MODEL) || MODELS_2016.contains(Build.MODEL)) {
            title = mContext.getString(R.string.card_smartLock_title);
            content = mContext.getString(R.string.card_smartLock_content);
            expanded1 = mContext.getString(R.string.card_smartLock_expanded1);
            card = new CardModel(title,
                    content, R.drawable.card_smartlock_header, CardTypeEnum.TYPE_HORIZONTAL,
                    TimeUnit.DAY, 2, true, false, null,
                    new CardExpandedContent(R.drawable.card_smartlock_expanded, expanded1)
                    , ALL_COUNTRIES);
            card.setCardDifficulty(CardDifficulty.EXPERT);
            cards.add(card);
        }

        // Unlike most cards in this method, moreMemory is marked BEGINNER. It passes null in the
        // string position where other cards pass a settings action name.
        if (MODELS_2017.contains(Build.MODEL) || MODELS_2016.contains(Build.MODEL)) {
            title = mContext.getString(R.string.card_moreMemory_title);
            content = mContext.getString(R.string.card_moreMemory_content);
            card = new CardModel(title,
                    content, R.drawable.card_morememory_header, CardTypeEnum.TYPE_HORIZONTAL,
                    TimeUnit.DAY, 21, true, true, null,
                    new CardExpandedContent(0, mContext.getString(R.string.card_moreMemory_expanded1))
                    , ALL_COUNTRIES);
            card.setCardDifficulty(CardDifficulty.BEGINNER);
            cards.add(card);
        }

        // Only models in MODELS_2017 pass this check, and the same holds for wakeOnAlarm,
        // webpageScreenCapture, drawOnScreenCapture and appShortcuts below.
        if (MODELS_2017.contains(Build.MODEL)) {
            title = mContext.getString(R.string.card_lockingHomeScreen_title);
            content = mContext.getString(R.string.card_lockingHomeScreen_content);
            card = new CardModel(title,
                    content, R.drawable.card_lockinghomescreen_header, CardTypeEnum.TYPE_HORIZONTAL,
                    TimeUnit.DAY, 6, true, true, "android.settings.DISPLAY_SETTINGS",
                    new CardExpandedContent(R.drawable.card_lockinghomescreen_expanded,
                            mContext.getString(R.string.card_lockingHomeScreen_expanded1))
                    , ALL_COUNTRIES);
            card.setCardDifficulty(CardDifficulty.BEGINNER);
            cards.add(card);
        }

        if (MODELS_2017.contains(Build.MODEL)) {
            title = mContext.getString(R.string.card_wakeOnAlarm_title);
            content = mContext.getString(R.string.card_wakeOnAlarm_content);
            card = new CardModel(title,
                    content, R.drawable.card_wakeonalarm_header, CardTypeEnum.TYPE_HORIZONTAL,
                    TimeUnit.DAY, 2, true, true, "com.android.deskclock.action.SETTINGS",
                    new CardExpandedContent(R.drawable.card_wakeonalarm_expanded,
                    mContext.getString(R.string.card_wakeOnAlarm_expanded1)), ALL_COUNTRIES);
            card.setCardDifficulty(CardDifficulty.EXPERT);
            cards.add(card);
        }

        // The three models are matched by exact string. The same three-model check is repeated for
        // the nav-button-layout card in addInitialCards, so adding a model means changing both
        // places.
        if (Build.MODEL.equals("VFD 610") || Build.MODEL.equals("VFD 710") || Build.MODEL.equals("VFD 1300")) {
            title = mContext.getString(R.string.card_multiWindow_title);
            content = mContext.getString(R.string.card_multiWindow_content);
            card = new CardModel(title,
                    content, R.drawable.card_multiwindow_header, CardTypeEnum.TYPE_HORIZONTAL,
                    TimeUnit.DAY, 6, true, true, null,
                    new CardExpandedContent(R.drawable.card_multiwindow_expanded,
                    mContext.getString(R.string.card_multiWindow_expanded1)), ALL_COUNTRIES);
            card.setCardDifficulty(CardDifficulty.EXPERT);
            cards.add(card);
        }

        if (MODELS_2017.contains(Build.MODEL)) {
            title = mContext.getString(R.string.card_webpageScreenCapture_title);
            content = mContext.getString(R.string.card_webpageScreenCapture_content);
            card = new CardModel(title,
                    content, R.drawable.card_webpagescreencapture_header, CardTypeEnum.TYPE_HORIZONTAL,
                    TimeUnit.DAY, 2, true, true, null,
                    new CardExpandedContent(R.drawable.card_webpagescreencapture_expanded,
                    mContext.getString(R.string.card_webpageScreenCapture_expanded1)), ALL_COUNTRIES);
            card.setCardDifficulty(CardDifficulty.EXPERT);
            cards.add(card);
        }

        if (MODELS_2017.contains(Build.MODEL)) {
            title = mContext.getString(R.string.card_drawOnScreenCapture_title);
            content = mContext.getString(R.string.card_drawOnScreenCapture_content);
            card = new CardModel(title,
                    content, R.drawable.card_drawonscreencapture_header, CardTypeEnum.TYPE_HORIZONTAL,
                    TimeUnit.DAY, 2, true, true, null,
                    new CardExpandedContent(R.drawable.card_drawonscreencapture_expanded,
                    mContext.getString(R.string.card_drawOnScreenCapture_expanded1)), ALL_COUNTRIES);
            card.setCardDifficulty(CardDifficulty.EXPERT);
            cards.add(card);
        }

        // This card passes the plain label "ScanningQrCode" in the same position where other cards
        // pass platform settings action names such as android.settings.SECURITY_SETTINGS. Whatever
        // reads that field has to handle both kinds of value.
        if (MODELS_2017.contains(Build.MODEL) || MODELS_2016.contains(Build.MODEL)) {
            title = mContext.getString(R.string.card_scanningQrCode_title);
            content = mContext.getString(R.string.card_scanningQrCode_content);
            card = new CardModel(title,
                    content, R.drawable.card_scanningqrcode_header, CardTypeEnum.TYPE_HORIZONTAL,
                    TimeUnit.DAY, 16, true, true, "ScanningQrCode", new CardExpandedContent(R.drawable.card_scanningqrcode_expanded,
                    mContext.getString(R.string.card_scanningQrCode_expanded1)), ALL_COUNTRIES);
            card.setCardDifficulty(CardDifficulty.EXPERT);
            cards.add(card);
        }

        // This is the last card appended by this method, so on a 2017 model it ends the delayed
        // portion of the list.
        if (MODELS_2017.contains(Build.MODEL)) {
            title = mContext.getString(R.string.card_appShortcuts_title);
            content = mContext.getString(R.string.card_appShortcuts_content);
            card = new CardModel(title,
                    content, R.drawable.card_appshortcuts_header, CardTypeEnum.TYPE_HORIZONTAL,
                    TimeUnit.DAY, 2, true, false, null, ALL_COUNTRIES);
            card.setCardDifficulty(CardDifficulty.EXPERT);
            cards.add(card);
        }
    }

    /**
     * Appends the cards built with TimeUnit.NOW and a count of 0 first, then a tail of
     * TimeUnit.DAY cards, also with count 0, that are mostly gated by model. Cards are added in
     * source order and the caller receives them in that order. Several cards are also limited by
     * SDK level or by special features passed through the longer constructor overload.
     */
    void addInitialCards(List<CardModel> cards) {
        // Up to four expanded strings are kept because the widgets and notification-tips cards
        // each carry four paragraphs. As in addDelayedCards, stale values survive between blocks
        // unless they are reassigned.
        String title, content, expanded1, expanded2, expanded3, expanded4;
        CardModel card;
        title = mContext.getString(R.string.card_rightSwipe_title);
        content = mContext.getString(R.string.card_rightSwipe_content);
        expanded1 = mContext.getString(R.string.card_rightSwipe_expanded1);
        // Skipped for the same single model that is excluded from the do-not-disturb and
        // now-on-tap cards. This is the only card given CardDifficulty.ANY.
        if (!Build.MODEL.equals("VFD 200")) {
            card = new CardModel(title,
                    content, R.drawable.card_rightswipe_header, CardTypeEnum.TYPE_HORIZONTAL,
                    TimeUnit.NOW, 0, true, true, "android.settings.FAVORITE_APP_SETTINGS",
                    new CardExpandedContent(0, expanded1), ALL_COUNTRIES);
            card.setCardDifficulty(CardDifficulty.ANY);
            cards.add(card);
        }

        title = mContext.getString(R.string.card_swiping_title);
        content = mContext.getString(R.string.card_swiping_content);
        // Cards added directly without setCardDifficulty keep CardModel's default difficulty.
        cards.add(new CardModel(title,
                content, R.drawable.card_swiping_header, CardTypeEnum.TYPE_HORIZONTAL,
                TimeUnit.NOW, 0, true, false, null, ALL_COUNTRIES));

        title = mContext.getString(R.string.card_reset_title);
        content = mContext.getString(R.string.card_reset_content);
        cards.add(new CardModel(title,
                content, R.drawable.card_reset_header, CardTypeEnum.TYPE_VERTICAL,
                TimeUnit.NOW, 0, true, false, null, ALL_COUNTRIES));

        title = mContext.getString(R.string.card_helpUsImprove_title);
        content = mContext.getString(R.string.card_helpUsImprove_content);
        cards.add(new CardModel(title,
                content, R.drawable.card_helpusimprove_header, CardTypeEnum.TYPE_VERTICAL,
                TimeUnit.NOW, 0, true, false, null, ALL_COUNTRIES));

        title = mContext.getString(R.string.card_functionKeys_title);
        expanded1 = mContext.getString(R.string.card_functionKeys_expanded1);
        expanded2 = mContext.getString(R.string.card_functionKeys_expanded2);
        expanded3 = mContext.getString(R.string.card_functionKeys_expanded3);

        // The content argument is an empty string rather than a resource, so this card's body text
        // comes only from its three expanded strings. It is one of the few cards built with a
        // CardSpecialFeature, here HOME_INLINE_ICONS.
        cards.add(new CardModel(title,
                "", R.drawable.card_functionkeys_header, CardTypeEnum.TYPE_HORIZONTAL,
                TimeUnit.NOW, 0, true, true, null,
                new CardExpandedContent(0, expanded1, expanded2, expanded3)
                , ALL_COUNTRIES, CardSpecialFeature.HOME_INLINE_ICONS));

        title = mContext.getString(R.string.card_keyboard_title);
        content = mContext.getString(R.string.card_keyboard_content);
        // This uses the overload that takes a special feature but no CardExpandedContent, so
        // KEYBOARD is its only extra, and "Keyboard" sits in the string position used elsewhere
        // for settings actions.
        cards.add(new CardModel(title,
                content, R.drawable.card_keyboard_header, CardTypeEnum.TYPE_HORIZONTAL,
                TimeUnit.NOW, 0, true, false, "Keyboard",
                ALL_COUNTRIES, CardSpecialFeature.KEYBOARD));

        // Added only when the running SDK is LOLLIPOP or newer. On older devices the card is
        // missing entirely and not just hidden. The quick-settings card below has the same gate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            title = mContext.getString(R.string.card_touchAndHold_title);
            content = mContext.getString(R.string.card_touchAndHold_content);
            card = new CardModel(title,
                    content, R.drawable.card_touchandhold_header, CardTypeEnum.TYPE_VERTICAL,
                    TimeUnit.NOW, 0, true, false, null, ALL_COUNTRIES);
            card.setCardDifficulty(CardDifficulty.EXPERT);
            cards.add(card);
        }

        title = mContext.getString(R.string.card_statusBar_title);
        content = mContext.getString(R.string.card_statusBar_content);
        expanded1 = mContext.getString(R.string.card_statusBar_expanded1);
        expanded2 = mContext.getString(R.string.card_statusBar_expanded2);
        cards.add(new CardModel(title,
                content, R.drawable.card_statusbar_header, CardTypeEnum.TYPE_HORIZONTAL,
                TimeUnit.NOW, 0, true, true, null,
                new CardExpandedContent(0, expanded1, expanded2), ALL_COUNTRIES));

        title = mContext.getString(R.string.card_notificationDrawer_title);
        content = mContext.getString(R.string.card_notificationDrawer_content);
        expanded1 = mContext.getString(R.string.card_notificationDrawer_expanded1);
        expanded2 = mContext.getString(R.string.card_notificationDrawer_expanded2);
        cards.add(new CardModel(title,
                content, R.drawable.card_notificationdrawer_header, CardTypeEnum.TYPE_HORIZONTAL,
                TimeUnit.NOW, 0, true, true, null,
                new CardExpandedContent(0, expanded1, expanded2), ALL_COUNTRIES));

        // On a device below LOLLIPOP, both this card and touch-and-hold are left out, and every
        // card after them shifts up two places in the list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            title = mContext.getString(R.string.card_quickSettings_title);
            content = mContext.getString(R.string.card_quickSettings_content);
            expanded1 = mContext.getString(R.string.card_quickSettings_expanded1);
            cards.add(new CardModel(title,
                    content, R.drawable.card_quicksettings_header, CardTypeEnum.TYPE_HORIZONTAL,
                    TimeUnit.NOW, 0, true, true, null,
                    new CardExpandedContent(0, expanded1), ALL_COUNTRIES));
        }

        title = mContext.getString(R.string.card_zooming_title);
        content = mContext.getString(R.string.card_zooming_content);
        // The header argument here is a thumbnail drawable rather than a card_ header resource,
        // and the card carries the ZOOM special feature.
        cards.add(new CardModel(title,
                content, R.drawable.image_zooming_thumb, CardTypeEnum.TYPE_VERTICAL,
                TimeUnit.NOW, 0, true, false, null, ALL_COUNTRIES,
                CardSpecialFeature.ZOOM));

        title = mContext.getString(R.string.card_removingApps_title);
        content = mContext.getString(R.string.card_removingApps_content);
        expanded1 = mContext.getString(R.string.card_removingApps_expanded1);
        card = new CardModel(title,
                content, R.drawable.card_removeapps_header, CardTypeEnum.TYPE_HORIZONTAL,
                TimeUnit.NOW, 0, true, true, "android.settings.APPLICATION_SETTINGS",
                new CardExpandedContent(0, expanded1), ALL_COUNTRIES);
        card.setCardDifficulty(CardDifficulty.EXPERT);
        cards.add(card);

        title = mContext.getString(R.string.card_wallpaper_title);
        content = mContext.getString(R.string.card_wallpaper_content);
        expanded1 = mContext.getString(R.string.card_wallpaper_expanded1);
        expanded2 = mContext.getString(R.string.card_wallpaper_expanded2);
        expanded3 = mContext.getString(R.string.card_wallpaper_expanded3);
        cards.add(new CardModel(title,
                content, R.drawable.card_wallpaper_header, CardTypeEnum.TYPE_HORIZONTAL,
                TimeUnit.NOW, 0, true, true, "Wallpaper",
                new CardExpandedContent(R.drawable.card_wallpaper_expanded, expanded1, expanded2, expanded3)
                , ALL_COUNTRIES));

        title = mContext.getString(R.string.card_widgets_title);
        content = mContext.getString(R.string.card_widgets_content);
        expanded1 = mContext.getString(R.string.card_widgets_expanded1);
        expanded2 = mContext.getString(R.string.card_widgets_expanded2);
        expanded3 = mContext.getString(R.string.card_widgets_expanded3);
        expanded4 = mContext.getString(R.string.card_widgets_expanded4);

        card = new CardModel(title,
                content, R.drawable.card_widgets_header, CardTypeEnum.TYPE_HORIZONTAL,
                TimeUnit.NOW, 0, true, true, null,
                new CardExpandedContent(R.drawable.card_widgets_expanded, expanded1, expanded2, expanded3, expanded4)
                , ALL_COUNTRIES);
        card.setCardDifficulty(CardDifficulty.EXPERT);
        cards.add(card);

        // Logs the model before the model checks that follow, so debug output shows which branch a
        // device took.
        SmartTipsLogger.logDebug(TAG, "HardwareBuild: " + android.os.Build.MODEL);
        title = mContext.getString(R.string.card_switchHomescreens_title);
        content = mContext.getString(R.string.card_switchHomescreens_content);
        expanded1 = mContext.getString(R.string.card_switchHomescreens_expanded1);
        expanded2 = mContext.getString(R.string.card_switchHomescreens_expanded2);
        expanded3 = mContext.getString(R.string.card_switchHomescreens_expanded3);

        // The card is added for every model except the three named. Its strings are read before
        // the check, so even excluded models look them up.
        if (!android.os.Build.MODEL.equals("VFD 710") && !android.os.Build.MODEL.equals("VFD 700")
                && !android.os.Build.MODEL.equals("VFD 900")) {
            card = new CardModel(title,
                    content, R.drawable.card_simplehomescreen_header, CardTypeEnum.TYPE_HORIZONTAL,
                    TimeUnit.NOW, 0, true, true, "android.settings.HOMESCREEN_SETTINGS",
                    new CardExpandedContent(R.drawable.card_simplehomescreen_expanded, expanded1, expanded2, expanded3)
                    , ALL_COUNTRIES);
            card.setCardDifficulty(CardDifficulty.EXPERT);
            cards.add(card);
        }

        title = mContext.getString(R.string.card_swipeToRefresh_title);
        content = mContext.getString(R.string.card_swipeToRefresh_content);
        cards.add(new CardModel(title,
                content, R.drawable.card_swipetorefresh_header, CardTypeEnum.TYPE_HORIZONTAL,
                TimeUnit.NOW, 0, true, false, null, ALL_COUNTRIES));

        title = mContext.getString(R.string.card_accessibility_title);
        content = mContext.getString(R.string.card_accessibility_content);
        expanded1 = mContext.getString(R.string.card_accessibility_expanded1);
        expanded2 = mContext.getString(R.string.card_accessibility_expanded2);
        card = new CardModel(title,
                content, R.drawable.card_accessibility_header, CardTypeEnum.TYPE_HORIZONTAL,
                TimeUnit.NOW, 0, true, true, "android.settings.ACCESSIBILITY_SETTINGS",
                new CardExpandedContent(0, expanded1, expanded2), ALL_COUNTRIES);
        card.setCardDifficulty(CardDifficulty.EXPERT);
        cards.add(card);

        title = mContext.getString(R.string.card_notificationTips_title);
        content = mContext.getString(R.string.card_notificationTips_content);
        expanded1 = mContext.getString(R.string.card_notificationTips_expanded1);
        expanded2 = mContext.getString(R.string.card_notificationTips_expanded2);
        expanded3 = mContext.getString(R.string.card_notificationTips_expanded3);
        expanded4 = mContext.getString(R.string.card_notificationTips_expanded4);
        // The first and third paragraphs go through htmlBig, so they arrive wrapped in big tags
        // while the second and fourth stay plain. The order of the four arguments decides which
        // paragraphs get the markup.
        card = new CardModel(title,
                content, R.drawable.card_notificationtips_header, CardTypeEnum.TYPE_HORIZONTAL,
                TimeUnit.NOW, 0, true, true, "Notifications",
                new CardExpandedContent(0, htmlBig(expanded1), expanded2, htmlBig(expanded3), expanded4), ALL_COUNTRIES);
        card.setCardDifficulty(CardDifficulty.EXPERT);
        cards.add(card);

        title = mContext.getString(R.string.card_voiceAssist_title);
        content = mContext.getString(R.string.card_voiceAssist_content);
        expanded1 = mContext.getString(R.string.card_voiceAssist_expanded1);
        expanded2 = mContext.getString(R.string.card_voiceAssist_expanded2);
        cards.add(new CardModel(title,
                content, R.drawable.card_googlevoiceassist_header, CardTypeEnum.TYPE_HORIZONTAL,
                TimeUnit.NOW, 0, true, true, "android.settings.VOICE_INPUT_SETTINGS",
                new CardExpandedContent(0, expanded1, expanded2), ALL_COUNTRIES));

        title = mContext.getString(R.string.card_lockScreenShortcuts_title);
        content = mContext.getString(R.string.card_lockScreenShortcuts_content);
        // From here on, cards use TimeUnit.DAY with a count of 0. Lock-screen shortcuts is the
        // only card in this tail with no model condition.
        card = new CardModel(title,
                content, R.drawable.card_lockscreenshortcuts_header, CardTypeEnum.TYPE_HORIZONTAL,
                TimeUnit.DAY, 0, true, false, null,
                new CardExpandedContent(0, mContext.getString(R.string.card_lockScreenShortcuts_expanded1))
                        , ALL_COUNTRIES);
        card.setCardDifficulty(CardDifficulty.EXPERT);
        cards.add(card);

        // This needs membership in either model set and also excludes one model by name. A model
        // in MODELS_2016 therefore gets the card unless it is that excluded one.
        if ((MODELS_2017.contains(Build.MODEL) || MODELS_2016.contains(Build.MODEL)) && !Build.MODEL.equals("VFD 900")) {
            title = mContext.getString(R.string.card_quickCamera_title);
            content = mContext.getString(R.string.card_quickCamera_content);
            card = new CardModel(title,
                    content, R.drawable.card_quickcamera_header, CardTypeEnum.TYPE_HORIZONTAL,
                    TimeUnit.DAY, 0, true, false, null, ALL_COUNTRIES);
            card.setCardDifficulty(CardDifficulty.BEGINNER);
            cards.add(card);
        }

        // This is the same three-model list as the multi-window card in addDelayedCards.
        if (Build.MODEL.equals("VFD 610") || Build.MODEL.equals("VFD 710") || Build.MODEL.equals("VFD 1300")) {
            title = mContext.getString(R.string.card_navButtonLayout_title);
            content = mContext.getString(R.string.card_navButtonLayout_content);
            card = new CardModel(title,
                    content, R.drawable.card_navbuttonslayout_header, CardTypeEnum.TYPE_HORIZONTAL,
                    TimeUnit.DAY, 0, true, false, null, ALL_COUNTRIES);
            card.setCardDifficulty(CardDifficulty.EXPERT);
            cards.add(card);
        }

        if (MODELS_2017.contains(Build.MODEL) || MODELS_2016.contains(Build.MODEL)) {
            title = mContext.getString(R.string.card_recentsKey_title);
            content = mContext.getString(R.string.card_recentsKey_content);
            card = new CardModel(title,
                    content, R.drawable.card_recentskey_header, CardTypeEnum.TYPE_HORIZONTAL,
                    TimeUnit.DAY, 0, true, true, null,
                    new CardExpandedContent(R.drawable.card_recentskey_expanded, mContext.getString(R.string.card_recentsKey_expanded1))
                    , ALL_COUNTRIES);
            card.setCardDifficulty(CardDifficulty.BEGINNER);
            cards.add(card);
        }

        title = mContext.getString(R.string.card_fingerprintNotifications_title);
        content = mContext.getString(R.string.card_fingerprintNotifications_content);
        // The fingerprint card is constructed, and its two strings and the expanded string are
        // read, before the model check, so this work runs on every device. Only the two models
        // matched below receive the card, and only then is its difficulty set to BEGINNER.
        CardModel cardModel = new CardModel(title,
                content, R.drawable.card_fingerprintnotifications_header, CardTypeEnum.TYPE_HORIZONTAL,
                TimeUnit.DAY, 0, true, true, null,
                new CardExpandedContent(R.drawable.card_fingerprintnotifications_expanded,
                        mContext.getString(R.string.card_fingerprintNotifications_expanded1))
                , ALL_COUNTRIES);
        // This matches just two models, a subset of the three used by the multi-window and
        // nav-button checks.
        if  (Build.MODEL.equals("VFD 610") || Build.MODEL.equals("VFD 710")) {
            cardModel.setCardDifficulty(CardDifficulty.BEGINNER);
            cards.add(cardModel);
        }

        if (MODELS_2017.contains(Build.MODEL)) {
            title = mContext.getString(R.string.card_nightMode_title);
            content = mContext.getString(R.string.card_nightMode_content);
            card = new CardModel(title,
                    content, R.drawable.card_nightmode_header, CardTypeEnum.TYPE_HORIZONTAL,
                    TimeUnit.DAY, 0, true, true, "android.settings.NIGHT_DISPLAY_SETTINGS",
                    new CardExpandedContent(R.drawable.card_nightmode_expanded, mContext.getString(R.string.card_nightMode_expanded1))
                    , ALL_COUNTRIES);
            card.setCardDifficulty(CardDifficulty.BEGINNER);
            cards.add(card);
        }

        // This card is added only when Build.MODEL is exactly the one string shown. Like the other
        // gated cards, it changes the list length and not just its contents.
        if (Build.MODEL.equals("VFD 610")) {
            title = mContext.getString(R.string.card_parentalControls_title);
            content = mContext.getString(R.string.card_parentalControls_content);
            card = new CardModel(title,
                    content, R.drawable.card_parentalcontrols_header, CardTypeEnum.TYPE_HORIZONTAL,
                    TimeUnit.DAY, 0, true, true, "android.settings.PARENTAL_CONTROL",
                    new CardExpandedContent(R.drawable.card_parentalcontrols_expanded, mContext.getString(R.string.card_parentalControls_expanded1))
                    , ALL_COUNTRIES);
            card.setCardDifficulty(CardDifficulty.BEGINNER);
            cards.add(card);
        }
    }

    /**
     * Wraps the text in big tags by string concatenation, so "Tip" becomes "<big>Tip</big>". A
     * null argument would become "<big>null</big>" rather than throw an exception. The tags only
     * take effect if whoever displays the expanded text treats it as HTML.
     */
    private String htmlBig(String html) {
        return "<big>" + html + "</big>";
    }
}
