/*
 * A single-value threshold check. It returns the configured level when the first value is strictly
 * above the threshold, and Integer.MAX_VALUE when there is no match.
 */
package com.evladex.lifeline.converge.iot.param;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class SimpleThresholdParameter implements ThresholdParameter {
    @JsonProperty
    private final int level;
    @JsonProperty
    private final float threshold;
    @JsonProperty
    private final String code;

    /**
     * Constructs a virtual threshold value evaluator.
     *
     * @param level     The evaluated alarm level.
     * @param threshold The minimum threshold value.
     */
    @JsonCreator
    public SimpleThresholdParameter(@JsonProperty("level") int level,
                                    @JsonProperty("threshold") float threshold) {
        this.level = level;
        this.threshold = threshold;
        // Level 2 with threshold 1.5 gives "SAT_2_1.500000" in a locale that uses a dot, since %f
        // prints six decimals.
        this.code = String.format("SAT_%d_%f", level, threshold);
    }

    @Override
    public int matches(long timestamp, Float... values) {
        // The timestamp is ignored and only values[0] is read, so an empty call throws. A value
        // equal to the threshold returns MAX_VALUE.
        return values[0] > threshold ? level : Integer.MAX_VALUE;
    }

    @Override
    public String getCode() {
        return code;
    }
}
