// Stand-in for the Google Analytics HitBuilders, a service this build does not include: builds an
// empty hit for the no-op Tracker.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            return new HashMap<>();
        }
    }
}
