// Stand-in for the Google Analytics Logger, a service this build does not include: the log level
// is accepted and ignored.
package com.google.android.gms.analytics;

public class Logger {
    Logger() {
    }

    public void setLogLevel(int level) {
    }
}
