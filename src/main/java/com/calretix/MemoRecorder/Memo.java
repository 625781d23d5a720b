/*
 * Shows and edits the title and memo stored for one recording, which is named by the "fileName",
 * "fullPath" and "uri" extras of the starting intent. onCreate looks up the list row whose path
 * contains fileName and fills the two edit fields and the labels from it. The buttons then save
 * the fields, share the audio uri, delete the recording after a confirmation dialog, or just
 * close. After a save or a delete, the list in ListAQ is reloaded through its static instance, if
 * one exists, before this activity finishes.
 */
package com.calretix.MemoRecorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;

public class Memo extends Activity {

    /**
     * Fields start empty, so when no row matches the file they are shown as empty text.
     */
    String fileName = "";
    String fullPath = "";
    String RecordDate = "";
    String Memo = "";
    String Title = "";
    /**
     * Set in onCreate, so it refers to the most recently created instance.
     */
    public static Memo mThis;
    EditText editTextTitle, editTextMemo;
    TextView TextViewFNm, TextViewDate;
    ImageButton imageButtonCancel, imageButtonSave, imageButtonDel, imageButtonShare;
    static MyDBHelper mDBHelper;
    Uri artUri;
    private String banner_id = "YOUR_AD_UNIT_ID";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memo);
        mThis = this;
        // Each create replaces the shared helper.
        mDBHelper = new MyDBHelper(mThis, MyDBHelper.dbNm, null, MyDBHelper.dbVer);
        editTextTitle = findViewById(R.id.editTextTitle);
        editTextMemo = findViewById(R.id.editTextMemo);
        TextViewFNm = findViewById(R.id.TextViewFNm);
        TextViewDate = findViewById(R.id.TextViewRecordDate);
        imageButtonCancel = findViewById(R.id.imageButtonCancel);
        imageButtonCancel.setOnClickListener(view -> act_imageButtonCancel());
        imageButtonSave = findViewById(R.id.imageButtonSave);
        imageButtonSave.setOnClickListener(view -> act_imageButtonSave());
        imageButtonDel = findViewById(R.id.imageButtonDel);
        imageButtonDel.setOnClickListener(view -> act_imageButtonDel());
        imageButtonShare = findViewById(R.id.imageButtonShare);
        imageButtonShare.setOnClickListener(view -> act_imageButtonShare());

        Intent intent = getIntent();
        fileName = intent.getStringExtra("fileName");
        fullPath = intent.getStringExtra("fullPath");
        // The uri extra is parsed once and then used both for sharing and for deleting through the
        // content resolver.
        artUri = Uri.parse(intent.getStringExtra("uri"));
        // The storage root is used as a regular-expression pattern and removed, so
        // "/storage/emulated/0/Music/a.m4a" is shown as "/Music/a.m4a".
        String fPath = fullPath.replaceAll(Environment.getExternalStorageDirectory().getAbsolutePath(), "");
        TextViewFNm.setText(fPath);

        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        // Single quotes are doubled to keep the SQL literal intact, and the pattern is a substring
        // match, so only the first row whose path contains fileName is read.
        Cursor c1 = db.rawQuery("SELECT * FROM MemoRecorderList WHERE path like '%" + fileName.replaceAll("'", "''") + "%'", null);
        if (c1.moveToNext()) {
            Memo = c1.getString(c1.getColumnIndexOrThrow("memo"));
            Title = c1.getString(c1.getColumnIndexOrThrow("title"));
            RecordDate = c1.getString(c1.getColumnIndexOrThrow("RecordDate"));
        }
        // Common.convertRecordDate receives the file name and the stored date, which stays empty
        // when no row was found.
        RecordDate = Common.convertRecordDate(fileName,RecordDate);
        c1.close();
        db.close();
        TextViewDate.setText("" + RecordDate);
        editTextMemo.setText("" + Memo);
        editTextTitle.setText("" + Title);
    }

    /**
     * Sends the recording's uri as EXTRA_STREAM with an audio MIME type through the system
     * chooser, which has no title here.
     */
    private void act_imageButtonShare() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("audio/*");
        shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
        shareIntent.putExtra(Intent.EXTRA_STREAM, artUri);
        startActivity(Intent.createChooser(shareIntent, null));
    }

    private void act_imageButtonDel() {
        // Id 1 is the only id for which createDialog adds a message and buttons.
        this.createDialog(1).show();
    }

    /**
     * The same substring lookup as onCreate decides between updating every row whose path contains
     * fileName and inserting a new row with fileName as its path.
     */
    private void act_imageButtonSave() {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        Cursor c1 = db.rawQuery("SELECT * FROM MemoRecorderList  WHERE path like '%" + fileName.replaceAll("'", "''") + "%'", null);
        if (c1.moveToNext()) {
            db.execSQL("update  MemoRecorderList  set  memo = '"+editTextMemo.getText().toString().replaceAll("'", "''")+"' , title = '"+editTextTitle.getText().toString().replaceAll("'", "''")+"' WHERE path like '%" + fileName.replaceAll("'", "''") + "%'");
        } else db.execSQL("insert into  MemoRecorderList  (path ,  memo , title  )  values  (  '" + fileName.replaceAll("'", "''") + "', '" + editTextMemo.getText().toString().replaceAll("'", "''") + "', '"+editTextTitle.getText().toString().replaceAll("'", "''")+"')  ;");
        c1.close();
        db.close();
        // The list is reloaded before finish so that it shows the new title right away.
        if (ListAQ.mThis!= null)
            ListAQ.mThis.getMp3Media();
        finish();
    }

    private void act_imageButtonCancel() {
        finish();
    }

    /**
     * Any id other than 1 gets a dialog with no title, message or buttons.
     */
    protected Dialog createDialog(int id) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        switch (id) {
            case 1:
                alertDialog.setTitle("Notice");
                alertDialog.setMessage(getResources().getString(R.string.s11));
                alertDialog.setPositiveButton("OK", (dialogInterface, i) -> {
                    // From API 29 the content resolver delete alone removes the recording, and
                    // older versions also delete the file at fullPath directly.
                    getApplicationContext().getContentResolver().delete(artUri, null, null);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                        new File(fullPath).delete();
                    if (ListAQ.mThis!= null)
                        ListAQ.mThis.getMp3Media();
                    finish();
                });
                // Cancel only dismisses the dialog, and the recording and the activity stay as
                // they are.
                alertDialog.setNegativeButton("Cancel", (dialog1, id1) -> dialog1.cancel());
                break;
        }

        return alertDialog.create();
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    public void onDestroy() {
        super.onDestroy();
    }
}
