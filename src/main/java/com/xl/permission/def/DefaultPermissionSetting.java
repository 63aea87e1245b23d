/*
 * Shows an alert that lists the refused permissions one per line. Its 去设置 button opens Android's
 * application details screen for this package through a package: URI built from the app's own
 * package name.
 */
package com.xl.permission.def;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.List;

/**
 * For permissions refused for good: a dialog that offers the app's settings screen.
 */
public class DefaultPermissionSetting {

    private final Context mContext;

    public DefaultPermissionSetting(Context context) {
        mContext = context;
    }

    public void showSetting(List<String> permissions) {
        // setCancelable(false) means back or a tap outside can't dismiss it; only 去设置 or 取消 closes
        // it, and 取消 does nothing else.
        new AlertDialog.Builder(mContext).setCancelable(false).setTitle("提示")
                .setMessage("以下权限已被拒绝，请在设置中允许：\n" + TextUtils.join("\n", permissions))
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", mContext.getPackageName(), null)));
                    }
                })
                .setNegativeButton("取消", null).show();
    }
}
