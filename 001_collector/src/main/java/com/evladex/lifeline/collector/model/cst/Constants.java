/*
 * String tags for the three application areas: bridge, water supply and gas.
 */
package com.evladex.lifeline.collector.model.cst;

public final class Constants {
	
	/**
	 * 桥梁类型
	 */
	public static final String APP_BRIDGE = "BRIDGE";
	
	/**
	 * 供水类型
	 */
	public static final String APP_WATER = "WATER";
	
	/**
	 * 燃气类型
	 */
	public static final String APP_GAS = "GAS";

}
