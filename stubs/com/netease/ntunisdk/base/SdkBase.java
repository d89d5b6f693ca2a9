/*
 * Stand-in for the UniSDK base library's SdkBase (the UniSDK base is the host that loads the
 * channel plug-ins): a channel SDK's context, features, login state and the other SDKs registered
 * with it; its results go to SdkMgr's listener.
 */
package com.netease.ntunisdk.base;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The first instance constructed becomes SdkMgr's channel SDK, and result methods such as
 * loginDone and onQuestCompleted pass their value to SdkMgr.notifyResult under the method's own
 * name. A login state of 1 counts as logged in, and resetCommonProp sets it back to 0 and sets the
 * five common props to null.
 */
public abstract class SdkBase {
    private static final String[] COMMON_PROPS = {"UIN", "SESSION", "USER_ID", "USR_NAME", "UEMAIL"};

    protected Context myCtx;
    /** Other SDKs registered with this channel, by their channel name. */
    public final Map<String, Object> sdkInstMap = new LinkedHashMap<String, Object>();
    private final Map<String, Boolean> features = new HashMap<String, Boolean>();
    private int loginStat;

    public SdkBase(Context ctx) {
        myCtx = ctx;
        if (SdkMgr.getInst().channelSdk == null) {
            SdkMgr.getInst().channelSdk = this;
        }
    }

    public abstract String getChannel();

    public abstract String getSDKVersion();

    public abstract String getUniSDKVersion();

    public abstract void checkOrder(OrderInfo orderInfo);

    public abstract void upLoadUserInfo();

    public abstract void updateRank(String id, double score);

    public abstract void displayLeaderboard(String leaderboardId);

    public abstract void updateAchievement(String achievementId, int step);

    public abstract void displayAchievement();

    public abstract void updateEvent(String eventId, int incrementAmount);

    public abstract void displayQuests(int[] questSelectors);

    public void exit() {
        if (myCtx instanceof Activity) {
            ((Activity) myCtx).finish();
        }
    }

    public void setFeature(String name, boolean value) {
        features.put(name, value);
    }

    public boolean hasFeature(String name) {
        return Boolean.TRUE.equals(features.get(name));
    }

    public String getPropStr(String key) {
        return SdkMgr.getInst().getPropStr(key);
    }

    public void setLoginStat(int stat) {
        loginStat = stat;
    }

    public boolean hasLogin() {
        return loginStat == 1;
    }

    public void resetCommonProp() {
        for (String key : COMMON_PROPS) {
            SdkMgr.getInst().setPropStr(key, null);
        }
        loginStat = 0;
    }

    public void loginDone(int code) {
        SdkMgr.getInst().notifyResult("loginDone", code);
    }

    public void logoutDone(int code) {
        SdkMgr.getInst().notifyResult("logoutDone", code);
    }

    public void checkOrderDone(OrderInfo orderInfo) {
        SdkMgr.getInst().notifyResult("checkOrderDone", orderInfo);
    }

    public void updateRankFinished(boolean success) {
        SdkMgr.getInst().notifyResult("updateRankFinished", success);
    }

    public void updateAchievementFinished(boolean success) {
        SdkMgr.getInst().notifyResult("updateAchievementFinished", success);
    }

    public void onQuestCompleted(String quest) {
        SdkMgr.getInst().notifyResult("onQuestCompleted", quest);
    }
}
