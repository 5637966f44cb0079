/*
 * Compiles regexes on demand and keeps at most the given number of them, evicting the one used
 * least recently.
 */
package util.regex;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class PatternCache {
    private LruCache<String, Pattern> cache;

    public PatternCache(int size) {
        this.cache = new LruCache<>(size);
    }

    public Pattern getPattern(String regExp) {
        Pattern result = this.cache.get(regExp);
        // Lookup and insert are each synchronized but not as one step. Two threads that miss at
        // the same time both compile, and the later put replaces the earlier entry.
        if (result == null) {
            result = Pattern.compile(regExp);
            this.cache.put(regExp, result);
        }
        return result;
    }

    private static class LruCache<K, V> {
        private int maxSize;
        private LinkedHashMap<K, V> map;

        public LruCache(int _maxSize) {
            this.maxSize = _maxSize;
            // The capacity size*4/3+1 (134 for 100) lets the map hold maxSize entries at load
            // factor 0.75. Access order (true) makes each get move its key to the newest position.
            this.map = new LinkedHashMap<K, V>(((_maxSize * 4) / 3) + 1, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                    // Checked after each put. Once size exceeds maxSize, the least recently used
                    // entry goes; for example, the 101st distinct regex evicts the oldest
                    // untouched one.
                    return size() > LruCache.this.maxSize;
                }
            };
        }

        /**
         * Synchronized even for reads, because an access-ordered LinkedHashMap reorders entries on
         * get.
         */
        public synchronized V get(K key) {
            return this.map.get(key);
        }

        public synchronized void put(K key, V value) {
            this.map.put(key, value);
        }
    }
}
