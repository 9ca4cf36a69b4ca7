package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import com.garvero.components.G;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.api.ApiTask;
import app.api.UserApi2;

import app.model.Cell;
import app.model.HomeCareRequestData;
import app.model.Settings2;

import app.payment.PaymentService;

import util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Keeps the signed-in user's state in the "Usersh" preferences file. The home-care and
 * distributive-type lists are kept in the default preferences instead, so logout does not clear
 * them.
 */
public class UserSession {

    public SharedPreferences prefs;
    private String tokenHead;
    private String tokenTail;

    public UserSession() {
        // Every instance opens the same named file, so a value written through one instance is
        // seen by the others.
        this.prefs = G.context.getSharedPreferences("Usersh", Context.MODE_PRIVATE);
    }

    private void saveAppUniqueId(String uniqueAppId) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString("appUniqueId", uniqueAppId);
        editor.apply();
    }

    /**
     * Static so it can be read without an instance. Falls back to AppUtils.baseUrl when no domain
     * is stored.
     */
    public static String getDomain() {
        SharedPreferences prefs = G.context.getSharedPreferences("Usersh", Context.MODE_PRIVATE);
        return prefs.getString("domain", AppUtils.baseUrl);
    }



    /**
     * An empty jtoken leaves tokenHead and tokenTail as they were.
     */
    private void parseStoredToken() {
        String token = this.getJtoken();
        if(!TextUtils.isEmpty(token)) {
            this.parseTokenParts(token);
        }
    }

    /**
     * Static reader for the key that setVisitId writes. Returns 0 when unset.
     */
    public static int getVisitId() {
        SharedPreferences prefs = G.context.getSharedPreferences("Usersh", Context.MODE_PRIVATE);
        return prefs.getInt("visit_id", 0);
    }

    // Token format: <length of head>m<head><tail>
    private void parseTokenParts(String token) {
        try {
            // For example, "3mabcXYZ": the first 'm' is at index 1, so pos = 1 + 3 + 1 = 5, the
            // head is "abc" and the tail is "XYZ". Only the first 'm' counts, so the head itself
            // may contain 'm'.
            int end_of_prefix_tag = token.indexOf('m');
            int pos = end_of_prefix_tag + Integer.parseInt(token.substring(0, end_of_prefix_tag)) + 1;
            this.tokenHead = token.substring(end_of_prefix_tag + 1, pos);
            this.tokenTail = token.substring(pos);
        } catch (Exception e) {
            LogUtil.logCrash(e);
        }
    }

    public void setMissedCallCount(int count) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt("missedCallCount", count);
        editor.apply();
    }

    public void setNationalCode(String code) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString("nationalCode", code);
        editor.apply();
    }

    public void setVisitId(int vid) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt("visit_id", vid);
        editor.apply();
    }

    public void setQuestionEmergencyEuroPrice(float questionEmergencyEuroPrice) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putFloat("questionEmergencyEuroPrice", questionEmergencyEuroPrice);
        editor.apply();

    }

    public void setQuestionEmergencyPrice(int questionEmergencyPrice) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt("questionEmergencyPrice", questionEmergencyPrice);
        editor.apply();
    }

    public void setRecommendAddAttachmentShown(boolean isShown) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean("recommendAddAttachmentForEvisitShown", isShown);
        editor.apply();
    }

    public void setReferrerCode(String referrerCode) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString("referrerCode", referrerCode);
        editor.apply();
    }

    public void setSdkVersion(int sdkVersion) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt("sdkVersion", sdkVersion);
        editor.apply();
    }

    public void setSecondVpnWarningShown(boolean secondVpnWarningShown) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean("secondVpnWarningShown", secondVpnWarningShown);
        editor.apply();
    }

    public void setPermissionMessageShown() {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean("shown_permission_message", true);
        editor.apply();
    }

    public void setHaveSuccess() {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean("haveSuccess", true);
        editor.apply();
    }

    /**
     * Also sets haveSuccess, so hasSuccess becomes true whenever a string is saved.
     */
    public void setSuccessString(String s) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean("haveSuccess", true);
        editor.putString("SuccessString", s);
        editor.apply();
    }

    /**
     * Drops the pending success notice once the main screen has shown it.
     */
    public void clearSuccess() {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean("haveSuccess", false);
        editor.putString("SuccessString", "");
        editor.apply();
    }

    /**
     * Role names are compared exactly and case-sensitively. A missing role never matches. The same
     * rule applies to every role check below.
     */
    public boolean isADoctor() {
        if (getCurrentUserRole() == null) {
            return false;
        }
        return getCurrentUserRole().equals("ADoctor");
    }

    public void setUnCompletedInfo(boolean unCompletedInfo) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean("unCompletedInfo", unCompletedInfo);
        editor.apply();
    }

    public void setVersionForDomain(int versionForDomain) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt("versionForDomain", versionForDomain);
        editor.apply();
    }

    public boolean isResidentDentist() {
        if (getCurrentUserRole() == null) {
            return false;
        }
        return getCurrentUserRole().equals("ResidentDentist");
    }

    public boolean isResidentFellow() {
        if (getCurrentUserRole() == null) {
            return false;
        }
        return getCurrentUserRole().equals("ResidentFellow");
    }

    public boolean isResident() {
        if (getCurrentUserRole() == null) {
            return false;
        }
        return getCurrentUserRole().equals("Resident");
    }

    public boolean isUser() {
        if (getCurrentUserRole() == null) {
            return false;
        }
        return getCurrentUserRole().equals("User");
    }

    public ArrayList<HomeCareRequestData.ServiceOption> getHomeCareRequests() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(G.context);
        Gson gson = new Gson();
        Type collectionType =
                new TypeToken<ArrayList<HomeCareRequestData.ServiceOption>> () {
                }
                        .getType();
        // Returns null when nothing has been saved, because Gson yields null for a null JSON
        // string.
        return (ArrayList) gson.fromJson(prefs.getString("HomeCareRequest", null), collectionType);
    }

    public boolean canUserPayEuro() {
        SharedPreferences prefs2 = G.context.getSharedPreferences("Usersh", Context.MODE_PRIVATE);
        return prefs2.getBoolean("canUserPayEuro", false);
    }

    /**
     * Each Cell getter is stored under a fixed key, for example getRank as currentUserId and
     * getCaption as jtoken. commit writes synchronously, so the values are on disk before this
     * returns.
     */
    public void saveUser(Cell user) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt("currentUserId", user.getRank());
        editor.putInt("status", 1);
        editor.putBoolean("havePassword", user.isEnabled());
        editor.putString("fullName", user.getPrefix());
        editor.putString("avatar", user.getHeader());
        editor.putString("specialty", user.getHelp());
        editor.putString("nationalCode", user.getFooter());
        editor.putString("laravelToken", user.getNote());
        // getToken must not be null. The literal text "null" is skipped, so any role already
        // stored is kept.
        if (!user.getToken().equals("null")) {
            editor.putString("currentUserRole", user.getToken());
        }
        editor.putString("accessToken", user.getTitle());
        editor.putString("referralCode", user.getHint());
        editor.putString("jtoken", user.getCaption());
        this.tokenHead = null;
        this.tokenTail = null;
        editor.putBoolean("unCompletedInfo", user.isRequired());
        editor.putBoolean("haveMobile", user.isReadOnly());
        editor.putBoolean("confirmMobile", user.isMultiline());
        editor.putBoolean("doctorNeedToConfirm", user.isLocked());
        editor.putBoolean("canUserPayEuro", user.isSelected());
        editor.commit();
    }

    /**
     * Reparses on each call. An empty or unparsable jtoken leaves parts from an earlier parse in
     * place, so the result reflects the last successful parse.
     */
    public boolean isTokenValid() {
        this.parseStoredToken();
        return tokenHead != null && tokenTail != null;
    }

    /**
     * The order matters. The app id, domain and access token are read before the file is cleared.
     * The app id and domain are then written back, and the server logout uses the saved token.
     */
    public void logout() {
        UserSession u = new UserSession();
        String aid = u.getOrCreateAppUniqueId();
        String domain = getDomain();

        String token = getAccessToken();

        SharedPreferences sp = G.context.getSharedPreferences("Usersh", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();

        setDomain(domain);
        u.saveAppUniqueId(aid);

        PaymentService.reset();

        // The response is ignored. Local state is already cleared whether or not the call
        // succeeds.
        UserApi2.logout(token, UserSession::ignoreResult);
    }

    private static void ignoreResult(ApiTask.Response response) {

    }

    public void setHomeCareRequests(ArrayList<HomeCareRequestData.ServiceOption> homeCareRequestArrayList) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(G.context);
        Gson gson = new Gson();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("HomeCareRequest", gson.toJson(homeCareRequestArrayList));
        editor.apply();
    }

    public void setQuestionDistributiveTypes(ArrayList<Settings2> questionDistributiveTypes) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(G.context);
        Gson gson = new Gson();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("questionDistributiveTypes", gson.toJson(questionDistributiveTypes));
        editor.apply();
    }

    public void setBatteryOptimizationEnabled(boolean batteryOptimizationEnabled) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean("batteryOptimizationEnabled", batteryOptimizationEnabled);
        editor.apply();
    }

    public void setCameraGranted(boolean isGranted) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean("cameraGranted", isGranted);
        editor.apply();
    }

    /**
     * Generated once and kept across logout, which writes it back after clearing the file.
     */
    public String getOrCreateAppUniqueId() {
        String uniqueId = this.prefs.getString("appUniqueId", null);
        if (uniqueId == null) {
            uniqueId = UUID.randomUUID().toString();
            saveAppUniqueId(uniqueId);
        }
        return uniqueId;
    }

    public void setCanUserPayEuro(boolean canUserPayEuro) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean("canUserPayEuro", canUserPayEuro);
        editor.apply();
    }

    public void setConfirmMobile(boolean confirmMobile) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean("confirmMobile", confirmMobile);
        editor.apply();
    }

    public long getCreatedTimeToken() {
        SharedPreferences prefs2 = G.context.getSharedPreferences("Usersh", Context.MODE_PRIVATE);
        // -1 means no creation time has been stored.
        return prefs2.getLong("createdTimeToken", -1);
    }

    public void setCreatedTimeToken(long createdTimeToken) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putLong("createdTimeToken", createdTimeToken);
        editor.apply();
    }

    public int getCurrentUserCurrency() {
        SharedPreferences prefs2 = G.context.getSharedPreferences("Usersh", Context.MODE_PRIVATE);
        // Defaults to 1 when no currency has been stored.
        return prefs2.getInt("currentUserCurrency", 1);
    }

    public void setCurrentUserCurrency(int currentUserCurrency) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt("currentUserCurrency", currentUserCurrency);
        editor.apply();
    }

    public void setDomain(String domain) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString("domain", domain);
        editor.apply();
    }

    public void setOnlineChatSettingWarningShown(boolean onlineChatSettingWarningShown) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean("onlineChatSettingWarningShown", onlineChatSettingWarningShown);
        editor.apply();
    }

    public void setExtraBatteryManagerChecked(boolean extraBatteryManagerChecked) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean("extraBatteryManagerChecked", extraBatteryManagerChecked);
        editor.apply();
    }

    public void setFcmToken(String fcmToken) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString("fcmToken", fcmToken);
        editor.apply();
    }

    public void setFcmTokenSent(boolean fcmTokenSent) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean("fcmTokenSent", fcmTokenSent);
        editor.apply();
    }

    public void setFirstVpnWarningShown(boolean firstVpnWarningShown) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean("firstVpnWarningShown", firstVpnWarningShown);
        editor.apply();
    }

    public void setForceUpdateTo(int forceUpdateTo) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt("forceUpdateTo", forceUpdateTo);
        editor.apply();
    }

    /**
     * Parsed lazily. Stays null while the stored jtoken is empty or has never parsed.
     */
    public String getTokenTail() {
        if(this.tokenTail == null) {
            this.parseStoredToken();
        }
        return this.tokenTail;
    }

    public void setFullName(String fullName) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString("fullName", fullName);
        editor.apply();
    }

    /**
     * Parsed lazily. Stays null while the stored jtoken is empty or has never parsed.
     */
    public String getTokenHead() {
        if(this.tokenHead == null) {
            this.parseStoredToken();
        }
        return this.tokenHead;
    }

    public void setInstallInfoStoredAppVersionCode(int installInfoStoredAppVersionCode) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt("installInfoStoredAppVersionCode", installInfoStoredAppVersionCode);
        editor.apply();
    }

    public void setInstallInfoStoredAppId(int installInfoStoredAppId) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt("installInfoStoredAppId", installInfoStoredAppId);
        editor.apply();
    }

    /**
     * For example, id 42 becomes "42appname", which is Base64-encoded and then URL-encoded.
     * Base64.DEFAULT ends the output with a newline, which appears as %0A. '+' and '=' become %2B
     * and %3D.
     */
    public String getEncodedUserId() {
        String id = getCurrentUserId() + "appname";
        String encode = Base64.encodeToString(id.getBytes(), Base64.DEFAULT);
        try {
            // Java guarantees UTF-8 support, so the catch does not run in practice.
            encode = URLEncoder.encode(encode, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encode;
    }

    public void setJtoken(String token) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString("jtoken", token);
        editor.apply();
        this.tokenHead = null;
        this.tokenTail = null;
    }

    public void setMicrophoneGranted(boolean isGranted) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean("microphoneGranted", isGranted);
        editor.apply();
    }

    private String getJtoken() {
        return this.prefs.getString("jtoken", "");
    }

    public String getReferrerCode() {
        return this.prefs.getString("referrerCode", "");
    }

    public int getSdkVersion() {
        return this.prefs.getInt("sdkVersion", 0);
    }

    public boolean isPermissionMessageShown() {
        return this.prefs.getBoolean("shown_permission_message", false);
    }

    public String getSpecialty() {
        return this.prefs.getString("specialty", "");
    }

    public String getSuccessString() {
        return this.prefs.getString("SuccessString", "");
    }

    public int getCurrentUserId() {
        return this.prefs.getInt("currentUserId", 0);
    }

    public String getCurrentUserRole() {
        // Null when no role is stored. saveUser leaves the role unset when the token is the text
        // "null".
        return this.prefs.getString("currentUserRole", null);
    }

    public int getVersionForDomain() {
        return this.prefs.getInt("versionForDomain", 0);
    }

    /**
     * Defaults to true when never stored, unlike the other flags in this class.
     */
    public boolean hasMobile() {
        return this.prefs.getBoolean("haveMobile", true);
    }

    public boolean hasSuccess() {
        return this.prefs.getBoolean("haveSuccess", false);
    }

    public boolean isBatteryOptimizationEnabled() {
        return this.prefs.getBoolean("batteryOptimizationEnabled", false);
    }

    public boolean isCameraGranted() {
        return this.prefs.getBoolean("cameraGranted", false);
    }

    /**
     * True while something the video-call settings screen asks for is missing on this device: the
     * camera or microphone permission, or an exemption from battery optimization.
     */
    public static boolean hasVideoCallRestrictions() {
        return G.context.checkSelfPermission(android.Manifest.permission.CAMERA) != android.content.pm.PackageManager.PERMISSION_GRANTED
                || G.context.checkSelfPermission(android.Manifest.permission.RECORD_AUDIO) != android.content.pm.PackageManager.PERMISSION_GRANTED
                || DeviceInfo.isBatteryOptimized();
    }

    /**
     * Any resident role or ADoctor counts. "User" and unknown roles do not.
     */
    public boolean isProfessional() {
        return isAnyResident() || isADoctor();
    }

    public boolean isOnlineChatSettingWarningShown() {
        return this.prefs.getBoolean("onlineChatSettingWarningShown", false);
    }

    public boolean isUnCompletedInfo() {
        return this.prefs.getBoolean("unCompletedInfo", false);
    }

    public boolean isFirstVpnWarningShown() {
        return this.prefs.getBoolean("firstVpnWarningShown", false);
    }

    /** Whether the after-booking notice of the appointments tab was already shown once. */
    public boolean hasSeenReserveNotice() {
        return this.prefs.getBoolean("reserveNoticeSeen", false);
    }

    public void markReserveNoticeSeen() {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean("reserveNoticeSeen", true);
        editor.apply();
    }

    /**
     * The empty-string default means an absent token reads as false rather than null.
     */
    public boolean hasAccessToken() {
        return !this.getAccessToken().equals("");
    }

    public boolean isMicrophoneGranted() {
        return this.prefs.getBoolean("microphoneGranted", false);
    }

    public boolean isRecommendAddAttachmentShown() {
        return this.prefs.getBoolean("recommendAddAttachmentForEvisitShown", false);
    }

    public boolean isAnyResident() {
        return isResidentDentist() || this.isResidentFellow() || this.isResident();
    }

    public boolean isSecondVpnWarningShown() {
        return this.prefs.getBoolean("secondVpnWarningShown", false);
    }

    public boolean isConfirmMobile() {
        return this.prefs.getBoolean("confirmMobile", false);
    }

    public boolean isDoctorNeedToConfirm() {
        return this.prefs.getBoolean("doctorNeedToConfirm", false);
    }

    public boolean isForceUpdate() {
        return this.prefs.getBoolean("forceUpdate", false);
    }

    public int getForceUpdateTo() {
        return this.prefs.getInt("forceUpdateTo", 0);
    }

    public String getAccessToken() {
        return this.prefs.getString("accessToken", "");
    }

    public String getAvatar() {
        return this.prefs.getString("avatar", "");
    }

    public boolean isExtraBatteryManagerChecked() {
        return this.prefs.getBoolean("extraBatteryManagerChecked", false);
    }

    /**
     * Returns null, not an empty string, when no token is stored.
     */
    public String getFcmToken() {
        return this.prefs.getString("fcmToken", null);
    }

    public boolean isFcmTokenSent() {
        return this.prefs.getBoolean("fcmTokenSent", false);
    }

    public String getFullName() {
        return this.prefs.getString("fullName", "");
    }

    public int getInstallInfoStoredAppVersionCode() {
        return this.prefs.getInt("installInfoStoredAppVersionCode", 0);
    }

    public int getInstallInfoStoredAppId() {
        return this.prefs.getInt("installInfoStoredAppId", 0);
    }

    public int getMissedCallCount() {
        return this.prefs.getInt("missedCallCount", 0);
    }

    public String getReferralCode() {
        return this.prefs.getString("referralCode", "");
    }
}
