/*
 * Robolectric checks of the Firebase push and token services. deliver finds the service class the
 * manifest declares for an intent, builds it with that intent, runs onCreate and onStartCommand,
 * then drains the main looper so posted work has run before the asserts. The tests check the
 * notification a message raises, the row it adds to the Notification tab, that raised
 * notifications can fire their intents, and the log line of a token refresh.
 */
package com.velvino.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.widget.ListView;

import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Each service is started the way the host starts it: the event intent, resolved by the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class FirebaseServicesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private void deliver(Intent event) throws Exception {
        // resolveService returns null when no manifest service matches the action and package, so
        // a missing declaration fails here with a NullPointerException.
        String name = context.getPackageManager().resolveService(event, 0).serviceInfo.name;
        // startCommand(0, 1) means no flags and start id 1, as on a first start.
        Robolectric.buildService(Class.forName(name).asSubclass(Service.class), event).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void messageIsNotifiedAndListedOnNotificationTab() throws Exception {
        SlideMenuActivity activity = Robolectric.buildActivity(SlideMenuActivity.class).setup().get();
        // Opening tab 3, Notification, starts the fragment first, so its receiver is registered
        // before the message arrives.
        ListView list = (ListView) SlideMenuActivityTest.tapTab(activity, 3).getView();

        deliver(new Intent(FirebaseMessagingService.ACTION).setPackage(context.getPackageName())
                .putExtra("message", "Cashback credited").putExtra("date", "2026-12-16 10:00"));

        // get(0) is the first notification posted.
        Notification notification = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Loan Credit Money", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Cashback credited", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(SlideMenuActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // The adapter row joins the message and the date with a newline.
        assertEquals("Cashback credited\n2026-12-16 10:00", list.getAdapter().getItem(0));
    }

    @Test
    public void eachNotificationOpensTheApp() throws Exception {
        // Two messages, so more than one notification's PendingIntent is exercised.
        for (String message : new String[]{"First", "Second"}) {
            deliver(new Intent(FirebaseMessagingService.ACTION).setPackage(context.getPackageName()).putExtra("message", message));
        }
        for (Notification notification : shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications()) {
            // send() throws PendingIntent.CanceledException for a cancelled intent, which fails
            // the test; no other assertion is made here.
            notification.contentIntent.send();
        }
    }

    @Test
    public void tokenRefreshRunsOnTokenRefresh() throws Exception {
        deliver(new Intent(FirebaseInstanceIdService.ACTION).setPackage(context.getPackageName()));

        // Passes if any DEBUG entry under that tag has exactly this text.
        assertTrue(ShadowLog.getLogsForTag("FirebaseIDService").stream()
                .anyMatch(log -> log.type == Log.DEBUG && log.msg.equals("Refreshed token received")));
    }
}
