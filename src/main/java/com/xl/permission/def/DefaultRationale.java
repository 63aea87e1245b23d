/*
 * Implements Rationale with an alert that lists the permissions one per line. 继续 runs the continue
 * callback, which in Request asks Android. 取消 runs the cancel callback, which in Request reports
 * the current grant state.
 */
package com.xl.permission.def;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.xl.permission.Rationale;

import java.util.List;

/**
 * A dialog naming the permissions, with 继续 (ask) and 取消 (denied).
 */
public class DefaultRationale implements Rationale {

    private final Context mContext;

    public DefaultRationale(Context context) {
        mContext = context;
    }

    @Override
    public void showRationale(List<String> permissions, final Runnable onContinue, final Runnable onCancel) {
        // Because the dialog can't be cancelled, it closes only through a button, so one of the
        // two callbacks runs for each dialog; a back-key dismissal would otherwise leave the
        // Request without an answer.
        new AlertDialog.Builder(mContext).setCancelable(false).setTitle("提示")
                .setMessage("游戏需要以下权限才能正常运行：\n" + TextUtils.join("\n", permissions))
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onContinue.run();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onCancel.run();
                    }
                }).show();
    }
}
