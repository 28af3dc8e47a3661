/*
 * Checks standalone utilities one public call at a time: host ordering from Gson-parsed JSON, a
 * raw POST helper against the test server, an hour-long cache stored through SpUtil, VPN and proxy
 * detection through shadowed connectivity, device performance grading, and fastjson parsing of
 * nested gift beans. The performance test funnels every case through one helper that rewrites the
 * memory and hardware shadows and then forces a fresh detection.
 */
package com.pelbelia.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.ProxyInfo;

import com.alibaba.fastjson.JSON;
import com.brivatro.livea.TestApp;
import com.google.gson.Gson;
import com.pelbelia.common.bean.GuardGiftBean;
import com.pelbelia.common.bean.HostBean;
import com.pelbelia.common.utils.DevicePerformanceDetector.PerformanceLevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.Arrays;
import java.util.Collections;

/** The first-commit utilities nothing in the app starts yet: each public call. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /**
     * Robolectric's application gives the shadowed system services and is the context passed to
     * VpnUtils and the performance detector.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void hostBeanOrdersApiHostsWithoutBlanksOrRepeats() {
        Gson gson = new Gson();
        // Spaces around api_url are trimmed, and api_url comes before back_api_url.
        assertEquals(Arrays.asList("http://a/", "http://b/"), gson.fromJson(
                "{\"api_url\":\" http://a/ \",\"back_api_url\":\"http://b/\"}", HostBean.class).orderedApiHosts());
        // After trimming, both hosts are equal, so the host is listed once.
        assertEquals(Collections.singletonList("http://a/"), gson.fromJson(
                "{\"api_url\":\"http://a/\",\"back_api_url\":\" http://a/\"}", HostBean.class).orderedApiHosts());
        // A missing api_url and a whitespace-only back_api_url give an empty list rather than
        // blank entries.
        assertEquals(Collections.emptyList(), gson.fromJson("{\"back_api_url\":\"  \"}", HostBean.class).orderedApiHosts());
    }

    @Test
    public void sendPostPostsTheRawBodyAndAnswersOnlyOn200() {
        String base = TestApp.server().getBaseUrl();
        String[] got = new String[1];
        HttpPostRequestExample.sendPost(base + "appapi/?service=Login.submitAppSafeCode", "code=666888", r -> got[0] = r);
        // got[0] is read right after the call, so the test relies on sendPost running the callback
        // before it returns.
        assertEquals("login", JSON.parseObject(got[0]).getJSONObject("data").getJSONArray("info").getJSONObject(0).getString("url"));
        // Cleared so that the null check below proves neither later call answered.
        got[0] = null;
        // The test expects no callback for a missing file on the server or for a refused
        // connection on port 1.
        HttpPostRequestExample.sendPost(base + "files/none.txt", "x", r -> got[0] = r);
        HttpPostRequestExample.sendPost("http://127.0.0.1:1/", "x", r -> got[0] = r);
        assertNull(got[0]);
    }

    @Test
    public void timedCacheKeepsValuesForAnHour() {
        // Starts empty so entries from other tests cannot satisfy the null check.
        TimedCacheManager.clearAll();
        assertNull(TimedCacheManager.getFilterContent());
        TimedCacheManager.saveFilterContent("{\"sex\":1}");
        // An empty string is expected not to overwrite the stored value.
        TimedCacheManager.saveFilterContent("");
        assertEquals("{\"sex\":1}", TimedCacheManager.getFilterContent());
        assertTrue(TimedCacheManager.isFilterContentValid());
        // Backdates the stored timestamp to one millisecond past an hour (3600001 ms), so the
        // entry counts as expired; this ties the test to the cache's storage key.
        SpUtil.getInstance().setLongValue("timed_cache_filter_content_time_v2", System.currentTimeMillis() - 3600001);
        assertNull(TimedCacheManager.getFilterContent());
        assertFalse(TimedCacheManager.isFilterContentValid());
        // The customer list keeps its own timestamp, so it is still fresh after the filter entry
        // expired.
        TimedCacheManager.saveCustomerList("[1]");
        assertTrue(TimedCacheManager.isCustomerListValid());
        assertEquals("[1]", TimedCacheManager.getCustomerList());
        TimedCacheManager.clearAll();
        assertNull(TimedCacheManager.getCustomerList());
    }

    @Test
    public void vpnUtilsSeesVpnAndProxy() {
        // With no context set, isWifiProxyEnabled is expected to return false rather than fail.
        VpnUtils.mContext = null;
        assertFalse(VpnUtils.getInstance().isWifiProxyEnabled());
        VpnUtils.initVpnUtils(mApp);
        ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        assertFalse(VpnUtils.getInstance().isWifiProxyEnabled());
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Marks the active network as a VPN transport with internet capability, which hasProxy
        // must detect.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        assertTrue(VpnUtils.getInstance().hasProxy());
        // Registers a direct proxy under the null network key, which the test expects
        // isWifiProxyEnabled to find.
        shadowOf(cm).setProxyForNetwork(null, ProxyInfo.buildDirectProxy("127.0.0.1", 8888));
        assertTrue(VpnUtils.getInstance().isWifiProxyEnabled());
    }

    private PerformanceLevel level(long gb, String hardware) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Shifting by 30 turns gigabytes into bytes, e.g. 6 becomes 6442450944.
        info.totalMem = gb << 30;
        shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        ShadowBuild.setHardware(hardware);
        // forceRedetect skips any cached level, so each call sees the new shadows.
        return DevicePerformanceDetector.forceRedetect(mApp);
    }

    @Test
    public void devicePerformanceFromMemoryAndChip() {
        // 8 GB is HIGH even with mt6765. At 6 GB the chip decides: MT6983 in upper case is HIGH,
        // mt6765 LOW, and the unknown qcom MEDIUM.
        assertEquals(PerformanceLevel.HIGH, level(8, "mt6765"));
        assertEquals(PerformanceLevel.HIGH, level(6, "MT6983"));
        assertEquals(PerformanceLevel.LOW, level(6, "mt6765"));
        assertEquals(PerformanceLevel.MEDIUM, level(6, "qcom"));
        assertEquals(PerformanceLevel.LOW, level(5, "sm4350"));
        assertEquals(PerformanceLevel.MEDIUM, level(5, "kirin990"));
        // 3 GB is LOW even with sm8650, and so are the 0 and 64 GB values.
        assertEquals(PerformanceLevel.LOW, level(3, "sm8650"));
        assertEquals(PerformanceLevel.LOW, level(0, "sm8650"));
        assertEquals(PerformanceLevel.LOW, level(64, "sm8650"));
        level(8, "sm8650");
        // After the 8 GB sm8650 detection, a null context still returns the cached HIGH, while
        // forcing a redetect without a context gives LOW.
        assertEquals(PerformanceLevel.HIGH, DevicePerformanceDetector.detectPerformanceLevel(null));
        assertEquals(PerformanceLevel.LOW, DevicePerformanceDetector.forceRedetect(null));
        assertTrue(DevicePerformanceDetector.getDeviceInfo().contains("Hardware: sm8650"));
    }

    @Test
    public void guardGiftListParses() {
        // fastjson maps the nested gift object onto the bean's gift getter.
        GuardGiftBean bean = JSON.parseArray("[{\"coin\":10,\"gift\":{\"id\":3,\"needcoin\":520}}]", GuardGiftBean.class).get(0);
        assertEquals(520, bean.getGift().getNeedcoin());
        assertEquals(3, bean.getGift().getId());
    }
}
