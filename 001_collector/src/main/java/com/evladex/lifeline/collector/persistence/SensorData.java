/*
 * One sensor's batch of readings plus optional extension attributes, identified by terminal name,
 * sensor name and numeric type. Producers add SensorDataItem rows with addItem. The persistence
 * worker calls write to append the batch to a file, and UpsertData calls clone so that the queued
 * copy has its own list and map. Extension values come back through unchecked casts, so the
 * caller's expected type decides how they are used.
 */
package com.evladex.lifeline.collector.persistence;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SensorData implements Serializable
{
	private static final long serialVersionUID = -3407563305256426503L;

	/**
	 * 对应的终端名称
	 */
	private String terminal;
	
	/**
	 * 传感器名称
	 */
	private String sensor;
	
	/**
	 * 传感器类型
	 */
	private int type;
	
	/**
	 * 数据集
	 */
	private List<SensorDataItem> values;
	
	/**
	 * 传感器可扩展数据：依赖于具体的传感器和使用场景
	 * 
	 * 扩展内容可以用于支持具有不同的类型的属性数据等字段，传感器独特一些相关的信息
	 * 
	 */
	private Map<String, Object> extensions;
	
	/**
	 * INTERNAL USE ONLY
	 */
	public SensorData()
	{
		
	}
	
	public SensorData(String terminal, String sensor, int type)
	{
		this.terminal 	= terminal;
		this.sensor 	= sensor;
		this.type	 	= type;
		
		// Only the constructors with arguments create the values list, which addItem, write and
		// toString all rely on.
		this.values  	= new ArrayList<SensorDataItem>();
	}
	
	public SensorData(String terminal, String sensor, int type, Map<String, Object> extensions)
	{
		this(terminal, sensor, type);
		
		this.extensions = extensions;
	}
	
	
	// GETTER
	
	public String getTerminal() {
		return terminal;
	}

	public String getSensor() {
		return sensor;
	}

	public int getType() {
		return type;
	}
	
	public List<SensorDataItem> getValues() {
		return values;
	}
	
	// OPERATION(S)
	
	public SensorDataItem addItem(SensorDataItem item)
	{
		values.add(item);
		return item;
	}
	/**
	 * 获取某个扩展属性
	 * 
	 * @param extension_name	扩展属性的名称
	 * 
	 * @return	当扩展属性值不存时返回NULL，否则返回其对应的值
	 */
	@SuppressWarnings("unchecked")
	public <T> T getExtension(String extension_name)
	{
		// A key that is present with a null value also yields null. A wrong expected type fails
		// with ClassCastException at the caller's assignment, not here.
		if (extensions == null || !extensions.containsKey(extension_name))
		{
			return null;
		}
		return (T)extensions.get(extension_name);
	}
	
	/**
	 * 获取某个扩展属性
	 * 
	 * @param extension_name	扩展属性的名称
	 * @param default_value		默认返回值
	 * 
	 * @return	当扩展属性值不存时返回默认值，否则返回其对应的值
	 */
	@SuppressWarnings("unchecked")
	public <T> T getExtension(String extension_name, T default_value)
	{
		// The default is returned only when the key is absent; a key mapped to null returns null,
		// not the default.
		if (extensions == null || !extensions.containsKey(extension_name))
		{
			return default_value;
		}
		return (T)extensions.get(extension_name);
	}
	
	/**
	 * 获取对象的扩展字段
	 * 
	 * @return 对象内部扩展字段的引用
	 */
	Map<String, Object> getExtensions()
	{
		return extensions;
	}

	// I/O OPERATIONS
	void write(Writer writer) 
			throws IOException
	{
		// 写对象描述信息
		if (extensions != null && !extensions.isEmpty())
		{
			boolean first = true;
			for (String item : extensions.keySet())
			{
				if (first)
				{
					writer.write(String.format("#EXTS [{%s:%s}", item, extensions.get(item)));
					first = false;
				}
				else
				{
					writer.write(String.format(",{%s:%s}", item, extensions.get(item)));
				}
				
			}
			writer.write("]\r\n");
		}
		
		// 遍历写入数据记录
		for (SensorDataItem item : values)
		{
			item.write(writer);
		}
	}

	// CLONE
	@Override
	protected Object clone() throws CloneNotSupportedException {
		// Copies the list and map containers but shares the SensorDataItem objects and the
		// extension values.
		SensorData clone = new SensorData(terminal, sensor, type, 
				extensions != null ? new HashMap<String, Object>(extensions) : null);
		clone.values = new ArrayList<SensorDataItem>(values);
		return clone;
	}
	
	// 继承自Object类

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		for (SensorDataItem item : values)
		{
			// A comma goes before every item and the first comma is removed afterwards, giving for
			// example {terminal:T1,sensor:S2,values:[{...},{...}]}.
			builder.append(",");
			item.render(builder);
		}
		if (builder.length() > 0)
		{
			builder.deleteCharAt(0);
		}
		return builder
				.insert(0, String.format("{terminal:%s,sensor:%s,values:[", terminal, sensor))
				.append("]}")
				.toString();
	}
}
