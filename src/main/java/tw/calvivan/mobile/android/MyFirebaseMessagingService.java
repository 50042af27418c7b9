/*
 * Firebase calls onMessageReceived for each incoming message and onNewToken when the device token
 * changes, and both write through the UserSetting singleton. A message first updates a stored
 * flag, then is broadcast locally, and then, only while the stored push switch is on, becomes a
 * system notification through sendNotification, whose tap restarts HomeActivity in a fresh task.
 */
package tw.calvivan.mobile.android;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import tw.calvivan.mobile.android.data.local.UserSetting;
import tw.calvivan.mobile.android.ui.activity.HomeActivity;

/**
 * Push messages: "fcm_type" normal, coupon or dm sets the flag behind HomeActivity's badge and is
 * broadcast to a visible HomeActivity; when push is on, a notification opens the message's
 * "open_url" in HomeActivity.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Action of the local broadcast; receivers registered with LocalBroadcastManager for it get
     * the message type in the "fcm_type" extra.
     */
    public static final String REQUEST_CODE_FCM_RECEIVED = "tw.calvivan.mobile.android.FCM_RECEIVED";
    private static final String CHANNEL_ID = "calvivan_push";

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String fcmType = data.get("fcm_type");
        UserSetting userSetting = UserSetting.getInstance();
        // Normal stores the arrival time, while coupon and dm set booleans; any other type, or a
        // missing one, changes no flag.
        if ("normal".equals(fcmType)) {
            userSetting.setLastMsgDate(this, System.currentTimeMillis());
        } else if ("coupon".equals(fcmType)) {
            userSetting.setCouponNotice(this, true);
        } else if ("dm".equals(fcmType)) {
            userSetting.setDmNotice(this, true);
        }
        // Any non-null type is broadcast, including one that none of the branches above knows.
        if (fcmType != null) {
            LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(new Intent(REQUEST_CODE_FCM_RECEIVED).putExtra("fcm_type", fcmType));
        }

        if (userSetting.getPushAvailable(this)) {
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            // The notification payload wins when it is present; otherwise the data keys "title"
            // and "body" are used, and either may be null.
            String title = notification != null ? notification.getTitle() : data.get("title");
            String body = notification != null ? notification.getBody() : data.get("body");
            sendNotification(title, body, data.get("open_url"));
        }
    }

    @Override
    public void onNewToken(@NonNull String token) {
        UserSetting.getInstance().setPushToken(this, token);
    }

    private void sendNotification(String title, String body, String openUrl) {
        // NEW_TASK is required to start an activity from a service context; CLEAR_TASK drops the
        // old task so that HomeActivity opens fresh with the extra.
        Intent intent = new Intent(this, HomeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (openUrl != null) {
            intent.putExtra("open_url", openUrl);
        }
        // Android 12 requires an explicit mutability flag, so FLAG_IMMUTABLE is added wherever the
        // platform knows it, which is API 23 and up.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        int id = (int) System.currentTimeMillis(); // the notification's and its PendingIntent's own, so each keeps its open_url
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent, flags);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating an existing channel again only updates it, so repeating this for every
            // message adds no second channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_logo)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(id, builder.build());
    }
}
