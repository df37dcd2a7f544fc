/*
 * Sends decoded messages of one configured class through an ordered chain of MessageProcessor
 * instances, and forwards any other object down the pipeline. Messages whose class carries
 * ProcessSynchronize run on the calling thread. All others run on a static pool of five daemon
 * threads shared by every handler instance. Each ProcessTask tries processors in registration
 * order and stops at the first doProcess that returns true. It stacks every processor it invoked
 * so that a failure is offered to them newest first, and it always releases the message at the
 * end.
 */
package com.evladex.lifeline.collector.codec;

import com.evladex.lifeline.collector.codec.annotation.ProcessSynchronize;
import com.evladex.lifeline.collector.terminal.Terminal;
import com.evladex.lifeline.collector.terminal.Terminals;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.util.AttributeKey;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 消息处理器
 * <p>
 * 
 */
public class MessageProcessHandler extends ChannelInboundHandlerAdapter {

	private static Logger logger = LoggerFactory.getLogger(MessageProcessHandler.class);

	private static AttributeKey<ProcessTask> attr_task_key = AttributeKey.newInstance("process_task");

	/**
	 * The set rejects duplicate class names, and the list keeps registration order, which is also
	 * the processing order.
	 */
	private Set<String> processor_names = new HashSet<String>(2);

	private List<MessageProcessor> processors = new ArrayList<MessageProcessor>();

	private Class<?> message_clazz = null;

	private static int threads_index = 0;

	private static ExecutorService process_executor = null;

	private static ThreadGroup process_threads = new ThreadGroup("message-process");

	static {
		process_executor = Executors.newFixedThreadPool(5, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable runnable) {
				Thread thread = new Thread(MessageProcessHandler.process_threads, runnable, "message-processor-" + (threads_index++));
				// Daemon threads do not keep the JVM running.
				thread.setDaemon(true);
				return thread;
			}
		});
	}

	/**
	 * 消息处理器
	 * <p>
	 * 处理{@link Message}所实现的消息对象
	 * </p>
	 * 
	 * @param message_clazz
	 */
	public MessageProcessHandler(Class<?> message_clazz) {
		// A class that is not a Message is refused, because channelRead casts every accepted
		// object to Message.
		if (Message.class.isAssignableFrom(message_clazz)) {
			this.message_clazz = message_clazz;
		} else {
			throw new IllegalArgumentException("class '" + message_clazz.getName() + "' has not implement 'com.evladex.lifeline.collector.codec.Message'");
		}
	}

	/**
	 * 注册消息处理器
	 * <p>
	 * 按照注册顺序进行消息处理
	 * <p>
	 * 
	 * @param processor 消息处理器
	 */
	public void register(MessageProcessor processor) {
		// A second processor of an already registered class is ignored, even if it is a
		// differently configured instance.
		if (this.processor_names.add(processor.getClass().getName())) {
			this.processors.add(processor);
			logger.debug("register message process : {}", processor.getClass().getName());
		} else {
			logger.debug("ignore message process : {}", processor.getClass().getName());
		}
	}

	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
		if (this.message_clazz.isAssignableFrom(msg.getClass())) {
			ProcessTask task = new ProcessTask(ctx, (Message) msg);
			// Annotated messages run on the calling thread and are recorded on the channel until
			// they succeed, so exceptionCaught can route their failure; pooled tasks handle errors
			// themselves in run().
			if (msg.getClass().isAnnotationPresent(ProcessSynchronize.class)) {
				logger.debug("Do message process {} normally", task.message.getClass().getName());
				ctx.channel().attr(MessageProcessHandler.attr_task_key).set(task);
				task.execute();
				ctx.channel().attr(MessageProcessHandler.attr_task_key).set(null);
			} else {
				logger.debug("Do message process {} asynchronize", task.message.getClass().getName());
				// Pooled tasks from one channel can run at the same time on different threads;
				// this code imposes no per-channel order.
				process_executor.execute(task);
			}
		} else {
			super.channelRead(ctx, msg);
		}
	}

	@Override
	public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
		// This only flushes; channelReadComplete is not forwarded to later inbound handlers.
		ctx.flush();
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
		ProcessTask task = ctx.channel().attr(MessageProcessHandler.attr_task_key).getAndSet(null);
		// A failed synchronous task gets the exception once; any other is passed further.
		if (task != null) {
			task.error(ctx, cause);
		} else {
			super.exceptionCaught(ctx, cause);
		}
	}

	class ProcessTask implements Runnable {

		private Message message;
		private ChannelHandlerContext ctx;
		/**
		 * Processors are pushed before doProcess runs, so one that throws is on top of the stack
		 * and is offered the failure first.
		 */
		Stack<MessageProcessor> procs = new Stack<MessageProcessor>();

		public ProcessTask(ChannelHandlerContext ctx, Message message) {
			this.message = message;
			this.ctx = ctx;
		}

		@Override
		public void run() {
			try {
				this.execute();
			} catch (Exception e) {
				this.error(ctx, e);
			}
		}

		void execute() throws Exception {
			long time_watch = System.currentTimeMillis();
			if (logger.isInfoEnabled()) {
				// When no terminal is found for the channel, the log line leaves out the terminal
				// id.
				Terminal terminal = Terminals.terminal(ctx.channel());
				if (terminal == null) {
					logger.info("Start process message [{}]", message.getClass().getName());
				} else {
					logger.info("Start process message [{}] for terminal '{}'.", message.getClass().getName(), terminal.getId());
				}
			}
			try {
				for (MessageProcessor processor : processors) {
					if (processor.canProcess(message)) {
						if (procs.push(processor).doProcess(ctx, message)) {
							break;
						}
					}
				}
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				// The exception is rethrown after logging so that run or exceptionCaught can pass
				// it to error. The finally block below still releases the message first.
				throw e;
			} finally {
				if (logger.isInfoEnabled()) {
					logger.info("Process message completed overhaul {}ms.", System.currentTimeMillis() - time_watch);
				}
				// 释放消息
				if (message.refCnt() > 0) {
					if (logger.isDebugEnabled()) {
						logger.debug("Release message [{}-{}]", message.getClass().getName(), message.refCnt());
					}
					// Releasing by the full count frees the content even if a processor retained
					// it, so the message is unusable once execute returns.
					message.release(message.refCnt());
				}
			}
		}

		void error(ChannelHandlerContext ctx, Throwable cause) {
			// Pops processors newest first and stops at the first one that reports the exception
			// as handled. If none does, the exception goes no further.
			while (!procs.isEmpty()) {
				if (procs.pop().onException(ctx, cause)) {
					break;
				}
			}
		}
	}
}
