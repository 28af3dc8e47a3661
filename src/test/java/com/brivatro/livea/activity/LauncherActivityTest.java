/*
 * Tests the launcher from a cold start: host discovery from the config hosts, the probe of each
 * candidate API host, the safe-code panel, ads, login routing and started services. setUp hooks an
 * interceptor into OkGo's client. The interceptor records every request, can block or hold some of
 * them, rewrites configN.example to files this test stored on the server, and fails any other host
 * except 127.0.0.1. tearDown puts back the original client and the server config, because the
 * server is shared by all tests of the class.
 */
package com.brivatro.livea.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.brivatro.livea.AppContext;
import com.brivatro.livea.R;
import com.brivatro.livea.TestApp;
import com.brivatro.livea.muyuchatlive.ConnectService;
import com.brivatro.livea.muyuchatlive.WakeupService;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.model.AppData;
import com.lzy.okgo.OkGo;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.utils.MD5Util;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.main.activity.LoginActivity;
import com.pelbelia.main.activity.MainActivity;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import cn.jiguang.verifysdk.api.JVerificationInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import apiserver.ApiServer;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The launch as a phone starts it. The host-config URLs (configN.example) are served by the API server replacement:
 * an interceptor on OkGo's client rewrites them to this test's files; any other outside host is offline.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * The interceptor runs on OkHttp threads while the test reads this list, hence a copy-on-write
     * list.
     */
    private final List<String> mSeen = new CopyOnWriteArrayList<>();
    private ApiServer mServer;
    private String mBase;
    private String mConfig;
    private String mHosts;
    private OkHttpClient mClient;
    private ActivityController<LauncherActivity> mController;
    private volatile CountDownLatch mHold;
    private volatile String mBlock;
    /**
     * These are set by tests and read on network threads, hence volatile. mHold delays the config
     * hosts, mBlock fails every URL containing it, and mHook sees each URL before it is forwarded.
     */
    private volatile Consumer<String> mHook;

    @Before
    public void setUp() {
        mServer = TestApp.server();
        mBase = mServer.getBaseUrl();
        // A text snapshot of the config, taken before any change, which tearDown parses back with
        // field order kept.
        mConfig = config().toJSONString();
        config().getJSONObject("adInfo").put("switch", 0);
        // A new prefix per test means that host files stored by an earlier test of the class are
        // never found by this one.
        mHosts = "hosts" + System.nanoTime() + "_";
        // Removing the saved host, role and invite data makes every launch a fresh install unless
        // the test stores them again.
        SpUtil.getInstance().removeValue("HOST", "userRole", "saved_invite_code", "saved_invite_time");
        CommonAppConfig.getInstance().clearLoginInfo();
        CommonAppConfig.getInstance().setConfig(null);
        CommonAppConfig.HOST = "";
        mClient = OkGo.getInstance().getOkHttpClient();
        // The original client is kept so that tearDown can put it back; only the copy carries the
        // interceptor.
        OkGo.getInstance().setOkHttpClient(mClient.newBuilder().addInterceptor(this::intercept).build());
    }

    @After
    public void tearDown() {
        if (mController != null) {
            mController.get().finish();
            mController.destroy();
        }
        OkGo.getInstance().setOkHttpClient(mClient);
        mServer.state().root().put("config", JSON.parseObject(mConfig, Feature.OrderedField));
        OpenInstall.setInstall(null);
    }

    private okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        String host = request.url().host();
        // Each entry holds the URL and the x-app-secret header in request order. seen() and
        // count() match against these entries.
        mSeen.add(url + " secret=" + request.header("x-app-secret"));
        if (mHook != null) {
            mHook.accept(url);
        }
        if (mBlock != null && url.contains(mBlock)) {
            throw new IOException("blocked");
        }
        // The sixth character of "configN.example" is N. For example, config3.example becomes
        // files/hosts<nanos>_3.json on the local server. If the test stored no file for N, that
        // host fails.
        if (host.matches("config\\d\\.example")) {
            try {
                if (mHold != null) {
                    mHold.await(20, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            request = request.newBuilder().url(mBase + "files/" + mHosts + host.charAt(6) + ".json").build();
        } else if (!"127.0.0.1".equals(host)) {
            throw new IOException("offline: " + host);
        }
        return chain.proceed(request);
    }

    private JSONObject config() {
        return mServer.state().root().getJSONObject("config");
    }

    /** Ads of the type (0 images, else video) and seconds each: url, link, url, link... */
    private void ads(int type, int time, String... urlsAndLinks) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < urlsAndLinks.length; i += 2) {
            list.add(new JSONObject().fluentPut("url", urlsAndLinks[i]).fluentPut("link", urlsAndLinks[i + 1]));
        }
        config().put("adInfo", new JSONObject().fluentPut("switch", 1).fluentPut("type", type)
                .fluentPut("time", time).fluentPut("list", list));
    }

    private void hosts(int n, String body) {
        // Stored files are served under files/ on the server, where the intercepted config hosts
        // read them.
        mServer.state().putFile(mHosts + n + ".json", body.getBytes(StandardCharsets.UTF_8));
    }

    /** The host saved by an earlier run (the fallback when no host config arrives). */
    private void cachedHost() {
        SpUtil.getInstance().setStringValue("HOST", mBase);
    }

    private LauncherActivity launch() {
        if (mController != null) {
            mController.get().finish();
            mController.destroy();
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(mApp, LauncherActivity.class);
        mController = Robolectric.buildActivity(LauncherActivity.class, intent);
        return mController.setup().get();
    }

    private Intent started(Class<?> cls) {
        Intent[] found = new Intent[1];
        TestApp.waitFor("start of " + cls.getSimpleName(), () -> {
            // Intents for other activities are drained until one for cls turns up.
            for (Intent i; (i = shadowOf(mApp).getNextStartedActivity()) != null; ) {
                if (cls.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Waits until no request is running and its answer has been delivered. */
    private void settle() {
        // A finished call may still have its callback posted to the main looper, so idle() runs it
        // after the dispatcher is empty.
        TestApp.waitFor("requests", () -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String seen() {
        return String.join("\n", mSeen);
    }

    private int count(String what) {
        return (int) mSeen.stream().filter(s -> s.contains(what)).count();
    }

    @Test
    public void relaunchFromIconOverRunningTaskFinishes() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(mApp, LauncherActivity.class);
        mController = Robolectric.buildActivity(LauncherActivity.class, intent);
        // A launch over a task that is already running finishes in onCreate and sends no request.
        shadowOf(mController.get()).setIsTaskRoot(false);
        assertTrue(mController.create().get().isFinishing());
        assertEquals(0, mSeen.size());
    }

    @Test
    public void hostConfigFallsBackToUrl3AndFirstAnsweringHostWins() {
        hosts(2, "{\"api_urls\":[\"ftp://x/\"]}");
        hosts(3, "[{\"url\":\"http://127.0.0.1:1\"},{\"api_url\":\" " + mBase + " \"},\"" + mBase + "\"]");
        launch();
        started(LoginActivity.class);
        assertEquals(mBase, CommonAppConfig.HOST);
        assertTrue(seen(), seen().matches("(?s)https://config1\\.example/hosts\\.json secret=YOUR_HOST_CONFIG_SECRET\n"
                + "https://config2[^\n]*YOUR_HOST_CONFIG_SECRET\nhttps://config3[^\n]*YOUR_HOST_CONFIG_SECRET\n"
                + "http://127\\.0\\.0\\.1:1/appapi/\\?service=Login\\.getAppSafeCode.*\n" + mBase + "appapi/\\?service=Login.getAppSafeCode.*"));
        assertEquals(1, count(mBase + "appapi/?service=Login.getAppSafeCode"));
        assertEquals(1, count("Home.getConfig"));
    }

    @Test
    public void probeTimeoutAfter8sTriesTheNextHost() throws Exception {
        // A socket that is listening but never accepted holds the probe open. After 7 s no other
        // host has been tried. After 8.1 s the next candidate, back_api_url, is probed and wins.
        // The ftp api_url is skipped.
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            String mute = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            hosts(1, "{\"api_urls\":[\"" + mute + "\"],\"api_url\":\"ftp://x\",\"back_api_url\":\"" + mBase + "\"}");
            launch();
            TestApp.waitFor("probe of the silent host", () -> seen().contains(mute));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7000));
            assertFalse(seen().contains(mBase + "appapi/?service=Login.getAppSafeCode"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            started(LoginActivity.class);
            assertEquals(mBase, CommonAppConfig.HOST);
        }
    }

    @Test
    public void probeAnsweredWithCode700ForwardsLoginInvalid() {
        // The probe answers 700 for the stale token. That shows the expired-login toast, clears
        // the stored token, and skips the config request.
        SpUtil.getInstance().setMultiStringValue("uid", "10001", "token", "stale");
        hosts(1, "[\"" + mBase + "\"]");
        launch();
        started(LoginActivity.class);
        assertEquals("登录信息已过期，请重新登录", TestApp.lastToast());
        assertEquals("", SpUtil.getInstance().getStringValue("token"));
        assertEquals(0, count("Home.getConfig"));
    }

    @Test
    public void everyHostFailingRestoresTheCachedHost() {
        // Every probe fails, so the cached host is restored and the config is fetched from it.
        // userRole reads 0 and not the default of 9, so a role was saved from that config.
        cachedHost();
        hosts(1, "[\"http://127.0.0.1:1/\"]");
        launch();
        started(LoginActivity.class);
        assertEquals(mBase, CommonAppConfig.HOST);
        assertEquals(1, count("Home.getConfig"));
        assertEquals(0, SpUtil.getInstance().getLongValue("userRole", 9));
    }

    @Test
    public void noHostAtAllFallsBackToDefaultHostAndGoesOn() {
        // With neither a working probe nor a cached host, the default host is used. Its config
        // request fails offline, and a network-failure toast is shown before going on to login.
        hosts(1, "[\"http://127.0.0.1:1/\"]");
        launch();
        started(LoginActivity.class);
        assertEquals("https://api.example/", CommonAppConfig.HOST);
        assertTrue(seen().contains("https://api.example/appapi/?service=Home.getConfig"));
        assertEquals("网络请求失败", TestApp.lastToast());
    }

    @Test
    public void loadingDialogShowsOnlyAfter2s() {
        cachedHost();
        // The latch holds the config-host requests. For 1.9 s no dialog is shown; after 2 s the
        // connecting dialog appears, and moving on to login closes it.
        mHold = new CountDownLatch(1);
        launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(ShadowDialog.getLatestDialog());
        TestApp.waitFor("loading dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(TestApp.texts(dialog.getWindow().getDecorView()).contains("正在连接服务器…"));
        mHold.countDown();
        started(LoginActivity.class);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void configIsRequestedEvenWhenSafeCodeFails() {
        cachedHost();
        // The safe-code request is made to fail. The config request must still come after it.
        mBlock = "Login.getAppSafeCode";
        launch();
        started(LoginActivity.class);
        assertTrue(seen(), seen().matches("(?s).*service=Login\\.getAppSafeCode.*service=Home\\.getConfig.*"));
    }

    @Test
    public void safeCodePanelOpensOnlyForTheRightCode() {
        cachedHost();
        LauncherActivity activity = launch();
        started(LoginActivity.class);
        View panel = activity.findViewById(R.id.llInputSafe);
        EditText code = activity.findViewById(R.id.edtCode);
        // An empty code shows a toast and a wrong code keeps the panel. " 666888 " is accepted
        // after trimming, hides the panel and fetches the config a second time.
        activity.findViewById(R.id.viewCommit).performClick();
        assertEquals("请输入搜索码", TestApp.lastToast());
        code.setText("123456");
        activity.findViewById(R.id.viewCommit).performClick();
        settle();
        assertEquals(View.VISIBLE, panel.getVisibility());
        code.setText(" 666888 ");
        activity.findViewById(R.id.viewCommit).performClick();
        TestApp.waitFor("panel hidden", () -> panel.getVisibility() == View.GONE);
        settle();
        assertEquals(2, count("Home.getConfig"));
    }

    @Test
    public void configShowsMaintenanceStartsBeautyAndSavesRole() {
        // Maintenance mode shows its notice over the login screen. The beauty ids are taken from
        // the config, and user_role is saved as userRole.
        config().put("maintain_switch", 1);
        config().put("user_role", 1);
        cachedHost();
        launch();
        started(LoginActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String texts = TestApp.texts(dialog.getWindow().getDecorView());
        assertTrue(texts, texts.contains("维护通知") && texts.contains("系统维护中，请稍后再试"));
        assertEquals("beauty-app-1001", AppContext.sInstance.getBeautyAppId());
        assertEquals("beauty-key-1001", AppContext.sInstance.getBeautyKey());
        assertEquals(1, SpUtil.getInstance().getLongValue("userRole", 0));
    }

    @Test
    public void baseFunctionModeGoesStraightToMain() {
        // Base function mode skips the ads and the base-info request and starts Main directly.
        // Main has no login on a fresh install, so it finishes itself and opens login.
        config().put("base_function_switch", 1);
        ads(0, 3, "ad1.png", "");
        cachedHost();
        LauncherActivity activity = launch();
        Intent main = started(MainActivity.class);
        assertTrue(activity.isFinishing());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.container)).getChildCount());
        assertEquals(0, count("User.getBaseInfo"));
        // no login on this fresh install: Main opens the login screen instead of its tabs
        assertTrue(Robolectric.buildActivity(MainActivity.class, main).setup().get().isFinishing());
        started(LoginActivity.class);
    }

    @Test
    public void imageAdsCountDownWithLinkTipThenGoOn() {
        // Two 1 s image ads. The first ad sits at child index 1. The tip is shown only while an ad
        // with a link is shown, and it must lie above the safe-code panel. The second ad has no
        // link, so the tip hides once the first ad hides.
        ads(0, 1, "ad1.png", "ad_page.html", "ad2.png", "");
        cachedHost();
        LauncherActivity activity = launch();
        ViewGroup box = activity.findViewById(R.id.container);
        TestApp.waitFor("ads", () -> box.getChildCount() == 2);
        View first = box.getChildAt(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_skip_img).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_tip).getVisibility());
        assertTrue(activity.findViewById(R.id.ad_tip).getBottom() <= activity.findViewById(R.id.llInputSafe).getTop());
        TestApp.waitFor("ad image", () -> activity.findViewById(R.id.cover).getVisibility() == View.INVISIBLE);
        TestApp.waitFor("second ad", () -> first.getVisibility() == View.INVISIBLE);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ad_tip).getVisibility());
        started(LoginActivity.class);
    }

    @Test
    public void skipEndsTheImageAd() {
        // A 5 s ad is skipped at once, and the skip button stops being clickable after use.
        ads(0, 5, "ad1.png", "");
        cachedHost();
        LauncherActivity activity = launch();
        TestApp.waitFor("ad", () -> ((ViewGroup) activity.findViewById(R.id.container)).getChildCount() == 1);
        activity.findViewById(R.id.btn_skip_img).performClick();
        started(LoginActivity.class);
        assertFalse(activity.findViewById(R.id.btn_skip_img).isClickable());
    }

    @Test
    public void adClickOpensItsPageWhoseCloseGoesOn() {
        // A click on the ad opens its link, resolved against the host, in the page view. For 3 s
        // no activity starts while the page is open. Its back button continues the launch.
        ads(0, 1, "ad1.png", "ad_page.html");
        cachedHost();
        LauncherActivity activity = launch();
        ViewGroup box = activity.findViewById(R.id.container);
        TestApp.waitFor("ad", () -> box.getChildCount() == 1);
        box.performClick();
        WebView page = activity.findViewById(com.pelbelia.main.R.id.webView);
        assertEquals(mBase + "files/ad_page.html", shadowOf(page).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(mApp).getNextStartedActivity());
        activity.findViewById(com.pelbelia.main.R.id.btn_back).performClick();
        started(LoginActivity.class);
    }

    private TXVodPlayer player(LauncherActivity activity) throws Exception {
        // mPlayer is read by reflection to check the mute state of the ad player.
        Field field = LauncherActivity.class.getDeclaredField("mPlayer");
        field.setAccessible(true);
        return (TXVodPlayer) field.get(activity);
    }

    private void waitForVideo(LauncherActivity activity) {
        ViewGroup box = activity.findViewById(R.id.container);
        TestApp.waitFor("video", () -> box.getChildCount() == 1 && box.getChildAt(0) instanceof TXCloudVideoView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_skip_video).getVisibility());
    }

    @Test
    public void videoAdIsDownloadedCachedPlayedMutedWhilePausedThenGoesOn() throws Exception {
        // A video ad is stored in the cache directory under the MD5 of its full URL. Pausing the
        // activity mutes the player and resuming unmutes it.
        ads(1, 0, "ad.mp4", "");
        cachedHost();
        LauncherActivity activity = launch();
        waitForVideo(activity);
        assertTrue(new File(activity.getCacheDir(), MD5Util.getMD5(mBase + "files/ad.mp4")).isFile());
        TXVodPlayer player = player(activity);
        mController.pause();
        assertTrue(player.isMute());
        mController.resume();
        assertFalse(player.isMute());
        TestApp.waitFor("first frame", () -> activity.findViewById(R.id.cover).getVisibility() == View.INVISIBLE);
        started(LoginActivity.class);
    }

    @Test
    public void cachedVideoAdPlaysWithoutDownloadAndSkipGoesOn() throws Exception {
        ads(1, 0, "cached.mp4", "");
        // A file already under the URL's MD5 counts as cached, so no download request for it is
        // made.
        Files.write(new File(mApp.getCacheDir(), MD5Util.getMD5(mBase + "files/cached.mp4")).toPath(), new byte[]{1, 2});
        cachedHost();
        LauncherActivity activity = launch();
        waitForVideo(activity);
        activity.findViewById(R.id.btn_skip_video).performClick();
        started(LoginActivity.class);
        assertFalse(seen().contains("cached.mp4"));
    }

    @Test
    public void videoPlayErrorToastsAndGoesOn() {
        // An empty file downloads but fails to play, which shows the play-error toast and goes on.
        mServer.state().putFile("empty.mp4", new byte[0]);
        ads(1, 0, "empty.mp4", "");
        cachedHost();
        launch();
        started(LoginActivity.class);
        assertEquals("视频播放失败", TestApp.lastToast());
    }

    @Test
    public void videoDownloadErrorGoesOn() {
        // A missing file fails the download, so nothing is added to the container before login.
        ads(1, 0, "missing.mp4", "");
        cachedHost();
        LauncherActivity activity = launch();
        started(LoginActivity.class);
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.container)).getChildCount());
    }

    @Test
    public void installDataSavesOnlyASixDigitInviteCode() {
        // The empty "code" is passed over and the six-digit inviteCode is saved with a time. The
        // later five-digit code is ignored, and the saved code and time stay as they were.
        OpenInstall.setInstall(new AppData("ch1", "{\"code\":\"\",\"inviteCode\":\"654321\"}"));
        cachedHost();
        launch();
        started(LoginActivity.class);
        assertEquals("654321", SpUtil.getInstance().getStringValue("saved_invite_code"));
        long time = SpUtil.getInstance().getLongValue("saved_invite_time", 0);
        assertTrue(time > 0);
        OpenInstall.setInstall(new AppData("", "{\"code\":\"12345\"}"));
        launch();
        started(LoginActivity.class);
        assertEquals("654321", SpUtil.getInstance().getStringValue("saved_invite_code"));
        assertEquals(time, SpUtil.getInstance().getLongValue("saved_invite_time", 0));
    }

    @Test
    public void storedLoginTheServerAcceptsOpensMain() {
        SpUtil.getInstance().setMultiStringValue("uid", "10001", "token", "token10001");
        cachedHost();
        LauncherActivity activity = launch();
        started(MainActivity.class);
        assertTrue(activity.isFinishing());
        assertEquals("10001", CommonAppConfig.getInstance().getUid());
        assertEquals("10001", CommonAppConfig.getInstance().getUserBean().id);
    }

    @Test
    public void oneTapLoginTheCarrierAllowsOpensMain() {
        // The verification stub reports a phone of a seeded user. It is cleared in finally so that
        // later tests don't see it.
        JVerificationInterface.setVerifiedPhoneForTest("13800000001");
        try {
            cachedHost();
            launch();
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class)).setup().get();
            View oneTap = login.findViewById(R.id.btn_one_key);
            TestApp.waitFor("one-tap offered", oneTap::isShown);
            oneTap.performClick();
            started(MainActivity.class);
            assertEquals("10001", SpUtil.getInstance().getStringValue("uid"));
            assertEquals("token10001", SpUtil.getInstance().getStringValue("token"));
            assertEquals("10001", CommonAppConfig.getInstance().getUserBean().id);
            assertTrue(login.isFinishing());
        } finally {
            JVerificationInterface.setVerifiedPhoneForTest(null);
        }
    }

    @Test
    public void storedLoginTheServerRefusesIsWiped() {
        SpUtil.getInstance().setMultiStringValue("uid", "10001", "token", "token10001");
        JSONObject user = mServer.state().userById("10001");
        // The hook revokes the token at the moment base info is requested, so the server refuses
        // the stored login. The token is restored in finally because this user object is in the
        // shared server state.
        mHook = url -> {
            if (url.contains("User.getBaseInfo")) {
                user.put("token", "revoked");
            }
        };
        try {
            cachedHost();
            launch();
            started(LoginActivity.class);
            assertEquals("", SpUtil.getInstance().getStringValue("uid"));
            assertEquals("", SpUtil.getInstance().getStringValue("token"));
        } finally {
            user.put("token", "token10001");
        }
    }

    @Test
    public void servicesAreStartedAndScheduled() {
        cachedHost();
        LauncherActivity activity = launch();
        // Launching colours the status bar transparent, fixes portrait, starts ConnectService and
        // schedules job 1 as periodic on any network. The job's WakeupService returns false and
        // starts ConnectService again, and ConnectService asks to be restarted after being killed.
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(ConnectService.class.getName(), shadowOf(mApp).getNextStartedService().getComponent().getClassName());
        JobInfo job = mApp.getSystemService(JobScheduler.class).getPendingJob(1);
        assertEquals(WakeupService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic());
        assertEquals(JobInfo.NETWORK_TYPE_ANY, job.getNetworkType());
        assertFalse(Robolectric.setupService(WakeupService.class).onStartJob(null));
        assertEquals(ConnectService.class.getName(), shadowOf(mApp).getNextStartedService().getComponent().getClassName());
        assertEquals(Service.START_STICKY, Robolectric.setupService(ConnectService.class).onStartCommand(null, 0, 1));
        started(LoginActivity.class);
    }

    @Test
    public void fileContentEmulatorAndBatteryChecks() throws Exception {
        File file = File.createTempFile("hosts", ".txt");
        Files.write(file.toPath(), "a\nb".getBytes(StandardCharsets.UTF_8));
        LauncherActivity activity = new LauncherActivity();
        // getFileContent ends every line with a newline and gives "" for a missing file or null.
        assertEquals("a\nb\n", activity.getFileContent(file));
        assertEquals("", activity.getFileContent(new File(file.getPath() + ".none")));
        assertEquals("", activity.getFileContent(null));
        assertFalse(LauncherActivity.isEmulator());
        // An emulator-style fingerprint turns isEmulator true.
        ShadowBuild.setFingerprint("generic/sdk_phone_x86/generic_x86:11");
        assertTrue(LauncherActivity.isEmulator());
        // A zero voltage and temperature make isAdopt true. A normal reading of 3900 mV and 25.0
        // °C (given in tenths) makes it false.
        mApp.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("voltage", 0).putExtra("temperature", 0));
        assertTrue(LauncherActivity.isAdopt(mApp));
        mApp.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("voltage", 3900).putExtra("temperature", 250));
        assertFalse(LauncherActivity.isAdopt(mApp));
    }
}
