/*
 * Opens the app's SQLite database and keeps it in two tables: MemoRecorderConfig for key/data
 * settings and MemoRecorderList for one row per recording. Each helper takes a database the caller
 * has opened and does not close it. The helpers that write run a SELECT first and choose between
 * INSERT and UPDATE from the row count, and every string is put into the SQL text with its single
 * quotes doubled.
 */
package com.calretix.MemoRecorder;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDBHelper extends SQLiteOpenHelper {
    /**
     * Static, so the activities build their helpers with the same file name and version.
     */
    public static String dbNm = "eonMemoRecorder.db";
    public static int dbVer = 1;

    public MyDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public void onCreate(SQLiteDatabase db) {
        // Settings are stored as free key/data pairs, and key is not unique in the schema, so
        // uniqueness relies on putKeyData.
        db.execSQL("CREATE TABLE  IF NOT EXISTS MemoRecorderConfig(_id INTEGER PRIMARY KEY AUTOINCREMENT,  key TEXT, data TEXT  );");

        // Rows written by RecordingService hold the bare file name in path, the date in
        // milliseconds in RecordDate, and the content uri string in f1.
        db.execSQL("CREATE TABLE  IF NOT EXISTS MemoRecorderList  " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT,  " +
                "path varchar(3000)," +
                "RecordDur INTEGER(12)," +
                "RecordDate INTEGER(15), " +
                "importYN varchar(1)," +
                "mediaId INTEGER," +
                "f1 varchar(300)," +
                "f2 varchar(300)," +
                "f3 varchar(300)," +
                "f4 varchar(300)," +
                "f5 varchar(300)," +
                "f6 varchar(300)," +
                "f7 varchar(300)," +
                "f8 varchar(300)," +
                "f9 varchar(300)," +
                "delYn char(1)," +
                "regDt date," +
                "upDt date," +
                "title varchar(3000), " +
                "memo text);");
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Because onCreate uses IF NOT EXISTS, an upgrade leaves the existing tables and their
        // data as they are and adds no new columns.
        onCreate(db);
    }

    /**
     * Inserts the key when it is absent and otherwise overwrites the data of every row with that
     * key; a key such as it's is written as 'it''s'.
     */
    public void putKeyData(SQLiteDatabase db, String key, String data) {
        Cursor c1 = null;
        c1 = db.rawQuery("SELECT data FROM MemoRecorderConfig WHERE key='" + key.replaceAll("'", "''") + "'", null);

        if (c1.getCount() == 0) db.execSQL("insert into MemoRecorderConfig (key ,data) values  ( '" + key.replaceAll("'", "''") + "' , '" + data.replaceAll("'", "''") + "' );");
        else db.execSQL("update MemoRecorderConfig set data = '" + data.replaceAll("'", "''") + "'  where key ='" + key.replaceAll("'", "''") + "'  ");
        c1.close();
    }

    /**
     * Adds a row holding only the mediaId when none has it yet, and does nothing otherwise.
     */
    public void putMediaIdData(SQLiteDatabase db, String mediaId) {
        Cursor c1 = null;
        c1 = db.rawQuery("SELECT mediaId FROM MemoRecorderList WHERE mediaId='" + mediaId.replaceAll("'", "''") + "'", null);

        if (c1.getCount() == 0) db.execSQL("insert into MemoRecorderList (mediaId) values  ( '" + mediaId.replaceAll("'", "''") + "'  );");
        c1.close();
    }

    public void putImportData(SQLiteDatabase db, String path, String importYN) {
        Cursor c1 = null;
        c1 = db.rawQuery("SELECT path FROM MemoRecorderList WHERE path='" + path.replaceAll("'", "''") + "'", null);
        // Imported files live under /B/, the others under /A/
        String newPath = importYN.equals("Y") ? path.replace("/A/", "/B/") : path.replace("/B/", "/A/");
        // The lookup uses the path as given, so an existing row is found by its old path and
        // renamed; "x/A/r.m4a" with "Y" becomes "x/B/r.m4a".
        if (c1.getCount() == 0) db.execSQL("insert into MemoRecorderList (path , importYN ) values  ( '" + newPath.replaceAll("'", "''") + "'  , '" + importYN + "' );");
        else db.execSQL("update MemoRecorderList set  importYN =   '" + importYN.replaceAll("'", "''") + "'  , path =   '" + newPath.replaceAll("'", "''") + "'  where  path='" + path.replaceAll("'", "''") + "'");
        c1.close();
    }

    /**
     * Returns null when the key is missing, and otherwise the data of the first matching row.
     */
    public String getKeyData(SQLiteDatabase db, String key) {
        Cursor c1 = null;
        String result = null;

        c1 = db.rawQuery("SELECT data FROM MemoRecorderConfig WHERE key='" + key.replaceAll("'", "''") + "'", null);
        if (c1.getCount() == 0) {
            c1.close();
            return null;
        }

        c1.moveToNext();
        result = c1.getString(0);
        c1.close();
        return result;
    }

    public void removeMediaData(SQLiteDatabase db, long mediaId) {
        // Removes every row with this mediaId, and does nothing when there is none.
        db.execSQL("delete from MemoRecorderList where  mediaId =   '" + mediaId + "'  ;");
    }
}
