/*
 * Receives the reply to a proxied send together with any error that accompanied or replaced it.
 */
package com.evladex.lifeline.collector.client;

import com.evladex.lifeline.collector.codec.interior.NetMessage;

public interface ProxyCallback {
	/**
	 * 
	 * 远程接口回调
	 */
	void callback(NetMessage message, Throwable cause) throws Exception;
}
