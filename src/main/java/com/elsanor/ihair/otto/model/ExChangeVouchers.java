/*
 * Marker class with a single handler method whose body is empty.
 */
package com.elsanor.ihair.otto.model;

/**
 * 点击去领取优惠券
 *
 */
public class ExChangeVouchers {
	
	
	public void onExChangeVouchers(){
		
	}
	

}
