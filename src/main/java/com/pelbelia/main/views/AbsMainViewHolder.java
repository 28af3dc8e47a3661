/*
 * Base for the main screen's pages: loadData is the hook each page overrides to refresh when it is
 * shown, and isFirstLoadData gives a one-shot flag so a page can run first-time work only once.
 */
package com.pelbelia.main.views;

import android.content.Context;
import android.view.ViewGroup;

import com.pelbelia.common.views.AbsViewHolder;

/**
 * 主页面各个页面的基类
 */
public abstract class AbsMainViewHolder extends AbsViewHolder {

    /**
     * Starts true and is cleared by the first isFirstLoadData call; nothing sets it back.
     */
    private boolean mFirstLoadData = true;

    public AbsMainViewHolder(Context context, ViewGroup parentView, Object... args) {
        super(context, parentView, args);
    }

    /**
     * 页面显示时调用
     */
    public void loadData() {
    }

    /**
     * 第一次调用时返回 true, 之后返回 false
     */
    protected boolean isFirstLoadData() {
        if (mFirstLoadData) {
            mFirstLoadData = false;
            return true;
        }
        return false;
    }
}
