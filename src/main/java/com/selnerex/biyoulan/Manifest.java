/*
 * Permission names kept as string constants in a nested permission class.
 */
package com.selnerex.biyoulan;

public final class Manifest {

	public static final class permission {
		public static final String FLASHLIGHT="android.permission.FLASHLIGHT";
	    public static final String JPUSH_MESSAGE="com.selnerex.biyoulan.permission.JPUSH_MESSAGE";;
	}

}
