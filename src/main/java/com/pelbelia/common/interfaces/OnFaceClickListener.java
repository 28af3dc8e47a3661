package com.pelbelia.common.interfaces;

/**
 * 表情面板点击
 */
public interface OnFaceClickListener {

    void onFaceClick(String str, int faceImageRes);

    void onFaceDeleteClick();
}
