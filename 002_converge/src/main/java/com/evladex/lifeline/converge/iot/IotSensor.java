/*
 * Sensor model with a location, type, monitoring target, sampling cycle and monitoring parameters
 * keyed by parameter code. Jackson builds it through the annotated constructor, and the @class
 * property written by JsonTypeInfo selects the concrete class when reading.
 */
package com.evladex.lifeline.converge.iot;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.evladex.lifeline.converge.iot.param.SensorParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS)
public class IotSensor extends IotObject {

    @JsonProperty
    private String location;            // 所在位置

    @JsonProperty
    private Map<String, SensorParameter> params;  // 监测参数

    @JsonProperty
    private String type;                // 传感器类型

    @JsonProperty
    private String monitoring;

    @JsonProperty
    private int samplingCycle;          // 采样周期

    @JsonCreator
    public IotSensor(@JsonProperty("id") String id, @JsonProperty("name") String name,
                     @JsonProperty("location") String location) {
        super(id, name);
        this.params = new HashMap<>();
        this.location = location;
    }

    public String getLocation() {
        return location;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMonitoring() {
        return monitoring;
    }

    public void setMonitoring(String monitoring) {
        this.monitoring = monitoring;
    }

    public int getSamplingCycle() {
        return samplingCycle;
    }

    public void setSamplingCycle(int samplingCycle) {
        this.samplingCycle = samplingCycle;
    }

    public void addParameter(SensorParameter param) {
        // Parameters are keyed by code, so adding one with an existing code replaces the earlier
        // parameter.
        this.params.put(param.getCode(), param);
    }

    @SuppressWarnings("unchecked")
    public <T extends SensorParameter> List<T> getParams(Class<T> clazz) {
        List<T> rtn = new ArrayList<>();
        if (!this.params.isEmpty()) {
            for (SensorParameter param : this.params.values()) {
                if (clazz.isAssignableFrom(param.getClass()))
                    rtn.add((T) param);
            }
        }
        return rtn;
    }

}
