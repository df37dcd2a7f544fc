/*
 * Base type for parameters identified by a code; Jackson writes the concrete class name into the
 * JSON.
 */
package com.evladex.lifeline.converge.iot.param;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS)
public interface SensorParameter {
    String getCode();
}
