/*
 * Static registry that builds one CacheFactory per CacheCategory from a configuration and hands
 * out caches from them. initialize must run first and only once: it stores the configuration and
 * eagerly builds the terminal factory, and getCache throws until then. Other categories get their
 * factory on first request through generate.
 */
package com.evladex.lifeline.collector.cache;

import com.evladex.lifeline.collector.conf.Configuration;

import io.netty.util.internal.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class CacheManager 
{
	private static Map<CacheCategory, CacheFactory> factories = new HashMap<CacheCategory, CacheFactory>();
	private static Configuration config = null;
	
	/**
	 * Each category's index selects its Redis database, or the path of each shard URI; e.g. bridge
	 * data uses 1.
	 */
	public static final CacheCategory CATEGORY_TERMINAL = new CacheCategory("terminals", 0);
	public static final CacheCategory CATEGORY_BRIDGE_REALDATA = new CacheCategory("bridge-real-data", 1);
	public static final CacheCategory CATEGORY_WATER_REALDATA = new CacheCategory("water-real-data", 2);
	public static final CacheCategory CATEGORY_GAS_REALDATA = new CacheCategory("gas-real-data", 3);
	
	public synchronized static void initialize(Configuration config) throws Exception
	{
		if (CacheManager.config == null)
		{
			if (config == null)
				throw new Exception("Configuration must be valid for initialize CacheManager !");
			
			CacheManager.config = config;
			
			CacheFactory factory = factories.get(CATEGORY_TERMINAL);
			
			if (factory == null) 
			{
				factory = generate(CATEGORY_TERMINAL);
				factories.put(CATEGORY_TERMINAL, factory);
			}
		}
		else
			throw new Exception("CacheManager has been initialized!");
	}

	private static CacheFactory generate(CacheCategory category) throws Exception
	{
		Map<String, String> caches = new HashMap<String, String>();
				
		// 内置支持
		caches.put("redis", "com.evladex.lifeline.collector.cache.support.RedisCacheFactory");
		
		// The type comes from key cache in section cache, default redis; any value other than the
		// alias redis is loaded as a fully qualified class name.
		String cache = config.getValue("cache", "cache", "redis");
		
		if (StringUtil.isNullOrEmpty(cache))
			throw new IllegalArgumentException("cache has not defined in config files!");
		
		if (caches.containsKey(cache))
			cache = caches.get(cache);
		
		Class<?> cacheClass = Class.forName(cache);
		
		if (!CacheFactory.class.isAssignableFrom(cacheClass))
			throw new RuntimeException("'" + cache + " ' is not a class witch implements CacheFactory.");
			
		CacheFactory factory = (CacheFactory)cacheClass.newInstance();
		// Each factory is initialized with the one category it is stored under.
		factory.init(category, config);
		return factory;
	}
	
	public synchronized static Cache getCache(CacheCategory category) throws Exception
	{
		if (config == null)
			throw new Exception("CacheManager has not been initialized!");
		
		CacheFactory factory = factories.get(category);
		
		if (factory == null) 
		{
			factory = generate(category);
			factories.put(category, factory);
		}
		
		return factory.getCache();
	}
	
	/**
	 * Returns the handler's result; the finally block releases the cache even when the handler
	 * throws, but if getCache itself fails there is nothing to release.
	 */
	public static Object handler(CacheCategory category, CacheHandler handler) throws Exception
	{
		if ((handler == null) || (category == null))
			throw new IllegalArgumentException("");
		
		Cache cache = null;
		try
		{
			cache = getCache(category);
			return handler.handle(cache);
		}
		finally
		{
			if (cache != null) cache.release();
		}
	}
}
