/*
 * Abstract contract for the view that shows your own picture, with an empty init. setBig is called
 * by ChatAudienceActivity.swap, with true when this view becomes full screen and false when it
 * goes back to the small window.
 */
package com.pelbelia.one.views;

import android.content.Context;
import android.view.ViewGroup;

import com.pelbelia.common.views.AbsViewHolder;

/**
 * 通话中自己的画面
 */
public abstract class AbsChatLivePushViewHolder extends AbsViewHolder {

    public AbsChatLivePushViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    public void init() {
    }

    public abstract void setBig(boolean big);

    public abstract void startPush(String pushUrl, boolean pureVoice);

    public abstract void stopPush();

    public abstract void toggleCamera();

    public abstract void toggleFlash();

    public abstract void setMute(boolean mute);
}
