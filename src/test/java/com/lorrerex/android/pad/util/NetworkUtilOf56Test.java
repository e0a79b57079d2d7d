package com.lorrerex.android.pad.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lorsavan.android.utils.network.ResultData;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilOf56Test {

    private Context context;

    @Before
    public void setUp() {
        StandInServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void doGetCodeReturnsStatusBodyAndCookies() throws Exception {
        // a vote answers with the new count in Set-Cookie, as the player reads it
        ResultData vote = NetworkUtilOf56.doGetCode(context,
                "http://stat.videoportal.example/user_action/action4.php?u=1&type=up&id=940401&url=940401", 10000, 10000, false);
        assertEquals(200, vote.statusCode);
        assertEquals("1", vote.data);
        assertEquals("ups=1", vote.cookies);

        ResultData count = NetworkUtilOf56.doGetCode(context,
                "http://stat.videoportal.example/stat/flv.php?id=940401&pct=1&cpm=1&forPct1=1", 10000, 10000, false);
        assertEquals(1, new JSONObject(count.data).getInt("ups"));

        // a status other than 200 comes back as it is, for the callers to check
        assertEquals(404, NetworkUtilOf56.doGetCode(context, "http://m.56.com/no/such/path", 10000, 10000, false).statusCode);
    }

    @Test
    public void doPostCodeSendsTheFormAndReturnsStatusBodyAndCookies() throws Exception {
        Map<String, String> login = new HashMap<String, String>();
        login.put("e", "demo_user");
        login.put("p", "demo123");
        ResultData signedIn = NetworkUtilOf56.doPostCode(context, "http://www.renren.com/t-signin2", login, 15000, 15000, false);
        assertEquals(200, signedIn.statusCode);
        assertEquals(0, new JSONObject(signedIn.data).getInt("code"));
        assertTrue(signedIn.cookies, signedIn.cookies.matches("pass_hex=\\w+"));

        JSONObject record = new JSONObject().put("Subject", URLEncoder.encode("网络 测试&=", "utf-8")).put("totaltime", 60)
                .put("id", 940402).put("dateline", 1300000000).put("playtime", 30).put("go_url", "http://www.videoportal.example/v.html");
        Map<String, String> form = new HashMap<String, String>();
        form.put("member_id", "net-test-4");
        form.put("view_recs", new JSONArray().put(record).toString());
        ResultData posted = NetworkUtilOf56.doPostCode(context, "http://msg.ua.videoportal.example/api/add_view_recs.php", form, 15000, 15000, false);
        assertEquals(200, posted.statusCode);
        assertEquals("1", posted.data);

        String list = NetworkUtilOf56.doGet(context, String.format(Global.API_USER_GET_VIEW_RECS, 0, "net-test-4", 10, ""));
        assertEquals("网络 测试&=", new JSONObject(list).getJSONArray("data").getJSONObject(0).getString("Subject"));
    }

    @Test(expected = IOException.class)
    public void aHostThatDoesNotResolveThrowsIOException() throws Exception {
        NetworkUtilOf56.doGetCode(context, "http://no-such-host.example/api/api.pad.php?type=5", 10000, 10000, false);
    }
}
