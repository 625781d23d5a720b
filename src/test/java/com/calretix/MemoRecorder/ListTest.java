package com.calretix.MemoRecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListTest {

    @Before
    public void setUp() {
        Host.setUp();
        Host.addRecording(Common.sRelativePathA, "20261201_090000.m4a", "Groceries", "milk");
        Host.addRecording(Common.sRelativePathA, "20261202_100000.m4a", null, null);
        Host.addRecording(Common.sRelativePathA, "20261203_110000.m4a", "Call", "mom");
        Host.addRecording(Common.sRelativePathB, "20261204_120000.m4a", "Idea", "app");
    }

    @Test
    public void bothPagesListTheirEntriesWithTitlesNotesAndDates() throws Exception {
        ActivityController<ListAQ> controller = Robolectric.buildActivity(ListAQ.class).setup();
        assertTrue("loading", CDialog.loading.isShowing());
        Host.listLoaded();
        assertNull(CDialog.loading);
        ListAQ list = controller.get();
        assertNotNull("banner", Host.find(list.getWindow().getDecorView(), AdView.class));

        assertEquals(List.of("Call", "20261202_100000.m4a", "Groceries"), titles(list));
        String date = DateFormat.getDateInstance(DateFormat.SHORT).format(new SimpleDateFormat("yyyyMMdd").parse("20261203"));
        String detail = ((TextView) Host.row(list, 0).findViewById(R.id.tvArt)).getText().toString();
        assertTrue(detail, detail.startsWith(date) && detail.endsWith("   mom"));

        list.imageViewP.performClick();
        Host.listLoaded();
        assertEquals(List.of("Idea"), titles(list));
        assertEquals(View.VISIBLE, list.imageViewOpen.getVisibility());
        assertEquals(View.GONE, list.imageViewClose.getVisibility());
    }

    @Test
    public void playPauseNextPreviousSeekAndRowIcon() throws Exception {
        ListAQ list = Host.openList();
        list.imageViewPlay.performClick();
        Host.idle();
        assertTrue(MP3Service.nowMP3.isPlaying());
        assertEquals("Call", ListAQ.textViewTitle.getText().toString());
        assertEquals("03:00", ListAQ.textViewTime2.getText().toString());
        list.imageViewPlay.performClick();
        assertFalse(MP3Service.nowMP3.isPlaying());

        list.imageViewTobe.performClick();
        Host.idle();
        assertEquals(1, MP3Service.listSeq);
        assertTrue(MP3Service.nowMP3.isPlaying());
        list.imageViewTobe.performClick();
        list.imageViewTobe.performClick();
        Host.idle();
        assertEquals("next wraps to the first", 0, MP3Service.listSeq);
        list.imageViewAsis.performClick();
        Host.idle();
        assertEquals("previous wraps to the last", 2, MP3Service.listSeq);

        list.imageViewF60.performClick();
        Host.idle();
        assertEquals(60000, MP3Service.getPos());
        list.seekBar1.setProgress(120000);
        assertEquals("02:00", ListAQ.textViewTime1.getText().toString());
        shadowOf(list.seekBar1).getOnSeekBarChangeListener().onStopTrackingTouch(list.seekBar1);
        Host.idle();
        assertEquals(120000, MP3Service.getPos());
        list.imageViewB60.performClick();
        Host.idle();
        assertEquals(60000, MP3Service.getPos());
        list.imageViewAsis.performClick();
        Host.idle();
        assertEquals("past 10 s previous restarts the entry", 2, MP3Service.listSeq);
        assertEquals(0, MP3Service.getPos());

        Host.row(list, 1).findViewById(R.id.ivIcon).performClick();
        Host.idle();
        assertEquals(1, MP3Service.listSeq);
        assertTrue(MP3Service.nowMP3.isPlaying());
        assertEquals(Color.rgb(111, 130, 240), ((TextView) Host.row(list, 1).findViewById(R.id.tvName)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) Host.row(list, 2).findViewById(R.id.tvName)).getCurrentTextColor());
    }

    @Test
    public void moveCheckedAToBAndAllBackToA() throws Exception {
        ListAQ list = Host.openList();
        Host.row(list, 0).findViewById(R.id.cName).performClick();
        list.imageViewClose.performClick();
        Host.listLoaded();
        assertEquals(List.of("20261202_100000.m4a", "Groceries"), titles(list));

        list.imageViewP.performClick();
        Host.listLoaded();
        assertEquals(List.of("Idea", "Call"), titles(list));
        list.checkBoxAll.performClick();
        list.imageViewOpen.performClick();
        Host.listLoaded();
        assertEquals(List.of(), titles(list));
        list.imageViewM.performClick();
        Host.listLoaded();
        assertEquals(4, titles(list).size());
    }

    @Test
    public void deleteTheCheckedRowsAfterConfirming() throws Exception {
        ListAQ list = Host.openList();
        Host.row(list, 1).findViewById(R.id.cName).performClick();
        list.imageViewDel.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(list.getString(R.string.s11), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        Host.listLoaded();
        assertEquals(List.of("Call", "Groceries"), titles(list));
        assertEquals(3, list.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount());
    }

    @Test
    public void nothingCheckedShowsTheToastAndAppsItsNotice() throws Exception {
        ListAQ list = Host.openList();
        for (View button : new View[] { list.imageViewDel, list.imageViewClose, list.imageViewOpen }) {
            ShadowToast.reset();
            button.performClick();
            assertEquals(list.getString(R.string.s1), ShadowToast.getTextOfLatestToast());
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(3, titles(list).size());

        list.imageViewApps.performClick();
        assertEquals("Google Play : Developer's Apps", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void savedEntryAndPositionComeBackOnTheNextLoad() throws Exception {
        ActivityController<ListAQ> controller = Robolectric.buildActivity(ListAQ.class).setup();
        Host.listLoaded();
        ListAQ list = controller.get();
        Host.row(list, 0).findViewById(R.id.ivIcon).performClick();
        Host.idle();
        list.imageViewF60.performClick();
        Host.idle();
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        controller.pause().stop().destroy();
        assertEquals("0", Host.config("listSeq"));
        assertEquals("60000", Host.config("CurrentPosition"));

        list = Host.openList();
        assertEquals(0, MP3Service.listSeq);
        assertFalse(MP3Service.nowMP3.isPlaying());
        assertEquals(60000, MP3Service.getPos());
        assertEquals("Call", ListAQ.textViewTitle.getText().toString());
        assertEquals(MP3Service.arrListRecordeDate.get(0), ListAQ.textViewArt.getText().toString());
        assertEquals("03:00", ListAQ.textViewTime2.getText().toString());
        assertTrue(list.adapter.highlighted[0]);
        list.imageViewPlay.performClick();
        assertTrue(MP3Service.nowMP3.isPlaying());
        assertEquals(60000, MP3Service.getPos());
    }

    private static List<String> titles(ListAQ list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.adapter.getCount(); i++) titles.add(list.adapter.getItem(i));
        return titles;
    }
}
