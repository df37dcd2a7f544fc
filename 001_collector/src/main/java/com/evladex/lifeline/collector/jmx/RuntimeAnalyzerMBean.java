/*
 * Management operations for the analyzer: connection count, report file, idle channel release.
 */
package com.evladex.lifeline.collector.jmx;

public interface RuntimeAnalyzerMBean {

	int getConnectedCount();

	void report();

	void release(int timeout) throws InterruptedException;

}
