/*
 * Redis-backed CacheFactory: init builds one pool per category, either a single-host JedisPool on
 * the category's database or a ShardedJedisPool over host URIs, and getCache borrows one pooled
 * connection wrapped in a RedisCache. A RedisCache must be released after use; release closes the
 * connection and later calls throw. Serialized POJOs are also kept in a static local map that
 * getPojo clears whenever the pojo_cache_version key in Redis changes, which put, delete and
 * deletes set. A second static map holds plain objects that never reach Redis.
 */
package com.evladex.lifeline.collector.cache.support;

import com.evladex.lifeline.collector.cache.Cache;
import com.evladex.lifeline.collector.cache.CacheCategory;
import com.evladex.lifeline.collector.cache.CacheFactory;
import com.evladex.lifeline.collector.cache.CachePojo;
import com.evladex.lifeline.collector.conf.Configuration;
import com.evladex.lifeline.collector.util.SerializeUtil;
import com.evladex.lifeline.collector.util.StringUtil;

import java.io.Closeable;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import redis.clients.jedis.BinaryJedis;
import redis.clients.jedis.BinaryJedisCommands;
import redis.clients.jedis.JedisCommands;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.JedisShardInfo;
import redis.clients.jedis.MultiKeyCommands;
import redis.clients.jedis.ShardedJedisPool;
import redis.clients.util.Pool;

/**
 * 使用redis作为缓存服务
 */
public class RedisCacheFactory implements CacheFactory
{
	/**
	 * Either a JedisPool or a ShardedJedisPool; getCache casts its resource to JedisCommands.
	 */
	private Pool<?> jedisPool;
	/**
	 * mCache and pojoCache are static, so every factory and category shares them; both are
	 * synchronized maps, as caches on several threads use them.
	 */
	private static Map<String, Object> mCache = Collections.synchronizedMap(new HashMap<String, Object>());

	private static Map<String, CachePojo> pojoCache = Collections.synchronizedMap(new HashMap<String, CachePojo>());
	/**
	 * Last pojo_cache_version seen by any getPojo; read and replaced only while holding the
	 * pojoCache lock.
	 */
	private static String pojoCacheVersion = "";
	
	@Override
	public synchronized void init(CacheCategory category, Configuration config) throws Exception
	{
	    //配置redis连接池  
	    JedisPoolConfig jedisPoolConfig = new JedisPoolConfig();
	    // Pool limits come from section cache, defaulting to 8 total and 8 idle connections, with
	    // test-on-borrow on by default.
	    jedisPoolConfig.setMaxTotal(config.getIntValue("cache", "redis_max_total", 8));
	    jedisPoolConfig.setMaxIdle(config.getIntValue("cache", "redis_max_idle", 8));
	    jedisPoolConfig.setMaxWaitMillis(config.getIntValue("cache", "redis_max_wait", -1));
	    jedisPoolConfig.setTestOnBorrow(config.getBooleanValue("cache", "redis_test_on_borrow", true));
	  
	    String hosts = config.getValue("cache", "hosts", "");
	    // An empty or missing hosts value selects one server given by host, port, password and
	    // timeout; otherwise the sharded branch is used.
	    if (StringUtil.isNullOrEmpty(hosts))
	    {
	    	String host = config.getValue("cache", "host", "localhost");
	    	String password = config.getValue("cache", "password", null);
	    	int port = config.getIntValue("cache", "port", 6379);
	    	int timeout = config.getIntValue("cache", "timeout", 2000);
	    	
	    	// The category index is passed as the database number, so each category's keys live in
	    	// a separate Redis database.
	    	jedisPool = new JedisPool(jedisPoolConfig, host, port, timeout, password, category.getIndex().intValue());
	    }
	    else
	    {
	    	List<JedisShardInfo> shardInfos = new ArrayList<JedisShardInfo> ();
	    	
	    	// Hosts are URIs separated by ";". Scheme, user info, host and port are kept, and the
	    	// path becomes the category index, e.g. index 1 gives path "/1".
	    	for (String host : hosts.split(";"))
	    	{
	    		URI uri = URI.create(host);
	    		uri = new URI(uri.getScheme(), uri.getUserInfo(), uri.getHost(), uri.getPort(), String.format("/%s",category.getIndex()), null, null);
				shardInfos.add(new JedisShardInfo(uri));
	    	}
	    	
	    	jedisPool = new ShardedJedisPool(jedisPoolConfig, shardInfos);
	    }
	}
	
	@Override
	public Cache getCache()
	{
		// Each call borrows a new connection from the pool, which stays with the returned cache
		// until release closes it.
		return new RedisCache((JedisCommands)jedisPool.getResource());
	}
	
	class RedisCache implements Cache
	{
		private JedisCommands commands;
		
		public RedisCache(JedisCommands jedis)
		{
			commands = jedis;
		}

		@Override
		public void release()
		{
			// commands becomes null only after close succeeds, so a failed close leaves it in
			// place and a repeat release tries again.
			if ((commands != null) && (commands instanceof Closeable))
			{
				try
				{
					((Closeable)commands).close();
					commands = null;
				}
				catch (IOException e)
				{
					
				}
			}
		}
		
		@Override
		public Set<String> fetch(String pattern)
		{
			JedisCommands commands = this.getCommands();
			
			// Key search needs MultiKeyCommands; a connection without them yields null, not an
			// empty set, so callers must handle null.
			if (commands instanceof MultiKeyCommands)
			{
				return ((MultiKeyCommands)commands).keys(pattern);
			}
			else
				return null;
		}
		
		@Override
		public void expire(String key, int seconds)
		{
			this.getCommands().expire(key, seconds);
		}
		
		@Override
		public void setString(String key, String value)
		{
			this.getCommands().set(key, value);
		}

		/**
		 * keysvalues alternates key and value as Redis MSET expects; a connection without
		 * MultiKeyCommands fails with ClassCastException.
		 */
		@Override
		public void setStrings(String... keysvalues)
		{
			((MultiKeyCommands)this.getCommands()).mset(keysvalues);
		}
		
		@Override
		public String getString(String key)
		{
			return this.getCommands().get(key);
		}
		
		@Override
		public List<String> getStrings(String... keys)
		{
			return ((MultiKeyCommands)this.getCommands()).mget(keys);
		}
		
		@Override
		public void setMap(String key, Map<String, String> value)
		{
			this.getCommands().hmset(key, value);
		}
		
		@Override
		public void setMapValue(String key, String mkey, String mvalue)
		{
			this.getCommands().hset(key, mkey, mvalue);
		}
		
		@Override
		public void setMapValues(String key, String... mkeysmvalues)
		{
		    if (mkeysmvalues != null && mkeysmvalues.length > 0) 
		    {
		    	JedisCommands jedis = this.getCommands();
		    	      
		    	// The i + 1 bound and ++i walk the array in pairs; a trailing key without a value
		    	// is skipped, e.g. {"a","1","b"} only sets a to 1.
		    	for (int i = 0; i + 1 < mkeysmvalues.length; i++) 
		    		jedis.hset(key, mkeysmvalues[i], mkeysmvalues[++i]);
		    }
			
		}
		
		@Override
		public Map<String, String> getMap(String key)
		{
			return this.getCommands().hgetAll(key);
		}
		
		@Override
		public Set<String> getMapFields(String key)
		{
			return this.getCommands().hkeys(key);
		}
		
		@Override
		public List<String> getMapValues(String key, String... fields)
		{
			// No fields returns every value of the hash; otherwise values come back in the order
			// of fields, with null for absent fields.
			if ((fields == null) || (fields.length == 0))
				return this.getCommands().hvals(key);
			else
				return this.getCommands().hmget(key, fields);
		}
		
		@Override
		public void deleteMapFields(String key, String... fields)
		{
			this.getCommands().hdel(key, fields);
		}
		
		@Override
		public boolean mapFieldExists(String key, String field)
		{
			return this.getCommands().hexists(key, field);
		}
	
		@Override
		public void rpush(String key, String... values)
		{
			this.getCommands().rpush(key, values);
		}

		@Override
		public void rpush(String key, long capacity, String... values)
		{
			long len = this.getCommands().rpush(key, values);
			
			// Keeps only the newest capacity elements at the tail: with capacity 3 and a new
			// length of 5, ltrim(2, 5) keeps indexes 2 to 4.
			if (len > capacity)
				this.getCommands().ltrim(key, len - capacity, len);
		}

		@Override
		public void lpush(String key, String... values)
		{
			this.getCommands().lpush(key, values);
		}

		@Override
		public void lpush(String key, long capacity, String... values)
		{
			long len = this.getCommands().lpush(key, values);
			
			// lpush puts new values at the head, so keeping indexes 0 to capacity - 1 keeps the
			// newest capacity elements.
			if (len > capacity)
				this.getCommands().ltrim(key, 0L, capacity - 1L);
		}
		
		@Override
		public List<String> list(String key)
		{
			return this.getCommands().lrange(key, 0L, -1L);
		}
		
		@Override
		public List<String> list(String key, long length)
		{
			// A length of 0 gives end index -1, which Redis reads as the last element, so the
			// whole list is returned.
			return this.getCommands().lrange(key, 0L, length - 1L);
		}
		
		@Override
		public void add(String key, Set<String> values)
		{
			this.getCommands().sadd(key, values.toArray(new String[0]));
		}

		@Override
		public void add(String key, Map<String, Double> values)
		{
			this.getCommands().zadd(key, values);
		}
		
		@Override
		public void add(String key, long capacity, Map<String, Double> values)
		{
			JedisCommands jc = this.getCommands();
			jc.zadd(key, values);
			
			long len = jc.zcard(key);
			
			// Trims only once the set holds more than twice capacity, then drops the capacity
			// lowest-ranked members: with capacity 100, 201 members become 101.
			if (len > (capacity << 1))
			{
				jc.zremrangeByRank(key, 0L, capacity - 1L);
			}
		}
		
		@Override
		public void add(String key, String value)
		{
			this.getCommands().sadd(key, value);
		}
		
		@Override
		public void add(String key, double score, String value)
		{
			this.getCommands().zadd(key, score, value);
		}
		
		@Override
		public void add(String key, long capacity, double score, String value)
		{
			JedisCommands jc = this.getCommands();
			jc.zadd(key, score, value);
			
			long len = jc.zcard(key);
			if (len > (capacity << 1))
			{
				jc.zremrangeByRank(key, 0L, capacity - 1L);
			}
		}
	
		@Override
		public Set<String> range(String key)
		{
			return this.getCommands().smembers(key);
		}
		
		@Override
		public Set<String> range(String key, long len)
		{
			return this.getCommands().zrange(key, 0L, len - 1L);
		}
		
		@Override
		public Set<String> zrange(String key, long len)
		{
			// Highest scores first; as with list, len 0 gives end index -1 and returns every
			// member.
			return this.getCommands().zrevrange(key, 0L, len - 1L);
		}
		
		@Override
		public void put(String key, CachePojo value)
		{
			try
			{
				JedisCommands jcmd = this.getCommands();
				
				
				// Every write stores a new version value after the data, so the next getPojo clears
				// the whole local pojoCache, including entries for other keys, and reads the new data.
				((BinaryJedisCommands)jcmd).set(key.getBytes("UTF-8"), SerializeUtil.serialize(value));
				jcmd.set("pojo_cache_version", StringUtil.md5str16(String.valueOf(System.currentTimeMillis())));
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public <T extends CachePojo> T getPojo(String key)
		{
			try
			{
				synchronized (pojoCache)
				{
					JedisCommands jcmd = this.getCommands();
					
					String pcv = jcmd.get("pojo_cache_version");
					
					// An empty or missing version in Redis leaves the local map as it is; any
					// other value that differs from the last one seen clears it.
					if (!StringUtil.isNullOrEmpty(pcv) && !pojoCacheVersion.equals(pcv))
					{
						pojoCache.clear();
						pojoCacheVersion = pcv;
						
					}
				}
				
				// A local hit skips Redis; on a miss the value is read with the UTF-8 key bytes,
				// deserialized and kept locally until the next version change. A key absent from
				// Redis returns null.
				CachePojo pojo = pojoCache.get(key);
				
				if ((pojo == null) && ((BinaryJedisCommands)this.getCommands()).exists(key.getBytes("UTF-8")))
				{
					pojo = SerializeUtil.deserialize(((BinaryJedisCommands)this.getCommands()).get(key.getBytes("UTF-8")));
					pojoCache.put(key, pojo);
				}
				
				// The cast is unchecked, so a stored object of another type fails with
				// ClassCastException where the caller assigns it.
				return (T)pojo;
			}
			catch (Exception ex)
			{
				throw new RuntimeException(ex);
			}
		}
		
		@Override
		public void put(String key, Object value)
		{
			// Plain objects stay in this JVM's mCache and never reach Redis; a value whose static
			// type is CachePojo resolves to the serializing put instead.
			mCache.put(key, value);
        }
		
		@SuppressWarnings("unchecked")
		@Override
		public <T>  T get(String key)
		{	
            return (T)mCache.get(key);
        }
		
		@Override
		public void delete(String pattern)
		{
			MultiKeyCommands mkc = (MultiKeyCommands)this.getCommands();
			
			Set<String> keys = mkc.keys(pattern);
			
			// A pattern that matches no key is still passed to del as a literal key name.
			if ((keys != null) && (!keys.isEmpty()))
				mkc.del(keys.toArray(new String[0]));
			else
				this.getCommands().del(pattern);
			// As in put, a new version after the change makes every getPojo drop its local copies.
			this.getCommands().set("pojo_cache_version", StringUtil.md5str16(UUID.randomUUID().toString()));
		}
		
		@Override
		public void deletes(String... keys)
		{
			((MultiKeyCommands)this.getCommands()).del(keys);
			this.getCommands().set("pojo_cache_version", StringUtil.md5str16(UUID.randomUUID().toString()));
		}
		
		@Override
		public boolean exists(String key)
		{
			// The non-short-circuit | means Redis is queried even when mCache already holds the
			// key; either source being true gives true.
			return mCache.containsKey(key) | this.getCommands().exists(key);
		}

		@Override
		public boolean exists(String key, String value)
		{
			JedisCommands jcmds = this.getCommands();
			
			// The value is checked according to the key's Redis type, as a hash field, set member
			// or sorted-set member; strings, lists and missing keys give false.
			String type = jcmds.type(key);
			
			if ("hash".equals(type))
				return jcmds.hexists(key, value);
			else if ("set".equals(type))
				return jcmds.sismember(key, value);
			else if ("zset".equals(type))
				return (null != jcmds.zrank(key, value));
			else
				return false;
		} 
		
		private JedisCommands getCommands()
		{
			// A released cache, or a single connection that is no longer connected, throws here.
			// A sharded resource is checked by its shards' own commands.
			if ((commands == null) || ((commands instanceof BinaryJedis) && (!((BinaryJedis)commands).isConnected())))
				throw new RuntimeException("Redis has disconnected.");
			
			return commands;
		}
	}
}
