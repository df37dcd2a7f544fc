/*
 * Work done on a borrowed Cache; CacheManager.handler releases it afterwards.
 */
package com.evladex.lifeline.collector.cache;

public interface CacheHandler 
{
	Object handle(Cache cache) throws Exception;
}
