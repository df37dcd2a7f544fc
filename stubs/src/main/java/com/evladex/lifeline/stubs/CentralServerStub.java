// STAND-IN for the central server the collector logs in to (another program, not in this repository).
package com.evladex.lifeline.stubs;

import com.evladex.lifeline.collector.codec.MessageDecodeHandler;
import com.evladex.lifeline.collector.codec.MessageDecoder;
import com.evladex.lifeline.collector.codec.interior.NetMessage;
import com.evladex.lifeline.collector.codec.interior.message.AuthenticationMessage;
import com.evladex.lifeline.collector.codec.interior.message.HeartbeatMessage;
import com.evladex.lifeline.collector.codec.interior.message.ResponseMessage;
import com.evladex.lifeline.collector.conf.Configuration;
import com.evladex.lifeline.collector.conf.ConfigurationFactory;
import com.evladex.lifeline.collector.plugin.PluginLoader;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;

import java.io.File;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * STAND-IN for the central server the collector logs in to, which is another program and not part
 * of this repository. Built on the collector's own codec, it listens on a port, answers each
 * AuthenticationMessage with a ResponseMessage (carrying a SecurityException when the serial
 * number or token does not match the client it was given) and prints every message it decodes.
 */
public class CentralServerStub {

	private static final Logger logger = LoggerFactory.getLogger(CentralServerStub.class);

	private final String user;
	private final String password;
	private final EventLoopGroup group = new NioEventLoopGroup();

	/**
	 * The client logs in as "client-user-" + client_name with client_pass.
	 */
	public CentralServerStub(String client_name, String client_pass) {
		this.user = "client-user-" + client_name;
		this.password = client_pass;
	}

	public Channel start(int port) throws InterruptedException {
		ServerBootstrap bootstrap = new ServerBootstrap();
		bootstrap.group(group).channel(NioServerSocketChannel.class);
		bootstrap.childHandler(new ChannelInitializer<SocketChannel>() {
			@Override
			protected void initChannel(SocketChannel channel) throws Exception {
				MessageDecodeHandler decode_handler = new MessageDecodeHandler();
				for (MessageDecoder decoder : PluginLoader.getInstance().loadMessageDecoders(channel)) {
					decode_handler.register(decoder);
				}
				channel.pipeline().addLast(decode_handler, new LoginHandler());
			}
		});
		Channel channel = bootstrap.bind(port).sync().channel();
		logger.info("Server stand-in listening on port {} for '{}'.", port, user);
		return channel;
	}

	public void stop() {
		group.shutdownGracefully().syncUninterruptibly();
	}

	class LoginHandler extends SimpleChannelInboundHandler<NetMessage> {
		@Override
		protected void channelRead0(ChannelHandlerContext ctx, NetMessage message) throws Exception {
			if (message instanceof HeartbeatMessage) {
				logger.info("Heartbeat from '{}'.", ((HeartbeatMessage) message).getSerialNumber());
			} else {
				logger.info("Received {} from {}.", message.getClass().getSimpleName(), ctx.channel().remoteAddress());
			}
			if (message instanceof AuthenticationMessage) {
				AuthenticationMessage auth = (AuthenticationMessage) message;
				SecurityException error = null;
				if (!user.equals(auth.getSerialNumber()) || !Objects.equals(password, auth.getAuthorizeToken())) {
					error = new SecurityException("Login refused for '" + auth.getSerialNumber() + "'.");
				}
				logger.info("Login of '{}' {}.", auth.getSerialNumber(), error == null ? "accepted" : "refused");
				ctx.writeAndFlush(new ResponseMessage(auth, error).encode(null));
			}
		}
	}

	/**
	 * Arguments: the collector's ini file, or a port, a client name and a password.
	 */
	public static void main(String[] args) throws Exception {
		int port;
		CentralServerStub server;
		Configuration config = args.length == 1 ? ConfigurationFactory.getConfiguration(new File(args[0])) : null;
		if (config != null) {
			port = config.getIntValue("main", "server_port", 30001);
			server = new CentralServerStub(config.getValue("main", "client_name"), config.getValue("main", "client_pass"));
		} else if (args.length == 3) {
			port = Integer.parseInt(args[0]);
			server = new CentralServerStub(args[1], args[2]);
		} else {
			System.err.println("usage: CentralServerStub <config-file.ini> | <port> <client_name> <client_pass>");
			System.exit(1);
			return;
		}
		server.start(port).closeFuture().sync();
	}
}
