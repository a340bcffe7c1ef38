// Stand-in for the easemob chat SDK (a sign-in and messaging service): listener of the chat connection.
package com.easemob;

public interface EMConnectionListener {
    void onConnected();

    /** error is one of the EMError codes. */
    void onDisconnected(int error);
}
