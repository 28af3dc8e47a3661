/*
 * Implementers answer one boolean query; the interface itself carries no height value.
 */
package com.pelbelia.common.interfaces;

/**
 * 软键盘是否弹出
 */
public interface KeyBoardHeightChangeListener {

    boolean isSoftInputShowed();
}
