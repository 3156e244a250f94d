package com.fusepowered.util;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Fuse game-service SDK's game data: for each object key, a map of strings, in
 * the order they were set.
 */
public class GameKeyValuePairs {
	private final Map<String, Map<String, String>> maps = new LinkedHashMap<String, Map<String, String>>();

	public void setValue(String objectKey, String key, String value) {
		if (!maps.containsKey(objectKey))
			maps.put(objectKey, new LinkedHashMap<String, String>());
		maps.get(objectKey).put(key, value);
	}

	public Set<String> getObjectMapKeys() {
		return maps.keySet();
	}

	public Map<String, String> getMapForKey(String objectKey) {
		return maps.get(objectKey);
	}
}
