/*
 * Creates and upgrades the SQLite database of download records, with one row per task in the
 * downloadinfo table.
 */
package com.sdk.inner.download.dbcontrol;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 下载记录数据库：表 downloadinfo，每个下载任务一行
 */
public class SQLiteHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "sdk_download.db";
    private static final int DB_VERSION = 1;

    public SQLiteHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE downloadinfo (id INTEGER PRIMARY KEY AUTOINCREMENT, taskID VARCHAR, "
                + "downLoadSize INTEGER, fileName VARCHAR, filePath VARCHAR, fileSize INTEGER, url VARCHAR)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards every saved download record before the table is created
        // again.
        db.execSQL("DROP TABLE IF EXISTS downloadinfo");
        onCreate(db);
    }
}
