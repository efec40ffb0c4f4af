/*
 * Holds base service addresses as static strings; the first two are final, while the other four
 * are not final and can be reassigned at runtime.
 */
package com.cylalix.wireless.yc.utils;

/**
 * IP地址 
 */
public class IPUtils {
 
	public static final String localCountUrl = "http://203.0.113.1:18801/bids/service/proxy";
	public static final String news_ip="http://203.0.113.2:8090";
	public static String NEWS_URL = "http://203.0.113.2:8010/HeadLines/client/business";
	
	public static String YANCHENG_URL = "http://203.0.113.3:8081";
	public static String YANCHENG_WEARTHER_URL = "http://203.0.113.3:8083";
	public static String YANCHENG_WEARTHER_B = "http://203.0.113.4:8085";
}
