/*
 * Receives a picked face's name with its drawable id, or a delete tap.
 */
package com.pelbelia.common.interfaces;

/**
 * 表情面板点击
 */
public interface OnFaceClickListener {

    void onFaceClick(String faceName, int faceImageRes);

    void onFaceDeleteClick();
}
