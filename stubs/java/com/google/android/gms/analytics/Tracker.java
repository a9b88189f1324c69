// Stand-in for the Google Analytics Tracker, a service this build does not include: hits are
// dropped and nothing leaves the machine.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    Tracker() {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> hit) {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }
}
