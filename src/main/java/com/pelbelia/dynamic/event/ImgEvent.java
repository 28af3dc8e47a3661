/*
 * Carries the list of picked images to subscribers; the list is stored as given.
 */
package com.pelbelia.dynamic.event;

import com.pelbelia.common.upload.UploadBean;

import java.util.List;

/**
 * 相册选图结果
 */
public class ImgEvent {

    private final List<UploadBean> mImgBeanList;

    public ImgEvent(List<UploadBean> imgBeanList) {
        mImgBeanList = imgBeanList;
    }

    public List<UploadBean> getImgBeanList() {
        return mImgBeanList;
    }
}
