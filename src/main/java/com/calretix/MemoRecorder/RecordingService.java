/*
 * Records microphone audio and files each finished recording as a list row, through static methods
 * and shared static state. recordStart names a file from the current time, which also sets
 * RecordDate, and records MPEG-4/HE-AAC into the app's external cache. recordStop then moves or
 * copies that file into shared storage, inserts a MemoRecorderList row with title, memo, date and
 * uri, and posts the notification. Every step reaches context, views and the database through
 * MainActivity.mThis and MainActivity.mDBHelper, so MainActivity must already be created.
 * getMaxAmplitude reads the live recorder and returns 0 when none is running.
 */
package com.calretix.MemoRecorder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.FileUtils;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class RecordingService {

    private final int FREQUENCY = 11025;
    private final int CUSTOM_FREQ_SOAP = 1;
    /**
     * With a divisor of 1 this works out to 11025.
     */
    private final int OUT_FREQUENCY =  FREQUENCY / CUSTOM_FREQ_SOAP;
    private final int AUDIO_ENCODING =AudioFormat.ENCODING_PCM_16BIT;
    static String RecordTitle = "";
    static String RecordMemo = "";
    /**
     * Milliseconds since the epoch, set by todayDateyyyyMMddHHmmss each time recordStart builds a
     * file name, and written to the row by recordStop.
     */
    static long RecordDate = 0;
    private final IBinder rBinder = new LocalBinder();
    /**
     * Shared by recordStart, recordStop, pauseRecording and getMaxAmplitude; null means no
     * recording is active.
     */
    static MediaRecorder recorder;
    static File audiofile = null;

    public class LocalBinder extends Binder {
        /**
         * Returns the enclosing instance so that a bound caller can reach it.
         */
        RecordingService getService() {
            return RecordingService.this;
        }
    }

    /**
     * Posts the notification with id 1, where i = 1 means no sound or vibration, and stores the
     * title and memo; recordStop later replaces both with the current text of MainActivity's
     * fields.
     */
    public static void onStartCommand(String titleMemo, String contentMemo) {
        String msg = MainActivity.mThis.getResources().getString(R.string.s111);
        NoticeCont(msg, 1);

        RecordTitle = titleMemo;
        RecordMemo = contentMemo;
    }


    public static void recordStart() {
        // A recorder left over from an earlier start is stopped and released, and its cached file
        // stays where it is.
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
        }
        // The name follows yyyyMMdd_HHmmss, so a start at 9:05:07 ends in "_090507.m4a".
        String fileName = todayDateyyyyMMddHHmmss() + ".m4a";
        // Record into the app's external cache first; recordStop moves it to its final place
        String altPath = MainActivity.mThis.getExternalCacheDir().getAbsolutePath() + "/" + fileName;
        audiofile = new File(altPath);

        recorder = new MediaRecorder();
        // Source, format, encoder and output file are set in the order the MediaRecorder state
        // machine requires before prepare.
        recorder.reset();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC);
        recorder.setOutputFile(audiofile);
        try {
            recorder.prepare();
            try {
                // The calling thread waits 1.5 s between prepare and start.
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            recorder.start();
        } catch (IllegalStateException e) {
            // After this error the recorder is kept, so recordStop still runs its stop, which is
            // caught, and then its release.
            Toast.makeText(MainActivity.mThis.getApplicationContext(), "error : " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // An unprepared recorder is not kept, so Stop saves nothing and the next start is clean
            recorder.release();
            recorder = null;
        }

    }

    /**
     * Stops without releasing, so recorder stays non-null and a later recordStop will try to stop
     * it again.
     */
    public void pauseRecording() {
        recorder.stop();
    }

    /**
     * Does nothing when no recorder exists. It blocks the caller for 1.3 s before stopping. If
     * stop throws, the recorder is still released.
     */
    public static void recordStop(boolean bCancel) {

        if (recorder == null) return;
        try {
            Thread.sleep(1300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            recorder.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        recorder.release();
        recorder = null;
        // A cancel deletes the cached file, and no row or notification is written.
        if (bCancel) {
            audiofile.delete();
            return;
        }
        Uri fileUri = null;
        // From API 29 a MediaStore entry is inserted and the cached bytes are copied into it. If
        // that fails, the entry is removed, the cached file kept and no row is written.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver contentResolver = MainActivity.mThis.getContentResolver();
            ContentValues contentValues = new ContentValues();
            // The title and display name are both the timestamped file name, and the entry is
            // placed under Common.sRelativePathA.
            contentValues.put(MediaStore.MediaColumns.TITLE, audiofile.getName());
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, audiofile.getName());
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Common.sRelativePathA);

            Uri mediadir = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            fileUri = contentResolver.insert(mediadir, contentValues);

            // Copy the cached recording into the new MediaStore entry
            try (ParcelFileDescriptor pfd = contentResolver.openFileDescriptor(fileUri, "w")) {
                if (pfd != null) {
                    try (FileInputStream in = new FileInputStream(audiofile); FileOutputStream out = new FileOutputStream(pfd.getFileDescriptor())) {
                        FileUtils.copy(in, out);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
                if (fileUri != null) contentResolver.delete(fileUri, null, null);
                return;
            }
        } else {
            // The cache segment of the path is swapped for the shared folder, so
            // ".../0/Android/data/<package>/cache/x.m4a" becomes ".../0/<sRelativePathA>/x.m4a".
            File arf = new File(audiofile.getAbsolutePath().replaceAll("Android/data/" + MainActivity.mThis.getPackageName() + "/cache", Common.sRelativePathA));
            Common.mkPkgDir();
            audiofile.renameTo(arf);
            fileUri = Uri.fromFile(arf);
            // The scan broadcast lets the media index pick up the renamed file.
            Intent broadcastIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
            MainActivity.mThis.sendBroadcast(broadcastIntent);
        }

        SQLiteDatabase db = MainActivity.mDBHelper.getWritableDatabase();

        // The text in MainActivity's fields at stop time is what gets stored, not the values
        // passed to onStartCommand.
        RecordMemo = MainActivity.mThis.editTextMemo.getText().toString();
        RecordTitle = MainActivity.mThis.editTextTitle.getText().toString();
        // path stores only the file name, which is what Memo matches with its substring lookup,
        // and f1 stores the uri string.
        db.execSQL("insert into MemoRecorderList  ( RecordDate,  path , importYN  , title , memo , f1 )  values  ( '" + RecordDate + "'  , '" + audiofile.getName() + "'  , 'N'  , '" + RecordTitle.replaceAll("'", "''") + "'  , '" + RecordMemo.replaceAll("'", "''") + "'  , '" + fileUri.toString() + "' );");
        db.close();
        // On API 29 and up this removes the cached copy; on older versions the file was already
        // renamed away, so nothing is left at this path to delete.
        audiofile.delete();

        String msg = MainActivity.mThis.getResources().getString(R.string.s222);
        NoticeCont(msg, 2);
    }

    /**
     * A tap on the notification opens ListAQ when the text is the saved message (s222) and
     * MainActivity otherwise. The NoticeV and NoticeS settings turn on vibration and sound, and
     * any value other than "Y", including a missing key, counts as "N".
     */
    public static void NoticeCont(String strStatus, int i) {
        Intent notificationIntent = null;
        if (strStatus.equals(MainActivity.mThis.getResources().getString(R.string.s222))) {
            notificationIntent = new Intent(MainActivity.mThis.getApplicationContext(), ListAQ.class);
        } else {
            notificationIntent = new Intent(MainActivity.mThis.getApplicationContext(), MainActivity.class);
        }
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(MainActivity.mThis.getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        SQLiteDatabase db = MainActivity.mDBHelper.getWritableDatabase();
        String optV = MainActivity.mDBHelper.getKeyData(db, "NoticeV");
        String optS = MainActivity.mDBHelper.getKeyData(db, "NoticeS");
        db.close();
        if (optV == null || !optV.equals("Y")) optV = "N";
        if (optS == null || !optS.equals("Y")) optS = "N";

        NotificationManager notificationManager = (NotificationManager) MainActivity.mThis.getSystemService(Context.NOTIFICATION_SERVICE);
        String nm = MainActivity.mThis.getResources().getString(R.string.app_name);
        // The app name serves as both channel id and channel name, so every call registers the
        // same low-importance channel again.
        NotificationChannel  channel = new NotificationChannel(nm, nm, NotificationManager.IMPORTANCE_LOW);
        notificationManager.createNotificationChannel(channel);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(MainActivity.mThis.getApplicationContext(), channel.getId());

        builder.setSmallIcon(R.drawable.ic_mic_black_24dp);
        builder.setTicker(strStatus);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(MainActivity.mThis.getResources().getString(R.string.app_name));
        builder.setContentText(strStatus);
        if (i == 2) {
            // Only when i is 2: Y/Y gives sound and vibration, N/Y sound, Y/N vibration, and N/N
            // neither.
            if (optV.equals("Y") && optS.equals("Y")) builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
            else if (optV.equals("N") && optS.equals("Y")) builder.setDefaults(Notification.DEFAULT_SOUND);
            else if (optV.equals("Y") && optS.equals("N")) builder.setDefaults(Notification.DEFAULT_VIBRATE);
        }
        builder.setContentIntent(contentIntent);
        builder.setAutoCancel(false);
        // The notification id is always 1, so each new notice replaces the previous one.
        notificationManager.notify(1, builder.build());
    }

    /**
     * Joins the yyyyMMdd date and a zero-padded hour, minute and second, and stores the same
     * moment in RecordDate as a side effect.
     */
    public static String todayDateyyyyMMddHHmmss() {
        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMdd");

        Date date = new Date();
        String strDate = sdfNow.format(date);


        Calendar mCalendar = new GregorianCalendar();
        int hour24 = mCalendar.get(Calendar.HOUR_OF_DAY);
        int min = mCalendar.get(Calendar.MINUTE);
        int ss = mCalendar.get(Calendar.SECOND);

        // Each part is padded to two digits, so 9 h becomes "09" and 14 h stays "14".
        strDate += "_" + (hour24 < 10 ? "0" + hour24 : "" + hour24);
        strDate += min < 10 ? "0" + min : "" + min;
        strDate += ss < 10 ? "0" + ss : "" + ss;

        RecordDate = date.getTime();
        return strDate;
    }

    public static int getMaxAmplitude() {
        if (recorder ==null) return  0;
        try {
            return recorder.getMaxAmplitude();
        } catch (IllegalStateException ie) {
            // recorder not started yet: report silence
        }
        return 0;
    }
}
