// Stand-in for the easemob chat SDK (a sign-in and messaging service): SDK set-up; nothing to connect to here.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
    private static final EMChat INSTANCE = new EMChat();
    private Context appContext;

    public static EMChat getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public Context getAppContext() {
        return appContext;
    }

    /** Sign-in lasts for the process only, so there is no saved session to resume either way. */
    public void setAutoLogin(boolean autoLogin) {
    }

    public boolean isLoggedIn() {
        return EMChatManager.getInstance().getCurrentUser() != null;
    }
}
