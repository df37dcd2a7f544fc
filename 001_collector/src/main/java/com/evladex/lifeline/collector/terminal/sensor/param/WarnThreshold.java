/*
 * Base for warning thresholds carrying a level; subclasses define matches(). The default code()
 * zero-pads the level, e.g. WarnThreshold_03 for level 3, while the range and single subclasses
 * substitute bound-based codes.
 */
package com.evladex.lifeline.collector.terminal.sensor.param;

import com.evladex.lifeline.collector.terminal.sensor.SensorParam;

public abstract class WarnThreshold extends SensorParam {
	
	private static final long serialVersionUID = -5449490494745702752L;
	
	private int level;
	
	public WarnThreshold() {};
	public WarnThreshold(int level) { this.level = level; }
	
	public String code() { return String.format("WarnThreshold_%02d", level); }
	
	public int getLevel() { return level; }

	public abstract boolean matches(float value);
	
}
