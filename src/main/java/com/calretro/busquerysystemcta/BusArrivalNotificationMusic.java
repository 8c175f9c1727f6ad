/*
 * Serves as a target for stopping arrival alert playback: launched with a STOPMUSIC extra, it
 * stops the music and closes itself.
 */
package com.calretro.busquerysystemcta;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calretro.busquerysystemcta.service.BusArrivalNotification;

public class BusArrivalNotificationMusic extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        try {
            String strStopMusic = intent.getStringExtra("STOPMUSIC");
            // Any non-null value counts; without the extra the activity stays open and does
            // nothing.
            if (strStopMusic != null) {
                BusArrivalNotification.stopMusic();
                finish();
            }
        }catch (Exception e1){}
    }
}
