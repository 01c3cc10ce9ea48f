package com.elsanor.ihair.otto.model;

/**
 * 更新用户信息
 *
 */
public class UpdateUserInfo {

}
