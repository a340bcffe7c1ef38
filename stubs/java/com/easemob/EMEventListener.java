// Stand-in for the easemob chat SDK (a sign-in and messaging service): listener of chat events.
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
