/*
 * Turns each incoming Firebase data message into a high-priority system notification and also
 * publishes its title, text and type to LocationObserver as a JSON object. The tap action depends
 * on "applicationStatus" in the "user_login_preff" preferences. Unless that status is
 * "applicationStatusResumed", tapping opens HomeActivity with the message in its extras; otherwise
 * the tap target is an empty intent. Notification ids come from a counter stored through
 * SharedHelper under "NotificationId", which is incremented after each post so successive messages
 * stack instead of replacing one another. Token handling is inherited from
 * FirebaseTokenRefreshService.
 */
package com.telrino.customerapp.rider.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.telrino.customerapp.R;
import com.telrino.customerapp.rider.activities.HomeActivity;
import com.telrino.customerapp.rider.utils.AppContext;
import com.telrino.customerapp.rider.utils.LocationObserver;
import com.telrino.customerapp.rider.utils.SharedHelper;

public class FirebaseCloudMessagingService extends FirebaseTokenRefreshService {
    private static final String TAG = "FCM Service";
    private static String CHANNEL_ID = "telrino_channel_not";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            // Any exception raised while building or posting the notification is printed and
            // dropped, so one malformed message does not crash the messaging service.
            sendNotification(remoteMessage);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendNotification(RemoteMessage remoteMessage) {
        // All three values come from the data payload; a missing key yields null, which is passed
        // on unchanged to the JSON object, the extras and the builder.
        String title= remoteMessage.getData().get("title");
        String text = remoteMessage.getData().get("text");
        String type = remoteMessage.getData().get("type");
        String name=getString(R.string.app_name);
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("text",text);
        jsonObject.addProperty("title",title);
        jsonObject.addProperty("type",type);

        // The payload is published before any notification work, so observers receive it whatever
        // the stored app status is.
        LocationObserver.getInstance().setMessageReceived(jsonObject);
        PendingIntent pendingIntent = null;
        SharedPreferences sharedPreferences = this.getSharedPreferences("user_login_preff", MODE_PRIVATE);
        String applicationStatus=sharedPreferences.getString("applicationStatus","");
        // This empty immutable intent remains the tap target only while the stored status is
        // "applicationStatusResumed"; in every other state, including an unset status (default
        // ""), it is replaced below.
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        if(!applicationStatus.equals("applicationStatusResumed")) {
            intent.putExtra("pushnotification", "yes");
            Bundle notification_received = new Bundle();
            notification_received.putString("title", title);
            notification_received.putString("text", text);
            notification_received.putString("type", type);
            intent.putExtra("notification_received", notification_received);
            // The "pushnotification" flag and the "notification_received" bundle give HomeActivity
            // the tapped message's fields; FLAG_ONE_SHOT lets the pending intent fire only once.
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Uri notificationSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Channels exist only from API 26; this id must match the channel id given to the builder
        // below, or the notification would target a channel that was never created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    "com.telrino.customerapp", name,
                    NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(text);
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(notificationChannel);
        }
        RemoteViews contentView;
        // An unset language falls back to "ar", so the Arabic layout is chosen unless
        // "defaultLanguage" holds some other value.
        if (sharedPreferences.getString("defaultLanguage", "ar").equals("ar"))
            contentView = new RemoteViews(getPackageName(), R.layout.notification_ar);
        else
            contentView = new RemoteViews(getPackageName(), R.layout.notification_en);
        contentView.setTextViewText(R.id.text, text);
        Notification notification = new NotificationCompat.Builder(this, "com.telrino.customerapp")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(text).build();
        // The id stays 0 when the stored counter is not a parsable integer, for example on the
        // first message.
        int id = 0;
        try {
            id = Integer.parseInt(SharedHelper.getKey(this, "NotificationId"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "com.telrino.customerapp");
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setContentText(text)
                .setContentTitle(title)
                .setContentIntent(pendingIntent)
                .setChannelId("com.telrino.customerapp")
                .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
                .setSound(notificationSoundUri)
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        notificationManager.notify(id, notificationBuilder.build());
        // Stores the next id, e.g. a stored "4" posts notification 4 and saves "5", so the next
        // message gets its own notification.
        SharedHelper.putKey(this,"NotificationId",""+(id+1));
    }
}
