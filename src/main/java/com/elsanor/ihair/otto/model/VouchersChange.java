/*
 * Wraps one VouchersInfo given at construction; getInfo returns that same reference and setInfo
 * replaces it.
 */
package com.elsanor.ihair.otto.model;

import com.elsanor.ihair.model.VouchersInfo;

/**
 * 发放优惠券
 *
 */
public class VouchersChange {
	private VouchersInfo info;
	
	
	
	
	
	public VouchersChange(VouchersInfo info){
		super();
		this.info = info;
		
	}
	public VouchersInfo getInfo() {
		return info;
	}
	public void setInfo(VouchersInfo info) {
		this.info = info;
	}
}
