package com.calretix.MemoRecorder;

import android.Manifest;
import android.app.Activity;

/**
 * Asks for the notification permission (Android 13 and later) with requestCode 5.
 */
public class CPermissionNotification {

    public static void checkMPermissionNotification(Activity act) {
        act.requestPermissions(new String[] { Manifest.permission.POST_NOTIFICATIONS }, 5);
    }
}
