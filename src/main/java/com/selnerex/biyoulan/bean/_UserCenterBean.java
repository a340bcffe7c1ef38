/*
 * Holds the sign-in answer for a user who has a delivery address: a status, a message and a list
 * of user records, each with a nested shop and address.
 */
package com.selnerex.biyoulan.bean;

import java.util.List;

/** Answer of user/plogin for a user with a delivery address. */
public class _UserCenterBean {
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
		public Shop shop;
		/**
		 * An object here; an answer whose address is an empty string fits _UserCenterBeanNoAddress
		 * instead.
		 */
		public Address address;

		public static class Shop {
			public String sel_id;
			public String sel_name;
			public String sel_shopName;
			/**
			 * The only int field in this answer; every other value is a string.
			 */
			public int sel_password;
		}

		public static class Address {
			/** "province,city,area,street" */
			public String address_str;
			public String addresid;
			public String shr_mobile;
			public String consignee_username;
			public String province;
			public String city;
			public String area;
		}
	}
}
