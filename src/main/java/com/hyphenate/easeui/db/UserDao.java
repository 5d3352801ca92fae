/*
 * Keeps contact profiles (username, nickname, avatar) in a local SQLite "user" table through one
 * shared instance wrapping UserDbOpenHelper. insertUser works as an upsert: it calls isExist first
 * and then updates or inserts, while getUser and getUserForContacts read rows back into EaseUser
 * objects. Every public method is synchronized on the one instance, so reads and writes from
 * different threads run one at a time.
 */
package com.hyphenate.easeui.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作用户相关的数据存储和存取
 */
public class UserDao {
    /**
     * Created once by getInstance, so only the context passed on the first call is used to build
     * the helper.
     */
    private static UserDao dao;
    private UserDbOpenHelper helper;

    //实例化这个数据库存储 对象
    private UserDao(Context context) {
        if (helper == null) {
            helper = new UserDbOpenHelper(context);
        }
    }

    /**
     * Synchronized, so two threads cannot build two helpers. Later calls ignore their context
     * argument and return the existing instance.
     */
    public static synchronized UserDao getInstance(Context context) {
        if (dao == null) {
            dao = new UserDao(context);
        }
        return dao;
    }

    /**
     * 将用户对象存入到数据库中
     */
    public synchronized void insertUser(EaseUser user) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();//存储数据的容器
        values.put("icon", user.getAvatar());
        values.put("username", user.getUsername());
        values.put("nickName", user.getNickname());

        // isExist locks the same object, and Java locks are reentrant, so this nested call does
        // not block. For example, saving user "a" twice gives one insert followed by one update of
        // the same row.
        boolean exist = isExist(user.getUsername());
        if (exist) {
            //更新
            int i = db.update("user", values, "username=?", new String[]{user.getUsername()});
            // update returns the number of rows changed, while insert returns the new row id, or
            // -1 if the insert failed.
            Log.e("message", i + "update");
        } else {
            //插入
            long l = db.insert("user", null, values);
            Log.e("message", l + "insert");
        }
    }

    /**
     * 删除所有的用户
     */
    public synchronized void deleteAll() {
        // Any failure while opening the database or deleting is printed and swallowed, so the
        // caller never sees an error.
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.delete("user", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 判断这个用户是否在数据库中已经存在
     */
    public synchronized boolean isExist(String userName) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("user", null, "username=?",
                new String[]{userName}, null, null, null);
        // moveToNext is true when at least one row has this username. The cursor is closed on both
        // paths before returning.
        if (cursor != null && cursor.moveToNext()) {
            cursor.close();
            return true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return false;
    }

    /**
     * 根据环信id查询用户头像
     */
    public synchronized EaseUser getUser(String username) {
        SQLiteDatabase database = helper.getReadableDatabase();
        // Stays null when no row matches, so callers must check for null.
        EaseUser bean = null;
        Cursor cursor = database.query("user", null, "username=?", new
                String[]{username}, null, null, null, null);
        int columnIndexIcon = cursor.getColumnIndex("icon");
        int columnIndexName = cursor.getColumnIndex("nickName");
        // Only the first matching row is read.
        if (cursor != null && cursor.moveToNext()) {
            //判断是否有好友
            bean = new EaseUser(username);
            bean.setNickname(cursor.getString(columnIndexName));
            bean.setAvatar(cursor.getString(columnIndexIcon));
            Log.e("message", cursor.getString(columnIndexName) + ",," + cursor.getString(columnIndexIcon));
        }
        cursor.close();
        return bean;
    }

    /**
     * 查询出来好友列表
     */
    public synchronized List<EaseUser> getUserForContacts() {
        List<EaseUser> beans = new ArrayList<>();
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor cursor = database.query("user", null, null, null, null, null, null, null);
        int columnIndexIcon = cursor.getColumnIndex("icon");
        int columnIndexUsername = cursor.getColumnIndex("username");
        int columnIndexName = cursor.getColumnIndex("nickName");
        while (cursor != null && cursor.moveToNext()) {
            // Joining with an empty string turns a null username column into the text "null"
            // instead of a null reference.
            EaseUser bean = new EaseUser("" + cursor.getString(columnIndexUsername));
            bean.setNickname(cursor.getString(columnIndexName));
            bean.setAvatar(cursor.getString(columnIndexIcon));
            beans.add(bean);
        }
        cursor.close();
        return beans;
    }


    /**
     * 更新好友的 昵称和头像
     *
     * @param userName   用户的id名字
     * @param icon       头像的地址
     * @param nickName 昵称
     */
    public synchronized void updateUserPicAndNickname(String userName, String icon, String nickName) {
        // Only rows that already exist are changed. Unlike insertUser, a missing username adds no
        // row, and null arguments are written as NULL.
        SQLiteDatabase database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("nickName", nickName);
        values.put("icon", icon);
        database.update("user", values, "username=? ",
                new String[]{userName});
    }
}
