/*
 * Handles incoming Firebase messages. The "message" data value of each one is shown as a
 * notification that opens SlideMenuActivity, and it is also sent with the "date" value as a local
 * broadcast to receivers inside the app.
 */
package com.velvino.wallet;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.loancreditmoney.money.R;

import java.util.Map;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // A message with no "message" key gives null, which shows as a notification with no text.
        showNotification(remoteMessage.getData().get("message"));
        broadcastMessage(remoteMessage.getData());
    }

    public void broadcastMessage(Map<String, String> fcmData) {

        // The "date" value is sent under the extra name "datetime"; any key missing from the data
        // puts a null extra.
        String message = fcmData.get("message");
        String date = fcmData.get("date");
        Intent fcmIntent = new Intent("NOTIFICATION_LOCAL_BROADCAST");
        fcmIntent.putExtra("message", message);
        fcmIntent.putExtra("datetime", date);
        LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this).sendBroadcast(fcmIntent);
    }

    private void showNotification(String message) {
        Intent intent = new Intent(this, SlideMenuActivity.class);
        // CLEAR_TOP reuses a SlideMenuActivity already in the task and clears the activities above
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // A request code of its own keeps each one-shot pending intent apart from the others.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, randomNotificationId(), intent,
                PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        String title = "Loan Credit Money";
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(bitmap)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        int id = randomNotificationId();

        notificationManager.notify(id, notificationBuilder.build());

    }

    /**
     * nextInt(900000) gives 0 to 899999, so ids run from 100 to 900099. Two equal draws make the
     * later notification replace the earlier one.
     */
    private static int randomNotificationId() {
        return 100 + new Random().nextInt(900000);
    }
}
