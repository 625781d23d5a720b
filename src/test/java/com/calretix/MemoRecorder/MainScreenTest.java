package com.calretix.MemoRecorder;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.ump.ConsentInformation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        Host.setUp();
    }

    @Test
    public void firstLaunchForwardsToAlert0UntilAgreed() throws Exception {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(first.isFinishing());
        Intent forward = Host.nextStarted();
        assertEquals(Alert0.class.getName(), forward.getComponent().getClassName());

        Alert0 alert = Robolectric.buildActivity(Alert0.class, forward).setup().get();
        alert.findViewById(R.id.buttonAlert).performClick();
        assertEquals("Y", Host.config("agreePermissions"));

        MainActivity main = (MainActivity) Host.launch(Host.nextStarted());
        assertFalse(main.isFinishing());
        assertEquals(View.VISIBLE, main.LinearLayout01.getVisibility());
        assertEquals(View.GONE, main.LinearLayout02.getVisibility());
        assertNotNull("banner", Host.find(main.getWindow().getDecorView(), AdView.class));
    }

    @Test
    public void aboutShowsNameAndVersionAndStoresNothing() {
        Intent about = new Intent().setClassName("com.calretix.MemoRecorder", Alert0.class.getName()).putExtra("ParamID", "C");
        Alert0 alert = Robolectric.buildActivity(Alert0.class, about).setup().get();
        assertEquals("Memo Recorder 1.0", ((TextView) alert.findViewById(R.id.textViewAlert)).getText().toString());
        alert.findViewById(R.id.buttonAlert).performClick();
        assertTrue(alert.isFinishing());
        assertNull(Host.config("agreePermissions"));
        assertNull(Host.nextStarted());
    }

    @Test
    public void menuOpensAboutAndOtherApps() {
        MainActivity main = Host.mainScreen();
        PopupMenu popup = openMenu(main);
        assertFalse(popup.getMenu().findItem(R.id.menu_app_privacy).isVisible());

        click(popup, R.id.menu_about);
        assertEquals("C", Host.nextStarted().getStringExtra("ParamID"));
        click(popup, R.id.menu_app_apps);
        Intent store = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/dev?id="));
    }

    @Test
    public void privacyItemFollowsTheConsentAnswer() {
        ConsentInformation.privacyOptionsRequirementStatus = ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
        MainActivity main = Host.mainScreen();
        PopupMenu popup = openMenu(main);
        assertTrue(popup.getMenu().findItem(R.id.menu_app_privacy).isVisible());
        click(popup, R.id.menu_app_privacy);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void notificationAnswerIsConsumedThenListNeedsEveryPermission() {
        MainActivity main = Host.mainScreen();
        assertArrayEquals(new String[] { Manifest.permission.POST_NOTIFICATIONS },
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertEquals(5, shadowOf(main).getLastRequestedPermission().requestCode);
        Host.answer(main, PERMISSION_GRANTED);
        assertNull(Host.nextStarted());
        assertEquals(View.GONE, main.LinearLayout02.getVisibility());

        main.imageViewList.performClick();
        assertArrayEquals(new String[] { Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO },
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        main.onRequestPermissionsResult(1, shadowOf(main).getLastRequestedPermission().requestedPermissions,
                new int[] { PERMISSION_GRANTED, PERMISSION_DENIED });
        assertNull(Host.nextStarted());
        assertRefusalShown();

        main.imageViewRecord.performClick();
        main.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals(View.GONE, main.LinearLayout02.getVisibility());
        assertRefusalShown();

        main.imageViewList.performClick();
        Host.answer(main, PERMISSION_GRANTED);
        assertEquals(ListAQ.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void ratePromptAtTheSetStartOnlyUntilAnswered() {
        Host.putConfig("rateCount", "" + (CRate.RATE_COUNT - 2));
        Host.mainScreen();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        MainActivity main = Host.mainScreen();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.rate_text), shadowOf(prompt).getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        Intent store = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.calretix.MemoRecorder", store.getDataString());

        ShadowAlertDialog.reset();
        Host.mainScreen();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private static void assertRefusalShown() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(dialog.getContext().getString(R.string.permission_text), shadowOf(dialog).getMessage().toString());
        Button close = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        close.performClick();
        Host.idle();
        assertFalse(dialog.isShowing());
    }

    private static PopupMenu openMenu(MainActivity main) {
        main.imageViewMenu.performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private static void click(PopupMenu popup, int itemId) {
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }
}
