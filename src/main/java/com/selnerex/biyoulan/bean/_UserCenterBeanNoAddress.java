/*
 * Holds the same sign-in answer as _UserCenterBean but without the address member, for users who
 * have no address yet.
 */
package com.selnerex.biyoulan.bean;

import java.util.List;

/** Answer of user/plogin for a user with no address yet ("address":""). */
public class _UserCenterBeanNoAddress {
	public String status;
	public String msg;
	public List<Data> data;

	public static class Data {
		public String uid;
		public String token;
		public String mobile;
		public String nickrname;
		public String gender;
		public String type;
		public String reg_time;
		public String headportraits;
		public String weixin;
		/**
		 * Same shop fields as in _UserCenterBean, with sel_password an int as there.
		 */
		public Shop shop;

		public static class Shop {
			public String sel_id;
			public String sel_name;
			public String sel_shopName;
			public int sel_password;
		}
	}
}
