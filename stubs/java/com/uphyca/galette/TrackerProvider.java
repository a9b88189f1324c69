// Stand-in for Galette's TrackerProvider (its build-time weaving is not rebuilt): hands out the
// app's analytics tracker by name.
package com.uphyca.galette;

import com.google.android.gms.analytics.Tracker;

public interface TrackerProvider {
    Tracker getByName(String trackerName);
}
