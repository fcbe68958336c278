/*
 * Keeps the most recent phone number and password in a one-table SQLite database so that a later
 * start can log in again. Each public method builds a fresh SQLHelper, opens the database, does
 * one operation and closes it, so no connection is held between calls. insert replaces whatever is
 * stored, query reads the newest row back as a UserInfo or null, and delete empties the table. The
 * inner SQLHelper creates the table on first open and rebuilds it when VERSION rises.
 */
package com.gardarix.course.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//保存最近一次登录的手机号和密码, 用于自动登录
public class UserInfoSQLHandler {
    private Context context;

    public UserInfoSQLHandler(Context context) {
        this.context = context;
    }

    /**
     * 保存登录信息, 只保留最新的一条
     */
    public void insert(String phone, String password) {
        SQLHelper sqlHandler = new SQLHelper(context);
        SQLiteDatabase db = sqlHandler.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("phone", phone);
        values.put("password", password);

        // Delete and insert share one transaction, so the table ends up holding just the new row;
        // if an exception escapes before setTransactionSuccessful, endTransaction rolls back and
        // the old row survives.
        db.beginTransaction();
        try {
            db.delete(SQLHelper.TABLE_NAME, null, null);
            db.insert(SQLHelper.TABLE_NAME, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    /**
     * 查询保存的登录信息, 没有时返回null
     */
    public UserInfo query() {
        SQLHelper sqlHandler = new SQLHelper(context);
        SQLiteDatabase db = sqlHandler.getWritableDatabase();
        // Ordered newest id first and limited to 1, so even if several rows exist only the latest
        // one is read.
        Cursor cursor = db.query(SQLHelper.TABLE_NAME, null, null, null, null, null, "id desc", "1");
        UserInfo info = null;
        if (cursor != null) {
            // A fresh cursor sits before the first row; an empty table makes this false and leaves
            // info null.
            if (cursor.moveToNext()) {
                String phone = cursor.getString(cursor.getColumnIndex("phone"));
                String password = cursor.getString(cursor.getColumnIndex("password"));
                info = new UserInfo(phone, password);
            }
            cursor.close();
        }
        db.close();

        return info;
    }

    /**
     * 删除保存的登录信息(退出登录)
     */
    public void delete() {
        SQLHelper sqlHandler = new SQLHelper(context);
        SQLiteDatabase db = sqlHandler.getWritableDatabase();
        db.delete(SQLHelper.TABLE_NAME, null, null);
        db.close();
    }

    /**
     * 数据库帮助
     */
    public class SQLHelper extends SQLiteOpenHelper {
        private final static String DB_NAME = "userInfo.db";
        private final static int VERSION = 1; // 表更新的时候，增加版本号
        public final static String TABLE_NAME = "UserInfo";

        private final static String CREATE_TABLE = "create table if not exists " + TABLE_NAME + "(id integer primary key autoincrement," +
                "phone text,password text" +
                ");";

        public SQLHelper(Context ctx) {
            super(ctx, DB_NAME, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drops and recreates the table, so any saved login is lost when VERSION is raised.
            db.execSQL("drop table " + TABLE_NAME + " ");
            onCreate(db);
        }

    }

    //用于数据传递
    public class UserInfo {
        private String phone, password;

        public UserInfo(String phone, String password) {
            this.phone = phone;
            this.password = password;
        }

        public String getPhone() {
            return phone;
        }

        public String getPassword() {
            return password;
        }

        @Override
        public String toString() {
            // 密码不输出到日志
            return "UserInfo{phone='" + phone + "'}";
        }
    }
}
