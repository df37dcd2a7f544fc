/*
 * Declares the key names for monitoring settings and metrics, covering the application, the
 * network module, the sensor, timestamps, success and failure counts and rates, and the warning
 * level. It also declares three operations that each take a HelthStat.
 */
package com.evladex.lifeline.collector.monitor;

import com.evladex.lifeline.collector.model.HelthStat;

public interface MonitorService {
	
	/***************************
	 * 监控服务配置参数名称字符串
	 ***************************/
	
	// 监控指标代表应用进程的字符串
	public static final String APPLICATION = "application";
	
	// 监控指标代表网络模块类型的字符串
	public static final String NETMODULE_TYPE = "netmodule.type";
	
	// 监控指标代表网络模块ID的字符串
	public static final String NETMODULE_ID = "netmodule.id";
	
	// 监控指标代表网络模块Name的字符串
	public static final String NETMODULE_NAME = "netmodule.name";
	
	// 监控指标代表网络同步通道的字符串
	public static final String NETMODULE_CNUM = "netmodule.cnum";
	
	// 监控指标代表传感器类型的字符串
	public static final String SENSOR_TYPE = "sensor.type";
	
	// 监控指标代表传感器ID的字符串
	public static final String SENSOR_ID = "sensor.id";
	
	// 监控指标代表传感器Name的字符串
	public static final String SENSOR_NAME = "sensor.name";
	
	// 监控指标代表设备同步命令执行时间戳的字符串
	public static final String TIMCESTAMP = "timestamp";
	
	// 监控指标代表设备同步执行次数
	public static final String EXE_SUCCESS = "ext.success";
	
	// 监控指标代表设备同步执行不成功次数
	public static final String EXE_FAILURE = "ext.failure";
	
	// 监控指标代表设备同步执行成功率
	public static final String RATE_SUCCESS = "rate.success";
	
	// 监控指标代表设备同步执行不成功率
	public static final String RATE_FAILURE = "rate.failure";
	
	// Health站把计算结果写入status中代表健康状态的字符串
	public static final String WARNLEVEL = "warnlevel";
	
	
	
	
	/**
	 * Implementations receive each HelthStat sample here; the interface sets no rules on threading
	 * or call order.
	 */
	public void collect(HelthStat stat);
	
	/**
	 * Returns a HelthStat; whether that is the argument itself or a new object is up to the
	 * implementation.
	 */
	public HelthStat getCurrStatus(HelthStat stat);
	
	/**
	 * Like getCurrStatus, returns a HelthStat whose identity relative to the argument is up to the
	 * implementation.
	 */
	public HelthStat correctStatus(HelthStat stat);
}
