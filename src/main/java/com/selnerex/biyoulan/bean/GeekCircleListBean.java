/*
 * Parsed answer of one page of posts: status and msg at the top level, and data.listinfo holding
 * the posts, each with its author, text, media lists and likers. List getters never return null.
 * The post list falls back to a fresh empty list on every call, while each post's img, video and
 * zambia lists are created once and stored, so items added to them stay.
 */
package com.selnerex.biyoulan.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Answer of geeks/index: one page of geek posts. */
public class GeekCircleListBean {
	private int status;
	private String msg;
	private Data data;

	public int getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<Listinfo> listinfo;

		/**
		 * A null listinfo yields a new list each call that is not stored, so anything added to it
		 * is lost.
		 */
		public List<Listinfo> getListinfo() {
			return listinfo == null ? new ArrayList<Listinfo>() : listinfo;
		}

		/** One post. */
		public static class Listinfo implements Serializable {
			private String t_id;
			private String name;
			private String portrait;
			private String content;
			/** "1" images, "2" video */
			private String res_type;
			/** "1" when the user liked it */
			private String is_zambia;
			private String share_url;
			private List<Img> img;
			private List<Video> video;
			private List<Zambia> zambia;

			public String getT_id() {
				return t_id;
			}

			public String getName() {
				return name;
			}

			public String getPortrait() {
				return portrait;
			}

			public String getContent() {
				return content;
			}

			public String getRes_type() {
				return res_type;
			}

			public String getIs_zambia() {
				return is_zambia;
			}

			public String getShare_url() {
				return share_url;
			}

			public List<Img> getImg() {
				if (img == null) {
					img = new ArrayList<Img>();
				}
				return img;
			}

			public List<Video> getVideo() {
				if (video == null) {
					video = new ArrayList<Video>();
				}
				return video;
			}

			public List<Zambia> getZambia() {
				if (zambia == null) {
					zambia = new ArrayList<Zambia>();
				}
				return zambia;
			}
		}
	}
}
