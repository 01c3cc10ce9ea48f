package com.elsanor.ihair.otto.model;

/**
 * 支付成功
 *
 */
public class PaySuccess {

}
