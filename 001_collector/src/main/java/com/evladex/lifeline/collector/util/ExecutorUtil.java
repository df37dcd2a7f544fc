/*
 * Lazily creates one executor per service name and keeps it in a shared map, so later calls with
 * the same name reuse that pool. scheuled() runs a one-shot task after a delay in seconds on a
 * five-thread scheduled pool. cached() runs a task at once on a cached pool whose threads are
 * named like name-0, name-1. A name first used by cached() holds a non-scheduled pool, so later
 * scheuled() calls with it run nothing.
 */
package com.evladex.lifeline.collector.util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public final class ExecutorUtil {
	
	private static Map<String, ExecutorService> executors = new HashMap<String, ExecutorService>();

	public static synchronized void scheuled(String service_name, Runnable command, int delay) {
		ExecutorService executor = executors.get(service_name);
		if (executor == null) {
			executor = Executors.newScheduledThreadPool(5);
			executors.put(service_name, executor);
		}
		if (executor instanceof ScheduledExecutorService) 
			((ScheduledExecutorService)executor).schedule(command, delay, TimeUnit.SECONDS);
	}
	
	public static synchronized void cached(final String service_name, Runnable command) {
		ExecutorService executor = executors.get(service_name);
		if (executor == null) {
			executor = Executors.newCachedThreadPool(new ThreadFactory() {
				private int idx = 0;
				public Thread newThread(Runnable runnable) {
					Thread daemon = new Thread(runnable, String.format("%s-%d", service_name, idx++));
					// Daemon threads do not keep the JVM running once other threads end.
					daemon.setDaemon(true);
					return daemon;
				}
			});
			executors.put(service_name, executor);
		}
		executor.execute(command);
	}
	
}
