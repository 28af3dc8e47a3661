package com.pelbelia.im.bean;

/**
 * 动态 (私信和主页列表用的同一个动态)
 */
public class DynamicBean extends com.pelbelia.dynamic.bean.DynamicBean {
}
