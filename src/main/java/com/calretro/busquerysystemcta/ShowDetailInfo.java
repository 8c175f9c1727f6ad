package com.calretro.busquerysystemcta;

public class ShowDetailInfo {
    /**
     * multiLanguageText holds the units {minute, second}. A negative estimate gives the status
     * text etime2, under a minute the seconds ("45sec"), else whole minutes ("5min").
     */
    public static String convertEstimateTimeCircle(int etime1, String etime2, String[] multiLanguageText) {
        if (etime1 < 0) {
            return etime2;
        } else if (etime1 < 60) {
            return etime1 + multiLanguageText[1];
        }
        return (etime1 / 60) + multiLanguageText[0];
    }
}
