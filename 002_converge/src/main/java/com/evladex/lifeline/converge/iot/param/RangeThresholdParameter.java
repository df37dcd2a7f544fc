package com.evladex.lifeline.converge.iot.param;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class RangeThresholdParameter implements ThresholdParameter {
    @JsonProperty
    private final int level;
    @JsonProperty
    private final float[] threshold;
    @JsonProperty
    private final String code;
    /**
     * Constructs a virtual threshold value evaluator.
     *
     * @param level     The evaluated alarm level.
     * @param min The minimum threshold value.
     * @param max The maximum threshold value.
     */
    @JsonCreator
    public RangeThresholdParameter(@JsonProperty("level") int level,
                                   @JsonProperty("min") float min,
                                   @JsonProperty("max") float max) {
        this.level = level;
        this.threshold = new float[] {min, max};
        this.code = String.format("RAT_%d_%f_%f", this.level, min, max);
    }

    @Override
    public int matches(long timestamp, Float... values) {
        return values[0] >= threshold[0] && values[0] < threshold[1]
                ? level : Integer.MAX_VALUE;
    }

    @Override
    public String getCode() {
        return code;
    }
}
