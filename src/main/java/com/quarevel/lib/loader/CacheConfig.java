package com.quarevel.lib.loader;

/**
 * Immutable settings shared through CacheManager; the request tasks read authCode and
 * cacheUpdateTime.
 */
public class CacheConfig {
	public final String authCode;
	public final String cacheDir;
	public  final int cacheLifeTime;
	/**Max age in ms of cached data that is still used instead of a new request*/ 
	public final long cacheUpdateTime;
	public final long cacheMaxSize;
	
	public CacheConfig(String pAuthCode, String pCacheDir, int pCacheLifeTime, long pCacheUpdateTime, long pCacheMaxSize) {
		super();
		this.authCode = pAuthCode;
		this.cacheDir = pCacheDir;
		this.cacheLifeTime = pCacheLifeTime;
		this.cacheUpdateTime = pCacheUpdateTime;
		this.cacheMaxSize = pCacheMaxSize;
	}
}
