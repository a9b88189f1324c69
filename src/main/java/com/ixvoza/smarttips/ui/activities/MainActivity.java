/*
 * Shows the card list and its navigation drawer and keeps them in step with the card store, the
 * background job service and the tips server. initialize runs after the views are bound. It wires
 * the drawer and the drag, swipe and dismiss rules, starts the job service with a Messenger back
 * to mJobServiceHandler and, when online, fetches newer cards. Each change of the cards shown ends
 * in listView.setAdapter(mAdapter): switching rows, a reset, fetched cards and a released delayed
 * card. The drawer's badge counts come from the adapter through this activity.
 */
package com.ixvoza.smarttips.ui.activities;

import android.app.job.JobParameters;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.nhaarman.listviewanimations.itemmanipulation.dragdrop.OnItemMovedListener;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.DismissableManager;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.OnDismissCallback;
import com.ixvoza.smarttips.CardCheckerService;
import com.ixvoza.smarttips.Constants;
import com.ixvoza.smarttips.R;
import com.ixvoza.smarttips.SmartTipsApplication;
import com.ixvoza.smarttips.SmartTipsLogger;
import com.ixvoza.smarttips.Util;
import com.ixvoza.smarttips.adapters.CustomAdapter;
import com.ixvoza.smarttips.adapters.NavigationDrawerAdapter;
import com.ixvoza.smarttips.data.CardModel;
import com.ixvoza.smarttips.enums.CardTypeEnum;
import com.ixvoza.smarttips.enums.DrawerRowType;
import com.ixvoza.smarttips.enums.NotificationType;
import com.ixvoza.smarttips.interfaces.BadgeNumbersProvider;
import com.ixvoza.smarttips.interfaces.CardRestService;
import com.ixvoza.smarttips.interfaces.ParentActivityListener;
import com.ixvoza.smarttips.services.CardDelayJobService;
import com.ixvoza.smarttips.ui.custom.NotificationView;

import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The card list with its drawer. The adapter gives each card its own view type and ListView reads
 * the type count only when an adapter is set, so the list gets the adapter again after each reload.
 */
@EActivity(R.layout.activity_main)
public class MainActivity extends ActionBarActivity
        implements ParentActivityListener, BadgeNumbersProvider, CustomAdapter.Draggable {
    private static final String TAG = "MainActivity";

    /**
     * CardDelayJobService sends itself in obj with this code.
     */
    public static final int MESSAGE_JOB_SERVICE = 2;

    /**
     * The drawer's rows begin with the header, so What's New is the second row.
     */
    private static final int WHATS_NEW_POSITION = 1;

    @ViewById(R.id.custom_toolbar)
    Toolbar toolbar;

    @ViewById(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    @ViewById(R.id.left_drawer)
    ListView drawerList;

    @ViewById(R.id.listView)
    DynamicListView listView;

    @ViewById(R.id.textViewEmpty)
    TextView textViewEmpty;

    @ViewById(R.id.notificationView)
    NotificationView notificationView;

    /**
     * Injected before onCreate. initialize makes this activity the adapter's start-activity
     * callback and its drag callback.
     */
    @Bean
    CustomAdapter mAdapter;

    @App
    SmartTipsApplication smartTipsApplication;

    /**
     * Stays false unless the launching intent carries the extra. When it is true, initialize opens
     * the What's New list at once.
     */
    @Extra
    boolean isLaunchedFromNotification;

    private NavigationDrawerAdapter mDrawerAdapter;

    /**
     * Null until the service posts itself through mJobServiceHandler. Once set, this activity is
     * the service's UI callback until onDestroy clears it.
     */
    private CardDelayJobService mJobService;

    /**
     * Bound to the main looper, so the service reference and the callback are set on the UI thread
     * whichever thread sends the message. Messages with any other what are ignored.
     */
    private final Handler mJobServiceHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_JOB_SERVICE) {
                mJobService = (CardDelayJobService) msg.obj;
                mJobService.setUiCallback(MainActivity.this);
            }
        }
    };

    @AfterViews
    void initialize() {
        // The toolbar must be the support action bar before the toggle is built on it. syncState
        // then draws the drawer icon for the current open or closed state.
        setSupportActionBar(toolbar);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        mDrawerAdapter = new NavigationDrawerAdapter(this);
        drawerList.setAdapter(mDrawerAdapter);
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onDrawerItemClicked(position);
            }
        });

        // The adapter's callbacks are set before it is attached, so rows built by the first
        // setAdapter can already reach this activity.
        mAdapter.setStartActivityListener(this);
        mAdapter.setDragableInterface(this);
        listView.enableDragAndDrop();
        listView.setOnItemMovedListener(new OnItemMovedListener() {
            @Override
            public void onItemMoved(int originalPosition, int newPosition) {
                // Called after each drop, so the new order is written at once rather than only
                // when the screen closes.
                mAdapter.persistOrder();
            }
        });
        listView.enableSwipeToDismiss(new OnDismissCallback() {
            @Override
            public void onDismiss(ViewGroup viewGroup, int[] reverseSortedPositions) {
                // Positions arrive highest first, so archiving and removing one never shifts a
                // position still to be handled. For dismissed rows 2 and 5 the array is [5, 2].
                for (int position : reverseSortedPositions) {
                    archiveCard(position);
                }
            }
        });
        listView.setDismissableManager(new DismissableManager() {
            @Override
            public boolean isDismissable(long id, int position) {
                // No card can be swiped away in the archive list. In every other mode the card
                // itself decides.
                return mAdapter.getNavigationMode() != DrawerRowType.ARCHIVE
                        && mAdapter.getItem(position).isDismissable();
            }
        });
        listView.setAdapter(mAdapter);

        if (isLaunchedFromNotification) {
            // Position 1 is passed so that the drawer also highlights the What's New row.
            showList(DrawerRowType.WHATS_NEW, WHATS_NEW_POSITION);
        }

        Intent jobServiceIntent = new Intent(this, CardDelayJobService.class);
        // The Messenger lets the service hand itself back; the handler above then makes this
        // activity its UI callback.
        jobServiceIntent.putExtra("messenger", new Messenger(mJobServiceHandler));
        startService(jobServiceIntent);

        // Skipped when offline. The callback runs after initialize has returned. The adapter is
        // reattached and the banner shown only when at least one card arrived, and a failure is
        // only logged.
        if (Util.hasNetworkConnection(this)) {
            CardCheckerService.getNewerCards(new Callback<List<CardModel>>() {
                @Override
                public void success(List<CardModel> cardModels, Response response) {
                    mAdapter.addAndPersistCards(cardModels);
                    if (!cardModels.isEmpty()) {
                        listView.setAdapter(mAdapter);
                        showNewCardsNotification();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    SmartTipsLogger.logError(TAG, "Could not get new cards: " + error.getMessage());
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Null when the service never reported. Otherwise the callback is cleared so the service
        // stops calling into this destroyed activity.
        if (mJobService != null) {
            mJobService.setUiCallback(null);
        }
        super.onDestroy();
    }

    void onDrawerItemClicked(int position) {
        DrawerRowType rowType = mDrawerAdapter.getItem(position);
        // List rows switch the cards shown, RESET clears the cards and the tracking data, and the
        // last two rows open other screens. Each handled row then closes the drawer. Any other row
        // type returns early and leaves the drawer open.
        switch (rowType) {
            case WHATS_NEW:
            case BEGINNER:
            case EXPERT:
            case ARCHIVE:
                showList(rowType, position);
                break;
            case RESET:
                // After the reset the adapter is reattached so the list rebuilds, and the drawer
                // redraws with the new counts.
                mAdapter.resetData();
                smartTipsApplication.resetTrackingData();
                listView.setAdapter(mAdapter);
                mDrawerAdapter.notifyDataSetChanged();
                break;
            case SETTINGS:
                SettingsActivity_.intent(this).start();
                break;
            case ABOUT:
                AboutActivity_.intent(this).start();
                break;
            default:
                return;
        }
        drawerLayout.closeDrawers();
    }

    private void showList(DrawerRowType rowType, int position) {
        // The mode is set before the new-card flags are consumed and before the adapter is
        // reattached, so the rebuilt list and the highlighted drawer row both match the chosen
        // row.
        mAdapter.setNavigationMode(rowType);
        mAdapter.updateAndConsumeNewCardFlags();
        listView.setAdapter(mAdapter);
        mDrawerAdapter.setSelectedElement(position);
    }

    /**
     * A dismissed card is archived, except the welcome card, which has no row and is only ended.
     */
    private void archiveCard(int position) {
        // The card is read before remove takes it out of the adapter.
        CardModel card = mAdapter.getItem(position);
        if (card.getCardType() == CardTypeEnum.TYPE_WELCOME) {
            mAdapter.onWelcomeCardDismissed();
        } else {
            card.setArchived(true);
            card.save();
        }
        // Both kinds of card leave the list, but only an archived card is written back to the
        // store.
        mAdapter.remove(position);
    }

    private void showNewCardsNotification() {
        NotificationType type = NotificationType.NOTIFICATION_NEW_CARD;
        // Text and background colour both come from the new-card type, and the banner stays up for
        // Constants.NOTIFICATION_TIME. The drawer refresh lets its badges pick up the new counts.
        notificationView.setText(type.getStringResourceId());
        notificationView.setBackgroundColor(getResources().getColor(type.getColorResourceId()));
        notificationView.showNotification(Constants.NOTIFICATION_TIME);
        mDrawerAdapter.notifyDataSetChanged();
    }

    /**
     * Called by CardDelayJobService, on its own thread, once it has released a delayed card.
     */
    public void onReceivedStartJob(JobParameters params) {
        // Views may only be touched on the UI thread. The store is reread first, then the new-card
        // flags are updated but kept, not consumed as they are in showList, before the list is
        // rebuilt.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDbChanged();
                mAdapter.updateAndKeepNewCardFlags();
                listView.setAdapter(mAdapter);
                showNewCardsNotification();
            }
        });
    }

    @Override
    public void startDragging(int position) {
        try {
            listView.startDragging(position);
        } catch (IllegalStateException e) {
            // The long press of a swipe that has already ended: the finger is up, so no drag.
        }
    }

    @Override
    public void startActivityWithSharedElement(View sharedView) {
        // The shared view is tied to Constants.SHARED_IMAGE_NAME. The resulting options bundle
        // goes through the builder into the start call, and that is what plays the transition.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, sharedView, Constants.SHARED_IMAGE_NAME);
        ImageZoomActivity_.intent(this).withOptions(options.toBundle()).start();
    }

    /**
     * wasLiked is the state before the click: a liked card is now disliked.
     */
    @Override
    public void likeCard(int id, boolean wasLiked) {
        // A rest service is built on each click. The call is asynchronous: success does nothing
        // and failure is only logged.
        CardRestService cardRestService = CardCheckerService.getRestAdapter().create(CardRestService.class);
        Callback<Boolean> callback = new Callback<Boolean>() {
            @Override
            public void success(Boolean accepted, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {
                SmartTipsLogger.logError(TAG, "Could not send like: " + error.getMessage());
            }
        };
        // For example, clicking a liked card with id 7 sends dislikeCards([7]), and clicking an
        // unliked one sends likeCards([7]); each call carries a one-element list.
        if (wasLiked) {
            cardRestService.dislikeCards(Collections.singletonList(id), callback);
        } else {
            cardRestService.likeCards(Collections.singletonList(id), callback);
        }
    }

    @Override
    public void cardUnarchived(CardModel cardModel, int position) {
        // The card is saved as unarchived first and then removed from the adapter by object, not
        // by position.
        cardModel.setArchived(false);
        cardModel.save();
        mAdapter.remove(cardModel);
    }

    @Override
    public void allCardsRemoved() {
        // The adapter calls these two when its last card goes and when a card is added; they only
        // toggle the empty text.
        textViewEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void cardAdded() {
        textViewEmpty.setVisibility(View.GONE);
    }

    @Override
    public int getNumberOfNewBeginnerCards() {
        // Each count is read from the adapter on every call, so it follows the adapter's current
        // new-card flags.
        return mAdapter.getNumberOfNewBeginnerCards();
    }

    @Override
    public int getNumberOfNewExpertCards() {
        return mAdapter.getNumberOfNewExpertCards();
    }

    @Override
    public int getNumberOfNewCards() {
        return mAdapter.getNumberOfNewCards();
    }
}
