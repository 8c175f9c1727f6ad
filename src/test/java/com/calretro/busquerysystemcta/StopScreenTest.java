/*
 * Tests the stop screen at start, panel resizing, and ArrivalTimeColor's time bands. start and
 * shown are also used by StartApp. start passes the estimate through the same ETIME and ETEXT
 * extras the activity reads. Because the default age-signal answer is the -2 failure, a gate
 * dialog is up during these tests, but the checks read only the activity's own views.
 */
package com.calretro.busquerysystemcta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StopScreenTest {

    static Activity start(int etime, String etext) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowOneStopActivity.class)
                .putExtra("ETIME", etime).putExtra("ETEXT", etext);
        // Idling runs the age-gate polling and any pending layout before the views are read.
        Activity activity = Robolectric.buildActivity(ShowOneStopActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static String shown(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // A hidden view reads as "", so a GONE unit matches an empty expected unit.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    static int resId(Drawable drawable) {
        // Gives the drawable resource the object was loaded from, so backgrounds can be compared
        // by id.
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void startShowsTheEstimateOnItsBandsCircle() {
        // Each row holds an etime, the number shown, the unit shown and the circle drawable. 45 is
        // under 60, so it shows seconds. 300 shows 300/60 = 5 minutes. -1 shows the status text
        // with no unit.
        Object[][] cases = {
                {45, "45", "sec", R.drawable.arrivaltimebgdarker},
                {300, "5", "min", R.drawable.arrivaltimebgblack},
                {10, "10", "sec", R.drawable.arrivaltimebgorange},
                {-1, "No service", "", R.drawable.arrivaltimebggray},
        };
        for (Object[] c : cases) {
            Activity activity = start((Integer) c[0], "No service");
            assertEquals(c[1], shown(activity, R.id.tvEstimate));
            assertEquals(c[2], shown(activity, R.id.tvEstimateUnit));
            assertEquals(c[3], resId(activity.findViewById(R.id.llEstimateCircle).getBackground()));
        }
    }

    /**
     * Sends a down, move and up sequence at the same x, moving from y = 300 to 300 + dy.
     */
    static void drag(View handle, int dy) {
        long t = SystemClock.uptimeMillis();
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 300 + dy, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 300 + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void draggingTheHandleResizesThePanelButNotBelow40dp() {
        Activity activity = start(45, "");
        View panel = activity.findViewById(R.id.llStopPanel);
        View handle = activity.findViewById(R.id.vStopPanelAnchor);
        int height = panel.getHeight();

        drag(handle, 100);
        // A 100 px drag downward grows the panel by exactly 100 px.
        assertEquals(height + 100, panel.getHeight());
        assertEquals("Drag to resize", ShadowToast.getTextOfLatestToast());

        float density = activity.getResources().getDisplayMetrics().density;
        // Aims at 39 dp, just below the 40 dp floor. The height is expected to stay where it was
        // rather than snap to 40 dp.
        drag(handle, (int) (39 * density) - panel.getHeight());
        // The re-layout ensures the check sees the applied height, not just the pending layout
        // params.
        panel.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(height + 100, panel.getHeight());
    }

    @Test
    public void colourAndDrawableBands() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Parallel arrays indexed by i. For example, 45 expects colour "#62222f", the darker
        // circle and pack[2]. 120 expects the black circle and pack[3].
        int[] etimes = {-98, -1, -10000, 10, 45, 120};
        String[] colours = {"#32001f", "#aaaaaa", "#f27d0c", "#f27d0c", "#62222f", "#32001f"};
        int[] drawables2 = {R.drawable.arrivaltimebgblack, R.drawable.arrivaltimebggray, R.drawable.arrivaltimebggray,
                R.drawable.arrivaltimebgorange, R.drawable.arrivaltimebgdarker, R.drawable.arrivaltimebgblack};
        Integer[] pack = {R.drawable.trianglegray, R.drawable.triangleorange, R.drawable.triangledarker, R.drawable.triangleblack};
        // Indexes into pack, which is ordered gray, orange, darker, black.
        int[] fromPack = {3, 0, 1, 1, 2, 3};
        for (int i = 0; i < etimes.length; i++) {
            assertEquals(Color.parseColor(colours[i]), ArrivalTimeColor.getArrivalTimeBackgroundColor(etimes[i]));
            assertEquals(drawables2[i], resId(ArrivalTimeColor.getArrivalTimeBackgroundDrawable2(activity, etimes[i])));
            assertEquals((int) pack[fromPack[i]], resId(ArrivalTimeColor.getArrivalTimeBackgroundDrawable(activity, etimes[i], pack)));
        }
        // A null pack gives null instead of throwing.
        assertNull(ArrivalTimeColor.getArrivalTimeBackgroundDrawable(activity, 10, null));

        int[] pointerEtimes = {-1, 10, 45, 120};
        for (int i = 0; i < pointerEtimes.length; i++) {
            // With all flags 1, the bands -1, 10, 45 and 120 map to pack[0] through pack[3].
            assertEquals((int) pack[i], resId(ArrivalTimeColor.getArrivalTimePointerBackgroundDrawable(activity, pointerEtimes[i], new Integer[]{1, 1, 1, 1})));
        }
        // Flags of 2 give the plain triangle. Flags of 0, or an array of the wrong length, give
        // null.
        assertEquals(R.drawable.triangle, resId(ArrivalTimeColor.getArrivalTimePointerBackgroundDrawable(activity, 45, new Integer[]{2, 2, 2, 2})));
        assertNull(ArrivalTimeColor.getArrivalTimePointerBackgroundDrawable(activity, 45, new Integer[]{0, 0, 0, 0}));
        assertNull(ArrivalTimeColor.getArrivalTimePointerBackgroundDrawable(activity, 45, new Integer[]{1}));
    }

    @Test
    public void circleTextUnitsAndFontSize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView tvEstimate = new TextView(activity);
        TextView tvEstimateUnit = new TextView(activity);
        String[] zh = {"分", "秒"};
        // 59 is the last seconds value: "59" plus "秒". 60 is the first minute: 60/60 = "1" plus
        // "分".
        ArrivalTimeColor.showArrivalTimeTextCircleFontSize(activity, tvEstimate, tvEstimateUnit, 59, "", 40f, zh);
        assertEquals("59秒", tvEstimate.getText().toString() + tvEstimateUnit.getText());
        ArrivalTimeColor.showArrivalTimeTextCircleFontSize(activity, tvEstimate, tvEstimateUnit, 60, "", 40f, zh);
        assertEquals("1分", tvEstimate.getText().toString() + tvEstimateUnit.getText());

        // A negative estimate shows the status text alone at the given font size and hides the
        // unit.
        ArrivalTimeColor.showArrivalTimeTextCircleFontSize(activity, tvEstimate, tvEstimateUnit, -3, "末班駛離", 30f, zh);
        assertEquals("末班駛離", tvEstimate.getText().toString());
        assertEquals(View.GONE, tvEstimateUnit.getVisibility());
        assertEquals(30f, tvEstimate.getTextSize(), 0f);
    }
}
