/*
 * Asks the server whether the viewer may call a host. On success it opens the call page with the
 * returned showid, then sends a call invite over IM. On failure it shows the server message
 * instead.
 */
package com.pelbelia.im.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.im.utils.ImMessageUtil;
import com.pelbelia.one.activity.ChatAudienceActivity;
import com.pelbelia.one.bean.ChatLiveBean;
import com.pelbelia.one.http.OneHttpUtil;

/**
 * 观众向主播发起通话: 先检查再打开通话页面
 */
public class CheckChatPresenter {

    private final Context mContext;

    public CheckChatPresenter(Context context) {
        mContext = context;
    }

    /**
     * 服务端检查金币, 主播的开关和价格, 通过后打开通话页面
     *
     * @param type 1 视频 2 语音
     */
    public void chatAudToAncStart(final String toUid, final int type, final ChatLiveBean bean) {
        OneHttpUtil.chatAudToAncStart(toUid, type, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Success needs both code 0 and at least one info entry; anything else falls
                // through to the toast.
                if (code == 0 && info.length > 0) {
                    String showid = JSON.parseObject(info[0]).getString("showid");
                    // bean must not be null, since its nickname is read here; the call page opens
                    // before the invite is sent.
                    ChatAudienceActivity.forward(mContext, toUid, showid, type, bean.getUserNiceName());
                    ImMessageUtil.getInstance().sendCallInvite(toUid, showid, type);
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    public void cancel() {
        // Uses the same tag name as the start request.
        OneHttpUtil.cancel("chatAudToAncStart");
    }
}
