package com.rebate.agent.aidl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.rebate.agent.othersdk.ExitCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the channel's sign-in and billing SDK. Init succeeds; login signs in one guest
 * account with a new session id (loginback "0"); logout answers "2"; pay answers unpaid (payback
 * "1") unless a test calls setPaid(true); outInGame keeps each role JSON it is handed. The exit
 * box is off unless a test calls setHasExitBox(true), and it always answers quit. Lifecycle calls
 * are taken and ignored.
 */
public class LingliuSdk {

    public static final String ACCOUNT_ID = "guest";

    private static LingliuSdk instance;
    private static boolean paid;
    private static boolean hasExitBox;

    /** What the game handed the SDK: role snapshots, and each pay call's arguments. */
    public final List<String> roles = new ArrayList<String>();
    public final List<String[]> payments = new ArrayList<String[]>();
    private SdkCallBack callBack;
    private String sessionId;

    public static LingliuSdk getInstance(Context context) {
        if (instance == null)
            instance = new LingliuSdk();
        return instance;
    }

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void setHasExitBox(boolean exitBox) {
        hasExitBox = exitBox;
    }

    /** Answers on the next turn of the main looper, as the SDK's launch screen would. */
    public void outInitLaunch(Activity activity, boolean landscape, final CallBackListener listener) {
        final boolean exitBox = hasExitBox;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.callback(0, exitBox);
            }
        });
    }

    public void callBack(SdkCallBack callBack, String gameKey) {
        this.callBack = callBack;
    }

    public void init(String cd, String gd, String gk, String gameName) {
        callBack.initback("0");
    }

    public void login(Activity activity, String extra, String gk) {
        sessionId = UUID.randomUUID().toString();
        callBack.loginback(sessionId, ACCOUNT_ID, "0", extra);
    }

    public void outLogout(Activity activity) {
        callBack.loginback(sessionId, ACCOUNT_ID, "2", "");
        sessionId = null;
    }

    public void pay(Activity activity, String cporderid, String notifyUrl, String price, String productName,
            String fpid, String gk) {
        payments.add(new String[] {cporderid, notifyUrl, price, productName, fpid});
        callBack.payback(paid ? "paid" : "unpaid", paid ? "0" : "1", price, "stub", cporderid, fpid);
    }

    public void outInGame(String roleJson) {
        roles.add(roleJson);
    }

    public void outQuitCallBack(Activity activity, ExitCallBack exitCallBack) {
        exitCallBack.callback(true);
    }

    public void outQuit(Activity activity) {
    }

    public void outOnCreate(Activity activity) {
    }

    public void outOnStart(Activity activity) {
    }

    public void outRestart(Activity activity) {
    }

    public void outOnResume(Activity activity) {
    }

    public void outOnPause(Activity activity) {
    }

    public void outOnStop(Activity activity) {
    }

    public void outDestroy(Activity activity) {
    }

    public void outNewIntent(Activity activity, Intent intent) {
    }

    public void outActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
