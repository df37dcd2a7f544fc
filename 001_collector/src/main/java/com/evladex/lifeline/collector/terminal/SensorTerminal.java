/*
 * Declares a store of sensors of type T keyed by sensor ID: register, replace, fetch, remove or
 * clear them, and list those of a given class.
 */
package com.evladex.lifeline.collector.terminal;

import com.evladex.lifeline.collector.terminal.sensor.Sensor;

import java.util.Collection;

public interface SensorTerminal<T extends Sensor> {
	void register(T sensor);
	void replace(T sensor);
	T fetch(String sensorID);
	void clear();
	void remove(String sensorID);
	<E> Collection<E> getSensors(Class<E> sensor_type);
}
