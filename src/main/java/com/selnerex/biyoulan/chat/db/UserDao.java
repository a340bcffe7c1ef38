/*
 * Saves, deletes and loads chat contacts in the contacts table through the shared DbOpenHelper.
 * ChatHelper calls it to fill its contact map on first use and to keep the table in step as
 * contacts are added or removed.
 */
package com.selnerex.biyoulan.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.easemob.easeui.domain.EaseUser;

import java.util.HashMap;
import java.util.Map;

/** The chat contacts kept on the device. */
public class UserDao {

    private final DbOpenHelper helper;

    public UserDao(Context context) {
        helper = DbOpenHelper.getInstance(context);
    }

    public void saveContact(EaseUser user) {
        ContentValues values = new ContentValues();
        values.put("username", user.getUsername());
        values.put("nick", user.getNick());
        values.put("avatar", user.getAvatar());
        // replace inserts or overwrites by the user name primary key, so saving an existing
        // contact replaces its nick and avatar rather than failing.
        helper.getWritableDatabase().replace(DbOpenHelper.TABLE_CONTACTS, null, values);
    }

    public void deleteContact(String username) {
        helper.getWritableDatabase().delete(DbOpenHelper.TABLE_CONTACTS, "username = ?", new String[]{username});
    }

    public Map<String, EaseUser> getContactList() {
        // Keyed by user name; the primary key on username means each key appears once.
        Map<String, EaseUser> users = new HashMap<String, EaseUser>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(DbOpenHelper.TABLE_CONTACTS, new String[]{"username", "nick", "avatar"},
                null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                EaseUser user = new EaseUser(cursor.getString(0));
                user.setNick(cursor.getString(1));
                user.setAvatar(cursor.getString(2));
                users.put(user.getUsername(), user);
            }
        } finally {
            // Closed in finally so the cursor is released even when reading a row throws.
            cursor.close();
        }
        return users;
    }
}
