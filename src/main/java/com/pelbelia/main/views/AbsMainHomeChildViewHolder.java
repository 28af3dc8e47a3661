/*
 * Base for the home child pages. It sends user taps to RouteUtil.forwardUserHome, offers an empty
 * onDashanChanged hook for subclasses to override, and unregisters the instance from the default
 * EventBus on destroy.
 */
package com.pelbelia.main.views;

import android.content.Context;
import android.view.ViewGroup;

import com.pelbelia.common.utils.RouteUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页的子页面: 最新, 活跃, 人气
 */
public abstract class AbsMainHomeChildViewHolder extends AbsMainViewHolder {

    public AbsMainHomeChildViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    protected void forwardUserHome(String toUid) {
        RouteUtil.forwardUserHome(toUid);
    }

    /**
     * 打招呼后更新列表
     */
    public void onDashanChanged(String uid) {
    }

    @Override
    public void onDestroy() {
        // The pages register for column events in init() and never unregister themselves.
        EventBus.getDefault().unregister(this);
    }
}
