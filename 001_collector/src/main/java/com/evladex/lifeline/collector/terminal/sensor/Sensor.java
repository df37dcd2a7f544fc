/*
 * Holds a sensor ID and its parameters in a map keyed by each parameter's code(), so adding a
 * parameter whose code is already present replaces the earlier one. getParams(Class) filters the
 * values by runtime type and includes subclasses; asking for WarnThreshold, for instance, returns
 * both range and single thresholds.
 */
package com.evladex.lifeline.collector.terminal.sensor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 传感器
 */
public class Sensor implements Serializable {

	private static final long serialVersionUID = 176283486091822566L;
	
	private String id;
	
	private Map<String, SensorParam> params = new HashMap<String, SensorParam>();
	
	public Sensor add(SensorParam param) {
		params.put(param.code(), param);
		return this;
	}
	
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	
	/**
	 * Returns the map's live values view, not a copy.
	 */
	public Collection<SensorParam> getParams() { return params.values(); }
	
	/**
	 * 获取指定类型的全部参数
	 * @param clazz
	 * @return
	 */
	public <T extends SensorParam> Collection<T> getParams(Class<T> clazz) {
		List<T> result = new ArrayList<T>();
		for (SensorParam param : params.values()) {
			if (clazz.isAssignableFrom(param.getClass())) { result.add((T)param); }
		}
		return result;
	}
	
}
