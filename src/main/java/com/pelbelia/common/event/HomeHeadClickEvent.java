package com.pelbelia.common.event;

/**
 * 个人主页头部被点击
 */
public class HomeHeadClickEvent {
}
