/*
 * Sets up the single-stop screen in onCreate. It starts the age-signal request and polls the main
 * looper until AgeSignalManager reports completion, then shows the age prompt. It wires the drag
 * handle to resize the panel and draws the ETIME estimate into the circle.
 */
package com.calretro.busquerysystemcta;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calretro.busquerysystemcta.recentinfo.RecentFilterNearStopHint;

import java.util.Locale;

/**
 * The start of the app: one stop's panel, resizable by dragging its handle, showing the arrival
 * estimate it was opened with (extra ETIME in seconds, ETEXT the status text for a negative one),
 * behind the age-signal gate.
 */
public class ShowOneStopActivity extends Activity {
    /**
     * Locale string such as "en_US" or "zh_TW". It is set in onCreate, so showOnTouchHint relies
     * on onCreate having run.
     */
    String language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_one_stop);
        language = Locale.getDefault().toString();

        // Must come before any settings-slot access, because settingFile reaches the files folder
        // through this stored context.
        RecentFilterNearStopHint.setContext(this);
        AgeSignalManager ageSignalManager = new AgeSignalManager(this, this);
        ageSignalManager.requestAgeSignal();
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The request answers asynchronously: check again until a listener has run.
                if (!AgeSignalManager.bAgeVerificationComplete) {
                    // Re-posts this same runnable every 100 ms until the flag turns true.
                    handler.postDelayed(this, 100);
                    return;
                }
                // The prompt runs only after completion, so it sees the final status.
                AgeSignalManager.showPromptForNonProvedUser(language);
                AgeSignalManager.adjustFlowForSupervisedUser();
            }
        });

        View panel = findViewById(R.id.llStopPanel);
        // StopScreenTest expects a drag on this handle to resize the panel and show the "Drag to
        // resize" hint.
        findViewById(R.id.vStopPanelAnchor).setOnTouchListener(new AnchorTouchListener(this, panel, this));

        // A missing extra gives -1, so the circle shows the ETEXT status text, as it does for any
        // negative estimate.
        int etime = getIntent().getIntExtra("ETIME", -1);
        TextView tvEstimate = findViewById(R.id.tvEstimate);
        TextView tvEstimateUnit = findViewById(R.id.tvEstimateUnit);
        // The order {minute, second} is what ShowDetailInfo indexes: 45 gives "45" with "sec", and
        // 300 gives 300/60 = "5" with "min".
        String[] multiLanguageText = {Translation.translation(language, "分", "min"), Translation.translation(language, "秒", "sec")};
        findViewById(R.id.llEstimateCircle).setBackground(ArrivalTimeColor.getArrivalTimeBackgroundDrawable2(this, etime));
        ArrivalTimeColor.showArrivalTimeTextCircle(this, tvEstimate, tvEstimateUnit, etime, getIntent().getStringExtra("ETEXT"),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32, getResources().getDisplayMetrics()), multiLanguageText);
    }

    public void showOnTouchHint() {
        ToastCompat.makeText(this, Translation.translation(language, "拖曳可調整大小", "Drag to resize"), Toast.LENGTH_SHORT).show();
    }
}
