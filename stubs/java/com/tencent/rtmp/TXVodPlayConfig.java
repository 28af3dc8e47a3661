// Plain stand-in for the Tencent LiteAV VOD play config: the stand-in player fetches nothing, so headers are not kept.
package com.tencent.rtmp;

import java.util.Map;

public class TXVodPlayConfig {

    public void setHeaders(Map<String, String> headers) {
    }
}
