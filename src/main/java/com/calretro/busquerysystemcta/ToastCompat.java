/*
 * Passes straight through to Toast.makeText; callers still call show() themselves.
 */
package com.calretro.busquerysystemcta;

import android.content.Context;
import android.widget.Toast;

public class ToastCompat {
    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
