/*
 * Serializable base for one health snapshot of a sensor on a terminal. It stores the terminal and
 * sensor identity fields, a timestamp, an execution status and a warning type, while subclasses
 * supply the success and failure rates. Equality and hashing use only termUnionKey and
 * sensorUnionKey, so two snapshots of the same sensor on the same terminal compare equal whatever
 * their timestamp, status or rates. toString calls the abstract rate getters, so the subclass
 * implementations run whenever a snapshot is printed.
 */
package com.evladex.lifeline.collector.model;

import com.evladex.lifeline.collector.model.cst.DevHelthStateType;
import com.evladex.lifeline.collector.model.cst.SensorType;

import java.io.Serializable;

public abstract class HelthStat implements Serializable {

    private static final long serialVersionUID = 6723965923487532793L;

    private String app;
    private SensorType termType;
    private String termUnionKey;
    private String termName;
    private String termNum;
    private String sensorType;
    private String sensorUnionKey;
    private String sensorName;
    private long timestamp;
    private String exeStatus;
    private float succRate;
    private float failRate;
    private DevHelthStateType warnType;

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public SensorType getTermType() {
        return termType;
    }

    public void setTermType(SensorType termType) {
        this.termType = termType;
    }

    public String getTermUnionKey() {
        return termUnionKey;
    }

    public void setTermUnionKey(String termUnionKey) {
        this.termUnionKey = termUnionKey;
    }

    public String getTermName() {
        return termName;
    }

    public void setTermName(String termName) {
        this.termName = termName;
    }

    public String getTermNum() {
        return termNum;
    }

    public void setTermNum(String termNum) {
        this.termNum = termNum;
    }

    public String getSensorType() {
        return sensorType;
    }

    public void setSensorType(String sensorType) {
        this.sensorType = sensorType;
    }

    public String getSensorUnionKey() {
        return sensorUnionKey;
    }

    public void setSensorUnionKey(String sensorUnionKey) {
        this.sensorUnionKey = sensorUnionKey;
    }

    public String getSensorName() {
        return sensorName;
    }

    public void setSensorName(String sensorName) {
        this.sensorName = sensorName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Raw long with no unit fixed by this class; it plays no part in equals or hashCode.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getExeStatus() {
        return exeStatus;
    }

    public void setExeStatus(String exeStatus) {
        this.exeStatus = exeStatus;
    }

    /**
     * Rates are whatever these subclass implementations return; toString reads them through these
     * methods, not from the private succRate and failRate fields.
     */
    public abstract float getSuccRate();
    public abstract float getFailRate();

    public DevHelthStateType getWarnType() {
        return warnType;
    }

    public void setWarnType(DevHelthStateType warnType) {
        this.warnType = warnType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass instead of using instanceof makes snapshots of two different
        // subclasses unequal even with the same keys, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        HelthStat helthStat = (HelthStat) o;

        // Null-safe key check: two null termUnionKeys count as a match, while a null against a
        // non-null value does not.
        if (termUnionKey != null ? !termUnionKey.equals(helthStat.termUnionKey) : helthStat.termUnionKey != null) {
            return false;
        }
        return sensorUnionKey != null ? sensorUnionKey.equals(helthStat.sensorUnionKey) : helthStat.sensorUnionKey == null;
    }

    @Override
    public int hashCode() {
        // Hashes the same two keys that equals compares, so equal snapshots share a hash; with
        // both keys null the result is 31 * 0 + 0 = 0.
        int result = termUnionKey != null ? termUnionKey.hashCode() : 0;
        result = 31 * result + (sensorUnionKey != null ? sensorUnionKey.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("HelthStat{");
        sb.append("app='").append(app).append('\'');
        sb.append(", termType=").append(termType);
        sb.append(", termUnionKey='").append(termUnionKey).append('\'');
        sb.append(", termName='").append(termName).append('\'');
        sb.append(", termNum='").append(termNum).append('\'');
        sb.append(", sensorType='").append(sensorType).append('\'');
        sb.append(", sensorUnionKey='").append(sensorUnionKey).append('\'');
        sb.append(", sensorName='").append(sensorName).append('\'');
        sb.append(", timestamp=").append(timestamp);
        sb.append(", exeStatus='").append(exeStatus).append('\'');
        sb.append(", succRate=").append(getSuccRate());
        sb.append(", failRate=").append(getFailRate());
        sb.append(", warnType=").append(warnType);
        sb.append('}');
        return sb.toString();
    }
}
