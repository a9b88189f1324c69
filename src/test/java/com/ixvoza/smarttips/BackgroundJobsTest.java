/*
 * Robolectric tests for the app's background work, driven through the real services and
 * broadcasts. Creating the card provider or the adapter seeds the store. The tests then run
 * CardDelayJobService jobs by hand, send boot, connectivity and low-storage broadcasts, and check
 * card rows, pending jobs and posted notifications. The connectivity tests run a local TipsServer
 * on a fixed port, fed from a stub file. setUp saves Build.MODEL and tearDown restores it, because
 * one test overwrites it; tearDown also stops the server when one was started.
 */
package com.ixvoza.smarttips;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.os.PersistableBundle;
import android.preference.PreferenceManager;

import com.activeandroid.query.Select;
import com.ixvoza.smarttips.adapters.CustomAdapter_;
import com.ixvoza.smarttips.data.CardModel;
import com.ixvoza.smarttips.data.VodafoneCardProvider_;
import com.ixvoza.smarttips.enums.CardTypeEnum;
import com.ixvoza.smarttips.enums.TimeUnit;
import com.ixvoza.smarttips.services.CardDelayJobService;
import com.ixvoza.smarttips.ui.activities.MainActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import tipsserver.TipsServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    private Application app;
    private String model;
    private TipsServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        model = Build.MODEL;
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.class, "MODEL", model);
        if (server != null) server.stop();
    }

    /**
     * Every notification posted so far, read from the shadow of the notification service.
     */
    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Jobs still pending in the scheduler; each one carries its card id under job_extra_card_id.
     */
    private List<JobInfo> jobs() {
        return ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
    }

    /**
     * Returns null when no row has that id, which is how the tests see that a released card got a
     * new row.
     */
    private static CardModel card(long id) {
        return new Select().from(CardModel.class).where("id = ?", id).executeSingle();
    }

    private static CardModel byTitle(String title) {
        return new Select().from(CardModel.class).where("title = ?", title).executeSingle();
    }

    private static JobParameters params(JobInfo job) {
        // Calls the non-public constructor of JobParameters. Only the job id and the extras are
        // real; every other argument is null, zero or false. The argument list has to match the
        // constructor of the Android level that Robolectric runs.
        return ReflectionHelpers.callConstructor(JobParameters.class,
                ClassParameter.from(android.os.IBinder.class, null), ClassParameter.from(String.class, null),
                ClassParameter.from(int.class, job.getId()), ClassParameter.from(PersistableBundle.class, job.getExtras()),
                ClassParameter.from(android.os.Bundle.class, null), ClassParameter.from(android.content.ClipData.class, null),
                ClassParameter.from(int.class, 0), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                ClassParameter.from(android.net.Uri[].class, null), ClassParameter.from(String[].class, null),
                ClassParameter.from(android.net.Network.class, null));
    }

    /** The job of the first card still delayed by a time (not a power cycle). */
    private JobInfo delayedJob() {
        // Jobs whose card has delay 0 are skipped. If none is left, the test fails here rather
        // than later on.
        for (JobInfo job : jobs()) {
            CardModel c = card(job.getExtras().getLong("job_extra_card_id"));
            if (c.delayTime > 0) return job;
        }
        throw new AssertionError("no job for a delayed card");
    }

    private boolean startJob(JobInfo job) {
        // A fresh service is built for each call, so no state carries over from an earlier start.
        // The result is what onStartJob returns, and false means the job finished inside the call.
        CardDelayJobService service = Robolectric.buildService(CardDelayJobService.class).create().get();
        return service.onStartJob(params(job));
    }

    private static void await(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Polls until the condition holds or the time runs out, idling the main looper between 50
        // ms sleeps so that posted callbacks run. It returns quietly on timeout, so callers assert
        // afterwards. With a condition of false it just idles for the full time.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void delayedCardIsScheduledThenReleasedWithNotification() {
        // Creating the provider seeds the cards and schedules a job for each delayed one.
        VodafoneCardProvider_ provider = VodafoneCardProvider_.getInstance_(app);
        List<CardModel> delayed = new Select().from(CardModel.class).where("delayTime > 0").execute();
        assertFalse(delayed.isEmpty());
        for (CardModel c : delayed) {
            JobInfo job = null;
            for (JobInfo j : jobs()) if (j.getExtras().getLong("job_extra_card_id") == c.getId()) job = j;
            assertNotNull("job for " + c.title, job);
            // The delay counts in days: a card delayed 21 days must wait 21 × 86,400,000 =
            // 1,814,400,000 ms.
            assertEquals(c.delayTime * 86_400_000L, job.getMinLatencyMillis());
        }

        JobInfo job = delayedJob();
        long id = job.getExtras().getLong("job_extra_card_id");
        String title = card(id).title;
        assertFalse(startJob(job));

        // The old row is gone and a row with the same title exists, so release replaces the card
        // instead of editing it.
        assertNull(card(id));
        CardModel released = byTitle(title);
        assertTrue(released.isNewCard);
        assertEquals(0, released.delayTime);
        assertEquals(TimeUnit.NOW, released.delayUnit);
        assertTrue(provider.findAllNewCards(false).stream().anyMatch(c -> c.getId().equals(released.getId())));
        assertEquals(1, notifications().size());
        // Tapping the notification must open MainActivity_ with the flag that makes it show What's
        // New.
        Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity_.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra(MainActivity_.IS_LAUNCHED_FROM_NOTIFICATION_EXTRA, false));
    }

    @Test
    public void releaseHonoursDisabledNotificationsAndIgnoresUnknownOrReleasedCards() {
        VodafoneCardProvider_.getInstance_(app);
        JobInfo job = delayedJob();
        // With notifications off the card is still released; only the notification is skipped.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("settings_notifications_disabled", true).commit();
        startJob(job);
        assertNull(card(job.getExtras().getLong("job_extra_card_id")));
        assertTrue(notifications().isEmpty());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("settings_notifications_disabled", false).commit();
        // Counts taken with notifications back on. Every start below must leave these counts and
        // the notification list unchanged.
        int rows = new Select().from(CardModel.class).count();
        int newRows = new Select().from(CardModel.class).where("isNewCard = ?", true).count();
        startJob(job); // its card is gone: released above
        int shown = 0;
        for (JobInfo j : jobs()) { // jobs of cards already shown (DAY 0, or released by low storage)
            CardModel c = card(j.getExtras().getLong("job_extra_card_id"));
            if (c != null && c.delayTime == 0) { startJob(j); shown++; }
        }
        // Proves that at least one job of an already shown card was actually started.
        assertTrue(shown > 0);
        // Id 99 with empty extras, so the card id read is 0 and matches no row.
        startJob(new JobInfo.Builder(99, job.getService()).setMinimumLatency(1).build()); // no card id
        assertEquals(rows, new Select().from(CardModel.class).count());
        assertEquals(newRows, new Select().from(CardModel.class).where("isNewCard = ?", true).count());
        assertTrue(notifications().isEmpty());
    }

    private CardModel powerCycleCard(int delay) {
        // A power-cycle card with the given count, saved at once; a count of 2 gives the title
        // pc2.
        CardModel c = new CardModel("pc" + delay, "x", CardTypeEnum.TYPE_HORIZONTAL,
                TimeUnit.POWERCYCLE, delay, null);
        c.save();
        return c;
    }

    private CardCheckerService bootAndStartChecker() {
        // The looper is idled so the boot receiver runs and starts its service. That started
        // intent is then fed to a built service through onStartCommand.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("boot starts no service", started);
        assertEquals(CardCheckerService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(CardCheckerService.class, started).create().startCommand(0, 1).get();
    }

    // Boot counts power-cycle cards down
    @Test
    public void bootStartsCheckerWhichCountsPowerCycleCardsDown() {
        CardModel two = powerCycleCard(2), one = powerCycleCard(1);
        bootAndStartChecker();
        // Each boot lowers the count by one: 2 becomes 1 and 1 becomes 0, and the single
        // notification comes from the card that reached 0.
        assertEquals(1, card(two.getId()).delayTime);
        assertEquals(0, card(one.getId()).delayTime);
        assertEquals(1, notifications().size());
    }

    @Test
    public void noNotificationWhenNoPowerCycleCardBecomesDue() {
        CardModel two = powerCycleCard(2), zero = powerCycleCard(0);
        CardModel days = new CardModel("d", "x", CardTypeEnum.TYPE_HORIZONTAL, TimeUnit.DAY, 1, null);
        days.save();
        bootAndStartChecker();
        assertEquals(1, card(two.getId()).delayTime);
        // A count already at 0 stays 0 and the DAY card is left alone, so no card becomes due and
        // nothing is posted.
        assertEquals(0, card(zero.getId()).delayTime);
        assertEquals(1, card(days.getId()).delayTime);
        assertTrue(notifications().isEmpty());
    }

    private CardModel storedCardUpdatedAt(long lastUpdated) throws Exception {
        for (int i = 0; server == null; i++) { // port 9000 may be briefly held by another test run
            // Gives up and rethrows on the 101st failed bind, after 100 waits of 100 ms.
            try {
                server = TipsServer.start(9000, Paths.get("stubs/tips-server/cards.json"));
            } catch (java.net.BindException e) {
                if (i == 100) throw e;
                Thread.sleep(100);
            }
        }
        CardModel c = new CardModel("stored", "x", CardTypeEnum.TYPE_HORIZONTAL, TimeUnit.NOW, 0, null);
        // lastUpdated is set before save, so the stored row carries it.
        c.lastUpdated = lastUpdated;
        c.save();
        return c;
    }

    // On connectivity the checker asks the tips server (one English card is newer than the stored one)
    @Test
    public void connectivityAsksServerAndNotifiesAboutNewerCards() throws Exception {
        storedCardUpdatedAt(1765500000000L);
        CardCheckerService checker = bootAndStartChecker();
        assertTrue(notifications().isEmpty());
        assertFalse(shadowOf(checker).isStoppedBySelf()); // it waits for the network
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Waits up to 5 s for the asynchronous answer. Exactly one notification is expected, and
        // by then the service has stopped itself.
        await(() -> !notifications().isEmpty(), 5000);
        assertEquals(1, notifications().size());
        assertTrue(shadowOf(checker).isStoppedBySelf());
    }

    @Test
    public void connectivityStaysQuietOfflineOrWhenNothingIsNewer() throws Exception {
        CardModel stored = storedCardUpdatedAt(1765500000000L);
        bootAndStartChecker();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the broadcast must not lead to a notification.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> false, 1000);
        assertTrue(notifications().isEmpty());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Back online, but the stored lastUpdated is now later than before, so no card counts as
        // newer and nothing is posted.
        stored.lastUpdated = 1766000000000L;
        stored.save();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> false, 1000);
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void lowStorageReleasesMoreMemoryCardOnListedModelsOnly() {
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "VFD 610");
        VodafoneCardProvider_.getInstance_(app);
        String title = app.getString(R.string.card_moreMemory_title);
        // On a listed model the seeded card waits 21 days.
        assertEquals(21, byTitle(title).delayTime);

        // The model is checked again when the broadcast arrives, not only at seeding, so an
        // unlisted model leaves the card delayed.
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "Pixel 8");
        app.sendBroadcast(new Intent(Intent.ACTION_DEVICE_STORAGE_LOW));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(21, byTitle(title).delayTime);
        assertTrue(notifications().isEmpty());

        ReflectionHelpers.setStaticField(Build.class, "MODEL", "VFD 610");
        app.sendBroadcast(new Intent(Intent.ACTION_DEVICE_STORAGE_LOW));
        shadowOf(Looper.getMainLooper()).idle();
        // On a listed model low storage releases the card at once: delay 0, listed among the
        // beginner cards, and one notification.
        assertEquals(0, byTitle(title).delayTime);
        assertTrue(VodafoneCardProvider_.getInstance_(app).findAllBeginnerCards(false).stream().anyMatch(c -> title.equals(c.title)));
        assertEquals(1, notifications().size());
    }

    private static List<Long> ids() {
        List<Long> ids = new ArrayList<>();
        for (CardModel c : new Select().from(CardModel.class).<CardModel>execute()) ids.add(c.getId());
        return ids;
    }

    private String storedLocale() {
        // The locale stored at the last card setup, or null when none was stored.
        return app.getSharedPreferences("com.ixvoza.smarttips", Context.MODE_PRIVATE)
                .getString("com.ixvoza.smarttips.localeKey", null);
    }

    @Test
    public void startInAnotherLanguageRecreatesCards() {
        CustomAdapter_.getInstance_(app);
        List<Long> before = ids();
        assertEquals("en", storedLocale());

        // Switching qualifiers changes the resources the next adapter sees. Every row comes back
        // with a new id and the count is unchanged, and titles now resolve in German.
        RuntimeEnvironment.setQualifiers("de");
        CustomAdapter_.getInstance_(app);
        List<Long> after = ids();
        assertEquals("de", storedLocale());
        assertEquals(before.size(), after.size());
        for (Long id : after) assertFalse(before.contains(id));
        assertNotNull(byTitle(app.getString(R.string.card_functionKeys_title)));
    }

    @Test
    public void startInSameLanguageKeepsCards() {
        CustomAdapter_.getInstance_(app);
        List<Long> before = ids();
        // In the same language a second adapter leaves every id, and their order, as it was.
        CustomAdapter_.getInstance_(app);
        assertEquals(before, ids());
    }
}
