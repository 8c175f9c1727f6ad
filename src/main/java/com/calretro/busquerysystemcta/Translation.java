package com.calretro.busquerysystemcta;

public class Translation {
    /**
     * Like AgeSignalManager.getErrorMessage, a language containing "en" (any case) gets English,
     * any other gets Chinese.
     */
    public static String translation(String language, String zh, String en) {
        return language.toLowerCase().contains("en") ? en : zh;
    }
}
