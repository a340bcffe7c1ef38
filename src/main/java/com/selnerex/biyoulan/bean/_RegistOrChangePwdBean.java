/*
 * Holds the registration answer: a status, a message and a list of new-user records carrying
 * token, mobile, nickname, uid and type.
 */
package com.selnerex.biyoulan.bean;

import java.util.List;

/** Answer of user/reg: the new user. */
public class _RegistOrChangePwdBean {
	public String status;
	public String msg;
	public List<Data> data;

	public static class Data {
		public String token;
		public String mobile;
		public String nickrname;
		public String uid;
		public String type;
	}
}
