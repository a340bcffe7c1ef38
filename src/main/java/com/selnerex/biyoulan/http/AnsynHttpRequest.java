/*
 * Sends form-encoded POST or plain GET requests through the app-wide Volley queue, checks the JSON
 * "status" field of each reply, and reports it to an ObserverCallBack with the caller's request
 * code. requestGetOrPost first runs the URL through Utf8URLencode, decodes every body as UTF-8,
 * and lets isContinue pick SUCCESS_HTTP or FAILURE_HTTP. Network errors show a toast and report a
 * null result. getUrl builds query strings, and readBitmapViaVolley loads a scaled image into a
 * view.
 */
package com.selnerex.biyoulan.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.application.MyApplication;
import com.selnerex.biyoulan.utils.LogUtil;
import com.selnerex.biyoulan.utils.StringUtil;
import com.selnerex.biyoulan.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnsynHttpRequest {

    public static final String ENCODED_TYPE = "UTF-8";
    public static final int POST = 1, GET = 2;

    /**
     * http请求 1为POST，2为GET
     *
     * @param sendType     ------- 1为POST，2为GET
     * @param context      context
     * @param urls        -------- 链接地址
     * @param requestCode ----请求码
     * @param callBack
     */
    public static void requestGetOrPost(int sendType, final Context context, String urls,
                                        final Map<String, String> map,
                                        final ObserverCallBack callBack, final int requestCode) {
        // Only characters above 255 are percent-encoded here, so an already encoded URL or plain
        // ASCII passes through unchanged.
        String url = Utf8URLencode(urls);
        // A sendType other than POST or GET sends nothing, and the callback is never called.
        switch (sendType) {
            case POST:
                // POST sends the map as UTF-8 form fields. The body's "status" decides the code:
                // "0" gives SUCCESS_HTTP, "1" gives FAILURE_HTTP, and in both cases the raw body
                // is passed on.
                StringRequest mStringRequest = new StringRequest(Method.POST, url,
                        new Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                System.out.println("jx==POST==:" + response);
                                if (isContinue(context, response)) {
                                    callBack.back(response, HttpStaticApi.SUCCESS_HTTP,
                                            requestCode);
                                } else {
                                    callBack.back(response, HttpStaticApi.FAILURE_HTTP,
                                            requestCode);
                                }
                            }
                        }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On transport failures (timeout, no connection, HTTP error) result is
                        // null, unlike a server-side failure, which still carries the body.
                        ToastUtils.makeShortText(context, "请检查网络连接");
                        LogUtil.e(error.toString());
                        callBack.back(null, HttpStaticApi.FAILURE_HTTP, requestCode);
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        return map;
                    }

                    @Override
                    protected String getParamsEncoding() {
                        return ENCODED_TYPE;
                    }

                    @Override
                    protected Response<String> parseNetworkResponse(
                            NetworkResponse response) {
                        Response<String> superResponse = null;
                        try {
                            // The bytes are decoded as UTF-8 whatever charset the response headers
                            // declare, so Chinese text survives even when the server omits or
                            // misstates the charset.
                            String jsonString = new String(response.data, ENCODED_TYPE);
                            superResponse = Response.success(jsonString,
                                    HttpHeaderParser.parseCacheHeaders(response));
                        } catch (UnsupportedEncodingException e) {
                            superResponse = Response.error(new ParseError(e));
                        } catch (Exception je) {
                            superResponse = Response.error(new ParseError(je));
                        }
                        return superResponse;
                    }
                };
                // DefaultRetryPolicy takes (timeout ms, retries, backoff), so this gives a 10000
                // ms timeout from SUCCESS_HTTP's value, one retry, and no growth in timeout.
                // Changing SUCCESS_HTTP would change the timeout too.
                mStringRequest.setRetryPolicy(new DefaultRetryPolicy(
                        HttpStaticApi.SUCCESS_HTTP, 1, 1.0f));
                MyApplication.getRequestQueue(context).add(mStringRequest);
                break;
            case GET:
                // The GET branch never reads the map, so parameters must already be in the URL
                // (see getUrl).
                StringRequest mGetStringRequest = new StringRequest(url,
                        new Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                System.out.println("jx==get==:" + response);
                                if (isContinue(context, response)) {
                                    callBack.back(response, HttpStaticApi.SUCCESS_HTTP,
                                            requestCode);
                                } else {
                                    callBack.back(response, HttpStaticApi.FAILURE_HTTP,
                                            requestCode);
                                }
                            }
                        }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtils.makeShortText(context, "请检查网络连接");
                        LogUtil.e(error.toString());
                        callBack.back(null, HttpStaticApi.FAILURE_HTTP, requestCode);
                    }
                }) {

                    protected Response<String> parseNetworkResponse(
                            NetworkResponse response) {
                        Response<String> superResponse = null;
                        try {
                            String jsonString = new String(response.data, ENCODED_TYPE);
                            superResponse = Response.success(jsonString,
                                    HttpHeaderParser.parseCacheHeaders(response));
                        } catch (UnsupportedEncodingException e) {
                            superResponse = Response.error(new ParseError(e));
                        } catch (Exception je) {
                            superResponse = Response.error(new ParseError(je));
                        }
                        return superResponse;
                    }

                    @Override
                    protected String getParamsEncoding() {
                        return ENCODED_TYPE;
                    }
                };
                mGetStringRequest.setRetryPolicy(new DefaultRetryPolicy(
                        HttpStaticApi.SUCCESS_HTTP, 1, 1.0f));
                MyApplication.getRequestQueue(context).add(mGetStringRequest);
                LogUtil.e("REQUEST URL GET = " + url);
                break;
            default:
                break;
        }

    }


    /**
     * 检查response status 判断请求结果
     *
     * @param response
     * @return
     */
    private static boolean isContinue(Context context, String response) {
        boolean isContinue = true;
        try {
            JSONObject result = new JSONObject(response);
            if (result == null || !result.has("status")) {
                isContinue = false;
            } else {
                if (result.getString("status").equals("0")) {
                    isContinue = true;
                } else if (result.getString("status").equals("1")) {
                    isContinue = false;
                    ToastUtils.makeShortText(context, result.getString("msg"));

                }
            }
        } catch (JSONException e) {
            isContinue = false;
            e.printStackTrace();
        }
        return isContinue;
    }

    /**
     * Keeps every char from 0 to 255 as is, including spaces and '&', and turns each other char
     * into its UTF-8 bytes as %XX. Example: '中' (U+4E2D) gives bytes E4 B8 AD, so the output is
     * "%E4%B8%AD".
     */
    public static String Utf8URLencode(String text) {
        String result = "";
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= 0 && c <= 255) {
                result += c;
            } else {
                byte[] b = new byte[0];
                try {
                    // If getBytes threw, b would stay empty and the char would simply be dropped.
                    b = Character.toString(c).getBytes("UTF-8");
                } catch (Exception ex) {
                }
                for (int j = 0; j < b.length; j++) {
                    int k = b[j];
                    // Java bytes are signed, so 0xE4 reads as -28; adding 256 gives 228, which
                    // prints as "E4". Every byte that reaches this loop is at least 0x80, so the
                    // hex is always two digits.
                    if (k < 0) k += 256;
                    result += "%" + Integer.toHexString(k).toUpperCase();
                }
            }
        }
        return result;
    }

    /**
     * An empty URL does nothing and leaves the view's current image.
     */
    public static void readBitmapViaVolley(String url, final ImageView imageView, Context context) {
        if (!StringUtil.isEmpty(url)) {
            ImageRequest mRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap response) {

                    imageView.setImageBitmap(response);

                }
            }, 300, 200, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    imageView.setImageResource(R.drawable.ic_launcher);
                }
            });
            MyApplication.getRequestQueue(context).add(mRequest);
        }
    }

    /**
     * 拼接带参数的get请求地址
     */
    public static String getUrl(String url, HashMap<String, String> params) {
        StringBuilder builder = new StringBuilder(url);
        if (params != null && !params.isEmpty()) {
            //使用URLEncoder对参数进行编码
            builder.append("&");
            ArrayList<String> arrayList = new ArrayList<>(params.keySet());
            int size = arrayList.size();
            for (int i = 0; i < size; i++) {
                String key = arrayList.get(i);
                try {
                    builder.append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(params.get(key), "UTF-8")).append("&");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();

                }
            }
            // Removes the last "&". The leading one appended before the loop keeps this from
            // touching the base URL even if every encode failed.
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

}
