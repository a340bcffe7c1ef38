package com.selnerex.biyoulan.bean;

/** The home tab's answer (index/index); the tab reads its status only. */
public class HomeBean {

    public DataBean data;

    public static class DataBean {
    }
}
