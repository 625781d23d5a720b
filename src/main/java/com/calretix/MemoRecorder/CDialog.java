package com.calretix.MemoRecorder;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/**
 * One loading dialog with a spinner, shared statically. Showing again replaces the open one.
 */
public class CDialog {
    static Dialog loading;

    public static void showLoading(Activity act) {
        hideLoading();
        loading = new Dialog(act);
        loading.setContentView(new ProgressBar(act));
        loading.setCancelable(false);
        loading.show();
    }

    public static void hideLoading() {
        if (loading != null) loading.dismiss();
        loading = null;
    }
}
