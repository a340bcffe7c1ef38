/*
 * Tracks the app's chat session as one shared instance. It keeps the signed-in chat user name and
 * a contact map, which is loaded from UserDao on first use and cleared on sign-out.
 * registerGroupAndContactListener must run before contact changes or a lost connection are seen.
 * Added and deleted contacts are written to the device database and to the in-memory map, then
 * announced with a local broadcast. A conflict or removed-account disconnect opens the home screen
 * with the matching extra. A front-first list of activities and a lazily built notifier are also
 * kept here.
 */
package com.selnerex.biyoulan.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.model.EaseNotifier;
import com.selnerex.biyoulan.NewMainActivity;
import com.selnerex.biyoulan.chat.db.UserDao;
import com.selnerex.biyoulan.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's side of the chat service: the signed-in chat user, the contacts, the screens in front
 * (for notices) and sign-out. Losing the account (signed in elsewhere, removed) sends the home
 * screen the {@code conflict} / {@code account_removed} extra.
 */
public class ChatHelper {

    /**
     * Created on first call of getInstance and kept for the life of the process.
     */
    private static ChatHelper instance;

    /**
     * Newest activity first: pushActivity inserts at index 0, so element 0 is the screen in front.
     */
    private final List<Activity> activityList = new ArrayList<Activity>();
    /**
     * Null until first read and again after a successful logout, which makes the next
     * getContactList reload from the database.
     */
    private Map<String, EaseUser> contactList;
    private EaseNotifier notifier;
    private String currentUserName;
    /**
     * Guards against adding a second contact listener and connection listener when registration is
     * called again.
     */
    private boolean listenersRegistered;

    /**
     * Synchronized so two threads calling at once still get a single instance.
     */
    public static synchronized ChatHelper getInstance() {
        if (instance == null) {
            instance = new ChatHelper();
        }
        return instance;
    }

    public void setCurrentUserName(String username) {
        currentUserName = username;
    }

    public String getCurrentUserName() {
        return currentUserName;
    }

    /** Listens, once, for contact changes and for the loss of the chat account. */
    public void registerGroupAndContactListener() {
        if (listenersRegistered) {
            return;
        }
        listenersRegistered = true;
        // The contact listener writes to the database and updates the same map that getContactList
        // returns.
        EMContactManager.getInstance().setContactListener(new ContactListener());
        EMChatManager.getInstance().addConnectionListener(new EMConnectionListener() {
            @Override
            public void onConnected() {
            }

            @Override
            public void onDisconnected(int error) {
                // Only these two errors lead to the home screen; any other disconnect is ignored
                // here.
                if (error == EMError.CONNECTION_CONFLICT) {
                    showHome("conflict");
                } else if (error == EMError.USER_REMOVED) {
                    showHome("account_removed");
                }
            }
        });
    }

    /** Signs out of the chat service, then tells the callback (which may be null). */
    public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
        // The helper's state is cleared only on success; on error the user name and contacts stay
        // as they were.
        EMChatManager.getInstance().logout(unbindDeviceToken, new EMCallBack() {
            @Override
            public void onSuccess() {
                // Clearing contactList here means the next user's contacts are read fresh from the
                // device.
                currentUserName = null;
                contactList = null;
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }
        });
    }

    /** The activity now in front. */
    public void pushActivity(Activity activity) {
        // A screen already in the list is not added again and keeps its position.
        if (!activityList.contains(activity)) {
            activityList.add(0, activity);
        }
    }

    public void popActivity(Activity activity) {
        activityList.remove(activity);
    }

    /** The contacts, read from the device the first time. */
    public synchronized Map<String, EaseUser> getContactList() {
        // The first call reads the whole contacts table once; later calls return the same map,
        // which the listener then keeps in step.
        if (contactList == null) {
            contactList = new UserDao(UIUtils.getContext()).getContactList();
        }
        return contactList;
    }

    public synchronized EaseNotifier getNotifier() {
        if (notifier == null) {
            notifier = new EaseNotifier(UIUtils.getContext());
        }
        return notifier;
    }

    private void showHome(String reason) {
        Context context = UIUtils.getContext();
        Intent intent = new Intent(context, NewMainActivity.class);
        // NEW_TASK is required because the start comes from the application context rather than an
        // activity; CLEAR_TOP with SINGLE_TOP reuses a running home screen instead of stacking
        // another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The extra's key is the reason itself, set to true, so the home screen tests for
        // "conflict" or "account_removed".
        context.startActivity(intent.putExtra(reason, true));
    }

    /** Keeps the stored contacts in step and tells the screens. */
    private class ContactListener implements EMContactListener {
        @Override
        public void onContactAdded(List<String> usernameList) {
            // Each name is saved to the database first and then put in the map, so both agree; a
            // name already stored is overwritten with a bare user.
            UserDao dao = new UserDao(UIUtils.getContext());
            for (String username : usernameList) {
                EaseUser user = new EaseUser(username);
                dao.saveContact(user);
                getContactList().put(username, user);
            }
            contactsChanged();
        }

        @Override
        public void onContactDeleted(List<String> usernameList) {
            // Removes the row and the map entry for each name, then sends one broadcast for the
            // whole list.
            UserDao dao = new UserDao(UIUtils.getContext());
            for (String username : usernameList) {
                dao.deleteContact(username);
                getContactList().remove(username);
            }
            contactsChanged();
        }

        @Override
        public void onContactInvited(String username, String reason) {
            // Invitations and agreements change nothing stored here; they only prompt listening
            // screens to refresh.
            contactsChanged();
        }

        @Override
        public void onContactAgreed(String username) {
            contactsChanged();
        }

        /**
         * A refusal sends no broadcast.
         */
        @Override
        public void onContactRefused(String username) {
        }

        /**
         * Sent through LocalBroadcastManager, so only receivers inside this app registered for
         * "action_contact_changed" get it.
         */
        private void contactsChanged() {
            LocalBroadcastManager.getInstance(UIUtils.getContext())
                    .sendBroadcast(new Intent("action_contact_changed"));
        }
    }
}
