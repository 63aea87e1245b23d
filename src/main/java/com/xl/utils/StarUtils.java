package com.xl.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StarUtils {

	/**
	 * The application's meta-data value as the manifest typed it (a number comes back as an
	 * Integer), or null when the key is absent.
	 */
	public static Object getObjectFromApplicationMetaData(Context context, String key) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			return metaData == null ? null : metaData.get(key);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The meta-data value as text, or null when the key is absent.
	 */
	public static String getMeta(Context context, String key) {
		Object value = getObjectFromApplicationMetaData(context, key);
		return value == null ? null : value.toString();
	}

	public static String getGameName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public static String getACId(Context context) {
		return getMeta(context, "Star_ACId");
	}

	public static boolean isShowSDKLogin(Context context) {
		return "true".equals(getMeta(context, "Star_IsShowSDKLogin"));
	}

	public static String getPlatformType(Context context) {
		return getMeta(context, "Star_PlatformType");
	}

	/**
	 * Reads the whole stream as UTF-8 text and closes it.
	 */
	public static String loadTextFile(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("utf-8");
		} finally {
			in.close();
		}
	}

	/**
	 * Starts the intent action named by the activity's own meta-data StartActivityAction, then
	 * finishes the activity.
	 */
	public static void GoToNextActivity(Activity activity) {
		try {
			ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(),
					PackageManager.GET_META_DATA);
			activity.startActivity(new Intent(info.metaData.getString("StartActivityAction")));
			activity.finish();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks whether to quit the game; 确定 runs onConfirm, 取消 only closes the dialog.
	 */
	public static void ShowExitDialog(Activity activity, final DialogInterface.OnClickListener onConfirm) {
		new AlertDialog.Builder(activity).setTitle("提示").setMessage("您确定退出游戏吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						onConfirm.onClick(dialog, which);
					}
				}).setNegativeButton("取消", null).setCancelable(false).create().show();
	}
}
