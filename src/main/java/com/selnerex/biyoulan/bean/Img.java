package com.selnerex.biyoulan.bean;

import java.io.Serializable;

/** One image of a geek post. */
public class Img implements Serializable {
	private String url;

	public String getUrl() {
		return url;
	}
}
