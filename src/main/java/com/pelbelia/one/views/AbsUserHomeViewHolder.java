/*
 * Base for the tab pages of a user's profile, with loadData as an empty hook for subclasses.
 * isFirstLoadData returns true only once, which lets a subclass tell its first load from later
 * ones.
 */
package com.pelbelia.one.views;

import android.content.Context;
import android.view.ViewGroup;

import com.pelbelia.common.views.AbsViewHolder;

/**
 * 个人主页各个分页的基类
 */
public abstract class AbsUserHomeViewHolder extends AbsViewHolder {

    /**
     * Starts true and is cleared by the first isFirstLoadData call; nothing sets it back.
     */
    private boolean mFirstLoadData = true;

    public AbsUserHomeViewHolder(Context context, ViewGroup parentView, Object... args) {
        super(context, parentView, args);
    }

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
