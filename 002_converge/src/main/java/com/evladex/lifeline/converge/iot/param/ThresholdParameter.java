package com.evladex.lifeline.converge.iot.param;

public interface ThresholdParameter extends SensorParameter {

    /**
     * Determines whether a group of eigenvalues matches a threshold.
     *
     * @param time   The sensor sampling time.
     * @param values The sensor sample values.
     * @return The matched alarm level.
     */
    int matches(long time, Float... values);
}
