/*
 * Base for cached terminal records holding an ID, a host and a last-activity time in milliseconds.
 * active() stamps that time and binds this terminal to the calling thread, so code running later
 * on that same thread can read it through getCurrent(). merge() copies all three fields from
 * another record, and Terminals uses it to update a cached entry in place.
 */
package com.evladex.lifeline.collector.terminal;

import com.evladex.lifeline.collector.cache.CachePojo;

import io.netty.channel.Channel;

public abstract class Terminal implements CachePojo {
	private static final long serialVersionUID = 2532698467160918010L;
	
	/**
	 * Per-thread slot holding whichever terminal last called active() on this thread; nothing here
	 * clears it.
	 */
	private static final ThreadLocal<Terminal> current_terminal = new ThreadLocal<Terminal>();
	public static Terminal getCurrent() { return current_terminal.get(); }
	
	protected String id;
	protected String host;
	protected long lastActiveTime = 0;
	
	public Terminal(){}
	public Terminal(String id, String host){ this.id = id; this.host = host; }
	
	public void merge(Terminal source) {
		this.id = source.getId();
		this.host = source.getHost();
		this.lastActiveTime = source.getLastActiveTime(); 
	}
	
	/**
	 * 终端活动
	 * @param channel
	 */
	public void active(Channel channel) {
		//当前线程绑定数据
		current_terminal.set(this);
		lastActiveTime = System.currentTimeMillis();
	}
	
	public String getId() { return id; }
	
	public String getHost() { return host; }
	
	public long getLastActiveTime() { return lastActiveTime; }
}
