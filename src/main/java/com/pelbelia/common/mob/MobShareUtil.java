package com.pelbelia.common.mob;

/**
 * 分享工具 (邀请页只声明了这个类型的字段, 分享走微信 OpenSDK)
 */
public class MobShareUtil {
}
