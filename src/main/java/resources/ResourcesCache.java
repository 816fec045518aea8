/*
 * Process-wide color cache: a WeakHashMap from ColorCacheKey to a SparseArray of entries keyed by
 * resource id, guarded by CACHE_LOCK, plus a per-thread TypedValue slot.
 */
package resources;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

public final class ResourcesCache {
    /**
     * Every access to COLOR_CACHE must hold this lock, because neither WeakHashMap nor SparseArray
     * is synchronized.
     */
    public static final Object CACHE_LOCK = new Object();
    public static final WeakHashMap<ColorCacheKey, SparseArray<ColorCacheEntry>> COLOR_CACHE = new WeakHashMap<>();
    public static final ThreadLocal<TypedValue> TYPED_VALUE = new ThreadLocal<>();

    private ResourcesCache() {
    }

    public static void cacheColorStateList(ColorCacheKey key, int id, ColorStateList value, Resources.Theme theme) {
        synchronized (CACHE_LOCK) {
            SparseArray<ColorCacheEntry> entries = COLOR_CACHE.get(key);
            if (entries == null) {
                entries = new SparseArray<>();
                COLOR_CACHE.put(key, entries);
            }
            // append accepts ids in any order and replaces an existing entry for the same id; the
            // configuration is read from the key's Resources at caching time.
            entries.append(id, new ColorCacheEntry(value, key.resources.getConfiguration(), theme));
        }
    }
}
