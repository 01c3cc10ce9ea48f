/*
 * Stand-in for the Baidu search SDK's com.baidu.mapapi.search.core.SearchResult (no registry serves the Baidu SDKs).
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

	public enum ERRORNO {
		NO_ERROR, AMBIGUOUS_ROURE_ADDR
	}

	public ERRORNO error;
}
