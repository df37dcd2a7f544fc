/*
 * Four device health levels, 0 to 3. Each level pairs a level code with a short status word and a
 * description based on the share of network connections that are unavailable.
 */
package com.evladex.lifeline.collector.model.cst;

/**
 * 设备状态类型
 */
public enum DevHelthStateType
{
	WARNL_0("0", "好", "等级0：网络连接良好，0%~5%网络连接不可用"),
	WARNL_1("1", "良好", "等级1：5%~15%网络连接不可用"),
	WARNL_2("2", "差", "等级2：10%~30%网络连接不可用"),
	WARNL_3("3", "不可用", "等级3：网络不通");

	private String level;
	private String status;
	private String desc;
	
	/**
	 * No constant uses this constructor, so every constant has a non-null desc.
	 */
	private DevHelthStateType(String level, String status)
	{
		this.level = level;
		this.status = status;
	}
	
	private DevHelthStateType(String level, String status, String desc)
	{
		this.level = level;
		this.status = status;
		this.desc = desc;
	}

	public String getLevel() {
		return level;
	}

	public String getDesc() {
		return desc;
	}

	public String getStatus() {
		return status;
	}
	
}
