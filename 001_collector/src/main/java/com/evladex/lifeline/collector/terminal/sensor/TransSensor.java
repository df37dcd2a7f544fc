/*
 * Sensor whose subclasses turn a raw input object into float values through transfer().
 */
package com.evladex.lifeline.collector.terminal.sensor;

public abstract class TransSensor extends Sensor {


	private static final long serialVersionUID = -6014265479053937168L;

	public abstract float[] transfer(Object param);

}
