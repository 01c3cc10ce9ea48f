package com.elsanor.ihair.otto.model;

/**
 * 地理位置改变通知
 */
public class LocationNotification {
}
