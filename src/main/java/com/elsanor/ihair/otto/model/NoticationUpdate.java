package com.elsanor.ihair.otto.model;

/**
 * 通知更新
 *
 */
public class NoticationUpdate {

}
