/*
 * Checks, under Robolectric, that the card provider's initial cards read back from the
 * ActiveAndroid table with their fields intact, that its list and badge queries return exactly
 * what filters over all rows predict, and that a stored custom order lasts until it is undone. The
 * static helpers read rows straight from the table, so each expectation is computed without the
 * provider's own queries. Each test first obtains the provider instance, and the first test relies
 * on that call having filled the table. Rows are changed with save() between two instances, and
 * the second instance's queries must reflect every change.
 */
package com.ixvoza.smarttips.data;

import android.app.Application;

import com.activeandroid.query.Select;
import com.ixvoza.smarttips.R;
import com.ixvoza.smarttips.enums.CardDifficulty;
import com.ixvoza.smarttips.enums.CardSpecialFeature;
import com.ixvoza.smarttips.enums.CardTypeEnum;
import com.ixvoza.smarttips.enums.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CardStorageTest {
    /**
     * Used to turn string resource ids into the titles that rows are stored and looked up by.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static List<CardModel> all() {
        return new Select().from(CardModel.class).execute();
    }

    /**
     * Matches the stored title against the resource's current text, so it only finds cards whose
     * title was saved from that same string.
     */
    private CardModel byTitle(int title) {
        return new Select().from(CardModel.class).where("title = ?", app.getString(title)).executeSingle();
    }

    private static List<Long> ids(List<CardModel> cards) {
        return cards.stream().map(CardModel::getId).collect(Collectors.toList());
    }

    /** The rows matching the filter, in "position ASC, id DESC" order, computed here from all rows. */
    private static List<Long> expected(Predicate<CardModel> filter) {
        // Ties on position are broken by the negated id, so the larger id comes first: positions
        // -1, -1, 0 with ids 3, 5, 2 give 5, 3, 2.
        return ids(all().stream().filter(filter)
                .sorted(Comparator.comparingInt((CardModel c) -> c.position).thenComparing(c -> -c.getId()))
                .collect(Collectors.toList()));
    }

    /**
     * A row appears on a difficulty list when it has that difficulty or ANY, is not archived and
     * its delay has run out (delayTime 0 or less).
     */
    private static boolean visible(CardModel c, CardDifficulty d) {
        return (c.cardDifficulty == d || c.cardDifficulty == CardDifficulty.ANY) && !c.archived && c.delayTime <= 0;
    }

    // Every field of the initial cards survives the database
    @Test
    public void initialCardsReadBackWithEveryField() {
        // Only obtaining the instance precedes the read, so the rows below exist because of this
        // call.
        VodafoneCardProvider_.getInstance_(app);
        List<CardModel> rows = all();
        assertFalse(rows.isEmpty());

        CardModel keys = byTitle(R.string.card_functionKeys_title);
        assertEquals(CardTypeEnum.TYPE_HORIZONTAL, keys.cardType);
        assertEquals("", keys.content);
        assertEquals(R.drawable.card_functionkeys_header, keys.headerImageDrawableId);
        assertTrue(keys.learnMoreEnabled);
        assertTrue(keys.dismissable);
        assertFalse(keys.archived);
        // -1 is the position of a card that has no custom order.
        assertEquals(-1, keys.position);
        assertNull(keys.settingsIntent);
        assertEquals(CardDifficulty.BEGINNER, keys.cardDifficulty);
        assertEquals(TimeUnit.NOW, keys.delayUnit);
        assertEquals("xx", keys.countryCode);
        assertArrayEquals(new CardSpecialFeature[] {CardSpecialFeature.HOME_INLINE_ICONS}, keys.feature);
        assertArrayEquals(new String[] {app.getString(R.string.card_functionKeys_expanded1),
                app.getString(R.string.card_functionKeys_expanded2),
                app.getString(R.string.card_functionKeys_expanded3)}, keys.expandedContent);

        CardModel keyboard = byTitle(R.string.card_keyboard_title);
        assertArrayEquals(new CardSpecialFeature[] {CardSpecialFeature.KEYBOARD}, keyboard.feature);
        assertEquals("Keyboard", keyboard.settingsIntent);
        assertNull(keyboard.expandedContent);

        CardModel wallpaper = byTitle(R.string.card_wallpaper_title);
        // A card without features reads back an empty array, not null.
        assertEquals(0, wallpaper.feature.length);
        assertEquals(R.drawable.card_wallpaper_expanded, wallpaper.expandedContentDrawableId);
        assertEquals(3, wallpaper.expandedContent.length);

        CardModel dnd = byTitle(R.string.card_doNotDisturb_title);
        assertEquals(CardDifficulty.EXPERT, dnd.cardDifficulty);
        assertEquals(TimeUnit.DAY, dnd.delayUnit);
        assertEquals(2, dnd.delayTime);
    }

    // The provider's queries: filters, "position ASC, id DESC" order, the welcome card, badge counts
    @Test
    public void queriesReturnTheRowsTheyAskForInOrder() {
        VodafoneCardProvider_ first = VodafoneCardProvider_.getInstance_(app);
        List<CardModel> beginner = first.findAllBeginnerCards(false);
        // The welcome card is not a table row, so it is skipped before comparing.
        assertEquals(CardTypeEnum.TYPE_WELCOME, beginner.get(0).cardType);
        assertEquals(expected(c -> visible(c, CardDifficulty.BEGINNER)), ids(beginner.subList(1, beginner.size())));

        // vary the rows: a custom position, an archived card, a released delayed card, new flags
        CardModel positioned = byTitle(R.string.card_zooming_title);
        // Position 0 sorts this card ahead of every card still at -1.
        positioned.position = 0;
        positioned.save();
        CardModel archived = byTitle(R.string.card_reset_title);
        archived.archived = true;
        archived.isNewCard = true;
        archived.save();
        // Setting delayTime to 0 releases the card; the later expert assertion shows it is an
        // EXPERT card.
        CardModel released = byTitle(R.string.card_nowOnTap_title);
        released.delayTime = 0;
        released.isNewCard = true;
        released.save();
        CardModel any = byTitle(R.string.card_rightSwipe_title);
        any.isNewCard = true;
        any.save();
        CardModel delayedNew = byTitle(R.string.card_powerSaver_title);
        delayedNew.isNewCard = true;
        delayedNew.save();

        // From this second instance the Beginner list carries no welcome card, so the whole list
        // is compared.
        VodafoneCardProvider_ p = VodafoneCardProvider_.getInstance_(app);
        assertFalse(p.hasInitialPopulation());
        assertEquals(expected(c -> visible(c, CardDifficulty.BEGINNER)), ids(p.findAllBeginnerCards(false)));
        assertEquals(expected(c -> visible(c, CardDifficulty.EXPERT)), ids(p.findAllExpertCards(false)));
        assertTrue(ids(p.findAllExpertCards(false)).contains(released.getId()));
        assertEquals(Collections.singletonList(archived.getId()), ids(p.findAllArchivedCards()));
        // Only nowOnTap and rightSwipe pass: reset is archived and powerSaver is still delayed.
        assertEquals(expected(c -> !c.archived && c.delayTime <= 0 && c.isNewCard), ids(p.findAllNewCards(false)));
        assertEquals(2, p.findAllNewCards(false).size());

        // badges: new rows regardless of archive and delay; ANY counts for both lists
        assertEquals(2, p.getNumberOfNewBeginnerCards()); // archived (BEGINNER), rightSwipe (ANY)
        assertEquals(3, p.getNumberOfNewExpertCards()); // nowOnTap, powerSaver (EXPERT), rightSwipe (ANY)
        assertEquals(4, p.getNumberOfNewCards()); // the total counts rightSwipe once

        p.findAllBeginnerCards(true); // opening the Beginner list consumes its new flags and ANY's
        assertEquals(0, p.getNumberOfNewBeginnerCards());
        // rightSwipe lost its flag with the Beginner list, leaving only nowOnTap visible and new.
        assertEquals(Collections.singletonList(released.getId()), ids(p.findAllNewCards(false)));
        // The expert count is read after this refresh: it falls from 3 to 2 because rightSwipe is
        // no longer new.
        p.updateNumberOfNewCards();
        assertEquals(2, p.getNumberOfNewExpertCards());
        p.findAllNewCards(true);
        p.updateNumberOfNewCards();
        assertEquals(0, p.getNumberOfNewCards());
    }

    // Reorder (persistOrder), Reset (resetCards) and the original order (returnOriginalOrder)
    @Test
    public void customOrderIsKeptUntilOriginalOrderIsReturned() {
        VodafoneCardProvider_ p = VodafoneCardProvider_.getInstance_(app);
        List<CardModel> original = p.findAllBeginnerCards(false); // welcome card first
        List<CardModel> reordered = new ArrayList<>(original);
        Collections.reverse(reordered); // welcome card last: it has no row and is skipped
        p.persistOrder(reordered);
        // The expected stored order is the original list without the welcome card, reversed.
        List<Long> stored = ids(original.subList(1, original.size()));
        Collections.reverse(stored);
        // The list from the same instance starts with the welcome card again and has the original
        // length.
        assertEquals(stored, ids(p.findAllBeginnerCards(false).subList(1, original.size())));
        // Positions are 0-based in stored order, so rightSwipe, which now ends the list, holds the
        // last index.
        assertEquals(stored.size() - 1, byTitle(R.string.card_rightSwipe_title).position);

        CardModel a = byTitle(R.string.card_swiping_title), b = byTitle(R.string.card_removingApps_title);
        a.archived = true;
        a.save();
        b.archived = true;
        b.save();
        // Both calls together must clear every archive flag and put every position back to -1.
        p.resetCards();
        p.returnOriginalOrder();
        assertTrue(p.findAllArchivedCards().isEmpty());
        for (CardModel c : all()) assertEquals(-1, c.position);
        assertEquals(ids(original), ids(p.findAllBeginnerCards(false)));
    }
}
