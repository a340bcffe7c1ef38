/*
 * Groups one shop's products under its id and name; it serializes whole only if the List passed to
 * setProducts is itself Serializable.
 */
package com.selnerex.biyoulan.bean;

import java.io.Serializable;
import java.util.List;

/** One shop's goods in the cart or in an order. */
public class BuyCarStore implements Serializable {

    private String sel_id;
    private String sel_shopName;
    /**
     * Null until setProducts is called; getProducts returns the stored list as is.
     */
    private List<BuyCarProduct> products;

    public String getSel_id() { return sel_id; }
    public void setSel_id(String sel_id) { this.sel_id = sel_id; }
    public String getSel_shopName() { return sel_shopName; }
    public void setSel_shopName(String sel_shopName) { this.sel_shopName = sel_shopName; }
    public List<BuyCarProduct> getProducts() { return products; }
    public void setProducts(List<BuyCarProduct> products) { this.products = products; }
}
