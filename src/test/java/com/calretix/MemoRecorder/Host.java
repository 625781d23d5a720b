package com.calretix.MemoRecorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import com.google.android.ump.ConsentInformation;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;

/**
 * The host's part that a device plays, for the start and the tests: its media provider takes the
 * "audio/*" type that the app gives, a media-info provider stands in for the decoder, and started
 * activities are launched as the system launches them.
 */
public class Host {
    public static final int DURATION = 180000;

    public static void setUp() {
        shadowOf(MimeTypeMap.getSingleton()).clearMappings();
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("m4a", "audio/*");
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        // A new process starts with the app's static state empty.
        MainActivity.mThis = null;
        ListAQ.mThis = null;
        ListAQ.alCheck = null;
        Memo.mThis = null;
        MP3Service.nowMP3 = null;
        MP3Service.listSeq = 0;
        RecordingService.recorder = null;
        AdAdmob.privacy_menu_visible = false;
        ConsentInformation.privacyOptionsRequirementStatus = ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED;
    }

    /** Launches the intent's activity and, while it finishes at once, the one it started instead. */
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        Intent next = nextStarted();
        return activity.isFinishing() && next != null ? launch(next) : activity;
    }

    /** The latest activity started, leaving aside the system's permission requests. */
    public static Intent nextStarted() {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()));
        return next;
    }

    /** Lets the app's timers run for ms of real time, then runs what they posted. */
    public static void wait(int ms) throws InterruptedException {
        Thread.sleep(ms);
        idle();
    }

    /** Runs what is posted to the main looper now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static MyDBHelper db() {
        return new MyDBHelper(RuntimeEnvironment.getApplication(), MyDBHelper.dbNm, null, MyDBHelper.dbVer);
    }

    public static String config(String key) {
        MyDBHelper helper = db();
        SQLiteDatabase db = helper.getWritableDatabase();
        String data = helper.getKeyData(db, key);
        db.close();
        return data;
    }

    public static void putConfig(String key, String data) {
        MyDBHelper helper = db();
        SQLiteDatabase db = helper.getWritableDatabase();
        helper.putKeyData(db, key, data);
        db.close();
    }

    /** The main screen of an install whose user has agreed, before any permission is answered. */
    public static MainActivity mainScreen() {
        putConfig("agreePermissions", "Y");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Answers the activity's last permission request as the system does, each with result. */
    public static void answer(Activity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * A recording as Stop leaves it: a MediaStore entry in the folder and, when title is given, its
     * MemoRecorderList row.
     */
    public static Uri addRecording(String folder, String fileName, String title, String memo) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, fileName);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder);
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        if (title != null) {
            SQLiteDatabase db = db().getWritableDatabase();
            db.execSQL("insert into MemoRecorderList (RecordDate, path, importYN, title, memo, f1) values (?, ?, 'N', ?, ?, ?)",
                    new Object[] { System.currentTimeMillis(), fileName, title, memo, uri.toString() });
            db.close();
        }
        return uri;
    }

    /** The list screen once its load has run. */
    public static ListAQ openList() throws InterruptedException {
        ListAQ list = Robolectric.buildActivity(ListAQ.class).setup().get();
        listLoaded();
        return list;
    }

    /** The list loads 1 s after it is asked to. */
    public static void listLoaded() throws InterruptedException {
        wait(1500);
    }

    public static View row(ListAQ list, int position) {
        return list.adapter.getView(position, null, list.listView1);
    }
}
