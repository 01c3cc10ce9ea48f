/*
 * Stand-in for Umeng update's com.umeng.update.UpdateResponse (no registry serves the Umeng
 * update SDK): the newer version found, its name and its log.
 */
package com.umeng.update;

public class UpdateResponse {
	public String version;
	public String updateLog;
}
