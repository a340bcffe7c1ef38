/*
 * Serializable value object for one cart or order line, with a getter and setter per field and no
 * other logic, so it can travel in Intent extras or a Bundle. Every field is a string, quantity,
 * stock and price included, so any sum or comparison needs parsing first.
 */
package com.selnerex.biyoulan.bean;

import java.io.Serializable;

/** One goods (one spec and quantity) in the cart or in an order. */
public class BuyCarProduct implements Serializable {

    private String cart_id;
    private String g_name;
    private String sg_id;
    private String yd_id;
    private String yd_name;
    /**
     * Stock, quantity and price are compared as text unless parsed, and text order puts "10"
     * before "9".
     */
    private String yd_stock;
    private String crate;
    private String edition_img1;
    private String yd_mprice;
    private String yd_unit;
    /**
     * The shop id and name are repeated from BuyCarStore, but the name is spelled sel_shopname
     * here and sel_shopName there, so code copying between them must map the names by hand.
     */
    private String sel_id;
    private String sel_shopname;

    public String getCart_id() { return cart_id; }
    public void setCart_id(String cart_id) { this.cart_id = cart_id; }
    public String getG_name() { return g_name; }
    public void setG_name(String g_name) { this.g_name = g_name; }
    public String getSg_id() { return sg_id; }
    public void setSg_id(String sg_id) { this.sg_id = sg_id; }
    public String getYd_id() { return yd_id; }
    public void setYd_id(String yd_id) { this.yd_id = yd_id; }
    public String getYd_name() { return yd_name; }
    public void setYd_name(String yd_name) { this.yd_name = yd_name; }
    public String getYd_stock() { return yd_stock; }
    public void setYd_stock(String yd_stock) { this.yd_stock = yd_stock; }
    /** The quantity. */
    public String getCrate() { return crate; }
    public void setCrate(String crate) { this.crate = crate; }
    public String getEdition_img1() { return edition_img1; }
    public void setEdition_img1(String edition_img1) { this.edition_img1 = edition_img1; }
    public String getYd_mprice() { return yd_mprice; }
    public void setYd_mprice(String yd_mprice) { this.yd_mprice = yd_mprice; }
    public String getYd_unit() { return yd_unit; }
    public void setYd_unit(String yd_unit) { this.yd_unit = yd_unit; }
    public String getSel_id() { return sel_id; }
    public void setSel_id(String sel_id) { this.sel_id = sel_id; }
    public String getSel_shopname() { return sel_shopname; }
    public void setSel_shopname(String sel_shopname) { this.sel_shopname = sel_shopname; }
}
