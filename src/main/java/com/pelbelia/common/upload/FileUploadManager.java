/*
 * Picks the upload backend from the server config. It fetches the config asynchronously, then
 * gives the callback an UploadOssImpl when cloudType is "oss".
 */
package com.pelbelia.common.upload;

import android.content.Context;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.bean.ConfigBean;
import com.pelbelia.common.interfaces.CommonCallback;

/**
 * 按后台配置的存储方式 (cloudtype) 创建上传实现, 不支持的方式回调 null
 */
public class FileUploadManager {

    private static final FileUploadManager sInstance = new FileUploadManager();

    public static FileUploadManager getInstance() {
        return sInstance;
    }

    public void createUploadImpl(final Context context, final CommonCallback<UploadStrategy> callback) {
        CommonAppConfig.getInstance().getConfig(new CommonCallback<ConfigBean>() {
            @Override
            public void callback(ConfigBean bean) {
                // A null config or any other cloud type delivers null, so callers must check
                // before uploading.
                callback.callback(bean != null && "oss".equals(bean.getCloudType()) ? new UploadOssImpl(context) : null);
            }
        });
    }
}
