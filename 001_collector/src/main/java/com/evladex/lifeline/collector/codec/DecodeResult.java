package com.evladex.lifeline.collector.codec;

/**
 * 消息解码结果
 * <p>
 * Status 2: the content has not all arrived, wait for more; 4: the data is invalid and is skipped;
 * 8: decoded, the message is set.
 */
public class DecodeResult {

	private Message message;

	private int status;

	public DecodeResult(int status) {
		this(null, status);
	}

	public DecodeResult(Message message, int status) {
		this.message = message;
		this.status = status;
	}

	public Message getMessage() {
		return this.message;
	}

	public int getStatus() {
		return this.status;
	}
}
