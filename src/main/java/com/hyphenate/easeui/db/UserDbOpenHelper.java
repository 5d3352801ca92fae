/*
 * Opens the version 1 SQLite database ease_user.db and, on first open, creates its user table,
 * keyed by username.
 */
package com.hyphenate.easeui.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 联系人数据库：表 user 存环信 id（username）、昵称（nickName）和头像地址（icon）
 */
public class UserDbOpenHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "ease_user.db";
    private static final int DATABASE_VERSION = 1;

    public UserDbOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The primary key on username rejects a second row with the same username.
        db.execSQL("CREATE TABLE user (username TEXT PRIMARY KEY, nickName TEXT, icon TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
