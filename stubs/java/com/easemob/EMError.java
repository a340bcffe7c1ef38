// Stand-in for the easemob chat SDK (a sign-in and messaging service): its error codes.
package com.easemob;

public class EMError {
    public static final int GENERAL_ERROR = -1;
    public static final int CONNECTION_CONFLICT = -1014;
    public static final int USER_REMOVED = -1023;
}
