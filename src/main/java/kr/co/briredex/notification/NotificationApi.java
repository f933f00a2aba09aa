/*
 * Removes every notification this app has posted, using the system NotificationManager obtained
 * from the caller's Context.
 */
package kr.co.briredex.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

public final class NotificationApi {

    private static final String TAG = "NotificationApi";

    /**
     * Clears all notifications of this app.
     */
    public static void cancelAll(Context context) {
        Log.d(TAG, "cancelAll");
        // Needs a non-null Context; the service is looked up again on each call.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }
}
