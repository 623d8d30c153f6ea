package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

// Stand-in for Umeng update: compares the app's versionCode with the latest version given by the
// system property umeng.update.latest (default: the app's own, so no update).
public class UmengUpdateAgent {
    private static boolean autoPopup = true;
    private static UmengUpdateListener listener;

    public static void setUpdateAutoPopup(boolean popup) {
        autoPopup = popup;
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void update(Context context) {
        int own;
        try {
            own = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        // Answers at once on the caller's thread without any network request, unlike Umeng's
        // asynchronous check.
        UpdateResponse response = new UpdateResponse(Integer.getInteger("umeng.update.latest", own));
        int status = response.versionCode > own ? 0 : 1;
        if (listener != null) {
            listener.onUpdateReturned(status, response);
        }
        if (status == 0 && autoPopup) {
            showUpdateDialog(context, response);
        }
    }

    public static void forceUpdate(Context context) {
        update(context);
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
        new AlertDialog.Builder(context).setTitle("发现新版本").setMessage("最新版本号：" + response.versionCode)
                .setPositiveButton("确定", null).show();
    }
}
