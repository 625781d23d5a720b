/*
 * Drives MainActivity's recording flow under Robolectric, with MediaRecorder replaced by
 * ShadowMicrophone, whose static failing field lets a test make prepare or start throw. setUp
 * grants the permission, fills in a title and memo, then records. It checks that the screen
 * switched layouts, that the cached audio file sits in the external cache directory and that
 * notification 1 shows s111. It then writes AUDIO into that file so a save has content to move.
 * Each test then stops and checks the stored row and MediaStore copy, backs out through the
 * confirm dialog, or fails the microphone and records again.
 */
package com.calretix.MemoRecorder;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordTest.ShadowMicrophone.class)
public class RecordTest {
    /**
     * Fixed bytes put into the cached recording; the save test reads the MediaStore entry back and
     * expects exactly these bytes, which shows the file was copied, since the shadow writes no
     * file of its own.
     */
    static final byte[] AUDIO = { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' ' };

    /**
     * The microphone hears a steady level; the recorder writes no file of its own. While failing
     * names prepare or start, that step fails as with a busy microphone, and stop fails unless
     * recording, as a device's recorder does.
     */
    @Implements(MediaRecorder.class)
    public static class ShadowMicrophone extends ShadowMediaRecorder {
        /**
         * An empty value means no step fails; setUp resets it because a static value would
         * otherwise carry over into the next test.
         */
        static String failing = "";

        @Implementation
        protected int getMaxAmplitude() {
            // A fixed nonzero level, so the level bar gets a positive width, which the save test
            // asserts.
            return 190;
        }

        @Implementation
        protected void prepare() {
            // The override declares no checked exception, so fail, called with E as
            // RuntimeException, lets the IOException escape unchecked.
            if (failing.equals("prepare")) ShadowMicrophone.<RuntimeException>fail(new IOException("busy"));
            super.prepare();
        }

        @Implementation
        protected void start() {
            if (failing.equals("start")) throw new IllegalStateException("busy");
            super.start();
        }

        @Implementation
        protected void stop() {
            // Stop after a failed prepare or start throws here, so the failure test also covers
            // how the app handles that stop.
            if (getState() != STATE_RECORDING) throw new IllegalStateException();
            super.stop();
        }

        @SuppressWarnings("unchecked")
        static <E extends Throwable> void fail(Throwable e) throws E {
            // The cast to E is unchecked at run time, so the Throwable is thrown unchanged
            // whatever E is.
            throw (E) e;
        }
    }

    MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        ShadowMicrophone.failing = "";
        main = Host.mainScreen();
        Host.answer(main, PERMISSION_GRANTED);
        main.editTextTitle.setText("Groceries");
        main.editTextMemo.setText("milk, 'eggs'");
        record();
        // While recording, LinearLayout01 is hidden and LinearLayout02 shown; stopping brings
        // LinearLayout01 back.
        assertEquals(View.GONE, main.LinearLayout01.getVisibility());
        assertEquals(View.VISIBLE, main.LinearLayout02.getVisibility());
        assertEquals(main.getExternalCacheDir(), RecordingService.audiofile.getParentFile());
        assertEquals(main.getString(R.string.s111), notice());
        Files.write(RecordingService.audiofile.toPath(), AUDIO);
    }

    @Test
    public void recordThenStopSavesTheMemoInFolderA() throws Exception {
        assertTrue("level bar", main.LinearLayoutP1.getLayoutParams().width > 0);
        // Captured before stop so the later checks refer to this recording's file and level
        // thread.
        File cached = RecordingService.audiofile;
        Thread levelUpdates = main.runner;
        main.imageViewStop.performClick();
        assertEquals(View.VISIBLE, main.LinearLayout01.getVisibility());
        // Gives the save and the level thread time to finish; the thread must have ended by then.
        Host.wait(1800);
        assertFalse(levelUpdates.isAlive());

        SQLiteDatabase db = Host.db().getWritableDatabase();
        Cursor row = db.rawQuery("SELECT path, title, memo, f1, RecordDate FROM MemoRecorderList", null);
        assertTrue(row.moveToFirst());
        assertEquals(cached.getName(), row.getString(0));
        assertEquals("Groceries", row.getString(1));
        assertEquals("milk, 'eggs'", row.getString(2));
        assertEquals(RecordingService.RecordDate, row.getLong(4));
        // Column f1 holds the URI of the MediaStore copy, used below to check its relative path
        // and bytes.
        Uri entry = Uri.parse(row.getString(3));
        assertEquals(1, row.getCount());
        db.close();

        Cursor media = main.getContentResolver().query(entry, new String[] { MediaStore.Audio.Media.RELATIVE_PATH }, null, null, null);
        assertTrue(media.moveToFirst());
        assertTrue(media.getString(0).startsWith(Common.sRelativePathA));
        media.close();
        try (InputStream in = main.getContentResolver().openInputStream(entry)) {
            assertArrayEquals(AUDIO, in.readAllBytes());
        }
        // Once copied, the cached file is deleted, so only the MediaStore entry holds the audio.
        assertFalse(cached.exists());

        assertEquals(main.getString(R.string.s222), notice());
        // After saving, both fields show their placeholder texts again and ListAQ is the next
        // activity started.
        assertEquals("Title", main.editTextTitle.getText().toString());
        assertEquals("Notes", main.editTextMemo.getText().toString());
        assertEquals(ListAQ.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void backAsksAndCancelThenNoDiscards() {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The negative button only closes the confirm dialog; recording goes on, so recorder must
        // still be set.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertNotNull("still recording", RecordingService.recorder);

        main.imageButtonCancel.performClick();
        // The neutral button discards: the cached file is deleted, nothing is stored and the
        // activity finishes.
        click(AlertDialog.BUTTON_NEUTRAL);
        assertFalse(RecordingService.audiofile.exists());
        assertNothingSaved("discarded");
        assertTrue(main.isFinishing());
    }

    @Test
    public void aFailedMicrophoneSavesNothingAndTheNextRecordingStarts() throws Exception {
        // Both failing steps run in turn on the same activity; after each failure a recording with
        // a working microphone must reach STATE_RECORDING, so one failure must not block the next
        // recording.
        for (String step : new String[] { "prepare", "start" }) {
            ShadowMicrophone.failing = step;
            record();
            main.imageViewStop.performClick();
            Host.wait(1800);
            assertNothingSaved(step);

            ShadowMicrophone.failing = "";
            record();
            assertEquals(step, ShadowMediaRecorder.STATE_RECORDING, shadowOf(RecordingService.recorder).getState());
        }
    }

    /** No MemoRecorderList row and no MediaStore entry. */
    private void assertNothingSaved(String message) {
        SQLiteDatabase db = Host.db().getWritableDatabase();
        assertEquals(message, 0, db.rawQuery("SELECT * FROM MemoRecorderList", null).getCount());
        db.close();
        assertEquals(message, 0, main.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount());
    }

    /** Taps Record and waits 100 ms before the recorder is made, 1.5 s before it starts. */
    private void record() throws InterruptedException {
        main.imageViewRecord.performClick();
        Host.answer(main, PERMISSION_GRANTED);
        // 2100 ms covers the 100 ms and 1.5 s delays above, leaving 500 ms to spare.
        Host.wait(2100);
    }

    private void click(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Every dialog these tests press is the ss1 confirm; checking its message first catches
        // the case where a different dialog is the latest.
        assertEquals(main.getString(R.string.ss1), shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        Host.idle();
    }

    private String notice() {
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1 is read; its EXTRA_TEXT reads s111 while recording and s222 after a
        // save.
        Notification notice = shadowOf(manager).getNotification(1);
        return notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }
}
