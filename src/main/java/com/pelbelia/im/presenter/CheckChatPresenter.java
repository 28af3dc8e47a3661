package com.pelbelia.im.presenter;

import android.content.Context;

import com.pelbelia.one.bean.ChatLiveBean;

/**
 * 观众向主播发起通话: 先检查再打开通话页面
 */
public class CheckChatPresenter {

    private final Context mContext;

    public CheckChatPresenter(Context context) {
        mContext = context;
    }

    /**
     * @param type 1 视频 2 语音
     */
    public void chatAudToAncStart(String toUid, int type, ChatLiveBean bean) {
    }

    public void cancel() {
    }
}
