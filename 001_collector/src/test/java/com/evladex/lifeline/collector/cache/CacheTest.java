/*
 * JUnit tests for the Cache API against a live Redis, using the cache of CATEGORY_BRIDGE_REALDATA.
 * Every key starts with "cache-test:", so tearDown can wipe them all with one pattern delete. The
 * tests cover strings, hashes, capped lists and sorted sets, sets, stored objects, in-memory
 * values, a sharded factory and the release done by CacheManager.handler.
 */
package com.evladex.lifeline.collector.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evladex.lifeline.collector.Services;
import com.evladex.lifeline.collector.Services.GasTerminal;
import com.evladex.lifeline.collector.cache.support.RedisCacheFactory;
import com.evladex.lifeline.collector.conf.IniConfiguration;
import com.evladex.lifeline.collector.terminal.Terminal;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CacheTest {

	private Cache cache;

	@Before
	public void setUp() throws Exception {
		Services.initialize();
		// Each test gets its own Cache, and tearDown releases it after the test.
		cache = CacheManager.getCache(CacheManager.CATEGORY_BRIDGE_REALDATA);
	}

	@After
	public void tearDown() {
		// The pattern delete must run before release, because a released cache throws on use, as
		// handlerReleasesTheCache shows.
		cache.delete("cache-test:*");
		cache.release();
	}

	@Test
	public void stringsAndMaps() throws Exception {
		cache.setString("cache-test:s", "v");
		cache.setStrings("cache-test:s1", "1", "cache-test:s2", "2");
		assertEquals("v", cache.getString("cache-test:s"));
		assertEquals(Arrays.asList("1", "2"), cache.getStrings("cache-test:s1", "cache-test:s2"));

		cache.setMap("cache-test:m", Collections.singletonMap("a", "1"));
		cache.setMapValue("cache-test:m", "b", "2");
		// Field and value arguments come in pairs, so "d" has no value; the assertion below
		// expects only a, b and c, so an unpaired last argument is dropped.
		cache.setMapValues("cache-test:m", "c", "3", "d");
		assertEquals(new HashSet<String>(Arrays.asList("a", "b", "c")), cache.getMapFields("cache-test:m"));
		// Values come back in the order the fields were asked for (c, a), not in insertion order.
		assertEquals(Arrays.asList("3", "1"), cache.getMapValues("cache-test:m", "c", "a"));
		cache.deleteMapFields("cache-test:m", "a");
		assertFalse(cache.mapFieldExists("cache-test:m", "a"));
		// The two-argument exists is expected to find field b of the hash after a was deleted.
		assertTrue(cache.exists("cache-test:m", "b"));
		assertEquals(2, cache.getMap("cache-test:m").size());
	}

	@Test
	public void listsAndSortedSetsKeepTheirCapacity() throws Exception {
		// With a capacity of 3, only the last three of the five pushed values are kept: 3, 4, 5.
		// lpush with a capacity of 2 on 1, 2, 3 puts 3 at the head and keeps 3, 2.
		cache.rpush("cache-test:r", 3, "1", "2", "3", "4", "5");
		assertEquals(Arrays.asList("3", "4", "5"), cache.list("cache-test:r"));
		cache.lpush("cache-test:l", 2, "1", "2", "3");
		assertEquals(Arrays.asList("3", "2"), cache.list("cache-test:l"));
		// Given a count, list returns just that many entries from the head.
		assertEquals(Arrays.asList("3"), cache.list("cache-test:l", 1));

		Map<String, Double> scores = new HashMap<String, Double>();
		for (int i = 1; i <= 4; i++) {
			scores.put("m" + i, (double) i);
		}
		// Four members at a capacity of 2 are all still present, because four is not more than
		// twice the capacity.
		cache.add("cache-test:z", 2, scores);
		assertEquals(4, cache.range("cache-test:z", 0).size());
		// past twice the capacity, the two lowest go
		cache.add("cache-test:z", 2, 5.0, "m5");
		// After m5 makes five members, m1 and m2 are gone. range returns the lowest scores first
		// (m3, m4), while zrange returns the highest first (m5, m4).
		assertEquals(new LinkedHashSet<String>(Arrays.asList("m3", "m4")), cache.range("cache-test:z", 2));
		assertEquals(new LinkedHashSet<String>(Arrays.asList("m5", "m4")), cache.zrange("cache-test:z", 2));
		assertTrue(cache.exists("cache-test:z", "m5"));
	}

	@Test
	public void setsPojosAndMemoryValues() throws Exception {
		cache.add("cache-test:set", new HashSet<String>(Arrays.asList("a", "b")));
		cache.add("cache-test:set", "c");
		// Adding a set and then a single member merges them into one set of three.
		assertEquals(3, cache.range("cache-test:set").size());
		assertTrue(cache.exists("cache-test:set", "c"));

		cache.put("cache-test:pojo", new GasTerminal("T9", "host-9"));
		Terminal terminal = cache.getPojo("cache-test:pojo");
		assertEquals("host-9", terminal.getHost());

		// The Integer is read back through get with an explicit type argument and keeps its value.
		cache.put("cache-test:mem", (Object) Integer.valueOf(5));
		assertEquals(Integer.valueOf(5), cache.<Integer>get("cache-test:mem"));
		assertTrue(cache.exists("cache-test:mem"));

		// One pattern delete reaches every kind stored above: the set, the stored object and the
		// key listing from fetch all come back empty.
		cache.delete("cache-test:*");
		assertFalse(cache.exists("cache-test:set"));
		assertNull(cache.getPojo("cache-test:pojo"));
		assertTrue(cache.fetch("cache-test:*").isEmpty());
	}

	@Test
	public void shardedHostsServeStringsAndPojos() throws Exception {
		// A second factory is built from a "hosts" URI list instead of host and port. Because it
		// points at the same Redis, a string written through it can be read through the ordinary
		// cache.
		RedisCacheFactory factory = new RedisCacheFactory();
		factory.init(CacheManager.CATEGORY_BRIDGE_REALDATA, new IniConfiguration(new ByteArrayInputStream("[cache]\nhosts = redis://127.0.0.1:6379\n".getBytes(StandardCharsets.UTF_8))));
		Cache sharded = factory.getCache();
		try {
			sharded.setString("cache-test:sharded", "v");
			assertEquals("v", cache.getString("cache-test:sharded"));
			sharded.put("cache-test:sharded-pojo", new GasTerminal("T8", "host-8"));
			assertEquals("host-8", sharded.<Terminal>getPojo("cache-test:sharded-pojo").getHost());
		} finally {
			sharded.release();
		}
	}

	@Test
	public void handlerReleasesTheCache() throws Exception {
		final Cache[] used = new Cache[1];
		// handler passes a cache to the callback and returns its result. The one-element array
		// carries the cache out so the test can check that it was released afterwards.
		Object result = CacheManager.handler(CacheManager.CATEGORY_BRIDGE_REALDATA, new CacheHandler() {
			public Object handle(Cache cache) throws Exception {
				used[0] = cache;
				cache.setString("cache-test:h", "x");
				return cache.getString("cache-test:h");
			}
		});
		assertEquals("x", result);
		// Any RuntimeException counts as proof that the cache was released; a normal return fails
		// the test.
		try {
			used[0].getString("cache-test:h");
			fail("a released cache still answered");
		} catch (RuntimeException e) {
		}
	}
}
