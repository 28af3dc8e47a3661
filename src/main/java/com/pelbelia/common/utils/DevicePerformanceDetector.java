/*
 * Classifies the device as LOW, MEDIUM or HIGH from its total RAM and its lowercased hardware
 * string, and caches the result in a volatile static field so detection runs once per process.
 * detectPerformanceLevel reads RAM through getTotalRAM and the SoC name through getSafeSoC. It
 * consults the prefix tables in isHighEndChip and isLowEndChip only for devices between 4 and 8
 * GB. Every failure path, including a null context, stores LOW, and later calls return that cached
 * value until forceRedetect clears it.
 */
package com.pelbelia.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

/**
 * 设备性能检测器
 * 
 * 核心优化：
 * - ✅ 全面防崩溃：所有异常降级为LOW，绝不让检测失败影响用户
 * - ✅ 线程安全：双重检查锁定(DCL)确保线程安全
 * - ✅ 数据校验：Build字段为null时安全处理
 * - ✅ 极端兜底：RAM<=0视为系统异常，强制LOW保证稳定
 */
public class DevicePerformanceDetector {
    
    private static final String TAG = "DevicePerformance";
    
    public enum PerformanceLevel {
        LOW,     // 低端设备：RAM < 4GB 或 低端SoC
        MEDIUM,  // 中端设备：RAM 4-8GB
        HIGH     // 高端设备：RAM ≥ 8GB 或 旗舰SoC
    }
    
    // ✅ 线程安全缓存
    private static volatile PerformanceLevel cachedLevel = null;
    /**
     * This monitor is held during detection, so concurrent first callers compute and log the level
     * only once.
     */
    private static final Object LOCK = new Object();
    
    /**
     * 检测设备性能等级（线程安全）
     * 
     * 策略：
     * - 所有异常路径降级为LOW模式（保证稳定性优先）
     * - RAM异常值（<=0、<0.5GB或>32GB）视为系统异常，强制LOW
     * - 仅在所有检测正常时使用HIGH/MEDIUM/LOW分级
     * - 不抛异常，所有错误路径返回LOW保证稳定性
     * 
     * @param context Android Context
     * @return 设备性能等级
     */
    public static PerformanceLevel detectPerformanceLevel(Context context) {
        // ✅ 双重检查锁定，确保线程安全 + 高性能
        if (cachedLevel != null) {
            return cachedLevel;  // 快速路径
        }
        
        synchronized (LOCK) {
            // Checked again under the lock because another thread may have finished detection
            // while this one waited.
            if (cachedLevel != null) {
                return cachedLevel;  // 双重检查
            }
            
            // ✅ 防止Context为null导致崩溃
            if (context == null) {
                Log.w(TAG, "⚠️ Context为null，降级到LOW保证稳定");
                // This LOW is cached, so a later call with a valid context still gets LOW until
                // forceRedetect runs.
                cachedLevel = PerformanceLevel.LOW;
                return cachedLevel;
            }
            
            // Both values are read before branching, even though the SoC string is only consulted
            // in the 4–8 GB bands.
            double totalRAM = getTotalRAM(context);
            String soc = getSafeSoC();
            
            // RAM检测失败说明系统异常，强制LOW保证稳定
            if (totalRAM <= 0) {
                Log.e(TAG, String.format("❌ [v1.0.9] RAM检测失败（系统异常），强制LOW保证稳定（CPU=%d，品牌=%s）", 
                    Runtime.getRuntime().availableProcessors(),
                    Build.BRAND));
                cachedLevel = PerformanceLevel.LOW;
                return cachedLevel;
            }
            
            // ✅ 异常值检测（防止RAM读取异常导致误判）
            if (totalRAM < 0.5 || totalRAM > 32) {
                Log.w(TAG, String.format("⚠️ RAM异常值: %.2fGB，降级到LOW", totalRAM));
                cachedLevel = PerformanceLevel.LOW;
                return cachedLevel;
            }
            
            // ✅ 正常检测流程：根据RAM和SoC分级
            if (totalRAM >= 8) {
                cachedLevel = PerformanceLevel.HIGH;
            } else if (totalRAM >= 6) {
                // 6-8GB: 检查旗舰SoC
                cachedLevel = isHighEndChip(soc) ? PerformanceLevel.HIGH : 
                              isLowEndChip(soc) ? PerformanceLevel.LOW : 
                              PerformanceLevel.MEDIUM;
            } else if (totalRAM >= 4) {
                // 4-6GB: 默认MEDIUM，低端SoC降级LOW
                cachedLevel = isLowEndChip(soc) ? PerformanceLevel.LOW : 
                              PerformanceLevel.MEDIUM;
            } else {
                // <4GB: 直接LOW
                cachedLevel = PerformanceLevel.LOW;
            }
            
            Log.i(TAG, String.format(
                "✅ 设备性能检测: %s %s, RAM: %.2fGB, SoC: %s, Level: %s",
                Build.MANUFACTURER, Build.MODEL, totalRAM, soc, cachedLevel
            ));
            
            return cachedLevel;
        }
    }
    
    /**
     * 获取总RAM（带异常处理）
     */
    private static double getTotalRAM(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                Log.w(TAG, "ActivityManager为null");
                return -1;
            }
            
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            
            long totalMem = mi.totalMem;
            // The byte count is divided by 2^30, which is 1073741824 and still fits in an int; for
            // example, 8589934592 bytes gives 8.0.
            return (double) totalMem / (1024 * 1024 * 1024); // 转换为GB
        } catch (Exception e) {
            Log.e(TAG, "RAM容量检测失败", e);
            return -1;
        }
    }
    
    /**
     * 安全获取SoC信息（防空指针）
     */
    private static String getSafeSoC() {
        try {
            String hardware = Build.HARDWARE;
            // Only the emptiness test uses the trimmed form; the value returned below keeps any
            // surrounding spaces.
            if (hardware == null || hardware.trim().isEmpty()) {
                return "unknown";
            }
            // The string is lowercased because every prefix in the chip tables is lowercase.
            return hardware.toLowerCase();
        } catch (Exception e) {
            Log.e(TAG, "SoC读取异常", e);
            return "unknown";
        }
    }
    
    /**
     * 判断是否为低端芯片
     */
    private static boolean isLowEndChip(String soc) {
        // MTK低端
        if (soc.startsWith("mt")) {
            return soc.startsWith("mt6765") ||
                   soc.startsWith("mt6769") ||
                   soc.startsWith("mt6762") ||
                   soc.startsWith("mt6761") ||
                   soc.startsWith("mt6739") ||
                   soc.startsWith("mt6833") ||
                   soc.startsWith("mt6781");
        }
        
        // 高通低端
        if (soc.startsWith("sm") || soc.startsWith("msm")) {
            return soc.startsWith("sm4") ||
                   soc.startsWith("sm6125") ||
                   soc.startsWith("sm6150") ||
                   soc.startsWith("msm8909") ||
                   soc.startsWith("msm8916") ||
                   soc.startsWith("msm8937") ||
                   soc.startsWith("msm8953");
        }
        
        // 麒麟低端
        if (soc.startsWith("kirin") || soc.startsWith("hi")) {
            // This is a substring match, so the numbers may appear anywhere after the "kirin" or
            // "hi" prefix.
            return soc.contains("710") || soc.contains("659") || soc.contains("620");
        }
        
        // 展锐低端
        if (soc.startsWith("sc98") || soc.startsWith("ums")) {
            // Any string with these prefixes counts as low-end, whatever its model number.
            return true; // 展锐均视为入门级
        }
        
        return false;
    }
    
    /**
     * 判断是否为高端芯片
     */
    private static boolean isHighEndChip(String soc) {
        // MTK旗舰
        if (soc.startsWith("mt6983") ||
            soc.startsWith("mt6985") ||
            soc.startsWith("mt6989") ||
            soc.startsWith("mt6991")) {
            return true;
        }
        
        // 高通旗舰
        if (soc.startsWith("sm8450") ||
            soc.startsWith("sm8475") ||
            soc.startsWith("sm8550") ||
            soc.startsWith("sm8635") ||
            soc.startsWith("sm8650") ||
            soc.startsWith("sm8750")) {
            return true;
        }
        
        // 麒麟高端
        if (soc.contains("9000") || soc.contains("9010")) {
            return true;
        }
        
        return false;
    }
    
    /**
     * 根据品牌名判断是否为已知品牌（当前未被使用）
     * 
     * @return 品牌在列表内返回true，否则或读取失败返回false
     */
    private static boolean isKnownHighEndBrand() {
        try {
            // The brand is compared in lowercase against a fixed list; a null brand or any
            // exception yields false.
            String brand = Build.BRAND;
            if (brand == null) {
                return false;
            }
            
            brand = brand.toLowerCase();
            
            if (brand.equals("xiaomi") || brand.equals("redmi")) {
                return true;
            }
            
            if (brand.equals("oppo") || brand.equals("realme") || brand.equals("oneplus")) {
                return true;
            }
            
            if (brand.equals("vivo") || brand.equals("iqoo")) {
                return true;
            }
            
            if (brand.equals("huawei") || brand.equals("honor")) {
                return true;
            }
            
            if (brand.equals("samsung") || brand.equals("google")) {
                return true;
            }
            
            if (brand.equals("meizu") || brand.equals("nubia") || brand.equals("zte")) {
                return true;
            }
            
        } catch (Exception ignored) {
            // 品牌读取失败返回false
        }
        
        return false;
    }
    
    /**
     * 强制重新检测
     */
    public static PerformanceLevel forceRedetect(Context context) {
        // Clearing the cache makes the call below run the full detection again, and its result
        // replaces the level that all other callers see.
        cachedLevel = null;
        return detectPerformanceLevel(context);
    }
    
    /**
     * 获取设备信息字符串
     */
    public static String getDeviceInfo() {
        // Build fields are read directly, so a null field is formatted as the text "null"; this
        // method neither reads nor fills the cache.
        return String.format(
            "Device: %s %s (Android %s)\nHardware: %s\nBoard: %s",
            Build.MANUFACTURER,
            Build.MODEL,
            Build.VERSION.RELEASE,
            Build.HARDWARE,
            Build.BOARD
        );
    }
}
