package com.ixvoza.smarttips;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvoza.smarttips.ui.activities.MainActivity_;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tipsserver.TipsServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, kept out of the default test run: Robolectric launches the main screen with the
 * launcher intent, with the tips server stand-in running, and this prints what the screen shows.
 * Run: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        TipsServer server = TipsServer.start(9000, Paths.get("stubs/tips-server/cards.json"));
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class, launcher).setup().get();
            ListView cards = (ListView) activity.findViewById(R.id.listView);
            // The fetch of new cards answers on another thread and is handed to the main looper;
            // the notification bar shows once they are in.
            View notification = activity.findViewById(R.id.notificationView);
            for (int i = 0; i < 100 && notification.getVisibility() != View.VISIBLE; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }

            System.out.println("Toolbar: " + ((Toolbar) activity.findViewById(R.id.custom_toolbar)).getTitle());
            ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
            ListAdapter rows = drawer.getAdapter();
            for (int i = 0; i < rows.getCount(); i++) {
                View row = rows.getView(i, null, drawer);
                TextView title = (TextView) row.findViewById(R.id.title);
                View badge = row.findViewById(R.id.notification_layout);
                if (title != null) {
                    String count = badge.getVisibility() == View.VISIBLE
                            ? " (" + ((TextView) row.findViewById(R.id.notification_text)).getText() + ")" : "";
                    System.out.println("Drawer: " + title.getText() + count);
                }
            }
            for (int i = 0; i < cards.getAdapter().getCount(); i++) {
                System.out.println("Card " + (i + 1) + ": " + cards.getAdapter().getItem(i));
            }
        } finally {
            server.stop();
        }
    }
}
