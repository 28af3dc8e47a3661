/*
 * Base for the controls laid over the call screen. The chat type passed to the constructor is
 * forwarded to super and comes back in processArguments as args[0], where it is stored for
 * subclasses. init and onClick do nothing here; subclasses override them and can use canClick to
 * ignore taps that come too fast.
 */
package com.pelbelia.one.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pelbelia.common.utils.ClickUtil;
import com.pelbelia.common.views.AbsViewHolder;

/**
 * 通话页面上层的控件, mChatType 1 视频 2 语音
 */
public abstract class AbsChatLiveViewHolder extends AbsViewHolder implements View.OnClickListener {

    protected int mChatType;

    public AbsChatLiveViewHolder(Context context, ViewGroup parentView, int chatType) {
        super(context, parentView, chatType);
    }

    @Override
    protected void processArguments(Object... args) {
        // The cast unboxes an Integer; an argument of any other type throws ClassCastException.
        mChatType = (int) args[0];
    }

    @Override
    public void init() {
    }

    protected boolean canClick() {
        return ClickUtil.canClick();
    }

    @Override
    public void onClick(View v) {
    }
}
