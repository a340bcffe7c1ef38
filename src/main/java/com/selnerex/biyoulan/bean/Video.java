package com.selnerex.biyoulan.bean;

import java.io.Serializable;

/** The video of a geek post and its still. */
public class Video implements Serializable {
	private String url;
	private String capture_url;

	public String getUrl() {
		return url;
	}

	public String getCapture_url() {
		return capture_url;
	}
}
