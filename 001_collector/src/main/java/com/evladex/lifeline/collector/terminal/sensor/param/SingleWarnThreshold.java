/*
 * Warning threshold matching any value at or above one limit; e.g. threshold 50 matches 50 and 80
 * but not 49.9.
 */
package com.evladex.lifeline.collector.terminal.sensor.param;

/**
 * 单值报警阀值
 */
public class SingleWarnThreshold extends WarnThreshold {

	private static final long serialVersionUID = 3441262157878050183L;
	
	private float threshold;
	
	public SingleWarnThreshold() {}
	public SingleWarnThreshold(float threshold, int level) { 
		super(level);
		this.threshold = threshold; 
	}
	
	public float getThreshold() { return threshold; }
	
	/**
	 * Keyed by the limit alone, so two levels sharing a limit replace each other in a Sensor.
	 */
	@Override
	public String code() { return String.format("SingleWarnThreshold_%s", threshold); }
	
	@Override
	public boolean matches(float value) { return (value >= threshold); }
	
	public String toString() {
		return String.format("SingleWarnThreshold：[level=%1$d, threshold=%2$f]", super.getLevel(),  threshold);
	}

}
