/*
 * Two terminal kinds, DTU and RTU, each carrying a type code plus maker, network standard and
 * description fields that both constants set to empty strings.
 */
package com.evladex.lifeline.collector.model.cst;

/**
 * 风暴网采集器类型枚举，提供基本的类型描述
 */
public enum NetTermType
{	
	TERM_DTU("DTU", "", "", ""),
	TEAM_RTU("RTU", "", "", "");

	private String type;
	private String factorier;
	private String netStd;
	private String desc;
	
	/**
	 * Neither constant uses this constructor; it would leave desc null.
	 */
	private NetTermType(String type, String factorier, String netStd)
	{
		this.type 	 	= type;
		this.factorier 	= factorier;
		this.netStd 	= netStd;
	}
	
	private NetTermType(String type, String factorier, String netStd, String desc)
	{
		this.type 	 	= type;
		this.factorier 	= factorier;
		this.netStd 	= netStd;
		this.desc		= desc;
	}
	
	public String getType() {
		return type;
	}
	
	public String getFactorier() {
		return factorier;
	}
	
	public String getNetStd() {
		return netStd;
	}
	
	public String getDesc() {
		return desc;
	}
		
}
