package com.selnerex.biyoulan.bean;

/** One person found by the radar: avatar URL, name and phone. */
public class RadarSearchResultBean {

    private String header;
    private String name;
    private String phone;

    public String getHeader() { return header; }
    public void setHeader(String header) { this.header = header; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
}
