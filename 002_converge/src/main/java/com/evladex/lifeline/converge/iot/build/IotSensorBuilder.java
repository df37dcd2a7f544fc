/*
 * Builds sensor data as a generic property bag through BaseBuilder rather than as an IotSensor.
 * Values go under the property names IotSensor uses, plus '@class' for the target class. The
 * params entry is a ParametersHolder wrapping the supplied map, so parameters added later show up
 * there without setting it again. The static build method seeds class, id, name and location.
 */
package com.evladex.lifeline.converge.iot.build;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evladex.lifeline.converge.iot.param.SensorParameter;
import com.evladex.lifeline.converge.net.builder.BaseBuilder;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class IotSensorBuilder extends BaseBuilder {

    /**
     * Delegates every Map operation to the wrapped map, so a change made through either one is
     * visible in both.
     */
    static class ParametersHolder implements Map<String, SensorParameter> {

        private final Map<String, SensorParameter> params;

        public ParametersHolder(Map<String, SensorParameter> params) {
            this.params = params;
        }

        @Override
        public int size() {
            return this.params.size();
        }

        @Override
        public boolean isEmpty() {
            return this.params.isEmpty();
        }

        @Override
        public boolean containsKey(Object key) {
            return this.params.containsKey(key);
        }

        @Override
        public boolean containsValue(Object value) {
            return this.params.containsValue(value);
        }

        @Override
        public SensorParameter get(Object key) {
            return this.params.get(key);
        }

        @Override
        public SensorParameter put(String key, SensorParameter value) {
            return this.params.put(key, value);
        }

        @Override
        public SensorParameter remove(Object key) {
            return this.params.remove(key);
        }

        @Override
        public void putAll(Map<? extends String, ? extends SensorParameter> m) {
            this.params.putAll(m);
        }

        @Override
        public void clear() {
            this.params.clear();
        }

        @Override
        public Set<String> keySet() {
            return this.params.keySet();
        }

        @Override
        public Collection<SensorParameter> values() {
            return this.params.values();
        }

        @Override
        public Set<Entry<String, SensorParameter>> entrySet() {
            return this.params.entrySet();
        }

    }

    private final ParametersHolder params_holder;

    public static IotSensorBuilder build(String clazz, String id, String name, String location) {
        // Starts from an empty HashMap of parameters and records the class name under '@class',
        // the key the JsonTypeInfo class id on IotSensor uses.
        IotSensorBuilder sensor = new IotSensorBuilder(new HashMap<String, SensorParameter>());
        sensor.set("@class", clazz);
        sensor.set("id", id);
        sensor.set("name", name);
        sensor.set("location", location);
        return sensor;
    }

    @JsonCreator
    public IotSensorBuilder(@JsonProperty("params") Map<String, SensorParameter> sensor_params) {
        this.params_holder = new ParametersHolder(sensor_params);
        super.set("params", this.params_holder);
    }

    public void setStatus(Integer status) {
        super.set("status", status);
    }

    public Integer getStatus() {
        // An unset status reads as 0, matching the IotObject default.
        Integer num = super.get("status");
        return num == null ? 0 : num;
    }

    public void setType(String type) {
        super.set("type", type);
    }

    public void setMonitoring(String monitoring) {
        super.set("monitoring", monitoring);
    }

    public void setSamplingCycle(int samplingCycle) {
        super.set("samplingCycle", samplingCycle);
    }

    public void addParameter(SensorParameter param) {
        // A parameter with the same code replaces the earlier one, as in IotSensor.addParameter.
        this.params_holder.put(param.getCode(), param);
    }

}
