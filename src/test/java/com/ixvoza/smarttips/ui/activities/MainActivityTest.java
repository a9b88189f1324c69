/*
 * Drives the main screen under Robolectric as a user would, through launches, drawer clicks,
 * swipes, drags and button clicks, and checks both the adapter's rows and the ActiveAndroid card
 * table. Tests that need the network start the local tips server on port 9000, or a socket that
 * answers nothing, and stopServer closes both after each test. The other tests launch with no
 * active network, so no fetch changes the list. The main looper is advanced by hand: settle runs a
 * second of queued work, while waitFor polls for work that other threads hand over. Helpers find
 * rows by title or drawer type and build touches, drags and job parameters.
 */
package com.ixvoza.smarttips.ui.activities;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.job.*;
import android.content.*;
import android.net.*;
import android.os.*;
import android.view.*;
import android.view.animation.*;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.ixvoza.smarttips.R;
import com.ixvoza.smarttips.data.CardModel;
import com.ixvoza.smarttips.enums.*;
import com.ixvoza.smarttips.services.CardDelayJobService;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.*;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import tipsserver.TipsServer;

import static com.ixvoza.smarttips.enums.DrawerRowType.*;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

/** The main screen's jobs, driven as a user would; the tall screen lays out every card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class MainActivityTest {
    private static final String NEW_BEGINNER = "Swipe to dismiss"; // server card 101; 102 is ANY
    private TipsServer server;
    private ServerSocket refuser;

    /**
     * Closing both frees the fixed port for the next test.
     */
    @After
    public void stopServer() throws Exception {
        if (server != null) server.stop();
        if (refuser != null) refuser.close();
    }

    @Test
    public void startShowsBeginnerListWithWelcomeFirstAndSchedulesDelayedCards() {
        MainActivity_ a = launch(false);
        assertEquals(BEGINNER, a.mAdapter.getNavigationMode());
        assertEquals(CardTypeEnum.TYPE_WELCOME, a.mAdapter.getItem(0).getCardType());
        List<CardModel> stored = new Select().from(CardModel.class).execute();
        // Fresh rows that are released and not EXPERT make up the Beginner list, and the welcome
        // card adds one.
        assertEquals(stored.stream().filter(c -> c.delayTime <= 0 && c.cardDifficulty != CardDifficulty.EXPERT).count() + 1, a.mAdapter.getCount());
        List<JobInfo> jobs = jobScheduler().getAllPendingJobs();
        assertTrue(stored.stream().anyMatch(c -> c.delayTime > 0));
        for (CardModel c : stored) {
            if (c.delayTime <= 0) continue;
            JobInfo job = jobs.stream().filter(j -> cardId(j.getExtras()) == c.getId()).findFirst().orElse(null);
            assertNotNull(c.title, job);
            // A card delayed 2 days must wait 2 × 86,400,000 = 172,800,000 ms.
            assertEquals(c.delayTime * 86_400_000L, job.getMinLatencyMillis()); // these cards wait whole days
        }
    }

    @Test
    public void onVfd700TheWelcomeCardIsOnTheExpertList() {
        // The model is set before launch, so the screen reads it while building its lists.
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "VFD 700");
        MainActivity_ a = launch(false);
        assertFalse(titles(a).contains(str(R.string.card_welcome_title)));
        drawer(a, EXPERT);
        assertEquals(CardTypeEnum.TYPE_WELCOME, a.mAdapter.getItem(0).getCardType());
    }

    @Test
    public void drawerSwitchesListAndHighlightsSelectedRow() {
        MainActivity_ a = launch(false);
        drawer(a, EXPERT);
        assertTrue(titles(a).contains(str(R.string.card_removingApps_title)));
        // The Expert list may hold ANY cards but never BEGINNER ones.
        for (int i = 0; i < a.mAdapter.getCount(); i++) assertNotEquals(CardDifficulty.BEGINNER, a.mAdapter.getItem(i).getCardDifficulty());
        assertTrue(selected(a, EXPERT));
        assertFalse(selected(a, BEGINNER));
        drawer(a, ARCHIVE);
        // Nothing is archived at launch, so the Archive list is empty and its empty text shows.
        assertEquals(0, a.mAdapter.getCount());
        assertEquals(VISIBLE, a.textViewEmpty.getVisibility());
        assertTrue(selected(a, ARCHIVE));
        drawer(a, WHATS_NEW);
        assertEquals(WHATS_NEW, a.mAdapter.getNavigationMode());
        assertTrue(selected(a, WHATS_NEW));
    }

    @Test
    public void launchFromNotificationOpensWhatsNew() {
        MainActivity_ a = launch(MainActivity_.intent(app()).isLaunchedFromNotification(true).get(), false);
        assertEquals(WHATS_NEW, a.mAdapter.getNavigationMode());
        assertTrue(selected(a, WHATS_NEW));
    }

    @Test
    public void dismissArchivesCardAndUnarchiveBringsItBack() {
        MainActivity_ a = launch(false);
        // Index 0 holds the welcome card, so index 1 is the first stored card.
        String t = titles(a).get(1);
        a.listView.dismiss(1);
        settle();
        assertTrue(stored(t).archived);
        assertFalse(titles(a).contains(t));
        drawer(a, ARCHIVE);
        assertEquals(List.of(t), titles(a));
        // Archived cards show no Like button.
        assertEquals(GONE, card(a, t).findViewById(R.id.buttonLike).getVisibility());
        click(card(a, t), R.id.buttonUnarchived);
        settle();
        assertFalse(stored(t).archived);
        // Unarchiving the only archived card leaves the Archive list empty.
        assertEquals(VISIBLE, a.textViewEmpty.getVisibility());
        drawer(a, BEGINNER);
        assertTrue(titles(a).contains(t));
    }

    /** A fetch sets the adapter again after cards were dismissed: the list then reads the type count anew. */
    @Test
    public void dismissedCardsLeaveEveryViewTypeBelowTheCount() {
        MainActivity_ a = launch(false);
        a.listView.dismiss(1);
        settle();
        a.listView.dismiss(1);
        settle();
        // ListView keeps recycled views per type, so a type at or past the count would index
        // outside that store.
        for (int i = 0; i < a.mAdapter.getCount(); i++) assertTrue(a.mAdapter.getItemViewType(i) < a.mAdapter.getViewTypeCount());
        a.listView.setAdapter(a.mAdapter);
        settle();
        // The tall screen set in @Config lets every card be laid out as a child.
        assertEquals(a.mAdapter.getCount(), a.listView.getChildCount());
    }

    @Test
    public void dismissingWelcomeCardEndsItWithoutArchivingAnything() {
        MainActivity_ a = launch(false);
        String welcome = str(R.string.card_welcome_title);
        a.listView.dismiss(0);
        settle();
        assertFalse(titles(a).contains(welcome));
        // The welcome card has no row, so dismissing it archives nothing.
        assertEquals(0, count("archived = 1"));
        drawer(a, BEGINNER);
        assertFalse(titles(a).contains(welcome));
    }

    /** Archived cards are not dismissable: a quick flick must leave the card where it is. */
    @Test
    public void quickSwipeInArchiveKeepsTheCard() {
        MainActivity_ a = launch(false);
        String t = titles(a).get(1);
        a.listView.dismiss(1);
        settle();
        drawer(a, ARCHIVE);
        View row = child(a.listView, 0);
        // The row's vertical centre is held while the finger moves from x = 10 to the list width
        // minus 10 in ten steps; a 360 px wide list gives 34 px steps, ending at 350.
        float y = row.getTop() + row.getHeight() / 2f, step = (a.listView.getWidth() - 20) / 10f;
        touch(a.listView, MotionEvent.ACTION_DOWN, 10, y);
        for (int i = 1; i <= 10; i++) {
            // Only 10 ms pass between moves, so the whole swipe takes about 100 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            touch(a.listView, MotionEvent.ACTION_MOVE, 10 + i * step, y);
        }
        touch(a.listView, MotionEvent.ACTION_UP, 10 + 10 * step, y);
        settle();
        assertEquals(List.of(t), titles(a));
        assertTrue(stored(t).archived);
    }

    @Test
    public void dragStoresOrderThatIsKeptAfterReloadAndRestart() {
        MainActivity_ a = launch(false);
        String dragged = titles(a).get(2);
        drag(a, 2, 4);
        List<String> moved = titles(a);
        assertTrue(moved.indexOf(dragged) > 2);
        // Stored positions skip the welcome card: the title at adapter index i holds position i -
        // 1.
        for (int i = 1; i < moved.size(); i++) assertEquals(i - 1, stored(moved.get(i)).position);
        drawer(a, BEGINNER);
        assertEquals(moved, titles(a));
        // A second launch in the same test shows no welcome card, so it must match the moved list
        // without its first entry.
        assertEquals(moved.subList(1, moved.size()), titles(launch(false)));
    }

    @Test
    public void resetBringsBackArchivedCardsOriginalOrderAndCollapsedCards() {
        MainActivity_ a = launch(false);
        List<String> original = titles(a);
        String expandable = str(R.string.card_rightSwipe_title);
        // The card is expanded first so that the reset must also collapse it.
        click(card(a, expandable), R.id.buttonLearnMore);
        drag(a, 2, 4);
        a.listView.dismiss(3);
        settle();
        drawer(a, RESET);
        assertEquals(original, titles(a));
        // After the reset no row may be archived or keep a custom position.
        assertEquals(0, count("archived = 1 OR position <> -1"));
        View row = card(a, expandable);
        assertEquals(GONE, row.findViewById(R.id.expandableContent).getVisibility());
        assertEquals(str(R.string.card_learn_more), text(row, R.id.buttonLearnMore));
    }

    @Test
    public void cardRowBindsTextLearnMoreTogglesAndSettingsOpensCardScreen() {
        MainActivity_ a = launch(false);
        String title = str(R.string.card_rightSwipe_title);
        View row = card(a, title);
        assertEquals(title, text(row, R.id.textViewTitle));
        assertEquals(str(R.string.card_rightSwipe_content), text(row, R.id.textViewContent));
        ViewGroup extra = row.findViewById(R.id.expandableContent);
        // The expandable area's first child holds the first expanded string.
        assertEquals(str(R.string.card_rightSwipe_expanded1), ((TextView) extra.getChildAt(0)).getText().toString());
        assertEquals(GONE, extra.getVisibility());
        click(row, R.id.buttonLearnMore);
        // The animation is forced to its end before the visibility is read.
        finishAnimation(extra);
        assertEquals(VISIBLE, extra.getVisibility());
        assertEquals(str(R.string.card_hide), text(row, R.id.buttonLearnMore));
        click(row, R.id.buttonLearnMore);
        finishAnimation(extra);
        assertEquals(GONE, extra.getVisibility());
        assertEquals(str(R.string.card_learn_more), text(row, R.id.buttonLearnMore));
        click(row, R.id.buttonSettings);
        assertEquals("android.settings.FAVORITE_APP_SETTINGS", started(a).getAction());
        // The text field shows only on the keyboard card, not on this one.
        assertNotEquals(VISIBLE, row.findViewById(R.id.keyboardTextEdit).getVisibility());
        assertEquals(VISIBLE, card(a, str(R.string.card_keyboard_title)).findViewById(R.id.keyboardTextEdit).getVisibility());
    }

    @Test
    public void expandedImageKeepsItsRatioAndAReusedRowTakesTheMarginOfItsNewCard() {
        MainActivity_ a = launch(false);
        String wallpaper = str(R.string.card_wallpaper_title);
        ViewGroup extra = card(a, wallpaper).findViewById(R.id.expandableContent);
        // The image spans the screen width minus the card padding on both sides.
        int width = a.getResources().getDisplayMetrics().widthPixels - 2 * a.getResources().getDimensionPixelSize(R.dimen.card_padding_horizontal);
        // At a 4:3 ratio a width of 300 px gives a height of 225; one pixel is allowed for
        // rounding.
        assertEquals(width * 3 / 4, extra.getChildAt(0).getLayoutParams().height, 1); // the image is 4:3
        click(card(a, wallpaper), R.id.buttonLearnMore);
        finishAnimation(extra);
        View reused = card(a, str(R.string.card_statusBar_title));
        // A collapsed card hides its expanded content behind a negative bottom margin.
        assertTrue(margin(reused) < 0); // collapsed
        // Passing the row as convertView must rebind that same view to the expanded wallpaper
        // card, margin and visibility included.
        assertSame(reused, a.mAdapter.getView(titles(a).indexOf(wallpaper), reused, a.listView));
        assertEquals(VISIBLE, reused.findViewById(R.id.expandableContent).getVisibility());
        assertEquals(0, margin(reused));
    }

    @Test
    public void namedSettingsOpenTheirFixedScreens() {
        MainActivity_ a = launch(false);
        click(card(a, str(R.string.card_wallpaper_title)), R.id.buttonSettings);
        Intent chooser = started(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SET_WALLPAPER, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        click(card(a, str(R.string.card_keyboard_title)), R.id.buttonSettings);
        assertEquals("com.android.settings.LanguageSettings", started(a).getComponent().getClassName());
        // A card stored by hand with the settings name the screen must map to a fixed settings
        // screen.
        new CardModel("Fingerprint", "x", R.drawable.card_reset_header, CardTypeEnum.TYPE_HORIZONTAL, TimeUnit.NOW, 0,
                true, false, "FingerprintNotifications", null).save();
        // Opening the list again reloads it, so the new row appears.
        drawer(a, BEGINNER);
        click(card(a, "Fingerprint"), R.id.buttonSettings);
        Intent fingerprint = started(a);
        assertEquals("com.android.settings.SubSettings", fingerprint.getComponent().getClassName());
        assertTrue(fingerprint.hasExtra("android.intent.extra.USER_ID"));
        // Each click must start at most one activity.
        assertNull(started(a)); // started once
        // On a device that lacks these screens the card says so.
        shadowOf((Application) app()).checkActivities(true);
        click(card(a, str(R.string.card_keyboard_title)), R.id.buttonSettings);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("Keyboard does not exist!"));
        click(card(a, "Fingerprint"), R.id.buttonSettings);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("FingerprintNotifications does not exist!"));
    }

    @Test
    public void likeIsRememberedAndSentThenSecondClickSendsDislike() throws Exception {
        startServer();
        MainActivity_ a = launch(false);
        String t = str(R.string.card_rightSwipe_title);
        click(card(a, t), R.id.buttonLike);
        // The like is sent from another thread, so the test waits until the server has counted it.
        waitFor(() -> server.likes(0) == 1);
        // The remembered like is stored under the package name followed by the card title.
        assertTrue(a.getSharedPreferences("com.ixvoza.smarttips", 0).getBoolean("com.ixvoza.smarttips" + t, false));
        // Reopening the list rebinds the row, so the selection must come from the stored
        // preference.
        drawer(a, BEGINNER);
        assertTrue(card(a, t).findViewById(R.id.buttonLike).isSelected());
        assertEquals(R.drawable.like_on, likeArt(card(a, t)));
        click(card(a, t), R.id.buttonLike);
        waitFor(() -> server.dislikes(0) == 1);
        assertFalse(card(a, t).findViewById(R.id.buttonLike).isSelected());
        assertEquals(R.drawable.like_off, likeArt(card(a, t)));
        // The second click sends a dislike, not a second like.
        assertEquals(1, server.likes(0));
    }

    @Test
    public void serverCardsAreAddedOnTopAsNewAndShownInWhatsNew() throws Exception {
        MainActivity_ a = launchWithNewCards();
        // Server cards come right after the welcome card; the server card with the other title is
        // not added.
        assertEquals(List.of(str(R.string.card_welcome_title), "Quick settings", NEW_BEGINNER), titles(a).subList(0, 3));
        assertFalse(titles(a).contains("Schnelleinstellungen"));
        assertEquals(2, count("serverId > 0 AND isNewCard = 1"));
        assertEquals(VISIBLE, a.notificationView.getVisibility());
        // The badge is only checked after queued work has run.
        settle();
        assertNotNull(badge(a, WHATS_NEW));
        drawer(a, WHATS_NEW);
        assertEquals(List.of("Quick settings", NEW_BEGINNER), titles(a));
        // Opening What's New clears its badge.
        assertNull(badge(a, WHATS_NEW));
    }

    @Test
    public void openingBeginnerHidesItsBadgeOnTheReusedRow() throws Exception {
        MainActivity_ a = launchWithNewCards();
        drawer(a, BEGINNER); // both new cards are Beginner or ANY: none stays new
        assertNull(badge(a, BEGINNER));
    }

    @Test
    public void restartAsksOnlyForCardsNewerThanTheNewestStoredOne() throws Exception {
        launchWithNewCards();
        // The newest stored card is now 101; the server's 102 is newer, its 101 is not.
        new Select().from(CardModel.class).where("serverId = 102").<CardModel>executeSingle().delete();
        launch(true);
        // The server's 102 comes back after the restart, while 101 is not stored a second time.
        waitFor(() -> count("serverId = 102") == 1);
        assertEquals(1, count("serverId = 101"));
    }

    @Test
    public void failedFetchLeavesTheListAsItWas() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // Binds port 9000 on loopback so the screen's requests connect and then get no answer.
        refuser = retryBind(() -> new ServerSocket(9000, 50, InetAddress.getLoopbackAddress()));
        new Thread(() -> { // answers nothing: each request fails
            try { while (true) try (Socket s = refuser.accept()) { requests.incrementAndGet(); } } catch (Exception closed) { }
        }).start();
        MainActivity_ a = launch(true);
        waitFor(() -> requests.get() > 0);
        // About half a second of looper turns lets any failure reach the screen before it is
        // checked.
        for (int i = 0; i < 10; i++) { idle(); Thread.sleep(50); }
        List<String> shown = titles(a);
        drawer(a, BEGINNER);
        // Reopening the list shows the same titles, and the notification bar stays hidden.
        assertEquals(titles(a), shown);
        assertEquals(GONE, a.notificationView.getVisibility());
    }

    @Test
    public void zoomCardOpensImageZoomAndOtherVerticalCardsDoNot() {
        MainActivity_ a = launch(false);
        // A vertical card with no features, used to check a click on a row once that row is
        // reused.
        new CardModel("No features", "x", CardTypeEnum.TYPE_VERTICAL, TimeUnit.NOW, 0, null).save();
        drawer(a, BEGINNER);
        // Clicking the reset card must start nothing.
        card(a, str(R.string.card_reset_title)).performClick();
        assertNull(started(a));
        View zoomRow = card(a, str(R.string.card_zooming_title));
        zoomRow.performClick();
        assertEquals(ImageZoomActivity_.class.getName(), started(a).getComponent().getClassName());
        // The zoom row rebound to the card without features must no longer open the zoom screen.
        a.mAdapter.getView(titles(a).indexOf("No features"), zoomRow, a.listView).performClick(); // the row reused
        assertNull(started(a));
    }

    @Test
    public void releasedDelayedCardRefreshesAttachedScreenInsteadOfNotifying() {
        MainActivity_ a = launch(false);
        CardDelayJobService service = handshake();
        drawer(a, EXPERT);
        JobParameters job = delayedJob();
        String t = new Select().from(CardModel.class).where("Id = " + cardId(job.getExtras())).<CardModel>executeSingle().title;
        assertFalse(titles(a).contains(t));
        // While the screen is attached, releasing a card updates the list and notification bar and
        // posts no system notification.
        service.onStartJob(job);
        assertTrue(titles(a).contains(t));
        assertEquals(VISIBLE, a.notificationView.getVisibility());
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        settle();
        assertEquals("1", badge(a, WHATS_NEW));
    }

    @Test
    public void afterTheScreenIsDestroyedAReleasedCardIsNotified() {
        offline();
        // The screen is built without the offline helper's settle so that it can be torn down
        // before the job runs.
        ActivityController<MainActivity_> c = Robolectric.buildActivity(MainActivity_.class, new Intent(Intent.ACTION_MAIN)).setup();
        CardDelayJobService service = handshake();
        c.pause().stop().destroy();
        service.onStartJob(delayedJob());
        // With the screen destroyed, the released card produces exactly one system notification.
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
    }

    private static String str(int id) { return app().getString(id); }

    private static void click(View row, int id) { row.findViewById(id).performClick(); }

    private static Intent started(Activity a) { return shadowOf(a).getNextStartedActivity(); }

    private static Context app() { return RuntimeEnvironment.getApplication(); }

    /**
     * No active network makes the screen skip its fetch.
     */
    private static void offline() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static MainActivity_ launch(boolean online) { return launch(new Intent(Intent.ACTION_MAIN), online); }

    private static MainActivity_ launch(Intent intent, boolean online) {
        if (!online) offline();
        MainActivity_ a = Robolectric.buildActivity(MainActivity_.class, intent).setup().get();
        // Runs the work the launch queued before the list is read.
        settle();
        return a;
    }

    private MainActivity_ launchWithNewCards() throws Exception {
        startServer();
        MainActivity_ a = launch(true);
        // The server answers on another thread, so the launch waits until a server card is listed.
        waitFor(() -> titles(a).contains(NEW_BEGINNER));
        return a;
    }

    /** Port 9000 is fixed and may briefly be held by another test run: wait for it. */
    private static <T> T retryBind(Callable<T> bind) throws Exception {
        // Up to about 300 tries 100 ms apart, about 30 s, before the bind error is thrown.
        for (int i = 0; ; i++) {
            try { return bind.call(); } catch (BindException e) { if (i > 300) throw e; Thread.sleep(100); }
        }
    }

    private void startServer() throws Exception {
        server = retryBind(() -> TipsServer.start(9000, Paths.get("stubs/tips-server/cards.json")));
        // The JVM keeps connections alive 5 s; a PUT on one to the previous test's stopped server
        // fails unretried, so this GET (retried) uses it up first.
        new URL("https://tips-server.example:9000/cards?lastUpdated=9999999999").openStream().close();
    }

    /**
     * Runs only the tasks already due, without moving the clock.
     */
    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    private static void settle() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); }

    /**
     * Polls up to 200 times 50 ms apart, about 10 s, running due tasks in between; the real sleep
     * lets other threads make progress, and the final assertion fails if the condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) { idle(); Thread.sleep(50); }
        assertTrue(condition.getAsBoolean());
    }

    private static List<String> titles(MainActivity a) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < a.mAdapter.getCount(); i++) titles.add(a.mAdapter.getItem(i).getTitle());
        return titles;
    }

    private static CardModel stored(String title) { return new Select().from(CardModel.class).where("title = ?", title).executeSingle(); }

    private static int count(String where) { return new Select().from(CardModel.class).where(where).count(); }

    private static String text(View row, int id) { return ((TextView) row.findViewById(id)).getText().toString(); }

    /** The art the Like button shows now: its selector picks like_on when selected. */
    private static int likeArt(View row) {
        return shadowOf(((ImageButton) row.findViewById(R.id.buttonLike)).getDrawable().getCurrent()).getCreatedFromResId();
    }

    private static int margin(View row) {
        return ((ViewGroup.MarginLayoutParams) row.findViewById(R.id.expandableContent).getLayoutParams()).bottomMargin;
    }

    /**
     * List children exist only for visible positions, so the adapter position is shifted by the
     * first visible one.
     */
    private static View child(ListView list, int position) { return list.getChildAt(position - list.getFirstVisiblePosition()); }

    private static View card(MainActivity a, String title) {
        // Fails with the title as its message when the card is not listed.
        assertTrue(title, titles(a).contains(title));
        return child(a.listView, titles(a).indexOf(title));
    }

    private static View drawerRow(MainActivity a, DrawerRowType type) {
        // Drawer items are compared with the DrawerRowType constant by identity.
        for (int i = 0; ; i++) if (a.drawerList.getAdapter().getItem(i) == type) return child(a.drawerList, i);
    }

    private static void drawer(MainActivity a, DrawerRowType type) {
        View row = drawerRow(a, type);
        int p = a.drawerList.getPositionForView(row);
        // The position is also passed as the row id.
        a.drawerList.performItemClick(row, p, p);
        settle();
    }

    private static boolean selected(MainActivity a, DrawerRowType type) {
        // A row counts as selected when its background was made from the selected drawable.
        return shadowOf(drawerRow(a, type).getBackground()).getCreatedFromResId() == R.drawable.drawer_item_background_selected;
    }

    /** The badge's text, or null when it is not shown. */
    private static String badge(MainActivity a, DrawerRowType type) {
        View row = drawerRow(a, type);
        return row.findViewById(R.id.notification_layout).getVisibility() == VISIBLE ? text(row, R.id.notification_text) : null;
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, with no meta state.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Long-presses the row at from under the finger and drags it past the middle of the row at to. */
    private static void drag(MainActivity a, int from, int to) {
        View row = child(a.listView, from), target = child(a.listView, to);
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        // The end point lies 10 px past the target row's middle so that the rows swap.
        float end = target.getTop() + target.getHeight() / 2f + 10;
        touch(a.listView, MotionEvent.ACTION_DOWN, x, y);
        // The long press after the down event starts the drag.
        row.performLongClick();
        // Moves in 20 px steps, running due tasks after each one.
        for (float step = y; step <= end; step += 20) { touch(a.listView, MotionEvent.ACTION_MOVE, x, step); idle(); }
        touch(a.listView, MotionEvent.ACTION_UP, x, end);
        settle();
    }

    private static void finishAnimation(View v) {
        Animation anim = v.getAnimation();
        if (anim == null) return;
        long now = AnimationUtils.currentAnimationTimeMillis();
        // The animation is set up with the view's own size, started now and then sampled a second
        // later, which takes an animation lasting at most a second to its end.
        anim.initialize(v.getWidth(), v.getHeight(), v.getWidth(), v.getHeight());
        anim.setStartTime(now);
        anim.getTransformation(now + 1000, new Transformation());
    }

    /**
     * Reads the card id stored in a scheduled job's extras.
     */
    private static long cardId(PersistableBundle extras) { return extras.getLong("job_extra_card_id"); }

    private static JobScheduler jobScheduler() { return (JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE); }

    private static NotificationManager notifications() { return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE); }

    /** Starts the service the screen asked for, with the screen's messenger, as the system would. */
    private static CardDelayJobService handshake() {
        // The screen's request to start the service must carry its messenger.
        Intent intent = shadowOf((Application) app()).getNextStartedService();
        assertNotNull(intent.getParcelableExtra("messenger"));
        // Creates the service and delivers the start command, as the system would.
        CardDelayJobService service = Robolectric.buildService(CardDelayJobService.class, intent).create().startCommand(0, 1).get();
        idle();
        return service;
    }

    /** Parameters of a scheduled job whose card is still delayed. */
    private static JobParameters delayedJob() {
        // Takes the first pending job whose card still has a delay.
        JobInfo job = jobScheduler().getAllPendingJobs().stream()
                .filter(j -> count("delayTime > 0 AND Id = " + cardId(j.getExtras())) > 0).findFirst().get();
        // JobParameters has no public constructor, so it is built by reflection from the job's id
        // and extras, with every other argument null, 0 or false.
        return ReflectionHelpers.callConstructor(JobParameters.class, from(IBinder.class, null), from(String.class, null),
                from(int.class, job.getId()), from(PersistableBundle.class, job.getExtras()), from(Bundle.class, null),
                from(ClipData.class, null), from(int.class, 0), from(boolean.class, false), from(boolean.class, false),
                from(boolean.class, false), from(Uri[].class, null), from(String[].class, null), from(Network.class, null));
    }
}
