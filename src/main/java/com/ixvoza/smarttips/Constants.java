/*
 * Holds app-wide constant values: the server endpoint, device model names and their yearly
 * groupings, preference keys, a country wildcard, and timing values for refreshes, notifications
 * and animations. Other classes read them directly.
 */
package com.ixvoza.smarttips;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Constants {

    public static final String TAG = "SmartTipsDebug";

    public static String SHARED_IMAGE_NAME = "sharedImage";

    /**
     * Base endpoint for every REST adapter built by CardCheckerService.getRestAdapter.
     */
    public static final String SERVER_URI = "https://tips-server.example:9000/";
    /**
     * Vodafone device model names.
     */
    public static final String MODEL_VODAFONE_ARAGORN = "VFD 700";
    public static final String MODEL_VODAFONE_ARWEN = "VFD 502";
    public static final String MODEL_VODAFONE_BANE = "VFD 710";
    public static final String MODEL_VODAFONE_BOBA = "VF 1296";
    public static final String MODEL_VODAFONE_CATWOMAN = "VFD 610";
    public static final String MODEL_VODAFONE_CHEWBACCA = "VF 1497";
    public static final String MODEL_VODAFONE_ELROND = "VFD 301";
    public static final String MODEL_VODAFONE_EWOK = "VF 695";
    public static final String MODEL_VODAFONE_FREEZE = "VFD 1300";
    public static final String MODEL_VODAFONE_FRODO = "VFD 500";
    public static final String MODEL_VODAFONE_GANDALF = "VFD 900";
    public static final String MODEL_VODAFONE_GIMLI = "VFD 1100";
    public static final String MODEL_VODAFONE_GOLLUM = "VFD 200";
    public static final String MODEL_VODAFONE_JOKER = "VFD 510";
    public static final String MODEL_VODAFONE_KENOBI = "VF 795";
    public static final String MODEL_VODAFONE_LEGOLAS = "VFD 600";
    public static final String MODEL_VODAFONE_NALA = "VF 685";
    public static final String MODEL_VODAFONE_SAM = "VFD 300";
    public static final String MODEL_VODAFONE_SARUMAN = "VFD 1400";
    public static final String MODEL_VODAFONE_SAURON = "VF 1397";
    public static final String MODEL_VODAFONE_SKYWALKER = "VF 895N";
    public static final String MODEL_VODAFONE_SMEAGOL = "VFD 100";
    public static final String MODEL_VODAFONE_VADAR = "VF 995N";
    public static final String MODEL_VODAFONE_YODA = "VF 696";
    /**
     * The only model constant in neither list below, and the only one given as a full name instead
     * of a short code.
     */
    public static final String MODEL_VODAFONE_SMART_ULTRA_6 = "Vodafone Smart ultra 6";
    /**
     * The {@code MODEL_...} device models grouped into the 2017 and 2016 sets.
     */
    public static final List<String> MODELS_2017 = Collections.unmodifiableList(Arrays.asList(MODEL_VODAFONE_CATWOMAN, MODEL_VODAFONE_BANE, MODEL_VODAFONE_JOKER, MODEL_VODAFONE_FREEZE));
    /**
     * Holds twenty names, against four in the 2017 list. unmodifiableList makes set as well as add
     * throw UnsupportedOperationException; the Arrays.asList view alone would still allow set.
     */
    public static final List<String> MODELS_2016 = Collections.unmodifiableList(Arrays.asList(MODEL_VODAFONE_NALA, MODEL_VODAFONE_GOLLUM, MODEL_VODAFONE_SMEAGOL
            , MODEL_VODAFONE_EWOK, MODEL_VODAFONE_SAM, MODEL_VODAFONE_ELROND, MODEL_VODAFONE_KENOBI, MODEL_VODAFONE_YODA,
            MODEL_VODAFONE_FRODO, MODEL_VODAFONE_ARWEN, MODEL_VODAFONE_SKYWALKER, MODEL_VODAFONE_LEGOLAS, MODEL_VODAFONE_VADAR, MODEL_VODAFONE_ARAGORN,
            MODEL_VODAFONE_GANDALF, MODEL_VODAFONE_GIMLI, MODEL_VODAFONE_SAURON, MODEL_VODAFONE_BOBA,
            MODEL_VODAFONE_CHEWBACCA, MODEL_VODAFONE_SARUMAN));

    /**
     * Country wildcard: checkCardModel assigns it to cards with no country and treats it as
     * matching any SIM. Util keeps its own copy with the same value and returns it when the SIM is
     * not ready.
     */
    public static String ALL_COUNTRIES = "xx";

    /**
     * Key of a boolean preference that opts the app out of Google Analytics when true;
     * SmartTipsApplication seeds it and watches it.
     */
    public static final String SETTINGS_GA_DISABLED = "settings_ga_disabled";

    public static final String SETTINGS_NOTIFICATIONS_DISABLED = "settings_notifications_disabled";

    public static final String SETTINGS_TERMS_LINK = "http://www.provider.example/content/privacy-policy.html";

    public static final int REFRESH_DELAY = 1000;

    public static final String PREFERENCE_FILE = "com.ixvoza.smarttips";
    /**
     * Built from the file name, which gives com.ixvoza.smarttips.localeKey.
     */
    public static final String PREFERENCE_KEY_LOCALE = PREFERENCE_FILE + ".localeKey";

    public static final int NOTIFICATION_TIME = 3500;

    public static final String JOB_EXTRA_CARD_ID = "job_extra_card_id";

    /**
     * Name of a global system setting read as an integer on first launch; only the value 1 leaves
     * analytics on by default.
     */
    public static final String ANALYTICS_ON = "def.diagnostic.on";

    public static final int INITIAL_ANIMATION_DELAY = 700;

    public static final int ALPHA_ANIMATION_DURATION = 500;
    public static final int RESET_ANIMATION_DURATION = 800;

    public static String SHARED_PREFERENCES = "SMART";
    public static String SHARED_PREFERENCES_START_TIME = "START_TIME";
}
