/*
 * Keeps a registry of terminals in the terminal cache category, keyed by category plus terminal
 * ID, and a static map from those keys to the network channel bound to each terminal. A terminal
 * must be registered before bind() accepts a channel for it; bind() then tags the channel with the
 * key so terminal(Channel) can find the cached record again. update() only merges into an existing
 * entry, while register() creates or merges. unregister() closes any open bound channel and
 * deletes the entry. The mutating methods are synchronized on the class, but the lookups are not.
 */
package com.evladex.lifeline.collector.terminal;

import com.evladex.lifeline.collector.cache.Cache;
import com.evladex.lifeline.collector.cache.CacheHandler;
import com.evladex.lifeline.collector.cache.CacheManager;
import com.evladex.lifeline.collector.util.StringUtil;

import io.netty.channel.Channel;
import io.netty.util.AttributeKey;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 终端机
 */
public final class Terminals {

	private static Logger logger = LoggerFactory.getLogger(Terminals.class);
	
	/**
	 * Maps a cache key to the channel last bound for that terminal; an entry leaves when its
	 * channel closes or when bind() force-closes it for a new one.
	 */
	private static final Map<String, Channel> binded_channels = new HashMap<String, Channel>();
	
	/**
	 * Channel attribute holding the bound terminal's cache key, which terminal(Channel) reads
	 * back.
	 */
	private static final AttributeKey<String> attr_binded_terminal = AttributeKey.newInstance("_binded_terminal_");
	
	public static final String CATEGORY_BRIDGE = "bridge";
	public static final String CATEGORY_GAS = "gas";
	public static final String CATEGORY_WATER = "water";
	public static final String CATEGORY_CLIENT = "client";

	/**
	 * 针对终端机信息做缓冲
	 * @param category
	 * @param terminal
	 * @throws Exception 
	 */
	public synchronized static void update(final String category, final Terminal terminal) throws Exception {
		// Unlike register(), a key that is not yet cached is left alone, so an update for an
		// unregistered terminal changes nothing.
		CacheManager.handler(CacheManager.CATEGORY_TERMINAL, new CacheHandler() {
			public Object handle(Cache cache) throws Exception {
				String cache_key = cacheKey(category, terminal.getId());
				Terminal cache_tm = cache.getPojo(cache_key);
				if (cache_tm != null) {
					cache_tm.merge(terminal);
					cache.put(cache_key, cache_tm);
				}
				return null;
			}
		});
	}
	
	public synchronized static void register(final String category, final Terminal terminal) throws Exception {
		CacheManager.handler(CacheManager.CATEGORY_TERMINAL, new CacheHandler() {
			public Object handle(Cache cache) throws Exception {
				String cache_key = cacheKey(category, terminal.getId());
				Terminal cache_tm = cache.getPojo(cache_key);
				// The first registration stores the given object itself; later ones copy id, host
				// and last-active time into the already cached record.
				if (cache_tm == null) {
					cache_tm = terminal;
					logger.debug("terminal '{}' registered into cache as \r\n [{}].", cache_tm.getId(), cache_tm);
				} else {
					cache_tm.merge(terminal);
					logger.debug("terminal '{}' merged into cache as \r\n[{}].", cache_tm.getId(), cache_tm);
				}
				cache.put(cache_key, cache_tm);
				return null;
			}
		});
	}
	
	public synchronized static void unregister(final String category, final String terminal) throws Exception {
		CacheManager.handler(CacheManager.CATEGORY_TERMINAL, new CacheHandler() {
			public Object handle(Cache cache) throws Exception {
				// Any open bound channel is closed and waited for, and the close listener set in
				// bind() drops its map entry; the cached record is deleted whether or not a
				// channel was bound.
				String cache_key = cacheKey(category, terminal);
				if (binded_channels.containsKey(cache_key)) {
					Channel channel = binded_channels.get(cache_key);
					if (channel.isOpen()) {
						channel.close().sync();
					}
				}
				cache.delete(cache_key);
				return null;
			}
		});
	}
	
	public synchronized static Terminal bind(final String category, final String terminal_id, final Channel channel) throws Exception {
		final String cache_key = cacheKey(category, terminal_id);
		// An earlier channel for the same key is force-closed only when it is still active and
		// differs from the new one, so re-binding the same channel keeps it; an inactive earlier
		// channel is simply overwritten by the put below.
		Channel binded_ch = binded_channels.get(cache_key);
		if (binded_ch != null) {
			if (binded_ch.isActive() && binded_ch != channel) { //强制关闭原连接
				logger.debug("Force close net channel for {}!", terminal_id);
				binded_ch.close().sync();
				binded_channels.remove(cache_key);
			}
		} 
		return (Terminal)CacheManager.handler(CacheManager.CATEGORY_TERMINAL, new CacheHandler() {
			public Object handle(Cache cache) throws Exception {
				Terminal terminal = cache.getPojo(cache_key);
				// Binding requires a prior register(): an uncached key throws SecurityException
				// and the new channel is neither recorded nor tagged, even though an earlier
				// channel may already have been closed above.
				if (terminal == null) throw new SecurityException(String.format("Terminal '%s' has not been registered.", terminal_id));
				binded_channels.put(cache_key, channel);
				channel.attr(attr_binded_terminal).set(cache_key);
				// Unbinds automatically when the channel closes, unless a newer channel is bound by then.
				channel.closeFuture().addListener(new GenericFutureListener<Future<? super Void>>() {
					@Override
					public void operationComplete(Future<? super Void> future) throws Exception {
						binded_channels.remove(cache_key, channel);
					}
		        });
				return terminal;
			}
		});
	}
	
	/**
	 * Returns null when no channel is bound for the category and ID.
	 */
	public static Channel channel(String category, String terminal) {
		return binded_channels.get(cacheKey(category, terminal));
	}
	
	public static Channel channel(String category, Terminal terminal) {
		return channel(category, terminal.getId());
	}
	
	/**
	 * 根据netty的渠道获取对应的终端服务
	 * @param channel
	 * @return
	 */
	public static <T extends Terminal> T terminal(Channel channel) {
		// A channel never passed to bind() has no key attribute, so null comes back without
		// touching the cache; cache errors are logged and also yield null.
		final String terminal_key = channel.attr(attr_binded_terminal).get();
		if (StringUtil.isNullOrEmpty(terminal_key)) return null;
		try {
			return (T)CacheManager.handler(CacheManager.CATEGORY_TERMINAL, new CacheHandler() {
				public Object handle(Cache cache) throws Exception {
					return cache.getPojo(terminal_key);
				}
			});
		} catch (Exception e) {
			logger.error(e.getMessage());
			return null;
		}
	}
	
	/**
	 * The cast to T is unchecked, so a record of another Terminal subclass fails with
	 * ClassCastException at the caller, not here.
	 */
	public static <T extends Terminal> T terminal(final String category, final String terminal) {
		try {
			return (T)CacheManager.handler(CacheManager.CATEGORY_TERMINAL, new CacheHandler() {
				public Object handle(Cache cache) throws Exception {
					return cache.getPojo(cacheKey(category, terminal));
				}
			});
		} catch (Exception e) {
			logger.error(e.getMessage());
			return null;
		}
	}
	
	public static <T extends Terminal> List<T> terminals(final String category, final String prefix) {
		try {
			return (List<T>)CacheManager.handler(CacheManager.CATEGORY_TERMINAL, new CacheHandler() {
				public Object handle(Cache cache) throws Exception {
					List<T> lst = new ArrayList<T>();
					// Same layout as cacheKey() with prefix in place of the ID and
					// backslash-escaped brackets, e.g. category gas and prefix A give
					// _gas_terminal_\[A\]_; a null key set gives an empty list, while any
					// exception gives null without logging.
					Set<String> keys = cache.fetch(String.format("_%s_terminal_\\[%s\\]_", category, prefix));
					if (keys != null) {
						for (String key : keys) lst.add(cache.getPojo(key));
					}
					return lst;
				}
			});
		} catch (Exception e) {
			return null;
		}
	}
	
	private static String cacheKey(String category, String key) {
		// For example, category water and ID 17 give _water_terminal_[17]_, so the same ID in two
		// categories yields two separate entries.
		return String.format("_%s_terminal_[%s]_", category, key);
	}
	
}
