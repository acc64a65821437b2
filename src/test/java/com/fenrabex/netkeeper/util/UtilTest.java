/*
 * Robolectric tests for the Util helpers, run against shadowed Android services, a temporary
 * folder and a local HTTP server. Each test sets the fake state it needs (device id, Wi-Fi info,
 * DHCP info, network state) through Robolectric shadows before calling Util. It then checks the
 * returned value or what the server received. The tests share no state besides the application
 * context made in setUp.
 */
package com.fenrabex.netkeeper.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards, so the file tests
     * leave nothing behind.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Context context;

    @Before
    public void setUp() {
        // The Robolectric application context, whose system services are shadows that the tests
        // can configure.
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void checkPrivilegeRefusesEmptyAndWrongCodes() {
        // The device id must be set before checkPrivilege runs; the test then only shows that an
        // empty code and "12zt" are both refused.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("12");
        assertFalse(Util.checkPrivilege(context, ""));
        assertFalse(Util.checkPrivilege(context, "12zt"));
    }

    @Test
    public void setOnClickListenerSetsEveryView() {
        // A one-element array, because the lambda can change an element of a captured array but
        // cannot reassign a captured local.
        int[] clicks = {0};
        View a = new View(context);
        View b = new View(context);
        Util.setOnClickListener(v -> clicks[0]++, a, b);
        a.performClick();
        b.performClick();
        assertEquals(2, clicks[0]);
    }

    @Test
    public void getWifiNameStripsQuotes() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("home-net");
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // The SSID comes back as the plain name, and a null context yields null rather than an
        // exception.
        assertEquals("home-net", Util.getWifiName(context));
        assertNull(Util.getWifiName(null));
    }

    @Test
    public void getMaskAddressGivesDhcpServerAsDottedIp() {
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.serverAddress = (200 << 24) | (1 << 16) | (168 << 8) | 192;
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        assertEquals("192.168.1.200", Util.getMaskAddress(context));
    }

    @Test
    public void urlencodeAndBase64OfFile() throws Exception {
        File file = tmp.newFile("data.txt");
        Files.write(file.toPath(), "a b&c=中".getBytes(StandardCharsets.UTF_8));
        String encoded = Util.urlencodeFile(file.getPath());
        // Form encoding turns the space into "+", "&" into %26 and "=" into %3D, and the UTF-8
        // bytes of 中 into %E4%B8%AD.
        assertEquals("a+b%26c%3D%E4%B8%AD", encoded);
        String base64 = Util.base64File(file.getPath());
        // Decoding base64File's output gives the URL-encoded text, not the raw file content.
        assertEquals(encoded, new String(java.util.Base64.getDecoder().decode(base64), StandardCharsets.UTF_8));

        // A missing file or an empty path gives null rather than throwing.
        String missing = new File(tmp.getRoot(), "missing.txt").getPath();
        assertNull(Util.urlencodeFile(missing));
        assertNull(Util.urlencodeFile(""));
        assertNull(Util.base64File(missing));
    }

    @Test
    public void postToUrlSendsBodyAndHeadersAndReturnsResponse() throws Exception {
        Map<String, String> seen = new HashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                seen.put("body", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            seen.put("method", exchange.getRequestMethod());
            seen.put("type", exchange.getRequestHeaders().getFirst("Content-Type"));
            seen.put("agent", exchange.getRequestHeaders().getFirst("User-Agent"));
            byte[] reply = "已收到".getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count (9 bytes for three CJK characters), not the
            // character count.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";

            assertEquals("已收到", Util.postToUrl(url, "中文 text"));
            assertEquals("POST", seen.get("method"));
            assertEquals("中文 text", seen.get("body"));
            assertEquals("text/plain;charset=UTF-8", seen.get("type"));
            assertEquals("Pharaoh Application - Pharaoh NetKeeper Android", seen.get("agent"));

            assertEquals("已收到", Util.postToUrl(url, Arrays.asList(
                    new BasicNameValuePair("user", "张三 a"), new BasicNameValuePair("pass", "x&y"))));
            assertEquals("POST", seen.get("method"));
            // The pairs are form-encoded and joined with "&" in list order.
            assertEquals("user=%E5%BC%A0%E4%B8%89+a&pass=x%26y", seen.get("body"));
            assertEquals("text/plain;charset=UTF-8", seen.get("type"));
        } finally {
            // The server is stopped in finally so that a failed assertion does not leave its
            // thread and port open.
            server.stop(0);
        }
    }

    @Test
    public void postToUrlWithNothingListeningLogsAndReturnsNull() throws Exception {
        int port;
        // Binding to port 0 and closing the socket at once gives a port with nothing listening, so
        // the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String url = "http://127.0.0.1:" + port + "/";
        assertNull(Util.postToUrl(url, "x"));
        assertNull(Util.postToUrl(url, Arrays.asList(new BasicNameValuePair("a", "1"))));
        // Both failures return null and log under the tag "NetKeeper", with the URL in the
        // message.
        assertTrue(ShadowLog.getLogsForTag("NetKeeper").stream().anyMatch(log -> log.msg.contains(url)));
    }

    @Test
    public void wifiChecksFollowWifiNetworkState() {
        // With no Wi-Fi NetworkInfo set on the shadow, both checks are false.
        assertFalse(Util.isWifiNetwork(context));
        assertFalse(Util.isWifiConnected(context));

        // Marks Wi-Fi as connected and available, which turns both checks true.
        shadowOf(Util.getConnectivity(context)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(Util.isWifiNetwork(context));
        assertTrue(Util.isWifiConnected(context));
    }
}
