/*
 * Static helpers used across the app: a device-bound privilege check built from the IMEI, Wi-Fi
 * and connectivity queries, file and stream reading with URL and Base64 encoding, and blocking
 * HTTP POSTs. Nothing is shared between calls, and each network helper creates its own client.
 * Most helpers report failure by logging through LogProxy and returning null or false instead of
 * throwing. The network calls block the calling thread until the response body is fully read.
 */
package com.fenrabex.netkeeper.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class Util {

    /**
     * Accepts one fixed code string outright and rejects an empty one. Any other code must exactly
     * match encode for this device, so a code built from one IMEI fails on any other.
     */
    public static boolean checkPrivilege(Context context,String privilege) {

        if ("<PRIVILEGE_CODE>".equals(privilege)) {
            return true;
        }else if ("".equals(privilege)) {
             return false;
        }else if (!privilege.equals(encode(context))) {
            return false;
        }
        return true;
    }


    //获得权限的码
    public static String encode(Context context) {
        //获得手机的IMEI编码
        String imei = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        StringBuffer sb = new StringBuffer();
        char[] ccc = imei.toCharArray();
        // Each IMEI character is appended as its decimal char value, so an IMEI starting "35"
        // yields "5153" before the "zt" suffix is added.
        for (char cc: ccc) {
            sb.append((int)cc);
        }
        String str =  sb.toString() + "zt";
        return str;
    }

    /**
     * 给一系列的控件 设置  ClickListener。
     */
    public static void setOnClickListener(View.OnClickListener listener, View... views) {
        for (View v : views) {
            v.setOnClickListener(listener);
        }
    }

    /**
     * Returns the SSID without its first and last character, or null when the context is null or
     * any lookup fails.
     */
    public static String getWifiName(Context pContext) {
        if (pContext != null) {
            try {
                // getWifiInfo may return null, and the resulting NullPointerException is caught
                // and logged below. Any other exception, such as a substring failure on an SSID
                // shorter than two characters, returns null without logging.
                String pWifiId = getWifiInfo(pContext).getSSID();
                // 去掉 SSID 两端的引号
                return pWifiId.substring(1, pWifiId.length()-1);
            } catch (NullPointerException e) {
                LogProxy.i("NetKeeper", "尝试获取WIFI信息时出现空指针错误");
            } catch (Exception exception) {

            }
        }
        return null;
    }

    /**
     * Returns null when either the context or the WifiManager service is unavailable, so callers
     * must check before dereferencing.
     */
    public static WifiInfo getWifiInfo(Context pContext) {
        if (pContext != null) {
            WifiManager pWifiMgr = (WifiManager) (pContext.getSystemService(Context.WIFI_SERVICE));
            if (pWifiMgr != null) {
                return pWifiMgr.getConnectionInfo();
            }
        }
        return null;
    }

    /**
     * Returns the DHCP server address from the Wi-Fi lease, formatted by long2ip. Unlike
     * getWifiInfo, it does not null-check the WifiManager.
     */
    public static String getMaskAddress(Context pContext){
        if (pContext != null) {
            WifiManager pWifiMgr = (WifiManager) (pContext.getSystemService(Context.WIFI_SERVICE));
            DhcpInfo pDhcp = pWifiMgr.getDhcpInfo();
            return long2ip(pDhcp.serverAddress);
        }
        return null;
    }

    /**
     * Reads one character at a time with the platform default charset and closes the stream on
     * exit. On an IOException, whatever was read before the failure is returned rather than null.
     */
    public static String getContent(InputStream input) {
        StringBuffer pSb = new StringBuffer();
        int pChar;
        try (BufferedReader pBr = new BufferedReader(new InputStreamReader(input))) {
            while ((pChar = pBr.read()) != -1) {
                pSb.append((char) pChar);
            }
        } catch (IOException e) {
            LogProxy.i("NetKeeper", "获取输入流数据出现错误。");
            LogProxy.i("NetKeeper", e.getMessage());
        }
        return pSb.toString();
    }

    /**
     * URLEncoding 文件内容。
     *
     * @param name 文件名 。
     */
    public static String urlencodeFile(String name) {
        // Null or empty names return null before any file access.
        if (name == null || name.equals("")) {
            return null;
        }

        File pFile = new File(name);
        // FileReader decodes with the platform default charset, and the text is then
        // percent-encoded as UTF-8, so a space becomes "+" and "é" becomes "%C3%A9".
        try (FileReader pFr = new FileReader(pFile)) {

            int i;
            StringBuffer pSb = new StringBuffer();
            while ((i = pFr.read()) != -1) {
                pSb.append((char) i);
            }
            return URLEncoder.encode(pSb.toString(), "UTF-8");
        } catch (FileNotFoundException e) {
            LogProxy.i("NetKeeper", "文件编码 ： 文件不存在。请求的文件为：" + name);
        } catch (Exception exception) {
            LogProxy.i("NetKeeper", "文件编码 ： 出现了一些错误。请求的文件为：" + name);
            LogProxy.i("NetKeeper", exception.getMessage());
        }

        // Reached after either failure is logged, so callers cannot tell a missing file from a
        // read or encoding error.
        return null;
    }

    /**
     * Base64 编码文件。
     * 文件内容先进行 URLEncoding，再进行 Base64 编码
     *
     * @param name 文件名称。
     */
    public static String base64File(String name) {

        // A null from urlencodeFile covers empty names, missing files and read errors alike, and
        // is passed through without calling Base64.encode.
        String pCont = urlencodeFile(name);

        if (pCont == null) {
            return null;
        } else {
            return Base64.encode(pCont);
        }
    }

    //将IP的整数形式转换成IP地址形式
    public static String long2ip(long ip) {
        StringBuffer sb = new StringBuffer();
        sb.append(String.valueOf((ip & 0x000000FF)));
        sb.append('.');
        sb.append(String.valueOf((ip >> 8 & 0x000000FF)));
        sb.append('.');
        sb.append(String.valueOf((ip >> 16 & 0x000000FF)));
        sb.append('.');
        sb.append(String.valueOf((ip >> 24 & 0x000000FF)));
        return sb.toString();
    }


    /**
     * Sends the string as a UTF-8 text/plain body and returns the response body read by
     * getContent, or null if the request or the read throws.
     */
    public static String postToUrl(String url, String post) {
        try {
            // A new client is built per call, so no cookies or pooled connections carry over
            // between requests.
            HttpClient hc = new DefaultHttpClient();
            HttpPost hPost = new HttpPost(url);
            StringEntity sEntity = new StringEntity(post, "UTF-8");

            sEntity.setContentType("text/plain");

            hPost.setEntity(sEntity);
            hPost.setHeader("Content-Type", "text/plain;charset=UTF-8");
            hPost.setHeader("User-Agent", "Pharaoh Application - Pharaoh NetKeeper Android");

            // Blocks the calling thread until the server responds; the body is then drained fully
            // by getContent before returning.
            HttpResponse hRes = hc.execute(hPost);
            return getContent(hRes.getEntity().getContent());
        } catch (Exception e) {
            LogProxy.i("NetKeeper", "网络请求 - POST ： 发送到 " + url + " 的请求数据出现异常\n");
            LogProxy.i("NetKeeper", e.getMessage());
        }

        return null;

    }

    /**
     * Works like the string overload, but the pairs are form-encoded as UTF-8, e.g. a=1 and b="x
     * y" become "a=1&b=x+y", while the declared content type stays text/plain.
     */
    public static String postToUrl(String url, List<NameValuePair> params) {
        try {
            HttpClient pHc = new DefaultHttpClient();
            HttpPost pHPost = new HttpPost(url);

            UrlEncodedFormEntity pUEFE = new UrlEncodedFormEntity(params, "UTF-8");
            pUEFE.setContentType("text/plain");


            pHPost.setEntity(pUEFE);
            pHPost.setHeader("Content-Type", "text/plain;charset=UTF-8");
            pHPost.setHeader("User-Agent", "Pharaoh Application - Pharaoh NetKeeper Android");
            HttpResponse pHres = pHc.execute(pHPost);

            return getContent(pHres.getEntity().getContent());
        } catch (Exception e) {
            LogProxy.i("NetKeeper", "网络请求 - POST ： 发送到 " + url + " 的请求数据出现异常\n");
            LogProxy.i("NetKeeper", e.getMessage());
        }
        return null;
    }

    /**
     * Scans every network the ConnectivityManager reports and returns true on the first connected
     * Wi-Fi one. getConnectivity returns null for a null context, so the context must be non-null
     * here.
     */
    public static boolean isWifiNetwork(Context pContext) {

        NetworkInfo[] pNetInfo = getConnectivity(pContext).getAllNetworkInfo();
        for (NetworkInfo x : pNetInfo) {
            if (x.getType() == ConnectivityManager.TYPE_WIFI && x.isConnected()) {
                return true;
            }

        }
        return false;
    }

    /**
     * Unlike isWifiNetwork, queries only the Wi-Fi entry and returns false for a null context or
     * missing Wi-Fi info. Any state other than CONNECTED, such as CONNECTING, also counts as not
     * connected.
     */
    public static boolean isWifiConnected(Context pContext) {
        if (pContext != null) {
            ConnectivityManager pCon = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo pWifi = pCon.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo.State pNetState = pWifi != null ? pWifi.getState() : null;
            if (pNetState != null) {
                if (pNetState == NetworkInfo.State.CONNECTED) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }


    /**
     * Returns null for a null context rather than throwing.
     */
    public static ConnectivityManager getConnectivity(Context pContext) {
        return pContext != null ? (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE) : null;
    }
}
