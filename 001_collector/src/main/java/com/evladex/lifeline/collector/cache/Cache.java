package com.evladex.lifeline.collector.cache;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 缓存接口，所有对缓存的操作全部使用该接口
 * 定义的所有方法都是没有经过分布式处理的
 */
public interface Cache 
{
	/**
	 * 资源释放方法
	 */
	void release();
	
	/**
	 * 检索所有与正则表达式匹配的key
	 * @param pattern
	 * @return
	 */
	Set<String> fetch(String pattern);
	
	/**
	 * 令key过期
	 * @param key
	 * @param seconds
	 */
	void expire(String key, int seconds);
	
	/**
	 * 判断一个key是否存在
	 * @param key
	 * @return
	 */
	boolean exists(String key);
	
	/**
	 * 判断一个key是否存在一个值
	 * @param key
	 * @param value
	 * @return
	 */
	boolean exists(String key, String value);
	
	/**
	 * 删除一个或多个key
	 * @param pattern key正则表达式（进支持redis）
	 */
	void delete(String pattern);
	
	/**
	 * 批量删除keys
	 * @param keys
	 */
	void deletes(String... keys);
	
	/**
	 * 如果是字符串,直接把value作为整体,key -> value
	 * 
	 * @param key
	 * @param value
	 */
	void setString(String key, String value);
	
	/**
	 * 批量字符串存储
	 * @param keysvalues 多个键值对
	 */
	void setStrings(String... keysvalues);

	/**
	 * 取一个字符串
	 * @param key
	 * @return
	 */
	String getString(String key);
	
	/**
	 * 将多个key对应的字符串批量取出
	 * @param keys
	 * @return
	 */
	List<String> getStrings(String... keys);
	
	/**
	 * 如果是map, 把value作为map key -> map<>
	 * 
	 * @param key
	 * @param value
	 */
	void setMap(String key, Map<String, String> value);
	
	/**
	 * 设置单个map值
	 * @param key
	 * @param mkey
	 * @param mvalue
	 */
	void setMapValue(String key, String mkey, String mvalue);
	
	/**
	 * 设置多个map值
	 * @param key
	 * @param mkeysmvalues
	 */
	void setMapValues(String key, String... mkeysmvalues);
	
	/**
	 * 把整个map取出来
	 * @param key
	 * @return
	 */
	Map<String, String> getMap(String key);

	/**
	 * Returns the field names of the hash stored at key.
	 */
	Set<String> getMapFields(String key);

	/**
	 * With no fields, returns every value in the hash; otherwise returns the values of the given
	 * fields in the same order.
	 */
	List<String> getMapValues(String key, String... fields);

	void deleteMapFields(String key, String... fields);
	
	boolean mapFieldExists(String key, String field);
	
	/**
	 * 如果list, redis需要使用数组，因为redis直接支持list结构
	 * 
	 * @param key
	 * @param values
	 */
	void rpush(String key, String... values);
	
	/**
	 * Appends the values, then trims from the head so that only the newest capacity elements
	 * remain.
	 */
	void rpush(String key, long capacity, String... values);
	

	void lpush(String key, String... values);
	
	/**
	 * Prepends the values, then keeps only the first capacity elements.
	 */
	void lpush(String key, long capacity, String... values);
	
	/**
	 * 取list值
	 * @param key
	 */
	List<String> list(String key);
	
	/**
	 * Returns at most the first length elements. length is a count, not an end index.
	 */
	List<String> list(String key, long length);
	
	
	/**
	 * 向集合中添加数据
	 * @param key
	 * @param values
	 */
	void add(String key, Set<String> values);
	
	/**
	 * 向类序集合中添加数据
	 * @param key
	 * @param values
	 */
	void add(String key, Map<String, Double> values);
	
	/**
	 * Once the sorted set holds more than twice capacity members, the capacity lowest-ranked
	 * members are removed.
	 */
	void add(String key, long capacity, Map<String, Double> values);
	
	void add(String key, String value);
	
	void add(String key, double score, String value);
	
	void add(String key, long capacity, double score, String value);
	
	
	/**
	 * 列出集合中的所有数据
	 * @param key
	 * @return
	 */
	Set<String> range(String key);
	
	/**
	 * Returns the first len members of the sorted set, lowest score first.
	 */
	Set<String> range(String key, long len);
	
	/**
	 * 按倒序列出类序集合中的前len个数据
	 * @param key
	 * @return
	 */
	Set<String> zrange(String key, long len);
	
	
	/**
	 * 把POJO序列化为byte数组，再把byte数组传递给Redis服务器
	 *
	 * @param key
	 * @param value
	 */
	void put(String key, CachePojo value);
	
	/**
	 * 把byte数组反序列化为POJO
	 *
	 * @param key
	 * @return
	 */
	<T extends CachePojo> T getPojo(String key);

	/**
	 * 内存缓存（redis、memcache无效）
	 * @param key 
	 * @param value
	 */
	void put(String key, Object value);
	
	/**
	 * 内存缓存（redis、memcache无效）
	 * @param key 
	 */
	<T> T get(String key);
}
