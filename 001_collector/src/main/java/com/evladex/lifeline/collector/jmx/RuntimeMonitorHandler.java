package com.evladex.lifeline.collector.jmx;

import com.evladex.lifeline.collector.codec.MessageDecoder;
import com.evladex.lifeline.collector.terminal.Terminal;
import com.evladex.lifeline.collector.terminal.Terminals;
import com.evladex.lifeline.collector.util.StringUtil;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.util.UUID;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Per-channel handler holding its own state. It registers the channel with RuntimeAnalyzer, counts
 * inbound bytes, and closes the channel after a read timeout.
 */
public class RuntimeMonitorHandler extends ChannelInboundHandlerAdapter {

	private static final Logger logger = LoggerFactory.getLogger(RuntimeMonitorHandler.class);

	private static final long MIN_TIMEOUT_NANOS = TimeUnit.MILLISECONDS.toNanos(1);

	/**
	 * Random per-handler tag that ties together the log lines for one channel.
	 */
	private final String token = StringUtil.md5str16(UUID.randomUUID().toString());

	private final long timeout_nanos;

	// lazily initialized
	private long lastReadTime;

	private volatile ScheduledFuture<?> timeout;
	/**
	 * initialize can run from three events. The state makes it run once and never again after
	 * destroy.
	 */
	private volatile int state; // 0 - none, 1 - initialized, 2 - destroyed
	private volatile boolean reading;

	/**
	 * Set once the timeout closes the channel; later reads are dropped.
	 */
	private boolean closed;

	/**
	 * Creates a new instance that closes the channel on read timeout.
	 *
	 * @param timeoutSeconds
	 *            read timeout in seconds
	 */
	public RuntimeMonitorHandler(int timeoutSeconds) {
		this(timeoutSeconds, TimeUnit.SECONDS);
	}

	/**
	 * Creates a new instance that closes the channel on read timeout.
	 *
	 * @param timeout
	 *            read timeout
	 * @param unit
	 *            the {@link TimeUnit} of {@code timeout}
	 */
	public RuntimeMonitorHandler(long timeout, TimeUnit unit) {
		if (unit == null) {
			throw new NullPointerException("unit");
		}

		// A non-positive timeout disables the timeout task. The channel is still registered with
		// the analyzer.
		if (timeout <= 0) {
			timeout_nanos = 0;
		} else {
			// Very small timeouts are raised to 1 ms, so 500 µs becomes 1 ms.
			timeout_nanos = Math.max(unit.toNanos(timeout), MIN_TIMEOUT_NANOS);
		}
	}

	@Override
	public void handlerAdded(ChannelHandlerContext ctx) throws Exception {
		// This method will be invoked only if this handler was added
		// to a ChannelPipeline as a normal handler.
		initialize(ctx);
		super.handlerAdded(ctx);
	}

	@Override
	public void handlerRemoved(ChannelHandlerContext ctx) throws Exception {
		// This method will be invoked only if this handler was added
		// to a ChannelPipeline as a normal handler.

		destroy(ctx);
	}

	@Override
	public void channelRegistered(ChannelHandlerContext ctx) throws Exception {
		// Initialize early on registration.
		initialize(ctx);
		super.channelRegistered(ctx);
	}

	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception {
		// This method will be invoked only if this handler was added
		// before channelActive() event is fired. If a user adds this handler
		// after the channelActive() event, initialize() will be called by
		// handlerAdded().

		initialize(ctx);
		super.channelActive(ctx);
	}

	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
		destroy(ctx);
		super.channelInactive(ctx);
	}

	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
		if (!closed) {
			// Record read activity
			lastReadTime = System.nanoTime();
			// While a read batch is in progress, the timeout task will not close the channel.
			reading = true;
			RuntimeAnalyzer.Instance().active(ctx.channel());

			if (msg instanceof ByteBuf) {
				// Counted before passing the message on, since later handlers may consume or
				// release the buffer.
				RuntimeAnalyzer.Instance().bytesReceived(ctx.channel(), ((ByteBuf) msg).readableBytes());
			}

			super.channelRead(ctx, msg);
		} else {
			// After a timeout close, buffers are released here instead of passed along.
			// Non-ByteBuf messages are just dropped.
			if (msg instanceof ByteBuf) {

				((ByteBuf) msg).clear().release();
			}
		}
	}

	@Override
	public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
		// Current read batch is finished
		reading = false;
		ctx.fireChannelReadComplete();
	}

	private void initialize(ChannelHandlerContext ctx) {
		switch (state) {
		case 1:
		case 2:
			return;
		}

		state = 1;

		if (logger.isInfoEnabled())
			logger.info("[{}] initialize channel for remote [{}].", token, ctx.channel());

		RuntimeAnalyzer.Instance().register(ctx.channel());

		lastReadTime = System.nanoTime();

		// read timeout task
		if (timeout_nanos > 0) {
			// Runs on the channel's own executor, the same thread as channelRead, which is where
			// lastReadTime is written.
			timeout = ctx.executor().schedule(new ReadTimeoutTask(ctx), timeout_nanos, TimeUnit.NANOSECONDS);
		}
	}

	private void destroy(ChannelHandlerContext ctx) {
		// Set first, so an initialize arriving after destroy does nothing.
		state = 2;

		RuntimeAnalyzer.Instance().unregister(ctx.channel());

		// The close log and the cancel happen only when a timeout task exists.
		if (timeout != null) {
			if (logger.isWarnEnabled()) {
				try {
					Terminal terminal = Terminals.terminal(ctx.channel());
					if (terminal != null) {
						logger.warn("[{}] channel has closed for terminal '{}' [{}]", token, terminal.getId(), terminal);
					} else {
						MessageDecoder decoder = MessageDecoder.fetch(ctx.channel());
						if (decoder != null) {
							logger.warn("[{}] channel has closed [{}]", token, decoder.getClass().getName());
						} else {
							logger.warn("[{}] channel has closed for remote [{}]", token, ctx.channel());
						}
					}
				} catch (Exception ex) {
					// do nothing
				}
			}

			timeout.cancel(false);
			timeout = null;
		}
	}

	protected void readTimedOut(ChannelHandlerContext ctx) throws Exception {
		// closed keeps repeated timer runs from closing and logging again.
		if (!closed) {
			logger.warn("[{}] read time out,do close for release net resource for remote [{}]!", token, ctx.channel().remoteAddress().toString());
			ctx.close();
			closed = true;
		}
	}

	private final class ReadTimeoutTask implements Runnable {

		private final ChannelHandlerContext ctx;

		ReadTimeoutTask(ChannelHandlerContext ctx) {
			this.ctx = ctx;
		}

		@Override
		public void run() {
			// Stops rescheduling once the channel is closed.
			if (!ctx.channel().isOpen()) {
				return;
			}

			// With a 30 s timeout and the last read 10 s ago, this is 20 s, so the check is
			// rescheduled 20 s out. At 35 s it is -5 s, which means a timeout.
			long next_delay = timeout_nanos - (System.nanoTime() - lastReadTime);
			if (next_delay <= 0) {
				// Read timed out - set a new timeout and notify the callback.
				timeout = ctx.executor().schedule(this, timeout_nanos, TimeUnit.NANOSECONDS);
				if (!reading) {
					try {
						readTimedOut(ctx);
					} catch (Throwable t) {
						ctx.fireExceptionCaught(t);
					}
				}
			} else {
				// Read occurred before the timeout - set a new timeout with
				// shorter delay.
				timeout = ctx.executor().schedule(this, next_delay, TimeUnit.NANOSECONDS);
			}
		}
	}
}
