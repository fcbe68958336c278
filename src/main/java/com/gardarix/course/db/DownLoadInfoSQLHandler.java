/*
 * Stores and reads back pairs of text values, contentlength and total, in a one-table SQLite
 * database so that a download can resume. Each insert or query builds its own helper, opens the
 * database and closes it before returning, so no connection is kept between calls. query returns
 * only the first row the cursor gives, or null when the table is empty.
 */
package com.gardarix.course.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//下载继续需要的数据库信息
public class DownLoadInfoSQLHandler {
    private Context context;

    public DownLoadInfoSQLHandler(Context context) {
        this.context = context;
    }

    /**
     * Adds a new row on every call instead of updating one, so several rows can build up while
     * query only ever reads the first.
     */
    public void insert(String contentLength, String total) {
        SQLHelper sqlHandler = new SQLHelper(context);
        SQLiteDatabase db = sqlHandler.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("contentlength", contentLength);
        values.put("total", total);

        db.insert(SQLHelper.TABLE_NAME, null, values);
        db.close();
    }

    public DownLoadInfo query() {
        SQLHelper sqlHandler = new SQLHelper(context);
        SQLiteDatabase db = sqlHandler.getWritableDatabase();
        Cursor cursor = db.query(SQLHelper.TABLE_NAME, null, null, null, null, null, null);
        DownLoadInfo info = null;
        if (cursor != null) {
            // moveToNext on a fresh cursor moves to the first row. On an empty table it returns
            // false and info stays null.
            if (cursor.moveToNext()) {
                String contentLength = cursor.getString(cursor.getColumnIndex("contentlength"));
                String total = cursor.getString(cursor.getColumnIndex("total"));
                info = new DownLoadInfo(contentLength, total);
            }
            cursor.close();
        }
        db.close();

        return info;
    }

    /**
     * 数据库帮助
     */
    public class SQLHelper extends SQLiteOpenHelper {
        private final static String DB_NAME = "myDL.db";
        private final static int VERSION = 1; // 表更新的时候，增加版本号
        public final static String TABLE_NAME = "DownLoad";

        /**
         * The "if not exists" clause keeps onCreate from failing against a file that already holds
         * the table.
         */
        private final static String CREATE_TABLE = "create table if not exists " + TABLE_NAME + "(id integer primary key autoincrement," +
                "" +
                "contentlength text,total text" +
                ");";

        public SQLHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            // The factory argument is ignored and null is passed on, so the default cursor factory
            // is always used.
            super(context, name, null, version);
        }

        public SQLHelper(Context ctx) {
            this(ctx, DB_NAME, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Raising VERSION drops the table and recreates it, which discards every stored row.
            db.execSQL("drop table " + TABLE_NAME + " ");
            onCreate(db);
        }

    }

    //用于数据传递
    public class DownLoadInfo {
        public String contentLength, total;

        public DownLoadInfo(String contentLength, String total) {
            this.contentLength = contentLength;
            this.total = total;
        }
    }
}
