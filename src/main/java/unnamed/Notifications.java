package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

public class Notifications {

    /**
     * NotificationCompat.Builder whose setters return this type, so that a chain of them can be
     * held as a Notifications.Builder.
     */
    public static class Builder extends NotificationCompat.Builder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        public Builder setSmallIcon(int icon) {
            super.setSmallIcon(icon);
            return this;
        }

        @Override
        public Builder setLargeIcon(Bitmap icon) {
            super.setLargeIcon(icon);
            return this;
        }

        @Override
        public Builder setContentTitle(CharSequence title) {
            super.setContentTitle(title);
            return this;
        }

        @Override
        public Builder setContentText(CharSequence text) {
            super.setContentText(text);
            return this;
        }

        @Override
        public Builder setAutoCancel(boolean autoCancel) {
            super.setAutoCancel(autoCancel);
            return this;
        }

        @Override
        public Builder setSound(Uri sound) {
            super.setSound(sound);
            return this;
        }

        @Override
        public Builder setContentIntent(PendingIntent intent) {
            super.setContentIntent(intent);
            return this;
        }
    }
}
