/*
 * Callbacks for an RTC session: joining a channel locally, remote users joining or going offline,
 * and remote video state changes.
 */
package com.pelbelia.one.utils;

public interface RtcEngineEventHandler {
    public abstract void onJoinChannelSuccess(String channel, int uid, int elapsed);

    public abstract void onUserOffline(int uid, int reason);

    public abstract void onUserJoined(int uid, int elapsed);

    public abstract void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed);
}
