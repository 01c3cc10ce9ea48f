package com.elsanor.ihair.otto.model;

/**
 * 更新未读标识
 * 
 *
 */
public class UpdateHairRecordNotification {

}
