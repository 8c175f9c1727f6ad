/*
 * Starts ShowOneStopActivity under Robolectric after setAnswerForTest chooses the age-signal
 * answer: a result, or a failure code when the result is null. Each test then idles the main
 * looper so the activity's polling runnable finishes. Afterwards it checks the gate dialog, slot
 * 84, the MobileAds configuration or AgeSignalManager's static fields. That state is static and
 * shared across tests, so the @After method puts the answer and the ad configuration back to their
 * defaults.
 */
package com.calretro.busquerysystemcta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.calretro.busquerysystemcta.recentinfo.RecentFilterNearStopHint;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.play.agesignals.AgeSignalsManager;
import com.google.android.play.agesignals.AgeSignalsResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AgeSignalGateTest {
    /**
     * Holds the activity from the latest start call.
     */
    ActivityController<ShowOneStopActivity> controller;

    @After
    public void resetStandIns() {
        // Restores the -2 failure and an empty ad configuration, so one test's answer does not
        // leak into the next.
        AgeSignalsManager.setAnswerForTest(null, -2);
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().build());
    }

    /** Starts the app with the age-signal service answering result (or failing with errorCode). */
    Dialog start(AgeSignalsResult result, int errorCode) {
        AgeSignalsManager.setAnswerForTest(result, errorCode);
        // setup() runs onCreate, which sends the age-signal request.
        controller = Robolectric.buildActivity(ShowOneStopActivity.class).setup();
        // Runs the posted runnable and its retries. Without this, no gate dialog would have
        // appeared yet.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when no dialog has been shown since the last reset.
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void gateAtStartBlocksWithoutPlayStoreAndOkFinishes() {
        // A null result with code -2 is the "Play Store not found" failure.
        Dialog dialog = start(null, -2);
        assertTrue(dialog.isShowing());
        assertEquals("Age Verification", text(dialog, R.id.tvCustomDialogTitleMain));
        assertEquals("Play Store not found\nPlease install or enable the Play Store.\nApp can not be used.",
                text(dialog, R.id.tvAdaptorConfirmText));
        // The OK button is expected to close the dialog, finish the activity and store "0" in slot
        // 84.
        dialog.findViewById(R.id.btnAdaptorConfirm).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(controller.get().isFinishing());
        assertEquals("0", RecentFilterNearStopHint.readRecentMode(84));
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void gateSpeaksChineseInAChineseLocale() {
        Dialog dialog = start(null, -2);
        assertEquals("年齡驗證", text(dialog, R.id.tvCustomDialogTitleMain));
        assertEquals("裝置上找不到 Play 商店應用程式\n請安裝或啟用Play商店應用程式\n無法使用應用程式",
                text(dialog, R.id.tvAdaptorConfirmText));
    }

    @Test
    public void gateRulesByStatusAndAge() {
        // Status 0 with no age range gives no dialog, and slot 84 ends up holding "1".
        assertNull(start(new AgeSignalsResult(0, null, null), 0));
        assertTrue(AgeSignalManager.showIsVerifiedFunction(controller.get(), "en_US"));
        assertEquals("1", RecentFilterNearStopHint.readRecentMode(84));

        // A denied status shows its name in angle brackets, as getAgeStatusText returns it for 3.
        assertEquals("<SUPERVISED_APPROVAL_DENIED>\nApp can not be used.",
                text(start(new AgeSignalsResult(3, null, null), 0), R.id.tvAdaptorConfirmText));
        // Status 1 with an age range of 10 to 12 is expected to be blocked as under the minimum
        // age.
        assertEquals("<Minimum Age Requirement>\nApp can not be used.",
                text(start(new AgeSignalsResult(1, 10, 12), 0), R.id.tvAdaptorConfirmText));
        // Other errors than -9 and -2 do not block.
        ShadowDialog.reset();
        // The reset above makes null mean "no new dialog". Without it, the previous start's dialog
        // would be returned.
        assertNull(start(null, -3));
        assertTrue(AgeSignalManager.isVerifiedAgeUser());
    }

    @Test
    public void supervisedUserOfAgeGetsChildDirectedAdsOnce() {
        // Status 1 with ages 16 to 17 is let through, but is expected to tag ads as child-directed
        // with rating G.
        assertNull(start(new AgeSignalsResult(1, 16, 17), 0));
        RequestConfiguration configuration = MobileAds.getRequestConfiguration();
        assertEquals(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE, configuration.getTagForChildDirectedTreatment());
        assertEquals(RequestConfiguration.MAX_AD_CONTENT_RATING_G, configuration.getMaxAdContentRating());

        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().build());
        // With the configuration cleared, a second call is expected to leave the tag at -1, so the
        // adjustment is not reapplied.
        AgeSignalManager.adjustFlowForSupervisedUser();
        assertEquals(-1, MobileAds.getRequestConfiguration().getTagForChildDirectedTreatment());
    }

    @Test
    public void adultOnlyFlagIsReadFromSlot84() {
        start(null, -2);
        // After the -2 gate, the verified check is expected to fail and show the "Adult Only"
        // toast.
        assertFalse(AgeSignalManager.showIsVerifiedFunction(controller.get(), "en_US"));
        assertEquals("Adult Only", ShadowToast.getTextOfLatestToast());

        new AgeSignalManager(controller.get(), controller.get());
        RecentFilterNearStopHint.writeRecentMode("1", 84);
        assertTrue(AgeSignalManager.isVerifiedAgeUser());
        RecentFilterNearStopHint.deleteSettingFile(84);
        assertNull(RecentFilterNearStopHint.readRecentMode(84));
        // Still true after slot 84 is deleted, so the expected answer does not depend on the file
        // staying.
        assertTrue(AgeSignalManager.isVerifiedAgeUser());
    }

    @Test
    public void remoteSettingClearsOrKeepsTheErrorBlock() {
        start(null, -2);
        // With "x" in the second field, the fourth field's 20 is expected not to apply, leaving
        // the minimum age at 13.
        AgeSignalManager.setUseAgeSignalAndResetErrorCodeAction("1:x:0:20");
        assertEquals(13, (int) AgeSignalManager.appLowerestAge);
        // Listing -2 among the codes keeps the -2 error and the pending, denied or unknown state.
        AgeSignalManager.setUseAgeSignalAndResetErrorCodeAction("1:-9,-2:0:16");
        assertTrue(AgeSignalManager.bSupervisedPendingOrDeniedOrUnknown());
        assertEquals(-2, (int) AgeSignalManager.ageSignalErrCode);

        // Listing only -9 clears the -2 block: no prompt, verified, in the policy region, and a
        // minimum age of 16.
        AgeSignalManager.setUseAgeSignalAndResetErrorCodeAction("1:-9:0:16");
        assertFalse(AgeSignalManager.showPromptForNonProvedUser("en_US"));
        assertTrue(AgeSignalManager.isVerifiedAgeUser());
        assertTrue(AgeSignalManager.isInPolicyRegion());
        assertEquals(16, (int) AgeSignalManager.appLowerestAge);
        // A first field of "0" is expected to clear the status to null.
        AgeSignalManager.setUseAgeSignalAndResetErrorCodeAction("0");
        assertNull(AgeSignalManager.ageSignalStatus);
    }

    @Test
    public void remoteSettingClearsARawUnknownStatus() {
        start(new AgeSignalsResult(4, null, null), 0);
        assertFalse(AgeSignalManager.isVerifiedAgeUser());
        // With a raw status of 4, a third field of 1 keeps the unknown state and 0 clears it.
        AgeSignalManager.setUseAgeSignalAndResetErrorCodeAction("1:-9,-2:1");
        assertTrue(AgeSignalManager.bSupervisedPendingOrDeniedOrUnknown());
        AgeSignalManager.setUseAgeSignalAndResetErrorCodeAction("1:-9,-2:0");
        assertFalse(AgeSignalManager.bSupervisedPendingOrDeniedOrUnknown());
        assertTrue(AgeSignalManager.isVerifiedAgeUser());
    }

    @Test
    public void statusQueries() {
        // The text lookups below work with null constructor arguments.
        AgeSignalManager manager = new AgeSignalManager(null, null);
        assertEquals("SUPERVISED_APPROVAL_DENIED", manager.getAgeStatusText(3));
        assertNull(manager.getAgeStatusText(9));
        assertEquals("Network Error\nPlease check your network connection.", AgeSignalManager.getErrorMessage("EN", -3));
        assertEquals("應用程式不是透過 Google Play 安裝\n請從Play商店安裝應用程式", AgeSignalManager.getErrorMessage("zh_TW", -9));
        // A code with no message gives an empty string, not null.
        assertEquals("", AgeSignalManager.getErrorMessage("en_US", -42));
        assertFalse(AgeSignalManager.isInPolicyRegion());
        assertFalse(AgeSignalManager.showPromptForNonProvedUser("en_US"));

        // With status 1, the user counts as supervised only once a lower age is set. Status 2
        // counts as pending, denied or unknown.
        AgeSignalManager.ageSignalStatus = 1;
        AgeSignalManager.lowerAge = null;
        assertFalse(AgeSignalManager.isSupervisedUser());
        assertFalse(AgeSignalManager.bSupervisedPendingOrDeniedOrUnknown());
        AgeSignalManager.lowerAge = 13;
        assertTrue(AgeSignalManager.isSupervisedUser());
        AgeSignalManager.ageSignalStatus = 2;
        assertTrue(AgeSignalManager.bSupervisedPendingOrDeniedOrUnknown());
    }

    @Test
    public void installIdGoesToSlot83() {
        start(new AgeSignalsResult(0, null, null), 0);
        new AgeSignalManager(controller.get(), controller.get()).writeInstallId("abc-1");
        assertEquals("abc-1", RecentFilterNearStopHint.readRecentMode(83));
    }
}
