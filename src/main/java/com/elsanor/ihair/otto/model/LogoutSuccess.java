/*
 * Empty message type whose no-argument constructor only calls Object's constructor.
 */
package com.elsanor.ihair.otto.model;

/**
 * 退出成功
 *
 */
public class LogoutSuccess {
	
	
	
	
	
	public LogoutSuccess(){
		super();
		
	}
	

}
