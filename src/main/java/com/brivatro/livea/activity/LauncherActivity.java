/*
 * Runs the app's startup screen. It first downloads a host list from up to three config URLs,
 * tried in order. It then probes each API host with an 8-second timeout until one answers. The
 * answering probe doubles as the safe-code fetch and leads to the remote config, which may show a
 * maintenance notice, jump straight to the main screen, or play image or video ads with a 100 ms
 * countdown. When the ads end, are skipped or fail, checkUidAndToken runs once (latched by
 * mForward), saves install data, checks the stored uid and token, and opens the main or login
 * screen. The shared state that ties these asynchronous steps together is a delayed loading
 * dialog, a probe generation counter and mHandler.
 */
package com.brivatro.livea.activity;

import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallListener;
import com.fm.openinstall.model.AppData;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.model.Response;
import com.brivatro.livea.AppContext;
import com.brivatro.livea.R;
import com.brivatro.livea.muyuchatlive.ConnectService;
import com.brivatro.livea.muyuchatlive.WakeupService;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.bean.AdBean;
import com.pelbelia.common.bean.ConfigBean;
import com.pelbelia.common.bean.HostBean;
import com.pelbelia.common.custom.CircleProgress;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.CommonHttpUtil;
import com.pelbelia.common.http.Data;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpClient;
import com.pelbelia.common.http.JsonBean;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.utils.DialogUitl;
import com.pelbelia.common.utils.DownloadUtil;
import com.pelbelia.common.utils.L;
import com.pelbelia.common.utils.MD5Util;
import com.pelbelia.common.utils.RouteUtil;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.main.activity.LoginActivity;
import com.pelbelia.main.activity.MainActivity;
import com.pelbelia.main.dialog.LoginTipDialogFragment;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.views.LauncherAdViewHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the click listener for both skip buttons and for the ad container; onClick tells
 * them apart by view id.
 */
public class LauncherActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Used only after the host probe has failed and no "HOST" value is cached, and only if
     * CommonAppConfig.setHost accepts it.
     */
    private static final String DEFAULT_HOST = "https://api.example/";

    private ViewGroup mRoot;
    private ImageView mCover;
    private CircleProgress mCircleProgress;//倒计时
    private ViewGroup mContainer;//用来盛装广告布局的容器
    private View mBtnSkipImage;//跳过广告按钮
    private View mBtnSkipVideo;//跳过广告按钮
    private View mAdTip;
    private String safeCode;
    /**
     * Milliseconds each image ad stays on screen. The default 2000 is replaced by the config's
     * "time" in seconds times 1000, so time=3 gives 3000.
     */
    private int mInterval = 2000;//广告时间间隔
    /**
     * One-way latch set by the first checkUidAndToken call, so the countdown end, a skip tap, a
     * video event and the ad page's hide callback cannot start navigation twice.
     */
    private boolean mForward;
    /**
     * Total image-ad duration, set to ad count times mInterval; 3 ads at 2000 ms give 6000.
     */
    private int mMaxProgressVal;//总运行时间
    private TXCloudVideoView mVideoView;
    private TXVodPlayer mPlayer;
    private List<AdBean> mAdList;//广告集合
    private LauncherAdViewHolder mLauncherAdViewHolder;

    /**
     * Advanced by 100 on every countdown tick and compared against mMaxProgressVal.
     */
    private int mCurProgressVal;//当前运行时间
    private List<ImageView> mImageViewList;
    /**
     * Index of the ad currently shown; clickAD reads it to pick the link to open.
     */
    private int mAdIndex;
    /**
     * Set in onPause so onResume only unmutes the video after a real pause.
     */
    private boolean mPaused;
    /**
     * Created in setupLauncherAfterHost and set to null by checkUidAndToken and onDestroy; every
     * post checks for null, so once navigation starts no more config or countdown messages are
     * queued.
     */
    private Handler mHandler;
    private static final int WHAT_GET_CONFIG = 0;
    private static final int WHAT_COUNT_DOWN = 1;
    /**
     * The loading dialog only appears if host resolution takes longer than 2 s, so a fast start
     * never flashes it.
     */
    private static final long LAUNCHER_LOADING_DIALOG_DELAY_MS = 2000L;
    /**
     * How long one API host may take to answer the probe before the next host is tried.
     */
    private static final long API_HOST_PROBE_TIMEOUT_MS = 8000L;
    /**
     * Tag shared by all probe requests so that an earlier, still pending probe can be cancelled
     * before a new one starts.
     */
    private static final String API_HOST_PROBE_TAG = "launcherApiHostProbe";
    private static final String HOST_CONFIG_URL_1 = "https://config1.example/hosts.json";
    private static final String HOST_CONFIG_URL_2 = "https://config2.example/hosts.json";
    private static final String HOST_CONFIG_URL_3 = "https://config3.example/hosts.json";
    /**
     * Sent only with requests to the three host-config URLs; buildHostConfigHeaders returns null
     * for any other URL.
     */
    private static final String HOST_CONFIG_AUTH_HEADER_NAME = "x-app-secret";
    private static final String HOST_CONFIG_AUTH_HEADER_VALUE = "YOUR_HOST_CONFIG_SECRET";
    /**
     * Ordered, de-duplicated API hosts from the downloaded config; probeApiHost walks this list by
     * index.
     */
    private List<String> mApiHosts = Collections.emptyList();
    /**
     * The "HOST" value saved before probing overwrote it; finishApiHostsFailed restores it when no
     * host answers.
     */
    private String mHostBeforeProbe = "";
    /**
     * Main-looper handler kept apart from mHandler, so clearing mHandler on navigation does not
     * drop pending probe timeouts.
     */
    private final Handler mApiHostProbeHandler = new Handler(Looper.getMainLooper());
    private Runnable mApiHostProbeTimeout;
    /**
     * Each probe captures its own incremented value, and any response or timeout whose value no
     * longer matches is treated as stale and ignored. Success, final failure and onDestroy all
     * bump it to retire the current probe.
     */
    private int mApiHostProbeGeneration;
    /**
     * Guards the one-time SDK and HTTP setup; it also tells onDestroy that probe requests may have
     * been issued and need cancelling.
     */
    private boolean mLauncherSdkStarted;
    private Dialog mLauncherLoadingDialog;
    private Handler mLoadingDialogHandler;
    private Runnable mShowLoadingDialogRunnable;
    /**
     * Set by dismissLauncherLoadingDialog so that an already queued show runnable returns without
     * showing the dialog.
     */
    private boolean mLauncherLoadingCancelled;
    protected Context mContext;
    private View llInputSafe;

    private static final String TAG = "LauncherActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A launcher-icon start landing on a task that already has other activities finishes this
        // extra instance before any layout, download or service work is done.
        if (!isTaskRoot()
                && intent != null
                && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && intent.getAction() != null
                && intent.getAction().equals(Intent.ACTION_MAIN)
        ) {
            finish();
            return;
        }
        setStatusBar();
        setContentView(R.layout.activity_launcher);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            //适配8.0的透明activity 不能指定屏幕方向
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        mContext = this;
        mRoot = findViewById(R.id.root);
		mCover = findViewById(R.id.cover);
		mCircleProgress = findViewById(R.id.progress);
		mContainer = findViewById(R.id.container);
		mBtnSkipImage = findViewById(R.id.btn_skip_img);
		mBtnSkipVideo = findViewById(R.id.btn_skip_video);
		mBtnSkipImage.setOnClickListener(this);
		mBtnSkipVideo.setOnClickListener(this);
		mAdTip = findViewById(R.id.ad_tip);
        llInputSafe = findViewById(R.id.llInputSafe);
        EditText edtCode = findViewById(R.id.edtCode);
        // The trimmed code is sent to the server; empty input only shows a toast and sends
        // nothing.
        findViewById(R.id.viewCommit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = edtCode.getText().toString().trim();
                if (!TextUtils.isEmpty(code)) {
                    submitAppSafeCode(code);
                } else {
                    ToastUtil.show("请输入搜索码");
                }
            }
        });
        // Host config must come first: the HTTP setup and the config request only run after a host
        // is known.
        startHostConfigDownload();
        startService();
    }

    /**
     * Starts ConnectService directly, then schedules WakeupService as a periodic job with id 1
     * that needs any network. The period is 5 * 60 * 1000 = 300000 ms, and scheduling again with
     * the same id replaces the earlier job rather than adding one.
     */
    public final void startService() {
        startService(new Intent(getApplicationContext(), ConnectService.class));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobScheduler jobScheduler =
                    (JobScheduler) this.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            JobInfo info = new JobInfo.Builder(1, new ComponentName(this.getPackageName(),
                    WakeupService.class.getName()))
                    //每隔period=5分钟，启动该服务
                    .setPeriodic(5 * 60 * 1000)
                    //只依赖任意网络
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .build();
            if (jobScheduler != null) {
                jobScheduler.schedule(info);
            }
        }
    }

    /**
     * Runs every 100 ms via WHAT_COUNT_DOWN. With mInterval 2000 and 3 ads (max 6000): at 2000 ms
     * curIndex becomes 1, image 0 is hidden to reveal image 1, and the ad tip is refreshed. At
     * 6000 ms curIndex would be 3, which is out of range, so the last ad stays and navigation
     * starts.
     */
    private void updateCountDown() {
        mCurProgressVal += 100;
        // Past the maximum the method returns without reposting, which ends the tick loop.
        if (mCurProgressVal > mMaxProgressVal) return;
        if (mCircleProgress != null) {
            mCircleProgress.setCurProgress(mCurProgressVal);
        }
        // Integer division maps elapsed time to an ad slot, e.g. 4100 / 2000 = 2.
        int curIndex = mCurProgressVal / mInterval;
        if (curIndex < mAdList.size() && mAdIndex != curIndex) {
            View view = mImageViewList.get(mAdIndex);
            if (view != null && view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.INVISIBLE);//隐藏当前显示的广告
            }
            mAdIndex = curIndex;

            checkHasAdLink(mAdIndex);
        }
        // mInterval is always a whole number of seconds in ms or the 2000 default, so the maximum
        // is a multiple of 100 and the count reaches it exactly, which triggers navigation once.
        if (mCurProgressVal < mMaxProgressVal) {
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(WHAT_COUNT_DOWN, 100);
            }
        } else if (mCurProgressVal == mMaxProgressVal) {
            checkUidAndToken();
        }
    }

    /**
     * Both outcomes end in requestConfig. On success the returned info first updates safeCode; on
     * error the config is requested without it.
     */
    private void getConfig() {
        //获取原始搜索码
        CommonHttpUtil.getAppSafeCode(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                Log.i("getAppSafeCode", "code=" + code + " msg=" + msg);
                applyAppSafeCodeAndRequestConfig(info);
            }

            @Override
            public void onError(Response<JsonBean> response) {
                super.onError(response);
                //获取失败时直接请求配置接口
                requestConfig();
            }
        });
    }

    //提交应用内的原始搜索码
    void submitAppSafeCode(String safeCode) {
        // Only a response whose JSON "url" field equals "login" hides the code panel and requests
        // config. Any other value, an empty info array or a parse error leaves the panel on
        // screen.
        CommonHttpUtil.submitAppSafeCode(safeCode, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (info != null && info.length > 0 && !TextUtils.isEmpty(info[0])) {
                    try {
                        Log.i("getAppSafeCode", "submitAppSafeCode==" + info[0]);
                        JSONObject obj = JSONObject.parseObject(info[0]);
                        String loginType = obj.getString("url");
                        if ("login".equals(loginType)) {
                            llInputSafe.setVisibility(View.GONE);
                            requestConfig();
                        }
                    } catch (Exception e) {
                        Log.w("getAppSafeCode", "submitAppSafeCode parse failed: " + info[0], e);
                    }

                }
            }
        });
    }

    /**
     * A null bean means the fetch failed and goes straight to the login check. A maintenance
     * notice is shown, but the flow still continues. Base function mode skips ads and opens the
     * main screen, returning before the user role is stored. Otherwise the ad branch starts,
     * possibly asynchronously, and the role is stored right after.
     */
    private void requestConfig() {
        CommonHttpUtil.getConfig(new CommonCallback<ConfigBean>() {
            @Override
            public void callback(ConfigBean bean) {
                if (bean != null) {
                    if (bean.getMaintainSwitch() == 1) {//维护开关
                        dismissLauncherLoadingDialog();
                        DialogUitl.showSimpleTipDialog(mContext, WordUtil.getString(R.string.main_maintain_notice), bean.getMaintainTips());
                    }
                    CommonAppConfig appConfig = CommonAppConfig.getInstance();
                    if (AppContext.sInstance != null) {
                        AppContext.sInstance.initBeautySdk(bean.getBeautyAppId(), bean.getBeautyKey());
                    }
                    if (appConfig.isBaseFunctionMode()) {
                        forwardMainActivity();
                        return;
                    }
                    //启动广告
                    String adInfo = bean.getAdInfo();
                    if (!TextUtils.isEmpty(adInfo)) {
                        try {
                            JSONObject adObj = JSON.parseObject(adInfo);
                            // Ads play only when "switch" is 1 and the "list" array is non-empty;
                            // a "type" of 0 selects image mode, and any other value selects video
                            // mode.
                            if (adObj.getIntValue("switch") == 1) {//广告开关
                                List<AdBean> list = JSON.parseArray(adObj.getString("list"), AdBean.class);
                                if (list != null && list.size() > 0) {
                                    mAdList = list;
                                    //每个广告的间隔时间
                                    mInterval = adObj.getIntValue("time") * 1000;
                                    if (mContainer != null) {
                                        mContainer.setOnClickListener(LauncherActivity.this);
                                    }
                                    playAD(adObj.getIntValue("type") == 0);
                                } else {
                                    checkUidAndToken();
                                }
                            } else {
                                checkUidAndToken();
                            }
                        } catch (Exception e) {
                            Log.w(TAG, "parse adInfo failed: " + adInfo, e);
                            // Malformed ad JSON is treated like ads being off, so startup is not
                            // blocked.
                            checkUidAndToken();
                        }
                    } else {
                        //检测token和uid
                        checkUidAndToken();
                    }
                    if (bean.getUserRole() == 1) {
                        //储存角色
                        SpUtil.getInstance().setLongValue("userRole", 1);
                    } else {
                        //储存角色
                        SpUtil.getInstance().setLongValue("userRole", 0);
                    }
                } else {
                    // No navigation is started if the activity is already closing.
                    if (!isFinishing()) {
                        Log.w(TAG, "getConfig failed or bean is null, go to login flow");
                        checkUidAndToken();
                    }
                }
            }
        });
    }

    /**
     * Both uid and token must be stored to call getConfig directly. Otherwise the login-info
     * response, but only with code 0 and at least one info item, builds a tip dialog whose confirm
     * button restarts getConfig.
     */
    private void checkLogin() {
        String[] uidAndToken = SpUtil.getInstance().getMultiStringValue("uid", "token");
        if (TextUtils.isEmpty(uidAndToken[0]) || TextUtils.isEmpty(uidAndToken[1])) {
            //优先获取该类型用户可用的登录方式
            MainHttpUtil.getLoginInfo(new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    if (code == 0 && info.length > 0) {
                        JSONObject data = JSON.parseObject(info[0]);
                        LoginTipDialogFragment fragment = new LoginTipDialogFragment();
                        fragment.setJSONObject(data);
                        fragment.setOnConfirmClick(new Runnable() {
                            @Override
                            public void run() {
                                getConfig();
                            }
                        });
                        dismissLauncherLoadingDialog();
                        fragment.show(getSupportFragmentManager(), "LoginTipDialogFragment");
                    }
                }
            });
        } else {
            getConfig();
        }
    }

    //检测登录信息
    private void checkUidAndToken() {
        if (mForward) {
            return;
        }
        mForward = true;
        // Drops any queued countdown tick or config message; setting mHandler to null then makes
        // updateCountDown and playAD skip reposting.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;

        //初始化OpenInstall
        OpenInstall.init(this);

        //首次安装进入此方法获取安装携带参数(未获取到时参数为null)
        OpenInstall.getInstall(new AppInstallListener() {
            @Override
            public void onInstallFinish(AppData appData, com.fm.openinstall.model.Error error) {
				if (error != null) {
					//可能有时候数据获取不到
					if (error.shouldRetry()) {
						Log.w("OpenInstall", "getInstall失败，可重试: " + error.toString());
					}
				}
				if (appData == null) {
					// A missing result is replaced by an empty AppData so the getters below have
					// an object to call.
					appData = new AppData();
				}
				String data = appData.getData();
				if (!TextUtils.isEmpty(data)) {
					// 持久化保存邀请码（通过SpUtil）
					try {
						JSONObject obj = JSON.parseObject(data);
						String code = obj.getString("code");
						if (TextUtils.isEmpty(code)) {
						    code = obj.getString("inviteCode");
						}
						// Only exactly six digits are kept: "123456" is saved with the current
						// time in ms, while "12345" or "12a456" is ignored. "code" is preferred
						// and "inviteCode" is the fallback.
						if (!TextUtils.isEmpty(code) && code.matches("^\\d{6}$")) {
							SpUtil.getInstance().setStringValue("saved_invite_code", code);
							SpUtil.getInstance().setLongValue("saved_invite_time", System.currentTimeMillis());
							Log.d("OpenInstall", "邀请码持久化成功: " + code);
						}
					} catch (Exception e) {
						Log.e("OpenInstall", "解析OpenInstall数据失败: " + e.getMessage());
					}
				}
				String channel = appData.getChannel();
				if (!TextUtils.isEmpty(channel)) {
					Log.d("OpenInstall", "渠道编号: " + channel);
				}
				// 在完成邀请码持久化后再进入下一步，确保依赖OpenInstall的逻辑执行完毕
				proceedToNextScreen();
            }
        });

	}

	/**
	 * Missing or empty credentials go to login. Otherwise getBaseInfo decides: a non-null first
	 * element counts as valid, which stores the login and continues to main. Anything else wipes
	 * the saved uid and token so the next launch goes straight to login.
	 */
	private void proceedToNextScreen() {
        String[] uidAndToken = SpUtil.getInstance().getMultiStringValue("uid", "token");
        if (uidAndToken == null || uidAndToken.length < 2) {
            forwardLoginActivity();
            return;
        }
        String uid = uidAndToken[0];
        String token = uidAndToken[1];
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            forwardLoginActivity();
            return;
        }
        MainHttpUtil.getBaseInfo(uid, token, new CommonCallback<Object[]>() {
            @Override
            public void callback(Object[] authResult) {
                boolean authSuccess;
                if (authResult == null || authResult.length <= 0) {
                    authSuccess = false;
                } else {
                    authSuccess = authResult[0] != null;
                }
                if (authSuccess) {
                    CommonAppConfig.getInstance().setLoginInfo(uid, token, false);
                    ensureConfigThenForwardMain();
                } else {
                    SpUtil.getInstance().setStringValue("uid", "");
                    SpUtil.getInstance().setStringValue("token", "");
                    forwardLoginActivity();
                }
            }
        });
    }

    /**
     * The main screen opens whatever the config callback delivers, a null bean included.
     */
    private void ensureConfigThenForwardMain() {
        CommonAppConfig.getInstance().getConfig(new CommonCallback<ConfigBean>() {
            @Override
            public void callback(ConfigBean bean) {
                forwardMainActivity();
            }
        });
    }

    /**
     * The loading dialog and video player are released before leaving so neither outlives the
     * screen change.
     */
    private void forwardMainActivity() {
        dismissLauncherLoadingDialog();
        releaseVideo();
        MainActivity.forward(mContext);
        finish();
    }

    /**
     * Dismisses the dialog and stops the ad video before handing over to LoginActivity.forward.
     */
    private void forwardLoginActivity() {
        dismissLauncherLoadingDialog();
        releaseVideo();
        LoginActivity.forward();
    }

    @Override
    protected void onDestroy() {
        // Bumping the generation first turns every in-flight probe response and queued timeout
        // into a stale no-op.
        mApiHostProbeGeneration++;
        clearApiHostProbeTimeout();
        // Probe requests are only issued after setupLauncherAfterHost has set this flag, so there
        // is nothing to cancel before it.
        if (mLauncherSdkStarted) {
            CommonHttpUtil.cancel(API_HOST_PROBE_TAG);
        }
        dismissLauncherLoadingDialog();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        MainHttpUtil.cancel("getBaseInfo");
        CommonHttpUtil.cancel("getConfig");
        releaseVideo();
        if (mLauncherAdViewHolder != null) {
            mLauncherAdViewHolder.release();
        }
        mLauncherAdViewHolder = null;
        super.onDestroy();
        L.e(TAG, "----------> onDestroy");
    }


    /**
     * Lets the layout draw behind a transparent status bar; the light-status-bar flag requests
     * dark status icons.
     */
    private void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

	/**
	 * 判断是否是模拟器
	 */
	public static boolean isEmulator() {

		// The checks are ORed together, so any single match on fingerprint, model, manufacturer,
		// brand with device, or product makes the result true.
		boolean goldfish = Build.FINGERPRINT.startsWith("generic");
		goldfish |= Build.FINGERPRINT.startsWith("unknown");
		goldfish |= Build.MODEL.contains("google_sdk");
		goldfish |= Build.MODEL.contains("Emulator");
		goldfish |= Build.MODEL.contains("Android SDK built for x86");
		goldfish |= Build.MANUFACTURER.contains("Genymotion");
		goldfish |= (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
		goldfish |= "google_sdk".equals(Build.PRODUCT);
		return goldfish;
	}

	/**
	 * 根据电池电压和温度判断是否为异常环境
	 */
	public static boolean isAdopt(Context context) {
		// Reads the sticky battery broadcast by registering a null receiver. Missing extras
		// default to 99999, which matches neither pair, so the result is true only for voltage 0
		// with temperature 0, or voltage 10000 with temperature 0.
		Intent batteryStatus = context.registerReceiver(null,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int voltage = batteryStatus.getIntExtra("voltage", 99999);
		int temperature = batteryStatus.getIntExtra("temperature", 99999);
		return (voltage == 0 && temperature == 0) || (voltage == 10000 && temperature == 0);
	}
    /**
     * Both skip buttons are disabled before navigating so repeated taps do nothing;
     * checkUidAndToken's latch also guards against a second run.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_skip_img:
            case R.id.btn_skip_video:
                if (mBtnSkipImage != null) {
                    mBtnSkipImage.setClickable(false);
                }
                if (mBtnSkipVideo != null) {
                    mBtnSkipVideo.setClickable(false);
                }
                checkUidAndToken();
                break;
            case R.id.container:
                clickAD();
                break;
        }
    }

    /**
     * Acts only when the current ad has a link. It stops the countdown, blocks further container
     * taps, stops the video and opens a single LauncherAdViewHolder over mRoot. Since the
     * countdown is stopped, navigation then waits for the holder's hide click.
     */
    private void clickAD() {
        if (mAdList != null && mAdList.size() > mAdIndex) {
            AdBean bean = mAdList.get(mAdIndex);
            if (bean != null) {
                String link = bean.getLink();
                if (!TextUtils.isEmpty(link)) {
                    if (mHandler != null) {
                        mHandler.removeCallbacksAndMessages(null);
                    }
                    if (mContainer != null) {
                        mContainer.setClickable(false);
                    }
                    releaseVideo();
                    if (mLauncherAdViewHolder == null) {
                        mLauncherAdViewHolder = new LauncherAdViewHolder(mContext, mRoot, link);
                        mLauncherAdViewHolder.addToParent();
                        mLauncherAdViewHolder.loadData();
                        mLauncherAdViewHolder.show();
                        mLauncherAdViewHolder.setActionListener(new LauncherAdViewHolder.ActionListener() {
                            @Override
                            public void onHideClick() {
                                checkUidAndToken();
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Stopping and detaching the listener keeps late player events from triggering navigation.
     * Setting mPlayer to null makes onPause and onResume skip it, and a second call only resets
     * the field.
     */
    private void releaseVideo() {
        if (mPlayer != null) {
            mPlayer.stopPlay(false);
            mPlayer.setVodListener(null);
        }
        mPlayer = null;
    }


    /**
     * 获取当前图片的广告链接，判断当前广告是否有广告链接
     */
    private void checkHasAdLink(int curIndex) {
        if (curIndex >= 0 && curIndex < mAdList.size()) {
            AdBean bean = mAdList.get(curIndex);
            if (bean != null && !TextUtils.isEmpty(bean.getLink())) {
                if (mAdTip.getVisibility() != View.VISIBLE) {
                    mAdTip.setVisibility(View.VISIBLE);
                }
            } else {
                if (mAdTip.getVisibility() == View.VISIBLE) {
                    mAdTip.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * 播放广告
     *
     * @param isImgMode true 图片，false 视频
     */
    private void playAD(boolean isImgMode) {
        // The loading dialog is dismissed so it does not cover the ad.
        dismissLauncherLoadingDialog();
        if (mContainer == null) {
            return;
        }
        if (isImgMode) {
            int len = mAdList.size();
            if (len > 0) {
                mImageViewList = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    ImageView imageView = new ImageView(mContext);
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setBackgroundColor(Color.WHITE);
                    mImageViewList.add(imageView);
                    ImgLoader.displayDrawable(mContext, mAdList.get(i).getUrl(), new ImgLoader.DrawableCallback() {
                        @Override
                        public void onLoadSuccess(Drawable drawable) {
                            imageView.setImageDrawable(drawable);
                            if (mCover != null && mCover.getVisibility() == View.VISIBLE) {
                                mCover.setVisibility(View.INVISIBLE);
                            }
                        }

                        @Override
                        public void onLoadFailed() {

                        }
                    });
                }
                // Views are added in reverse so ad 0 ends up on top: with 3 ads, 2 is added first,
                // then 1, then 0. Hiding the top view in updateCountDown reveals the next one.
                for (int i = len - 1; i >= 0; i--) {
                    mContainer.addView(mImageViewList.get(i));
                }

                if (mBtnSkipImage != null && mBtnSkipImage.getVisibility() != View.VISIBLE) {
                    mBtnSkipImage.setVisibility(View.VISIBLE);
                }

                mMaxProgressVal = len * mInterval;//计算总运行时间
                if (mCircleProgress != null) {
                    mCircleProgress.setMaxProgress(mMaxProgressVal);//设置最大进度
                }
                // If navigation has already set mHandler to null, no countdown starts.
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(WHAT_COUNT_DOWN, 100);
                }
                //获取当前图片的广告链接
                checkHasAdLink(0);
            } else {
                checkUidAndToken();
            }
        } else {
            if (mAdList == null || mAdList.size() == 0) {
                checkUidAndToken();
                return;
            }
            String videoUrl = mAdList.get(0).getUrl();
            if (TextUtils.isEmpty(videoUrl)) {
                checkUidAndToken();
                return;
            }
            // Hashing the URL gives a stable file name, so the same ad URL maps to the same cache
            // file on every launch.
            String keyVal = MD5Util.getMD5(videoUrl);
            if (TextUtils.isEmpty(keyVal)) {
                checkUidAndToken();
                return;
            }
            File videoFile = new File(getCacheDir(), keyVal);
            if (videoFile.exists()) {
                playAdVideo(videoFile);
            } else {
                downloadAdFile(videoUrl, keyVal);
            }

        }
    }

    /**
     * Playback is muted rather than paused, so the ad keeps running and PLAY_EVT_PLAY_END still
     * fires on schedule.
     */
    @Override
    protected void onPause() {
        mPaused = true;
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.setMute(true);
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPaused) {
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.setMute(false);
                }
            }
        }
        mPaused = false;
    }

    /**
     * Appends "\n" after every line, the last one included, so "a\r\nb" becomes "a\nb\n". A null
     * or missing file gives "", and a read error returns the lines read so far. Closing the input
     * stream is left to try-with-resources.
     */
    public String getFileContent(File file) {
        String content = "";
        if (file == null) {
            return content;
        }
        if (!file.exists()) {
            return content;
        }

        try (FileInputStream instream = new FileInputStream(file)) {
            InputStreamReader inputreader = new InputStreamReader(instream);
            BufferedReader buffreader = new BufferedReader(inputreader);
            String line = "";
            //分行读取
            while ((line = buffreader.readLine()) != null) {
                content += line + "\n";
            }
            return content;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
        }
        return content;
    }

    /**
     * A timestamped file name means each attempt writes a fresh cache file; fallback is enabled so
     * a failure moves on to the next config URL.
     */
    private void startHostConfigDownload() {
        scheduleLauncherLoadingDialog();
        downloadHostFile(HOST_CONFIG_URL_1, System.currentTimeMillis() + ".txt",
                buildHostConfigHeaders(HOST_CONFIG_URL_1), true);
    }

    /**
     * Clears the cancelled flag and removes any earlier pending runnable before posting a new one.
     * The runnable checks the flag again when it runs, in case a dismiss happened during the
     * delay.
     */
    private void scheduleLauncherLoadingDialog() {
        mLauncherLoadingCancelled = false;
        cancelScheduledLauncherLoadingDialog();
        if (mLoadingDialogHandler == null) {
            mLoadingDialogHandler = new Handler(Looper.getMainLooper());
        }
        mShowLoadingDialogRunnable = new Runnable() {
            @Override
            public void run() {
                if (mLauncherLoadingCancelled || isFinishing()) {
                    return;
                }
                showLauncherLoadingDialog();
            }
        };
        mLoadingDialogHandler.postDelayed(mShowLoadingDialogRunnable, LAUNCHER_LOADING_DIALOG_DELAY_MS);
    }

    private void cancelScheduledLauncherLoadingDialog() {
        if (mLoadingDialogHandler != null && mShowLoadingDialogRunnable != null) {
            mLoadingDialogHandler.removeCallbacks(mShowLoadingDialogRunnable);
        }
    }

    /**
     * The dialog is created once and reused while it is not dismissed.
     */
    private void showLauncherLoadingDialog() {
        if (mLauncherLoadingCancelled || isFinishing()) {
            return;
        }
        if (mLauncherLoadingDialog == null) {
            mLauncherLoadingDialog = DialogUitl.loadingDialog(mContext,
                    getString(R.string.launcher_host_config_loading));
        }
        if (!mLauncherLoadingDialog.isShowing()) {
            mLauncherLoadingDialog.show();
        }
    }

    /**
     * Setting the cancelled flag first stops a queued show from running. Setting the field to null
     * means a later show builds a new dialog.
     */
    private void dismissLauncherLoadingDialog() {
        mLauncherLoadingCancelled = true;
        cancelScheduledLauncherLoadingDialog();
        if (mLauncherLoadingDialog != null) {
            if (mLauncherLoadingDialog.isShowing()) {
                mLauncherLoadingDialog.dismiss();
            }
            mLauncherLoadingDialog = null;
        }
    }

    /**
     * Returns null for any URL other than the three config URLs, so the auth header is never
     * attached elsewhere.
     */
    private Map<String, String> buildHostConfigHeaders(String url) {
        if (!HOST_CONFIG_URL_1.equals(url)
                && !HOST_CONFIG_URL_2.equals(url)
                && !HOST_CONFIG_URL_3.equals(url)) {
            return null;
        }
        Map<String, String> headers = new HashMap<>();
        headers.put(HOST_CONFIG_AUTH_HEADER_NAME, HOST_CONFIG_AUTH_HEADER_VALUE);
        return headers;
    }

    /**
     * Fallback chain is URL 1 to URL 2 to URL 3, then null, which ends the chain.
     */
    private String nextHostConfigUrl(String currentUrl) {
        if (HOST_CONFIG_URL_1.equals(currentUrl)) {
            return HOST_CONFIG_URL_2;
        }
        if (HOST_CONFIG_URL_2.equals(currentUrl)) {
            return HOST_CONFIG_URL_3;
        }
        return null;
    }

    private List<String> parseHostApiUrls(String json) {
        if (TextUtils.isEmpty(json)) {
            return Collections.emptyList();
        }
        try {
            JsonElement root = new JsonParser().parse(json);
            List<String> urls = new ArrayList<>();
            if (root.isJsonArray()) {
                appendHostsFromJsonArray(urls, root.getAsJsonArray());
            } else if (root.isJsonObject()) {
                JsonObject jsonObj = root.getAsJsonObject();
                JsonElement apiUrlsEl = jsonObj.get("api_urls");
                if (apiUrlsEl != null && apiUrlsEl.isJsonArray()) {
                    appendHostsFromJsonArray(urls, apiUrlsEl.getAsJsonArray());
                }
                // 兼容 HostBean 格式的路由表
                HostBean hostBean = new Gson().fromJson(jsonObj, HostBean.class);
                if (hostBean != null) {
                    for (String host : hostBean.orderedApiHosts()) {
                        appendApiHost(urls, host);
                    }
                }
            }
            return urls;
        } catch (Exception e) {
            Log.e("downloadHostFile", "parseHostApiUrls failed", e);
            return Collections.emptyList();
        }
    }

    /**
     * Null elements are skipped. Strings are used as is, and objects use "api_url", falling back
     * to "url". Other element kinds contribute nothing, and non-string primitives are later
     * rejected by the scheme check.
     */
    private void appendHostsFromJsonArray(List<String> urls, JsonArray arr) {
        for (JsonElement el : arr) {
            if (el == null || el.isJsonNull()) {
                continue;
            }
            if (el.isJsonPrimitive() && el.getAsJsonPrimitive().isString()) {
                appendApiHost(urls, el.getAsString());
            } else if (el.isJsonObject()) {
                JsonObject obj = el.getAsJsonObject();
                JsonElement urlEl = obj.get("api_url");
                if (urlEl == null) {
                    urlEl = obj.get("url");
                }
                if (urlEl != null && urlEl.isJsonPrimitive()) {
                    appendApiHost(urls, urlEl.getAsString());
                }
            }
        }
    }

    private void appendApiHost(List<String> urls, String host) {
        if (TextUtils.isEmpty(host)) {
            return;
        }
        String apiHost = host.trim();
        if (!apiHost.startsWith("https://") && !apiHost.startsWith("http://")) {
            return;
        }
        if (!apiHost.endsWith("/")) {
            apiHost = apiHost + "/";
        }
        if (!urls.contains(apiHost)) {
            urls.add(apiHost);
        }
    }

    /**
     * Returns whatever CommonAppConfig.setHost reports; false makes probeApiHost move on to the
     * next host without sending a request.
     */
    private boolean saveHostConfig(String host) {
        return CommonAppConfig.setHost(host);
    }

    /**
     * If URL 1 fails, URL 2 is downloaded into "_fallback.txt"; if URL 2 fails, URL 3 goes into
     * "_fallback2.txt". When URL 3 fails, or fallback is off, there is no next URL and the cached
     * or default host path runs.
     */
    private void handleHostConfigFailure(final String sourceUrl, final boolean allowFallback, String reason) {
        Log.w("downloadHostFile", "handleHostConfigFailure url=" + sourceUrl + " reason=" + reason);
        String fallbackUrl = allowFallback ? nextHostConfigUrl(sourceUrl) : null;
        if (!TextUtils.isEmpty(fallbackUrl)) {
            String fileName = HOST_CONFIG_URL_3.equals(fallbackUrl)
                    ? "_fallback2.txt" : "_fallback.txt";
            downloadHostFile(fallbackUrl, System.currentTimeMillis() + fileName,
                    buildHostConfigHeaders(fallbackUrl), true);
            return;
        }
        continueAfterHostConfigFailed();
    }

    /**
     * 下载域名配置文件
     */
    private void downloadHostFile(final String url, String fileName, Map<String, String> headers,
                                  final boolean allowFallback) {
        // Each callback first checks isFinishing so a closed screen starts no further step. A
        // downloaded file with no usable host counts the same as a network error.
        DownloadUtil.download("", getCacheDir().getAbsolutePath(), fileName, url, headers,
                new DownloadUtil.Callback() {
            @Override
            public void onSuccess(File file) {
                if (isFinishing()) {
                    return;
                }
                if (file == null || !file.exists()) {
                    handleHostConfigFailure(url, allowFallback, "file missing");
                    return;
                }
                String content = getFileContent(file);
                Log.i("downloadHostFile", "onSuccess url=" + url + " json=" + content);
                List<String> apiHosts = parseHostApiUrls(content);
                if (apiHosts.isEmpty()) {
                    handleHostConfigFailure(url, allowFallback, "invalid json or empty api_url");
                    return;
                }
                mApiHosts = apiHosts;
                // Captured before probing starts, because each probe attempt overwrites the saved
                // host.
                mHostBeforeProbe = SpUtil.getInstance().getStringValue("HOST");
                Log.i("downloadHostFile", "api hosts=" + apiHosts);
                startApiHostFailover();
            }

            @Override
            public void onError(Throwable error) {
                if (isFinishing()) {
                    return;
                }
                Log.e("downloadHostFile", "onError url=" + url, error);
                handleHostConfigFailure(url, allowFallback,
                        error != null ? error.getMessage() : "network error");
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    /**
     * Posted to the UI thread because download callbacks may arrive elsewhere. A cached "HOST" is
     * used first, then DEFAULT_HOST if setHost accepts it. If neither works, the dialog closes, a
     * toast is shown and no further startup step is scheduled.
     */
    private void continueAfterHostConfigFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                String cachedHost = SpUtil.getInstance().getStringValue("HOST");
                if (!TextUtils.isEmpty(cachedHost)) {
                    CommonAppConfig.setHost(cachedHost);
                    continueAfterHostConfig();
                    return;
                }
                if (CommonAppConfig.setHost(DEFAULT_HOST)) {
                    Log.w("downloadHostFile", "use default host=" + DEFAULT_HOST);
                    continueAfterHostConfig();
                    return;
                }
                dismissLauncherLoadingDialog();
                //域名配置下载失败，阻止进入下一步
                ToastUtil.show("网络异常，请检查网络后重试");
            }
        });
    }

    /**
     * Does nothing if the screen is closing or no host ended up set. Otherwise it finishes setup
     * and queues getConfig on mHandler after 1 s.
     */
    private void continueAfterHostConfig() {
        if (isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(CommonAppConfig.HOST)) {
            return;
        }

        setupLauncherAfterHost();
        // 通知解析成功
        mHandler.sendEmptyMessageDelayed(WHAT_GET_CONFIG, 1000);
    }

    /**
     * SDK and HTTP setup happen only once across every path. Callers reach here from
     * runOnUiThread, so the no-argument Handler binds to the main looper.
     */
    private void setupLauncherAfterHost() {
        if (!mLauncherSdkStarted) {
            mLauncherSdkStarted = true;
            // 初始化HTTP请求相关(前面独立处理域名配置的逻辑)
            CommonHttpUtil.init();
            // 基础功能检测开关
            CommonAppConfig.getInstance().setBaseFunctionMode(false);
            //初始化OpenInstall
            OpenInstall.init(this); // 初始化SDK
            // 初始化SDK
            AppContext.initSdk();
        }
        if (mHandler == null) {
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case WHAT_GET_CONFIG:
                            getConfig();
                            break;
                        case WHAT_COUNT_DOWN:
                            updateCountDown();
                            break;
                    }
                }
            };
        }
    }

    /**
     * Runs on the UI thread because it is called from a download callback; it finishes setup and
     * then probes the first host.
     */
    private void startApiHostFailover() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                setupLauncherAfterHost();
                probeApiHost(0);
            }
        });
    }

    /**
     * Saves host[index] as the active host and calls Login.getAppSafeCode on it, with a timeout
     * armed. An answer proceeds to config; an error or timeout moves to index+1. Past the end of
     * the list, or with no list, the cached or default host path takes over.
     */
    private void probeApiHost(int index) {
        if (isFinishing()) {
            return;
        }
        if (mApiHosts == null || index >= mApiHosts.size()) {
            finishApiHostsFailed();
            return;
        }
        final String host = mApiHosts.get(index);
        // A host that setHost rejects is skipped at once, without arming a timeout or sending a
        // request.
        if (!saveHostConfig(host)) {
            probeApiHost(index + 1);
            return;
        }
        clearApiHostProbeTimeout();
        // The captured generation identifies this attempt; responses or timeouts from earlier
        // attempts no longer match it.
        final int generation = ++mApiHostProbeGeneration;
        // Drops any still-running request from the previous host so its reply cannot interfere.
        CommonHttpUtil.cancel(API_HOST_PROBE_TAG);
        Log.i("downloadHostFile", "probe api host index=" + index + " host=" + host);

        // When the timeout fires, it checks it still belongs to this attempt, then tries the next
        // host. On the last host it bumps the generation and cancels the request, so a late reply
        // is ignored, and then fails over to the cached or default host.
        mApiHostProbeTimeout = new Runnable() {
            @Override
            public void run() {
                if (generation != mApiHostProbeGeneration || isFinishing()) {
                    return;
                }
                Log.w("downloadHostFile", "api host timeout, switch. host=" + host);
                if (index + 1 < mApiHosts.size()) {
                    probeApiHost(index + 1);
                } else {
                    // 已无可用域名，直接结束探测，交给失败分支走缓存/默认域名逻辑
                    mApiHostProbeGeneration++;
                    CommonHttpUtil.cancel(API_HOST_PROBE_TAG);
                    finishApiHostsFailed();
                }
            }
        };
        mApiHostProbeHandler.postDelayed(mApiHostProbeTimeout, API_HOST_PROBE_TIMEOUT_MS);

        // No retries, so one slow host does not delay the switch beyond the 8 s timeout. The probe
        // is the real safe-code call, so its reply feeds the config request directly instead of
        // going through WHAT_GET_CONFIG.
        HttpClient.getInstance()
                .get("Login.getAppSafeCode", API_HOST_PROBE_TAG)
                .params("uid", CommonAppConfig.getInstance().getUid())
                .params("token", CommonAppConfig.getInstance().getToken())
                .retryCount(0)
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(Response<JsonBean> response) {
                        // Any HTTP success means the host is alive; completeApiHostProbe also
                        // disarms the timeout and retires this attempt.
                        if (!completeApiHostProbe(generation)) {
                            return;
                        }
                        JsonBean json = response == null ? null : response.body();
                        // With ret 200 and data present, code 700 routes to the invalid-login
                        // screen and anything else applies the safe code. A body in any other
                        // shape still counts as a live host and goes on to requestConfig.
                        if (json != null && json.getRet() == 200 && json.getData() != null) {
                            Data data = json.getData();
                            if (700 == data.getCode()) {
                                RouteUtil.forwardLoginInvalid(data.getMsg());
                            } else {
                                applyAppSafeCodeAndRequestConfig(data.getInfo());
                            }
                        } else {
                            Log.w("downloadHostFile", "api host alive, continue. host=" + host);
                            requestConfig();
                        }
                    }

                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                    }

                    @Override
                    public void onError(Response<JsonBean> response) {
                        // Stale or late errors are ignored. Clearing the timeout here stops it
                        // from triggering a second switch for the same host.
                        if (generation != mApiHostProbeGeneration || isFinishing()) {
                            return;
                        }
                        clearApiHostProbeTimeout();
                        int httpCode = response == null ? -1 : response.code();
                        Throwable err = response == null ? null : response.getException();
                        boolean timeout = err instanceof SocketTimeoutException;
                        Log.w("downloadHostFile", "probe error host=" + host + " http=" + httpCode
                                + " timeout=" + timeout, err);
                        if (index + 1 < mApiHosts.size()) {
                            Log.w("downloadHostFile", "switch to next api host after request failure");
                            probeApiHost(index + 1);
                        } else {
                            // Bumped so that no remaining callback for the last host acts after
                            // the fallback.
                            mApiHostProbeGeneration++;
                            finishApiHostsFailed();
                        }
                    }
                });
    }

    /**
     * Returns true only for the current attempt and consumes it by bumping the counter, so a later
     * timeout or duplicate callback for the same attempt finds a mismatch and does nothing.
     */
    private boolean completeApiHostProbe(int generation) {
        if (generation != mApiHostProbeGeneration || isFinishing()) {
            return false;
        }
        mApiHostProbeGeneration++;
        clearApiHostProbeTimeout();
        return true;
    }

    private void clearApiHostProbeTimeout() {
        if (mApiHostProbeTimeout != null) {
            mApiHostProbeHandler.removeCallbacks(mApiHostProbeTimeout);
            mApiHostProbeTimeout = null;
        }
    }

    /**
     * Restores the host saved before probing. With none, it clears the saved "HOST", the static
     * HOST and the referer header, so the following continueAfterHostConfigFailed finds no cached
     * host and tries DEFAULT_HOST.
     */
    private void finishApiHostsFailed() {
        clearApiHostProbeTimeout();
        Log.w("downloadHostFile", "all api hosts failed");
        //所有域名都失败时恢复探测前的域名，否则清空域名
        if (!TextUtils.isEmpty(mHostBeforeProbe)) {
            CommonAppConfig.setHost(mHostBeforeProbe);
        } else {
            SpUtil.getInstance().setStringValue("HOST", "");
            CommonAppConfig.HOST = "";
            CommonAppConfig.HEADER.put("referer", "");
        }
        continueAfterHostConfigFailed();
    }

    /**
     * safeCode only changes when info[0] parses and has "safe_code". requestConfig runs in every
     * case, including empty or malformed info.
     */
    private void applyAppSafeCodeAndRequestConfig(String[] info) {
        if (info != null && info.length > 0 && !TextUtils.isEmpty(info[0])) {
            try {
                JSONObject data = JSONObject.parseObject(info[0]);
                safeCode = data.getString("safe_code");
                Log.i("getAppSafeCode", "safe_code=" + safeCode);
            } catch (Exception e) {
                Log.w("getAppSafeCode", "parse failed: " + info[0], e);
            }
        } else {
            Log.w("getAppSafeCode", "empty info");
        }
        requestConfig();
    }

    /**
     * 下载广告文件，缓存本地
     */
    private void downloadAdFile(String url, String key) {
        File cacheDir = getCacheDir();
        DownloadUtil.download("ad_video", cacheDir, key, url, new DownloadUtil.Callback() {
            @Override
            public void onSuccess(File file) {
                playAdVideo(file);
            }

            @Override
            public void onError(Throwable error) {
                //下载失败，也要继续
                checkUidAndToken();
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * 播放广告视频
     */
    private void playAdVideo(File file) {

        if (mBtnSkipVideo != null && mBtnSkipVideo.getVisibility() != View.VISIBLE) {
            mBtnSkipVideo.setVisibility(View.VISIBLE);
        }

        mVideoView = new TXCloudVideoView(mContext);
        mVideoView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mContainer.addView(mVideoView);

        mPlayer = new TXVodPlayer(mContext);//视频播放
        TXVodPlayConfig config = new TXVodPlayConfig();
        //设置http请求头
        config.setHeaders(CommonAppConfig.HEADER);
        mPlayer.setConfig(config);
        mPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);//设置播放模式
        mPlayer.setPlayerView(mVideoView);
        mPlayer.setLoop(false);
        mPlayer.setAutoPlay(true);
        mPlayer.setVodListener(new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle bundle) {
                switch (event) {
                    case TXLiveConstants.PLAY_EVT_PLAY_END://播放结束
                        checkUidAndToken();
                        L.e(TAG, "视频播放结束------>");
                        break;
                    // Landscape video is centered and sized to the view width: a 1920x1080 video
                    // in a 1080-wide view gives 1080 / 1920 * 1080 = 607. Portrait video keeps
                    // MATCH_PARENT. Layout is requested only when the height actually changes.
                    case TXLiveConstants.PLAY_EVT_CHANGE_RESOLUTION://竖屏视频，竖向铺满
                        int videoWidth = bundle.getInt(TXLiveConstants.EVT_PARAM1, 0);
                        int videoHeight = bundle.getInt(TXLiveConstants.EVT_PARAM2, 0);
                        if (mVideoView != null && videoWidth > 0 && videoHeight > 0) {
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
                            int height = ViewGroup.LayoutParams.MATCH_PARENT;
                            if (videoWidth >= videoHeight) { // 横版
                                params.gravity = Gravity.CENTER_VERTICAL;
                                height = (int) (mVideoView.getWidth() / ((float) videoWidth) * videoHeight);
                            }
                            if (height != params.height) {
                                params.height = height;
                                mVideoView.requestLayout();
                            }
                        }
                        break;
                    case TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME://视频播放器ok
                        if (mCover != null && mCover.getVisibility() == View.VISIBLE) {
                            mCover.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case TXLiveConstants.PLAY_ERR_NET_DISCONNECT://网络断开 && 失败超过最大重试次数，不再重试
                    case TXLiveConstants.PLAY_ERR_FILE_NOT_FOUND://文件不存在
                        ToastUtil.show(WordUtil.getString(R.string.live_play_error));
                        checkUidAndToken();
                        break;
                }
            }

            @Override
            public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

            }
        });
        mPlayer.startVodPlay(file.getAbsolutePath());
        // Video mode has one ad only, so the tip reflects whether the first ad has a link.
        checkHasAdLink(0);
    }
}
