/*
 * String key-value cache contract; set may take an expiry in seconds.
 */
package com.rentaren.common;

public interface LockCacheInterface {

	String get(String key);

	boolean set(String key, String value);

	boolean set(String key, String value, int seconds);

	boolean delete(String key);

}
