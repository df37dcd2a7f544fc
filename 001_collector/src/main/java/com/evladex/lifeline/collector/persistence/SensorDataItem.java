/*
 * One reading row: receive time, sensor time, fault level and float values, written as a
 * tab-separated line or rendered as brace-style text.
 */
package com.evladex.lifeline.collector.persistence;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

public class SensorDataItem implements Serializable
{
	private static final long serialVersionUID = -1323216789426622544L;

	/**
	 * 系统接收数据的时间
	 */
	private long ticks;
	
	/**
	 * 传感器数据时间
	 */
	private long time;
	
	/**
	 * 传感器故障等级
	 */
	private int level;
	
	/**
	 * 传感器有效值
	 */
	private float[] values;
	
	/**
	 * INTERNAL USEL ONLY
	 */
	public SensorDataItem()
	{
		
	}
	
	public SensorDataItem(long time, int level, float[] values)
	{
		// ticks records when this object was created and fills the SYSTEM_TIME column, while time
		// is the sensor's own timestamp.
		this.ticks  = System.currentTimeMillis();
		this.time	= time;
		this.level  = level;
		this.values = values;
	}
	
	
	// 持久化写
	
	/**
	 * 将传感器数据项的有效部分描述追加到 builder 中
	 * 
	 * @return	追加后 builder 的完整内容
	 */
	String render(StringBuilder builder)
	{
		// time is in epoch milliseconds and is formatted in the JVM default time zone as date,
		// time and milliseconds.
		builder.append("{")
			   .append(String.format("time:%1$tF %1$tT.%1$tL", time));
			   
		builder.append(",").append("level:")
			   .append(level);
			   
		builder.append(",values:[");
		
		if (values != null && values.length > 0)
		{
			builder.append(values[0]);
			for (int i = 1; i < values.length; i ++)
			{
				builder.append(",").append(values[i]);
			}
		}
		
		builder.append("]}");
		
		return builder.toString();
	}	
	
	/**
	 * 将一条传感器数据记录写入更新区
	 */
	void write(Writer writer)
			throws IOException
	{
		// The line layout matches the header columns: system time, tab, data time, tab, level,
		// tab, comma-joined values, then CRLF. Values 1.5 and 2.0 become 1.5,2.0, and a null or
		// empty array leaves the column blank.
		writer.write(String.format("%1$tY%1$tm%1$td %1$tH%1$tM%1$tS %1$tL", ticks));
		
		writer.write(String.format("\t%1$tY%1$tm%1$td %1$tH%1$tM%1$tS %1$tL\t%2$d\t", time, level));
		
		if (values != null && values.length > 0)
		{
			writer.write(String.valueOf(values[0]));
			for (int i = 1; i < values.length; i ++)
			{
				writer.write(",");
				writer.write(String.valueOf(values[i]));
			}
		}
		
		writer.write("\r\n");
	}
	
	// 属性读取操作
	
	/**
	 * 获取传感器数据产生的时间
	 */
	public long getTime()
	{
		return time;
	}
	
	/**
	 * 获取传感器数据记录对应的故障等级
	 */
	public int getLevel()
	{
		return level;
	}
	
	/**
	 * 获取传感器数据
	 */
	public float[] getValues()
	{
		return values;
	}
}
