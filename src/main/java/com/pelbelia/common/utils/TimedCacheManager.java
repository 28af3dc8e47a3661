/*
 * Caches two string payloads in SpUtil, each stored with a companion timestamp key written at save
 * time. The getters return a payload only while no more than one hour has passed since that
 * timestamp; otherwise they return null. The validity checks simply call the getters. clearAll
 * removes all four keys, so later reads behave as if nothing had ever been cached.
 */
package com.pelbelia.common.utils;

import android.text.TextUtils;

/**
 * 带时间戳的缓存管理工具.
 * <p>使用 SpUtil 存储数据，通过系统时间计时实现缓存有效期1小时.
 */
public class TimedCacheManager {

    /**
     * Each payload key has a matching _TIME key, and the getters read that time key before the
     * payload.
     */
    private static final String CACHE_FILTER_CONTENT = "timed_cache_filter_content_v2";
    private static final String CACHE_FILTER_CONTENT_TIME = "timed_cache_filter_content_time_v2";
    private static final String CACHE_CUSTOMER_LIST = "timed_cache_customer_list_v2";
    private static final String CACHE_CUSTOMER_LIST_TIME = "timed_cache_customer_list_time_v2";

    /** 缓存有效期：1小时（毫秒） */
    private static final long CACHE_EXPIRE_TIME = 60 * 60 * 1000;

    // ======================== FilterContent ========================

    public static void saveFilterContent(String value) {
        // Null or empty input is ignored, so any value already cached and its timestamp stay as
        // they are.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        SpUtil.getInstance().setStringValue(
                CACHE_FILTER_CONTENT,
                value);
        // Saving again overwrites the timestamp, which restarts the one-hour window.
        SpUtil.getInstance().setLongValue(
                CACHE_FILTER_CONTENT_TIME,
                System.currentTimeMillis());
    }

    public static String getFilterContent() {
        long cacheTime = SpUtil.getInstance().getLongValue(
                CACHE_FILTER_CONTENT_TIME, 0L);
        // Zero is the default when the time key was never written or has been removed by clearAll.
        if (cacheTime == 0) {
            // 未缓存过，返回 null
            return null;
        }
        // Example: saved at 1,000,000 ms and read at 4,600,000 gives a difference of 3,600,000,
        // which is not greater than the limit, so it is still valid; at 4,600,001 it has expired.
        if (System.currentTimeMillis() - cacheTime > CACHE_EXPIRE_TIME) {
            // 缓存已过期，返回 null
            return null;
        }
        String value = SpUtil.getInstance().getStringValue(
                CACHE_FILTER_CONTENT);
        // Even inside the window, a missing or empty stored string comes back as null.
        return TextUtils.isEmpty(value) ? null : value;
    }

    // ======================== CustomerList ========================

    public static void saveCustomerList(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        SpUtil.getInstance().setStringValue(
                CACHE_CUSTOMER_LIST,
                value);
        SpUtil.getInstance().setLongValue(
                CACHE_CUSTOMER_LIST_TIME,
                System.currentTimeMillis());
    }

    /**
     * Same timestamp and expiry logic as getFilterContent, applied to the customer-list keys.
     */
    public static String getCustomerList() {
        long cacheTime = SpUtil.getInstance().getLongValue(
                CACHE_CUSTOMER_LIST_TIME, 0L);
        if (cacheTime == 0) {
            return null;
        }
        if (System.currentTimeMillis() - cacheTime > CACHE_EXPIRE_TIME) {
            return null;
        }
        String value = SpUtil.getInstance().getStringValue(
                CACHE_CUSTOMER_LIST);
        return TextUtils.isEmpty(value) ? null : value;
    }

    // ======================== Clear ========================

    public static void clearAll() {
        // Removing the time keys makes both getters stop at the zero-timestamp check.
        SpUtil.getInstance().removeValue(CACHE_FILTER_CONTENT);
        SpUtil.getInstance().removeValue(CACHE_FILTER_CONTENT_TIME);
        SpUtil.getInstance().removeValue(CACHE_CUSTOMER_LIST);
        SpUtil.getInstance().removeValue(CACHE_CUSTOMER_LIST_TIME);
    }

    // ======================== Check valid ========================

    public static boolean isFilterContentValid() {
        // Reads storage again on every call, so the result can change to false once the hour
        // passes.
        return getFilterContent() != null;
    }

    public static boolean isCustomerListValid() {
        return getCustomerList() != null;
    }
}
