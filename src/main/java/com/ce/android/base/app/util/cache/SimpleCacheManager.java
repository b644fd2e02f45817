package com.ce.android.base.app.util.cache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory cache of screen data for the life of the app (e.g. "user_details_cache", a
 * screen's loaded list and its paging), so a screen shown again can start from it.
 */
public class SimpleCacheManager {

    private final Map<String, Object> values = new HashMap<>();
    private final Map<String, List<?>> lists = new HashMap<>();

    public boolean contains(String key) {
        return values.containsKey(key) || lists.containsKey(key);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public List<?> getList(String key) {
        return lists.get(key);
    }

    public void putList(String key, List<?> list) {
        lists.put(key, list);
    }

    public void remove(String key) {
        values.remove(key);
        lists.remove(key);
    }

    public void clear() {
        values.clear();
        lists.clear();
    }
}
