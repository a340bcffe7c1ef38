// Stand-in for the easemob chat SDK (a sign-in and messaging service): a chat message; none arrive here.
package com.easemob.chat;

public class EMMessage {
    private final String from;
    private final long msgTime;

    public EMMessage(String from, long msgTime) {
        this.from = from;
        this.msgTime = msgTime;
    }

    public String getFrom() {
        return from;
    }

    public long getMsgTime() {
        return msgTime;
    }
}
