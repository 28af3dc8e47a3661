// Working replacement for the Tencent IM SDK's V2TIM API: an in-process message service (offline push info; every receiver is in this process, so nothing is pushed).
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushInfo {

    public void setTitle(String title) {
    }

    public void setDesc(String desc) {
    }
}
