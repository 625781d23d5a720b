/*
 * Main screen of the recorder: it records memos with a live level bar and opens the recording
 * list. On start it checks a stored agreement flag and, if the flag is not "Y", hands over to
 * Alert0 and closes. The record and list buttons both go through CPermission, and extType tells
 * onRequestPermissionsResult whether to open ListAQ or start recording once the permission result
 * arrives. While recording, RecordingService is started from a Timer thread, and a runner thread
 * posts updateLevelBar to the main thread every 250 ms to resize the level bar. Stop, the save
 * dialog and Back all end recording through RecordingService.recordStop, and the shared fields
 * flag and runner gate the level bar updates.
 */
package com.calretix.MemoRecorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.google.android.gms.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {

    /**
     * Set in onCreate and passed to the permission helpers. afterStopHandler uses it to build its
     * intent.
     */
    public static  MainActivity mThis = null;
    /**
     * Key-value store used here for the agreement flag; it is created in onCreate.
     */
    static MyDBHelper mDBHelper;
    LinearLayout LinearLayout01;
    LinearLayout LinearLayout02;
    LinearLayout LinearLayoutP1;
    LinearLayout LinearLayoutP2;
    FrameLayout FrameLayout01;

    ImageView imageButtonCancel;
    ImageView imageViewStop;

    ImageView imageViewList;
    ImageView imageViewRecord;
    ImageView imageViewMenu;
    EditText editTextMemo;
    EditText editTextTitle;

    private AdView adView;
    private String banner_id = "ca-app-pub-0000000000000000/0000000000";

    /**
     * 1 opens the list and 2 starts recording when permissions are granted.
     */
    int extType = 1;
    /**
     * 5 marks a pending notification permission request, whose result onRequestPermissionsResult
     * skips once.
     */
    int permissionAct = 1;
    Thread runner;

    /**
     * Static, so the smoothed level carries over between recordings and activity instances.
     */
    private static double mEMA = 0.0;
    /**
     * Weight of the newest sample. With a previous value of 100 and a new sample of 200, the
     * result is 0.6*200 + 0.4*100 = 160.
     */
    private static final double EMA_FILTER = 0.6;
    final Runnable updater = () -> updateLevelBar();

    /**
     * Main-thread handler that the runner thread uses to post updater.
     */
    final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Nonzero while the level bar may be resized.
     */
    int flag = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mThis = this;

        Common.init();

        // Android 13 and later need the notification permission; permissionAct is set first so its
        // result is not taken as a record or list request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionAct = 5;
            CPermissionNotification.checkMPermissionNotification(mThis);
        }

        mDBHelper = new MyDBHelper(this, MyDBHelper.dbNm , null, MyDBHelper.dbVer );
        SQLiteDatabase dbR = mDBHelper.getWritableDatabase();
        String agreePermissions = mDBHelper.getKeyData(dbR,"agreePermissions");
        dbR.close();

        // Without the agreement this screen finishes before any view is bound.
        if (agreePermissions == null || !agreePermissions.equals("Y")) {
            Intent i = new Intent(this, Alert0.class);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        } else {

            LinearLayout01 = findViewById(R.id.LinearLayout01);
            LinearLayout02 = findViewById(R.id.LinearLayout02);
            LinearLayoutP1 = findViewById(R.id.LinearLayoutP1);
            LinearLayoutP2 = findViewById(R.id.LinearLayoutP2);

            FrameLayout01 = findViewById(R.id.FrameLayout01);
            // The recording panels stay hidden until startRecording shows them.
            FrameLayout01.setVisibility(View.GONE);

            imageViewList = findViewById(R.id.imageViewList);
            imageViewList.setOnClickListener(view -> act_imageViewList());

            imageViewRecord = findViewById(R.id.imageViewRecord);
            imageViewRecord.setOnClickListener(view -> act_imageViewRecord());

            imageButtonCancel = findViewById(R.id.imageButtonCancel);
            imageButtonCancel.setOnClickListener(view -> act_imageButtonCancel());

            imageViewStop = findViewById(R.id.imageViewStop);
            imageViewStop.setOnClickListener(view -> act_imageViewStop());

            imageViewMenu = findViewById(R.id.imageViewMenu);
            imageViewMenu.setOnClickListener(view -> act_imageViewMenu());

            editTextMemo = findViewById(R.id.editTextMemo);
            editTextTitle = findViewById(R.id.editTextTitle);

            LinearLayout02.setVisibility(View.GONE);

            AdAdmob.AdPrivacy(this);
            CRate.checkRate(this);
        }
    }

    /**
     * Loads the banner into adView; the lifecycle methods pass adView to AdAdmob's pause, resume
     * and destroy.
     */
    public void afterLoadBanner(){
        AdAdmob.initAdmob(this);
        adView = AdAdmob.loadBanner(this, banner_id);
    }

    @Override
     protected void onStart(){
        super.onStart();
    }

    private void act_imageViewMenu() {
        openOptionsMenu();

        // 컨텍스트 메뉴와 연계될 버튼(View) 및 PopUp시 표시될 메뉴항목 설정
        PopupMenu popup = new PopupMenu(this, imageViewMenu);
        getMenuInflater().inflate(R.menu.activity_main, popup.getMenu());

        // The privacy item is shown only when AdAdmob allows it; every item click goes to
        // clickMenu.
        popup.getMenu().findItem(R.id.menu_app_privacy).setVisible(AdAdmob.privacy_menu_visible);
        // 각 메뉴 항목 클릭 리스너 설정 및 팝업 메뉴 표시
        popup.setOnMenuItemClickListener( item -> {clickMenu(item);return true;} );

        popup.show();
    }

    private void act_imageViewStop() {
        // flag 0 freezes the bar at once, and a null runner ends its loop after the current sleep.
        flag = 0;
        runner = null;
        LinearLayout01.setVisibility(View.VISIBLE);
        LinearLayout02.setVisibility(View.GONE);
        FrameLayout01.setVisibility(View.GONE);
        // The stop runs on the Timer's background thread 100 ms after the panels switch back. The
        // UI follow-up goes through afterStopHandler because views may only be touched on the main
        // thread.
        TimerTask stopTask = new TimerTask() {
            public void run() {
                RecordingService.recordStop(false);
                afterStopHandler.sendMessage(afterStopHandler.obtainMessage());
            }
        };
        // A one-shot Timer is created for each stop.
        Timer timer = new Timer();timer.schedule(stopTask, 100);
    }

    private void act_imageButtonCancel() {
        // flag 0 freezes the bar while the save dialog is open; the dialog's Cancel sets it back
        // to 1.
        flag = 0;
        createDialog(3).show();
        flag = 0;
    }

    private void act_imageViewRecord() {
        // extType must be set before the check so the permission result knows where to go.
        extType = 2;
        //권한 체크
        CPermission.checkMPermission(mThis);
    }

    private void act_imageViewList() {
        extType = 1;
        //권한 체크
        CPermission.checkMPermission(mThis);
    }

    private void goList(){
        Intent i = new Intent(this, ListAQ.class);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    /**
     * Runs on the main thread after the stop. It resets both text fields to their default text and
     * opens ListAQ.
     */
    final Handler afterStopHandler = new Handler(Looper.getMainLooper()){
        public void handleMessage(Message msg) {
            editTextMemo.setText("Notes");
            editTextTitle.setText("Title");
            Intent i = new Intent(MainActivity.mThis, ListAQ.class);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    };

    private void startRecording() {
        LinearLayout01.setVisibility(View.GONE);
        LinearLayout02.setVisibility(View.VISIBLE);
        FrameLayout01.setVisibility(View.VISIBLE);

        // Recording starts on a Timer thread 100 ms after the recording panels become visible. Any
        // exception is only printed, and the panels stay shown.
        TimerTask startTask = new TimerTask() {
            public void run() {
                try {
                    RecordingService.onStartCommand("", "");
                    RecordingService.recordStart();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        };
        Timer timer = new Timer();timer.schedule(startTask, 100);

        // 음량 표시 갱신 스레드
        if (runner == null) {
            runner = new Thread(){
                public void run() {
                    while (runner != null) {
                        try {
                            // About four level updates per second. An interrupt only shortens one
                            // wait.
                            Thread.sleep(250);
                        } catch (InterruptedException e) { };
                        mHandler.post(updater);
                    }
                }
            };
            runner.start();
            Log.d("Noise", "start runner()");
        }
        // flag 1 lets updateLevelBar resize the level bar. Stop and cancel set it back to 0, and Stop
        // or destroy sets runner to null, which ends the thread.
        flag = 1;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The first result after a notification request is skipped whatever its code, and
        // permissionAct returns to 1.
        if( permissionAct == 5 ){
            permissionAct = 1;
            return;
        }
        switch (requestCode) {
            case 1: {
                // One denied permission is enough to show the explanation dialog. An empty result
                // array, as from an interrupted request, shows it too.
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            CPermission.createDialog(1,mThis).show();
                            return;
                        }
                    }
                    if( extType == 1){
                        goList();
                    }else{
                        startRecording();
                    }
                } else {
                    CPermission.createDialog(1,mThis).show();
                }
                break;
            }case 5: {
                break;
            }
        }
    }

    /**
     * Only id 3 is configured. Save calls recordStop(false), No calls recordStop(true), and both
     * clear all notifications and close the screen. Cancel closes the dialog, and the level bar
     * goes on.
     */
    protected Dialog createDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
       if( id == 3 ){
            builder.setTitle(R.string.Save);
            builder.setMessage(getResources().getString(R.string.ss1));
            builder.setPositiveButton(
                    getResources().getString(R.string.Save),
                    (dialog, which) -> {
                        RecordingService.recordStop(false);
                        ((NotificationManager)mThis.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
                        finish();
                    });

            builder.setNeutralButton(
                    getResources().getString(R.string.No),
                     (dialog, which) -> {
                        RecordingService.recordStop(true);
                        ((NotificationManager)mThis.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
                        finish();
                    });

           builder.setNegativeButton(
                   getResources().getString(R.string.Cancel),
                       (dialog, which) -> {
                    // Re-enables the level bar that act_imageButtonCancel paused.
                    flag = 1;
                    dialog.cancel();
                });
        }
        return builder.create();
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back while the recording panel is shown (LinearLayout01 gone) asks once, on key down,
        // whether to save. That event is consumed, so the screen does not close under the dialog.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && LinearLayout01.getVisibility() == View.GONE ) {
            createDialog(3).show();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void updateLevelBar() {
         if( flag != 0) {
            // Level in dB relative to 1.9, truncated to whole dB by the int math. With an EMA of
            // 190: 20*log10(100) = 40 dB, 4000/100 = 40, so the width is 200 px. Levels below 1.9,
            // silence included, give width 0.
            int position = (int) ((soundDb(1.9) * 100));
            position = position / 100;
            ViewGroup.LayoutParams params = LinearLayoutP1.getLayoutParams();
            params.width = Math.max(0, position) * 5;
            LinearLayoutP1.setLayoutParams(params);
        }
    }

    /**
     * Level in dB of the smoothed amplitude relative to ampl. Each call advances the EMA by one
     * sample.
     */
    public double soundDb(double ampl){
        return  20 * Math.log10(getAmplitudeEMA() / ampl);
    }
    public double getAmplitude() {
             // Peak amplitude reported by RecordingService since its previous reading.
             return  RecordingService.getMaxAmplitude();
    }
    public  double getAmplitudeEMA() {
           double amp = getAmplitude();
           // Standard exponential moving average with weight EMA_FILTER on the newest sample.
           mEMA = EMA_FILTER * amp + (1.0 - EMA_FILTER) * mEMA;
           return mEMA;
       }
    @Override
    public void onDestroy() {
         AdAdmob.adDestroy(adView);
        // Ends the level thread's loop after its current sleep.
        runner = null;
        super.onDestroy();
    }
    @Override
    public void onPause() {
         AdAdmob.adPause(adView);
        super.onPause();
    }
    @Override
    public void onResume() {
         super.onResume();
        AdAdmob.adResume(adView);
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
         super.onWindowFocusChanged(hasFocus);
    }


    /**
     * About opens Alert0 with ParamID "C", privacy shows AdAdmob's consent form, and apps opens a
     * store page with ACTION_VIEW.
     */
    public void clickMenu( MenuItem item) {
       int id = item.getItemId();
        if (id == R.id.menu_about) {
             Intent i = new Intent(this, Alert0.class);
            i.putExtra("ParamID", "C");
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } else if (id == R.id.menu_app_privacy) {
        AdAdmob.presentForm(this);
        }else if (id == R.id.menu_app_apps) {
             Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000"));
            startActivity(i);
        }
    }
}
