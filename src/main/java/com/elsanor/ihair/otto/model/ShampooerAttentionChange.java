package com.elsanor.ihair.otto.model;

/**
 * 关注取消关注 成功
 *
 */
public class ShampooerAttentionChange {

}
