/*
 * Declares the settings a network layer reads and writes: server URL, GZIP and REST flags,
 * headers, encoding, session id and the current user's name, id and object.
 */
package com.elsanor.ihair.http.core;

import java.util.HashMap;

public interface INetConfig
{
	public String getServerUrl();

	public boolean userGZIP();

	public void setServerUrl(String url);

	public HashMap<String, String> getHttpHeader();

	public void setSessionId(String sid);

	public String getSessionId();

	public String getHttpEncoded();

	public void setUserName(String userName);

	public void setUserId(String userId);

	public String getUserName();

	public String getUserId();

	public boolean isRestful();

	public void setUserObject(Object userObject);

	public Object getUserObject();

}
