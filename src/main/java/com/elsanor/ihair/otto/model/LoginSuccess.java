package com.elsanor.ihair.otto.model;

/**
 * 登录成功
 *
 */
public class LoginSuccess {

}
