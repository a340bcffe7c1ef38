// Stand-in for the easemob chat SDK (a sign-in and messaging service): login and logout succeed, no messages arrive, downloadFile really downloads.
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private static final EMChatManager INSTANCE = new EMChatManager();

    private final List<EMEventListener> eventListeners = new CopyOnWriteArrayList<EMEventListener>();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
    /** No messages ever arrive, so there are no conversations. */
    private final Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
    private volatile String currentUser;
    private volatile String currentUserNick;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    /** Signs in at once; the callback runs on the main thread. */
    public void login(final String username, String password, final EMCallBack callBack) {
        main(new Runnable() {
            @Override
            public void run() {
                // Only an empty or blank username fails here, and the password is never checked;
                // the real SDK sends both to the easemob server, which rejects wrong credentials.
                if (username == null || username.trim().length() == 0) {
                    if (callBack != null) callBack.onError(EMError.GENERAL_ERROR, "empty username");
                    return;
                }
                currentUser = username;
                for (EMConnectionListener l : connectionListeners) l.onConnected();
                if (callBack != null) callBack.onSuccess();
            }
        });
    }

    public void logout(EMCallBack callBack) {
        logout(true, callBack);
    }

    /** There is no device token to unbind here; signs out and reports success on the main thread. */
    public void logout(boolean unbindDeviceToken, final EMCallBack callBack) {
        currentUser = null;
        currentUserNick = null;
        main(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) callBack.onSuccess();
            }
        });
    }

    public String getCurrentUser() {
        return currentUser;
    }

    /**
     * Connected here just means signed in, whereas the real SDK reports the state of its server
     * connection, which can drop while the user stays signed in.
     */
    public boolean isConnected() {
        return currentUser != null;
    }

    public boolean updateCurrentUserNick(String nick) {
        if (currentUser == null) return false;
        currentUserNick = nick;
        return true;
    }

    public String getCurrentUserNick() {
        return currentUserNick;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public void registerEventListener(EMEventListener listener) {
        if (listener != null && !eventListeners.contains(listener)) eventListeners.add(listener);
    }

    /** Events are never raised here, so the filter makes no difference. */
    public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        registerEventListener(listener);
    }

    public void unregisterEventListener(EMEventListener listener) {
        eventListeners.remove(listener);
    }

    /** Conversations live only in memory and there are none to load. */
    public void loadAllConversations() {
    }

    public Hashtable<String, EMConversation> getAllConversations() {
        return conversations;
    }

    public int getUnreadMsgsCount() {
        int n = 0;
        for (EMConversation c : conversations.values()) n += c.getUnreadMsgCount();
        return n;
    }

    /** Downloads remoteUrl to localPath on a background thread; the callback runs on that thread. */
    public void downloadFile(final String remoteUrl, final String localPath, final Map<String, String> headers,
                             final EMCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(localPath);
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(remoteUrl).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    if (headers != null) {
                        for (Map.Entry<String, String> h : headers.entrySet()) conn.setRequestProperty(h.getKey(), h.getValue());
                    }
                    int code = conn.getResponseCode();
                    if (code < 200 || code >= 300) throw new java.io.IOException("HTTP " + code);
                    if (file.getParentFile() != null) file.getParentFile().mkdirs();
                    long total = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buf = new byte[8192];
                        long done = 0;
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            done += n;
                            if (total > 0 && callBack != null) callBack.onProgress((int) (done * 100 / total), null);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    if (callBack != null) callBack.onSuccess();
                } catch (Exception e) {
                    file.delete();
                    if (callBack != null) callBack.onError(EMError.GENERAL_ERROR, String.valueOf(e.getMessage()));
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }
        }).start();
    }

    private static void main(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
