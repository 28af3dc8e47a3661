/*
 * Wraps one private message, or a synthetic time row, for the chat list. It maps the IM SDK
 * element type to the TYPE_ constants and keeps the raw V2TIMMessage for the adapter to read text,
 * image, sound or custom data.
 */
package com.pelbelia.im.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMMessage;

/**
 * 一条私信, uid 是对方; type 8 是时间行
 */
public class ImMessageBean {

    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_VOICE = 3;
    public static final int TYPE_LOCATION = 4;
    public static final int TYPE_CUSTOM = 5;
    public static final int TYPE_TIME = 8;

    private String mUid;
    private V2TIMMessage mTimRawMessage;
    /**
     * TYPE_TIME rows built with the first constructor have no raw message and no uid.
     */
    private final int mType;
    private final long mTime;
    private boolean mSendFail;

    /**
     * Builds a time-row bean; isFromSelf is false and getCustomBean returns null for it.
     */
    public ImMessageBean(long time, int type) {
        mTime = time;
        mType = type;
    }

    public ImMessageBean(String uid, V2TIMMessage msg) {
        mUid = uid;
        mTimRawMessage = msg;
        // The SDK timestamp is in seconds and converted to milliseconds, so 12 becomes 12000.
        mTime = msg.getTimestamp() * 1000;
        int elem = msg.getElemType();
        // Any element type not listed, such as custom, becomes TYPE_CUSTOM.
        mType = elem == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT ? TYPE_TEXT : elem == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE ? TYPE_IMAGE
                : elem == V2TIMMessage.V2TIM_ELEM_TYPE_SOUND ? TYPE_VOICE
                : elem == V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION ? TYPE_LOCATION : TYPE_CUSTOM;
    }

    public String getUid() {
        return mUid;
    }

    public V2TIMMessage getTimRawMessage() {
        return mTimRawMessage;
    }

    public int getType() {
        return mType;
    }

    public long getTime() {
        return mTime;
    }

    public boolean isFromSelf() {
        return mTimRawMessage != null && mTimRawMessage.isSelf();
    }

    public boolean isSendFail() {
        return mSendFail;
    }

    public void setSendFail(boolean sendFail) {
        mSendFail = sendFail;
    }

    public JSONObject getGiftBean() {
        return getCustomBean("gift");
    }

    /**
     * 自定义消息里 key 的对象: 礼物 {"gift":{...}}, 通话邀请 {"call":{...}}; 没有时为 null
     */
    public JSONObject getCustomBean(String key) {
        V2TIMCustomElem elem = mTimRawMessage != null ? mTimRawMessage.getCustomElem() : null;
        if (elem == null || elem.getData() == null) {
            return null;
        }
        try {
            // Decodes the payload bytes as UTF-8 JSON. Any parse error, a non-object payload or an
            // absent key gives null; for example, {"gift":{}} read with key "call" gives null.
            return JSON.parseObject(new String(elem.getData(), "UTF-8")).getJSONObject(key);
        } catch (Exception e) {
            return null;
        }
    }
}
