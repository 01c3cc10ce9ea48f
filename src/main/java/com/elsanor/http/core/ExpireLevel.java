/*
 * Cache lifetimes in seconds; HttpTaskSuper starts each task at CACHE_NO.
 */
package com.elsanor.http.core;

/*缓存的有效时间 
 * */
public enum ExpireLevel {
	/*缓存的有效时间：5*60=300  5分钟   
	 * */
	CACHE_TIMEOUT_LITTLE(5 * 60),
	/*缓存的有效时间：60*60*6=21600  6小时    
	 * */
	CACHE_TIMEOUT_SHORT(60 * 60 * 6),
	/*缓存的有效时间：60*60*24=86400  1天  
	 * */
	CACHE_TIMEOUT_LONG(60 * 60 * 24),
	/*无需缓存，0  
	 * */
	CACHE_NO(0);

	private int timeLimit = 0;

	private ExpireLevel(int timeLimit)
	{
		this.timeLimit = timeLimit;
	}

	/**
	 * Returns the lifetime in seconds, for example 21600 for CACHE_TIMEOUT_SHORT.
	 */
	public int value(){
		return this.timeLimit;
	};
}
