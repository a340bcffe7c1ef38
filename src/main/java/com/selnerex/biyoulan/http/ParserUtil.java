package com.selnerex.biyoulan.http;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads the server's answers ({@code {"status":"0","msg":…,"data":…}}) into Bundles holding the keys
 * their callers read. Every Bundle has {@code status} and {@code msg}.
 */
public class ParserUtil {

    /** status and msg only. */
    public static Bundle parserStateMessage(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        Bundle bundle = new Bundle();
        bundle.putString("status", obj.getString("status"));
        bundle.putString("msg", obj.optString("msg"));
        return bundle;
    }

    /** Version check: edition ("2" = a newer version to install), version, download, update_info. */
    public static Bundle parserMainVersions(String json) throws JSONException {
        return withDataStrings(json, "edition", "version", "download", "update_info");
    }

    /** Message counts: help_url, sys_num, order_num (numbers as text, "0" when absent). */
    public static Bundle parserMyMessageList(String json) throws JSONException {
        Bundle bundle = withDataStrings(json, "help_url");
        JSONObject data = dataObject(new JSONObject(json));
        bundle.putString("sys_num", data.optString("sys_num", "0"));
        bundle.putString("order_num", data.optString("order_num", "0"));
        return bundle;
    }

    /** Agent-profile check: type, switch ("1" = open the page), complete_url. */
    public static Bundle parserToUpdateAgent(String json) throws JSONException {
        return withDataStrings(json, "type", "switch", "complete_url");
    }

    /**
     * Goods to order, by shop: {@code data} is an ArrayList of HashMaps with sel_id, sel_shopname and
     * order_info (an ArrayList of Maps of the goods' fields).
     */
    public static Bundle parserBuyCar(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        Bundle bundle = parserStateMessage(json);
        ArrayList<HashMap<String, Object>> shops = new ArrayList<HashMap<String, Object>>();
        JSONArray array = obj.optJSONArray("data");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject shop = array.getJSONObject(i);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("sel_id", shop.optString("sel_id"));
            map.put("sel_shopname", shop.optString("sel_shopname"));
            ArrayList<Map<String, String>> goods = new ArrayList<Map<String, String>>();
            JSONArray info = shop.optJSONArray("order_info");
            for (int j = 0; info != null && j < info.length(); j++) {
                goods.add(toMap(info.getJSONObject(j)));
            }
            map.put("order_info", goods);
            shops.add(map);
        }
        bundle.putSerializable("data", shops);
        return bundle;
    }

    /** A message list: {@code data} is an ArrayList of HashMaps of each message's fields. */
    public static Bundle parserMyMessageGetList(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        Bundle bundle = parserStateMessage(json);
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        JSONArray array = obj.optJSONArray("data");
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(new HashMap<String, Object>(toMap(array.getJSONObject(i))));
        }
        bundle.putSerializable("data", list);
        return bundle;
    }

    private static Bundle withDataStrings(String json, String... keys) throws JSONException {
        Bundle bundle = parserStateMessage(json);
        JSONObject data = dataObject(new JSONObject(json));
        for (String key : keys) {
            bundle.putString(key, data.optString(key));
        }
        return bundle;
    }

    /** The {@code data} object, or the answer itself when its fields sit at the top. */
    private static JSONObject dataObject(JSONObject obj) {
        JSONObject data = obj.optJSONObject("data");
        return data != null ? data : obj;
    }

    private static HashMap<String, String> toMap(JSONObject obj) {
        HashMap<String, String> map = new HashMap<String, String>();
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, obj.optString(key));
        }
        return map;
    }
}
