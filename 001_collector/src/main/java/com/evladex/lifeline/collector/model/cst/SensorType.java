/*
 * Catalog of sensor kinds grouped by application, using the same WATER, GAS and BRIDGE strings as
 * the APP_ values in Constants. Each constant stores its application, a type label, a maker and a
 * description. Only the two gas sensors fill in maker and description; the rest leave them empty.
 */
package com.evladex.lifeline.collector.model.cst;

/**
 * 风暴传感器类型枚举，提供基本的描述信息
 */
public enum SensorType
{
	/** 供水行业 **/
	SENSOR_WATER_MANOMETER("WATER", "压力计", "", ""),
	SENSOR_WATER_HFMANOMETER("WATER", "高频压力计", "", ""),
	SENSOR_WATER_ELECTFLOWMETER("WATER", "电磁流量计", "", ""),
	SENSOR_WATER_ULTRASONICFLOWMETER("WATER", "超声波流量计", "", ""),
	SENSOR_WATER_LOSSDETECTOR("WATER", "漏失在线检测仪", "", ""),
	SENSOR_WATER_TASEOMETER("WATER", "应力计", "", ""),
	SENSOR_WATER_ETCHMETER("WATER", "腐蚀检测仪", "", ""),
	
	/** 燃气行业 **/
	SENSOR_GAS_HANWEI("GAS", "甲烷检测仪", "河南汉威", "河南汉威智能终端（测甲烷）"),
	SENSOR_GAS_TSINGHUAIST("GAS", "清华燃气监测仪(甲烷/乙烷/一氧化碳/硫化氢)", "清华研究院", "清华-研究院设备（测甲烷、乙烷、一氧化碳和硫化氢）"),
	
	/** 桥梁安全 **/	
	SENSOR_BRIDGE_ANEMORUMBOMETER("BRIDGE", "风速风向仪", "", ""),
	SENSOR_BRIDGE_TEMPSENSOR("BRIDGE", "温度传感器", "", ""),
	SENSOR_BRIDGE_ACCELERATIONSENSOR("BRIDGE", "加速度传感器", "", ""),
	SENSOR_BRIDGE_INCLINOMETER("BRIDGE", "倾角/斜角仪", "", ""),
	SENSOR_BRIDGE_LEVELGUAGE("BRIDGE", "静力水准仪", "", ""),
	SENSOR_BRIDGE_DISPMETER("BRIDGE", "位移计", "", ""),
	SENSOR_BRIDGE_CABLEMEADEVICE("BRIDGE", "索力计", "", ""),
	SENSOR_BRIDGE_SUSPENDERMNTD("BRIDGE", "吊杆力监测设备", "", "");

	private String app;
	private String type;
	private String factorier;
	private String desc;
	
	/**
	 * No constant uses this constructor or the two-argument one below. Both would leave desc null,
	 * and the two-argument one would leave app null as well.
	 */
	private SensorType(String app, String type, String factorier)
	{
		this.app 		= app;
		this.type 	 	= type;
		this.factorier 	= factorier;
	}
	
	private SensorType(String app, String type, String factorier, String desc)
	{
		this.app 		= app;
		this.type 	 	= type;
		this.factorier 	= factorier;
		this.desc		= desc;
	}
	
	private SensorType(String type, String factorier)
	{
		this.type 	 	= type;
		this.factorier 	= factorier;
	}
	
	public String getType() {
		return type;
	}
	
	public String getFactorier() {
		return factorier;
	}
	
	public String getDesc()
	{
		return desc;
	}

	/**
	 * Compare this with the Constants APP_ values to group sensors by application.
	 */
	public String getApp() {
		return app;
	}
	
	
}
