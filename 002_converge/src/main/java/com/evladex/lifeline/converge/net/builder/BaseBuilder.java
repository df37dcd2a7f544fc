/*
 * A property bag that subclasses use to store their fields by name. During deserialization, JSON
 * properties without another binding are passed to set. Serialization writes the map alone, so the
 * JSON output contains exactly the stored properties.
 */
package com.evladex.lifeline.converge.net.builder;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 抽象建造器，通用物联对象建造器。
 */
@JsonSerialize(using = BaseBuilder.GeneralIotObjectSerializer.class)
public abstract class BaseBuilder {
    /**
     * HashMap, so serialized key order is not insertion order.
     */
    private Map<String, Object> props;

    public BaseBuilder() {
        this.props = new HashMap<>();
    }

    /**
     * Set property value.
     *
     * @param name  property name
     * @param value property value
     */
    @JsonAnySetter
    public void set(String name, Object value) {
        // Replaces any earlier value stored under the same name.
        this.props.put(name, value);
    }

    /**
     * Get property value
     *
     * @param name property name
     * @return property value object.
     */
    public <T> T get(String name) {
        // The cast is unchecked: a missing name returns null, and a wrong T fails with
        // ClassCastException at the caller's assignment.
        return (T) this.props.get(name);
    }

    static class GeneralIotObjectSerializer extends JsonSerializer<BaseBuilder> {

        public GeneralIotObjectSerializer() {
        }

        @Override
        public void serialize(BaseBuilder object, JsonGenerator generator,
                              SerializerProvider provider) throws IOException {
            // 序列化为普通的哈希映射即可。
            generator.writeObject(object.props);
        }

    }
}
