// Working replacement for the Tencent IM SDK's V2TIM API: an in-process message service (result of a send, with progress).
package com.tencent.imsdk.v2;

public interface V2TIMSendCallback<T> extends V2TIMValueCallback<T> {

    void onProgress(int progress);
}
