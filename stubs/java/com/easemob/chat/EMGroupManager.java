// Stand-in for the easemob chat SDK (a sign-in and messaging service): groups; the user belongs to none here.
package com.easemob.chat;

public class EMGroupManager {
    private static final EMGroupManager INSTANCE = new EMGroupManager();

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    /** Groups live only in memory and there are none to load. */
    public void loadAllGroups() {
    }
}
