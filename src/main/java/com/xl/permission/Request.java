/*
 * Chained setters collect required and optional permissions, a rationale and the granted and
 * denied callbacks; start() then finds which permissions are still missing. If some are missing,
 * it may show the rationale first and then asks through PermissionActivity, which calls onAnswer
 * when Android replies. onAnswer rechecks only the required permissions and calls one callback.
 * When nothing is missing, start() calls onAnswer at once, so a callback can run synchronously
 * inside start().
 */
package com.xl.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One permission request. start() asks Android through PermissionActivity, which hands the
 * answer back here, so no caller forwards onRequestPermissionsResult.
 */
public class Request {

    private final Activity mActivity;
    /**
     * Empty arrays by default, so start() and onAnswer work when a setter was never called.
     */
    private String[] mPermissions = new String[0];
    private String[] mOptions = new String[0];
    private Rationale mRationale;
    private boolean mFirstShowRationale;
    private boolean mAsked;
    private Action mGranted;
    private Action mDenied;

    Request(Activity activity) {
        mActivity = activity;
    }

    public Request permission(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    /**
     * Asked too, but their refusal does not deny the request.
     */
    public Request permissionOption(String... permissions) {
        mOptions = permissions == null ? new String[0] : permissions;
        return this;
    }

    public Request rationale(Rationale rationale) {
        mRationale = rationale;
        return this;
    }

    /**
     * Shows the rationale before the first ask as well.
     */
    public Request setFirstShowRationale(boolean firstShowRationale) {
        mFirstShowRationale = firstShowRationale;
        return this;
    }

    public Request onGranted(Action granted) {
        mGranted = granted;
        return this;
    }

    public Request onDenied(Action denied) {
        mDenied = denied;
        return this;
    }

    public void start() {
        // Optional permissions are asked for together with the required ones, in the same system
        // dialog.
        List<String> all = new ArrayList<String>(Arrays.asList(mPermissions));
        all.addAll(Arrays.asList(mOptions));
        final List<String> toAsk = notGranted(all);
        if (toAsk.isEmpty()) {
            onAnswer();
            return;
        }
        // mAsked makes the first-show flag count only before the first ask; later starts rely on
        // Android's rationale flag alone.
        boolean showRationale = mFirstShowRationale && !mAsked;
        // Any missing permission that Android wants explained turns the rationale on. Example: two
        // are missing and one has the flag set, so the rationale is shown.
        for (String permission : toAsk) {
            showRationale |= mActivity.shouldShowRequestPermissionRationale(permission);
        }
        // With no Rationale set, the permissions are asked for directly, even when a rationale
        // would be due.
        if (mRationale != null && showRationale) {
            mRationale.showRationale(toAsk, new Runnable() {
                @Override
                public void run() {
                    ask(toAsk);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    // Cancel reports the current state, which is denied unless the required
                    // permissions were already granted.
                    onAnswer();
                }
            });
        } else {
            ask(toAsk);
        }
    }

    private void ask(List<String> permissions) {
        mAsked = true;
        PermissionActivity.request(mActivity, permissions.toArray(new String[0]), this);
    }

    /**
     * Granted when every required permission is; the optional ones don't count.
     */
    void onAnswer() {
        // Uses checkSelfPermission, not the dialog's results. Example: required CAMERA granted and
        // optional RECORD_AUDIO refused gives the granted callback with [CAMERA].
        List<String> denied = notGranted(Arrays.asList(mPermissions));
        if (denied.isEmpty()) {
            // A callback that was never set is skipped without error.
            if (mGranted != null)
                mGranted.onAction(Arrays.asList(mPermissions));
        } else if (mDenied != null) {
            mDenied.onAction(denied);
        }
    }

    /**
     * Keeps the input order; a duplicate in the input appears twice in the result.
     */
    private List<String> notGranted(List<String> permissions) {
        List<String> result = new ArrayList<String>();
        for (String permission : permissions) {
            if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                result.add(permission);
        }
        return result;
    }
}
