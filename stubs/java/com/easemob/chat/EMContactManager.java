// Stand-in for the easemob chat SDK (a sign-in and messaging service): contacts; no contact events arrive here.
package com.easemob.chat;

public class EMContactManager {
    private static final EMContactManager INSTANCE = new EMContactManager();
    private EMContactListener contactListener;

    public static EMContactManager getInstance() {
        return INSTANCE;
    }

    /** Kept for contact events, which never arrive here. */
    public void setContactListener(EMContactListener listener) {
        contactListener = listener;
    }
}
