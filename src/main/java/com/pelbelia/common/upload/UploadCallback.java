package com.pelbelia.common.upload;

import java.util.List;

public interface UploadCallback {

    void onFinish(List<UploadBean> list, boolean success);
}
