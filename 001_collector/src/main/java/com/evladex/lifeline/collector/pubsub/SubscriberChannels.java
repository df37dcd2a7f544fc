/*
 * Channel names for water, gas and bridge sensor data and bridge warnings, returned as strings by
 * getName.
 */
package com.evladex.lifeline.collector.pubsub;

public enum SubscriberChannels {
	WaterSensorData("water_sensor_data"),
	GasSensorData("gas_sensor_data"),
	BridgeSensorData("bridge_sensor_data"),
	BridgeWarnData("bridge_warn_data");
	
	private String name;
	private SubscriberChannels(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
}
