// Plain stand-in for the Agora RTC engine's creation config: context, app id and event handler.
package io.agora.rtc2;

import android.content.Context;

public class RtcEngineConfig {

    public Context mContext;
    public String mAppId;
    public IRtcEngineEventHandler mEventHandler;
}
