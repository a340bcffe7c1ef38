/*
 * Stores invitations in the new_friends_msgs table and reads them back newest first. The status
 * enum is stored by its ordinal, and the unread count is a single value written to every row. It
 * shares the database through DbOpenHelper, so it sees the same file as UserDao.
 */
package com.selnerex.biyoulan.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.selnerex.biyoulan.chat.domain.InviteMessage;

import java.util.ArrayList;
import java.util.List;

/** The invitations kept on the device, newest first, and the count of unread ones. */
public class InviteMessgeDao {

    private final DbOpenHelper helper;

    public InviteMessgeDao(Context context) {
        helper = DbOpenHelper.getInstance(context);
    }

    public void saveMessage(InviteMessage message) {
        ContentValues values = new ContentValues();
        values.put("username", message.getFrom());
        values.put("groupid", message.getGroupId());
        values.put("reason", message.getReason());
        values.put("time", message.getTime());
        // A null status is stored as 0, which reads back as BEINVITEED, the first constant of the
        // enum.
        values.put("status", message.getStatus() == null ? 0 : message.getStatus().ordinal());
        // insert returns the new row id, or -1 if the insert failed; that value is cast to int and
        // set on the message.
        message.setId((int) helper.getWritableDatabase().insert(DbOpenHelper.TABLE_INVITES, null, values));
    }

    public List<InviteMessage> getMessagesList() {
        List<InviteMessage> messages = new ArrayList<InviteMessage>();
        Cursor cursor = helper.getReadableDatabase().query(DbOpenHelper.TABLE_INVITES,
                new String[]{"id", "username", "groupid", "reason", "time", "status"},
                null, null, null, null, "id DESC");
        try {
            while (cursor.moveToNext()) {
                InviteMessage message = new InviteMessage();
                message.setId(cursor.getInt(0));
                message.setFrom(cursor.getString(1));
                message.setGroupId(cursor.getString(2));
                message.setReason(cursor.getString(3));
                message.setTime(cursor.getLong(4));
                // The stored ordinal indexes the enum's values, so reordering or removing
                // constants would change or break what old rows read back as.
                message.setStatus(InviteMessage.InviteMesageStatus.values()[cursor.getInt(5)]);
                messages.add(message);
            }
        } finally {
            cursor.close();
        }
        return messages;
    }

    public void deleteMessage(String from) {
        // Deletes every row from that user, whatever its group or status.
        helper.getWritableDatabase().delete(DbOpenHelper.TABLE_INVITES, "username = ?", new String[]{from});
    }

    /** Sets the unread count (kept on every row). */
    public void saveUnreadMessageCount(int count) {
        ContentValues values = new ContentValues();
        values.put("unreadMsgCount", count);
        // With no where clause every row is updated; with no rows nothing is stored, and the count
        // reads back as 0.
        helper.getWritableDatabase().update(DbOpenHelper.TABLE_INVITES, values, null, null);
    }

    public int getUnreadMessagesCount() {
        // Because every row should hold the same value, reading any one row with LIMIT 1 is
        // enough.
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT unreadMsgCount FROM " + DbOpenHelper.TABLE_INVITES + " LIMIT 1", null);
        try {
            // Returns 0 when the table is empty.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
