/*
 * Connects a Netty NIO client to the configured server and blocks the calling thread until that
 * connection closes, then shuts down its event loop. Each new channel gets four inbound handlers
 * in order: a heartbeat sender, an authentication handler, a decode handler filled with plugin
 * decoders, and a process handler filled with plugin processors. The authentication handler
 * registers the channel with ProxyManager as the default server channel. It then sends the login
 * through a ProxyManager proxy and forwards channelActive to the ChannelEvent only from that
 * send's callback.
 */
package com.evladex.lifeline.collector.client;

import com.evladex.lifeline.collector.codec.MessageDecodeHandler;
import com.evladex.lifeline.collector.codec.MessageDecoder;
import com.evladex.lifeline.collector.codec.MessageProcessHandler;
import com.evladex.lifeline.collector.codec.MessageProcessor;
import com.evladex.lifeline.collector.codec.interior.NetMessage;
import com.evladex.lifeline.collector.codec.interior.message.AuthenticationMessage;
import com.evladex.lifeline.collector.codec.interior.message.HeartbeatMessage;
import com.evladex.lifeline.collector.conf.Configuration;
import com.evladex.lifeline.collector.plugin.PluginLoader;
import com.evladex.lifeline.collector.util.ExecutorUtil;
import com.evladex.lifeline.collector.util.StringUtil;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;

public class ClientBootstrap {

	public ClientBootstrap() {
	}

	/**
	 * 
	 * 启动客户端
	 */
	public void start(Configuration config, ChannelEvent event) throws Exception {
		String server_host = config.getValue("main", "server_host", "10.5.4.2");
		int server_port = config.getIntValue("main", "server_port", 30001);

		EventLoopGroup group = new NioEventLoopGroup();
		try {
			Bootstrap bootstrap = new Bootstrap();
			bootstrap.group(group);
			bootstrap.channel(NioSocketChannel.class);
			// TCP_NODELAY disables Nagle batching, so small frames such as heartbeats are sent at
			// once instead of being held back.
			bootstrap.option(ChannelOption.TCP_NODELAY, true);

			bootstrap.handler(new InnerChannelInitializer(config, event));

			// sync() on the connect future rethrows a failed connect, and closeFuture().sync()
			// then blocks until the channel closes, so start returns only after the connection
			// ends; the finally block releases the event loop threads in both cases.
			ChannelFuture future = bootstrap.connect(server_host, server_port).sync();
			future.channel().closeFuture().sync();
		} finally {
			group.shutdownGracefully();
		}
	}

	/**
	 * 
	 * 通道初始化
	 */
	class InnerChannelInitializer extends ChannelInitializer<SocketChannel> {
		private Configuration config;
		private ChannelEvent event;

		public InnerChannelInitializer(Configuration config, ChannelEvent event) {
			this.config = config;
			this.event = event;
		}

		@Override
		protected void initChannel(SocketChannel channel) throws Exception {

			config.bind(channel);
			
			//加载处理流程

			//心跳处理器
			channel.pipeline().addLast(new HeartbeatHandler(config));

			//连接认证处理器
			channel.pipeline().addLast(new ConnectionAuthenticateHandler(config, event));
			
			//二次解码器
			channel.pipeline().addLast(loadDecodeHandler(channel));
			
			//业务处理器
			channel.pipeline().addLast(loadProcessorHandler(channel));
			
		}

		/**
		 * 
		 * 加载解码处理器
		 */
		private ChannelHandler loadDecodeHandler(SocketChannel channel) throws Exception {
			MessageDecodeHandler handler = new MessageDecodeHandler();
			// Each decoder that PluginLoader returns for this channel is registered in array order
			// on a handler instance created per channel.
			MessageDecoder[] decoders = PluginLoader.getInstance().loadMessageDecoders(channel);
			for (MessageDecoder decoder : decoders) {
				handler.register(decoder);
			}
			return handler;
		}

		/**
		 * 
		 * 加载业务处理器
		 */
		private ChannelHandler loadProcessorHandler(SocketChannel channel) throws Exception {
			MessageProcessHandler handler = new MessageProcessHandler(NetMessage.class);
			// Processors are registered in array order; a ProxyCallbackProcessor registered here
			// is what matches replies to pending ProxyManager callbacks.
			MessageProcessor[] processors = PluginLoader.getInstance().loadProcessors(channel);
			for (MessageProcessor processor : processors) {
				handler.register(processor);
			}
			return handler;
		}
	}
	
	/**
	 * 
	 * 心跳处理器
	 */
	class HeartbeatHandler extends ChannelInboundHandlerAdapter {
		/**
		 * Sent inside every heartbeat message to name this client.
		 */
		private String client_name;
		/**
		 * Shared with the heartbeat task running on the ExecutorUtil side; it is non-null only
		 * between channelActive and channelInactive.
		 */
		private Channel channel;
		private Object sync_obj = new Object();
		
		public HeartbeatHandler(Configuration config) {
			this.client_name = config.getValue("main", "client_name");
		}

		/**
		 * 心跳任务，发送心跳后重新调度自身，连接断开后停止
		 */
		private Runnable heartbeat_work = new Runnable() {
			// Sends a heartbeat and reschedules itself with the same delay. A failed send, or one
			// skipped while the channel is not writable, is ignored, so the cycle continues. Once
			// the channel is null, nothing reschedules.
			public void run() {
				try {
					if(channel != null) {
						try {
							if (channel.isWritable())
								channel.writeAndFlush(new HeartbeatMessage(client_name).encode(null));
						} catch (Exception e) {
						}
						
						ExecutorUtil.scheuled("heartbeat-work", heartbeat_work, 30);
					}
				} catch (Exception e) {
				}
			}
		};
		
		@Override
		public void channelActive(ChannelHandlerContext ctx) throws Exception {
			// channel is set before the first schedule so the first run finds it non-null; the
			// first heartbeat goes out after one delay of 30, not at activation.
			channel = ctx.channel();
			ExecutorUtil.scheuled("heartbeat-work", heartbeat_work, 30);
			super.channelActive(ctx);
		}

		@Override
		public void channelInactive(ChannelHandlerContext ctx) throws Exception {
			synchronized (sync_obj) {
				channel = null;
			}
			super.channelInactive(ctx);
		}
	}

	/**
	 * 
	 * 连接认证处理器
	 */
	class ConnectionAuthenticateHandler extends ChannelInboundHandlerAdapter {
		/**
		 * Key under which this channel is kept in ProxyManager, defaulting to server-default;
		 * registration and both unregister calls use the same name.
		 */
		private String server_name;
		private String client_name;
		private String client_pass;
		private ChannelEvent event;

		
		public ConnectionAuthenticateHandler(Configuration config, ChannelEvent event) {
			this.server_name = config.getValue("main", "server_name", "server-default");
			this.client_name = config.getValue("main", "client_name");
			// An empty or missing client_pass selects the name-only AuthenticationMessage in
			// channelActive.
			this.client_pass = config.getValue("main", "client_pass");
			this.event = event;
		}
		
		@Override
		public void channelRegistered(ChannelHandlerContext ctx) throws Exception {
			// Registering as default lets ProxyManager.prepared with a null or empty name reach
			// this channel; register throws DuplicateException if a channel is still registered
			// under server_name.
			ProxyManager.register(server_name, ctx.channel(), true);

			if (event != null) {
				event.channelRegistered(ctx);
			}

			super.channelRegistered(ctx);
		}

		@Override
		public void channelUnregistered(ChannelHandlerContext ctx) throws Exception {
			// A connection that failed was never active, so server_name is freed here too.
			ProxyManager.unregister(server_name);

			if (event != null) {
				event.channelUnregistered(ctx);
			}
			
			super.channelUnregistered(ctx);
		}

		@Override
		public void channelActive(ChannelHandlerContext ctx) throws Exception {
			AuthenticationMessage auth = null;
			if (StringUtil.isNullOrEmpty(client_pass)) {
				auth = new AuthenticationMessage(client_name);
			} else {
				auth = new AuthenticationMessage(client_name, client_pass);
			}

			// The channel is active at this point, so prepared returns a proxy rather than null;
			// the callback fires when ProxyCallbackProcessor matches the server's reply or when
			// the write fails.
			ProxyManager.Proxy proxy = ProxyManager.prepared(server_name);
			proxy.send(auth, new ProxyCallback() {
				@Override
				public void callback(NetMessage message, Throwable cause) throws Exception {
					// Only a SecurityException closes the connection and propagates; any other
					// cause, or none, still forwards channelActive to the event.
					if (cause != null && cause instanceof SecurityException) {
						ctx.disconnect();
						ctx.close();
						throw (SecurityException) cause;
					}

					if (event != null) {
						event.channelActive(ctx);
					}
				}
			});

			super.channelActive(ctx);
		}

		@Override
		public void channelInactive(ChannelHandlerContext ctx) throws Exception {
			// unregister does nothing for a name already removed, so calling it again from
			// channelUnregistered changes nothing.
			ProxyManager.unregister(server_name);

			if (event != null) {
				event.channelInactive(ctx);
			}
			
			super.channelInactive(ctx);
		}
	}
}
