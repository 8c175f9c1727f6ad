package com.google.android.play.agesignals;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for the Play Store's age-signals service, which this machine does not have. Like the
 * device without a Play Store, it answers every request with a failure of code -2. Only a test's
 * own call to setAnswerForTest gives another answer; no start, setting or property does.
 */
public class AgeSignalsManager {
    static final int PLAY_STORE_NOT_FOUND = -2;

    private static AgeSignalsResult answer;
    private static int errorCode = PLAY_STORE_NOT_FOUND;

    /**
     * For tests only: later requests succeed with result, or, when result is null, fail with
     * errorCode.
     */
    public static void setAnswerForTest(AgeSignalsResult result, int errorCode) {
        answer = result;
        AgeSignalsManager.errorCode = errorCode;
    }

    public Task<AgeSignalsResult> checkAgeSignals(AgeSignalsRequest request) {
        if (answer != null) {
            return Tasks.forResult(answer);
        }
        return Tasks.forException(new AgeSignalsException(errorCode));
    }
}
