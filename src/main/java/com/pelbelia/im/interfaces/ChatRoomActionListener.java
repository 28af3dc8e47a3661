/*
 * Lets the host screen handle each chat-room toolbar button through one callback per button.
 */
package com.pelbelia.im.interfaces;

/**
 * 聊天页面的按钮交给宿主处理
 */
public interface ChatRoomActionListener {

    void onCloseClick();

    void onCameraClick();

    void onChooseImageClick();

    void onLocationClick();

    void onGiftClick();

    void onVideoChatClick();

    void onVoiceChatClick();
}
