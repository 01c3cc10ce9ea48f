package com.elsanor.ihair.otto.model;

/**
 * 更新未读标识数
 *
 */
public class UpdateUnReadCount {

}
