/*
 * Keeps the signed-in user as one shared object that mirrors a private SharedPreferences file
 * field by field. instance loads it lazily on first use, reading each non-static field under its
 * own name, with int fields through getInt and all others through getString, and later calls
 * return the same object. Callers change fields through the public fields or setters, then call
 * save to write every field back. logout clears the file and builds a blank instance. The static
 * methods are synchronized on the class, but field reads and writes take no lock.
 */
package com.selnerex.biyoulan.bean;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The signed-in user, one instance for the app, kept in the SharedPreferences file "user_info".
 * Every instance field is saved and restored by name.
 */
public class UserInfo {

    private static final String PREFS = "user_info";
    /**
     * Null before the first instance call and briefly inside logout; every instance call after
     * that returns this same object.
     */
    private static UserInfo current;

    /**
     * Each field's name is its preference key, so renaming a field loses what was saved under the
     * old name; an absent key loads "" for strings and 0 for the int.
     */
    public String token = "";
    public String mobile = "";
    public String nickrname = "";
    public String weixin = "";
    public String gender = "";
    public String headportraits = "";
    public String uid = "";
    public String type = "";
    public String upsellertype = "";
    public String sel_id = "";
    public String sel_name = "";
    public String sel_shopName = "";
    /**
     * The only int field, saved with putInt and loaded with getInt. A new field of another
     * non-String type would be loaded through getString, and Field.set would then throw
     * IllegalArgumentException, which the catch below does not handle.
     */
    public int sel_password;
    public String addresid = "";
    public String address_str = "";
    public String shr_mobile = "";
    public String con_username = "";
    public String reg_time = "";
    public String provinceId = "";
    public String cityId = "";
    public String areaId = "";
    public String buyorshopcart = "";

    public static synchronized UserInfo instance(Context context) {
        if (current == null) {
            current = new UserInfo();
            SharedPreferences sp = prefs(context);
            // All fields are public, so IllegalAccessException is not expected; it is rethrown
            // unchecked.
            try {
                for (Field f : fields()) {
                    if (f.getType() == int.class) {
                        f.setInt(current, sp.getInt(f.getName(), 0));
                    } else {
                        f.set(current, sp.getString(f.getName(), ""));
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return current;
    }

    public static synchronized void save(Context context) {
        // Goes through instance, so save works even before anything has loaded the user, and it
        // writes the in-memory object.
        UserInfo info = instance(context);
        SharedPreferences.Editor editor = prefs(context).edit();
        try {
            for (Field f : fields()) {
                if (f.getType() == int.class) {
                    editor.putInt(f.getName(), f.getInt(info));
                } else {
                    Object value = f.get(info);
                    // A null string is stored as "", so after a reload the field reads "" and
                    // never null.
                    editor.putString(f.getName(), value == null ? "" : value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // commit writes synchronously and blocks the caller until the file is written, unlike
        // apply.
        editor.commit();
    }

    /** Forgets the signed-in user, in memory and on disk. */
    public static synchronized void logout(Context context) {
        // The file is cleared before current is dropped, so the rebuilt instance reads only
        // defaults: "" for strings and 0 for sel_password.
        prefs(context).edit().clear().commit();
        current = null;
        // Rebuilds at once, so later instance calls return a blank user whose isLogin is false
        // because token is "".
        instance(context);
    }

    public boolean isLogin() {
        // True only for a non-empty token, so a token saved as "" counts as signed out.
        return token != null && token.length() > 0;
    }

    private static SharedPreferences prefs(Context context) {
        // Goes through the application context, so the same file is reached whichever Context is
        // passed.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static Field[] fields() {
        java.util.List<Field> list = new java.util.ArrayList<Field>();
        // getDeclaredFields returns private fields but not inherited ones, in no fixed order;
        // order does not matter because each field is keyed by name. Static fields such as PREFS
        // and current are skipped, so they never reach the file.
        for (Field f : UserInfo.class.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                list.add(f);
            }
        }
        return list.toArray(new Field[0]);
    }

    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    /**
     * Only the nickrname and weixin getters turn null into ""; the other getters return the field
     * as is.
     */
    public String getNickrname() { return nickrname == null ? "" : nickrname; }
    public void setNickrname(String nickrname) { this.nickrname = nickrname; }
    public String getWeixin() { return weixin == null ? "" : weixin; }
    public void setWeixin(String weixin) { this.weixin = weixin; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public String getHeadportraits() { return headportraits; }
    public void setHeadportraits(String headportraits) { this.headportraits = headportraits; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getUpsellertype() { return upsellertype; }
    public void setUpsellertype(String upsellertype) { this.upsellertype = upsellertype; }
    public String getSel_id() { return sel_id; }
    public void setSel_id(String sel_id) { this.sel_id = sel_id; }
    public String getSel_name() { return sel_name; }
    public void setSel_name(String sel_name) { this.sel_name = sel_name; }
    public String getSel_shopName() { return sel_shopName; }
    public void setSel_shopName(String sel_shopName) { this.sel_shopName = sel_shopName; }
    public int getSel_password() { return sel_password; }
    public void setSel_password(int sel_password) { this.sel_password = sel_password; }
    public String getAddresid() { return addresid; }
    public void setAddresid(String addresid) { this.addresid = addresid; }
    public String getAddress_str() { return address_str; }
    public void setAddress_str(String address_str) { this.address_str = address_str; }
    public String getShr_mobile() { return shr_mobile; }
    public void setShr_mobile(String shr_mobile) { this.shr_mobile = shr_mobile; }
    public String getCon_username() { return con_username; }
    public void setCon_username(String con_username) { this.con_username = con_username; }
    public String getReg_time() { return reg_time; }
    public void setReg_time(String reg_time) { this.reg_time = reg_time; }
    public String getProvinceId() { return provinceId; }
    public void setProvinceId(String provinceId) { this.provinceId = provinceId; }
    public String getCityId() { return cityId; }
    public void setCityId(String cityId) { this.cityId = cityId; }
    public String getAreaId() { return areaId; }
    public void setAreaId(String areaId) { this.areaId = areaId; }
    public String getBuyorshopcart() { return buyorshopcart; }
    public void setBuyorshopcart(String buyorshopcart) { this.buyorshopcart = buyorshopcart; }
}
