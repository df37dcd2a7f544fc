package com.evladex.lifeline.collector.cache;

/**
 * A cache category. The index selects the Redis database; categories are told apart by identity,
 * not by name.
 */
public class CacheCategory
{
	private final String name;
	
	private final Integer index;
	
	public CacheCategory(String name, int index)
	{
		this.name = name;
		this.index = index;
	}
	
	public Integer getIndex()
	{
		return index;
	}
}
