/*
 * Serves the app's card lists from the ActiveAndroid cards table, seeds the table on first start
 * and keeps two in-memory counters of new cards. Injection sets mContext and
 * mInitialCardsPopulator before initialize runs. initialize either seeds an empty table,
 * scheduling a JobScheduler job for each delayed card, or recounts new cards. The beginner, expert
 * and new lists hide archived rows and rows with delayTime above zero, sort by position then
 * newest id, and can clear isNewCard as they are read.
 */
package com.ixvoza.smarttips.data;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.PersistableBundle;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.ixvoza.smarttips.Constants;
import com.ixvoza.smarttips.SmartTipsLogger;
import com.ixvoza.smarttips.enums.CardDifficulty;
import com.ixvoza.smarttips.enums.CardTypeEnum;
import com.ixvoza.smarttips.enums.TimeUnit;
import com.ixvoza.smarttips.interfaces.CardProvider;
import com.ixvoza.smarttips.services.CardDelayJobService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class VodafoneCardProvider implements CardProvider {
    private static final String TAG = VodafoneCardProvider.class.getSimpleName();

    @RootContext
    Context mContext;

    /**
     * JobScheduler id for the next delay job. It resets to 1 when all jobs are cancelled and
     * advances only after a successful schedule.
     */
    private int mDelayJobId = 1;
    /**
     * True only when this instance seeded an empty table, and stays true until
     * clearHasInitialPopulation. While true, the list queries prepend the unsaved welcome card.
     */
    private boolean mHasInitialPopulation;
    /**
     * Cached counts of new cards per difficulty, each including ANY cards. updateNumberOfNewCards
     * refreshes them and the reset methods zero them.
     */
    private int mNumberOfNewBeginnerCards;
    private int mNumberOfNewExpertCards;

    @Bean(InitialCardsPopulator.class)
    InitialCardsPopulator mInitialCardsPopulator;

    @AfterInject
    public void initialize() {
        CardModel anyCard = new Select()
                .from(CardModel.class)
                .executeSingle();
        mHasInitialPopulation = anyCard == null;
        if (mHasInitialPopulation) {
            List<CardModel> cardsToPersist = new ArrayList<>();
            mInitialCardsPopulator.addDelayedCards(cardsToPersist);
            mInitialCardsPopulator.addInitialCards(cardsToPersist);

            //because we will always add new cards at position zero,
            //we have to reverse the list in order to have the correct order in the db
            //(e.g. we saved A first, then B, but the order SHOULD be B THEN A because we added B after)
            Collections.reverse(cardsToPersist);

            // Example: the populator adds A then B. After the reverse, B is saved first and gets
            // the lower id, so the id DESC ordering at the shared position -1 shows A before B.
            persistInitialCards(cardsToPersist);

        } else {
            // We need to keep the new card counters updated on app startup
            updateNumberOfNewCards();
        }
    }

    @Override
    public void deleteCardsAndRepopulate() {
        // Removing every row makes initialize see an empty table. It then seeds the table again,
        // sets the initial-population flag and cancels all pending delay jobs before rescheduling.
        new Delete().from(CardModel.class).execute();
        initialize();
    }

    @Override
    public boolean hasInitialPopulation() {
        return mHasInitialPopulation;
    }

    @Override
    public void clearHasInitialPopulation() {
        mHasInitialPopulation = false;
    }

    @Override
    public List<CardModel> findAllBeginnerCards(boolean resetNewCards) {
        List<CardModel> cards = new Select()
                .from(CardModel.class)
                .where("(cardDifficulty = ? OR cardDifficulty = ?) AND archived = ? AND delayTime <= 0",
                        CardDifficulty.BEGINNER, CardDifficulty.ANY, false)
                .orderBy("position ASC, id DESC")
                .execute();

        // The flags are cleared after the query, so the returned objects still hold isNewCard true
        // in memory.
        if (resetNewCards) {
            resetNumberOfNewCards(CardDifficulty.BEGINNER);
        }

        // The welcome card is never saved by this code. It is prepended in memory on each call
        // while the flag holds, and persistOrder skips it.
        if (hasInitialPopulation() && !Build.MODEL.equals("VFD 700") && !Build.MODEL.equals("VFD 900")) {
            // The welcome card goes on the beginner list, except on VFD 700 and VFD 900
            CardModel welcomeCard = mInitialCardsPopulator.getWelcomeCard();
            cards.add(0, welcomeCard);
        }
        return cards;
    }

    @Override
    public List<CardModel> findAllExpertCards(boolean resetNewCards) {
        List<CardModel> cards = new Select()
                .from(CardModel.class)
                .where("(cardDifficulty = ? OR cardDifficulty = ?) AND archived = ? AND delayTime <= 0",
                        CardDifficulty.EXPERT, CardDifficulty.ANY, false)
                .orderBy("position ASC, id DESC")
                .execute();

        if (resetNewCards) {
            resetNumberOfNewCards(CardDifficulty.EXPERT);
        }

        if (hasInitialPopulation() && (Build.MODEL.equals("VFD 700") || Build.MODEL.equals("VFD 900"))) {
            CardModel welcomeCard = mInitialCardsPopulator.getWelcomeCard();
            //on VFD 700 and VFD 900 the welcome card goes on the expert list
            cards.add(0, welcomeCard);
        }
        return cards;
    }

    @Override
    public List<CardModel> findAllNewCards(boolean resetNewCards) {
        // Covers every difficulty. The reset clears isNewCard on all rows and zeroes both
        // counters.
        List<CardModel> cards = new Select()
                .from(CardModel.class)
                .where("archived = ? AND delayTime <= 0 AND isNewCard = ?",
                        false, true)
                .orderBy("position ASC, id DESC")
                .execute();

        if (resetNewCards) {
            resetNumberOfNewCards();
        }
        return cards;
    }

    @Override
    public List<CardModel> findAllArchivedCards() {
        // Archived rows come back regardless of delayTime and sorted by position only. Rows
        // sharing -1 have no defined order among themselves.
        return new Select()
                .from(CardModel.class)
                .where("archived = ?", true)
                .orderBy("position ASC")
                .execute();
    }

    private void persistInitialCards(List<CardModel> cardsToPersist) {
        ActiveAndroid.beginTransaction();

        // Cancelling before the loop restarts job ids at 1 and drops jobs from any earlier
        // population, as when deleteCardsAndRepopulate runs.
        cancelAllJobs();

        try {
            for (CardModel card : cardsToPersist) {
                if (card.getCardDifficulty() == CardDifficulty.ANY)
                    System.out.println(card.getContent());
                // Saving first gives the card its row id, which scheduleDelayedCardJob puts into
                // the job extras.
                card.save();

                if (card.getDelayUnit() != TimeUnit.NOW) {
                    scheduleDelayedCardJob(card);
                }
            }

            ActiveAndroid.setTransactionSuccessful();
        } finally {
            // The batch commits only if setTransactionSuccessful was reached. An exception rolls
            // back every save in it.
            ActiveAndroid.endTransaction();
        }
    }

    @Override
    public void persistCards(List<CardModel> cardsToPersist) {
        ActiveAndroid.beginTransaction();
        try {
            for (CardModel card : cardsToPersist) {
                card.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }

        // Recounts after the commit so the counters include cards saved with isNewCard true.
        updateNumberOfNewCards();
    }

    @Override
    public void persistOrder(List<CardModel> cardsInOrder) {
        ActiveAndroid.beginTransaction();

        int count = 0;
        try {
            for (CardModel card : cardsInOrder) {
                // The welcome card is skipped and takes no position. Example: [welcome, X, Y]
                // gives X position 0 and Y position 1.
                if (card.getCardType() != CardTypeEnum.TYPE_WELCOME) {
                    card.setPosition(count++);
                    card.save();
                }
            }

            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }

    }

    @Override
    public void returnOriginalOrder() {
        ActiveAndroid.beginTransaction();

        try {
            // Loads every row, archived ones included, and resets each to -1, so the lists fall
            // back to newest-id-first order.
            List<CardModel> cardsInOrder = new Select().from(CardModel.class).execute();
            for (CardModel card : cardsInOrder) {
                card.clearPosition();
                card.save();
            }

            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    @Override
    public void resetCards() {
        // Unarchives every row. isNewCard, delays, positions and the counters are left as they
        // were.
        new Update(CardModel.class)
                .set("archived = ?", false)
                .execute();
    }

    @Override
    public void updateNumberOfNewCards() {
        // The counts include archived and delayed rows, and ANY cards count in both totals.
        // Example: 2 new BEGINNER, 1 new ANY and 3 new EXPERT rows give 3 beginner and 4 expert.
        mNumberOfNewBeginnerCards = new Select()
                .from(CardModel.class)
                .where("(cardDifficulty = ? OR cardDifficulty = ?) AND isNewCard = ?",
                        CardDifficulty.BEGINNER, CardDifficulty.ANY, true)
                .count();
        mNumberOfNewExpertCards = new Select()
                .from(CardModel.class)
                .where("(cardDifficulty = ? OR cardDifficulty = ?) AND isNewCard = ?",
                        CardDifficulty.EXPERT, CardDifficulty.ANY, true)
                .count();
    }

    private void resetNumberOfNewCards(CardDifficulty difficulty) {
        // Any difficulty other than BEGINNER zeroes the expert counter. The recount below then
        // replaces this zero.
        if (difficulty == CardDifficulty.BEGINNER) {
            mNumberOfNewBeginnerCards = 0;
        } else {
            mNumberOfNewExpertCards = 0;
        }
        new Update(CardModel.class)
                .set("isNewCard = ?", false)
                .where("(cardDifficulty = ? OR cardDifficulty = ?)",
                        difficulty, CardDifficulty.ANY)
                .execute();
        // The other counter also counted the ANY cards that are no longer new.
        updateNumberOfNewCards();
    }

    @Override
    public void resetNumberOfNewCards() {
        mNumberOfNewBeginnerCards = 0;
        mNumberOfNewExpertCards = 0;
        // Every row's flag is cleared, so both zeroed counters are right without a recount.
        new Update(CardModel.class)
                .set("isNewCard = ?", false)
                .execute();
    }

    @Override
    public int getNumberOfNewBeginnerCards() {
        return mNumberOfNewBeginnerCards;
    }

    @Override
    public int getNumberOfNewExpertCards() {
        return mNumberOfNewExpertCards;
    }

    @Override
    public int getNumberOfNewCards() {
        // Counted from the rows, so that an ANY card, which both counters hold, counts once.
        return new Select().from(CardModel.class).where("isNewCard = ?", true).count();
    }

    private void removeDelays(List<CardModel> allCards) {
        for (CardModel card : allCards) {
            card.setDelayUnit(TimeUnit.NOW);
            card.setDelayTime(0);
        }
    }

    private void cancelAllJobs() {
        JobScheduler jobScheduler = (JobScheduler) mContext
                .getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // cancelAll removes every job this app has scheduled, not only card-delay jobs.
        jobScheduler.cancelAll();

        //reset job id
        mDelayJobId = 1;
    }

    private void scheduleDelayedCardJob(CardModel cm) {
        int delayTime = cm.getDelayTime();
        long delayTimeUnitMillis;
        long SECOND_MILLS = 1000L;
        long MINUTE_MILLS = SECOND_MILLS * 60L;
        long HOUR_MILLS = MINUTE_MILLS * 60L;
        long DAY_MILLS = HOUR_MILLS * 24L;

        // NOW and any other unit return before scheduling, so such cards get no job.
        if (cm.getDelayUnit() == TimeUnit.HOUR) {
            delayTimeUnitMillis = HOUR_MILLS;
        } else if (cm.getDelayUnit() == TimeUnit.DAY) {
            delayTimeUnitMillis = DAY_MILLS;
        } else if (cm.getDelayUnit() == TimeUnit.MINUTE) {
            delayTimeUnitMillis = MINUTE_MILLS;
        } else {
            //no delay necessary
            return;
        }

        ComponentName mServiceComponent =
                new ComponentName(mContext, CardDelayJobService.class);

        // A job whose id is already in use replaces the pending one. Since the id advances only on
        // success, a failed schedule leaves the next card reusing that id.
        JobInfo.Builder builder = new JobInfo.Builder(mDelayJobId, mServiceComponent);

        PersistableBundle bundle = new PersistableBundle();
        bundle.putLong(Constants.JOB_EXTRA_CARD_ID, cm.getId());
        builder.setExtras(bundle);

        // delayTime is widened to long before multiplying, so the product cannot overflow int.
        // Example: 3 DAY gives 259,200,000 ms, and the deadline 100 ms later makes the job run
        // just after the minimum latency.
        builder.setMinimumLatency(delayTime * delayTimeUnitMillis); // wait at least
        builder.setOverrideDeadline(delayTime * delayTimeUnitMillis + 100L); // maximum delay

        //our jobs should live beyond reboots
        builder.setPersisted(true);

        JobScheduler jobScheduler = (JobScheduler) mContext
                .getSystemService(Context.JOB_SCHEDULER_SERVICE);
        int result = jobScheduler.schedule(builder.build());
        if (result == JobScheduler.RESULT_SUCCESS) {
            // The log shows the id just used, and the post-increment readies the next one.
            SmartTipsLogger.logDebug(TAG, "Job " + mDelayJobId++ + " Scheduled SUCCESSFULLY!");
        }
    }
}
