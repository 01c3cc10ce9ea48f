/*
 * Empty message type whose no-argument constructor only calls Object's constructor.
 */
package com.elsanor.ihair.otto.model;

public class PromotionOrder {
	
	
	
	
	
	public PromotionOrder(){
		super();
		
	}

}
