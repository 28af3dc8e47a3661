package com.pelbelia.main.bean;

/**
 * 预约的主播 (only a field type so far)
 */
public class SubcribeAncBean {
}
