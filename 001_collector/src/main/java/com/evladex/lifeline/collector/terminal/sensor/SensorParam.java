/*
 * Base sensor parameter; Sensor keys parameters by code(), so equal codes replace each other.
 */
package com.evladex.lifeline.collector.terminal.sensor;

import java.io.Serializable;

public abstract class SensorParam implements Serializable {
	
	private static final long serialVersionUID = -3303445550243725771L;

	public abstract String code();
	
}
