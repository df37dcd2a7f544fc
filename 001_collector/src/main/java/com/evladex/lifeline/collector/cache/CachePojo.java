/*
 * Marker for objects that Cache.put serializes and getPojo restores.
 */
package com.evladex.lifeline.collector.cache;

import java.io.Serializable;

public interface CachePojo extends Serializable
{
	
}
