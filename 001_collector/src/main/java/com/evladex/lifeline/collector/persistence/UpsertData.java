/*
 * One queued persist request: category, relative path, file surfix and private copies of the
 * SensorData. It also holds the base directory and the file header template that every file
 * shares.
 */
package com.evladex.lifeline.collector.persistence;

import com.evladex.lifeline.collector.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

/**
 * 基底数据信息
 */
class UpsertData
{
	private static final String DIR_OTHERS = "others";
	
	static File base_dir = null;
	
	static String data_header = null;
	
	String path;
	
	/*
	 * 数据放置部分
	 */
	String category;
	
	String surfix;
	
	Collection<SensorData> datas = new ArrayList<SensorData>();
	
	static
	{
		// The base directory is read once from the base-dir system property when the class loads;
		// changing the property later has no effect.
		base_dir = new File(System.getProperty("base-dir", "F:\\SensorData\\"));
		
		// Template arguments are 1 sensor, 2 terminal, 3 time and 4 sensor description; the last
		// line names the four data columns.
		StringBuilder header_bld = new StringBuilder();
		header_bld.append("/**************************************************\r\n");
		header_bld.append(" *\r\n");
		header_bld.append(" * Data file for sensor %1$s/%2$s\r\n");
		header_bld.append(" *\r\n");
		header_bld.append(" * Generate by Collector %3$tF %3$tT.%3$tL\r\n");
		header_bld.append(" *\r\n");
		header_bld.append(" * Sensor :%4$s\r\n");
		header_bld.append(" *\r\n");
		header_bld.append(" * www.collector.example all rights reserved\r\n");
		header_bld.append(" *\r\n");
		header_bld.append(" * Version:1.0\r\n");
		header_bld.append("/**************************************************\r\n");		
		header_bld.append("SYSTEM_TIME\tDATA_TIME\tLEVEL\tVALUES\r\n");
		
		data_header = header_bld.toString();
	}
	
	public UpsertData(final String category, final String path, 
			final String surfix, final Collection<SensorData> datas) 
			throws Exception
	{
		// A null or empty category falls back to others.
		this.category = StringUtil.isNullOrEmpty(category) ? DIR_OTHERS : category;
		this.path = path;
		this.surfix = surfix;
		
		// Cloning here keeps later changes to the caller's lists and maps out of the queued
		// request.
		for (SensorData data : datas)
		{
			this.datas.add((SensorData) data.clone());
		}
	}
}
