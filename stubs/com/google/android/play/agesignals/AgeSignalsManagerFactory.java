package com.google.android.play.agesignals;

import android.content.Context;

/** Stand-in for the Play age-signals service: hands out the stand-in AgeSignalsManager. */
public class AgeSignalsManagerFactory {
    public static AgeSignalsManager create(Context context) {
        return new AgeSignalsManager();
    }
}
