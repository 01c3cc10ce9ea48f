package com.elsanor.ihair.otto.model;

/**
 * 预约成功
 *
 */
public class BespeakSuccess {

}
