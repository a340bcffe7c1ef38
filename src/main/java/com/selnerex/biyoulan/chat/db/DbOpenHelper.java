/*
 * Opens the chat's local SQLite database, file "chat.db" at version 1, and creates its two tables
 * on first use. The contacts table is keyed by user name; the invitations table has an
 * autoincrement id and a shared unread count column. UserDao and InviteMessgeDao both get the
 * single instance through getInstance.
 */
package com.selnerex.biyoulan.chat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The chat's local database: contacts and invitations. */
public class DbOpenHelper extends SQLiteOpenHelper {

    static final String TABLE_CONTACTS = "contacts";
    static final String TABLE_INVITES = "new_friends_msgs";

    private static DbOpenHelper instance;

    private DbOpenHelper(Context context) {
        super(context, "chat.db", null, 1);
    }

    public static synchronized DbOpenHelper getInstance(Context context) {
        if (instance == null) {
            // Holding the application context rather than the caller's keeps a passed-in activity
            // from being retained by this shared instance.
            instance = new DbOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_CONTACTS
                + " (username TEXT PRIMARY KEY, nick TEXT, avatar TEXT)");
        // unreadMsgCount defaults to 0, so rows inserted without it start at zero.
        db.execSQL("CREATE TABLE " + TABLE_INVITES
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, groupid TEXT, reason TEXT,"
                + " status INTEGER, time INTEGER, unreadMsgCount INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
