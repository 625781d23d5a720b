/*
 * Shows the recorded audio memos held in the device media store, split into two pages by folder
 * (page 1 matches Common.sRelativePathA, page 2 matches Common.sRelativePathB). For each item it
 * adds the alias, memo and record date from the local SQLite table MemoRecorderList, then hands
 * the merged entries to MP3Service, which holds the playlist and the player. Every reload goes
 * through getMp3Media: it shows a loading dialog, empties the checked-row map alCheck, and one
 * second later posts to loadHandler on the main thread, which rebuilds the list. Delete and move
 * actions walk alCheck's list positions and then reload. While the activity is started, a timer
 * polls MP3Service each second to move the seek bar.
 */
package com.calretix.MemoRecorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity, the database helper, the checked map and the text views are kept in static fields,
 * and each onCreate or getMp3Media call replaces them.
 */
public class ListAQ extends Activity implements AdapterView.OnItemClickListener {
    
    ImageView imageViewP, imageViewM;
    CheckBox checkBoxAll;
    ImageView imageViewPlay, imageViewMM;
    static TextView textViewTitle, textViewArt, textViewTime1, textViewTime2;
    ListView listView1; 
    
    SeekBar seekBar1; 
    ImageView imageViewTobe, imageViewAsis, imageViewApps, imageViewClose, imageViewOpen, 
    imageViewDel, imageViewB60, imageViewF60;
    View ViewTemp;
    
    ListAAdapter adapter; 
    String sdcardDir = "";
    /**
     * Value 1 lists the sRelativePathA folder and value 2 the sRelativePathB folder;
     * act_imageViewM and act_imageViewP set it before reloading, and loadHandler reads it.
     */
    int page = 1; 
    static MyDBHelper mDBHelper;
    
    /**
     * The seek-bar poller. onStart recreates it after cancelling the old one and onStop cancels
     * it, so at most one poller runs through this pair.
     */
    Timer mTimerA; TimerTask taskA;
    /**
     * Keys and values are both a list position as a decimal string, for example "3" -> "3".
     * Positions refer to the list currently shown, so getMp3Media starts a new empty map before
     * each rebuild.
     */
    static HashMap<String,String> alCheck; 
    static ListAQ mThis; 
    
    /**
     * Lets createDialog tell the apps notice apart from the delete confirmation, which uses id 1.
     */
    static final int DIALOG_ID_APPS = 99;
    private AdView adView; private String banner_id = "ca-app-pub-0000000000000000/0000000000";
   
    @Override
    public void onDestroy() {
        // Playback is shut down through MP3Service before the banner is released.
        MP3Service.onDestroy(); AdAdmob.adDestroy(adView); 
        super.onDestroy();  
    }
    
    @Override
    public void onPause() {
        AdAdmob.adPause(adView); super.onPause(); 
    }
    
    @Override 
    public void onResume() {
        super.onResume(); AdAdmob.adResume(adView); 
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        setContentView(R.layout.lista); mThis = this;
        
        // On Android 10 and lower, Common.moveFileNewDir runs before the first media query below.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
        	Common.moveFileNewDir(this); 
        }
        
        adView = AdAdmob.loadBanner(ListAQ.this, banner_id);
        mDBHelper = new MyDBHelper(mThis, MyDBHelper.dbNm, null, MyDBHelper.dbVer);
        
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            sdcardDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else { sdcardDir = "unmounted"; }        
      
        textViewArt = findViewById(R.id.textViewArt);  
        textViewTitle = findViewById(R.id.textViewTitle); 
        textViewTime1 = findViewById(R.id.textViewTime1); 
        textViewTime2 = findViewById(R.id.textViewTime2); 
        
        imageViewP = findViewById(R.id.imageViewP); 
        imageViewP.setOnClickListener(v -> act_imageViewP());
        imageViewM =findViewById(R.id.imageViewM); 
        imageViewM.setOnClickListener(v -> act_imageViewM());
        imageViewMM =findViewById(R.id.imageViewMM); 
        imageViewMM.setOnClickListener(v -> act_imageViewMM());
        imageViewPlay =findViewById(R.id.imageViewPlay); 
        imageViewPlay.setOnClickListener(v -> act_imageViewPlay());
        imageViewTobe = findViewById(R.id.imageViewTobe); 
        imageViewTobe.setOnClickListener(v -> act_imageViewTobe());
        imageViewAsis = findViewById(R.id.imageViewAsis); 
        imageViewAsis.setOnClickListener(v -> act_imageViewAsis());
        imageViewApps = findViewById(R.id.imageViewApps); 
        imageViewApps.setOnClickListener(v -> act_imageViewApps());    
        
        checkBoxAll = findViewById(R.id.checkBoxAll);
        checkBoxAll.setOnClickListener(v -> act_checkBoxAll());
        
        imageViewOpen = findViewById(R.id.imageViewOpen); 
        imageViewOpen.setOnClickListener(v -> act_imageViewOpen());
        imageViewOpen.setVisibility(View.GONE); 
        
        imageViewClose = findViewById(R.id.imageViewClose); 
        imageViewClose.setOnClickListener(v -> act_imageViewClose());
        imageViewDel = findViewById(R.id.imageViewDel); 
        imageViewDel.setOnClickListener(v -> act_imageViewDel());
        imageViewB60 = findViewById(R.id.imageViewB60); 
        imageViewB60.setOnClickListener(v -> act_imageViewB60());
        
        imageViewF60 = findViewById(R.id.imageViewF60); 
        imageViewF60.setOnClickListener(v -> act_imageViewF60());
        
        ViewTemp = findViewById(R.id.ViewTemp);
        
        seekBar1 = findViewById(R.id.seekBar1);
        // onProgressChanged reads progress as milliseconds, and the skip buttons add or subtract
        // 60000 from it.
        seekBar1.setMax(100000);
        seekBar1.setOnSeekBarChangeListener(
            new SeekBar.OnSeekBarChangeListener() {
                public void onStopTrackingTouch(SeekBar seekBar) {
                    
                    // A seek in a player state that rejects it throws IllegalStateException, which
                    // is swallowed, so the drag then has no effect.
                    try { MP3Service.seekTo(seekBar.getProgress()); 
                    } catch (IllegalStateException e) {  }
                }
                public void onStartTrackingTouch(SeekBar seekBar) { }
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    
                    // Example: progress 125000 gives 125 s, min 2 and sec 5, shown as "02:05".
                    // Minutes are not capped at 59, so 6000000 shows "100:00".
                    int time1 = progress/1000;
                    int min = time1/60, sec = time1%60;
                    String min1 = ""+min, sec1 = ""+sec;
                    if(min < 10) min1 = "0" + min;
                    if(sec < 10) sec1 = "0" + sec;
                    String stTime1 = min1 + ":" + sec1; 
                    textViewTime1.setText(stTime1);
                } });
        
        
        listView1 = findViewById(R.id.launcherList); 
        getMp3Media();
    }

    /**
     * Bound to the main looper, so the Timer thread in getMp3Media can trigger this list rebuild
     * on the UI thread.
     */
    final Handler loadHandler = new Handler(Looper.getMainLooper()) { 
        public void handleMessage(Message msg) {
            
            // Runs before the loop that appends each entry with addArrayList, so the playlist
            // reflects only this query.
            MP3Service.initArray(); 
            
            // The two buttons swap icons to mark the active page.
            if(page == 2) { 
                imageViewM.setImageDrawable(ContextCompat.getDrawable(mThis, R.drawable.del));
                imageViewP.setImageDrawable(ContextCompat.getDrawable(mThis, R.drawable.add1));
            }
            else { 
                imageViewM.setImageDrawable(ContextCompat.getDrawable(mThis, R.drawable.del1));
                imageViewP.setImageDrawable(ContextCompat.getDrawable(mThis, R.drawable.add));
            }

            SQLiteDatabase dbLocal = mDBHelper.getWritableDatabase();
            // All saved rows, newest RecordDate first. Each media item below scans this cursor
            // from the start.
            Cursor cursor = dbLocal.rawQuery("SELECT * FROM MemoRecorderList order by RecordDate desc", null);
            ContentResolver contentResolver = getContentResolver();
            
            String pathColumn = MediaStore.Audio.Media.DATA;
            // From Android 10 the query reads RELATIVE_PATH in place of DATA. That value holds
            // only the folder, so the full path is rebuilt in the loop.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { 
                pathColumn = MediaStore.Audio.Media.RELATIVE_PATH; 
            }
        	String[] proj = { MediaStore.Audio.Media._ID, pathColumn, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATE_ADDED };
            
        	String subPath = Common.sRelativePathA;
        	if (page == 2) { subPath = Common.sRelativePathB; } 
        	// The folder name is concatenated into a LIKE '%...%' pattern, so any media path that
        	// contains it anywhere matches.
        	String where = pathColumn + " like  '%" + subPath + "%'";
            
        	Cursor c = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, where, null, MediaStore.Audio.Media.TITLE + " DESC");
            // With no cursor, the handler returns before the list or the adapter is touched.
            if (c == null) return;
            
            c.moveToFirst();
            while(!c.isAfterLast()) {
                
                long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                String title = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                String dateAdded = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED));
                String data = c.getString(c.getColumnIndexOrThrow(pathColumn));
            	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { 
            		// The rebuilt path is the relative folder, a slash, the title and ".m4a".
            		data = data + "/" + title + ".m4a"; 
            	}
            	
                String alias = "", memo = ""; 
                // The first database row whose path contains this title supplies the alias and
                // memo, and its RecordDate replaces the media DATE_ADDED. With no match, alias and
                // memo stay empty. The cost is media rows times database rows.
                cursor.moveToFirst();
                while(!cursor.isAfterLast()) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
                    if(path != null && path.contains(title)) {
                        alias = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                        memo = cursor.getString(cursor.getColumnIndexOrThrow("memo"));
                        dateAdded = cursor.getString(cursor.getColumnIndexOrThrow("RecordDate")); 
                        break;
                    }
                    cursor.moveToNext();
                }
                
                dateAdded = Common.convertRecordDate(title, dateAdded);
                // The content URI built from the media id is stored with the entry, and setImport
                // and the delete dialog later use it.
                Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
                MP3Service.addArrayList(id, uri, data, title, memo, dateAdded, alias);
                
                c.moveToNext();
            }
            c.close(); cursor.close(); dbLocal.close();
            
            List<String> arrListTitle = MP3Service.getArrListTitle(); 
        	
            listView1 = findViewById(R.id.launcherList);
            // A new adapter each reload. Its checked and highlighted arrays use the same positions
            // as the alCheck keys.
            adapter = new ListAAdapter( mThis, R.layout.listitem, arrListTitle );
            listView1.setAdapter( adapter );  
            
            CDialog.hideLoading();
            // Keeps the select-all box in step with the empty alCheck that getMp3Media created.
            checkBoxAll.setChecked(false);
            MP3Service.initSetMP3();    
        }
    };
    
    private void act_imageViewF60() {
        
    	// The jump is based on the seek-bar position and is not clamped here. For example,
    	// progress 30000 with B60 passes -30000.
    	MP3Service.seekTo(seekBar1.getProgress() + 60000);
    }

    private void act_imageViewB60() {
        
    	MP3Service.seekTo(seekBar1.getProgress() - 60000);
    }

    private void act_imageViewDel() {
        
    	// At least one row must be checked. Otherwise a toast is shown and no dialog opens.
    	if(alCheck.size() == 0) { Toast.makeText(mThis, getResources().getString(R.string.s1), Toast.LENGTH_LONG).show(); return; }
        createDialog(1).show();
    }

    private void act_imageViewClose() {
        
    	if(alCheck.size() == 0) { Toast.makeText(mThis, getResources().getString(R.string.s1), Toast.LENGTH_LONG).show(); return; }
    
    	// Close is visible only on page 1, and setImport(1) moves the checked items to the
    	// sRelativePathB folder. Open, on page 2, moves them back with setImport(0).
    	setImport(1);
        getMp3Media(); 
    }

    private void act_imageViewOpen() {
        
    	if(alCheck.size() == 0) { Toast.makeText(mThis, getResources().getString(R.string.s1), Toast.LENGTH_LONG).show(); return; }
        
    	setImport(0);
        getMp3Media(); 
    }

    private void act_checkBoxAll() {
    	
    	adapter.setNotifyOnChange(true); adapter.notifyDataSetChanged();
        
    	// Unchecking clears every row's flag and alCheck key. Checking marks every row and puts
    	// each position, using the same string format as the keys removed here.
    	if(!checkBoxAll.isChecked()) {
            for(int i=0; i<adapter.getCount(); i++) { 
                adapter.checked[i] = false; 
                alCheck.remove(""+i);
            }
        } else {    	
    
        	if(checkBoxAll.isChecked()) {
        		for(int i=0; i<adapter.getCount(); i++) { 
        			adapter.checked[i] = true; 
        			alCheck.put(""+i, ""+i);
        		}
             }
        }  
    	
    	adapter.setNotifyOnChange(true); adapter.notifyDataSetChanged();
        listView1.requestFocus();
    }
    
    private void act_imageViewApps() {
        
        createDialog(DIALOG_ID_APPS).show();
    }

    private void act_imageViewAsis() {
    	
    	Common.setClickImg(this, R.id.imageViewAsis, R.drawable.asis, R.drawable.asis2); 
    	// The press image is set before the empty-list check, so the button gives feedback even
    	// when nothing is listed.
    	if(listView1.getCount() == 0) return; 
        
    	// Command codes sent to MP3Service.onStartCommand in this file: 1 from Play, 2 from Asis,
    	// 3 from Tobe.
    	MP3Service.onStartCommand(2);
    }

    private void act_imageViewTobe() {
    	
    	Common.setClickImg(this, R.id.imageViewTobe, R.drawable.tobe, R.drawable.tobe2); 
    	if(listView1.getCount() == 0) return;
    	
    	MP3Service.onStartCommand(3);
    }

    private void act_imageViewPlay() {
    	 	
    	// While playing, this press pauses and restores the play icon.
    	if(MP3Service.nowMP3 != null && MP3Service.nowMP3.isPlaying()) {
    		imageViewPlay.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.play));
    		MP3Service.pause();
    		return;
    	}
    	
    	// The first branch has already returned if playback was running, so this returns only when
    	// the list is empty.
    	if(listView1.getCount() == 0 && (MP3Service.nowMP3 == null || !MP3Service.nowMP3.isPlaying())) return;
    	
    	try { 
    		
    		if(MP3Service.nowMP3 != null && MP3Service.nowMP3.isPlaying()) {
        		imageViewPlay.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.play));
        		MP3Service.pause(); 
        	} else {
        		MP3Service.onStartCommand(1);
        	}
        	
        } catch (IllegalStateException e) {  e.printStackTrace();  }  
    }

    private void act_imageViewMM() {
        
    	Common.setClickImg(this, R.id.imageViewMM, R.drawable.mm, R.drawable.mm2);
    }

    private void act_imageViewM() {
        
        // page is set before getMp3Media so that the delayed loadHandler sees the new value. Close
        // and Open swap visibility so that only the move action for this page shows.
        page = 1; getMp3Media();
        imageViewClose.setVisibility(View.VISIBLE); imageViewOpen.setVisibility(View.GONE);
    }

    private void act_imageViewP() {
        
        page = 2; getMp3Media();
        imageViewClose.setVisibility(View.GONE); imageViewOpen.setVisibility(View.VISIBLE);
    }

    @Override public void onItemClick(AdapterView<?> av, View v, int position, long id) { }
    
    @Override
    protected void onStart() {
        super.onStart();
        
        // onCreate has already assigned alCheck through getMp3Media, so this reloads only while
        // the map is still null.
        if(alCheck == null) { getMp3Media(); }
        
        if(mTimerA != null) mTimerA.cancel(); if(taskA != null) taskA.cancel();
        taskA = new TimerTask() {
            public void run() {
                
                try {
                    int pos = MP3Service.getPos();
                    // Runs on the Timer thread. Any exception from the service or the view is
                    // printed, and the poll continues a second later.
                    seekBar1.setProgress(pos);
                } catch (Exception e) { e.printStackTrace(); } 
            } 
        };
        mTimerA = new Timer();
        // First run is immediate, then one run every 1000 ms.
        mTimerA.schedule(taskA, 0, 1000);
    }

    @Override
    protected void onStop() {
        super.onStop(); 
        if(mTimerA != null) mTimerA.cancel(); 
        if(taskA != null) taskA.cancel();
    }

    public void getMp3Media() {
        
        // The new map is in place before the delayed reload, so selections made on the old list
        // are dropped.
        CDialog.showLoading(this); alCheck = new HashMap<String,String>();        
        Timer timer = new Timer();
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                try { loadHandler.sendMessage( loadHandler.obtainMessage() ); } 
                catch (Exception e) { e.printStackTrace();  }
                timer.cancel();
            }
        };
        // The reload runs one second later, through loadHandler, and the timer then ends. The
        // loading dialog stays up until loadHandler hides it.
        timer.schedule(tt, 1000); 
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)  {
        
        switch (event.getKeyCode()){
        case KeyEvent.KEYCODE_BACK:
            // dispatchKeyEvent receives both the down and up events of a back press, so this runs
            // on each event before the default handling.
            MP3Service.onDestroy();
        }
        return super.dispatchKeyEvent(event);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);  
    }

    public void setSelectColor(int clickPosition) {
        
        // Exactly one row stays highlighted. clickPosition must be between 0 and count - 1, or the
        // array access throws.
        for(int k=0; k<adapter.getCount(); k++) { 
            adapter.highlighted[k] = false; 
        }
        adapter.highlighted[clickPosition] = true; 
        adapter.setNotifyOnChange(true); adapter.notifyDataSetChanged();  
    }
    
    public void setImport(int toPage) {

        // For each checked position, the item moves to the other folder. From Android 10 this is
        // done by updating RELATIVE_PATH on the media row. Earlier versions rename the file, ask
        // the media scanner to index the new path, and delete the old media row.
        Iterator<String> keys = alCheck.keySet().iterator();
        while ( keys.hasNext() ){
            String key = keys.next(); String position = alCheck.get(key); 
            int position1 = Integer.parseInt(position); 
			Uri uri1 = MP3Service.getUri(position1); 
			long mediaId = MP3Service.getMediaId(position1); 
            
            ContentResolver contentResolver = getApplicationContext().getContentResolver();
        	String where = "_id = ?";
        	String[] selectionArgs = new String[] { mediaId+"" };
        	ContentValues values = new ContentValues();
        	
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        		
            	// toPage 1 targets sRelativePathB; any other value targets sRelativePathA.
            	if(toPage == 1) { 
            		values.put(MediaStore.Audio.Media.RELATIVE_PATH, Common.sRelativePathB); 
            	} else { 
            		values.put(MediaStore.Audio.Media.RELATIVE_PATH, Common.sRelativePathA); 
            	}
            	
            	contentResolver.update(uri1, values, where, selectionArgs);
            } else {
            	Common.mkPkgDir();
            	
            	String hfileNm = MP3Service.getFullPath(position1);
                File hfile = new File(hfileNm); File tfile = hfile;
                
                if(toPage == 1) { 
                	// replaceAll treats Common.sA as a regular expression and replaces every match
                	// in the absolute path, not only the folder part.
                	tfile = new File(hfile.getAbsolutePath().replaceAll(Common.sA, Common.sB));
                } else {
                	tfile = new File(hfile.getAbsolutePath().replaceAll(Common.sB, Common.sA));
                }
                
                hfile.renameTo(tfile);
                Uri fileUri = Uri.fromFile(tfile);
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                contentResolver.delete(MP3Service.getUri(position1), null, null);
            }
        }
    }

    public void goMemo(String nFile, Uri nUri, String nFname) {
        
        // Any open Memo instance is finished first, so the new intent always opens it with this
        // file's name, URI string and full path.
        if(Memo.mThis != null) Memo.mThis.finish();
        
        Intent intent = new Intent(mThis, Memo.class);
        intent.putExtra("fileName", nFile);
        intent.putExtra("uri", nUri.toString());
        intent.putExtra("fullPath", nFname);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mThis.startActivity(intent);
    }
    
    /**
     * Id 1 builds the delete confirmation and DIALOG_ID_APPS builds the apps notice. Any other id
     * yields a dialog with no title, message or buttons.
     */
    protected Dialog createDialog(int id) {
        
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        
        switch(id){
               
            case 1:
                dialog.setTitle("Notice");
                dialog.setMessage(getResources().getString(R.string.s11));
                dialog.setPositiveButton("OK", (d, i) -> {
            
                    // Opened here and closed after the loop. Each checked position's media row is
                    // deleted through its stored URI.
                    SQLiteDatabase dbLocal = mDBHelper.getWritableDatabase();
                    Iterator<String> keys = alCheck.keySet().iterator();
                    while ( keys.hasNext() ){
                        
                        String key = keys.next(); String value = alCheck.get(key); 
                        int position = Integer.parseInt(value);
                        Uri uri = MP3Service.getUri(position); 
                        
                        int del = getApplicationContext().getContentResolver().delete(uri, null, null);
                        // Before Android 10 the file itself is removed as well
                        if(del > 0 && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            File file = new File(MP3Service.getFullPath(position)); file.delete(); 
                        }
                    }
                    // The reload rebuilds the list and clears the selection, because the deleted
                    // positions no longer exist.
                    dbLocal.close(); getMp3Media();
                });
                dialog.setNegativeButton("Cancel", (d, i) -> d.cancel());
                break; 
                
            case DIALOG_ID_APPS: 
                dialog.setTitle("Notice");
                dialog.setMessage("Google Play : Developer's Apps");
                // The positive button is labelled Cancel and the negative one OK. Both only close
                // the dialog.
                dialog.setPositiveButton("Cancel", (d, i) -> d.cancel());
                dialog.setNegativeButton("OK", (d, i) -> {});
                break;
        }
        return dialog.create(); 
    } 
}
