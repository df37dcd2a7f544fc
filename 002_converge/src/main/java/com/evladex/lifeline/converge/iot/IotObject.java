/*
 * Abstract base for terminals and sensors. The id and name are fixed at construction, status
 * starts at 0, and an extensions map holds extra attributes. Jackson's any-setter sends each
 * unmapped JSON property into that map, and subclasses reach it through the protected helpers.
 */
package com.evladex.lifeline.converge.iot;

import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 物联对像，包含 terminal, sensor
 */
public abstract class IotObject {

    private String id;                    // 对象ID

    private String name;                  // 对象名称

    private Integer status;               // 状态

    private Map<String, Object> extensions;            // 标签

    public IotObject(String id, String name) {
        this.status = 0;
        this.extensions = new HashMap<>();
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    @JsonAnySetter
    protected void set(String name, Object value) {
        this.extensions.put(name, value);
    }

    @SuppressWarnings("unchecked")
    protected <T> T get(String name) {
        // The cast is unchecked, so a wrong T fails with ClassCastException where the caller uses
        // the value, and an absent name yields null.
        return (T) this.extensions.get(name);
    }

    protected void remove(String name) {
        this.extensions.remove(name);
    }

    protected boolean exist(String name) {
        return this.extensions.containsKey(name);
    }

    protected Iterator<String> gets() {
        return this.extensions.keySet().iterator();
    }

}
