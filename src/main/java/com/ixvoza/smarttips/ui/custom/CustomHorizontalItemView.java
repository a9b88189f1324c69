/*
 * Shows one card as a list row with a header, title and body, like, unarchive and settings
 * buttons, and a collapsible extra section. bind() copies a CardModel into the views and rebuilds
 * the extra section, and the click handlers then read the stored model, position and listener, so
 * bind must run before any click. Per-card like flags live in a shared preferences file, while the
 * expanded state and the populated flag are kept on the application object, keyed by card title.
 * The settings button turns the card's settings string into an activity start or a broadcast, and
 * the extra section's collapsed height is applied through a negative bottom margin.
 */
package com.ixvoza.smarttips.ui.custom;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.UserHandle;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ixvoza.smarttips.Constants;
import com.ixvoza.smarttips.R;
import com.ixvoza.smarttips.SmartTipsApplication;
import com.ixvoza.smarttips.SmartTipsLogger;
import com.ixvoza.smarttips.data.CardModel;
import com.ixvoza.smarttips.enums.CardSpecialFeature;
import com.ixvoza.smarttips.interfaces.ParentActivityListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.list_item_horizontal)
public class CustomHorizontalItemView extends RelativeLayout {

    @ViewById CardView cardView;
    @ViewById RelativeLayout rootLayout;
    @ViewById ImageView imageViewHeader;
    @ViewById ImageButton buttonLike;
    @ViewById EditText keyboardTextEdit;
    @ViewById Button buttonLearnMore;
    @ViewById LinearLayout expandableContent;
    @ViewById ImageButton buttonUnarchived;
    @ViewById ImageButton buttonSettings;
    @ViewById TextView textViewTitle;
    @ViewById TextView textViewContent;
    @App SmartTipsApplication smartTipsApplication;

    /**
     * Set by bind and read by each of the four click handlers, so it is null until bind has run.
     */
    private CardModel mCardModel;
    private ParentActivityListener mParentActivityListener;
    /**
     * Opened in init; bind and toggleLike both read it, so init has to run before either of them.
     */
    private SharedPreferences mPreferences;
    /**
     * Cached in init and used by clickedSettings and by the measuring step in
     * initializeExpandableContent.
     */
    private Context context;
    /**
     * Starting image size taken from resources. Field initializers run inside the constructor
     * after super(context), so getContext() already works here, and the loading listener below
     * overwrites both values with the size of the last loaded bitmap.
     */
    private int expandedImageWidth = (int) getContext().getResources().getDimension(R.dimen.card_expanded_image_width);
    private int expandedImageHeight = (int) getContext().getResources().getDimension(R.dimen.card_expanded_image_height);
    /**
     * The position given to bind, handed back to the listener when the card is unarchived.
     */
    private int mPosition;

    private String prefKey;

    /**
     * Records the decoded bitmap size of each expanded-content image, so the next image this view
     * adds is sized from that width to height ratio, and then lets the base listener finish.
     */
    SimpleImageLoadingListener expandedImageLoadingListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            expandedImageWidth = loadedImage.getWidth();
            expandedImageHeight = loadedImage.getHeight();
            super.onLoadingComplete(imageUri, view, loadedImage);
        }
    };

    public CustomHorizontalItemView(Context context) {
        super(context);
    }

    /**
     * Runs once the layout's views are bound and before any bind call.
     */
    @AfterViews
    void init() {
        context = getContext();
        mPreferences = context.getSharedPreferences(Constants.PREFERENCE_FILE,  Context.MODE_PRIVATE);
    }

    /**
     * Flips the expanded flag kept for this card's title on the application, then labels the
     * button from the new flag: card_hide when expanded and card_learn_more otherwise. The flag
     * changes before the animation starts, so a later rebind of a reused row reads the same state.
     */
    @Click(R.id.buttonLearnMore)
    public void toggleLearnMore() {
        ExpandAnimation expandAnimation = new ExpandAnimation(expandableContent, 500);
        smartTipsApplication.setExpandedForCard(mCardModel.getTitle(), !smartTipsApplication.isExpandedForCard(mCardModel.getTitle()));
        buttonLearnMore.setText(smartTipsApplication.isExpandedForCard(mCardModel.getTitle()) ? getResources().getString(R.string.card_hide) : getResources().getString(R.string.card_learn_more));
        expandableContent.startAnimation(expandAnimation);
    }

    /**
     * Reads the stored flag, shows the opposite on the button, reports the card's serverId with
     * the flag as it was before the click, then saves the flipped value. Example: a card never
     * liked reads false, so the button becomes selected, likeCard receives false and true is
     * stored.
     */
    @Click(R.id.buttonLike)
    public void toggleLike() {
        boolean isLikeSelected = mPreferences.getBoolean(prefKey, false);
        buttonLike.setSelected(!isLikeSelected);
        mParentActivityListener.likeCard(mCardModel.serverId, isLikeSelected);
        mPreferences.edit().putBoolean(prefKey, !isLikeSelected).apply();
    }

    /**
     * Does nothing for a null or empty settings string. Wallpaper, Notifications and Keyboard each
     * open a fixed screen and return at once; for the two settings screens, a missing activity
     * produces a toast instead of an uncaught exception.
     */
    @Click(R.id.buttonSettings)
    public void clickedSettings() {
        String action = mCardModel.getSettingsIntent();
        SmartTipsLogger.logError(Constants.TAG, "Calling intent: " + action);
        if (action != null && !action.isEmpty()) {

            if (action.equals("Wallpaper")) {
                Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
                getContext().startActivity(Intent.createChooser(intent, getContext().getString(R.string.general_select_wallpaper)));
                return;
            } else if (action.equals("Notifications")) {
                Intent intent = new Intent();
                intent.setClassName("com.android.settings", "com.android.settings.Settings$NotificationAppListActivity");
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    SmartTipsLogger.logError(Constants.TAG, e.getMessage());
                    Toast.makeText(context, "Activity for this intent with action: " + action + " does not exist!", Toast.LENGTH_SHORT).show();
                }
                return;
            } else if (action.equals("Keyboard")) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setClassName("com.android.settings", "com.android.settings.LanguageSettings");
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    SmartTipsLogger.logError(Constants.TAG, e.getMessage());
                    Toast.makeText(context, "Activity for this intent with action: " + action + " does not exist!", Toast.LENGTH_SHORT).show();
                }
                return;
            }

            Intent intent;

            // On Android M and later, FingerprintNotifications opens the settings SubSettings
            // screen with the user id for this process's uid attached. On older versions the same
            // string falls through and is used as a plain intent action.
            if (action.equals("FingerprintNotifications") && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                intent = new Intent();
                intent.setClassName("com.android.settings", "com.android.settings.SubSettings");
                try {
                    // UserHandle.getUserId(int) is reached through reflection. If the lookup or
                    // the call fails, the exception is dropped and the intent goes out without the
                    // user id extra.
                    Method getUserId = UserHandle.class.getDeclaredMethod("getUserId", int.class);
                    int userId = (Integer) getUserId.invoke(null, android.os.Process.myUid());
                    intent.putExtra("android.intent.extra.USER_ID", userId);
                } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                }
            } else {
                // Any other string is used unchanged as the intent action.
                intent = new Intent(action);
            }

            // This one action is sent as a broadcast instead of starting an activity, and any
            // exception is logged and reported in a toast.
            if (action.equals("android.intent.action.SHOW_MANAGE_PERMISSIONS")) {
                try {
                    getContext().sendBroadcast(intent);
                    Toast.makeText(context, "Broadcast send for action: " + action + " !", Toast.LENGTH_SHORT).show();
                } catch (Exception e){
                    SmartTipsLogger.logError(Constants.TAG, e.getMessage());
                    Toast.makeText(context, "Error sending broadcast for " + action + " !", Toast.LENGTH_SHORT).show();
                }
            } else {
                // An activity that cannot be found gets its own message, and any other failure is
                // shown with the exception text.
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    SmartTipsLogger.logError(Constants.TAG, e.getMessage());
                    Toast.makeText(context, "Activity for this intent with action: " + action + " does not exist!", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    SmartTipsLogger.logError(Constants.TAG, e.getMessage());
                    Toast.makeText(context, "ERROR: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Hands the model and the position from the last bind to the listener.
     */
    @Click(R.id.buttonUnarchived)
    public void clickedUnarchived() {
        mParentActivityListener.cardUnarchived(mCardModel, mPosition);
    }

    /**
     * Must follow init, because it reads mPreferences. Every visibility is set on each call
     * because the row may be reused for another card. With showArchivedCards only the unarchive
     * button shows; otherwise the like button shows, and the settings button shows only for a
     * non-empty settings string.
     */
    public void bind(CardModel model, ParentActivityListener parentActivityListener, int position, boolean showArchivedCards) {
        mParentActivityListener = parentActivityListener;
        mCardModel = model;
        mPosition = position;
        SmartTipsApplication.populateCommonData(smartTipsApplication, textViewTitle, textViewContent, imageViewHeader, model);
        buttonUnarchived.setVisibility(showArchivedCards ? VISIBLE : GONE);
        buttonLike.setVisibility(showArchivedCards ? GONE : VISIBLE);
        buttonSettings.setVisibility(showArchivedCards || model.getSettingsIntent() == null || model.getSettingsIntent().isEmpty() ? GONE : VISIBLE);
        // INVISIBLE keeps the button's space in the layout when learn more is off.
        buttonLearnMore.setVisibility(model.isLearnMoreEnabled() ? VISIBLE : INVISIBLE);
        // The like flag is stored under the preferences file name followed by the title, for
        // example "com.ixvoza.smarttipsBattery" for a card titled "Battery".
        // CustomVerticalItemView uses the same file and key format, so both views share the flag.
        prefKey = Constants.PREFERENCE_FILE + model.getTitle();
        buttonLike.setSelected(mPreferences.getBoolean(prefKey, false));
        // keyboardTextEdit becomes INVISIBLE when the card has features but not KEYBOARD, and GONE
        // when it has no feature array at all.
        if (model.getFeature() != null) {
            List<CardSpecialFeature> featureList = Arrays.asList(model.getFeature());
            keyboardTextEdit.setVisibility(featureList.contains(CardSpecialFeature.KEYBOARD) ? VISIBLE : INVISIBLE);
        } else {
            keyboardTextEdit.setVisibility(GONE);
        }
        initializeExpandableContent(model);
    }

    /**
     * Clears and rebuilds the extra section on every bind, then restores its expanded or collapsed
     * state from the application. When learn more is off, only the clearing happens.
     */
    private void initializeExpandableContent(CardModel model) {
        expandableContent.removeAllViews();
        if (model.isLearnMoreEnabled()) {
            boolean shouldShowIconsInExtraContent = false;
            if (smartTipsApplication.isExpandedForCard(model.getTitle())) {
                expandableContent.setVisibility(VISIBLE);
                buttonLearnMore.setText(getResources().getString(R.string.card_hide));
            } else {
                expandableContent.setVisibility(GONE);
                buttonLearnMore.setText(getResources().getString(R.string.card_learn_more));
            }

            // An image is added when the card has a drawable id or an image URL, and it is added
            // first so it sits above the text.
            if (model.expandedContentDrawableId != 0 || model.expandedContentImageUrl != null) {
                addImageForExpandableContent(model.expandedContentImageUrl, model.expandedContentDrawableId);
            }

            if (model.getFeature() != null) {
                List<CardSpecialFeature> featureList = Arrays.asList(model.getFeature());
                shouldShowIconsInExtraContent = featureList.contains(CardSpecialFeature.HOME_INLINE_ICONS);
            }

            if (model.expandedContent != null) {
                int resCounter = 0;
                // Each string becomes one TextView rendered from HTML. A string starting with <b>
                // counts as a subtitle and gets no bottom margin, so it sits against the paragraph
                // under it; every other string gets card_padding.
                for (String textContent : model.expandedContent) {
                    boolean isSubtitle = textContent.startsWith("<b>");
                    int bottomMargin = isSubtitle ? 0 : (int) getContext().getResources().getDimension(R.dimen.card_padding);
                    TextView textViewExpandableContent = new TextView(getContext());

                    textViewExpandableContent.setText(Html.fromHtml(textContent));

                    // With HOME_INLINE_ICONS the first entry gets home_1, the second home_2 and
                    // every later one home_3, so four entries show icons 1, 2, 3, 3. The counter
                    // only advances while icons are on.
                    if (shouldShowIconsInExtraContent) {
                        if (resCounter == 0) {
                            textViewExpandableContent.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.home_1), null, null, null);
                        } else if (resCounter == 1) {
                            textViewExpandableContent.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.home_2), null, null, null);
                        } else {
                            textViewExpandableContent.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.home_3), null, null, null);
                        }
                        textViewExpandableContent.setCompoundDrawablePadding((int)getResources().getDimension(R.dimen.card_expandable_content_compound_padding));
                        resCounter++;
                    }

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 0, 0, bottomMargin);

                    expandableContent.addView(textViewExpandableContent, params);
                }
            }

            // Initialize collapse expandable content
            RelativeLayout.LayoutParams expandableContentLayoutParams = (RelativeLayout.LayoutParams) expandableContent.getLayoutParams();
            // Runs on every bind, as a reused row still holds the margin of the card it showed
            // before; the application records the title as populated. The content is measured at
            // the screen width minus twice the horizontal card padding, with unbounded height. A
            // collapsed card's bottom margin is then set to minus that height, so it adds no net
            // height to the card, and an expanded card's to 0. Example: a 1080 px screen with
            // 32 px padding on each side measures at 1016 px. If the content is 300 px tall, the
            // margin becomes -300.
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int width = (int) (displayMetrics.widthPixels - 2 * (context.getResources().getDimension(R.dimen.card_padding_horizontal)));
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            expandableContent.measure(widthMeasureSpec, heightMeasureSpec);
            expandableContentLayoutParams.setMargins(expandableContentLayoutParams.leftMargin, expandableContentLayoutParams.topMargin, expandableContentLayoutParams.rightMargin, smartTipsApplication.isExpandedForCard(model.getTitle()) ? 0 : -expandableContent.getMeasuredHeight());
            expandableContent.setLayoutParams(expandableContentLayoutParams);
            smartTipsApplication.setInitialPopulationExecuted(model.getTitle(), true);
        }
    }

    private void addImageForExpandableContent(String expandedContentImageUrl, int expandedContentDrawableId) {
        ImageView imageViewExpandableContent = new ImageView(getContext());
        imageViewExpandableContent.setAdjustViewBounds(true);
        imageViewExpandableContent.setScaleType(ImageView.ScaleType.CENTER_CROP);

        ImageLoader imageLoader = ImageLoader.getInstance();
        if (expandedContentDrawableId != 0) {
            imageLoader.displayImage("drawable://" + expandedContentDrawableId, imageViewExpandableContent, expandedImageLoadingListener);
        } else if (expandedContentImageUrl != null) {
            imageLoader.displayImage(expandedContentImageUrl, imageViewExpandableContent, expandedImageLoadingListener);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, (int) getContext().getResources().getDimension(R.dimen.card_expanded_image_padding));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // The height set below uses the size the fields hold when that line runs, so a size
        // recorded later by the listener applies only to images added afterwards. Example: a 1080
        // px screen, 32 px padding and a stored 600 by 400 size give 1016 × 400 / 600, which
        // truncates to 677 px.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The image spans the content width, the screen width minus twice the horizontal card
        // padding, and keeps the width to height ratio.
        params.height = (int) ((getResources().getDisplayMetrics().widthPixels - 2 * getResources().getDimension(R.dimen.card_padding_horizontal)) * expandedImageHeight / expandedImageWidth);
        expandableContent.addView(imageViewExpandableContent, params);
    }
}
