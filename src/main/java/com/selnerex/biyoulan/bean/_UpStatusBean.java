package com.selnerex.biyoulan.bean;

/** The state of the user's agent upgrade: status "1" pending … "5" not applied, with a message. */
public class _UpStatusBean {

    public Data data;

    public static class Data {
        public String status;
        public String msg;
    }
}
