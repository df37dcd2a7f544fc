/*
 * Warning threshold matching values in the half-open range from lower inclusive to upper
 * exclusive; e.g. lower 10 and upper 20 match 10 and 19.9 but not 20.
 */
package com.evladex.lifeline.collector.terminal.sensor.param;

/**
 * 区间报警阀值
 */
public class RangeWarnThreshold extends WarnThreshold {

	private static final long serialVersionUID = -1370198127780983504L;

	private float upper;
	
	private float lower;
	
	public RangeWarnThreshold() {}
	public RangeWarnThreshold(float lower, float upper, int level) { 
		super(level);
		this.lower = lower; this.upper = upper; 
	}
	
	public float getLower() { return lower; }
	
	public float getUpper() { return upper; }
	
	/**
	 * The code embeds both bounds but not the level, so two ranges with equal bounds but different
	 * levels replace each other in a Sensor.
	 */
	@Override
	public String code() { return String.format("RangeWarnThreshold_%s_%s", lower, upper); }

	@Override
	public boolean matches(float value) { return (lower <= value && upper > value); }
	
	public String toString() {
		return String.format("RangeWarnThreshold：[level=%1$d, lower=%2$f, upper=%3$f]", super.getLevel(),  lower, upper);
	}
	
}
