/*
 * Robolectric tests for AnsynHttpRequest.requestGetOrPost and its URL helpers, run against the
 * backend that Backend.start brings up. Each request test goes through send, which waits until the
 * shared callback has stored a response code in answer. The test then checks that code and the
 * body stored beside it. A server status of zero arrives as SUCCESS_HTTP and a status of one as
 * FAILURE_HTTP with a toast, while an unreachable server gives FAILURE_HTTP with no body.
 */
package com.selnerex.biyoulan.http;

import android.app.Application;

import com.selnerex.biyoulan.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnsynHttpRequestTest {

    /**
     * Index 0 holds the body and index 1 holds the response code. JUnit builds a new test instance
     * for each test, so both slots start null.
     */
    private final Object[] answer = new Object[2];
    private final ObserverCallBack callBack = new ObserverCallBack() {
        @Override
        public void back(String result, int code, int requestCode) {
            // The callback ignores requestCode and keeps only the latest answer, which suits one
            // request per test.
            answer[0] = result;
            answer[1] = code;
        }
    };
    private Application app;

    @Before
    public void setUp() {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
    }

    private void send(int type, String url, Map<String, String> params) {
        AnsynHttpRequest.requestGetOrPost(type, app, url, params, callBack, 1);
        // The wait is on the code and not the body, because a failed connection delivers a null
        // body and waiting on it would never end.
        Backend.await(() -> answer[1] != null);
    }

    @Test
    public void postWithStatusZeroReachesTheCallbackAsSuccess() {
        Map<String, String> params = new HashMap<>();
        params.put("token", "no-such-token");
        send(AnsynHttpRequest.POST, "https://api.example/index.php?g=api&m=user&a=maintain", params);
        assertEquals(HttpStaticApi.SUCCESS_HTTP, answer[1]);
        assertTrue(((String) answer[0]).contains("\"data\":\"1\""));
    }

    @Test
    public void statusOneIsAFailureAndToastsTheMessage() {
        Map<String, String> params = new HashMap<>();
        params.put("username", "13800000001");
        params.put("password", "wrong");
        send(AnsynHttpRequest.POST, "https://shop.example/index.php?g=api&m=user&a=plogin", params);
        assertEquals(HttpStaticApi.FAILURE_HTTP, answer[1]);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noServerIsAFailureWithNoResult() {
        // Nothing listens on port 1 of the loopback address, so the connection fails before any
        // HTTP exchange.
        send(AnsynHttpRequest.POST, "http://127.0.0.1:1/index.php", new HashMap<String, String>());
        assertEquals(HttpStaticApi.FAILURE_HTTP, answer[1]);
        assertNull(answer[0]);
    }

    @Test
    public void getCarriesTheParametersOfGetUrl() {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", "13800000001");
        params.put("password", "123456");
        // getUrl has already put the parameters into the query string, so the request itself gets
        // null parameters.
        send(AnsynHttpRequest.GET, AnsynHttpRequest.getUrl("https://shop.example/index.php?g=api&m=user&a=plogin", params), null);
        assertEquals(HttpStaticApi.SUCCESS_HTTP, answer[1]);
        assertTrue(((String) answer[0]).contains("13800000001"));
    }

    @Test
    public void utf8UrlEncodeEncodesOnlyCharactersAbove255() {
        // Worked example: space, '&' and 'é' (code 233, at most 255) stay as they are. '中'
        // (U+4E2D) becomes its three UTF-8 bytes, %E4%B8%AD.
        assertEquals("a b&é%E4%B8%AD", AnsynHttpRequest.Utf8URLencode("a b&é中"));
    }
}
