/*
 * Binds IM messages to item_live_chat rows for the chat list shown during a call, one coloured
 * text per row.
 */
package com.pelbelia.one.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelbelia.one.R;
import com.tencent.imsdk.v2.V2TIMMessage;

/**
 * 通话中的聊天消息, 自己发的用黄色
 */
public class LiveChatAdapter extends BaseQuickAdapter<V2TIMMessage, BaseViewHolder> {

    public LiveChatAdapter() {
        super(R.layout.item_live_chat);
    }

    @Override
    protected void convert(BaseViewHolder helper, V2TIMMessage item) {
        // A message without a text element shows an empty string instead of keeping a recycled
        // row's old text.
        helper.setText(R.id.text, item.getTextElem() != null ? item.getTextElem().getText() : "");
        // Both branches set a colour on every bind, so recycled rows never keep the wrong one;
        // other users' messages get opaque white.
        helper.setTextColor(R.id.text, item.isSelf() ? 0xFFFFD54F : 0xFFFFFFFF);
    }
}
