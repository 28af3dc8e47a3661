/*
 * Process-wide store of the server host, request headers, storage paths and the signed-in session,
 * reached through a lazily created singleton. Login data, IM app id and user info are cached in
 * fields and read back from SpUtil whenever the field is empty, so saved values survive restarts.
 * HOST stays empty until setHost accepts a value. Coin and votes names and video prices come from
 * mConfig, and anchor levels come from the stored config string, on every call.
 */
package com.pelbelia.common;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.bean.ConfigBean;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.bean.UserItemBean;
import com.pelbelia.common.http.CommonHttpUtil;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.utils.SpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.pelbelia.common.bean.ChatPriceBean;
import com.pelbelia.common.bean.LevelBean;

public class CommonAppConfig {

    //域名
    public static String HOST = "";
    //请求头
    public static final Map<String, String> HEADER = new HashMap<>();
    //内置存储路径
    public static String INNER_PATH;
    //背景音乐路径
    public static String MUSIC_PATH;

    private static CommonAppConfig sInstance;

    private String mUid;
    private String mToken;
    private String mTmAppId;
    private ConfigBean mConfig;
    private UserBean mUserBean;
    private List<UserItemBean> mUserItemList;
    private boolean mBaseFunctionMode;

    private CommonAppConfig() {
    }

    /**
     * The null check is repeated inside the lock so that two threads that both saw null create
     * only one instance.
     */
    public static CommonAppConfig getInstance() {
        if (sInstance == null) {
            synchronized (CommonAppConfig.class) {
                if (sInstance == null) {
                    sInstance = new CommonAppConfig();
                }
            }
        }
        return sInstance;
    }

    /**
     * 设置域名, 只接受 http/https 地址
     */
    public static boolean setHost(String host) {
        // Null, empty and non-http(s) input returns false and leaves HOST unchanged. An accepted
        // value with spaces around it and no trailing slash is trimmed and gets one slash
        // appended. That one string then becomes HOST, the referer header and the saved HOST
        // value.
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        host = host.trim();
        if (!host.startsWith("http://") && !host.startsWith("https://")) {
            return false;
        }
        if (!host.endsWith("/")) {
            host += "/";
        }
        HOST = host;
        HEADER.put("referer", host);
        SpUtil.getInstance().setStringValue("HOST", host);
        return true;
    }

    public String getUid() {
        // Empty counts as unset, so after clearLoginInfo the next call reads storage again.
        if (TextUtils.isEmpty(mUid)) {
            mUid = SpUtil.getInstance().getStringValue("uid");
        }
        return mUid;
    }

    public String getToken() {
        if (TextUtils.isEmpty(mToken)) {
            mToken = SpUtil.getInstance().getStringValue("token");
        }
        return mToken;
    }

    /**
     * 登录信息, save 为 true 时写入本地
     */
    public void setLoginInfo(String uid, String token, boolean save) {
        mUid = uid;
        mToken = token;
        // With save false the session lives only in memory; after a restart, getUid and getToken
        // return whatever was stored before.
        if (save) {
            SpUtil.getInstance().setMultiStringValue("uid", uid, "token", token);
        }
    }

    public void clearLoginInfo() {
        mUid = null;
        mToken = null;
        mUserBean = null;
        mUserItemList = null;
        // The user bean is dropped too, so getUserBean re-reads storage, where userInfo has just
        // been removed.
        SpUtil.getInstance().removeValue("uid", "token", "userInfo", "txImUserSign");
    }

    /**
     * IM 的 appId, 登录时缓存到本地
     */
    public String getTmAppId() {
        if (TextUtils.isEmpty(mTmAppId)) {
            mTmAppId = SpUtil.getInstance().getStringValue("tm_appid");
        }
        return mTmAppId;
    }

    public void setTmAppId(String tmAppId) {
        mTmAppId = tmAppId;
        SpUtil.getInstance().setStringValue("tm_appid", tmAppId);
    }

    public ConfigBean getConfig() {
        return mConfig;
    }

    public void setConfig(ConfigBean config) {
        mConfig = config;
    }

    public void getConfig(CommonCallback<ConfigBean> callback) {
        // With a cached mConfig the callback runs at once on the calling thread. Otherwise the
        // request goes to CommonHttpUtil.getConfig, and this method does not store the result.
        if (callback == null) {
            return;
        }
        if (mConfig != null) {
            callback.callback(mConfig);
        } else {
            CommonHttpUtil.getConfig(callback);
        }
    }

    public UserBean getUserBean() {
        if (mUserBean == null) {
            // Parsed once from the stored userInfo JSON. setUserBean only replaces the in-memory
            // copy and writes nothing to storage.
            String userInfo = SpUtil.getInstance().getStringValue("userInfo");
            if (!TextUtils.isEmpty(userInfo)) {
                mUserBean = JSON.parseObject(userInfo, UserBean.class);
            }
        }
        return mUserBean;
    }

    public void setUserBean(UserBean bean) {
        mUserBean = bean;
    }

    public List<UserItemBean> getUserItemList() {
        return mUserItemList;
    }

    public void setUserItemList(String list) {
        // A null or empty string keeps the previous list.
        if (!TextUtils.isEmpty(list)) {
            mUserItemList = JSON.parseArray(list, UserItemBean.class);
        }
    }

    public boolean isBaseFunctionMode() {
        return mBaseFunctionMode;
    }

    public void setBaseFunctionMode(boolean baseFunctionMode) {
        mBaseFunctionMode = baseFunctionMode;
    }

    public String getCoinName() {
        // Falls back to a fixed label when no config is loaded or the configured name is empty;
        // getVotesName follows the same rule.
        return mConfig != null && !TextUtils.isEmpty(mConfig.getCoinName()) ? mConfig.getCoinName() : "金币";
    }

    public String getVotesName() {
        return mConfig != null && !TextUtils.isEmpty(mConfig.getVotesName()) ? mConfig.getVotesName() : "钻石";
    }

    /**
     * 青少年模式 1开启
     */
    public int getIsState() {
        return (int) SpUtil.getInstance().getLongValue("isState", 0);
    }

    public void setIsState(int isState) {
        SpUtil.getInstance().setLongValue("isState", isState);
    }

    public int getAppTheme() {
        return 0;
    }

    public void setScreenBrightness(int brightness, Context context) {
        // Only an Activity has a window to change, so other contexts are ignored. The value is
        // divided by 255 into the window's 0 to 1 range; for example, 128 gives about 0.502.
        if (context instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.screenBrightness = brightness / 255f;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }

    /**
     * 主播等级, 取自 config 的 levelanchor 列表
     */
    public LevelBean getAnchorLevel(int level) {
        // Reads and parses the stored config string again on every call, then returns the first
        // levelanchor entry whose levelid matches. Returns null when nothing is stored or no entry
        // matches.
        String config = SpUtil.getInstance().getStringValue("config");
        if (TextUtils.isEmpty(config)) {
            return null;
        }
        List<LevelBean> list = JSON.parseArray(JSON.parseObject(config).getString("levelanchor"), LevelBean.class);
        if (list != null) {
            for (LevelBean bean : list) {
                if (bean.getLevelid() == level) {
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * 视频价格列表 (config video_price_list)
     */
    public List<ChatPriceBean> getVideoPriceList() {
        // Parsed from the raw JSON string on every call, so each call returns a new list; returns
        // null before a config is set.
        return mConfig == null ? null : JSON.parseArray(mConfig.getVideoPriceList(), ChatPriceBean.class);
    }

    /**
     * 保存自己的视频价格
     */
    public void setPriceVideo(String price) {
        // Changes only the cached bean, loading it from storage first if needed; the new price is
        // not saved back.
        UserBean bean = getUserBean();
        if (bean != null) {
            bean.video_value = price;
        }
    }

}
