package com.lorsavan.android.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;

/**
 * 网络工具：网络状态查询，以及带超时、gzip 和 cookie 的 GET / POST 请求（正文按 UTF-8）。
 */
public class NetworkUtil {

    private static final int CONNECT_TIME_OUT = 10000;

    private static final int SOCKET_TIME_OUT = 10000;

    private Context mContext;

    public NetworkUtil(Context context) {
        mContext = context;
    }

    /**
     * @return 当前连接的网络类型：wifi、mobile 或 other，没有连接时为 null
     */
    public String getNetworkType() {
        NetworkInfo info = getActiveNetworkInfo(mContext);
        if (info == null || !info.isConnected()) {
            return null;
        }
        switch (info.getType()) {
        case ConnectivityManager.TYPE_WIFI:
            return "wifi";
        case ConnectivityManager.TYPE_MOBILE:
            return "mobile";
        default:
            return "other";
        }
    }

    /**
     * @return 当前有网络连接时为 true
     */
    public boolean checkNetworkInfo() {
        NetworkInfo info = getActiveNetworkInfo(mContext);
        return info != null && info.isConnected();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * 移动网络的 wap 接入点（cmwap、uniwap、3gwap、ctwap）要经过接入点的代理，给 HttpClient 设上这个代理。
     */
    public static void prepareCNWapNet(Context context, HttpClient httpClient) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return;
        }
        String apn = info.getExtraInfo();
        String host = Proxy.getDefaultHost();
        int port = Proxy.getDefaultPort();
        if (apn != null && apn.toLowerCase().contains("wap") && host != null && port > 0) {
            httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(host, port));
        }
    }

    public static String doGet(Context context, String url) throws IOException {
        return doGetCode(context, url, CONNECT_TIME_OUT, SOCKET_TIME_OUT, false, null).data;
    }

    /**
     * @param cookies 多个 cookie 用分号加空格分隔，例如 s1=v1; s2=v2，作为 Cookie 头发送
     * @return 状态码、响应里 Set-Cookie 的 cookie（同样的格式）和正文
     */
    public static ResultData doGetCode(Context context, String url, int connTimeout, int socketTimeout,
            boolean decompresseData, String cookies) throws IOException {
        HttpURLConnection conn = open(url, connTimeout, socketTimeout, decompresseData, cookies);
        try {
            return read(conn);
        } finally {
            conn.disconnect();
        }
    }

    public static ResultData doPostCode(Context context, String url, Map<String, String> paramas, int connTimeout,
            int socketTimeout, boolean decompresseData) throws IOException {
        return doPostCode(context, url, paramas, connTimeout, socketTimeout, decompresseData, null);
    }

    /**
     * 以 application/x-www-form-urlencoded（UTF-8）提交参数，其余同 doGetCode。
     */
    public static ResultData doPostCode(Context context, String url, Map<String, String> paramas, int connTimeout,
            int socketTimeout, boolean decompresseData, String cookies) throws IOException {
        StringBuilder form = new StringBuilder();
        if (paramas != null) {
            for (Map.Entry<String, String> entry : paramas.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
                if (entry.getValue() != null) {
                    form.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
        }
        byte[] body = form.toString().getBytes("UTF-8");
        HttpURLConnection conn = open(url, connTimeout, socketTimeout, decompresseData, cookies);
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            return read(conn);
        } finally {
            conn.disconnect();
        }
    }

    private static HttpURLConnection open(String url, int connTimeout, int socketTimeout, boolean decompresseData,
            String cookies) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(connTimeout);
        conn.setReadTimeout(socketTimeout);
        if (decompresseData) {
            conn.setRequestProperty("Accept-Encoding", "gzip");
        }
        if (cookies != null && cookies.length() > 0) {
            conn.setRequestProperty("Cookie", cookies);
        }
        return conn;
    }

    private static ResultData read(HttpURLConnection conn) throws IOException {
        ResultData resultData = new ResultData();
        resultData.statusCode = conn.getResponseCode();
        StringBuilder cookies = new StringBuilder();
        String value;
        for (int i = 0; (value = conn.getHeaderField(i)) != null; i++) {
            if ("Set-Cookie".equalsIgnoreCase(conn.getHeaderFieldKey(i))) {
                if (cookies.length() > 0) {
                    cookies.append("; ");
                }
                cookies.append(value.split(";")[0].trim());
            }
        }
        resultData.cookies = cookies.length() > 0 ? cookies.toString() : null;
        InputStream in = resultData.statusCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
        if (in != null) {
            try {
                if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                    in = new GZIPInputStream(in);
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, len);
                }
                resultData.data = new String(bytes.toByteArray(), "UTF-8");
            } finally {
                in.close();
            }
        }
        return resultData;
    }
}
