// Working replacement for the Tencent IM SDK's V2TIM API: an in-process message service (init config; there is no log to set a level for).
package com.tencent.imsdk.v2;

public class V2TIMSDKConfig {

    public static final int V2TIM_LOG_NONE = 0;
    public static final int V2TIM_LOG_DEBUG = 3;
    public static final int V2TIM_LOG_INFO = 4;

    public void setLogLevel(int level) {
    }
}
