/*
 * Serializable liker entry of a post, holding uid and nickrname as received, each with a getter
 * and setter.
 */
package com.selnerex.biyoulan.bean;

import java.io.Serializable;

/** A user who liked a geek post. */
public class Zambia implements Serializable {
	private String uid;
	private String nickrname;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickrname() {
		return nickrname;
	}

	public void setNickrname(String nickrname) {
		this.nickrname = nickrname;
	}
}
