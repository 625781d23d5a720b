package com.calretix.MemoRecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MemoTest {
    Uri noRow;
    ListAQ list;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        Host.addRecording(Common.sRelativePathA, "20261201_090000.m4a", "Groceries", "milk");
        noRow = Host.addRecording(Common.sRelativePathA, "20261202_100000.m4a", null, null);
        list = Host.openList();
    }

    /** Opens the memo of a list row as its title's tap opens it. */
    private Memo openMemo(int position) {
        Host.row(list, position).findViewById(R.id.llTitle).performClick();
        return Robolectric.buildActivity(Memo.class, Host.nextStarted()).setup().get();
    }

    @Test
    public void showsTheRowAndSaveUpdatesIt() throws Exception {
        Memo memo = openMemo(1);
        assertTrue(((TextView) memo.findViewById(R.id.TextViewFNm)).getText().toString().contains("NotesRecorder/A/"));
        String date = DateFormat.getDateInstance(DateFormat.SHORT).format(new GregorianCalendar(2026, 11, 1).getTime());
        assertTrue(memo.TextViewDate.getText().toString().startsWith(date));
        assertEquals("Groceries", memo.editTextTitle.getText().toString());
        assertEquals("milk", memo.editTextMemo.getText().toString());

        memo.editTextTitle.setText("Market");
        memo.editTextMemo.setText("milk, bread");
        memo.imageButtonSave.performClick();
        assertTrue(memo.isFinishing());
        Host.listLoaded();
        assertEquals("Market", list.adapter.getItem(1));
        assertTrue(MP3Service.getDetail(1).toString().endsWith("milk, bread"));
    }

    @Test
    public void saveInsertsARowWhenNoneMatches() throws Exception {
        Memo memo = openMemo(0);
        assertEquals("", memo.editTextTitle.getText().toString());
        memo.editTextTitle.setText("Plan");
        memo.imageButtonSave.performClick();
        Host.listLoaded();
        assertEquals("Plan", list.adapter.getItem(0));
    }

    @Test
    public void deleteRemovesTheEntryAfterConfirming() throws Exception {
        Memo memo = openMemo(0);
        memo.imageButtonDel.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(memo.isFinishing());
        Host.listLoaded();
        assertEquals(1, list.adapter.getCount());
        assertEquals("Groceries", list.adapter.getItem(0));
    }

    @Test
    public void shareSendsTheAudioUriThroughAChooser() {
        Memo memo = openMemo(0);
        memo.imageButtonShare.performClick();
        Intent chooser = Host.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(noRow, send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
    }
}
