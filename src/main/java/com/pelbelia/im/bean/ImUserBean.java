/*
 * Describes a chat peer for the conversation list and carries it between components as a
 * Parcelable. Parceling writes the whole bean as one JSON string, and CREATOR parses it back.
 */
package com.pelbelia.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.im.utils.ImMessageUtil;

/**
 * 私信对方的信息, 置顶状态来自 IM 会话
 */
public class ImUserBean extends UserBean implements Parcelable {

    public int unReadCount;
    public String lastMessage;
    public long lastTime;

    /**
     * Read live from the IM conversation on every call and left out of JSON, so it is not stored
     * in the parcel either.
     */
    @JSONField(serialize = false)
    @Override
    public boolean isTop() {
        return ImMessageUtil.getInstance().isTop(getId());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only JSON-serialisable properties survive the parcel round trip.
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<ImUserBean> CREATOR = new Creator<ImUserBean>() {
        @Override
        public ImUserBean createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), ImUserBean.class);
        }

        @Override
        public ImUserBean[] newArray(int size) {
            return new ImUserBean[size];
        }
    };
}
