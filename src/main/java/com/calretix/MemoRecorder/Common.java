/*
 * Keeps the app's fixed storage paths and a few static helpers shared by its screens. mkPkgDir
 * builds the new folder tree under external storage, and moveFileNewDir calls it first, then moves
 * recordings out of the old folders and asks the media scanner to index each moved file.
 * setClickImg and uiHandler share the static currentActivity: the method stores it, and the
 * handler later reads it on the main thread to swap an image after a delay. convertRecordDate
 * turns a recording's file name, or a fallback millisecond value, into a short local date and time
 * text.
 */
package com.calretix.MemoRecorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class Common {
	static Activity currentActivity;
	
	/**
	 * Old layout: the A and B recording folders sit directly under this folder.
	 */
	public static final String sOld = "/MemoRecorder/";
	public static final String sOldA = "/MemoRecorder/A/";
	public static final String sOldB = "/MemoRecorder/B/";		
	/**
	 * New layout: each level nests in the previous one, ending in the A and B recording folders.
	 */
	public static final String sNotifications = "/Notifications/";		
	public static final String sNotesRecorder = "/Notifications/NotesRecorder/";	
	public static final String sA = "/Notifications/NotesRecorder/A/";
	public static final String sB = "/Notifications/NotesRecorder/B/";
	

	/**
	 * Same A and B folders as sA and sB, without the leading or trailing slash.
	 */
	public static final String sRelativePathA  = "Notifications/NotesRecorder/A";
	public static final String sRelativePathB  = "Notifications/NotesRecorder/B";
	
	
	public Common() {
		
	}
	
	public static void init() {
	}

	
	/**
	 * Each level is made with mkdir, which creates no missing parents, so the folders must be made
	 * from the outermost inward in this order.
	 */
	static public void mkPkgDir() {
		File existsDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), sNotifications);
		if( !existsDir.exists()) {
			existsDir.mkdir();
		}

		existsDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), sNotesRecorder);
		if( !existsDir.exists()) {
			existsDir.mkdir();
		}		
		
		existsDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), sA);
		if( !existsDir.exists()) {
			existsDir.mkdir();
		}

		existsDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), sB);
		if( !existsDir.exists()) {
			existsDir.mkdir();
		}
		
	}
	
	public static void moveFileNewDir(Context ctx) {
		// 디렉토리 생성		
		mkPkgDir();

		File oldDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), sOld);
		File oldDirA = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), sOldA);
		File oldDirB = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), sOldB);

		// With no old A folder nothing is moved at all, not even from the old B folder.
		if( !oldDirA.exists()) return;
		
		/// oldDirA
		File[] fileLst = oldDirA.listFiles();
		for( File f : fileLst) {	
			// Only the path part matching the old A folder is changed, so file names are kept as
			// they are.
			File newFile = new File(f.getAbsolutePath().replaceAll(Common.sOldA, Common.sA));
			f.renameTo(newFile);

			Uri fileUri = Uri.fromFile(newFile);
			ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));			
		}

		// A missing old B folder ends the method here, leaving the old folders in place.
		if( !oldDirB.exists()) return;
		
		/// oldDirB 
		fileLst = oldDirB.listFiles();
		for( File f : fileLst) {
			File newFile = new File(f.getAbsolutePath().replaceAll(Common.sOldB, Common.sB));
			f.renameTo(newFile);

			Uri fileUri = Uri.fromFile(newFile);
			ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
		}	
		
		// The old folders are deleted only when both are empty, so any file that failed to move
		// keeps its folder.
		if( oldDirA.listFiles().length == 0 && oldDirB.listFiles().length == 0) {
			oldDirA.delete();
			oldDirB.delete();
			oldDir.delete();
		}			
		
	}
	
	
	// Shows the pressed image, then switches to the other image after 300 ms
	static public void setClickImg(Activity act,  int imageId, int newImage, int oImage )
	{
		// Stored so uiHandler, which gets only view and drawable ids in its message, knows which
		// activity to search; a later call from another activity replaces it.
		currentActivity = act;
		ImageView imgview = act.findViewById(imageId);
	    imgview.setImageDrawable(ContextCompat.getDrawable(act, oImage));		
	    // The timer runs on a background thread, so it hands the swap to uiHandler, which runs on
	    // the main looper. Its one task cancels it, which ends the thread.
	    Timer timer = new Timer();
	    TimerTask timerTask = new TimerTask(){	    	    
	        @Override
	        public void run() {
	        	try{	            
	                Message msg = uiHandler.obtainMessage();	                
	                Bundle bd = new Bundle();
	                bd.putInt("imgid", imageId);
	                bd.putInt("oid", newImage);
	                msg.setData(bd);
	                uiHandler.sendMessage(msg);
	            }catch(Exception e){
	                e.printStackTrace();
	            }
	            timer.cancel();
	        }	    
	   };
	   timer.schedule(timerTask, 300); 
	}
	
	/**
	 * Runs on the main thread, so it may touch views; it reads the view id and drawable id from
	 * the message bundle.
	 */
	static Handler uiHandler = new Handler(Looper.getMainLooper())  
	{
	  @Override
	  public void handleMessage(Message msg)  
	  {		               
	      Bundle bd = msg.getData();
	      int id = bd.getInt("imgid");
	      ImageView imgview = currentActivity.findViewById(id);
	      imgview.setImageDrawable(ContextCompat.getDrawable(currentActivity, bd.getInt("oid")));
	   }	  
	};	
	
	public static String convertRecordDate(String fileNm, String mp3Date)
	{
		// A name whose first two underscore-separated parts are 8 date digits and 6 time digits,
		// such as a date part then a time part, is parsed as one 14-digit yyyyMMddHHmmss value.
		String[] aStr = fileNm.split("_");		
		if(aStr.length >= 2)	
		{			
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss"); 
            try {
				Date d = simpleDateFormat.parse(aStr[0] + aStr[1]);
				// The parsed time in epoch milliseconds replaces the passed-in value; on a parse
				// failure the passed-in value is kept.
				mp3Date = d.getTime() + "";
			} catch (ParseException e) {
				e.printStackTrace();
			}
	     }

		
	    DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.SHORT);
	    DateFormat timeFormatter = DateFormat.getTimeInstance(DateFormat.SHORT);
		// A null or empty value becomes 0, which formats as the epoch start.
		if(mp3Date == null || mp3Date.equals("")) mp3Date = "0";		
		// The millisecond value is shown as the device locale's short date, a space, then its
		// short time.
		mp3Date =  dateFormatter.format(Long.parseLong(mp3Date)) + " " + timeFormatter.format(Long.parseLong(mp3Date));
		return mp3Date;
	}	
}
