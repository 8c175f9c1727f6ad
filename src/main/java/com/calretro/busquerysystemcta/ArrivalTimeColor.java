/*
 * Maps an arrival-time value to a background colour, a background drawable or a pointer triangle,
 * using the bands -98, other negatives, under 30, 30 to 119, and 120 and over. It also splits
 * formatted arrival text into a number and a unit for two text views. The drawable methods take
 * resource-id arrays from the caller, so each screen can supply its own set of shapes for the same
 * bands.
 */
package com.calretro.busquerysystemcta;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArrivalTimeColor {

    /**
     * Band order matters: -98 is caught before the negative check and shares the colour used from
     * 120 up; -9999 to -1 is grey; under 30, which includes values below -9999, is orange; 30 to
     * 119 is the darker tone. Example: 45 gives #62222f and -10000 gives #f27d0c.
     */
    public static int getArrivalTimeBackgroundColor(int etime){
        String arrivalTimeBackColor;
        if(etime==-98){
            arrivalTimeBackColor="#32001f";
        }else if(etime<0&&etime>=-9999){
            arrivalTimeBackColor="#aaaaaa";
        }else if(etime<30||etime<-9999){//
            arrivalTimeBackColor="#f27d0c";
        }else{
            if(etime<120){//加深
                arrivalTimeBackColor="#62222f";
            }else{
                arrivalTimeBackColor="#32001f";
            }
        }
        return Color.parseColor(arrivalTimeBackColor);
    }

    /**
     * Same bands without the -9999 limit, so every negative other than -98 is grey here.
     */
    public static Drawable getArrivalTimeBackgroundDrawable2(Activity activity, int etime){
        Drawable dw =null;
        if(etime==-98){
            dw=activity.getResources().getDrawable(R.drawable.arrivaltimebgblack);
        }else if(etime<0){
            dw=activity.getResources().getDrawable(R.drawable.arrivaltimebggray);
        }else if(etime<30){//
            dw=activity.getResources().getDrawable(R.drawable.arrivaltimebgorange);
        }else{
            if(etime<120){//加深
                dw=activity.getResources().getDrawable(R.drawable.arrivaltimebgdarker);
            }else{
                dw=activity.getResources().getDrawable(R.drawable.arrivaltimebgblack);
            }
        }
        return dw;
    }

    /**
     * Index use: 0 for -9999 to -1, 1 for under 30 and below -9999, 2 for 30 to 119, and 3 for -98
     * and for 120 and over. A null array gives null, and an array shorter than the chosen index
     * throws, which is swallowed and also gives null.
     */
    public static Drawable getArrivalTimeBackgroundDrawable(Activity activity, int etime,Integer[] arrivalTimeRoundBackgroundDrawable){
        Drawable dw =null;
        try {
            if(arrivalTimeRoundBackgroundDrawable==null)return null;
            if (etime == -98) {
                dw = activity.getResources().getDrawable(arrivalTimeRoundBackgroundDrawable[3]);
            } else if (etime < 0&&etime>=-9999) {
                dw = activity.getResources().getDrawable(arrivalTimeRoundBackgroundDrawable[0]);
            } else if (etime < 30||etime<-9999) {//
                dw = activity.getResources().getDrawable(arrivalTimeRoundBackgroundDrawable[1]);
            } else {
                if (etime < 120) {//加深
                    dw = activity.getResources().getDrawable(arrivalTimeRoundBackgroundDrawable[2]);
                } else {
                    dw = activity.getResources().getDrawable(arrivalTimeRoundBackgroundDrawable[3]);
                }
            }
        }catch (Exception e1){}
        return dw;
    }

    /**
     * round1 picks the shape: 1 gives triangle1, 2 gives triangle2 and 0 gives round2; any other
     * value, or a null id for the chosen shape, gives null.
     */
    public static Drawable getTriangleDrawable(Activity activity, int round1,Integer round2,Integer triangle1,Integer triangle2){
        try {
            if (round1 == 1 && triangle1 != null) {
                return activity.getResources().getDrawable(triangle1);
            } else if (round1 == 2 && triangle2 != null) {
                return activity.getResources().getDrawable(triangle2);
            } else if (round1 == 0 && round2 != null) {
                return activity.getResources().getDrawable(round2);
            }
        }catch (Exception e1){}
        return null;
    }

    /**
     * Each band reads its own mode from the pack: index 0 for negatives, 1 for under 30, 2 for 30
     * to 119 and 3 for 120 up. Mode 1 gives the band's coloured triangle, mode 2 the plain
     * triangle, and mode 0 gives null because round2 is passed as null. Example: etime 45 with
     * pack[2] set to 1 gives triangledarker.
     */
    public static Drawable getArrivalTimePointerBackgroundDrawable(Activity activity, int etime,Integer[] detailedPageTrianglePointerDrawablePack) {
        Drawable dw=null;
        try {
            if (etime < 0) {
                dw=getTriangleDrawable(activity,detailedPageTrianglePointerDrawablePack[0],null,R.drawable.trianglegray,R.drawable.triangle);
            } else if (etime< 30) {//正常
                dw=getTriangleDrawable(activity,detailedPageTrianglePointerDrawablePack[1],null,R.drawable.triangleorange,R.drawable.triangle);
            } else if(etime<120) {//加深
                dw=getTriangleDrawable(activity,detailedPageTrianglePointerDrawablePack[2],null,R.drawable.triangledarker,R.drawable.triangle);
            } else{
                dw=getTriangleDrawable(activity,detailedPageTrianglePointerDrawablePack[3],null,R.drawable.triangleblack,R.drawable.triangle);
            }
        }catch (Exception e1){}
        return dw;
    }


    public static void showArrivalTimeTextCircle(Context context, TextView tvEstimate,TextView tvEstimateUnit, int etime1, String etime2,float showEstimateTimeSize,String[] multiLanguageText){
        try {
            String showEtime2=ShowDetailInfo.convertEstimateTimeCircle(etime1,etime2,multiLanguageText);
            //取數字與單位
            Pattern p3 = Pattern.compile("(\\d+)(分|秒|min|sec)");
            // Takes the first number followed by a unit, e.g. "5分" puts "5" in the number view and
            // "分" in the unit view.
            Matcher m3 = p3.matcher(showEtime2);
            if (m3.find()) {
                showEtime2 = m3.group(1);
                String unit = m3.group(2);
                tvEstimate.setTextSize(TypedValue.COMPLEX_UNIT_PX, showEstimateTimeSize);
                tvEstimateUnit.setVisibility(View.VISIBLE);//顯示單位
                tvEstimate.setText(showEtime2);
                tvEstimateUnit.setText(unit);
            } else {
                // Without a number and unit, the whole text goes in the number view, and the text
                // size and unit visibility stay as they were.
                tvEstimate.setText(showEtime2);
            }
        }catch (Exception e1){}
    }


    /**
     * Unlike showArrivalTimeTextCircle, the size is always applied and the unit view is hidden
     * first, so text without a number and unit leaves no stale unit showing.
     */
    public static void showArrivalTimeTextCircleFontSize(Context context,TextView tvEstimate, TextView tvEstimateUnit, int etime1, String etime2,float showEstimateTimeSize,String[] multiLanguageText) {
        try {
            tvEstimate.setTextSize(TypedValue.COMPLEX_UNIT_PX, showEstimateTimeSize);
            tvEstimateUnit.setVisibility(View.GONE);
            String showEtime2 = ShowDetailInfo.convertEstimateTimeCircle(etime1, etime2,multiLanguageText);
            //取數字與單位
            Pattern p3 = Pattern.compile("(\\d+)(分|秒|min|sec)");
            Matcher m3 = p3.matcher(showEtime2);
            if (m3.find()) {
                showEtime2 = m3.group(1);
                String unit = m3.group(2);

                tvEstimateUnit.setVisibility(View.VISIBLE);//顯示單位
                tvEstimate.setText(showEtime2);//顯示
                tvEstimateUnit.setText(unit);

            } else {
                tvEstimate.setText(showEtime2);
            }
        }catch (Exception e1){}
    }
}
