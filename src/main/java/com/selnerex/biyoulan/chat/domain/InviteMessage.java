package com.selnerex.biyoulan.chat.domain;

/** A friend or group invitation and what became of it. */
public class InviteMessage {

    public enum InviteMesageStatus {
        /** Someone invited me. */
        BEINVITEED,
        /** My invitation was refused. */
        BEREFUSED,
        /** My invitation was accepted. */
        BEAGREED,
        /** I accepted. */
        AGREED,
        /** I refused. */
        REFUSED
    }

    private int id;
    private String from;
    private long time;
    private String reason;
    private InviteMesageStatus status;
    private String groupId;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public String getReason() { return reason; }
    public void setReason(String reason) { this.reason = reason; }
    public InviteMesageStatus getStatus() { return status; }
    public void setStatus(InviteMesageStatus status) { this.status = status; }
    /** Null for a friend invitation. */
    public String getGroupId() { return groupId; }
    public void setGroupId(String groupId) { this.groupId = groupId; }
}
