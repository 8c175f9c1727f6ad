/*
 * Each start replaces any playing alarm sound with a new looping one and posts one high-importance
 * notification. Every post uses id 1, so a repeat start replaces the earlier notification instead
 * of adding one. The player sits in a static field, which lets stopMusic end it from
 * BusArrivalNotificationMusic without binding to the service.
 */
package com.calretro.busquerysystemcta.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.IBinder;

import com.calretro.busquerysystemcta.BusArrivalNotificationMusic;
import com.calretro.busquerysystemcta.Translation;

import java.util.Locale;

/**
 * Plays the device's default alert sound in a loop and posts a notification whose tap opens
 * BusArrivalNotificationMusic with the STOPMUSIC extra, which calls stopMusic.
 */
public class BusArrivalNotification extends Service {
    /**
     * On Android O and later, the notification must be posted to a channel, and the channel is
     * created under this id.
     */
    static final String CHANNEL_ID = "bus_arrival";
    static final int NOTIFICATION_ID = 1;
    /**
     * Shared with stopMusic. It is null whenever no sound is playing.
     */
    static MediaPlayer mediaPlayer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Stopping first means a second start does not leave the previous looping player
            // unreleased.
            stopMusic();
            // MediaPlayer.create returns null if no player can be made for the sound. The
            // following call then throws, the catch swallows it, and the notification is still
            // posted without sound.
            mediaPlayer = MediaPlayer.create(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        } catch (Exception e1) {}

        String language = Locale.getDefault().toString();
        String text = Translation.translation(language, "公車即將到站", "Bus arriving");
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists with this id does not add a second one.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, text, NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        Intent stopIntent = new Intent(this, BusArrivalNotificationMusic.class);
        stopIntent.putExtra("STOPMUSIC", "1");
        // Needed because the activity is started from outside any activity task.
        stopIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_IMMUTABLE is required on recent Android versions. FLAG_UPDATE_CURRENT keeps the
        // STOPMUSIC extra current if the intent already exists.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, stopIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
                .setContentTitle(text)
                .setContentText(Translation.translation(language, "點此停止提醒音", "Tap to stop the alert"))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
        // The system will not restart the service after killing it.
        return START_NOT_STICKY;
    }

    /** Stops and releases the alert sound, if one is playing. */
    public static void stopMusic() {
        // The null check turns a second call, or a call before any start, into a no-op.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started only, never bound.
        return null;
    }
}
