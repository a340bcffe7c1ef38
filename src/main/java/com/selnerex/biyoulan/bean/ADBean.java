package com.selnerex.biyoulan.bean;

/** Answer of ad/index: the start-up ad. */
public class ADBean {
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
		/** "2": the ad is shown */
		private String advertisement;
		private String advertisement_url;
		/** seconds the ad stays */
		private String colse_time;

		public String getAdvertisement() {
			return advertisement;
		}

		public String getAdvertisement_url() {
			return advertisement_url;
		}

		public String getColse_time() {
			return colse_time;
		}
	}
}
