package com.calretix.MemoRecorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Counts the main screen's starts under the config key "rateCount". From the RATE_COUNT-th start
 * on it asks whether the user would rate the app; either answer stores "Y" and it asks no more.
 * It uses MainActivity.mDBHelper, which onCreate sets first.
 */
public class CRate {
    static final int RATE_COUNT = 5;

    public static void checkRate(Activity act) {
        SQLiteDatabase db = MainActivity.mDBHelper.getWritableDatabase();
        String rateCount = MainActivity.mDBHelper.getKeyData(db, "rateCount");
        if ("Y".equals(rateCount)) {
            db.close();
            return;
        }
        int count = (rateCount == null ? 0 : Integer.parseInt(rateCount)) + 1;
        MainActivity.mDBHelper.putKeyData(db, "rateCount", "" + count);
        db.close();
        if (count < RATE_COUNT) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setTitle(R.string.app_name);
        builder.setMessage(R.string.rate_text);
        builder.setPositiveButton("OK", (dialog, which) -> {
            rated();
            act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + act.getPackageName())));
        });
        builder.setNegativeButton(R.string.No, (dialog, which) -> rated());
        builder.show();
    }

    static void rated() {
        SQLiteDatabase db = MainActivity.mDBHelper.getWritableDatabase();
        MainActivity.mDBHelper.putKeyData(db, "rateCount", "Y");
        db.close();
    }
}
