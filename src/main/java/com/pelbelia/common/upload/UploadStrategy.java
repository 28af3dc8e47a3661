package com.pelbelia.common.upload;

import java.util.List;

/**
 * 上传方式
 */
public interface UploadStrategy {

    void upload(List<UploadBean> list, boolean needCompress, UploadCallback callback);

    void cancelUpload();
}
