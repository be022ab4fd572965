package host;

import com.rentaren.common.LockCacheInterface;

import java.util.AbstractMap.SimpleImmutableEntry;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the hotel system's cache: an in-memory LockCacheInterface, found by ServiceLoader
 * through META-INF/services. The store is static, as ServiceLoader makes a new instance each time.
 */
public class MemoryLockCache implements LockCacheInterface {

	/** key to (value, expiry in epoch milliseconds) */
	private static final Map<String, SimpleImmutableEntry<String, Long>> store = new ConcurrentHashMap<>();

	@Override
	public String get(String key) {
		SimpleImmutableEntry<String, Long> entry = store.get(key);
		return entry == null || entry.getValue() <= System.currentTimeMillis() ? null : entry.getKey();
	}

	@Override
	public boolean set(String key, String value) {
		store.put(key, new SimpleImmutableEntry<>(value, Long.MAX_VALUE));
		return true;
	}

	@Override
	public boolean set(String key, String value, int seconds) {
		store.put(key, new SimpleImmutableEntry<>(value, System.currentTimeMillis() + seconds * 1000L));
		return true;
	}

	@Override
	public boolean delete(String key) {
		return store.remove(key) != null;
	}
}
