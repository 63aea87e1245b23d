/*
 * Runs the game activity and owns the shared llsdk instance together with the GD, GK and CD
 * strings read from manifest meta-data. These static values are read by StarSDK_changmeng, so that
 * class depends on this activity's onCreate having run. onCreate first reads the meta-data, then
 * starts the launch step with a callback that records whether llsdk provides its own exit box. It
 * then registers the SdkCallBack, forwards onCreate, and finally calls init with the three values
 * and the game name. The callback turns llsdk status strings into StarSDK messages, the lifecycle
 * overrides forward each event to llsdk, and the back key either uses the llsdk exit box or a
 * local confirm dialog.
 */
package com.xl.lrbattle.changmeng;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.rebate.agent.aidl.CallBackListener;
import com.rebate.agent.aidl.LingliuSdk;
import com.rebate.agent.aidl.SdkCallBack;
import com.rebate.agent.othersdk.ExitCallBack;
import com.xl.lrbattle.StarSDK;
import com.xl.utils.StarUtils;

public class UnityPlayerActivity extends com.xl.activity.UnityPlayerActivity {

    /**
     * Static so that StarSDK_changmeng can reach it without a reference to the activity; it is
     * replaced each time onCreate runs.
     */
    public static LingliuSdk llsdk;
    /**
     * Stays false until the outInitLaunch callback sets it, so a back press before that point
     * shows the local dialog.
     */
    protected boolean hasExitBox;
    public static String CD;
    public static String GD;
    public static String GK;
    /**
     * In every callback, status "0" means success; all other values are only printed, except login
     * status "2".
     */
    public SdkCallBack callback = new SdkCallBack() {
        @Override
        public void payback(String msg, String status, String sum, String chargetype, String customorgerid, String customstring) {
            System.out.println("payback ----> " + msg + " = " + status + " = " + sum + "=" + chargetype + " = " + customorgerid + " = " + customstring);
            // On a successful payment, the same OK pay message is sent once right away and again
            // 1000 ms later from a Handler built on the UI thread. Any other status sends no pay
            // message.
            if ("0".equals(status)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        StarSDK.getInstance().SendPayMessage(StarSDK.OK, "");
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                StarSDK.getInstance().SendPayMessage(StarSDK.OK, "");
                            }
                        }, 1000);
                    }
                });
            }
        }

        @Override
        public void initback(String status) {
            System.out.println("initback ----> " + status);
            // The init OK message can arrive from two paths, this one and the outInitLaunch
            // callback in onCreate; a failed status is only logged.
            if ("0".equals(status)) {
                StarSDK.getInstance().SendInitMessage(StarSDK.OK);
            } else {
                System.out.println("初始化失败");
            }
        }

        @Override
        public void queryback(String status, String sum, String chargetype, String customstring) {
            System.out.println("queryback ----> " + status + " = " + sum + "=" + chargetype + " = " + customstring);
        }

        @Override
        public void loginback(String sessionid, String accountid, String status, String customstring) {
            System.out.println("loginback ----> " + sessionid + " = " + accountid + " = " + status + " = " + customstring);
            // Status "0" reports a login with accountid and sessionid, "2" reports a logout, and
            // other values are ignored.
            if ("0".equals(status)) {
                StarSDK.getInstance().SendLoginMessage(StarSDK.OK, accountid, sessionid, null);
            } else if ("2".equals(status)) {
                StarSDK.getInstance().SendLogoutMessage(StarSDK.OK);
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These are read before llsdk is created because callBack and init below take them as
        // arguments.
        GD = StarUtils.getMeta(this, "GD");
        GK = StarUtils.getMeta(this, "GK");
        CD = StarUtils.getMeta(this, "CD");

        llsdk = LingliuSdk.getInstance(this);
        // The result code is ignored, so this path always reports init as OK and only the exit-box
        // flag depends on the SDK.
        llsdk.outInitLaunch(this, true, new CallBackListener() {
            @Override
            public void callback(int code, boolean isHasExitBox) {
                hasExitBox = isHasExitBox;
                StarSDK.getInstance().SendInitMessage(StarSDK.OK);
            }
        });
        // The callback object is registered with GK before init is called.
        llsdk.callBack(callback, GK);
        llsdk.outOnCreate(this);
        llsdk.init(CD, GD, GK, StarUtils.getGameName(this));
    }

    /**
     * Each lifecycle override below runs the parent's step first, then the matching llsdk method
     * with this activity.
     */
    protected void onStart() {
        super.onStart();
        llsdk.outOnStart(this);
    }

    protected void onRestart() {
        super.onRestart();
        llsdk.outRestart(this);
    }

    protected void onResume() {
        super.onResume();
        llsdk.outOnResume(this);
    }

    protected void onPause() {
        super.onPause();
        llsdk.outOnPause(this);
    }

    protected void onStop() {
        super.onStop();
        llsdk.outOnStop(this);
    }

    protected void onDestroy() {
        super.onDestroy();
        llsdk.outDestroy(this);
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        llsdk.outNewIntent(this, intent);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        llsdk.outActivityResult(this, requestCode, resultCode, data);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled here; repeat events and other keys fall through to
        // the parent's onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            System.out.println("onKeyDown:" + hasExitBox);
            // When llsdk supplies its own exit box, the game finishes only if its callback reports
            // isQuit as true.
            if (hasExitBox) {
                llsdk.outQuitCallBack(this, new ExitCallBack() {
                    @Override
                    public void callback(boolean isQuit) {
                        if (isQuit) {
                            StarSDK.getInstance().finishGame();
                        }
                    }
                });
                return true;
            } else {
                // Local confirm dialog: confirming calls outQuit and then finishGame, while
                // cancelling only dismisses the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("您确定退出游戏吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        llsdk.outQuit(UnityPlayerActivity.this);
                        StarSDK.getInstance().finishGame();
                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                // Not cancelable, so only the two buttons can close the dialog.
                builder.setCancelable(false);
                builder.create().show();
            }
            // The key press is consumed in both branches, so the default back behavior never runs
            // here.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
