package com.evladex.lifeline.collector.cache;

import com.evladex.lifeline.collector.conf.Configuration;

/**
 * Creates caches for one category; init runs before any getCache call.
 */
public interface CacheFactory
{
	/**
	 * 初始化
	 * @param source 缓存节点
	 * @param config 配置文件
	 * @throws Exception
	 */
	void init(CacheCategory source, Configuration config) throws Exception;
	
	/**
	 * 获取缓存
	 *
	 * @return
	 */
	Cache getCache();
}
