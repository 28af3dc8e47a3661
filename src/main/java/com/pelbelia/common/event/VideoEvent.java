package com.pelbelia.common.event;

/**
 * 视频播放状态变化
 */
public class VideoEvent {
}
