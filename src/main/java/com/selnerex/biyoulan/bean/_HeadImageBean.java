package com.selnerex.biyoulan.bean;

/** Answer of the avatar upload. */
public class _HeadImageBean {
	public String status;
	public String msg;
	public Data data;

	public static class Data {
		/** address to show */
		public String url;
		/** value to store as headportraits */
		public String save;
	}
}
