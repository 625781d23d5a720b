/*
 * Keeps a playlist of recordings and plays one entry at a time through static state shared by
 * every caller. Callers fill the parallel lists with initArray and then one addArrayList per
 * recording; addArrayList appends to lists that initArray creates, so initArray must run first.
 * startMP3 is the single path that moves listSeq and loads an entry, and onStartCommand, NextPlay,
 * beforePlay, moveMP3 and initSetMP3 all call it. Once a loaded player is prepared, its listener
 * fills ListAQ's title, date, time and seek bar views. onDestroy saves listSeq and the play
 * position as key data, and initSetMP3 reads them back to restore that entry paused at that
 * position.
 */
package com.calretix.MemoRecorder;

import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Playback state kept in static fields. The lists are parallel and indexed by listSeq, and each
 * entry owns its own MediaPlayer. A new load releases the last load's players, except nowMP3, which
 * is released when another entry replaces it.
 */
public class MP3Service {

    static List<Long> arrListMediaId = null;
    static List<Uri> arrListUri = null;
    static List<MediaPlayer> arrListMP3 = null;
    static List<String> arrListTitle = null;
    static List<String> arrListFileNm = null;
    static List<String> arrListFullPath = null;
    static List<String> arrListMemo = null;
    static List<String> arrListRecordeType = null;
    static List<String> arrListRecordeDate = null;
    static List<String> arrListRecordeTitle = null;
    static MediaPlayer nowMP3;
    /**
     * Index of the current entry. startMP3 adds its offset first and wraps the result, so the
     * index is out of range only inside that call.
     */
    static int listSeq = 0;
    /**
     * Counts consecutive failed loads and is reset to 0 when an entry prepares. It caps the chain
     * of skips to the next entry at 100.
     */
    static int errCnt = 0;

    /**
     * Mode 1 resumes the current entry, 2 goes back or restarts, 3 goes to the next entry. Any
     * other value does nothing.
     */
    public static void onStartCommand(int iMode){
        if( iMode == 1 ) {
            startMP3(0, 0, false, false);
        }
        if( iMode == 2 ) {
            beforePlay();
        }
        if( iMode == 3 ) {
            NextPlay();
        }
    }

    /**
     * Position of the loaded player in milliseconds, or 0 before any entry has been loaded.
     */
    public static int getPos() {
        if( nowMP3 != null ){
            return nowMP3.getCurrentPosition();
        }else{
            return 0 ;
        }
    }

    public static void onDestroy(){
        // ////현재 설정 저장 시작
        SQLiteDatabase dbW = ListAQ.mDBHelper.getWritableDatabase();
        // These keys are the ones initSetMP3 reads to restore playback on the next load.
        ListAQ.mDBHelper.putKeyData(dbW,"listSeq", "" + listSeq);
        if( nowMP3 != null ) {
            // A position of 0 writes nothing, so any earlier saved CurrentPosition stays in place.
            if( nowMP3.getCurrentPosition() != 0) {
                ListAQ.mDBHelper.putKeyData(dbW, "CurrentPosition", "" + nowMP3.getCurrentPosition());
            }
        }
        dbW.close();
        // ////현재 설정 저장 끝

        if( nowMP3 != null ) {
            // The player is stopped but not released, and it stays in arrListMP3.
            nowMP3.stop();
        }
    }

    /**
     * Goes one entry forward, wrapping from the last entry to entry 0.
     */
    public static void NextPlay(){
        startMP3( 1 , 0, false, false);
   }

    public static void beforePlay(){
        try {
            if( nowMP3 == null){
                return;
            } else {
                int nowP = nowMP3.getCurrentPosition();
                // Within the first 10 seconds this goes to the previous entry; later it rewinds.
                // At 4,000 ms it steps back, and at 25,000 ms it seeks the current entry to 0 and
                // plays it.
                if (nowP < 10 * 1000) {
                    startMP3(-1, 0, false, false);
                } else {
                    MP3Service.nowMP3.seekTo(0);
                    if ( ! nowMP3.isPlaying()) {
                        nowMP3.start();
                    }
                }
            }
        }catch(IllegalStateException e ){
            e.printStackTrace();
        }
    }

    /**
     * The offset is added to listSeq before wrapping. seekPos is applied in milliseconds once the
     * player is prepared, and isWait leaves the prepared player paused. The wrap is not a modulo:
     * with 5 entries, listSeq 4 and offset 1 give 0, but listSeq 0 and offset 7 also give 0, and
     * any negative result gives 4.
     */
    public static void startMP3( int offset, int seekPos, boolean isMove,  boolean isWait ) {
        listSeq += offset;
        // With no entries the method returns, but listSeq has already been changed by the offset.
        if( arrListUri == null || arrListUri.size() == 0 ){
            return;
        }
        if( listSeq >= arrListUri.size() ){
            listSeq = 0 ;
        }else if( listSeq < 0 ){
            listSeq = arrListUri.size()-1 ;
        }

        // An offset of 0 with a live player resumes the current entry. isMove forces a reload even
        // for offset 0, which is how moveMP3(0) restarts the first entry and initSetMP3 restores it.
        if( offset == 0 && (nowMP3 != null && ! isMove) ){
            // 현재 곡 이어서 재생
            if ( ! nowMP3.isPlaying()) {
                nowMP3.start();
                if (ListAQ.mThis != null) {
                    ListAQ.mThis.imageViewPlay.setImageDrawable(ContextCompat.getDrawable(ListAQ.mThis, R.drawable.pause));
                }
            }
            return;
        }else {
            ////기존 플레이 종료 및 자원 해제
            if (nowMP3 != null) {
                // reset() returns the outgoing player to the idle state, so setDataSource can be
                // called on it again when that entry is revisited. A player of an earlier load is
                // released instead.
                nowMP3.reset();
                if (!arrListMP3.contains(nowMP3)) nowMP3.release();
            }
            // 목록의 MediaPlayer에 URI 설정
            Uri dataUri = arrListUri.get(listSeq);
            try {
                // Each entry keeps its own player, so the listeners below are set on that entry's
                // player.
                nowMP3 = arrListMP3.get(listSeq);
                nowMP3.setDataSource(ListAQ.mThis.getApplication(), dataUri);
                nowMP3.prepare();
            } catch (IllegalArgumentException e) {
                // Each failure type is handled the same way: count it and skip to the next entry.
                // Each skip nests another startMP3 call, and the limit of 100 ends the chain when
                // no entry can be loaded.
                errCnt++;
                if( errCnt < 100 ) {
                    NextPlay();
                }
                e.printStackTrace();
            } catch (SecurityException e) {
                errCnt++;
                if( errCnt < 100 ) {
                     NextPlay();
                }
                e.printStackTrace();
            } catch (IllegalStateException e) {
                errCnt++;
                if( errCnt < 100 ) {
                    NextPlay();
                }
                e.printStackTrace();
            } catch (IOException e) {
                errCnt++;
                if( errCnt < 100 ) {
                    NextPlay();
                }
                e.printStackTrace();
            }
        }

        // 플레이곡 범위값 변경을 위한 작업
        nowMP3.setOnPreparedListener(mp -> {
                if(ListAQ.mThis != null) {
                    ListAQ.textViewArt.setText(arrListRecordeDate.get(listSeq));
                }
                if(ListAQ.mThis != null) {
                    ListAQ.textViewTitle.setText(arrListTitle.get(listSeq));
                }
                if(ListAQ.mThis != null) {
                    ListAQ.textViewTime1.setText("00:00");
                }
                // A restored entry (isWait) stays paused, and a player that is already running is
                // not started again.
                if( isWait || nowMP3.isPlaying() ) {
                }else {
                    nowMP3.start();
                    if (ListAQ.mThis != null) {
                        ListAQ.mThis.imageViewPlay.setImageDrawable(ContextCompat.getDrawable(ListAQ.mThis, R.drawable.pause));
                    }
                }
                if(ListAQ.mThis != null) {
                    ListAQ.mThis.seekBar1.setProgress(0);
                }
                if(ListAQ.mThis != null) {
                    ListAQ.mThis.seekBar1.setMax(nowMP3.getDuration());
                }
                if (ListAQ.mThis != null) {
                    ListAQ.mThis.setSelectColor(listSeq);
                }
                // Duration in ms split into minutes and seconds, each padded to two digits. For
                // example 754,000 ms is 754 s, giving "12:34", and 65,000 ms gives "01:05".
                // Minutes past 99 are printed in full, so 6,000,000 ms gives "100:00".
                int min = nowMP3.getDuration() / 1000 / 60;
                int sec = nowMP3.getDuration() / 1000 % 60;
                String tStr1 = "" + min;
                if (min < 10) {
                    tStr1 = "0" + min;
                }
                String tStr2 = "" + sec;
                if (sec < 10) {
                    tStr2 = "0" + sec;
                }
                String strTime = tStr1 + ":" + tStr2;
                ListAQ.textViewTime2.setText(strTime);
                // 0 means play from the start; initSetMP3 passes the saved position here.
                if(seekPos != 0) {
                    nowMP3.seekTo(seekPos);
                }
                errCnt=0;
         });

        // 플레이 끝까지 했을경우 재생 아이콘으로 변경
        nowMP3.setOnCompletionListener( mp -> {
            if(ListAQ.mThis != null) {
                ListAQ.mThis.imageViewPlay.setImageDrawable(ContextCompat.getDrawable(ListAQ.mThis, R.drawable.play));
            }
        });
    }

    /**
     * Seeks to pos in milliseconds and resumes playback if the player was paused.
     */
    public static void seekTo( int pos ){
        if( nowMP3 == null){
            return;
        }else {
            nowMP3.seekTo(pos);
            if ( ! nowMP3.isPlaying()) {
                nowMP3.start();
            }
        }
    }

    public static void initArray(){
        // Releases the previous load's players except the one playing now. That one keeps playing
        // until startMP3 replaces it, and because it is not in the new list, startMP3 releases it
        // then.
        if (arrListMP3 != null) for (MediaPlayer mp : arrListMP3) if (mp != nowMP3) mp.release();
        arrListMediaId = new ArrayList<Long>();
        arrListUri = new ArrayList<Uri>();
        arrListTitle = new ArrayList<String>();
        arrListFileNm = new ArrayList<String>();
        arrListFullPath = new ArrayList<String>();
        arrListMP3  = new ArrayList<MediaPlayer>();
        arrListMemo  = new ArrayList<String>();
        arrListRecordeType  = new ArrayList<String>();
        arrListRecordeDate  = new ArrayList<String>();
        arrListRecordeTitle  = new ArrayList<String>();
    }

    /**
     * The title list gets atitle, or fname when atitle is empty. Every list grows by one.
     */
    public static void addArrayList( long id, Uri ur, String fpath, String fname, String amemo, String adate, String atitle ){
        arrListMediaId.add( id );
        arrListUri.add( ur );
        arrListFullPath.add(fpath);
        if( ! atitle.equals("") ){
            arrListTitle.add(atitle);
        }else{
            arrListTitle.add(fname);
        }
        arrListMemo.add(amemo);

        arrListFileNm.add(fname);
        arrListRecordeDate.add(adate);
        arrListRecordeTitle.add(atitle);

        // Each entry gets an idle player; its data source is set only when startMP3 first loads
        // that entry.
        arrListMP3.add(new MediaPlayer());
    }

    public static List<String> getArrListTitle(){
        return arrListTitle;
    }

    public static void  pause() {
        if( nowMP3 != null ) {
            nowMP3.pause();
        }
    }

    /**
     * listSeq is zeroed first, so i works as an absolute index: moveMP3(3) loads entry 3. Any i at
     * or past the end loads entry 0.
     */
    public static void moveMP3(int i) {
        listSeq = 0 ;
        startMP3(i, 0, true, false);
    }

    public static String getFileNmlist(int seq) {
        return arrListFileNm.get(seq);
    }


    /**
     * Returns at once while something is playing. It also returns if either saved value is absent
     * or empty.
     */
    public static void  initSetMP3() {
        if( nowMP3 != null ) {
            if (nowMP3.isPlaying()) {
                return;
            }
        }

        String savedSeq = "";
        String playTime = "";
        SQLiteDatabase dbR = ListAQ.mDBHelper.getWritableDatabase();
        savedSeq = ListAQ.mDBHelper.getKeyData(dbR,"listSeq");
        playTime = ListAQ.mDBHelper.getKeyData(dbR,"CurrentPosition");
        dbR.close();

        if(savedSeq ==null || savedSeq.equals("") ){
            return;
        }
        int seq = Integer.parseInt(savedSeq);

        if(playTime ==null ||  playTime.equals("") ){
            return;
        }
        int pos = Integer.parseInt(playTime);
        // ////현재 설정 불러오기 끝
        MP3Service.listSeq = 0;
        // listSeq is zeroed first, so the saved index is loaded as an absolute index, paused
        // (isWait) and seeked to the saved position.
        MP3Service.startMP3(seq, pos, true, true);
    }

    public static String getFullPath(int seq) {
        return arrListFullPath.get(seq);
    }

    public static Uri getUri(int seq) {
        return arrListUri.get(seq);
    }

    public static long getMediaId(int seq) {
        return arrListMediaId.get(seq);
    }

    public static CharSequence getDetail(int listSeq) {
        // The date, then three spaces, then the memo of that entry.
        return arrListRecordeDate.get(listSeq) + "   " + arrListMemo.get(listSeq);
    }
}
