package com.calretro.busquerysystemcta.recentinfo;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Numbered settings slots, one small file per slot in the app's files folder (e.g. 83 the install
 * id, 84 the verified-age flag). setContext must supply a context before any slot is used.
 */
public class RecentFilterNearStopHint {
    static Context context;

    public static void setContext(Context context1) {
        context = context1.getApplicationContext();
    }

    static File settingFile(int slot) {
        return new File(context.getFilesDir(), "setting" + slot + ".txt");
    }

    public static void writeRecentMode(String value, int slot) {
        try (FileOutputStream out = new FileOutputStream(settingFile(slot))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {}
    }

    /** Returns null when the slot holds nothing. */
    public static String readRecentMode(int slot) {
        File file = settingFile(slot);
        if (!file.exists()) return null;
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int n = in.read(data);
            return new String(data, 0, Math.max(n, 0), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static void deleteSettingFile(int slot) {
        settingFile(slot).delete();
    }
}
