/*
 * Holds, as static process-wide state, the result of a Google Play Age Signals check and turns it
 * into app behaviour. requestAgeSignal starts the asynchronous check. Its listeners store the user
 * status, age range or error code, then pass the status to setIsVerifiedUser, which sets the adult
 * flag, writes it under key 84 and clears dynamic shortcuts for non-verified users.
 * setUseAgeSignalAndResetErrorCodeAction can then rewrite that state from a colon-separated
 * setting string. showPromptForNonProvedUser, isVerifiedAgeUser, isSupervisedUser and
 * adjustFlowForSupervisedUser read the state to block the app, gate features or restrict ad
 * content; dialogs and shortcut removal use the static context and activity, so the constructor or
 * setContext must run first.
 */
package com.calretro.busquerysystemcta;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.calretro.busquerysystemcta.recentinfo.RecentFilterNearStopHint;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.tasks.Task;
import com.google.android.play.agesignals.AgeSignalsException;
import com.google.android.play.agesignals.AgeSignalsManager;
import com.google.android.play.agesignals.AgeSignalsManagerFactory;
import com.google.android.play.agesignals.AgeSignalsRequest;
import com.google.android.play.agesignals.AgeSignalsResult;

public class AgeSignalManager {



    /**
     * Shared by every static method; the constructor and setContext overwrite them, so the most
     * recent caller's activity is the one the blocking dialog finishes.
     */
    static Context context;
    static Activity activity;
    /**
     * Parallel to both message arrays: the error code at index i selects message i from
     * ageStatusErrorText or ageStatusErrorTextZh, and code 0 maps to an empty message. Keep all
     * three arrays the same length and order when adding a code.
     */
    static Integer[] ageStatusErrorCode={0,-100, -3, -6, -8, -1, -9, -5, -4, -7, -2};
    static String[] ageStatusErrorTextZh={"",
    "未知的內部錯誤\n請稍後再試一次",
            "找不到可用的網路\n請檢查你的網路",
            "Play 服務需要更新\n請更新Play商店應用程式",
            "用戶端裝置發生暫時性錯誤\n請稍後再試一次",
            "無法使用 Play Age Signals API\n請更新Play商店應用程式",
            "應用程式不是透過 Google Play 安裝\n請從Play商店安裝應用程式",
            "無法與 Play 商店中的服務繫結\n請更新Play商店應用程式",
            "Play 服務無法使用或版本過舊.\n請安裝/更新/啟用Google Play服務.",
            "Play 服務需要更新\n請更新Play商店服務",
            "裝置上找不到 Play 商店應用程式\n請安裝或啟用Play商店應用程式"};

    static String[] ageStatusErrorText={"",
            "Internal Error\nTry again later.",
            "Network Error\nPlease check your network connection.",
            "Play Store App outdated\nPlease update the Play Store app.",
            "Client Transient error\nPlease try again later.",
            "Play store problem\nPlease update Play Store App.",
            "App not from Play Store\nPlease get your app from Google Play.",
            "Can't bind to Play Store service\nPlease update the Play Store app. ",
            "Play Store service not found\nPlease install, update, or enable Play Services.",
            "Play Store service outdated\nPlease update your Play Store Services.",
            "Play Store not found\nPlease install or enable the Play Store."
    };


    /**
     * Non-null only while an error should be shown: the failure listener keeps it only for -9 and
     * -2, and any non-null value makes showPromptForNonProvedUser show the error dialog before it
     * looks at the status.
     */
    public static Integer ageSignalErrCode =null;

    /**
     * ageSignalStatus is the working status that later settings may rewrite; ageSignalStatusSrc
     * keeps the value the API returned on success, so isInPolicyRegion and the field-2 reset can
     * still see it. The failure path never sets the source value.
     */
    public static Integer ageSignalStatus=null;
    public static Integer ageSignalStatusSrc=null;

    public static Integer lowerAge=null;
    public static Integer upperAge=null;
    /**
     * Null until setIsVerifiedUser runs or age signals are disabled; while null, isVerifiedAgeUser
     * falls back to the value stored under key 84.
     */
    static Boolean bVerifiedAgeUser=null;
    /**
     * Starts true so callers that wait on it do not block before any request; requestAgeSignal
     * sets it false and each listener sets it true again, even when its body throws.
     */
    public static boolean bAgeVerificationComplete=true;
    /**
     * Minimum lower age bound for supervised users; field 3 of the setting string can replace it,
     * and the constructor restores 13.
     */
    public static Integer appLowerestAge=13;
    public static Integer ageSignalErrCodeSrc=null;//原承式的ErrCode值
    /**
     * Guards adjustFlowForSupervisedUser so the ad configuration is applied once; the constructor
     * clears it.
     */
    static boolean bAdjusted=false;

    /**
     * Parallel arrays: the status code at index i is labelled by text i, for example 0 is labelled
     * VERIFIED and 4 UNKNOWN.
     */
    Integer [] ageStatusCodeList={1,3,4,0,2};
    String[] ageStatusTextList={"SUPERVISED","SUPERVISED_APPROVAL_DENIED","UNKNOWN","VERIFIED","SUPERVISED_APPROVAL_PENDING"};

    Integer installId;




    /**
     * Resets the shared status fields and minimum age so a new check starts from a blank state;
     * lowerAge and upperAge keep their previous values.
     */
    public AgeSignalManager(Activity activity,Context context){
        this.activity=activity;
        this.context=context;
        installId =null;
        ageSignalStatus=null;
        ageSignalStatusSrc=null;
        bVerifiedAgeUser=null;
        ageSignalErrCode=null;
        ageSignalErrCodeSrc=null;
        bAdjusted=false;
        appLowerestAge=13;
    }

    public void writeInstallId(String installId){
        RecentFilterNearStopHint.writeRecentMode(installId,83);
    }



    /**
     * Statuses 1, 2, 3 and 4 mark the user as not verified, and any other value, including 0, as
     * verified; null leaves the flag unchanged. The result is written under key 84 as "1" or "0",
     * so isVerifiedAgeUser can use it when the in-memory flag is null.
     */
    public static void setIsVerifiedUser(Integer ageSignalStatus){
        if(ageSignalStatus==null)return;
        try {
            if (ageSignalStatus==1||ageSignalStatus==3||ageSignalStatus==4||ageSignalStatus==2)bVerifiedAgeUser=false;
            else bVerifiedAgeUser=true;
            if(!bVerifiedAgeUser){//非驗證成年的快捷方式反灰
                // ShortcutManager exists from API 25, so older devices skip the shortcut removal;
                // a failure there is swallowed so the flag is still written.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    try {
                        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
                        shortcutManager.removeAllDynamicShortcuts();
                    }catch (Exception e){}
                }
            }
            RecentFilterNearStopHint.writeRecentMode((bVerifiedAgeUser?"1":"0"),84);
        }catch (Exception e){}
    }

    /**
     * Returns the label whose index matches statusCode in ageStatusCodeList, or null for a code
     * not in the list; e.g. 2 gives SUPERVISED_APPROVAL_PENDING.
     */
    public String getAgeStatusText(int statusCode){
        try {
            for (int i = 0; i < ageStatusCodeList.length; i++) {
                if (ageStatusCodeList[i] == statusCode) {
                    return ageStatusTextList[i];
                }
            }
        }catch (Exception e1){}
        return null;
    }





    public void requestAgeSignal(){
        try {
            // Clears the stored flag first so that, while the in-memory flag is null,
            // isVerifiedAgeUser reports true until a listener stores a new result.
            RecentFilterNearStopHint.deleteSettingFile(84);
            bAgeVerificationComplete = false;
            ageSignalErrCode=null ;
            AgeSignalsManager ageSignalsManager = AgeSignalsManagerFactory.create(context);

            Task<AgeSignalsResult> ageSignalsResultTask = ageSignalsManager.checkAgeSignals(AgeSignalsRequest.builder().build());
            ageSignalsResultTask.addOnSuccessListener(
                            ageSignalsResult -> {
                                try {
                                    // Success path: the status from the API becomes both the
                                    // working and the source status, and the age bounds are kept
                                    // for the supervised-age checks.
                                    ageSignalStatus = ageSignalsResult.userStatus();
                                    ageSignalStatusSrc = ageSignalStatus;
                                    lowerAge = ageSignalsResult.ageLower();
                                    upperAge = ageSignalsResult.ageUpper();
                                    setIsVerifiedUser(ageSignalStatus);
                                }catch (Exception e){}
                                bAgeVerificationComplete = true;
                            })

                    .addOnFailureListener(
                            ageSignalsException -> {
                                try {
                                    // 處理錯誤
                                    ageSignalErrCode = ((AgeSignalsException) ageSignalsException).getErrorCode();
                                    ageSignalErrCodeSrc=ageSignalErrCode;
                                    // Only -9 and -2 block the user: they become status 4 with the
                                    // error code kept, so the dialog shows the matching error
                                    // message. Any other code, e.g. -3, becomes status 0 with the
                                    // code cleared, so setIsVerifiedUser marks the user verified.
                                    if(ageSignalErrCode==-9||ageSignalErrCode==-2){
                                        //-9與-2以未知狀態處理
                                        ageSignalStatus=4;
                                    }else {
                                        ageSignalStatus = 0;
                                        ageSignalErrCode = null;
                                    }
                                    setIsVerifiedUser(ageSignalStatus);
                                }catch (Exception e){}
                                bAgeVerificationComplete = true;
                            });
        }catch (Exception e1){}
    }

    /**
     * Checks run in order, and the first match shows a non-cancellable dialog and returns true: a
     * pending error code, then status 3, 2 and 4, then status 1 with lowerAge below
     * appLowerestAge. With the default minimum, status 1 and lowerAge 9 blocks, while lowerAge 13
     * passes. A null status, status 0, and status 1 with no lowerAge return false.
     */
    public static boolean showPromptForNonProvedUser(String language){//回傳值true為拦截并禁止使用
        try {
            if(ageSignalStatus==null)return false;
            String cannotUseApp = Translation.translation(language, "無法使用應用程式", "App can not be used.");
            if(ageSignalErrCode!=null){
                // getErrorMessage has already picked the language, so the same string is passed
                // for both languages.
                String msg = getErrorMessage(language, ageSignalErrCode);
                msg += "\n" + cannotUseApp;
                AgeSignalManager.showAgeSignalAlertMessage(language, msg, msg);
                return true;
            }
            if(ageSignalStatus==3){
                String msg="<受監督者家長拒絕一或多項變更>"+"\n"+cannotUseApp;
                AgeSignalManager.showAgeSignalAlertMessage(language, msg, "<SUPERVISED_APPROVAL_DENIED>"+"\n"+cannotUseApp);
                return true;
            }else if(ageSignalStatus==2){
                String msg="<受監督者家長未核淮一或多項變更>"+"\n"+cannotUseApp;
                AgeSignalManager.showAgeSignalAlertMessage(language, msg, "<SUPERVISED_APPROVAL_PENDING>"+"\n"+cannotUseApp);
                return true;
            }else if(ageSignalStatus==4){
                String msg="<年齡狀態未設定或未知>"+"\n"+cannotUseApp;
                AgeSignalManager.showAgeSignalAlertMessage(language, msg, "<UNKNOWN STATUS>"+"\n"+cannotUseApp);
                return true;
            } else if (ageSignalStatus==1&&lowerAge!=null) {//受監護者
                if(lowerAge<AgeSignalManager.appLowerestAge){
                    String msg="<最低使用年齡限制>"+"\n"+cannotUseApp;
                    AgeSignalManager.showAgeSignalAlertMessage(language, msg, "<Minimum Age Requirement>"+"\n"+cannotUseApp);
                    return true;
                }
            }

        }catch (Exception e){}
        return false;
    }


    /**
     * Builds a dialog from the adaptor_confirmdialog layout with its checkbox hidden; the only way
     * out is OK, which dismisses the dialog and finishes the stored activity. Uses the static
     * context and activity set by the constructor or setContext.
     */
    public static void showAgeSignalAlertMessage(String language,String messageZh, String messageEn) {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = activity.getLayoutInflater();
            builder.setCancelable(false);
            builder.create();
            View ageSignalMessageView = inflater.inflate(R.layout.adaptor_confirmdialog, null);
            builder.setView(ageSignalMessageView);
            TextView tvAdaptorConfirmText = ageSignalMessageView.findViewById(R.id.tvAdaptorConfirmText);
            CheckBox cbAdaptorConfigm = ageSignalMessageView.findViewById(R.id.cbAdaptorConfigm);
            tvAdaptorConfirmText.setText(Translation.translation(language,messageZh,messageEn));
            cbAdaptorConfigm.setVisibility(View.GONE);
            Button btnAdaptorConfirm = ageSignalMessageView.findViewById(R.id.btnAdaptorConfirm);
            btnAdaptorConfirm.setText("OK");
            btnAdaptorConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dialogXiaoMi is assigned by builder.show() below, before any click can
                    // arrive.
                    dialogXiaoMi.dismiss();
                    activity.finish();
                }
            });
            View ageSignalDialogTitleView = activity.getLayoutInflater().inflate(R.layout.custom_dialog_title_main, null);//客製化對話框標題
            TextView tvCustomDialogTitle = ageSignalDialogTitleView.findViewById(R.id.tvCustomDialogTitleMain);
            String title=Translation.translation(language, "年齡驗證","Age Verification");
            tvCustomDialogTitle.setText(Translation.translation(language, title, title));
            builder.setCustomTitle(ageSignalDialogTitleView);
            dialogXiaoMi = builder.show();
        }catch (Exception e){}
    }


    /**
     * Holds the last dialog shown by showAgeSignalAlertMessage; each call replaces it, and the OK
     * handler dismisses whatever it refers to at click time.
     */
    public static Dialog dialogXiaoMi;







    /**
     * Same blocking conditions as showPromptForNonProvedUser, minus the error-code check and
     * without showing anything: statuses 2, 3 and 4, or status 1 with a lower age under the
     * minimum.
     */
    public static boolean bSupervisedPendingOrDeniedOrUnknown(){
        if (ageSignalStatus==null){
            return false;
        }
        if(ageSignalStatus==2||ageSignalStatus==3||ageSignalStatus==4){
            return true;
        }else if(ageSignalStatus==1&&lowerAge!=null){
            if(lowerAge<appLowerestAge)return true;
        }
        return false;
    }

    /**
     * Shows an "Adult Only" toast and returns false when isVerifiedAgeUser is false, so a caller
     * can gate a feature with one call.
     */
    public static boolean showIsVerifiedFunction(Context context,String language){
        if(!AgeSignalManager.isVerifiedAgeUser()){
            String m1=Translation.translation(language,"祇限成年人使用","Adult Only");
            ToastCompat.makeText(context, m1,Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * The in-memory flag wins. Otherwise the value stored under key 84 decides: "1" means
     * verified, any other stored string means not verified, and no stored value means verified.
     */
    public static boolean isVerifiedAgeUser(){
        if(bVerifiedAgeUser==null){
            String b1=RecentFilterNearStopHint.readRecentMode(84);
            if(b1==null){
                return true;
            }
            return b1.equals("1");
        }
        return bVerifiedAgeUser;
    }




    /**
     * Only supervised users at or above the minimum age, as defined by isSupervisedUser, get
     * child-directed ads with a G maximum rating. bAdjusted is set only after the configuration
     * call returns, so a thrown exception leaves it for a later retry.
     */
    public static void adjustFlowForSupervisedUser() {
        try {
            if (bAdjusted) {//全局只有一次
                return;
            } else if (!AgeSignalManager.isSupervisedUser()) {//受監護者專用設定
                return;
            }

            MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder()
                    .setTagForChildDirectedTreatment(
                            RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                    .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G)
                    .build()
            );

            bAdjusted = true;
        }catch (Exception e){}
    }

    /**
     * Looks up errCode in ageStatusErrorCode and returns the English text when the language
     * contains "en" in any case, otherwise the Chinese text. An unknown code, or a null language,
     * gives an empty string.
     */
    public static String getErrorMessage(String language ,int errCode){
        try {
            for (int i = 0; i < ageStatusErrorCode.length; i++) {
                if (ageStatusErrorCode[i] == errCode) {
                    if (language.toLowerCase().contains("en")) {
                        return ageStatusErrorText[i];
                    } else {
                        return ageStatusErrorTextZh[i];
                    }
                }
            }
        }catch (Exception e1){}
        return "";
    }





    /**
     * Applies a colon-separated setting to the current state, for example "1:-9,-2:1:16". A field
     * 0 of "0" disables age signals entirely. Field 1 lists the error codes that should still
     * block, a field 2 of "0" releases an API-reported unknown status, and field 3 replaces the
     * minimum age. A number that fails to parse ends processing at that point, leaving later
     * fields unapplied.
     */
    public static void setUseAgeSignalAndResetErrorCodeAction(String mainSetting){
        try{

            String [] m1= mainSetting.split(":");
            if(m1.length>0){
                if (m1[0].equals("0")) {//停用年齡訊號
                    // A null status makes showPromptForNonProvedUser and
                    // bSupervisedPendingOrDeniedOrUnknown return false, and the in-memory true
                    // flag makes isVerifiedAgeUser pass.
                    ageSignalStatus=null;
                    ageSignalErrCode = null;
                    bVerifiedAgeUser=true;
                    return;
                }
            }

            // Runs only after a failed request, since only the failure listener sets
            // ageSignalErrCodeSrc. With source code -3 and field "-9,-2", no code matches, so the
            // status becomes 0 and the user is verified; with source -9 the status becomes 4 and
            // the error is shown again.
            if (m1.length>1&&ageSignalErrCodeSrc!=null) {//重置ErrCode為null
                String [] m2=m1[1].split(",");
                if(m2.length>0) {
                    boolean bFound=false;
                    for(int i=0;i<m2.length;i++){
                        int code=Integer.parseInt(m2[i]);
                        if(ageSignalErrCodeSrc==code){
                            ageSignalStatus = 4;
                            ageSignalErrCode=ageSignalErrCodeSrc;
                            bFound=true;
                            break;//找到的話結束
                        }
                    }
                    if(!bFound) {
                        ageSignalStatus = 0;
                        ageSignalErrCode = null;
                        ageSignalStatusSrc = 0;
                        ageSignalErrCodeSrc = null;
                    }

                    setIsVerifiedUser(ageSignalStatus);
                }
            }
            if(m1.length>2){//重置ErrCode為null
                // ageSignalStatusSrc is 4 only when the API itself returned status 4, because the
                // failure path never sets it; a field of "0" then turns that user into status 0,
                // so the user counts as verified.
                if(ageSignalStatusSrc!=null&& ageSignalStatusSrc == 4&& m1[2].equals("0")){//ageStatus為4轉為原始代碼
                    ageSignalStatus=0;
                    ageSignalStatusSrc=0;
                    ageSignalErrCode = null;
                    ageSignalErrCodeSrc = null;
                    setIsVerifiedUser(ageSignalStatus);
                }
            }
            if(m1.length>3){//重置app最低年齡
                if(!m1[3].isEmpty()){
                    // A non-numeric value throws and is swallowed, keeping the previous minimum.
                    appLowerestAge=Integer.parseInt(m1[3]);
                }
            }

        }catch (Exception e){
        }
    }

    /**
     * True only for status 1 with a known lower age at or above appLowerestAge, e.g. lowerAge 13
     * with the default minimum; under-age supervised users are handled by the blocking checks
     * instead.
     */
    public static boolean isSupervisedUser(){
        if(ageSignalStatus!=null&&ageSignalStatus==1) {
            if (lowerAge != null && lowerAge >= appLowerestAge) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads ageSignalStatusSrc rather than the working status; 1 and 0 give true, and null or any
     * other value gives false.
     */
    public static boolean isInPolicyRegion(){
        try{
            if(ageSignalStatusSrc==null){
                return false;
            }
            if(ageSignalStatusSrc==1||ageSignalStatusSrc==0){
                return true;
            }
        }catch (Exception e1){}
        return false;
    }

    /**
     * Replaces the static context and activity used by dialogs and shortcut removal without
     * resetting any status.
     */
    public static void setContext(Context context1,Activity activity1)
    {
        context=context1;
        activity=activity1;
    }
}
