/*
 * Checks the path from the alarm service to its stop activity. It starts BusArrivalNotification,
 * confirms the alarm loops and the notification is posted, then opens BusArrivalNotificationMusic
 * twice. The first open uses a plain intent and the second uses the notification's own tap intent.
 * Only the tap intent should stop and release the shared player.
 */
package com.calretro.busquerysystemcta.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;

import com.calretro.busquerysystemcta.BusArrivalNotificationMusic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class BusArrivalNotificationTest {

    @Test
    public void notificationTapStopsTheAlertSound() {
        Application app = RuntimeEnvironment.getApplication();
        // ShadowMediaPlayer needs media info for the alarm URI before it can play it. This
        // registers a 1000 ms clip with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Runs onCreate and then onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(BusArrivalNotification.class, new Intent()).create().startCommand(0, 1);
        // The field is package-private, which is why this test sits in the service package.
        MediaPlayer player = BusArrivalNotification.mediaPlayer;
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Bus arriving", shadowOf(notification).getContentTitle().toString());

        // Without the STOPMUSIC extra, the activity stays open and the sound keeps playing.
        Activity opened = Robolectric.buildActivity(BusArrivalNotificationMusic.class, new Intent()).setup().get();
        assertFalse(opened.isFinishing());
        assertTrue(player.isPlaying());

        // Takes the intent inside the notification's PendingIntent, which carries STOPMUSIC set to
        // "1".
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Activity stopper = Robolectric.buildActivity(BusArrivalNotificationMusic.class, tap).setup().get();
        assertTrue(stopper.isFinishing());
        // END is the state after release(), which shows stopMusic ran fully.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
